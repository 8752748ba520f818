/*
 * Full-screen portrait activity that hosts the payment web page. onCreate inflates a layout it
 * finds by name and takes the progress view and the RENLAVIKWebView from fixed child positions. It
 * then gives the web view the static listener, a JavaScript bridge named EpayClientJs and a web
 * view client, and posts the payment data. Progress has two modes: before translateWebLoadingPage
 * it swaps the progress view with the web view, and afterwards it shows or hides a dimmed overlay
 * with a close button.
 */
package cn.com.renlavik.mobile.epay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.renlavik.mobile.epay.models.PayData;
import cn.com.renlavik.mobile.epay.views.RENLAVIKWebView;
import cn.com.renlavik.mobile.epay.views.LzBankWebViewClient;
import cn.com.renlavik.mobile.epay.views.SysClientJsImpl;

public final class RENLAVIKPayActivity extends Activity implements OnClickListener {
	RENLAVIKWebView web;
	
    private ViewGroup rootView;
    private FrameLayout processContainer;
    ViewGroup processView;
    /**
     * Set from outside through setInNativeErrorPage; while true, back finishes the activity
     * instead of calling into the page.
     */
    private boolean inNativeErrorPage = false;
    /**
     * Becomes true only once translateWebLoadingPage has built processContainer, so overlay mode
     * never touches a null container.
     */
    private boolean isWebLoadingPage = false;
    /**
     * Tracked only in overlay mode, so that the back key closes the overlay before anything else.
     */
    private boolean processDialogIsShowing = false;

    public final void dismissProcess() {
        // 8 is View.GONE; in swap mode the web view comes back with 0, View.VISIBLE.
        if (this.isWebLoadingPage) {
            this.processContainer.setVisibility(8);
            this.processDialogIsShowing = false;
        } else {
            this.processView.setVisibility(8);
            this.web.setVisibility(0);
        }
    }

	/**
	 * Static so that CRPay.pay can set it before this activity exists; each launch overwrites it.
	 */
	public static PayListener listener;
    
    @Override
    public final void onBackPressed() {
        // Back closes the activity when the page is hidden behind the progress view or a native
        // error page is shown; otherwise doBack() runs in the page's JavaScript.
        if (this.processDialogIsShowing) {
            dismissProcess();
        } else if (this.web.getVisibility() != 0 || this.inNativeErrorPage) {
            finish();
        } else {
            this.web.loadUrl("javascript:doBack();");
        }
    }

	@Override
	public final void onClick(View v) {
		dismissProcess();
	}

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE, and for orientation it means portrait; the window feature
        // must be requested before setContentView.
        requestWindowFeature(1);
        setRequestedOrientation(1);
        // The layout is looked up by name at runtime, so the host app must ship renlavik_pay_view.
        int layoutId = getResources().getIdentifier("renlavik_pay_view",
                "layout", getPackageName());
        this.rootView = ((ViewGroup) getLayoutInflater().inflate(layoutId,
                null));
        setContentView(this.rootView);

        // The layout's child order is a contract: index 1 must be the progress view group and
        // index 2 the RENLAVIKWebView, or these casts fail.
        this.web = ((RENLAVIKWebView) this.rootView.getChildAt(2));
        this.processView = ((ViewGroup) this.rootView.getChildAt(1));
        Bundle bundle = getIntent().getExtras();
        // Data, listener and bridge are applied only when the extras are not empty.
        if(!bundle.isEmpty()){
        	PayData payData = (PayData)bundle.get(CRPay.DATA_KEY);
        	boolean isTest = bundle.getBoolean(CRPay.ISTEST_KEY);
        	web.setPayListener(listener);
        	SysClientJsImpl sysClientJsImpl = new SysClientJsImpl(web, this);
        	web.addJavascriptInterface(sysClientJsImpl, "EpayClientJs");
        	LzBankWebViewClient webViewClient = new LzBankWebViewClient(this);
        	web.setWebViewClient(webViewClient);
        	web.postPayData(payData, isTest);
        }
        
    }

    public final void setInNativeErrorPage(boolean inNativeErrorPage) {
        this.inNativeErrorPage = inNativeErrorPage;
    }

    public final void showProcess() {
        if (this.isWebLoadingPage) {
            this.processContainer.setVisibility(View.VISIBLE);
            this.processDialogIsShowing = true;
        } else {
            this.processView.setVisibility(View.VISIBLE);
            this.web.setVisibility(View.GONE);
        }
    }

    public final void translateWebLoadingPage() {
        // Layout params are read before removeAllViews so that both views keep their sizes when
        // they are added back.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.processView.getLayoutParams();
        FrameLayout.LayoutParams wlayoutParams = (FrameLayout.LayoutParams) this.web.getLayoutParams();
        this.rootView.removeAllViews();
        this.rootView.addView(this.web, wlayoutParams);
        this.processContainer = new FrameLayout(this);
        this.processContainer.setBackgroundDrawable(new ColorDrawable(-1));
        this.rootView.addView(this.processContainer,
                new ViewGroup.LayoutParams(-1, -1));
        this.processContainer.addView(this.processView, layoutParams);
        Button closeBtn = new Button(this);
        int drawableId = getResources().getIdentifier(
                "renlavik_close_btn_sel", "drawable", getPackageName());
        closeBtn.setBackgroundDrawable(getResources().getDrawable(drawableId));
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(-2, -2);
        // 53 is Gravity.TOP | Gravity.RIGHT (48 | 5), which puts the close button in the top-right
        // corner.
        btnParams.gravity = 53;
        DpConverter dpConverter = new DpConverter(this);
        
        // At density 2 the button is 50 by 50 pixels, with 10-pixel top and right margins.
        btnParams.height = (btnParams.width = dpConverter.dpToPx(25.0F));
        int d = dpConverter.dpToPx(5.0F);
        btnParams.setMargins(0, d, d, 0);
        this.processContainer.addView(closeBtn, btnParams);
        closeBtn.setOnClickListener(this);
        // Alpha 0xaf over black dims the page underneath; the progress view then turns
        // transparent, and its second child, which must be a TextView, turns white (-1).
        this.processContainer.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#af000000")));
        
        this.processView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.processView.setVisibility(View.VISIBLE);
        ((TextView) this.processView.getChildAt(1)).setTextColor(-1);
        // The overlay starts hidden, and from here on showProcess reveals it.
        this.processContainer.setVisibility(View.GONE);
        this.isWebLoadingPage = true;
    }
}
