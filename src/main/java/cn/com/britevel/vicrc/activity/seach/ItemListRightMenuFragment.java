/*
 * Builds the right-hand slide-out menu for the item list screen. When its view is created, it
 * shows the current member's name and avatar from Constants.member_info; if there is no usable
 * avatar, it picks a built-in drawable chosen by a name saved in a text file. It then attaches
 * click handlers to the navigation entries. Each handler first calls MainApplication.exitSystem
 * and then starts an activity. The exit entry saves the login-name history and then calls
 * exitSystem without starting anything.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import com.lidroid.xutils.BitmapUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 物品列表 右菜单
 */
public class ItemListRightMenuFragment extends Fragment {
    /**
     * Uses the runtime class's simple name, so subclasses log under their own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Root of the inflated layout; it must be set before initUI runs, because every findViewById
     * goes through it.
     */
    private View mView;

    private ImageView head_view;// 头像
    private TextView grade_textview;// 用户名
    private TextView right_menu_exit_system;//退出

    /**
     * 系统头像
     */
    private static final String HEAD_IMAGE_URLHEAD = "http://image1.mall.example/Tools/Images/show?w=0&h=0&img_id=";

    /**
     * These menu entries are looked up and bound inside initUI, not in onCreateView.
     */
    private TextView right_menu_go_home;// 主页
    private TextView right_menu_go_seachHistory;// 最近搜索
    private TextView right_menu_go_seachCategory;// 分类目录
    private TextView right_menu_go_shoppingCart;// 购物车
    private TextView right_menu_go_myCenter;// 个人中心

    /**
     * The lint warning is suppressed because the layout is inflated with a null root.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null root, the layout's own root layout parameters are ignored and the container
        // decides sizing.
        mView = inflater.inflate(R.layout.seach_item_list_right_menu_fragment, null);
        // initUI swallows its own exceptions, so this method still returns the view even if
        // binding fails partway.
        initUI();
        return mView;
    }

    public void initUI() {
        // A single try covers all binding, so an exception here leaves every later listener
        // unattached, and it is only logged.
        try {

            right_menu_exit_system = (TextView) mView.findViewById(R.id.right_menu_exit_system);

            // 头像
            head_view = (ImageView) mView.findViewById(R.id.head_view);
            // 昵称
            grade_textview = (TextView) mView.findViewById(R.id.grade_textview);

            // The name is set only when member info exists; otherwise the layout's default text
            // stays.
            if (GyUtils.isNotEmpty(Constants.member_info)) {
                grade_textview.setText(Constants.member_info.getM_name());
            }

            // The portrait is used only when it is non-empty and is not the literal text "null",
            // which is treated as having no portrait.
            if (GyUtils.isNotEmpty(Constants.member_info)
                    && GyUtils.isNotEmpty(Constants.member_info.getM_head_portrait())
                    && !"null".equals(Constants.member_info.getM_head_portrait())) {
                // The stored portrait value is appended directly to the fixed image base address.
                String url = HEAD_IMAGE_URLHEAD + Constants.member_info.getM_head_portrait();
                // A new loader is created on each view creation, and display loads the image from
                // the URL into head_view.
                BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
                bitmapUtils.display(head_view, url);
            } else {
                // Fallback: the first line of the saved avatar file names one of the built-in
                // avatars.
                List<String> listSdCard = GyUtils.getSdCard("myCenterImage.txt");
                // When the list is missing or empty, the default avatar is shown.
                if (GyUtils.isEmpty(listSdCard) || listSdCard.size() == 0) {
                    head_view.setImageResource(R.drawable.touxianga);
                } else {
                    String imageStr = listSdCard.get(0);
                    if (GyUtils.isNotEmpty(imageStr)) {
                        Map<String, Integer> myCenterheadImages =
                                Constants.myCenterheadImages;
                        Set<String> set = myCenterheadImages.keySet();
                        // Every key is compared with the saved name; when none matches, no
                        // resource is set and the layout's default image remains.
                        for (Iterator it = set.iterator(); it.hasNext();) {
                            String key = (String) it.next();
                            if (imageStr.equals(key)) {
                                head_view.setImageResource(myCenterheadImages.get(key));
                            }
                        }
                    } else {
                        head_view.setImageResource(R.drawable.touxianga);
                    }
                }
            }

            // 返回主页
            right_menu_go_home = (TextView) mView.findViewById(R.id.right_menu_go_home);
            right_menu_go_home.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // exitSystem runs before the new activity starts, here with the arguments
                    // true, false.
                    MainApplication.exitSystem(true, false);
                    Intent intent =
                            new Intent(getActivity(), cn.com.britevel.vicrc.activity.login.MainActivity.class);
                    // The home, category and cart entries all pass isShowIndex "0" to
                    // MainActivity; category and cart also pass itemListRightGo.
                    intent.putExtra("isShowIndex", "0");
                    startActivity(intent);
                }
            });

            // 查询历史
            right_menu_go_seachHistory =
                    (TextView) mView.findViewById(R.id.right_menu_go_seachHistory);
            right_menu_go_seachHistory.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent =
                            new Intent(getActivity(),
                                    cn.com.britevel.vicrc.activity.seach.SeachEditActivity.class);

                    // Unlike the other entries, this one calls exitSystem(false, false) after
                    // building the intent but before starting it.
                    MainApplication.exitSystem(false, false);
                    startActivity(intent);
                }
            });

            // 分类目录
            right_menu_go_seachCategory =
                    (TextView) mView.findViewById(R.id.right_menu_go_seachCategory);
            right_menu_go_seachCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    MainApplication.exitSystem(true, false);
                    Intent intent =
                            new Intent(getActivity(), cn.com.britevel.vicrc.activity.login.MainActivity.class);
                    intent.putExtra("isShowIndex", "0");
                    intent.putExtra("itemListRightGo", "seachCategory");
                    startActivity(intent);
                }
            });

            // 购物车
            right_menu_go_shoppingCart =
                    (TextView) mView.findViewById(R.id.right_menu_go_shoppingCart);
            right_menu_go_shoppingCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    MainApplication.exitSystem(true, false);
                    Intent intent =
                            new Intent(getActivity(), cn.com.britevel.vicrc.activity.login.MainActivity.class);
                    intent.putExtra("isShowIndex", "0");
                    intent.putExtra("itemListRightGo", "shoppingCar");
                    startActivity(intent);
                }
            });

            // 个人中心
            right_menu_go_myCenter =
                    (TextView) mView.findViewById(R.id.right_menu_go_myCenter);
            right_menu_go_myCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    MainApplication.exitSystem(true, false);
                    Intent intent =
                            new Intent(getActivity(), MainActivity.class);
                    // The same target activity is used with isShowIndex "4" and no itemListRightGo
                    // extra.
                    intent.putExtra("isShowIndex", "4");
                    startActivity(intent);
                }
            });

            // 退出系统
            right_menu_exit_system.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            try {
                                // The history file is split on the "@;@" separator.
                                List<String> listLN = GyUtils.getSdCard("loginNameHistory.txt", "@;@");

                                // This stays null when the history list is empty, and null is then
                                // passed to the writer.
                                String loginNameStr = null;
                                if (GyUtils.isNotEmpty(listLN) && listLN.size() > 0) {
                                    loginNameStr = listLN.get(0);
                                }
                                // Only the first history entry is handed back to the writer for
                                // the same file.
                                MainApplication.thisApplication.writeOptToSDCard(
                                        loginNameStr, "loginNameHistory.txt", true);

                                Constants.isJumpByLoginActivity = true;
                                MainApplication.exitSystem(true, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The catch repeats the flag and exit call, so logout still
                                // happens if reading or writing the history fails.
                                Constants.isJumpByLoginActivity = true;
                                MainApplication.exitSystem(true, true);
                            }

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures are logged under TAG with the exception message.
            Log.e(TAG, "initUI()：" + ex.getMessage());
        }
    }

}
