/*
 * Receives the callback WeChat sends after a share, shows a toast for success, cancel or denied
 * authorization, and then closes. onCreate and onNewIntent both pass the launching intent to the
 * IWXAPI, which calls back onResp. When a successful response carries the transaction tag
 * "shareForCoupon", getMessageTask asks DataService on a background thread to add the share coupon
 * for the current member. The activity is finished right after the intent is handed off, so it
 * lives only long enough to take the callback.
 */
package cn.com.britevel.e7best.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.home.Status;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";
	private IWXAPI api;
	/**
	 * Static, so all instances share one QQ instance, and every onCreate replaces it.
	 */
	private static Tencent mTencent; /** qq实例 */
	private static final String APP_ID_WX = "YOUR_WX_APP_ID";// 微信
	private static final String APP_ID_QQ = "YOUR_QQ_APP_ID";// QQ

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_bottom);
		// The application context is passed rather than this activity, so the static field does
		// not keep a finished activity alive.
		mTencent = Tencent.createInstance(APP_ID_QQ, this.getApplicationContext());

		api = WXAPIFactory.createWXAPI(this, APP_ID_WX, false);
		// The app is registered before handleIntent, so the API is set up when it dispatches the
		// response.
		api.registerApp(APP_ID_WX);
		// Dispatches the intent to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
		
		finish();
	}

	/**
	 * Activity.onTouchEvent only sees touches that no view consumed, so a tap on an empty area
	 * closes the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "resp.errCode:" + resp.errCode + ",resp.errStr:"
				+ resp.errStr + "<>type" + resp.getType() + "<>trans:"
				+ resp.transaction);
		// Error codes other than the three listed show no toast but still reach finish below.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:// 分享成功
			Log.d(TAG, "----分享成功----");
			Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT)
					.show();
			// The coupon is requested only when the sharing side set this exact transaction
			// string; a null transaction simply fails the equals check.
			if ("shareForCoupon".equals(resp.transaction)) {
				new getMessageTask().execute();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消
			Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT)
					.show();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝授权
			Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT)
					.show();
			break;
		}
		finish();
	}

	class getMessageTask extends AsyncTask<Void, Void, Status> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected cn.com.britevel.vicrc.model.home.Status doInBackground(Void... params) {
			cn.com.britevel.vicrc.model.home.Status result = null;
			Log.i(TAG, "初始化：");
			DataService dataService = new DataServiceImpl();
			Map<String, cn.com.britevel.vicrc.model.home.Status> resultMap = new HashMap<String, cn.com.britevel.vicrc.model.home.Status>();
			try {
				// Any exception here, including one from a missing member_info, is caught below
				// and leaves result null.
				resultMap = dataService.addShareCoupon(
						Constants.member_info.getM_id(), "1");
				if (GyUtils.isNotEmpty(resultMap)
						&& resultMap.containsKey("SUCCESS")) {
					result = resultMap.get("SUCCESS");
					String resultStr = result.getStatus();
					Log.d("分享结果", resultStr);
				}
			} catch (Exception e) {
				Log.e(TAG, "初始化线程()：" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(cn.com.britevel.vicrc.model.home.Status result) {
			super.onPostExecute(result);
		}
	}

}
