/*
 * Collects a new password twice, checks it on the UI thread, then submits it with the account name
 * from the "mail" extra through a background task. A successful response opens
 * ResetPasswordSucceedActivity with the mail and the new password as extras and closes this
 * screen. Any other response shows the first key of the result map as a toast. The task starts
 * only after every field check passes and the application reports a connection.
 */
package cn.com.britevel.vicrc.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 重设密码
 */
public class ResetPasswordActivity extends Activity implements View.OnClickListener {

    private final String TAG = "ResetPasswordActivity";
    
    private ImageView register_back ;
    private EditText password1;
    private EditText password2;
    private Button reset_password_commit;
    private String mail;
    private boolean resetIsSucceed = false;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);
        
        initUI();
    }
    
    private void initUI(){
        password1 = (EditText) findViewById(R.id.password1);
        password2 = (EditText) findViewById(R.id.password2);
        reset_password_commit = (Button) findViewById(R.id.reset_password_commit);
        reset_password_commit.setOnClickListener(this);
        
        register_back = (ImageView) findViewById(R.id.register_back);
        register_back.setOnClickListener(this);
        
        // The account name comes only from the launching intent; if the extra is absent, mail
        // stays null and is passed on as is.
        mail = getIntent().getStringExtra("mail");
        
    }
    
    @Override
    public void onClick(View v) {
        
        switch(v.getId()){
        case R.id.register_back:
            finish();
            break;
        case R.id.reset_password_commit:
            // Both inputs are trimmed before any check, so " abc12345 " is treated as the
            // 8-character "abc12345".
            String password01 = password1.getText().toString().trim();
            String password02 = password2.getText().toString().trim();            
            // Checks run in a fixed order and stop at the first failure with a single toast:
            // empty, length, characters, empty confirmation, then equality.
            if(TextUtils.isEmpty(password01)){
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                break;
            }else{
                // Length is counted after trimming and must be 8 to 16 inclusive, so 7 or 17
                // characters are rejected.
                if(password01.length()<8||password01.length()>16){
                    Toast.makeText(this, "密码长度应该在8到16位！", Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    // Only ASCII letters and digits match, so "abc_1234" passes the length check
                    // but fails here.
                    if (!password01.matches("^[A-Za-z0-9]+$")) {
                        Toast.makeText(this, "密码只能输入字母和数字！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
            if(TextUtils.isEmpty(password02)){
                Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
                break;
            }
            // Only the first field is checked for length and characters; the confirmation must
            // equal it, so it meets the same rules.
            if(!password01.equals(password02)){
                Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                break;
            }
            
            //密码核查逻辑
            LoadCheckResetAsyncTask(mail,password01,password02);
            
            break;
        }
    }
    
    
    private void LoadCheckResetAsyncTask(String m_name,String m_password,String m_password_confirm){
        if(MainApplication.thisApplication.isConnected()){
            new ResetPasswordAsyncTask(m_name,m_password,m_password_confirm).execute();
        }else{
            Toast.makeText(ResetPasswordActivity.this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 异步线程
     */
    class ResetPasswordAsyncTask extends AsyncTask<Void, Void, Map<String,String>> {

        private String m_name;
        private String m_password;
        private String m_password_confirm;
        public ResetPasswordAsyncTask(String m_name,String m_password,String m_password_confirm) {
            this.m_name = m_name;
            this.m_password = m_password;
            this.m_password_confirm = m_password_confirm;
            resetIsSucceed = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String,String> doInBackground(Void... params) {

            // A new service object is made on every run. Any exception is logged and leaves the
            // empty map, which onPostExecute treats as a failure.
            DataService dataService = new DataServiceImpl();
            Map<String, String> resultMap = new HashMap<String, String>();
            try {
                resultMap = dataService.resetPassword(m_name, m_password,m_password_confirm);
            } catch (Exception e) {
                Log.e(TAG, "dataService.checkMail(mail)：" + e.getMessage());
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String,String> resultMap) {
            super.onPostExecute(resultMap);
            String s ="";
            // Success needs a SUCCESS key with a non-empty value; that value goes into s, but s is
            // shown only on the failure path.
            if ((resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS")))) {
                s = resultMap.get("SUCCESS");
                Log.d(TAG, "重新设置密码成功");
                resetIsSucceed = true;
                
                // The new password is forwarded so the next screen can log in without asking
                // again, and finish keeps this screen off the back stack.
                Intent intent = new Intent(ResetPasswordActivity.this, ResetPasswordSucceedActivity.class);
                intent.putExtra( "mail", mail);
                intent.putExtra( "password", m_password);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
            }else {
                resetIsSucceed = false;
                // On failure the first key the map yields becomes the message, so an error text
                // used as the key is shown with "！" appended. An empty map leaves s as "" and
                // shows just "！".
                for (Iterator<Map.Entry<String, String>> iter = resultMap.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry<String, String> entry = iter.next();
                    s = entry.getKey();
                    break;
                }
                Toast.makeText(ResetPasswordActivity.this, s+ "！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
