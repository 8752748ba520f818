/*
 * Email password recovery in two steps: the code button validates the typed address and asks the
 * data service, on a background AsyncTask, to mail a code; the next button validates again and
 * submits address plus code for checking. Both tasks return a string map, where a non-empty
 * SUCCESS value means success and otherwise the first key is shown as the error. A sent code makes
 * the handler restart a 60-second countdown that keeps the code button disabled. A passed check
 * opens the reset screen with the address and closes this one.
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
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 找回密码 邮箱验证
 */
public class FindPasswordActivity extends Activity implements View.OnClickListener{

    /** log标签 */
    public static final String TAG = MainActivity.class.getSimpleName();

    /** 标题栏 返回按钮 */
    private ImageView forget_password_back;

    /** 验证码获取按钮  */
    private Button btn_msgCode;
    /** 下一步 */
    private Button register_next ;
    /** 邮箱  */
    private EditText regis_mail;
    /** 验证码 */
    private EditText regis_msgCode;


    private final String MAILCHECK="^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";

    private boolean mailIsTrue = false;

    /**
     * Fixed value "forget", passed as the type argument of both service calls.
     */
    private String method_type = "forget";
    /** 计时器 */
    private int recLen = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.find_back_password);

        MainApplication.activityMap.put("FindPasswordActivity",this);
        initUI();

    }

    private void initUI(){
        // A failure while binding views is only logged, so the fields after the failing step stay
        // null and have no listeners.
        try {
            forget_password_back = (ImageView) findViewById(R.id.forget_password_back);
            forget_password_back.setOnClickListener(this);

            btn_msgCode = (Button) findViewById(R.id.register_btn_msgcode);
            btn_msgCode.setOnClickListener(this);

            register_next = (Button) findViewById(R.id.register_next);
            register_next.setOnClickListener(this);

            regis_mail = (EditText) findViewById(R.id.regis_mail);
            regis_msgCode = (EditText) findViewById(R.id.regis_msgCode);

        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"initUI()："+e.getMessage());
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.forget_password_back:
                finish();
                break;

            case R.id.register_btn_msgcode:
                // Both buttons trim the address and test emptiness before the pattern, so blank
                // input gets the "enter your email" toast rather than the format one.
                String mail_1 = regis_mail.getText().toString().trim();

                if (GyUtils.isEmpty(mail_1)){
                    Toast.makeText(FindPasswordActivity.this,"请输入您的企业邮箱！",Toast.LENGTH_SHORT).show();
                }else if(!mail_1.trim().matches(MAILCHECK)){
                    Toast.makeText(FindPasswordActivity.this,"邮箱格式不正确！",Toast.LENGTH_SHORT).show();
                }else {
                    LoadQueryMobileAsyncTask(mail_1);
                }
                break;

            case R.id.register_next:
                String mail = regis_mail.getText().toString().trim();
                // The code is neither trimmed nor checked here, so an empty code is still sent for
                // checking.
                String msgCode = regis_msgCode.getText().toString();

                if (GyUtils.isEmpty(mail)){
                    Toast.makeText(FindPasswordActivity.this,"请输入您的企业邮箱！",Toast.LENGTH_SHORT).show();

                }else if(!mail.trim().matches(MAILCHECK)){
                    Toast.makeText(FindPasswordActivity.this,"邮箱格式不正确！",Toast.LENGTH_SHORT).show();

                }else{
                    // Runs asynchronously; on success the task itself opens the next screen, so
                    // nothing after this call sees its result.
                    LoadCheckMobileAsyncTask(mail,msgCode);
                    if(!mailIsTrue){

                    }
                }
                break;

            default:
                break;
        }

    }


    /**
     * Created with the activity on the UI thread, so handleMessage runs there and may change the
     * button; the countdown thread only posts messages to it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what){
                    case 2101:
                        /** 处理， 计时 */
                        if (recLen > 0){
                            /** 计时 */
                            recLen--;
                            // Example: a tick at recLen 1 drops it to 0 and shows the zero text,
                            // then the check below re-enables the button and restores the default
                            // label.
                            btn_msgCode.setText(recLen+" 秒后重新获取");
                            /** 计时结束，可重新获取验证码 */
                            if(recLen == 0){
                                /** 开启按钮 */
                                btn_msgCode.setEnabled(true);
                                btn_msgCode.setText(R.string.register_xml_btn_msgcode);
                            }
                        }
                        break;

                    // recLen is set back to 60 before the thread starts, because the thread's loop
                    // would exit at once if it still saw 0 from a finished countdown.
                    case 2103:

                        /** 重置计时器  */
                        recLen = 60;
                        btn_msgCode.setEnabled(false);
                        /** 开启线程*/
                        new Thread(new CountDownThread()).start();

                        break;

                    default:
                        break;
                }

                super.handleMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG,"handler handleMessage()："+e.getMessage());
            }
        }
    };


    /**
     * 计时线程
     */
    public class CountDownThread implements Runnable{

        @Override
        public void run() {
            try {

                // Only the handler decrements recLen, so this loop keeps sleeping a second and
                // posting 2101 until the UI thread has counted to zero. A tick posted just after
                // that is ignored by the handler's recLen > 0 guard.
                while (recLen > 0){
                    try {
                        Thread.sleep(1000);

                        Message message = new Message();
                        message.what = 2101;
                        handler.sendMessage(message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG,"CountDownThread run()："+e.getMessage());
            }
        }
    }

    /**
     *
     * @param mobile  邮箱
     * @param msgcode  验证码
     */
    private void LoadCheckMobileAsyncTask(String mobile,String msgcode) {

        // When offline no task is created and only the timeout toast appears.
        if(MainApplication.thisApplication.isConnected()){
            CheckMailAsyncTask checkMailAsyncTask = new CheckMailAsyncTask(mobile,msgcode);
            checkMailAsyncTask.execute();
        }else{
            Toast.makeText(FindPasswordActivity.this,"很抱歉，当前您的网络请求超时！",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     *
     * @param mail  邮箱
     */
    private void LoadQueryMobileAsyncTask(String mail) {

        if(MainApplication.thisApplication.isConnected()){
            QueryMailCodeAsyncTask queryMailCodeAsyncTask = new QueryMailCodeAsyncTask(mail);
            queryMailCodeAsyncTask.execute();
        }else{
            Toast.makeText(FindPasswordActivity.this,"很抱歉，当前您的网络请求超时！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish(){
        super.finish();
        this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }

    /**
     * Requests a code mail off the UI thread and reports in onPostExecute on the UI thread. A new
     * instance is made per click because an AsyncTask runs only once.
     */
    class QueryMailCodeAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

        /**  接受参数 */
        private  String mail;

        public QueryMailCodeAsyncTask(String mail){
            this.mail = mail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {

            Log.i(TAG, "获取验证码：");
            /** 获取业务层 接口实现类 */
            DataService dataService = new DataServiceImpl();
            /** 返回结果 */
            Map<String, String> resultMap = new HashMap<String, String>();
            // On an exception the empty map above is kept, so onPostExecute finds no SUCCESS key
            // and no entries and shows just "！".
            try {
                resultMap = dataService.getMailVerify(mail,method_type);
            } catch (Exception e) {
                Log.e(TAG, "dataService.getMailVerify(mail)："+e.getMessage());
            }

            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, String> resultMap) {
            super.onPostExecute(resultMap);


            // Success needs the SUCCESS key with a non-empty value; a present but empty value
            // falls to the error branch.
            if(resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))){
                /** 邮件发送成功 */
                String result = resultMap.get("SUCCESS");
                if(GyUtils.isNotEmpty(result)){

                    Toast.makeText(FindPasswordActivity.this,"邮件发送成功，请稍等",Toast.LENGTH_SHORT).show();
                    /** 重置计时器  */
                    Message message = new Message();
                    // Handled as 2103 on the UI thread: resets the count, disables the button and
                    // starts the countdown thread.
                    message.what = 2103;
                    handler.sendMessage(message);

                }
            }else{
                String errorMsg = "";
                // The error text is the key, not the value, of the first entry the iterator
                // yields; with several entries, which key shows depends on the map's iteration
                // order.
                Iterator<Map.Entry<String,String>> it = resultMap.entrySet().iterator();
                if(it.hasNext()){
                    Map.Entry<String,String> entry = it.next();
                    errorMsg = entry.getKey();
                }
                Toast.makeText(FindPasswordActivity.this,errorMsg+"！",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Submits address and code for checking with the same result-map rules as the code request;
     * the constructor clears mailIsTrue each time a check starts.
     */
    class CheckMailAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

        /**  接受参数 */
        private  String mail;
        private String m_code;

        public CheckMailAsyncTask(String mail,String m_code){
            this.mail = mail;
            this.m_code = m_code;
            mailIsTrue = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {

            Log.i(TAG, "校验邮箱：");
            /** 获取业务层 接口实现类 */
            DataService dataService = new DataServiceImpl();
            /** 返回结果 */
            Map<String, String> resultMap = new HashMap<String, String>();
            try {
                // The fourth argument is always an empty string here.
                resultMap = dataService.checkMail(mail,m_code,method_type,"");
            } catch (Exception e) {
                Log.e(TAG, "dataService.checkMail(mail)："+e.getMessage());
            }

            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, String> resultMap) {
            super.onPostExecute(resultMap);


            if(resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))){
                /** 验证成功，跳转到修改密码界面 */

                Intent intent = new Intent(FindPasswordActivity.this,ResetPasswordActivity.class);
                // The address travels to the reset screen under the "mail" key.
                intent.putExtra("mail",mail);
                startActivity(intent);

                Log.d(TAG,"验证成功，跳转到修改密码界面");

                // Goes through the overridden finish, so the slide animation plays, and this
                // screen leaves the back stack so returning from the reset screen skips it.
                FindPasswordActivity.this.finish();
            }else{
                mailIsTrue = false;
                String errorMsg = "";
                Iterator<Map.Entry<String,String>> it = resultMap.entrySet().iterator();
                if(it.hasNext()){
                    Map.Entry<String,String> entry = it.next();
                    errorMsg = entry.getKey();
                }
                // An exception in doInBackground leaves the map empty, so the toast is just "！".
                Toast.makeText(FindPasswordActivity.this,errorMsg+"！",Toast.LENGTH_SHORT).show();
            }

        }
    }
}
