/*
 * Shows Coupon records as clickable list rows. A coupon with a shop name is styled as a shop
 * coupon, and clicking it opens an item search for that shop. Any other coupon is styled as a
 * platform coupon, and clicking it closes the hosting activity and moves the shared main tab bar
 * in Constants back to its first tab. After this type-specific styling, the use and validity flags
 * can replace the backgrounds and set a stamp image. All binding runs inside one try block, so a
 * failing record is logged and the row is returned as far as it was bound.
 */
package cn.com.britevel.vicrc.activity.center.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.seach.ItemListSlidingActivity;
import cn.com.britevel.vicrc.model.center.Coupon;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {
    /**
     * Log tag, taken from the runtime class name.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Backing list; null counts as zero rows in getCount and gives null from getItem.
     */
    private List<Coupon> listData;
    private Context mContext;

    public MyCouponAdapter(List<Coupon> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listData != null ? listData.size() : 0;
    }

    @Override
    public Object getItem(int positoin) {
        return (listData != null && listData.size() > positoin) ? listData
                .get(positoin) : null;
    }

    @Override
    public long getItemId(int positoin) {
        // The id is just the position.
        return positoin;
    }

    /**
     * The lint warning is suppressed because the row layout is inflated with a null parent.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One try covers inflation and binding, so any exception ends binding early and is logged
        // below.
        try {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The inflater comes from the context's system service, and the cast requires the
                // item layout's root to be a RelativeLayout.
                convertView = (RelativeLayout) ((LayoutInflater) this.mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.my_coupon_list_item, null);
                viewHolder.coupon_list_item_left_lay = ((LinearLayout) convertView
                        .findViewById(R.id.coupon_list_item_left_lay));
                viewHolder.coupon_list_item_name = ((TextView) convertView
                        .findViewById(R.id.coupon_list_item_name));
                viewHolder.coupon_list_item_useTime = ((TextView) convertView
                        .findViewById(R.id.coupon_list_item_useTime));
                viewHolder.coupon_list_item_right_rel = ((RelativeLayout) convertView
                        .findViewById(R.id.coupon_list_item_right_rel));
                viewHolder.coupon_list_item_price = ((TextView) convertView
                        .findViewById(R.id.coupon_list_item_price));
                viewHolder.coupon_list_item_condition = ((TextView) convertView
                        .findViewById(R.id.coupon_list_item_condition));
                viewHolder.coupon_list_item_image = ((ImageView) convertView
                        .findViewById(R.id.coupon_list_item_image));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // ListView only asks for positions below getCount, so get(position) stays in range
            // once the list is non-empty.
            if (listData != null && listData.size() > 0) {
                // Declared final so the click listeners below capture this row's coupon.
                final Coupon coupon = listData.get(position);
                if (GyUtils.isNotEmpty(coupon)) {
                    // A non-empty shop name is the only test for a shop coupon; an empty or null
                    // name falls through to the platform branch.
                    if (GyUtils.isNotEmpty(coupon.getShop_name())) {//shop
                        viewHolder.coupon_list_item_name.setText(coupon.getShop_name());
                        viewHolder.coupon_list_item_left_lay
                                .setBackgroundResource(R.drawable.coupon_platform_unused_bg2);
                        viewHolder.coupon_list_item_right_rel
                                .setBackgroundResource(R.drawable.coupon_platform_unused_bg);
                        // The condition line puts the coupon's condition money between a fixed
                        // prefix and a fixed suffix; for example, a condition money of 100 shows
                        // 100 between them.
                        viewHolder.coupon_list_item_condition.setText("订单满"
                                + coupon.getC_condition_money() + "(不含邮费)");
                        // A new listener is set on every bind and replaces the one from the row's
                        // previous coupon, so a recycled row never opens the wrong shop.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                Intent intent = new Intent(MyCouponAdapter.this.mContext, ItemListSlidingActivity.class);
                                // The search screen receives the type "shopID", the shop name, and
                                // the shop id as typeParams.
                                intent.putExtra("seachType", "shopID");
                                intent.putExtra("shopName", coupon.getShop_name());
                                intent.putExtra("typeParams", coupon.getShop_id());
                                MyCouponAdapter.this.mContext.startActivity(intent);
                            }
                        });
                    } else {//platform
                        viewHolder.coupon_list_item_name.setText(coupon.getC_name());
                        viewHolder.coupon_list_item_left_lay
                                .setBackgroundResource(R.drawable.coupon_shop_unused_bg2);
                        viewHolder.coupon_list_item_right_rel
                                .setBackgroundResource(R.drawable.coupon_shop_unused_bg);
                        // The platform condition line holds the condition money and then the
                        // discount; for example, condition money 100 and coupon money 10 show 100
                        // and then 10, each with a fixed character before it.
                        viewHolder.coupon_list_item_condition.setText("满"
                                + coupon.getC_condition_money() + "减"
                                + coupon.getC_money());
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // close this screen and switch the main tabs back to the first one
                                if (GyUtils.isNotEmpty(Constants.mRadioGroup) && GyUtils.isNotEmpty(Constants.fragmentTabAdapter)) {
                                    ((Activity) mContext).finish();
                                    // finish() only schedules the activity to close, so the tab
                                    // bar updates below still run in this click; if either shared
                                    // tab reference is unset, the click does nothing.
                                    Constants.mRadioGroup.clearCheck();
                                    // The tab adapter is told directly that the first child is
                                    // checked; this and the updates below need the group to have
                                    // at least two children.
                                    Constants.fragmentTabAdapter.onCheckedChanged(
                                            Constants.mRadioGroup, Constants.mRadioGroup.getChildAt(0).getId());
                                    Drawable drawable0 = ((Activity) mContext).getBaseContext().getResources().getDrawable(R.drawable.home_2);
                                    // setCompoundDrawables draws with the bounds it is given, so
                                    // each icon's bounds are set to its minimum size first.
                                    drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
                                    ((RadioButton) Constants.mRadioGroup.getChildAt(0)).setCompoundDrawables(null, drawable0, null, null);
                                    ((RadioButton) Constants.mRadioGroup.getChildAt(0)).setTextColor(Color.parseColor("#FFB400"));
                                    Constants.fragmentTabAdapter.onCheckedChanged(Constants.mRadioGroup,
                                            Constants.mRadioGroup.getChildAt(0).getId());
                                    Drawable drawable1 = ((Activity) mContext).getBaseContext().getResources().getDrawable(R.drawable.seach_1);
                                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                                    ((RadioButton) Constants.mRadioGroup.getChildAt(1)).setCompoundDrawables(null, drawable1, null, null);
                                    ((RadioButton) Constants.mRadioGroup.getChildAt(1)).setTextColor(Color.parseColor("#ffffff"));
                                }
                            }
                        });
                    }
                    // The price is a fixed currency sign followed by c_money as it is stored.
                    viewHolder.coupon_list_item_price.setText("￥" + coupon.getC_money());
                    // The validity line is a fixed label followed by the start and end times
                    // joined by "-".
                    viewHolder.coupon_list_item_useTime.setText("使用期限："
                            + coupon.getC_start_time() + "-"
                            + coupon.getC_end_time());
                    // These state styles run after the type styles, so a used or flagged coupon's
                    // backgrounds replace the type-specific ones.
                    if (GyUtils.isNotEmpty(coupon.getC_is_use())) {
                        if ("0".equals(coupon.getC_is_use())) {
                            // An unused coupon whose is_valid is "0" gets the flagged backgrounds
                            // and the passed_sign stamp.
                            if (GyUtils.isNotEmpty(coupon.getIs_valid()) && "0".equals(coupon.getIs_valid())) {
                                viewHolder.coupon_list_item_left_lay
                                        .setBackgroundResource(R.drawable.coupon_unused_bg);
                                viewHolder.coupon_list_item_right_rel
                                        .setBackgroundResource(R.drawable.coupon_use_bg);
                                viewHolder.coupon_list_item_image
                                        .setImageResource(R.drawable.passed_sign);
                            } else {
                                // Any other unused coupon has its stamp cleared, so a recycled row
                                // drops a stamp left by an earlier coupon.
                                viewHolder.coupon_list_item_image.setImageDrawable(null);
                            }
                        } else if ("1".equals(coupon.getC_is_use())) {
                            viewHolder.coupon_list_item_left_lay
                                    .setBackgroundResource(R.drawable.coupon_unused_bg);
                            viewHolder.coupon_list_item_right_rel
                                    .setBackgroundResource(R.drawable.coupon_use_bg);
                            viewHolder.coupon_list_item_image
                                    .setImageResource(R.drawable.used_sign);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The error is printed and logged under TAG, and convertView is returned as far as it
            // was bound.
            e.printStackTrace();
            Log.e(TAG, "getView()：" + e.getMessage());
        }
        return convertView;
    }

    // holder
    class ViewHolder {
        public LinearLayout coupon_list_item_left_lay;
        public TextView coupon_list_item_useTime;
        public TextView coupon_list_item_price;
        public TextView coupon_list_item_name;
        public TextView coupon_list_item_condition;
        public RelativeLayout coupon_list_item_right_rel;
        public ImageView coupon_list_item_image;
    }
}
