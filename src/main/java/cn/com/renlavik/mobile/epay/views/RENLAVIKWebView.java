/*
 * WebView for the payment gateway. Each constructor applies fixed settings: no cache, JavaScript
 * and DOM storage on, software layer, transparent background and a default chrome client.
 * postPayData sends order parameters as a UTF-8 POST body to the production gateway or, with
 * isDebug, the debug gateway. pingServer opens a connection to the same gateway and closes it. The
 * pay listener is held here so the web view client and the JavaScript bridge can report results
 * through it.
 */
package cn.com.renlavik.mobile.epay.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.renlavik.mobile.epay.PayListener;
import cn.com.renlavik.mobile.epay.https.HttpsURLConnectionUtil;
import cn.com.renlavik.mobile.epay.models.PayData;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.net.ssl.HttpsURLConnection;

public final class RENLAVIKWebView extends WebView {

	private static final boolean hwLayerSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;// API 11 及以上才支持 setLayerType

	public RENLAVIKWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initSettings();
	}

	public RENLAVIKWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initSettings();
	}

	public static void pingServer(final boolean isDebug){
		
        String urlStr = "https://payment.example/gateway/pay.do";
        if(isDebug){
        	urlStr = "https://203.0.113.10:444/gateway/pay.do";
        }
        
        if (urlStr.startsWith("https")) {
            HttpsURLConnectionUtil httpsConnectionUtil = new HttpsURLConnectionUtil();
            // Opens the connection only; the response body is never read, and any IOException is
            // printed and swallowed.
            HttpsURLConnection httpsUrl = httpsConnectionUtil.getHttpsConnection(urlStr);
            InputStream in = null;
            try {
                in = httpsUrl.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        
	}
	
	private final void initSettings() {
		// LOAD_NO_CACHE sends every load to the network instead of the WebView cache.
		this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// CookieSyncManager needs createInstance before getInstance can be used.
		CookieSyncManager.createInstance(getContext());
		this.setScrollBarStyle(RENLAVIKWebView.SCROLLBARS_INSIDE_OVERLAY);
		if (hwLayerSupported) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		this.setVerticalScrollBarEnabled(false);

		WebSettings webSettings = this.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setNeedInitialFocus(false);
		// The WebView will not offer to save form passwords.
		webSettings.setSavePassword(false);
		webSettings.setDomStorageEnabled(true);

		this.requestFocus();

		this.setWebChromeClient(new DefaultWebChromeClient());
		// Transparent, so whatever lies behind the view shows where the page paints nothing.
		this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

	}

	/**
	 * @return the payListener
	 */
	public final PayListener getPayListener() {
		return payListener;
	}

	/**
	 * @param payListener
	 *            the payListener to set
	 */
	public final void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}

	private PayListener payListener;

	public final void postPayData(PayData payData,final boolean isDebug) {
		String str = "";
		try {
			// If building or encoding the body throws, the exception is printed and nothing is
			// posted.
			str = payData.toRequestParams();
			byte[] data = str.getBytes("utf-8");
			if (!isDebug) {
				postUrl("https://payment.example/gateway/pay.do", data);
			} else {
				postUrl("https://203.0.113.10:444/gateway/pay.do", data);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
