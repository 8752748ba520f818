/*
 * Shows a confirmation that the password was reset for the account named in the launching intent,
 * and lets the user either close the screen or log in at once with the same credentials. The login
 * button checks connectivity and runs LoginValidate in the background. On a usable member it
 * stores it in Constants.member_info and starts QueryAsyncTask, which loads addresses, cart goods
 * and three activity date records into shared Constants fields and records the credentials through
 * writeOptToSDCard. When loading ends the screen opens GuideActivity or MainActivity and closes
 * itself, so the loading task depends on the member set by the login task first.
 */
package cn.com.britevel.vicrc.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.ActivityDate;
import cn.com.britevel.vicrc.model.center.MemberAddress;
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.model.shoppingCar.ShopInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 重设密码成功
 */
public class ResetPasswordSucceedActivity extends Activity{

    private final String TAG = "ResetSucceedActivity";
    private TextView password_reset_succeed;
    private ImageView register_back;
    private Button register_toLogin;
    private String userName;
    private String userPassword;
    /**
     * Fixed login type sent to memberLogin and also stored as the third field of the saved login
     * history line.
     */
    private String login_type = "B2E";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_succeed);
        initUI();
    }
    
    private void initUI(){
        register_back = (ImageView) findViewById(R.id.register_back);
        password_reset_succeed = (TextView) findViewById(R.id.password_reset_succeed);
        register_toLogin = (Button) findViewById(R.id.register_toLogin);
        
        Intent intent = getIntent();
        // The extras "mail" and "password" are read once here; if an extra is absent the field
        // stays null, and string concatenation then shows "null" in the greeting.
        userName = intent.getStringExtra("mail");
        userPassword = intent.getStringExtra("password");
        
        password_reset_succeed.setText("恭喜您，"+userName+"用户新密码设置成功");
        
        register_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen; nothing is stored and no login is attempted.
                finish();
            }
        });
        register_toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录
                loadLoginValidateTask();
            }
        });
    }
    
    /**
     * 登录的核查逻辑
     */
    private void loadLoginValidateTask() {
        // Without a connection only a toast is shown and no task is started, so the user can tap
        // again later.
        if (MainApplication.thisApplication.isConnected()) {
            new LoginValidate().execute();
        } else {
            Toast.makeText(this, R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
        }
    }
    
    
    /**
     *登录时初始化
     */
    public void initLoginData() {
        // Called from LoginValidate.onPostExecute after Constants.member_info has been set; the
        // same connectivity guard is repeated because time has passed since the first check.
        if (MainApplication.thisApplication.isConnected()) {
            new QueryAsyncTask().execute();
        } else {
            Toast.makeText(this, R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
        }
    }
    
    class QueryAsyncTask extends AsyncTask<Void, Void, Integer> {
        
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected Integer doInBackground(Void... arg0) {
            // Never changed, so onPostExecute receives 0 and navigates regardless of how loading
            // went.
            int result = 0;
            Log.i(TAG, "登录初始化：");
            DataService dataService = new DataServiceImpl();
            Map<String, Integer> resultMap_B = new HashMap<String, Integer>();
            Map<String, Object> resultMapObj_B = new HashMap<String, Object>();
            Map<String, Integer> resultMap_Teacher = new HashMap<String, Integer>();
            Map<String, Activity> resultMap_Activity = new HashMap<String, Activity>();
            MemberAddress mAdress = new MemberAddress();
            try {

                // With no member stored all loading and the history write are skipped, but
                // onPostExecute still navigates away.
                if (GyUtils.isNotEmpty(Constants.member_info)) {
                    // Each service call returns a map keyed by "SUCCESS" on success; any other key
                    // is ignored, so a failed call leaves the existing value on the member or in
                    // Constants unchanged.
                    Map<String, List<MemberAddress>> resultMap = dataService.manageMemberAddress(Constants.member_info.getM_id(), mAdress, "query");
                    if (GyUtils.isNotEmpty(resultMap) && resultMap.containsKey("SUCCESS")) {
                        Constants.member_info.setMemberAddress(resultMap.get("SUCCESS"));
                    }
                    
                    Map<String, List<ShopInfo>> resultMapCarGoodsInfo = dataService.getCarGoodsInfo(Constants.member_info.getM_id());
                    if (GyUtils.isNotEmpty(resultMapCarGoodsInfo) && resultMapCarGoodsInfo.containsKey("SUCCESS")) {
                        Constants.member_info.setCarGoodsInfo(resultMapCarGoodsInfo.get("SUCCESS"));
                    }
                    
                    
                    // Images are initialised only when the shared list is missing or empty, so
                    // repeated logins in one process reuse it.
                    if(GyUtils.isEmpty(Constants.myCenterheadImages) || Constants.myCenterheadImages.size() == 0){
                        Constants.initMyCenterImage();//初始化个人中心图片
                    }
          
                    // The same call is made three times with different type strings, and each
                    // result goes to its own Constants field: campaign_valid_date to activityDate,
                    // register_activity to activityDatePrize, midautumn_activity to
                    // activityDatePayPrize.
                    Map<String, ActivityDate> activityDate = dataService.getActivityDate("0", "0", "campaign_valid_date");
                    if(GyUtils.isNotEmpty(activityDate) && activityDate.containsKey("SUCCESS")){
                        Constants.activityDate = activityDate.get("SUCCESS");
                    }    
                    
                    activityDate = dataService.getActivityDate("0", "0", "register_activity");
                    if(GyUtils.isNotEmpty(activityDate) && activityDate.containsKey("SUCCESS")){
                        Constants.activityDatePrize = activityDate.get("SUCCESS");
                    }    
                    
                    activityDate = dataService.getActivityDate("0", "0", "midautumn_activity");
                    if(GyUtils.isNotEmpty(activityDate) && activityDate.containsKey("SUCCESS")){
                        Constants.activityDatePayPrize = activityDate.get("SUCCESS");
                    }    
                    
                    //登录成功，需保存当前登录信息到本应用私有目录中
                    String userLoginInfo = userName + "@;@" + userPassword + "@;@" + login_type;
                    MainApplication.thisApplication.writeOptToSDCard(userLoginInfo,"loginNameHistory.txt",true);
                    
                 
                }
            } catch (Exception e) {
                // An exception stops the remaining loads, but values stored before it stay in
                // place and navigation still follows.
                Log.e(TAG, "初始化：" + e.getMessage());

            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer orderId) {
            super.onPostExecute(orderId);
            
            // A false flag sends the user to GuideActivity, a true flag to MainActivity.
            if(!Constants.isGuideTransitionPage){
                Intent guideActivity = new Intent(ResetPasswordSucceedActivity.this, GuideActivity.class);
                startActivity(guideActivity);
            }else{
                Intent mainActivity = new Intent(ResetPasswordSucceedActivity.this, MainActivity.class);
                startActivity(mainActivity);
            }
            // Finishing after starting the next screen removes this one from the back stack; the
            // fade transition is applied to that switch.
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
    
    
    class LoginValidate extends AsyncTask<Void, Void, Map<String, Member>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Member> doInBackground(Void... arg0) {

            Log.i(TAG, "登录处理逻辑：");
            DataService dataService = new DataServiceImpl();
            // Starts as an empty map so that if memberLogin throws, onPostExecute still gets a map
            // and takes the failure branch.
            Map<String, Member> resultMap = new HashMap<String, Member>();
            
            try {
                resultMap = dataService.memberLogin(userName, userPassword,login_type,"","","");
            } catch (Exception e) {
                Log.e(TAG, "dataService.memberLogin(userName, userPassword)：" + e.getMessage());
                
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, Member> resultMap) {
            super.onPostExecute(resultMap);
            if (resultMap.containsKey("SUCCESS")) {
                Member member = resultMap.get("SUCCESS");
               
                // A missing member or member id is treated as wrong credentials.
                if (GyUtils.isEmpty(member) || GyUtils.isEmpty(member.getM_id())) {
                    Toast.makeText(ResetPasswordSucceedActivity.this, "请使用正确的手机号/密码登录！", Toast.LENGTH_SHORT).show();
                } else if (GyUtils.isNotEmpty(member.getM_status()) && "0".equals(member.getM_status())) {
                    Toast.makeText(ResetPasswordSucceedActivity.this, "该用户账号已停用，请检查！", Toast.LENGTH_SHORT).show();
                } else {
                    // Stored before initLoginData because QueryAsyncTask reads its id from
                    // Constants.member_info.
                    Constants.member_info = member;
                    initLoginData();
                }
            } else {

                // On failure the key of the first entry is used as the message; for an empty map
                // the toast text stays empty, and with several keys the HashMap order decides
                // which is shown.
                String s = "";
                for (Iterator<Map.Entry<String, Member>> iter = resultMap.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry<String, Member> entry = iter.next();
                    s = entry.getKey();
                    break;
                }
                Toast.makeText(ResetPasswordSucceedActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
