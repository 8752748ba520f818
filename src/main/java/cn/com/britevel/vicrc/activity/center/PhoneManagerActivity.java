/*
 * Lets the signed-in member bind a mobile number or unbind the current one, choosing which form to
 * show from the mobile number held in Constants.member_info. Binding runs as a chain: a button tap
 * checks the number through CheckMobileAsyncTask. A "true" result starts QueryMobileCodeAsyncTask,
 * which stores the returned phone and code in msgPhone and msgCode and starts a 60-second resend
 * countdown. The bind tap then compares the user's input with those stored values before
 * BindMobileAsyncTask runs. Unbinding sends the login password through UnbindMobileAsyncTask, and
 * each successful task writes the new number back into Constants.member_info.
 */
package cn.com.britevel.vicrc.activity.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 绑定手机【PhoneManagerActivity】
 */
public class PhoneManagerActivity extends Activity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private ImageView center_updatePassword_back;
    private LinearLayout phone_manager_binded_ll;
    private LinearLayout phone_manager_unbind_ll;

    private EditText phone_manager_binded_password_et;
    private EditText phone_manager_bind_phone_et;
    private EditText phone_manager_bind_code_et;
    private Button phone_manager_unbind_bt;
    private Button phone_manager_get_bind_code_bt;
    private Button phone_manager_bind_bt;
    /**
     * True while the resend countdown is running; set by message 2103 and cleared when recLen
     * reaches 0.
     */
    private boolean msgcodeBtnIsCountDown = false;
    /**
     * Seconds left before the code button is enabled again; reset to 60 by message 2103 and
     * decremented only on the handler's thread.
     */
    private int recLen = 60;
    private TextView phone_manager_tishi;
    /**
     * Filled only when QueryMobileCodeAsyncTask succeeds; while either of these two fields stays
     * empty, the bind button only asks the user to request a code first.
     */
    private String msgCode = "";
    private String msgPhone = "";
    private TextView email_manager_binded_email;
    /**
     * Created on the main thread, so handleMessage runs there; CountDownThread posts to it from a
     * background thread, which keeps every recLen change and button update on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // One tick per second from CountDownThread; for example, the first tick turns
                    // 60 into 59 and shows "59 秒后重新发送", and the sixtieth tick reaches 0 and
                    // restores the button.
                    case 2101://倒计时每秒刷新
                        // The thread tests recLen before sleeping, so it can post one more tick
                        // than the handler needs; this guard turns such a tick after 0 into a
                        // no-op.
                        if (recLen > 0) {
                            recLen--;
                            phone_manager_get_bind_code_bt.setText(recLen + " 秒后重新发送");
                            if (recLen == 0) {
                                msgcodeBtnIsCountDown = false;
                                phone_manager_get_bind_code_bt.setEnabled(true);
                                phone_manager_get_bind_code_bt.setText(R.string.register_xml_btn_msgcode);
                            }
                        }
                        break;
                    // Sent after a code is delivered: it resets the counter, locks the button and
                    // starts a fresh countdown thread.
                    case 2103://短信按钮倒计时
                        recLen = 60;
                        phone_manager_get_bind_code_bt.setEnabled(false);
                        msgcodeBtnIsCountDown = true;
                        new Thread(new CountDownThread()).start();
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
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before initData, because initData changes the visibility and text of the
        // views that initUI looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_manager);
        initUI();
        initData();
    }

    private void initUI() {
        // Any failure here is only logged, so later clicks can reach fields that were never
        // assigned; those errors are caught and logged by the handler in onClick.
        try {
            center_updatePassword_back = (ImageView) findViewById(R.id.center_updatePassword_back);
            phone_manager_binded_ll = (LinearLayout) findViewById(R.id.phone_manager_binded_ll);
            phone_manager_unbind_ll = (LinearLayout) findViewById(R.id.phone_manager_unbind_ll);
            phone_manager_binded_password_et = (EditText) findViewById(R.id.phone_manager_binded_password_et);
            phone_manager_bind_phone_et = (EditText) findViewById(R.id.phone_manager_bind_phone_et);
            phone_manager_bind_code_et = (EditText) findViewById(R.id.phone_manager_bind_code_et);
            phone_manager_unbind_bt = (Button) findViewById(R.id.phone_manager_unbind_bt);
            phone_manager_get_bind_code_bt = (Button) findViewById(R.id.phone_manager_get_bind_code_bt);
            phone_manager_bind_bt = (Button) findViewById(R.id.phone_manager_bind_bt);
            email_manager_binded_email = (TextView) findViewById(R.id.email_manager_binded_email);
            phone_manager_tishi = (TextView) findViewById(R.id.phone_manager_tishi);

            center_updatePassword_back.setOnClickListener(this);
            phone_manager_unbind_bt.setOnClickListener(this);
            phone_manager_get_bind_code_bt.setOnClickListener(this);
            phone_manager_bind_bt.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initUI:" + e.getMessage());
        }
    }

    /**
     * Shows the unbind form when the member already has a mobile number, and shows the bind form
     * (phone_manager_unbind_ll) when the number is empty.
     */
    private void initData() {
        try {
            if (GyUtils.isEmpty(Constants.member_info.getM_mobile())) {
                phone_manager_binded_ll.setVisibility(View.GONE);
                phone_manager_unbind_ll.setVisibility(View.VISIBLE);
            } else {
                phone_manager_binded_ll.setVisibility(View.VISIBLE);
                phone_manager_unbind_ll.setVisibility(View.GONE);
                email_manager_binded_email.setText("当前绑定的手机：" + Constants.member_info.getM_mobile());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initData:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.center_updatePassword_back:
                    finish();
                    break;
                case R.id.phone_manager_unbind_bt:// 解绑
                    String password = phone_manager_binded_password_et.getText().toString().trim();
                    if (GyUtils.isEmpty(password)) {
                        Toast.makeText(PhoneManagerActivity.this, "请输入您的登录密码", Toast.LENGTH_SHORT).show();
                    } else if (password.length() < 6) {
                        Toast.makeText(PhoneManagerActivity.this, "密码位数不正确", Toast.LENGTH_SHORT).show();
                    } else {
                        LoadUnbindMobileAsyncTask(Constants.member_info.getM_id(), password);
                    }
                    break;
                case R.id.phone_manager_get_bind_code_bt://获取验证码
                    String phone = phone_manager_bind_phone_et.getText().toString().trim();
                    if (GyUtils.isEmpty(phone)) {
                        Toast.makeText(PhoneManagerActivity.this, "请先输入您的手机号码！", Toast.LENGTH_SHORT).show();
                    } else if (phone.trim().length() != 11) {
                        Toast.makeText(PhoneManagerActivity.this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
                    } else {
                        LoadCheckMobileAsyncTask(phone);
                    }
                    break;
                case R.id.phone_manager_bind_bt:// 绑定
                    // A code must have been fetched in this activity instance, because msgCode and
                    // msgPhone are set only by QueryMobileCodeAsyncTask.
                    if (GyUtils.isEmpty(msgCode) || GyUtils.isEmpty(msgPhone)) {
                        Toast.makeText(PhoneManagerActivity.this, "请先获取验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        // The field text is read here without trim and compared with the phone the
                        // server returned, so the user can't bind a number that is different from
                        // the one that received the code.
                        String phoneNo = phone_manager_bind_phone_et.getText().toString();
                        if (!msgPhone.equals(phoneNo)) {
                            Toast.makeText(PhoneManagerActivity.this, "请输入您获取验证码的手机号", Toast.LENGTH_SHORT).show();
                        } else {
                            String code = phone_manager_bind_code_et.getText().toString().trim();
                            if (GyUtils.isEmpty(code)) {
                                Toast.makeText(PhoneManagerActivity.this, "请输入您的验证码", Toast.LENGTH_SHORT).show();
                            } else if (!code.equals(msgCode)) {
                                Toast.makeText(PhoneManagerActivity.this, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
                                phone_manager_bind_code_et.setText("");
                            } else {
                                LoadBindMobileAsyncTask(Constants.member_info.getM_id(), phoneNo);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onClick:" + e.getMessage());
        }
    }

    /**
     * Applies only while no countdown is running: an empty phone field disables both the code
     * button and the field itself, otherwise both are enabled.
     */
    private void msgCodeIsToEnable() {
        if (!msgcodeBtnIsCountDown) {
            String mobile = phone_manager_bind_phone_et.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                phone_manager_get_bind_code_bt.setEnabled(false);
                phone_manager_bind_phone_et.setText("");
                phone_manager_bind_phone_et.setEnabled(false);
            } else {
                phone_manager_get_bind_code_bt.setEnabled(true);
                phone_manager_bind_phone_et.setEnabled(true);
            }
        }
    }


    //网络校验手机号码
    private void LoadCheckMobileAsyncTask(String mobile) {
        // Each Load* wrapper checks connectivity through MainApplication first and shows a timeout
        // Toast instead of starting its task when the device is offline.
        if (MainApplication.thisApplication.isConnected()) {
            new CheckMobileAsyncTask(mobile).execute();
        } else {
            Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
        }
    }

    //网络获取验证码
    private void LoadQueryMobileCodeAsyncTask(String mobile) {
        if (MainApplication.thisApplication.isConnected()) {
            new QueryMobileCodeAsyncTask(mobile).execute();
        } else {
            Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
        }
    }

    //网络绑定手机号码
    private void LoadBindMobileAsyncTask(String m_id, String mobile) {
        if (MainApplication.thisApplication.isConnected()) {
            new BindMobileAsyncTask(m_id, mobile).execute();
        } else {
            Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
        }
    }

    //网络解绑手机号码
    private void LoadUnbindMobileAsyncTask(String m_id, String password) {
        if (MainApplication.thisApplication.isConnected()) {
            new UnbindMobileAsyncTask(m_id, password).execute();
        } else {
            Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish() {
        // Because of this override, every exit gets the slide animation, including the back arrow
        // and the dialog buttons after bind or unbind.
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Sends the member id and login password to unbindMemberMobile and clears the locally cached
     * mobile number when the call succeeds.
     */
    class UnbindMobileAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
        private String m_id;
        private String password;

        public UnbindMobileAsyncTask(String m_id, String password) {
            this.m_id = m_id;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, String> doInBackground(Void... voids) {
            Log.i(TAG, "解绑手机：");
            DataService dataService = new DataServiceImpl();
            Map<String, String> resultMap = new HashMap<String, String>();
            try {
                resultMap = dataService.unbindMemberMobile(m_id, password);
            } catch (Exception e) {
                Log.e(TAG, "dataService.bindMemberMobile(mobile)：" + e.getMessage());
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, String> resultMap) {
            super.onPostExecute(resultMap);
            // A success needs a non-empty "SUCCESS" value that contains "true"; when "SUCCESS" is
            // present but that check fails, nothing is shown.
            if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
                if (resultMap.get("SUCCESS").contains("true")) {
                    Toast.makeText(PhoneManagerActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                    // Clears the shared member record, so initData shows the bind form the next
                    // time this screen opens.
                    Constants.member_info.setM_mobile("");
                    // The activity closes only when the dialog button is pressed, not when the
                    // request finishes.
                    final BindPhoneDialog dialog = new BindPhoneDialog(PhoneManagerActivity.this, "解除绑定手机成功", "确定");
                    dialog.setClicklistener(new BindPhoneDialog.ClickListenerInterface() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            PhoneManagerActivity.this.finish();
                        }
                    });
                    dialog.show();
                }
            } else {//网络没有请求过来数据
                // Failures come back keyed by their message text, so the first entry's key is
                // shown; with an empty map the Toast reads just "！".
                String errorMsg = "";
                Set<Map.Entry<String, String>> entrySet = resultMap.entrySet();
                if (entrySet.iterator().hasNext()) {
                    Map.Entry<String, String> string = entrySet.iterator().next();
                    errorMsg = string.getKey();
                }
                Toast.makeText(PhoneManagerActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the member id and the verified number to bindMemberMobile; it is built from the unbind
     * task's pattern, with the same success check and error-message rules.
     */
    class BindMobileAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
        private String m_id;
        private String mobile;

        public BindMobileAsyncTask(String m_id, String mobile) {
            this.m_id = m_id;
            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, String> doInBackground(Void... voids) {
            Log.i(TAG, "绑定手机：");
            DataService dataService = new DataServiceImpl();
            Map<String, String> resultMap = new HashMap<String, String>();
            try {
                resultMap = dataService.bindMemberMobile(m_id, mobile);
            } catch (Exception e) {
                Log.e(TAG, "dataService.bindMemberMobile(mobile)：" + e.getMessage());
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, String> resultMap) {
            super.onPostExecute(resultMap);
            if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
                if (resultMap.get("SUCCESS").contains("true")) {
                    // The stored number is the untrimmed text that matched msgPhone, and it
                    // becomes the member's cached mobile for the rest of the app.
                    Constants.member_info.setM_mobile(mobile);
                    final BindPhoneDialog dialog = new BindPhoneDialog(PhoneManagerActivity.this, "绑定手机成功", "确定");
                    dialog.setClicklistener(new BindPhoneDialog.ClickListenerInterface() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            PhoneManagerActivity.this.finish();
                        }
                    });
                    dialog.show();
                }
            } else {//网络没有请求过来数据
                String errorMsg = "";
                Set<Map.Entry<String, String>> entrySet = resultMap.entrySet();
                if (entrySet.iterator().hasNext()) {
                    Map.Entry<String, String> string = entrySet.iterator().next();
                    errorMsg = string.getKey();
                }
                Toast.makeText(PhoneManagerActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 重新发送验证码倒计时类
     */
    public class CountDownThread implements Runnable {

        @Override
        public void run() {
            try {
                // recLen is changed only by the handler, so this loop ends after the handler's
                // tick brings it to 0; a failed sleep or send is printed and the loop keeps going.
                while (recLen > 0) {
                    try {
                        Thread.sleep(1000);
                        Message message = new Message();
                        message.what = 2101;
                        handler.sendMessage(message);// send message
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

    //获取验证码
    class QueryMobileCodeAsyncTask extends AsyncTask<Void, Void, Map<String, Member>> {

        /**
         * The number that passed CheckMobileAsyncTask; the server returns its own copy as
         * mv_mobile, and that copy is what gets stored.
         */
        private String mobile;

        public QueryMobileCodeAsyncTask(String mobile) {
            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Member> doInBackground(Void... voids) {
            // Runs on a worker thread; a service exception leaves an empty map, so the user only
            // sees the "！" Toast.
            Log.i(TAG, "获取验证码：");
            DataService dataService = new DataServiceImpl();
            Map<String, Member> resultMap = new HashMap<String, Member>();
            try {
                resultMap = dataService.getMobileVerify(mobile);
            } catch (Exception e) {
                Log.e(TAG, "dataService.getMobileVerify(mobile)：" + e.getMessage());
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, Member> resultMap) {
            super.onPostExecute(resultMap);
            // The "SUCCESS" entry holds a Member, and not a string, so success is judged by that
            // object's fields.
            if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
                Member member = resultMap.get("SUCCESS");
                // All three values must be present; a SUCCESS entry that lacks the phone or the
                // code leaves the fields unchanged and starts no countdown.
                if (GyUtils.isNotEmpty(member) && GyUtils.isNotEmpty(member.getMv_mobile()) && GyUtils.isNotEmpty(member.getMv_verify_code())) {
                    Toast.makeText(PhoneManagerActivity.this, "短信发送成功，请稍等", Toast.LENGTH_SHORT).show();
                    // Shows the hint text under the form; it stays visible for the life of this
                    // activity.
                    phone_manager_tishi.setVisibility(View.VISIBLE);
                    // These two values are what the bind button checks against, and a later
                    // successful request overwrites them.
                    msgPhone = member.getMv_mobile();
                    msgCode = member.getMv_verify_code();
                    //向handler发送开始倒计时
                    Message message = new Message();
                    // The countdown is started through the handler, in line with the rule that
                    // recLen and the button are changed only on the handler's thread.
                    message.what = 2103;
                    handler.sendMessage(message);
                }
            } else {//网络没有请求过来数据
                String errorMsg = "";
                Set<Map.Entry<String, Member>> entrySet = resultMap.entrySet();
                if (entrySet.iterator().hasNext()) {
                    Map.Entry<String, Member> string = entrySet.iterator().next();
                    errorMsg = string.getKey();
                }
                Toast.makeText(PhoneManagerActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 网络请求：检验手机
    class CheckMobileAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

        /**
         * The trimmed 11-character number from the code button; it is passed unchanged to the code
         * request.
         */
        private String mobile;

        public CheckMobileAsyncTask(String mobile) {
            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, String> doInBackground(Void... voids) {
            Log.i(TAG, "校验手机号码：");
            DataService dataService = new DataServiceImpl();
            Map<String, String> resultMap = new HashMap<String, String>();
            try {
                // Calls the check with the "register" purpose, so whether this number is accepted
                // is decided by the server's rule for that purpose.
                resultMap = dataService.checkMobile(mobile, "register");
            } catch (Exception e) {
                Log.e(TAG, "dataService.checkMobile(mobile)：" + e.getMessage());
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, String> resultMap) {
            super.onPostExecute(resultMap);
            if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
                String resultStr = resultMap.get("SUCCESS");
                // Only the exact string "true" moves on to sending a code; any other SUCCESS value
                // ends the flow with no message.
                if ("true".equals(resultStr)) {
                    // Starts the code request directly, without the connectivity check done by
                    // LoadQueryMobileCodeAsyncTask, because the check request has just come back.
                    new QueryMobileCodeAsyncTask(mobile).execute();
                }
            } else {//网络没有请求过来数据
                // Same error rule as the other tasks: the first key in the returned map is shown
                // as the message, followed by "！".
                String errorMsg = "";
                Set<Map.Entry<String, String>> entrySet = resultMap.entrySet();
                if (entrySet.iterator().hasNext()) {
                    Map.Entry<String, String> string = entrySet.iterator().next();
                    errorMsg = string.getKey();
                }
                Toast.makeText(PhoneManagerActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
            }
        }
    }




}
