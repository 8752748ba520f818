package cn.com.britevel.vicrc.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.home.adapter.MessageCenterAdapter;
import cn.com.britevel.vicrc.activity.home.adapter.MessageCouponAdapter;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.home.StationLetter;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息中心
 */
public class MessageCenterActivity extends Activity implements View.OnClickListener{
    private final String TAG = this.getClass().getSimpleName();
    private ListView listView;
    private MessageCenterAdapter centerAdapter;
    private MessageCouponAdapter couponAdapter;
    private TextView message_center_no_message;
    ImageView message_center_return, message_center_setting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initData();
    }

    private void initUI() {
        try {
            message_center_return=(ImageView) findViewById(R.id.message_center_return);//返回
            message_center_setting=(ImageView) findViewById(R.id.message_center_setting);//消息设置
            message_center_return.setOnClickListener(this);
            message_center_setting.setOnClickListener(this);
            listView = (ListView) findViewById(R.id.message_center_ListView);
            message_center_no_message = (TextView) findViewById(R.id.message_center_no_message);
            if (GyUtils.isNotEmpty(Constants.messageList)) {
                listView.setVisibility(View.VISIBLE);
                message_center_no_message.setVisibility(View.GONE);
                centerAdapter = new MessageCenterAdapter(this,Constants.messageList);
                listView.setAdapter(centerAdapter);
               //自动更改列表所有未读消息为已读状态
                StringBuilder sl_ids = new StringBuilder();
                for (StationLetter letters : Constants.messageList) {
                    if (!GyUtils.isNotEmpty(letters)){
                        continue;
                    }
                    if ("5".equals(letters.getMessage_type())){
                        for (StationLetter.DataList data_list : letters.getData_list()) {
                            if ("0".equals(data_list.getRsl_is_look()))
                                sl_ids.append(data_list.getSl_id()+",");
                        }
                    }
                }
                if (GyUtils.isNotEmpty(sl_ids) && sl_ids.length() > 0){
                    String str = sl_ids.substring(0,sl_ids.length()-1);
                    Log.d(TAG,"标为已读:"+ str);
                    loadUpdateStatusTask(str,"1");
                }
            } else {
                message_center_no_message.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log.e(TAG,"消息列表初始化错误");
            e.printStackTrace();
        }

    }


    private void initData(){

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.message_center_return:
                MessageCenterActivity.this.finish();
                MessageCenterActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case R.id.message_center_setting:
                Intent setting = new Intent(this,MessageConfigActivity.class);
                MessageCenterActivity.this.startActivity(setting);
                MessageCenterActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
        }

    }

    /**
     * 更新消息状态
     */
    public void loadUpdateStatusTask(String sl_id,String op_type) {
        if (MainApplication.thisApplication.isConnected()) {
            new UpdateStatusTask(sl_id,op_type).execute();
        }
    }

    @Override
    protected void onResume() {
        initUI();
        super.onResume();
    }

    private class UpdateStatusTask extends AsyncTask<Void, Void, Integer> {
        String sl_id; //消息id
        String op_type; //1标记已读

        UpdateStatusTask(String sl_id,String op_type) {
            this.sl_id  = sl_id;
            this.op_type = op_type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result = 0;
            Log.i(TAG, "初始化：");
            DataService dataService = new DataServiceImpl();
            Map<String, String> resultStatus = new HashMap<String, String>();
            try {
                resultStatus = dataService.updateStationLettersStatus(Constants.member_info.getM_id(),sl_id,op_type);
            } catch (Exception e) {
                Log.e(TAG, "初始化线程()：" + e.getMessage());
            }
            if (resultStatus.containsKey("SUCCESS")) {
                String resultCode = resultStatus.get("SUCCESS");
                if (resultCode.contains("1")) {//消息状态更新成功
                    result =1;
                }else if (resultCode.contains("0")){//服务器返回错误信息
                    result = 0;
                }
            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            switch (result){
                case 0:
                    if ("1".equals(op_type)){
                        Constants.messageCenterNum++;
                    }
                    break;
                case 1:
                    if ("1".equals(op_type)){
                        Constants.messageCenterNum=0;
                    }
                    break;
            }
        }
    }
}
