/*
 * Fragment that renders a product's description as HTML. initUI takes
 * Constants.goodsInfo.getG_desc(), turns five escaped HTML entities back into characters and loads
 * the result into a WebView placed inside a ScrollView. A button scrolls that ScrollView to the
 * top, and MyWebviewClient keeps tapped links from navigating away. Any exception during setup is
 * logged, and the view is returned as far as it was built.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ScrollView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

/**
 * 商品  图文信息
 */
public class GriphicActivity extends Fragment {
	private final String TAG = this.getClass().getSimpleName();
	
	private View mView ;
	
	private WebView webview ;//网页上下
	private Button btn_toTop ;//回到顶部按钮
	private ScrollView ScrollView_web ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.item_pagedetai_graphic, container, false) ;
		
		this.initUI() ;
		this.initData() ;
		
		return mView ;
	}
	
	private void initData() {

	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initUI(){
try {
			
			ScrollView_web = (ScrollView) mView.findViewById(R.id.ScrollView_web) ;
			btn_toTop = (Button) mView.findViewById(R.id.btn_toTop) ;
			
			btn_toTop.setOnClickListener(new View.OnClickListener() {// 回滚到 顶部
				@Override
				public void onClick(View arg0) {
					
					 // The scroll is queued twice on the view's message queue, so it runs on a
					 // later pass of the UI thread rather than inside the click handler.
					 ScrollView_web.post(new Runnable() {
						public void run() {
							ScrollView_web.post(new Runnable() {
			                    public void run() {
			                    	ScrollView_web.fullScroll(ScrollView.FOCUS_UP);
			                    }
							});
			            }
					});
				}
			});
			
			webview = (WebView) mView.findViewById(R.id.graphic_webview) ;
			webview.getSettings().setJavaScriptEnabled(true);// 支持javascript
			WebSettings settings = webview.getSettings();
			// Wide viewport with overview mode lays the page out at its own width and then zooms
			// out to fit the screen.
			settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
			settings.setLoadWithOverviewMode(true);
			
			/**
			 * 还原转义后的 HTML 并显示 图文
			 */
			if (GyUtils.isNotEmpty(Constants.goodsInfo.getG_desc())) {
				String graphicUrl = Constants.goodsInfo.getG_desc();
				Log.d("GRAPHIC_DEBUG", "网页地址：" + graphicUrl) ;
				// Only these five entities are decoded here; any other entity stays in the string
				// as written.
				graphicUrl = graphicUrl.replace("&lt;", "<") ;
				graphicUrl = graphicUrl.replace("&gt;", ">") ;
				// Each replace runs in turn over the string, so any "&lt;" produced by the "&amp;"
				// step stays as written.
				graphicUrl = graphicUrl.replace("&amp;", "&") ;
				graphicUrl = graphicUrl.replace("&quot;", "\"") ;
				graphicUrl = graphicUrl.replace("&copy;", "©") ;
				webview.loadDataWithBaseURL("",graphicUrl,"text/html","utf-8","");
			}
			
			webview.setWebViewClient(new MyWebviewClient());
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage()) ;
		}
	}
	 /**
	  * Returning true for every URL tells the WebView the link was handled, so it neither loads
	  * the page nor hands it to another app.
	  */
	 class MyWebviewClient extends WebViewClient {  
		    @Override  
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		        // 拦截网页中的超链接，不跳转  
		        return true ;  
		    }  
		}
}
