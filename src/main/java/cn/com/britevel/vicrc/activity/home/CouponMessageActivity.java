/*
 * Shows the station letters of one message type, chosen by the lettersType extra, which also sets
 * the title. On create, it fetches the member's whole letter list in the background, stores it in
 * Constants.messageList, and shows the items of the group whose message type equals lettersType,
 * or an empty text if there are none. Showing the items also asks the adapter to mark the unread
 * ones as read, and the chosen group's unread count is set to 0 in the shared list. Page and
 * session time are reported to the analytics agent on resume and pause.
 */
package cn.com.britevel.vicrc.activity.home;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.home.adapter.MessageCouponAdapter;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.home.StationLetter;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一类消息的列表（lettersType："1"优惠劵 "2"促销信息 "3"系统通知 "4"物流信息）
 */
public class CouponMessageActivity extends Activity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    private ImageView coupon_message_return;
    private TextView coupon_message_title;
    private ListView listView;
    private TextView coupon_message_empty;
    private MessageCouponAdapter couponAdapter;
    private String lettersType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_message);
        initUI();
        loadGetMessageTask();
    }

    private void initUI() {
        // Read before the task starts, because onPostExecute matches groups against it. A value
        // other than "1" to "4" leaves the layout's own title text.
        lettersType = getIntent().getStringExtra("lettersType");
        coupon_message_return = (ImageView) findViewById(R.id.coupon_message_return);
        coupon_message_return.setOnClickListener(this);
        coupon_message_title = (TextView) findViewById(R.id.coupon_message_title);
        listView = (ListView) findViewById(R.id.coupon_message_list);
        coupon_message_empty = (TextView) findViewById(R.id.coupon_message_empty);
        if ("1".equals(lettersType)) {
            coupon_message_title.setText("优惠劵");
        } else if ("2".equals(lettersType)) {
            coupon_message_title.setText("促销信息");
        } else if ("3".equals(lettersType)) {
            coupon_message_title.setText("系统通知");
        } else if ("4".equals(lettersType)) {
            coupon_message_title.setText("物流信息");
        }
    }

    /**
     * 显示该类消息，并把其中未读的消息标为已读
     */
    private void showMessage(List<StationLetter.DataList> dataList) {
        // Each branch hides the other view, so only one of the list and the empty text is visible
        // at a time.
        if (GyUtils.isEmpty(dataList) || dataList.size() == 0) {
            coupon_message_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        coupon_message_empty.setVisibility(View.GONE);
        couponAdapter = new MessageCouponAdapter(this, dataList, lettersType);
        listView.setAdapter(couponAdapter);

        // Collects the IDs of items whose rsl_is_look is "0" into a comma-separated string. Each
        // ID is followed by a comma, so the last comma is cut off before use. For example, unread
        // IDs 12 and 15 build "12,15," and send "12,15". Nothing is sent when no item is unread.
        StringBuilder sl_ids = new StringBuilder();
        for (StationLetter.DataList data : dataList) {
            if ("0".equals(data.getRsl_is_look())) {
                sl_ids.append(data.getSl_id() + ",");
            }
        }
        if (sl_ids.length() > 0) {
            Log.d(TAG, "标为已读:" + sl_ids.substring(0, sl_ids.length() - 1));
            couponAdapter.loadUpdateStatusTask(sl_ids.substring(0, sl_ids.length() - 1), Constants.MESSAGE_READED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_message_return:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
        }
    }

    /**
     * 获取站内信列表
     */
    private void loadGetMessageTask() {
        // Without a connection, only a toast is shown: no request is made and neither view's
        // visibility changes.
        if (MainApplication.thisApplication.isConnected()) {
            new GetMessageTask().execute();
        } else {
            Toast.makeText(this, "请检测网络链接", Toast.LENGTH_SHORT).show();
        }
    }

    private class GetMessageTask extends AsyncTask<Void, Void, Map<String, List<StationLetter>>> {

        @Override
        protected Map<String, List<StationLetter>> doInBackground(Void... params) {
            Log.i(TAG, "获取站内信列表：");
            DataService dataService = new DataServiceImpl();
            Map<String, List<StationLetter>> resultMap = new HashMap<String, List<StationLetter>>();
            try {
                // The member ID comes from Constants.member_info. If the call throws, the empty
                // map is returned and onPostExecute takes the failure branch.
                resultMap = dataService.getStationLettersList(Constants.member_info.getM_id(), "");
            } catch (Exception e) {
                Log.e(TAG, "dataService.getStationLettersList()：" + e.getMessage());
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, List<StationLetter>> resultMap) {
            super.onPostExecute(resultMap);
            if (resultMap.containsKey("SUCCESS")) {
                Constants.messageList = resultMap.get("SUCCESS");
                List<StationLetter.DataList> dataList = null;
                // Only the first non-empty group whose message type equals lettersType is used. If
                // none matches, dataList stays null and showMessage gets null, which shows the
                // empty text.
                for (StationLetter letters : Constants.messageList) {
                    if (GyUtils.isNotEmpty(letters) && lettersType.equals(letters.getMessage_type())) {
                        dataList = letters.getData_list();
                        // 本页打开即标为已读，消息中心回来时不再显示未读
                        letters.setToread_message_num("0");
                        break;
                    }
                }
                showMessage(dataList);
            } else {
                // The failure message is the key of the first entry; an empty map gives a toast
                // with only the exclamation mark. Either way, the screen switches to the empty
                // state.
                String errorMsg = "";
                for (Map.Entry<String, List<StationLetter>> entry : resultMap.entrySet()) {
                    errorMsg = entry.getKey();
                    break;
                }
                Toast.makeText(CouponMessageActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
                showMessage(null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
