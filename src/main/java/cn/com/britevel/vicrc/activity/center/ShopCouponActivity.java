/*
 * Shows the signed-in member's coupons in a list inside a fragment. onCreateView inflates the
 * layout and calls initUI, which finds the list view and starts QueryCouponListAsyncTask only when
 * the application reports a connection; otherwise it shows a toast. The task asks DataServiceImpl
 * for coupons in the background and gets a map whose key is "SUCCESS" for data or an error text.
 * onPostExecute then either stores the list and binds an adapter through initData, or toasts the
 * error. Page start and end are reported for analytics in onResume and onPause.
 */
package cn.com.britevel.vicrc.activity.center;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.adapter.MyCouponAdapter;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.Coupon;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCouponActivity extends Fragment {

	private final String TAG = this.getClass().getSimpleName();
	private View mView;
	private CustomProgress progressDialog;
	private ListView myCouponListView;
	/**
	 * Set only from the "SUCCESS" entry of a query result and stays null until then.
	 */
	private List<Coupon> listCoupon ;
	private MyCouponAdapter myCouponAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView must be assigned before initUI runs, because initUI looks up the list view inside
		// it.
		mView  = inflater.inflate(R.layout.center_mycoupon_couponlist, container, false);
		initUI();
		return mView;
		
	}
	public ShopCouponActivity (){
		
	}
	public void initUI(){
		// Setup failures are logged and not rethrown, so onCreateView still returns the inflated
		// view.
		try {
			progressDialog = new CustomProgress(getActivity());
			myCouponListView =(ListView) mView.findViewById(R.id.center_mycoupon_list);
			loadQueryCouponListAsyncTask();
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}
	public void initData(){
		// A null or empty list leaves the list view without an adapter, so the screen shows
		// nothing.
		if(GyUtils.isNotEmpty(listCoupon)){
			myCouponAdapter = new MyCouponAdapter(listCoupon,getActivity());
			myCouponListView.setAdapter(myCouponAdapter);
		}
	}
	// 查询优惠券列表
    private void loadQueryCouponListAsyncTask(){
    	// When offline, no task runs, so no progress dialog appears and the list stays empty.
    	if(MainApplication.thisApplication.isConnected()){
    		new  QueryCouponListAsyncTask().execute();
    	}else{
    		Toast.makeText(getActivity(), "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
    }
	
	class QueryCouponListAsyncTask extends AsyncTask<Void, Void, Map<String, List<Coupon>>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the dialog created in initUI; this is the instance onPostExecute dismisses.
			progressDialog = CustomProgress.show(getActivity(), "加载中...", true, null);
		}
		
		@Override
		protected Map<String, List<Coupon>> doInBackground(Void... arg0) {
			Log.i(TAG, "获取平台优惠券列表：");
			DataService dataService = new DataServiceImpl();
			Map<String, List<Coupon>> resultMap = new HashMap<String, List<Coupon>>();
			try {
				// With no member or member id, the query is skipped and the empty map reaches
				// onPostExecute, where it has no "SUCCESS" key and no entries, so the toast shows
				// only "！".
				if(GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())){
					resultMap = dataService.getCouponList(Constants.member_info.getM_id(),"2","", "0");
				}
				
			} catch (Exception e) {
				// On failure the empty map is returned, which gives the same "！" toast as the
				// no-member case.
				Log.e(TAG, "dataService.getCouponList(Constants.member_info.getM_id(), page, pageSize, 0)："
						+ e.getMessage());
			}
			return resultMap;
		}
		
		@Override
		protected void onPostExecute(Map<String, List<Coupon>> resultMap) {
			super.onPostExecute(resultMap);
			// Dismissed before the activity check so the dialog closes even when the fragment has
			// been detached.
			progressDialog.dismiss();
			// The fragment may be detached while the query runs, and the toast and adapter both
			// need a live context.
			if (getActivity() == null) {
				return;
			}
			if (resultMap.containsKey("SUCCESS")) {
				listCoupon = resultMap.get("SUCCESS");
				initData();
			} else {
				String errorMsg = "";
				// The message is the key of the first entry in HashMap iteration order, which is
				// only well defined when the map holds a single entry.
				for (Map.Entry<String, List<Coupon>> entry : resultMap.entrySet()) {
					errorMsg = entry.getKey();
					break;
				}
				Toast.makeText(getActivity(), errorMsg + "！", Toast.LENGTH_SHORT)
						.show();
			}
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Page tracking is keyed by the class's simple name, matching onPageStart in onResume.
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
}
