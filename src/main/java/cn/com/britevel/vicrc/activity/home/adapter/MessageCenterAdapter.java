/*
 * Binds a list of StationLetter groups to an Android ListView as a message centre. Each group is
 * one summary row, except that when a group of message type "5" exists, the last group's messages
 * are spread out as one row each at the end of the list. getCount decides whether that expansion
 * is active and stores the answer in hasImportantMessage, and getView then reads it, so getView
 * depends on getCount having run for the current data. Tapping a row opens another activity.
 * Long-pressing asks for confirmation, removes the group or message from the shared list,
 * refreshes, and sends a status change through loadUpdateStatusTask and its background
 * UpdateStatusTask.
 */
package cn.com.britevel.vicrc.activity.home.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.CenterMyCouponActivity;
import cn.com.britevel.vicrc.activity.center.OrderDetailActivity;
import cn.com.britevel.vicrc.activity.home.ActivityPage;
import cn.com.britevel.vicrc.activity.home.CouponMessageActivity;
import cn.com.britevel.vicrc.activity.seach.ItemInfoSlidingActivity;
import cn.com.britevel.vicrc.activity.seach.ItemListSlidingActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.home.StationLetter;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mContext must be an Activity, because the click handlers cast it to override transitions and,
 * for coupon messages, to finish it.
 */
public class MessageCenterAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list object itself, so the delete handlers' removals change the caller's
     * list too. getView reads the important messages from its last element.
     */
    private List<StationLetter> list;
    private final String TAG = "MessageCenterAdapter";
    /**
     * Written by getCount and read by getView to decide whether positions from list.size() - 1
     * onward are individual important messages. It is only as current as the last getCount call.
     */
    private boolean hasImportantMessage = false;

    public MessageCenterAdapter(Context mContext, List<StationLetter> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Stops at the first group whose message_type is "5" and turns that single group slot into one
     * row per message in the group. If no group has type "5", the count is just list.size().
     */
    @Override
    public int getCount() {
        for (StationLetter letters : list) {
            if ("5".equals(letters.getMessage_type())) {
                hasImportantMessage = true;
                // Example: 4 groups, where the type "5" group holds 3 messages, gives 4 + 3 - 1 =
                // 6 rows. A type "5" group with no messages gives list.size() - 1.
                return list.size() + (letters.getData_list().size() - 1);
            }
        }
        hasImportantMessage = false;
        return list.size();

    }

    /**
     * Indexes the group list directly, so it returns groups, not the expanded per-message rows.
     */
    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * With an important group present, position list.size() - 1 and above each show one message
     * from the last group, and lower positions show one summary row per group. Any exception
     * during binding is caught and logged, and whatever view exists at that moment is returned.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        try {
            if ((position >= list.size() - 1) && hasImportantMessage) {
                // 系统全局信息列表显示
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Important rows are inflated fresh on every call and get no ViewHolder tag. The
                // summary branch below recognises them by that missing tag and inflates its own
                // layout rather than reusing them.
                view = (LinearLayout) inflater.inflate(R.layout.message_important_item, null);
                final TextView title = (TextView) view.findViewById(R.id.message_important_item_msg_title);
                final TextView content = (TextView) view.findViewById(R.id.message_important_item_msg_content);
                TextView data = (TextView) view.findViewById(R.id.message_important_item_msg_data);
                final TextView detail = (TextView) view.findViewById(R.id.message_important_item_look_detail);


                // Maps the list position onto the last group's messages. With 5 groups, position 4
                // gives 4 - 5 + 1 = 0 and position 6 gives message 2.
                final int messagePosition = position - list.size() + 1;
                final StationLetter letters = list.get(list.size() - 1);
                if (GyUtils.isNotEmpty(letters)) {
                    final StationLetter.DataList letter = letters.getData_list().get(messagePosition);
                    title.setText(letter.getSl_title());
                    content.setText(letter.getSl_content());
                    data.setText(letter.getSl_start_time());
                    // An rsl_is_look of "0" shows the title and content in fake bold.
                    if ("0".equals(letter.getRsl_is_look())) {
                        title.getPaint().setFakeBoldText(true);
                        content.getPaint().setFakeBoldText(true);
                    }

                    // Only messages with a related type get a click listener. Messages without one
                    // instead have the look-detail label hidden.
                    if (GyUtils.isNotEmpty(letter.getSl_related_type())) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removing the bold only changes this row's text paint; the
                                // message's rsl_is_look value is not changed here.
                                if ("0".equals(letter.getRsl_is_look())) {
                                    TextPaint tp = title.getPaint();
                                    tp.setFakeBoldText(false);
                                    TextPaint tp2 = content.getPaint();
                                    tp2.setFakeBoldText(false);
                                }
                                // Each related type chooses a target activity and passes
                                // sl_related_info as its extra. Any type not listed falls to
                                // default and does nothing.
                                switch (letter.getSl_related_type()) {
                                    case "coupon_source_type":  //coupon_source_type: 0:e7券；1：商家券
                                        Intent intent = new Intent(mContext, CenterMyCouponActivity.class);
                                        // Related info "0" or "1" picks the couponType extra, and
                                        // any other value opens nothing. This is the only case
                                        // that finishes the current activity after starting the
                                        // new one.
                                        if (GyUtils.isNotEmpty(letter.getSl_related_info())) {
                                            if ("0".equals(letter.getSl_related_info())) {
                                                intent.putExtra("couponType", "e7Conpou");
                                                mContext.startActivity(intent);
                                                ((Activity) mContext).finish();
                                                ((Activity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

                                            }else if("1".equals(letter.getSl_related_info())){
                                                intent.putExtra("couponType", "shopConpou");
                                                mContext.startActivity(intent);
                                                ((Activity) mContext).finish();
                                                ((Activity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                            }
                                        }

                                        break;
                                    case "url":
                                        Intent intent_url = new Intent(mContext, ActivityPage.class);
                                        intent_url.putExtra("urlType", letter.getSl_related_info());
                                        mContext.startActivity(intent_url);
                                        break;
                                    case "gdetail":
                                        Intent itemInfoActivity = new Intent(mContext, ItemInfoSlidingActivity.class);
                                        itemInfoActivity.putExtra("g_id", letter.getSl_related_info());
                                        mContext.startActivity(itemInfoActivity);
                                        break;
                                    // The gid, bid, cid and sid cases all open
                                    // ItemListSlidingActivity with the related info as typeParams,
                                    // differing only in the seachType value passed.
                                    case "gid":
                                        Intent itemListActivity = new Intent(mContext, ItemListSlidingActivity.class);
                                        itemListActivity.putExtra("seachType", "norule");
                                        itemListActivity.putExtra("typeParams", letter.getSl_related_info());
                                        mContext.startActivity(itemListActivity);
                                        break;
                                    case "oid":
                                        Intent order = new Intent(mContext, OrderDetailActivity.class);
                                        order.putExtra("o_id", letter.getSl_related_info());
                                        mContext.startActivity(order);
                                        break;
                                    case "bid":
                                        Intent intent_bid = new Intent(mContext, ItemListSlidingActivity.class);
                                        intent_bid.putExtra("seachType", "cate_brand");
                                        intent_bid.putExtra("typeParams", letter.getSl_related_info());
                                        mContext.startActivity(intent_bid);
                                        break;
                                    case "cid":
                                        Intent intent_cid = new Intent(mContext, ItemListSlidingActivity.class);
                                        intent_cid.putExtra("seachType", "cate");
                                        intent_cid.putExtra("typeParams", letter.getSl_related_info());
                                        mContext.startActivity(intent_cid);
                                        break;
                                    case "sid":
                                        Intent intent_goShop = new Intent(mContext, ItemListSlidingActivity.class);
                                        intent_goShop.putExtra("seachType", "shopID");
                                        intent_goShop.putExtra("typeParams", letter.getSl_related_info());
                                        mContext.startActivity(intent_goShop);
                                        break;
                                    default:
                                        break;
                                }


                            }
                        });
                    } else {
                        detail.setVisibility(View.GONE);
                    }
                    // Confirming the dialog sends op_type "2" for this one message's sl_id,
                    // removes the message from the last group's data_list and refreshes. getCount
                    // then yields one row fewer.
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示！")
                                    .setMessage("确定删除该消息？")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    loadUpdateStatusTask(letter.getSl_id(), "2");
                                    // The local removal happens even when loadUpdateStatusTask
                                    // could not start the request because there is no connection.
                                    letters.getData_list().remove(messagePosition);
                                    notifyDataSetChanged();
                                }
                            }).show();
                            return true;
                        }
                    });
                }
            } else {
                // 信息加载
                final ViewHolder viewHolder;
                // 重要信息的条目没有 ViewHolder，不能复用
                if (view == null || !(view.getTag() instanceof ViewHolder)) {
                    // A null view or a view without a ViewHolder tag gets a new summary layout,
                    // with its four child views cached in a holder set as the tag.
                    viewHolder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = (LinearLayout) inflater.inflate(R.layout.message_center_item, null);

                    viewHolder.message_center_item_msg_pic = (ImageView) view.findViewById(R.id.message_center_item_msg_pic);
                    viewHolder.message_center_item_msg_content = (TextView) view.findViewById(R.id.message_center_item_msg_content);
                    viewHolder.message_center_item_msg_name = (TextView) view.findViewById(R.id.message_center_item_msg_name);
                    viewHolder.message_center_item_msg_data = (TextView) view.findViewById(R.id.message_center_item_msg_data);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }
                // 清除复用条目上次的点击设置
                view.setOnClickListener(null);
                view.setVisibility(View.VISIBLE);
                final StationLetter letters = list.get(position);
                if (GyUtils.isNotEmpty(letters)) {
                    // message_type picks the label and icon. Types "1" to "4" follow one pattern:
                    // a click resets the icon, marks the group read by setting toread_message_num
                    // to "0", and opens CouponMessageActivity with the type as lettersType. Type
                    // "0" only hides the row when it has no messages.
                    switch (letters.getMessage_type()) {
                        case "0": // 全局信息
                            if (!GyUtils.isNotEmpty(letters.getData_list())) {
                                // The view is made visible again above whenever it is reused
                                // for another row.
                                view.setVisibility(View.GONE);
                            }
                            break;
                        case "1":// 优惠券信息
                            viewHolder.message_center_item_msg_name.setText("优惠劵");
                            // Any toread_message_num other than "0", including null, shows the red
                            // unread icon.
                            if (!"0".equals(letters.getToread_message_num())) {
                                viewHolder.message_center_item_msg_pic.setImageResource(R.drawable.message_coupon_red);
                            } else {
                                viewHolder.message_center_item_msg_pic.setImageResource(R.drawable.message_coupon);
                            }
                            // Only the group's first message is previewed, and only when the group
                            // has a first message.
                            if (GyUtils.isNotEmpty(letters.getData_list()) && GyUtils.isNotEmpty(letters.getData_list().get(0))) {
                                final StationLetter.DataList letter = letters.getData_list().get(0);
                                viewHolder.message_center_item_msg_content.setText(letter.getSl_content());
                                viewHolder.message_center_item_msg_data.setText(letter.getSl_start_time());
                            }
                            // Final copy so the anonymous click listener can reach this row's
                            // holder.
                            final ViewHolder holder = viewHolder;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Setting the model's count to "0" as well keeps the red icon
                                    // from coming back when this row is rebound.
                                    holder.message_center_item_msg_pic.setImageResource(R.drawable.message_coupon);
                                    letters.setToread_message_num("0");
                                    Intent messageActivity = new Intent(mContext, CouponMessageActivity.class);
                                    messageActivity.putExtra("lettersType", "1");
                                    mContext.startActivity(messageActivity);
                                    ((Activity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                }
                            });
                            break;
                        // Same pattern as the coupon case, using the promotion icons and
                        // lettersType "2".
                        case "2":// 优惠活动信息
                            viewHolder.message_center_item_msg_name.setText("促销信息");
                            if (!"0".equals(letters.getToread_message_num())) {
                                viewHolder.message_center_item_msg_pic.setImageResource(R.drawable.message_cuxiao_red);
                            } else {
                                viewHolder.message_center_item_msg_pic.setImageResource(R.drawable.message_cuxiao);
                            }
                            if (GyUtils.isNotEmpty(letters.getData_list()) && GyUtils.isNotEmpty(letters.getData_list().get(0))) {
                                final StationLetter.DataList letter = letters.getData_list().get(0);
                                viewHolder.message_center_item_msg_content.setText(letter.getSl_content());
                                viewHolder.message_center_item_msg_data.setText(letter.getSl_start_time());
                            }
                            final ViewHolder holder1 = viewHolder;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    holder1.message_center_item_msg_pic.setImageResource(R.drawable.message_cuxiao);
                                    letters.setToread_message_num("0");
                                    Intent messageActivity = new Intent(mContext, CouponMessageActivity.class);
                                    messageActivity.putExtra("lettersType", "2");
                                    mContext.startActivity(messageActivity);
                                    ((Activity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                }
                            });

                            break;
                        // Same pattern as the coupon case, using the system icons and lettersType
                        // "3".
                        case "3": // 系统通知
                            viewHolder.message_center_item_msg_name.setText("系统通知");
                            if (!"0".equals(letters.getToread_message_num())) {
                                viewHolder.message_center_item_msg_pic.setImageResource(R.drawable.message_system_red);
                            } else {
                                viewHolder.message_center_item_msg_pic.setImageResource(R.drawable.message_system);
                            }
                            if (GyUtils.isNotEmpty(letters.getData_list()) && GyUtils.isNotEmpty(letters.getData_list().get(0))) {
                                final StationLetter.DataList letter = letters.getData_list().get(0);
                                viewHolder.message_center_item_msg_content.setText(letter.getSl_content());
                                viewHolder.message_center_item_msg_data.setText(letter.getSl_start_time());
                            }
                            final ViewHolder holder2 = viewHolder;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    holder2.message_center_item_msg_pic.setImageResource(R.drawable.message_system);
                                    letters.setToread_message_num("0");
                                    Intent messageActivity = new Intent(mContext, CouponMessageActivity.class);
                                    messageActivity.putExtra("lettersType", "3");
                                    mContext.startActivity(messageActivity);
                                    ((Activity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                }
                            });

                            break;
                        // Same pattern as the coupon case, using the logistics icons and
                        // lettersType "4".
                        case "4": // 物流通知
                            viewHolder.message_center_item_msg_name.setText("物流信息");
                            if (!"0".equals(letters.getToread_message_num())) {
                                viewHolder.message_center_item_msg_pic.setImageResource(R.drawable.message_wuliu_red);
                            } else {
                                viewHolder.message_center_item_msg_pic.setImageResource(R.drawable.message_wuliu);
                            }
                            if (GyUtils.isNotEmpty(letters.getData_list()) && GyUtils.isNotEmpty(letters.getData_list().get(0))) {
                                final StationLetter.DataList letter = letters.getData_list().get(0);

                                viewHolder.message_center_item_msg_content.setText(letter.getSl_content());
                                viewHolder.message_center_item_msg_data.setText(letter.getSl_start_time());
                            }
                            final ViewHolder holder3 = viewHolder;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    holder3.message_center_item_msg_pic.setImageResource(R.drawable.message_wuliu);
                                    letters.setToread_message_num("0");
                                    Intent messageActivity = new Intent(mContext, CouponMessageActivity.class);
                                    messageActivity.putExtra("lettersType", "4");
                                    mContext.startActivity(messageActivity);
                                    ((Activity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                }
                            });
                            break;
                        case "5": // 重要信息，在列表末尾单独显示
                            break;
                    }

                    // Deleting a summary row collects every sl_id in the group, sends them in one
                    // update with op_type "2", and drops the whole group from list.
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示！")
                                    .setMessage("确定删除该消息？")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    StringBuilder sl_ids = new StringBuilder();
                                    for (StationLetter.DataList letter : letters.getData_list()) {
                                        // Each id is followed by a comma, and the trailing comma
                                        // is cut below. For example, ids 11 and 12 build "11,12,"
                                        // and are sent as "11,12".
                                        sl_ids.append(letter.getSl_id() + ",");
                                    }
                                    // An empty group leaves the builder empty, so no request is
                                    // made, but the group is still removed.
                                    if (GyUtils.isNotEmpty(sl_ids) && sl_ids.length() > 0) {
                                        String str = sl_ids.substring(0, sl_ids.length() - 1);
                                        Log.d(TAG, "删除:" + str);
                                        loadUpdateStatusTask(str, "2");
                                    }
                                    // position is the value captured when this row was bound.
                                    // notifyDataSetChanged rebinds the visible rows so that their
                                    // handlers capture the shifted positions.
                                    list.remove(position);
                                    notifyDataSetChanged();
                                }
                            }).show();
                            return true;
                        }
                    });
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "消息中心列表初始化异常");
            e.printStackTrace();
        }

        // After an exception this can be a view that was only partly bound.
        return view;
    }

    /**
     * Caches the four views of a summary row so that recycled rows skip findViewById. Its presence
     * as a view's tag is also what marks the view as reusable for a summary row.
     */
    private class ViewHolder {
        public ImageView message_center_item_msg_pic;
        public TextView message_center_item_msg_content;
        public TextView message_center_item_msg_name;
        public TextView message_center_item_msg_data;


    }

// 客户端站内信列表 状态更新
    public void loadUpdateStatusTask(String sl_id, String op_type) {
        // Starts the request only when MainApplication reports a connection; otherwise only a
        // toast is shown.
        if (MainApplication.thisApplication.isConnected()) {

            new UpdateStatusTask(sl_id, op_type).execute();
        } else
            Toast.makeText(mContext, "请检测网络链接", Toast.LENGTH_SHORT).show();
    }


    /**
     * Sends one status change, for a single sl_id or a comma-separated list of them, for the
     * current member on a background thread. onPostExecute receives the worked-out code but only
     * calls super.
     */
    private class UpdateStatusTask extends AsyncTask<Void, Void, Integer> {
        String sl_id;
        String op_type;

        UpdateStatusTask(String sl_id, String op_type) {
            this.sl_id = sl_id;
            this.op_type = op_type;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Integer doInBackground(Void... nothing) {
            Integer result = 0;
            Log.i(TAG, "初始化：");
            DataService dataService = new DataServiceImpl();
            Map<String, String> resultStatus = new HashMap<String, String>();
            try {
                // Reads the member id from Constants.member_info. If the call throws, the
                // exception is logged and the empty map leaves the result at 0.
                resultStatus = dataService.updateStationLettersStatus(Constants.member_info.getM_id(), sl_id, op_type);

            } catch (Exception e) {
                Log.e(TAG, "初始化线程()：" + e.getMessage());
            }
            // The SUCCESS value is tested with contains and checked for "1" first, so a code
            // holding both digits gives 1. Any other value, or no SUCCESS key, gives 0.
            if (resultStatus.containsKey("SUCCESS")) {
                String resultCode = resultStatus.get("SUCCESS");
                if (resultCode.contains("1")) {
                    result = 1;
                } else if (resultCode.contains("0")) {
                    result = 0;
                }
            }
            return result;
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }
}
