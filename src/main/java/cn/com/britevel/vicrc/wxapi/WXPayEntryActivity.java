/*
 * Receives the WeChat Pay result and turns it into a PayResultActivity launch whose "state" extra
 * is "2", "1" or "3". A nonzero result of -1 or -2 gives state "3" at once. A result of 0 starts
 * WxPayCallBackAsyncTask, which asks the backend about the order named by the static trade number
 * and chooses the state from the returned orderStatus. The trade number and price are static and
 * must be set through the two setters before the payment response arrives. onResume finishes the
 * activity, so the background task runs on after the screen has closed and launches the result
 * screen when it ends.
 */
package cn.com.britevel.vicrc.wxapi;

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

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 微信手机客户端类方式示例
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private static final String TAG = "WXPayEntryActivity";
    /**
     * Shared by every instance and read only when a response comes back; it keeps its last value
     * until the setter is called again.
     */
    private static String out_trade_no;
    private static String tradePrice;
    /**
     * Passed to the backend as the last argument of weiXinPayCallBack.
     */
    private String app_type = "EHOME";
    
    public static void setOut_trade_no(String out_trade_no) {
		WXPayEntryActivity.out_trade_no = out_trade_no;
	}
    
    public static void setTradePrice(String tradePrice) {
		WXPayEntryActivity.tradePrice = tradePrice;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        //注册appId
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        //注意：			
	    //第三方开发者如果使用透明界面来实现WXEntryActivity，需要判断handleIntent的返回值，
	    //如果返回值为false，则说明入参不合法未被SDK处理，应finish当前透明界面，
		//避免外部通过传递非法参数的Intent导致停留在透明界面，引起用户的疑惑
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
    	
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        
        Intent intent = new Intent(this, PayResultActivity.class);
        // Responses of any other type are ignored here; the screen still closes through onResume.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
        	
    		// A client-side success does not show a result; the state comes from the order status
    		// the backend returns.
    		if (resp.errCode == 0) {
    			this.loadWXPayCallBackAsyncTask(out_trade_no);
			} else if(resp.errCode == -1 || resp.errCode == -2){
    			intent.putExtra("state", "3");
    			startActivity(intent);
    			MainApplication.exitSystem(false, false);
    			this.finish();
				return;
			}
		}
    }
    
	private void loadWXPayCallBackAsyncTask(String out_trade_no) {
		// When offline only a toast appears and no result screen is launched.
		if (MainApplication.thisApplication.isConnected()) {
			new WxPayCallBackAsyncTask(out_trade_no).execute();
		}else {
			Toast.makeText(this, R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 微信支付回调后台任务
	 * 
	 */
	class WxPayCallBackAsyncTask extends AsyncTask<Void, Void, Map<String, String>>{
		
		/**
		 * Captured when the task is built, so later calls to setOut_trade_no do not change this
		 * request.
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
			DataService ds = new DataServiceImpl();
			Map<String, String> resultMap = new HashMap<String, String>();
			try {
				// With no member info the map stays empty; onPostExecute then takes the else
				// branch and shows a toast of just "！".
				if (GyUtils.isNotEmpty(Constants.member_info)) {
					
					if ("FORUNION".equals("")) {
						app_type = "E7BEST";
					}
					
					resultMap = ds.weiXinPayCallBack(Constants.member_info.getM_id(),out_trade_no,app_type);
				}
			} catch (Exception e) {
				Log.e(TAG, "weiXinPayCallBack failed", e);
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);
			
			// The SUCCESS value is parsed as JSON; for example an orderStatus of "success" gives
			// state "2", "onway" gives "1", and anything else gives "3". Because "success" is
			// tested first, a status containing both words gets "2".
			if(resultMap.containsKey("SUCCESS")){
				String msg = resultMap.get("SUCCESS");
				System.out.println(msg);
				try {
					Intent intent = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
					// Bad JSON or a missing orderStatus key throws; the catch only logs it, so no
					// result screen opens.
					JSONObject jsonObject = new JSONObject(msg);
					String status = jsonObject.getString("orderStatus");
					if (status.contains("success")) {
						intent.putExtra("tradePrice", tradePrice);
						intent.putExtra("state", "2");
						startActivity(intent);
						MainApplication.exitSystem(false, false);
						WXPayEntryActivity.this.finish();;
					} else if(status.contains("onway")){
						intent.putExtra("tradePrice", tradePrice);
						intent.putExtra("state", "1");
						startActivity(intent);
						MainApplication.exitSystem(false, false);
						WXPayEntryActivity.this.finish();;
					} else {
		    			intent.putExtra("state", "3");
		    			startActivity(intent);
		    			MainApplication.exitSystem(false, false);
		    			WXPayEntryActivity.this.finish();
					}
				} catch (Exception e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
				}
			}else{
				// The first key of the map is used as the message, so a map {"X": ...} gives the
				// toast "X！"; with several keys, which one comes first depends on HashMap order.
				String errsMsg = "";
				Set<Map.Entry<String, String>> s = resultMap.entrySet();  
				Iterator<Map.Entry<String, String>> it = s.iterator();  
				if(it.hasNext()){
				    Map.Entry<String, String> entry = it.next();
				    errsMsg = entry.getKey();
				}
				Toast.makeText(WXPayEntryActivity.this, errsMsg + "！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
    @Override
    public void finish(){
        super.finish();
        // Applies the slide animation on every close, including the one from onResume and those
        // after payment.
        this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Closes the screen on every resume, so it never stays visible; pending work in
    	// WxPayCallBackAsyncTask still finishes and can start PayResultActivity.
    	finish();
    	
    }
}
