/*
 * Second registration step: reads the phone number, password, recommend code and register type
 * from the starting Intent, shows or hides the ID-card, gender and birthday blocks by that type,
 * checks the typed profile fields when the register button is pressed, and sends them with the
 * Intent values to DataService.memberRegister on an AsyncTask. Gender is picked with two check
 * images that write into a text field whose option bar opens and closes through the static
 * height-animation helpers. The birthday comes back from MyPickerActivity through
 * onActivityResult. The agreement opens in a dialog whose WebView reloads when pulled down. A
 * success result stores a new-user flag and closes the screen; every other outcome only shows a
 * toast.
 */
package cn.com.britevel.vicrc.activity.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.conn.AbstractNetWorkConner;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.SpTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 注册界面2
 */
public class RegisterIdentifyActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag taken from the runtime class, so every log line of this screen starts with its
     * simple class name.
     */
    private final String TAG = this.getClass().getSimpleName();
    /*<1> 控件属性*/

    private CustomProgress progressDialog;
    // 姓名
    private EditText regis_identfy_name;
    // 身份证号
    private EditText regis_identfy_idcard;
    // 昵称
    private EditText regis_identfy_nickname;
    // 邮箱
    private EditText regis_identfy_mailbox;
    // 性别
    private EditText registerIdentify_sex_edit;
    // 男
    private ImageView registerIdentify_sex_man_gou;
    // 女
    private ImageView registerIdentify_sex_woman_gou;
    // 生日
    private EditText registerIdentify_birthday_edit;
    // 协议
    private TextView registerIdentify_protocol;
    // 协议是否同意状态
    private boolean isSelected = true;
    // 勾
    private ImageView registerIdentify_gou;

    // 注册
    private Button register_rightnow;
    // 登陆
    private Button register_Login;

    /**
     * Agreement dialog, built once in initUI; its WebView and refresh container are looked up
     * again each time the dialog is opened.
     */
    private Dialog dialog_protocol;
    /**
     * Assigned in initWebView after the refresh listener is registered; that listener only reads
     * it when a refresh fires, by which point it is set.
     */
    private WebView webview;
    /**
     * Pull-to-refresh container around the WebView; RefreshWebChromeClient turns its spinner on
     * and off from page progress.
     */
    private SwipeRefreshLayout swipeLayout;

    //身份证
    private LinearLayout registerIdentify_idcard_lay;
    private RelativeLayout registerIdentify_sex_rel;
    private RelativeLayout registerIdentify_birthday_rel;
    //性别
    private LinearLayout register_indentify_sex_lay;

    // 正则表达式：验证email
    private final String MAILCHECK = "^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";

    /* <2> 变量 */

    private String mobile;
    /**
     * Values from the previous screen; nothing here edits them, and they go unchanged into
     * memberRegister.
     */
    private String password;
    private String recommendCode;
    /**
     * Chooses which blocks initData shows and which extra checks onClick runs: "employee" needs
     * the ID card, "friend" needs birthday and gender, and any other value, null included, adds
     * neither check.
     */
    private String registerType;

    /**
     * initUI must run before initData, because initData changes the visibility of layout blocks
     * that initUI looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_identify);

        initUI();
        initData();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // An exception anywhere in this block is only logged, and the statements after the failing
        // one do not run.
        try {
            // This instance is replaced by the dialog that CustomProgress.show returns in
            // MemberRegisterAsyncTask.onPreExecute, and that later one is what gets dismissed.
            progressDialog = new CustomProgress(this);
            // 姓名
            regis_identfy_name = (EditText) findViewById(R.id.regis_identfy_name);
            // 身份证号
            regis_identfy_idcard = (EditText) findViewById(R.id.regis_identfy_idcard);
            // 昵称
            regis_identfy_nickname = (EditText) findViewById(R.id.regis_identfy_nickname);
            // 邮箱
            regis_identfy_mailbox = (EditText) findViewById(R.id.regis_identfy_mailbox);
            //用户身份信息加载类型
            registerIdentify_sex_edit = (EditText) findViewById(R.id.registerIdentify_sex_edit); //性别
            registerIdentify_birthday_edit = (EditText) findViewById(R.id.registerIdentify_birthday_edit);//生日
            //布局
            registerIdentify_idcard_lay = (LinearLayout) findViewById(R.id.registerIdentify_idcard_lay);//身份证块
            registerIdentify_sex_rel = (RelativeLayout) findViewById(R.id.registerIdentify_sex_rel);   //性别块
            registerIdentify_birthday_rel = (RelativeLayout) findViewById(R.id.registerIdentify_birthday_rel);//生日块
            register_indentify_sex_lay = (LinearLayout) findViewById(R.id.register_indentify_sex_lay);
            registerIdentify_sex_man_gou = (ImageView) findViewById(R.id.registerIdentify_sex_man_gou);
            registerIdentify_sex_woman_gou = (ImageView) findViewById(R.id.registerIdentify_sex_woman_gou);

            // 勾
            registerIdentify_gou = (ImageView) findViewById(R.id.registerIdentify_gou);
            // Each tap on the check image flips isSelected and swaps the image; onClick refuses to
            // register while the flag is false.
            registerIdentify_gou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //同意&不同意标记值判断，默认已同意。
                    if (isSelected) {
                        isSelected = false;
                        registerIdentify_gou.setImageResource(R.drawable.gouhei);
                    } else {
                        isSelected = true;
                        registerIdentify_gou.setImageResource(R.drawable.gou);
                    }
                }
            });
            // Built once with no title bar and at full-screen size; a tap outside the dialog
            // closes it.
            dialog_protocol = new Dialog(this);
            dialog_protocol.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
            dialog_protocol.setContentView(R.layout.register_protocol_dialog);
            dialog_protocol.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            dialog_protocol.setCanceledOnTouchOutside(true);
            // 协议
            registerIdentify_protocol = (TextView) findViewById(R.id.registerIdentify_protocol);
            registerIdentify_protocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each opening reruns initWebView, which reloads the agreement page and
                    // installs fresh listeners on the same WebView.
                    dialog_protocol.show();
                    initWebView();
                    // The back text belongs to the dialog layout, so it is looked up on the dialog
                    // rather than the activity; its listener only dismisses, so the WebView is
                    // reused on the next opening.
                    TextView register_esc_dialog_back = (TextView) dialog_protocol.findViewById(R.id.register_esc_dialog_back); //Dialog 关闭
                    register_esc_dialog_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_protocol.dismiss();
                        }
                    });
                }
            });

            //身份证性别按钮事件
            registerIdentify_sex_edit.setOnClickListener(new View.OnClickListener() {
                // The view tag records whether the gender bar is open. It starts unset, so the
                // first tap falls to the last branch and expands the bar, the same as "0".
                @Override
                public void onClick(View v) {
                    //"0=隐藏" ,"1=显示"
                    if ("0".equals(v.getTag())) {
                        animateExpanding(register_indentify_sex_lay);
                        v.setTag("1");
                    } else if ("1".equals(v.getTag())) {
                        animateCollapsing(register_indentify_sex_lay);
                        v.setTag("0");
                    } else {
                        animateExpanding(register_indentify_sex_lay);
                        v.setTag("1");
                    }

                }
            });
            // Man check: it always unticks the woman check first and then toggles. If the field
            // holds "男", a tap clears both checks and empties the field; if it holds "女" or is
            // empty, the tap ticks man and writes "男".
            registerIdentify_sex_man_gou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sexStr = registerIdentify_sex_edit.getText().toString();
                    registerIdentify_sex_woman_gou.setImageResource(R.drawable.gouhei);
                    if (GyUtils.isNotEmpty(sexStr) && "男".equals(sexStr)) {
                        registerIdentify_sex_man_gou.setImageResource(R.drawable.gouhei);
                        registerIdentify_sex_edit.setText("");
                    } else if (GyUtils.isNotEmpty(sexStr) && "女".equals(sexStr)) {
                        registerIdentify_sex_man_gou.setImageResource(R.drawable.gou);
                        registerIdentify_sex_edit.setText("男");
                    } else {
                        registerIdentify_sex_man_gou.setImageResource(R.drawable.gou);
                        registerIdentify_sex_edit.setText("男");
                    }
                }
            });
            // Mirror of the man handler: if the field holds "女", a tap empties it; otherwise the
            // field becomes "女" and only the woman check stays ticked.
            registerIdentify_sex_woman_gou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sexStr = registerIdentify_sex_edit.getText().toString();
                    registerIdentify_sex_man_gou.setImageResource(R.drawable.gouhei);
                    if (GyUtils.isNotEmpty(sexStr) && "女".equals(sexStr)) {
                        registerIdentify_sex_woman_gou.setImageResource(R.drawable.gouhei);
                        registerIdentify_sex_edit.setText("");
                    } else if (GyUtils.isNotEmpty(sexStr) && "男".equals(sexStr)) {
                        registerIdentify_sex_woman_gou.setImageResource(R.drawable.gou);
                        registerIdentify_sex_edit.setText("女");
                    } else {
                        registerIdentify_sex_woman_gou.setImageResource(R.drawable.gou);
                        registerIdentify_sex_edit.setText("女");
                    }
                }
            });

            //生日按钮事件
            registerIdentify_birthday_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 2 is the value onActivityResult matches to take the picked
                    // date.
                    Intent i = new Intent(RegisterIdentifyActivity.this, MyPickerActivity.class);
                    startActivityForResult(i, 2);
                    // A fade replaces the default opening animation for the picker.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            //注册完成
            register_rightnow = (Button) findViewById(R.id.register_rightnow);
            //返回登陆
            register_Login = (Button) findViewById(R.id.register_Login);
            //按钮属性添加
            register_rightnow.setOnClickListener(this);
            // Both buttons go to this activity's own onClick, which switches on the view id.
            register_Login.setOnClickListener(this);


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initUI()：" + e.getMessage());
        }
    }

    /**
     * WebView 初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    public  void initWebView() {
        // Runs every time the agreement dialog opens, so the listeners and clients are set again
        // on the same views each time.
        try {

            swipeLayout = (SwipeRefreshLayout) dialog_protocol.findViewById(R.id.register_swipe_container);
            // Pulling down reloads the agreement page; RefreshWebChromeClient stops the spinner
            // once progress reaches 100.
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // The address goes through AbstractNetWorkConner.toServerUrl before loading,
                    // the same as the first load below.
                    webview.loadUrl(AbstractNetWorkConner.toServerUrl("http://203.0.113.10:21210/Home/User/agreement"));
                }
            });
            // These four colors cycle in the refresh spinner.
            swipeLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
            webview = (WebView) dialog_protocol.findViewById(R.id.register_webview);

            //打开WebView
            webview.getSettings().setJavaScriptEnabled(true);//可用JS
            // Scrollbars are drawn over the page content instead of taking a strip of their own.
            webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//取消滚动条白板
            WebSettings webSettings = webview.getSettings();
            // A wide viewport plus overview mode lays the page out at its declared width and zooms
            // out to fit the dialog.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webview.loadUrl(AbstractNetWorkConner.toServerUrl("http://203.0.113.10:21210/Home/User/agreement"));
            // The key listener walks back through the page history, the web client keeps link
            // loads in this WebView, and the chrome client ties load progress to the spinner.
            webview.setOnKeyListener(new WebOnclickListener());
            webview.setWebViewClient(new HelloWebViewClient());
            webview.setWebChromeClient(new RefreshWebChromeClient());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initWebView()：" + e.getMessage());
        }

    }

    /*WebView 按键事件*/
    class WebOnclickListener implements View.OnKeyListener {
        /**
         * Only key-down of back is consumed, and only when the WebView has history. For example,
         * after following one link, back returns to the agreement page and the method returns
         * true; on the first page it returns false, so the key goes on to default handling.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            try {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (webview.canGoBack()) {
                            webview.goBack();
                            return true;
                        }

                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "WebOnclickListener onKey()：" + e.getMessage());
            }
            return false;
        }
    }

    /*WebView 加载状态*/
    class RefreshWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                // Progress 100 means the page has finished, so the spinner is hidden. Any lower
                // value turns the spinner on if it is off, so a load started from a link shows it
                // too.
                if (newProgress == 100) {
                    swipeLayout.setRefreshing(false);
                } else {
                    if (!swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(true);
                    }
                }
                super.onProgressChanged(view, newProgress);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "RefreshWebChromeClient onProgressChanged()：" + e.getMessage());
            }
        }
    }

    /*WebView 加载处理*/
    class HelloWebViewClient extends WebViewClient {
        /**
         * Loads every requested address in this same WebView and returns true, so the system does
         * not hand the link to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                view.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "HelloWebViewClient shouldOverrideUrlLoading()：" + e.getMessage());
            }

            return true;
        }
    }   /**
     * 初始化传入的默认参数
     */
    private void initData() {

        try {
            // If an extra is absent, getStringExtra gives null; a null registerType matches
            // neither branch below.
            Intent i = getIntent();
            mobile = i.getStringExtra("mobile"); // 用户手机号码
            password = i.getStringExtra("password"); // 密码
            recommendCode = i.getStringExtra("recommendCode"); // 用户推荐码
            registerType = i.getStringExtra("registerType"); // 用户注册类型

            // "employee" shows the ID-card block and hides gender and birthday; "friend" does the
            // reverse. Any other type keeps the visibility set in the layout.
            if ("employee".equals(registerType)) {
                registerIdentify_idcard_lay.setVisibility(View.VISIBLE);
                registerIdentify_sex_rel.setVisibility(View.GONE);
                registerIdentify_birthday_rel.setVisibility(View.GONE);
            } else if ("friend".equals(registerType)) {
                registerIdentify_idcard_lay.setVisibility(View.GONE);
                registerIdentify_sex_rel.setVisibility(View.VISIBLE);
                registerIdentify_birthday_rel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initData()：" + e.getMessage());
        }
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // 注册
                case R.id.register_rightnow:
                    // All six fields are read up front, including those hidden for the current
                    // type, which are sent with whatever text they hold.
                    String m_realname = regis_identfy_name.getText().toString();//姓名
                    String m_card = regis_identfy_idcard.getText().toString();//身份证号
                    String m_nickname = regis_identfy_nickname.getText().toString();//昵称
                    String m_email = regis_identfy_mailbox.getText().toString();//邮箱
                    String m_gender = registerIdentify_sex_edit.getText().toString();//性别
                    String m_birthday = registerIdentify_birthday_edit.getText().toString();//生日

                    // The checks run in a fixed order, and the first failure shows its toast and
                    // breaks out of the switch, so each tap shows at most one message. The order
                    // is: name, then ID card for employee, then birthday and gender for friend,
                    // then email, then the agreement.
                    if (GyUtils.isEmpty(m_realname)) {
                        Toast.makeText(this, "请输入姓名！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Only emptiness is checked here.
                    if (GyUtils.isNotEmpty(registerType) && "employee".equals(registerType)) {
                        if (GyUtils.isEmpty(m_card)) {
                            Toast.makeText(this, "请输入身份证号后4位！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    if (GyUtils.isNotEmpty(registerType) && "friend".equals(registerType)) {
                        if (GyUtils.isEmpty(m_birthday)) {
                            Toast.makeText(this, "请选择生日！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (GyUtils.isEmpty(m_gender)) {
                            Toast.makeText(this, "请选择性别！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // An empty email and a badly formed one get different messages. String.matches
                    // must match the whole address against MAILCHECK.
                    if (GyUtils.isEmpty(m_email)) {
                        Toast.makeText(this, "请输入邮箱！", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (!m_email.matches(MAILCHECK)) {
                        Toast.makeText(this, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // isSelected starts true, so this check passes unless the user has unticked
                    // the agreement.
                    if (!isSelected) {
                        Toast.makeText(this, "请阅读接受服务协议！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Gender is sent as a code: "女" becomes "0" and "男" becomes "1". An employee
                    // with no gender picked sends "2". In every other case the text is sent as it
                    // is.
                    if ("女".equals(m_gender)) {
                        m_gender = "0";
                    } else if ("男".equals(m_gender)) {
                        m_gender = "1";
                    } else if (GyUtils.isNotEmpty(registerType) && "employee".equals(registerType)) {
                        m_gender = "2";
                    }
                    LoadMemberRegisterAsyncTask(m_realname, m_card, m_nickname, m_email, m_gender, m_birthday);
                    break;
                // 返回登陆
                case R.id.register_Login:
                    // The same exit call and finish that follow a successful registration.
                    MainApplication.exitSystem(true, true);
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onClick()：" + e.getMessage());
        }
    }

    /**
     * 加载会员注册信息
     *
     * @param m_realname 姓名
     * @param m_card     身份证号
     * @param m_nickname 昵称
     * @param m_email    邮箱
     * @param m_gender   性别
     * @param m_birthday 生日
     */
    private void LoadMemberRegisterAsyncTask(String m_realname, String m_card, String m_nickname,
                                             String m_email, String m_gender, String m_birthday) {
        // Without a connection, no task starts and only a toast appears, so the progress dialog
        // never opens.
        if (MainApplication.thisApplication.isConnected()) {
            MemberRegisterAsyncTask memberRegisterAsyncTask = new MemberRegisterAsyncTask(m_realname, m_card, m_nickname, m_email, m_gender, m_birthday);
            memberRegisterAsyncTask.execute();
        } else {
            Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 会员注册异步任务
     */
    class MemberRegisterAsyncTask extends AsyncTask<Void, Void, Map<String, Member>> {
        /**
         * Field values captured at click time; they are passed as they are to memberRegister in
         * the background.
         */
        private String m_realname;
        private String m_card;
        private String m_nickname;
        private String m_email;
        private String m_gender;
        private String m_birthday;

        public MemberRegisterAsyncTask(String m_realname, String m_card, String m_nickname, String m_email,
                                       String m_gender, String m_birthday) {
            this.m_realname = m_realname;
            this.m_card = m_card;
            this.m_nickname = m_nickname;
            this.m_email = m_email;
            this.m_gender = m_gender;
            this.m_birthday = m_birthday;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so that onPostExecute dismisses this same dialog.
            progressDialog = CustomProgress.show(RegisterIdentifyActivity.this, "正在注册...", true, null);
        }

        @Override
        protected Map<String, Member> doInBackground(Void... params) {
            Log.i(TAG, "注册：");
            // A new DataServiceImpl is created for each request.
            DataService dataService = new DataServiceImpl();
            // Starts as an empty map, so an exception in memberRegister still returns a non-null
            // map. onPostExecute then finds no SUCCESS key and no entries, and the toast shows
            // only "！".
            Map<String, Member> resultMap = new HashMap<String, Member>();
            try {
                // mobile, password and recommendCode come from the activity's fields; the last
                // three arguments are sent as empty strings.
                resultMap = dataService.memberRegister(mobile, m_realname, m_card, password, m_nickname,
                        m_email, m_gender, recommendCode, m_birthday,"", "","");
            } catch (Exception e) {
                Log.e(TAG, "dataService.memberRegister:" + e.getMessage());
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, Member> resultMap) {
            super.onPostExecute(resultMap);
            progressDialog.dismiss();
            // A result counts as success only when the SUCCESS key maps to a non-empty Member that
            // has a non-empty m_id; a SUCCESS entry without an id shows the failure toast instead.
            if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
                Member member = resultMap.get("SUCCESS");
                // The flag key joins a fixed prefix and the member id, so id "42" writes
                // isNewUser42 = true through SpTools.
                if (GyUtils.isNotEmpty(member) && GyUtils.isNotEmpty(member.getM_id())) {

                    // 新用户第一次登录，需要设置为true
                    SpTools.setBoolean(RegisterIdentifyActivity.this, "isNewUser" + member.getM_id(), true);
                    Toast.makeText(RegisterIdentifyActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
                    // After the flag and the toast, exitSystem(true, true) is called, and then
                    // this activity finishes with the slide transition from finish().
                    MainApplication.exitSystem(true, true);
                    finish();
                } else {
                    Toast.makeText(RegisterIdentifyActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Without SUCCESS, the key of the first entry the iterator yields is itself the
                // message: a map holding only key K shows K followed by "！".
                String errorMsg = "";
                Iterator<Map.Entry<String, Member>> it = resultMap.entrySet().iterator();
                if (it.hasNext()) {
                    Map.Entry<String, Member> entry = it.next();
                    errorMsg = entry.getKey();
                }
                Toast.makeText(RegisterIdentifyActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*性别，生日设置*/
    //选择界面返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only resultCode 1 is handled, so any other result leaves the birthday unchanged. For
        // request 2, the dateStr extra is written as it is into the birthday field, and onClick
        // later sends that text unchanged.
        if (resultCode == 1) {
            switch (requestCode) {
                case 2:  // 选择 生日
                    String dateStr = data.getExtras().getString("dateStr");
                    registerIdentify_birthday_edit.setText(dateStr);

                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 性别选择栏展开动画
    @SuppressLint("NewApi")
    public static void animateExpanding(final View view) {

        // The view is made visible and measured with no size limit to find its natural height. For
        // example, a measured height of 120 px animates the height from 0 to 120 over 200 ms.
        view.setVisibility(View.VISIBLE);
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);

        // The first frame sets the height to 0, so the bar grows from nothing even though it was
        // made visible above. When the animation ends, the height stays fixed at the measured
        // pixel value.
        ValueAnimator mAnimator = createHeightAnimator(view, 0, view.getMeasuredHeight());
        mAnimator.start();
    }

    @SuppressLint("NewApi")
    public static void animateCollapsing(final View view) {

        // Collapsing starts from the view's current laid-out height.
        int origHeight = view.getHeight();

        ValueAnimator mAnimator = createHeightAnimator(view, origHeight, 0);
        // GONE is set only when the animation ends, so the bar leaves the layout after it has
        // shrunk rather than staying as a zero-height view.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        mAnimator.start();
    }

    /**
     * 高度渐变动画
     */
    @SuppressLint("NewApi")
    public static ValueAnimator createHeightAnimator(final View view, int start, int end) {

        // On each frame, the animated int is written into the view's layout params as a pixel
        // height and the params are set again to trigger layout. The caller starts the animator
        // and may add listeners first.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        // 渐变时间
        animator.setDuration(200);
        return animator;
    }


    /**
     * Every finish, whether from the login button or a successful registration, plays the slide
     * transition instead of the default one.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Only calls the framework's restore; this screen saves and restores none of its own fields.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


}
