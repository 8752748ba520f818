/*
 * Hosts the app's bottom tab bar. onCreate registers this activity in MainApplication.activityMap,
 * initUI stores the RadioGroup, tab buttons and badges in static Constants fields and picks the
 * start tab from the launching intent, and initData gives five fragments plus that start index to
 * FragmentTabAdapter. ShowIndex records which of the first two tab icons is highlighted, and
 * onKeyDown reads it to choose between a two-press exit and a jump back to the home tab. After
 * setup, a background task loads the search info list into Constants.seachInfos.
 */
package cn.com.britevel.vicrc.activity.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.CenterActivity;
import cn.com.britevel.vicrc.activity.discover.DiscoverActivity;
import cn.com.britevel.vicrc.activity.home.HomeActivity;
import cn.com.britevel.vicrc.activity.login.adapter.FragmentTabAdapter;
import cn.com.britevel.vicrc.activity.seach.SearchActivity;
import cn.com.britevel.vicrc.activity.shoppingCar.ShoppingCarActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.seach.SeachInfo;
import cn.com.britevel.vicrc.util.BadgeView;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面，承载底部各个tab页
 */
public class MainActivity extends FragmentActivity {

    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; the first back press sets it and a Timer thread
     * clears it one second later.
     */
    private static Boolean isExit = false;
    private BadgeView mStayEvaluateBadge;
    /**
     * isShowIndex is the start tab, "0" to "4", passed once to FragmentTabAdapter; ShowIndex is
     * "0" for home, "1" for search and "2" for any other tab, and is updated by tab clicks and the
     * back key.
     */
    private String isShowIndex = "0", ShowIndex = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 在当前的activity中注册
        MainApplication.activityMap.put("MainActivity", this);

        // initUI must run first because initData reads Constants.mRadioGroup and isShowIndex,
        // which initUI sets.
        initUI();
        initData();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        try {
            // Dots are removed before the version is written to help.txt, so "1.2.3" is stored as
            // "123"; if the package lookup fails, getVersion returns "" and that is written
            // unchanged.
            String version = getVersion();
            if (GyUtils.isNotEmpty(version)) {
                // 去除"."
                version = version.replace(".", "");
            }
            String opt = version;
            // 将版本号写入到本应用私有目录中
            MainApplication.thisApplication.writeOptToSDCard(opt, "help.txt", true);

            // 底部水平线性布局
            Constants.mRadioGroup = (RadioGroup) findViewById(R.id.main_rg);
            Intent intent = getIntent();
            String isShowIndexParams = intent.getStringExtra("isShowIndex");
            String itemListRightGo = intent.getStringExtra("itemListRightGo");
            // Kept in Constants so setVisibleOrGone, showBage and other code can attach badges to
            // these buttons.
            Constants.shopCarIndicator = (Button) findViewById(R.id.main_layout_tab_indicator3);
            Constants.centerIndicator = (Button) findViewById(R.id.main_layout_tab_indicator4);
            Constants.shopCarIndicator.setVisibility(View.VISIBLE);
            Constants.shopCarNum = new BadgeView(this, Constants.shopCarIndicator);
            Constants.shopCarNum.setTextSize(10);
            Constants.shopCarNum.setBadgePosition(2);
            // The cart badge is shown only when Constants.listOrderItem holds items; its text
            // comes from GyUtils.getShopCarNum.
            if(GyUtils.isNotEmpty(Constants.listOrderItem) && Constants.listOrderItem.size() > 0) {
                Constants.shopCarNum.setText(GyUtils.getShopCarNum());
                Constants.shopCarNum.show();
            }
            // 设置活动显示/隐藏状态
            setVisibleOrGone();

            // 点击切换底部按钮图标
            for(int i = 0 ; i < Constants.mRadioGroup.getChildCount(); i++) {
                final RadioButton radioButton = (RadioButton)Constants.mRadioGroup.getChildAt(i);
                // The tag stores the child position as a string, so the listener can tell position
                // 0 from position 1; every other position takes the final else branch.
                radioButton.setTag("" + i);    // 将位置参数作为tag传给tab按钮使用
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Only the home and search tabs have selected/unselected icon pairs
                            // here: clicking one highlights it and resets the other, and any other
                            // tab resets both to the white, unselected look.
                            if("0".equals(v.getTag().toString())) {
                                ShowIndex = "0";
                                Drawable icon0 = getBaseContext().getResources().getDrawable(R.drawable.home_2);
                                icon0.setBounds(0, 0, icon0.getMinimumWidth(), icon0.getMinimumHeight());    // 此为必须代码，必须设置ICON可管理的大小，否则看不到图标
                                ((RadioButton)Constants.mRadioGroup.getChildAt(0)).setCompoundDrawables(null, icon0, null, null);     // 这里的radiobutton，第1个参数--左边icon，第二个--上边icon，第三个--右边icon，第四个--下边icon
                                ((RadioButton)Constants.mRadioGroup.getChildAt(0)).setTextColor(Color.parseColor("#FFB400"));
                                Drawable icon1 = getBaseContext().getResources().getDrawable(R.drawable.seach_1);
                                icon1.setBounds(0, 0, icon1.getMinimumWidth(), icon1.getMinimumHeight());
                                ((RadioButton)Constants.mRadioGroup.getChildAt(1)).setCompoundDrawables(null, icon1, null, null);
                                ((RadioButton)Constants.mRadioGroup.getChildAt(1)).setTextColor(Color.WHITE);
                            } else if("1".equals(v.getTag().toString())) {
                                ShowIndex = "1";
                                Drawable icon0 = getBaseContext().getResources().getDrawable(R.drawable.seach_2);
                                icon0.setBounds(0, 0, icon0.getMinimumWidth(), icon0.getMinimumHeight());    // 此为必须代码，必须设置ICON可管理的大小，否则看不到图标
                                ((RadioButton)Constants.mRadioGroup.getChildAt(1)).setCompoundDrawables(null, icon0, null, null);     // 这里的radiobutton，第1个参数--左边icon，第二个--上边icon，第三个--右边icon，第四个--下边icon
                                ((RadioButton)Constants.mRadioGroup.getChildAt(1)).setTextColor(Color.parseColor("#FFB400"));
                                Drawable icon1 = getBaseContext().getResources().getDrawable(R.drawable.home_1);
                                icon1.setBounds(0, 0, icon1.getMinimumWidth(), icon1.getMinimumHeight());
                                ((RadioButton)Constants.mRadioGroup.getChildAt(0)).setCompoundDrawables(null, icon1, null, null);
                                ((RadioButton)Constants.mRadioGroup.getChildAt(0)).setTextColor(Color.WHITE);
                            } else {
                                ShowIndex = "2";
                                Drawable icon0 = getBaseContext().getResources().getDrawable(R.drawable.home_1);
                                icon0.setBounds(0, 0, icon0.getMinimumWidth(), icon0.getMinimumHeight());    // 此为必须代码，必须设置ICON可管理的大小，否则看不到图标
                                ((RadioButton)Constants.mRadioGroup.getChildAt(0)).setCompoundDrawables(null, icon0, null, null);     // 这里的radiobutton，第1个参数--左边icon，第二个--上边icon，第三个--右边icon，第四个--下边icon
                                ((RadioButton)Constants.mRadioGroup.getChildAt(0)).setTextColor(Color.WHITE);
                                Drawable icon1 = getBaseContext().getResources().getDrawable(R.drawable.seach_1);
                                icon1.setBounds(0, 0, icon1.getMinimumWidth(), icon1.getMinimumHeight());
                                ((RadioButton)Constants.mRadioGroup.getChildAt(1)).setCompoundDrawables(null, icon1, null, null);
                                ((RadioButton)Constants.mRadioGroup.getChildAt(1)).setTextColor(Color.WHITE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // The checked button and isShowIndex must agree with the fragment order in initData
            // (home 0, search 1, discover 2, cart 3, center 4). With "0", itemListRightGo can
            // redirect to the cart or search tab; a missing or unknown extra falls back to home.
            if("0".equals(isShowIndexParams)) {
                if(GyUtils.isNotEmpty(itemListRightGo) && "shoppingCar".equals(itemListRightGo)) {
                    Constants.mRadioGroup.check(R.id.main_shopcar);
                    isShowIndex = "3";
                } else if(GyUtils.isNotEmpty(itemListRightGo) && "seachCategory".equals(itemListRightGo)) {
                    Constants.mRadioGroup.check(R.id.main_search);
                    isShowIndex = "1";
                } else {
                    Constants.mRadioGroup.check(R.id.main_home);
                    isShowIndex = "0";
                }
            } else if("1".equals(isShowIndexParams)) {
                Constants.mRadioGroup.check(R.id.main_search);
                isShowIndex = "1";
            } else if("2".equals(isShowIndexParams)) {
                Constants.mRadioGroup.check(R.id.main_discover);
                isShowIndex = "2";
            } else if("3".equals(isShowIndexParams)) {
                Constants.mRadioGroup.check(R.id.main_shopcar);
                isShowIndex = "3";
            } else if("4".equals(isShowIndexParams)) {
                Constants.mRadioGroup.check(R.id.main_center);
                isShowIndex = "4";
            } else {
                Constants.mRadioGroup.check(R.id.main_home);
                isShowIndex = "0";
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the steps after the failing line are
            // skipped without a crash.
            e.printStackTrace();
            Log.e(TAG, "initUI()：" + e.getMessage());
        }
    }

    /**
     * 设置活动页显示/隐藏
     */
    private void setVisibleOrGone() {
        // 当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // The yyyyMMddHHmmss digits run from year down to second, so comparing them as a long
        // gives chronological order.
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);
        if(GyUtils.isEmpty(date)) {
            date = "0";
        }
        Long currentDate = Long.parseLong(date);

        // 活动开始和结束时间
        Long Begin_time = Long.parseLong(GyUtils.isEmpty(Constants.activityDate.getBegin_time()) ? "0" : Constants.activityDate.getBegin_time());
        Long End_time = Long.parseLong(GyUtils.isEmpty(Constants.activityDate.getEnd_time()) ? "0" : Constants.activityDate.getEnd_time());

        Long begin = (Begin_time - currentDate);
        Long end = (End_time - currentDate);
        // The window is inclusive at both ends. Inside it, the center indicator is made visible
        // and a badge whose text is a single space is shown on it.
        if(begin <= 0 && end >= 0) {
            Constants.centerIndicator.setVisibility(View.VISIBLE);
            BadgeView centerNum = new BadgeView(this, Constants.centerIndicator);
            centerNum.setText(" ");
            centerNum.setTextSize(10);
            centerNum.setBadgePosition(2);
            centerNum.show();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // List order fixes the tab-to-fragment mapping that FragmentTabAdapter uses with
            // container R.id.main_tabcontent and the RadioGroup.
            ArrayList<Fragment> fragments = new ArrayList<Fragment>();
            HomeActivity homeActivity = new HomeActivity();
            SearchActivity seachActivity = new SearchActivity();
            DiscoverActivity discoverActivity = new DiscoverActivity();
            ShoppingCarActivity shoppingCarActivity = new ShoppingCarActivity();
            CenterActivity centerActivity = new CenterActivity();
            // 添加到列表中
            fragments.add(homeActivity);
            fragments.add(seachActivity);
            fragments.add(discoverActivity);
            fragments.add(shoppingCarActivity);
            fragments.add(centerActivity);

            Constants.fragmentTabAdapter = new FragmentTabAdapter(this, fragments, R.id.main_tabcontent, Constants.mRadioGroup, isShowIndex);

            // 首先获取所支持的搜索列表
            loadGetSearchInfoTask();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initData()：" + e.getMessage());
        }
    }

    /**
     * back键处理事件
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here without calling super, and the method returns false for
        // every key code.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // On the home tab, back goes to the two-press exit; on any other tab it checks the
                // home button and restores the same icons a home-tab click would set.
                if("0".equals(ShowIndex)) {
                    exitBy2Click();
                } else {
                    Constants.mRadioGroup.check(R.id.main_home);
                    ShowIndex = "0";
                    Drawable icon0 = getBaseContext().getResources().getDrawable(R.drawable.home_2);
                    icon0.setBounds(0, 0, icon0.getMinimumWidth(), icon0.getMinimumHeight());    // 此为必须代码，必须设置ICON可管理的大小，否则看不到图标
                    ((RadioButton)Constants.mRadioGroup.getChildAt(0)).setCompoundDrawables(null, icon0, null, null);     // 这里的radiobutton，第1个参数--左边icon，第二个--上边icon，第三个--右边icon，第四个--下边icon
                    ((RadioButton)Constants.mRadioGroup.getChildAt(0)).setTextColor(Color.parseColor("#FFB400"));
                    Drawable icon1 = getBaseContext().getResources().getDrawable(R.drawable.seach_1);
                    icon1.setBounds(0, 0, icon1.getMinimumWidth(), icon1.getMinimumHeight());
                    ((RadioButton)Constants.mRadioGroup.getChildAt(1)).setCompoundDrawables(null, icon1, null, null);
                    ((RadioButton)Constants.mRadioGroup.getChildAt(1)).setTextColor(Color.WHITE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    /**
     * 连续按两次返回到桌面
     */
    private void exitBy2Click() {
        try {
            // A second press within 1000 ms of the first finishes the activity; a slower one only
            // shows the toast again.
            if (!isExit) {
                isExit = true; // 准备退出
                Toast.makeText(this, "连续按两次返回到桌面", Toast.LENGTH_SHORT).show();
                Timer tExit = new Timer();
                tExit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false; // 取消退出
                    }
                }, 1000); // 1秒后重置退出标记
            } else {
                // Clearing this flag makes finish() skip the login redirect and use the zoom
                // animation.
                Constants.isJumpByLoginActivity = false;
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exitBy2Click()：" + e.getMessage());
        }
    }

    @Override
    public void finish() {
        try {
            // When set, finish clears the app's data through MainApplication.destroyData and
            // starts a login screen before closing this activity.
            if(Constants.isJumpByLoginActivity) {
                MainApplication.destroyData();
                Intent intent;
                if("FORUNION".equals("")) {
                    intent = new Intent(this, UnionLoginActivity.class);
                } else {
                    intent = new Intent(this, ProLoginActivity.class);
                }
                startActivity(intent);
                super.finish();
                // Called after super.finish so the slide animation applies to this transition.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else {
                super.finish();
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        } catch(Exception e) {
            e.printStackTrace();
            Log.e(TAG, "finish()：" + e.getMessage());
        }
    }

    /**
     * 显示待评价数量角标
     */
    public void showBage(int mEvaluateNum) {
        // mStayEvaluateBadge is created on the first call, on the center tab indicator.
        if(mStayEvaluateBadge == null) {
            mStayEvaluateBadge = new BadgeView(this, Constants.centerIndicator);
        }
        mStayEvaluateBadge.setText(mEvaluateNum + "");
        mStayEvaluateBadge.setBadgePosition(2);
        mStayEvaluateBadge.setTextSize(12);
        mStayEvaluateBadge.toggle();
    }

//==============================================UI逻辑===============================================

    public String getVersion() {
        PackageManager manager;
        PackageInfo info = null;
        // Returns "" when the package lookup throws.
        String result = "";
        try {
            manager = this.getPackageManager();
            info = manager.getPackageInfo(this.getPackageName(), 0);
            result = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // When the system restores saved state, no tabs are rebuilt: the activity opens
        // WelComeActivity and closes through super.finish, which bypasses this class's finish
        // override, including its login redirect and animations.
        Intent mainActivity = new Intent(this, WelComeActivity.class);
        startActivity(mainActivity);
        // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        super.finish();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟数据统计：页面时长统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟数据统计：页面时长统计
        MobclickAgent.onResume(this);
    }

//==============================================加载任务===============================================

    /**
     * 加载获取信息列表任务
     */
    public void loadGetSearchInfoTask() {
        if(MainApplication.thisApplication.isConnected()) {
            new GetSearchInfoTask().execute();
        } else {
            Toast.makeText(this, "请检测网络链接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取搜索信息列表
     */
    private class GetSearchInfoTask extends AsyncTask<Void, Void, Map<String, List<SeachInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, List<SeachInfo>> doInBackground(Void... params) {
            Log.i(TAG, "获取搜索列表：");
            // Any exception is logged, and the empty map is returned instead.
            DataService dataService = new DataServiceImpl();
            Map<String, List<SeachInfo>> resultMap = new HashMap<String, List<SeachInfo>>();
            try {
                resultMap = dataService.getSeachInfoList();
            } catch (Exception e) {
                Log.e(TAG, "dataService.getSeachInfoList()：" + e.getMessage());
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, List<SeachInfo>> resultMap) {
            super.onPostExecute(resultMap);
            // A non-empty list under "SUCCESS" is stored for global use. Otherwise the first key
            // the map iterates is used as the error text; HashMap order is unspecified when there
            // are several keys.
            if(resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
                Constants.seachInfos = resultMap.get("SUCCESS");
            } else {
                String errorMsg = "";
                for(Map.Entry<String, List<SeachInfo>> m : resultMap.entrySet()) {
                    errorMsg = m.getKey();
                    break;
                }
                Toast.makeText(MainActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
