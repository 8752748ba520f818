/*
 * Handles the WeChat SDK callback for a share: onCreate builds the QQ and WeChat API objects,
 * registers the WeChat app ID, passes the launching intent to the SDK and closes the screen at
 * once. The SDK reports the outcome through onResp, which shows a toast and closes the screen
 * again. Only on ERR_OK does it start getMessageTask, which calls the backend's share-reward
 * method off the main thread and discards the result.
 */
package cn.com.britevel.vicrc.wxapi;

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

/**
 * 微信客户端回调activity示例
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String APP_ID_QQ = "YOUR_QQ_APP_ID";	
	private static final String APP_ID_WX = "YOUR_WX_APP_ID";	
		
	private static final String TAG = "WXEntryActivity";
	
    private IWXAPI api;
    
    
    /**
     * Static, so one instance is shared across every instance of this activity; each onCreate
     * replaces it with a new one.
     */
    private static Tencent mTencent;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.share_bottom);
    	mTencent = Tencent.createInstance(APP_ID_QQ, getApplicationContext());
        api = WXAPIFactory.createWXAPI(this, APP_ID_WX, false);
        //初始化就注册，这样后面就不需要再注册了
        api.registerApp(APP_ID_WX);
        
        //注意：			
	    //第三方开发者如果使用透明界面来实现WXEntryActivity，需要判断handleIntent的返回值，
	    //如果返回值为false，则说明入参不合法未被SDK处理，应finish当前透明界面，
		//避免外部通过传递非法参数的Intent导致停留在透明界面，引起用户的疑惑
		api.handleIntent(getIntent(), this);
		// The screen closes right after the intent is handed over, so it is never left open as a
		// blank page.
		finish();
    }
    
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch closes the screen before the event is passed on.
		finish();
		return super.onTouchEvent(event);
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handed to the SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	
	@Override
	public void onReq(BaseReq req) {
		
	}

	
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "resp.errCode:" + resp.errCode + ",resp.errStr:" + resp.errStr);
		// Both ERR_AUTH_DENIED and ERR_USER_CANCEL show the same failure toast; any other code
		// only reaches the log and the finish below.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_OK:
			Log.d(TAG, "----分享成功----");
			// The task keeps running after the finish below, because an AsyncTask is not tied to
			// the activity's lifetime.
			new getMessageTask().execute();//分享赠送威币
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		finish();
	}
	
	/**
	 * 微信分享赠送威币
	 * 
	 */
	class getMessageTask extends AsyncTask<Void, Void, cn.com.britevel.vicrc.model.home.Status> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected cn.com.britevel.vicrc.model.home.Status doInBackground(Void... params) {
			Log.i(TAG, "初始化：");
			cn.com.britevel.vicrc.model.home.Status status = null;
			DataService ds = new DataServiceImpl();
			Map<String, cn.com.britevel.vicrc.model.home.Status> map = new HashMap<String, cn.com.britevel.vicrc.model.home.Status>();
			try {
				// If member_info is null or the call throws, the catch only logs it and status
				// stays null.
				map = ds.addShareCoupon(Constants.member_info.getM_id(), "1");
				if (GyUtils.isNotEmpty(map) && map.containsKey("SUCCESS")) {
					status =  map.get("SUCCESS");
					Log.d("分享结果", status.getStatus());
				}
			} catch (Exception e) {
				Log.e(TAG, "初始化线程()：" + e.getMessage());
			}
			// Null whenever the call failed or the map had no "SUCCESS" key.
			return status;
		}

		@Override
		protected void onPostExecute(cn.com.britevel.vicrc.model.home.Status s) {
			// The result is not used; nothing is shown to the user from here.
			super.onPostExecute(s);
		}
	}
}
