/*
 * Shows the forgot-password flow as a server web page inside a WebView. The page path arrives in
 * the "urlType" intent extra, and AbstractNetWorkConner.toServerUrl turns it into an address. The
 * page loads only when the app reports a connection, under a progress dialog that
 * ProgressWebChromeClient closes at 100 percent. Links stay inside the WebView, and back steps
 * through page history before returning to ProLoginActivity. The page can also return to login
 * through the "android" JavaScript object, and page and lifecycle events go to Umeng analytics.
 */
package cn.com.britevel.vicrc.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.conn.AbstractNetWorkConner;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.util.CustomProgress;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    private WebView webview;
    private CustomProgress progressDialog;
    private ImageView returnImage,closeImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        InitUI();
    }

    private void InitUI() {
        webview = (WebView) findViewById(R.id.forget_password_webview);
        returnImage = (ImageView) findViewById(R.id.forget_password_return);
        closeImage = (ImageView) findViewById(R.id.forget_password_close);
        returnImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        // Whatever the caller puts under "urlType" decides which page loads.
        String url = getIntent().getStringExtra("urlType");
        webview.getSettings().setJavaScriptEnabled(true);//打开JavaScript支持
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Appending to the default agent string keeps the stock value and adds a marker that the
        // page can test for.
        String user_agent = webview.getSettings().getUserAgentString()+"_ISCRCAPP";
        webview.getSettings().setUserAgentString(user_agent);
        webview.setOnKeyListener(new WebOnclickListener());
        webview.setWebViewClient(new HelloWebViewClient());
        webview.setWebChromeClient(new ProgressWebChromeClient());// 设置Web视图
        new MobclickAgentJSInterface(ForgetPasswordActivity.this, webview, new ProgressWebChromeClient());
        // Exposed to the page as the global "android"; on current platforms only methods marked
        // @JavascriptInterface can be called from script.
        webview.addJavascriptInterface(new JavaScripdtObject(), "android");
        if(MainApplication.thisApplication.isConnected()){
            progressDialog = new CustomProgress(ForgetPasswordActivity.this);
            // The dialog exists only on this connected path; when offline, progressDialog stays
            // null.
            progressDialog = CustomProgress.show(ForgetPasswordActivity.this, "加载中...", true, null);
            webview.loadUrl(AbstractNetWorkConner.toServerUrl(url));
        }else{
            Toast.makeText(ForgetPasswordActivity.this,"很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password_return:
                // The return button walks back through page history first, and opens login only
                // when there is no history left.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    Intent intentLoginActivity = new Intent(ForgetPasswordActivity.this, ProLoginActivity.class);
                    startActivity(intentLoginActivity);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    ForgetPasswordActivity.this.finish();
                }
                break;
            case R.id.forget_password_close:
                // Unlike return, close goes straight to login whatever history the WebView holds.
                Intent intentLoginActivity = new Intent(ForgetPasswordActivity.this, ProLoginActivity.class);
                startActivity(intentLoginActivity);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                ForgetPasswordActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Web视图
     *
     */
    class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                view.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true after loading the URL here keeps every link inside this WebView
            // rather than handing it to another app.
            return true;
        }
    }


    class ProgressWebChromeClient extends WebChromeClient {//加载完成后关闭进度框
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                if (newProgress == 100) {
                    // Also fires for later pages reached by links, so dismiss may run more than
                    // once; the catch absorbs any failure.
                    progressDialog.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // 监听返回按钮
    class WebOnclickListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            try {
                // Acting only on ACTION_DOWN keeps the matching up event from stepping back a
                // second time. With no history, it returns false so the activity's normal back
                // handling runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
                    webview.goBack();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public class JavaScripdtObject {
        /**
         * html点击事件传递参数
         * @param type (returnToLogin 时返回登录界面)
         * @param id 自己定义
         */
        @JavascriptInterface
        public void runAndroidMethod(String type,String id){
            try {
                // Any other type is ignored, and id is never read. A null type throws inside the
                // try and is only printed. Unlike the buttons, this path does not finish the
                // activity.
                if(type.equals("returnToLogin")){
                    Intent intent = new Intent(ForgetPasswordActivity.this, ProLoginActivity.class);
                    ForgetPasswordActivity.this.startActivity(intent);
                    ForgetPasswordActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume, so each visit is recorded as one
        // bracketed page view under TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
