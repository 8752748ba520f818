package cn.com.britevel.vicrc.activity.home;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.home.adapter.MessageConfigAdapter;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.home.StationLetter;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息配置界面
 */
public class MessageConfigActivity extends Activity {
   private final String TAG = this.getClass().getSimpleName();
    private ImageView message_setting_return;
    private ListView message_config_listview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_config);
        initUI();
        initData();
    }

    public void initUI(){
       try{
           message_setting_return=(ImageView) findViewById(R.id.message_setting_return);
           message_setting_return.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   finish();
               }
           });
           message_config_listview = (ListView) findViewById(R.id.message_config_listview);
           message_config_listview.setAdapter(new MessageConfigAdapter(this));
       }catch (Exception e){
           Log.d(TAG,"initUI:"+e.getMessage());
           e.printStackTrace();
       }
    }

    private void initData() {
    }

    @Override
    public void finish() {
        if (Constants.configChange){
            Constants.configChange = false;
            //刷新消息列表
            loadRefreshMessageTask();
        }else{
            super.finish();
            MessageConfigActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    /**
     * 刷新消息列表
     */
    private void loadRefreshMessageTask() {
        if (MainApplication.thisApplication.isConnected()) {
            new getMessageTask().execute();
        } else {
            finish();
        }
    }

    class getMessageTask  extends AsyncTask<Void, Void, Void> {
        private CustomProgress progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgress.show(MessageConfigActivity.this, "", false, null);
        }

        //在这里从后台获取数据
        protected Void doInBackground(Void... params) {
            Log.i(TAG, "初始化：");
            DataService dataService = new DataServiceImpl();
            Map<String, List<StationLetter>> resultMapMessage = new HashMap<String, List<StationLetter>>();
            try {
                resultMapMessage = dataService.getStationLettersList(Constants.member_info.getM_id(), "");
                if (GyUtils.isNotEmpty(resultMapMessage) && resultMapMessage.containsKey("SUCCESS")) {
                    Constants.messageList  = resultMapMessage.get("SUCCESS");
                } else {
                    Constants.messageList  = null;
                }
            } catch (Exception e) {
                Log.e(TAG,"初始化线程()：" + e.getMessage());
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                MessageConfigActivity.this.finish();
            }catch (Exception e){
                Log.e(TAG,"消息列表初始化错误");
                e.printStackTrace();
            }
        }
    }

}
