/*
 * Lets a member bind an email address. initData shows either the address already bound in
 * Constants.member_info or the entry form. The save button checks both inputs, and
 * BindEmailAsyncTask then sends the member id and address to the data service off the main thread.
 * When the SUCCESS value contains "true", a confirmation dialog appears, and only its button
 * writes the new address into member_info and closes the screen. Any other reply with a SUCCESS
 * key shows nothing; a reply without one is shown as a toast built from the map's first key.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.view.BindPhoneDialog;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.Map;

public class EmailManagerActivity extends Activity implements OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private final String MAILCHECK = "^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";
    private ImageView center_updatePassword_back;
    private EditText email_manager_email_1;
    private EditText email_manager_email_2;
    private Button email_manager_save_bt;
    private TextView binded_email;
    private LinearLayout email_manager_unbinded_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_manager);
        initUI();
        initData();
    }

    public void initUI() {
        try {
            binded_email = (TextView) findViewById(R.id.email_manager_binded_email);
            center_updatePassword_back = (ImageView) findViewById(R.id.center_updatePassword_back);
            email_manager_email_1 = (EditText) findViewById(R.id.email_manager_email_1);
            email_manager_email_2 = (EditText) findViewById(R.id.email_manager_email_2);
            email_manager_save_bt = (Button) findViewById(R.id.email_manager_save_bt);
            email_manager_unbinded_email = (LinearLayout) findViewById(R.id.email_manager_unbinded_email);
            center_updatePassword_back.setOnClickListener(this);
            email_manager_save_bt.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initUI:" + e.getMessage());
        }
    }

    public void initData() {
        try {
            // If reading member_info throws, the catch only logs it and both views keep their
            // layout visibility.
            if (GyUtils.isNotEmpty(Constants.member_info.getM_email())) {
                binded_email.setVisibility(View.VISIBLE);
                email_manager_unbinded_email.setVisibility(View.GONE);
                binded_email.setText("已绑定邮箱：" + Constants.member_info.getM_email());
            } else {
                binded_email.setVisibility(View.GONE);
                email_manager_unbinded_email.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initData:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.center_updatePassword_back:
                    finish();
                    break;
                case R.id.email_manager_save_bt:
                    String email1 = email_manager_email_1.getText().toString().trim();
                    String email2 = email_manager_email_2.getText().toString().trim();
                    if (GyUtils.isEmpty(email1)) {
                        Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_SHORT).show();
                    } else if (!email1.matches(MAILCHECK)) { // 与验证的格式进行比较
                        Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                    } else if (GyUtils.isEmpty(email2)) {
                        Toast.makeText(this, "请再次输入您的邮箱", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the first input is checked against MAILCHECK; the exact-match rule
                        // makes the second input pass the same check.
                        if (!email1.equals(email2)) {
                            Toast.makeText(this, "两次输入的邮箱不一致", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // 修改邮箱
                            LoadBindEmailAsyncTask(Constants.member_info.getM_id(), email1);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "OnClick:" + e.getMessage());
        }
    }

    /**
     * 绑定邮箱
     */
    private void LoadBindEmailAsyncTask(String m_id, String email) {
        // No request is made when offline; the user only sees the timeout toast.
        if (MainApplication.thisApplication.isConnected()) {
            new BindEmailAsyncTask(m_id, email).execute();
        } else {
            Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * 修改邮箱
     */
    class BindEmailAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {


        private String m_id;
        private String email;

        public BindEmailAsyncTask(String m_id, String email) {
            this.m_id = m_id;
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {

            Log.i(TAG, "绑定邮箱：");
            //数据访问层接口
            DataService dataService = new DataServiceImpl();
            // Starts as an empty map, so a thrown service call still returns a map, and
            // onPostExecute then shows only "！".
            Map<String, String> resultMap = new HashMap<String, String>();
            try {
                resultMap = dataService.bindMemberMail(m_id, email);
            } catch (Exception e) {
                Log.e(TAG, "dataService.bindMemberMail(m_id,email)：" + e.getMessage());
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, String> resultMap) {
            super.onPostExecute(resultMap);

            // A SUCCESS value without "true" in it shows nothing and leaves the screen open with
            // the inputs unchanged.
            if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
                if (resultMap.get("SUCCESS").contains("true")) {
                    BindPhoneDialog dialog = new BindPhoneDialog(EmailManagerActivity.this, "绑定邮箱成功", "确定");
                    dialog.setClicklistener(new BindPhoneDialog.ClickListenerInterface() {
                        @Override
                        public void onClick() {

                            // The cached member email is updated only when this button is tapped,
                            // not when the server reply arrives.
                            Constants.member_info.setM_email(email);

                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
            } else {
                String errorMsg = "";
                // Only the first key is taken, and with several entries the HashMap order decides
                // which one is shown.
                for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                    errorMsg = entry.getKey();
                    break;
                }
                Toast.makeText(EmailManagerActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
            }

        }

    }
}
