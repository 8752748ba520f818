/*
 * Tencent IUiListener for QQ shares that logs errors and cancellations. When onComplete(Object)
 * fires, it starts getMessageTask to add the share coupon for the current member. The JSONObject
 * overload goes to doComplete instead, which subclasses can override; it only logs and never
 * starts the task.
 */
package cn.com.britevel.vicrc.activity.bottom;

import android.os.AsyncTask;
import android.util.Log;

import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.home.Status;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享接口
 */
public class BaseUiListener implements IUiListener {
	private static final String TAG = "BaseUiListener";

	/**
	 * Not an interface override, so it runs only when called with a JSONObject directly;
	 * onComplete(Object) does not route here.
	 */
	public void onComplete(JSONObject response) {
		doComplete(response);
	}

	protected void doComplete(JSONObject values) {
		Log.d("qq分享", "分享成功--");
	}

	@Override
	public void onError(UiError e) {
		Log.d("qq分享", "分享失败");
	}

	@Override
	public void onCancel() {
		Log.d("qq分享", "分享取消--cancel");
	}

	@Override
	public void onComplete(Object response) {
		Log.d("qq分享", "分享成功==");
		// A new task is created on each completion, because an AsyncTask instance can be executed
		// only once.
		new getMessageTask().execute();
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
