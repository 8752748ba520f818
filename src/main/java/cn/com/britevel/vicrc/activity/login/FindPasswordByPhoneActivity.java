/*
 * Runs a two-step phone check before a password reset. Tapping the code button first checks the
 * typed number on the device: it must not be empty and must be 11 characters after trimming.
 * CheckMobileAsyncTask then asks the data service about the number, and only a "true" answer
 * chains to QueryMobileCodeAsyncTask, which stores the returned Member and posts message 2103. The
 * handler then disables the button and starts CountDownThread, whose 2101 messages count recLen
 * down from 60 on the UI thread. Tapping next compares the typed number and code with that stored
 * Member, and on a match opens ResetPasswordActivity.
 */
package cn.com.britevel.vicrc.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * className: 通过手机号码找回密码
 * <p>
 * Title: FindPasswordByPhoneActivity.java
 *
 */
public class FindPasswordByPhoneActivity extends Activity implements View.OnClickListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    private ImageView forget_password_back;         //返回
    private EditText regis_mail;                    //手机号码输入框
    private EditText regis_msgCode;                 //短信验证码输入框
    private Button btn_msgCode,register_next;       //短信验证码按钮,下一步按钮
    private final String MAILCHECK = "^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+" +
            "(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@" +
            "(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+" +
            "[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";
    private boolean mailIsTrue = false;
    /**
     * Passed as the second argument of checkMobile in CheckMobileAsyncTask and never reassigned in
     * this class.
     */
    private String method_type = "forget";                       // 方法类型
    /**
     * Written from the background thread of QueryMobileCodeAsyncTask, and only after
     * getMobileVerify returns without throwing.
     */
    private String phoneNum;                        //手机号码
    /** 获取验证码后返回的信息 */
    private Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_back_password);
        // Registered under the literal key "FindPasswordActivity", not the class name, so any
        // lookup in activityMap must use that string.
        MainApplication.activityMap.put("FindPasswordActivity", this);
        // Must follow setContentView, because findViewById resolves ids against the layout set
        // there.
        InitUI();
    }

    private void InitUI() {
        // A failure here is only logged, so any view not yet assigned stays null and later clicks
        // that use it will fail.
        try {
            forget_password_back = (ImageView) findViewById(R.id.forget_password_back);
            forget_password_back.setOnClickListener(this);
            btn_msgCode = (Button) findViewById(R.id.register_btn_msgcode);
            btn_msgCode.setOnClickListener(this);
            register_next = (Button) findViewById(R.id.register_next);
            register_next.setOnClickListener(this);
            regis_mail = (EditText) findViewById(R.id.regis_mail);
            regis_msgCode = (EditText) findViewById(R.id.regis_msgCode);
            // Despite its name, this field holds the phone number on this screen; only the hint is
            // set in code.
            regis_mail.setHint("请输入您绑定的手机号码");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initUI()：" + e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password_back:     //返回
                FindPasswordByPhoneActivity.this.finish();
                break;
            case R.id.register_btn_msgcode:     //获取验证码
                // The length test trims the text, but the untrimmed text is what the task
                // receives. For example, " 13800000000" passes the 11-character check and reaches
                // the service with its leading space.
                String mobile_1 = regis_mail.getText().toString();
                if(GyUtils.isEmpty(mobile_1)) {
                    Toast.makeText(this,"请输入手机号码！", Toast.LENGTH_SHORT).show();
                } else if(mobile_1.trim().length() != 11){
                    Toast.makeText(this,"手机号码格式不正确！", Toast.LENGTH_SHORT).show();
                }
                else {
                    //校验手机号码
                    LoadCheckMobileAsyncTask(mobile_1);
                }
                break;
            case R.id.register_next:            //下一步
                // The number is trimmed here, but the code on the next line is not, so the code
                // must match the stored one exactly, spaces included.
                String mobile = regis_mail.getText().toString().trim();
                String msgCode = regis_msgCode.getText().toString();//得到验证码
                // member is non-null only after QueryMobileCodeAsyncTask has succeeded; until then
                // every tap ends in the "get code" toast.
                if(GyUtils.isNotEmpty(member) && GyUtils.isNotEmpty(member.getMv_mobile())) {
                    // Compares against the number the server sent back, so editing the field after
                    // requesting a code blocks this step.
                    if(!mobile.equals(member.getMv_mobile())) {
                        Toast.makeText(this,"手机号码不一致！", Toast.LENGTH_SHORT).show();
                    } else if(!msgCode.equals(member.getMv_verify_code())) {
                        Toast.makeText(this,"手机验证码验证码错误！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent=new Intent(this, ResetPasswordActivity.class);
                        // The phone number travels under the key "mail".
                        intent.putExtra("mail", mobile);                    // 将账号传到下一个activity
                        FindPasswordByPhoneActivity.this.startActivity(intent);
                        Log.d(TAG, "验证成功，跳转到修改密码界面");
                        // 关闭当前活动
                        this.finish();
                    }
                }else {
                    Toast.makeText(this,"请获取手机验证码！", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    private void LoadCheckMobileAsyncTask(final String mobile) {
        // When offline, only a toast is shown and no request starts.
        if(MainApplication.thisApplication.isConnected()){
            // A new task starts on every valid tap; the button is disabled only once a code has
            // actually been returned.
            new CheckMobileAsyncTask(mobile).execute();
        } else{
            Toast.makeText(FindPasswordByPhoneActivity.this,"很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查询验证码
     */
    class QueryMobileCodeAsyncTask extends AsyncTask<Void, Void, Map<String, Member>> {
        private String mobile;

        public QueryMobileCodeAsyncTask(String mobile) {
            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Member> doInBackground(Void... params) {
            Log.i(TAG, "获取验证码：");
            DataService dataService = new DataServiceImpl();
            // This empty default is what onPostExecute receives if the call throws. It then takes
            // the error branch with an empty key, so the toast shows only "！".
            Map<String, Member> resultMap = new HashMap<String, Member>();
            try {
                resultMap = dataService.getMobileVerify(mobile);
                phoneNum = mobile;
            } catch (Exception e) {
                Log.e(TAG, "dataService.getMobileVerify(mobile)：" + e.getMessage());
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, Member> resultMap) {
            super.onPostExecute(resultMap);
            // The result map is read by a fixed rule: the key "SUCCESS" holds the Member, and any
            // other key is itself the error text to show.
            if(resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
                member = resultMap.get("SUCCESS");
                // The countdown starts only when the returned Member carries a mobile number;
                // otherwise the code is stored silently.
                if(GyUtils.isNotEmpty(member) && GyUtils.isNotEmpty(member.getMv_mobile()) && GyUtils.isNotEmpty(member.getMv_mobile())) {
                    Message message = new Message();
                    message.what = 2103;    // 开始倒计时
                    handler.sendMessage(message);
                }
            }else {
                String errorMsg = "";
                // The error text is the first key the iterator yields. An empty map leaves
                // errorMsg as "" and the toast as "！".
                Iterator<Map.Entry<String, Member>> it = resultMap.entrySet().iterator();
                if(it.hasNext()) {
                    Map.Entry<String, Member> entry = it.next();
                    errorMsg = entry.getKey();
                }
                Toast.makeText(FindPasswordByPhoneActivity.this,errorMsg + "！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 验证手机
     */
    class CheckMobileAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
        private String mobile;

        public CheckMobileAsyncTask(String mobile) {
            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            Log.i(TAG, "校验手机号码：");
            DataService dataService = new DataServiceImpl();
            Map<String, String> resultMap = new HashMap<String, String>();
            try {
                // Uses the same key rule as the code query, but the values here are strings.
                resultMap = dataService.checkMobile(mobile,method_type);
            } catch (Exception e) {
                Log.e(TAG, "dataService.checkMobile(mobile)：" + e.getMessage());
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, String> resultMap) {
            super.onPostExecute(resultMap);
            if(resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
                String resultStr = resultMap.get("SUCCESS");
                Log.d("resultStr",resultStr);
                // Only the exact string "true" moves on. Any other SUCCESS value, such as "false",
                // ends with no toast at all.
                if("true".equals(resultStr)) {
                    // Starting the query from onPostExecute keeps the order fixed: a code is
                    // requested only after the number check has returned.
                    new QueryMobileCodeAsyncTask(mobile).execute();
                }
            }else {
                String errorMsg = "";
                Iterator<Map.Entry<String, String>> it = resultMap.entrySet().iterator();
                if(it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    errorMsg = entry.getKey();
                }
                Toast.makeText(FindPasswordByPhoneActivity.this,errorMsg + "！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shared between CountDownThread, which only reads it, and the handler, which decrements it
     * and resets it to 60 on each 2103.
     */
    private  int recLen = 60;
    /**
     * 验证码倒计时
     */
    public class CountDownThread implements Runnable {
        @Override
        public void run() {
            try {
                // The loop ends only because the handler lowers recLen once for each 2101 message,
                // roughly once a second. That makes about 60 ticks, with labels running from "59
                // 秒后重新获取" down to "0 秒后重新获取".
                while (recLen > 0) {
                    try {
                        Thread.sleep(1000);
                        Message message = new Message();
                        message.what = 2101;    // 刷新倒计时
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "CountDownThread run()：" + e.getMessage());
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 2101:
                        // The thread can send one more tick before it sees 0; this guard makes
                        // that extra tick do nothing.
                        if (recLen > 0) {
                            recLen--;
                            btn_msgCode.setText(recLen + " 秒后重新获取");
                            // At zero, the "0 秒" label just set is replaced by the string
                            // resource, and the button becomes tappable again.
                            if (recLen==0) {
                                btn_msgCode.setEnabled(true);
                                btn_msgCode.setText(R.string.register_xml_btn_msgcode);
                            }
                        }
                        break;
                    case 2103:
                        // Resets the counter before the thread starts, so the new loop sees 60 and
                        // not a leftover 0.
                        recLen = 60;
                        btn_msgCode.setEnabled(false);
                        new Thread(new CountDownThread()).start();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "handler handleMessage()：" + e.getMessage());
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // The slide animation runs on every finish, including the one after ResetPasswordActivity
        // is opened.
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }
}
