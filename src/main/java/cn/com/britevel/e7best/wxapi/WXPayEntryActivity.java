/*
 * Receives WeChat payment responses and turns them into a PayResultActivity screen with a "state"
 * extra. Callers must set the static out_trade_no and tradePrice through the setters before
 * payment starts, because the response itself supplies neither. A type-5 response with errCode 0
 * confirms the order with the server through WxPayCallBackAsyncTask, and only when the network is
 * connected. That task maps orderStatus to state "2" if it contains "success", "1" if it contains
 * "onway", and "3" otherwise. Every path that opens the result screen also calls
 * MainApplication.exitSystem(false, false) and finishes.
 */
package cn.com.britevel.e7best.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.shoppingCar.PayResultActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;
	
	/**
	 * Sent to weiXinPayCallBack as the app type; it keeps "EHOME" unless the branch below
	 * reassigns it.
	 */
	private String app_type="EHOME";

	/**
	 * Static, so the value set before payment is still there when a new instance of this activity
	 * handles the response.
	 */
	private static String out_trade_no;
	private static String tradePrice;

	public static void setOut_trade_no(String tradeNo) {
		WXPayEntryActivity.out_trade_no = tradeNo;
	}

	public static void setTradePrice(String price) {
		WXPayEntryActivity.tradePrice = price;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		final Intent intent = new Intent(this, PayResultActivity.class);
		// Responses of any other type are ignored here; onResume closes the activity anyway.
		if (resp.getType() == 5) {
			if (resp.errCode == 0) {
				loadWXPayCallBackAsyncTask(out_trade_no);
			} else if (resp.errCode == -1 || resp.errCode == -2) {
				intent.putExtra("state", "3");
				startActivity(intent);
				MainApplication.exitSystem(false, false);
				finish();
			}
		}

	}

	private void loadWXPayCallBackAsyncTask(String out_trade_no) {
		// Without a connection only a toast is shown: the order is not confirmed and no result
		// screen opens.
		boolean isConnected = MainApplication.thisApplication.isConnected();
		if (isConnected)
			new WxPayCallBackAsyncTask(out_trade_no).execute();
		else
			Toast.makeText(this, R.string.network_connect_timeout_hint,
					Toast.LENGTH_SHORT).show();
	}

	/** 微信支付回调 */
	class WxPayCallBackAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
		/**
		 * Copied at construction, so a later setOut_trade_no call does not change the order this
		 * task queries.
		 */
		private String out_trade_no;

		public WxPayCallBackAsyncTask(String out_trade_no) {
			this.out_trade_no = out_trade_no;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Log.i(TAG, "订单回调：");
			DataService dataService = new DataServiceImpl();
			Map<String, String> resultMap = new HashMap<String, String>();
			try {
				// If member_info is empty no request is made, and the empty map from 236 leads
				// onPostExecute to toast just "！".
				if (GyUtils.isNotEmpty(Constants.member_info))
				{
					if("FORUNION".equals(""))
					{
					app_type="E7BEST";
					}
					resultMap = dataService.weiXinPayCallBack(
							Constants.member_info.getM_id(), out_trade_no,app_type);
				}

			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
			}
			// If weiXinPayCallBack throws, the empty map created at 236 is returned.
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);
			// The "SUCCESS" value is a JSON string whose "orderStatus" field decides the state.
			if (resultMap.containsKey("SUCCESS")) {
				String result = resultMap.get("SUCCESS");
				try {
					Intent intent = new Intent(WXPayEntryActivity.this,
							PayResultActivity.class);
					JSONObject jsonObject = new JSONObject(result);
					String orderStatus = jsonObject.getString("orderStatus");
					// contains is used, not equals, so a status that holds both words matches
					// "success" first and maps to state "2".
					if(orderStatus.contains("success")){
						// 支付成功
						intent.putExtra("tradePrice",
								WXPayEntryActivity.tradePrice);
						intent.putExtra("state", "2");
						startActivity(intent);
						MainApplication.exitSystem(false, false);
						finish();
					}else if(orderStatus.contains("onway")){
						// 待付款
						intent.putExtra("tradePrice",
								WXPayEntryActivity.tradePrice);
						intent.putExtra("state", "1");
						startActivity(intent);
						MainApplication.exitSystem(false, false);
						finish();
					}else{
						// 其他状态
						intent.putExtra("state", "3");
						startActivity(intent);
						MainApplication.exitSystem(false, false);
						finish();
					}
				} catch (Exception e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
					// A JSON parse failure is only logged; no result screen opens and the activity
					// is not finished here.
					return;
				}
			} else {
				// On failure the server message is the map key. For example, {"网络错误": ...} toasts
				// "网络错误！". Only the first key from HashMap iteration is used.
				String msg = "";
				Iterator iter = resultMap.entrySet().iterator();
				if (iter.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry entry = (Map.Entry) iter.next();
					msg = (String) entry.getKey();
				}
				Toast.makeText(WXPayEntryActivity.this, msg + "！",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Every close gets the slide animation, including the one triggered from onResume.
	 */
	public void finish() {
		super.finish();
		this.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	
	@Override
	public void onResume()
	{
		// The activity finishes as soon as it is shown. Finishing does not cancel a running
		// WxPayCallBackAsyncTask, which still opens the result screen later.
		super.onResume();
		
		finish();
	}
}
