/*
 * Fragment that loads the signed-in member's coupons in the background and shows them in a list.
 * onCreateView inflates the layout and calls initUI. initUI finds the list and, when the
 * application reports a connection, starts QueryCouponListAsyncTask. That task's onPostExecute
 * either stores the returned list and calls initData to bind an adapter, or shows a toast built
 * from the error key. initUI is public and can be called again to re-run the query against the
 * same view.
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CashCouponActivity extends Fragment{
	
	private final String TAG = getClass().getSimpleName();
	private View mView;
	
	private CustomProgress progressDialog;
	
	private ListView myCouponListView;
	
	private MyCouponAdapter myCouponAdapter;
	
	/**
	 * Set only from a successful query result; initData reads it, so it must be assigned before
	 * initData runs.
	 */
	private List<Coupon> listCoupon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.center_mycoupon_couponlist, container, false);
		
		initUI();
		return mView;
	}
	
	public void initUI(){
		try {
			// onPreExecute replaces this dialog with the one CustomProgress.show returns, so
			// onPostExecute dismisses that later instance.
			this.progressDialog = new CustomProgress(getActivity());

			this.myCouponListView = (ListView) mView.findViewById(R.id.center_mycoupon_list);
			
			//异步获取我的优惠券
			loadQueryCouponListAsyncTask();
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()："+e.getMessage());
		}
	}
	
	public void initData(){
		// An empty or missing list leaves whatever adapter the list view already has, so the list
		// keeps its earlier contents.
		if(GyUtils.isNotEmpty(listCoupon)){
			//填充数据
			this.myCouponAdapter = new MyCouponAdapter(listCoupon, CashCouponActivity.this.getActivity());
			
			this.myCouponListView.setAdapter(myCouponAdapter);
		}
	}
	
	/**
	 * 异步获取优惠券
	 */
	private void loadQueryCouponListAsyncTask(){
		// With no connection no task starts and only the toast appears, so the list stays as it
		// was.
		if(MainApplication.thisApplication.isConnected()){
			new QueryCouponListAsyncTask().execute();
		}else{
			Toast.makeText(getActivity(), "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}
	
	class QueryCouponListAsyncTask extends AsyncTask<Void,Void,Map<String,List<Coupon>>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CashCouponActivity.this.progressDialog = CustomProgress.show(CashCouponActivity.this.getActivity(), "加载中...", true, null);
		}

		@Override
		protected Map<String,List<Coupon>> doInBackground(Void... params) {
			//日志
			Log.i(TAG, "获取平台优惠券列表：");
			
			DataService dataService = new DataServiceImpl();
			// Starts as an empty map, so a missing member or member id, or any exception from
			// getCouponList, returns an empty map rather than null.
			Map<String,List<Coupon>> resultMap = new HashMap<String,List<Coupon>>();
			
			try {
				if(GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())){
					resultMap = dataService.getCouponList(Constants.member_info.getM_id(), "1", "", "0"); 
				}
			} catch (Exception e) {
				Log.e(TAG, "dataService.getCouponList(Constants.member_info.getM_id(), page, pageSize, 0)："+e.getMessage());
			}
			
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<Coupon>> resultMap) {
			super.onPostExecute(resultMap);
			
			// Dismissed before the detached check, so the dialog does not stay up when the
			// fragment has already left its activity.
			CashCouponActivity.this.progressDialog.dismiss();
			
			if(CashCouponActivity.this.getActivity() == null){
				return;
			}
			
			// The service result carries the coupon list under the key SUCCESS; any other key is
			// treated as an error message.
			if(resultMap.containsKey("SUCCESS")){
				//获取服务器成功返回的数据
				CashCouponActivity.this.listCoupon = resultMap.get("SUCCESS");
	        	
				//将数据装填在相应的对象中
				CashCouponActivity.this.initData();
			}else{
				String errorMsg = "";
				Set<Entry<String, List<Coupon>>> set = resultMap.entrySet();
				Iterator<Entry<String, List<Coupon>>> it = set.iterator();
				// Only the first entry is read; with an empty map errorMsg stays empty and the
				// toast shows just the punctuation mark. If the map held several error keys,
				// HashMap iteration order decides which one is shown.
				if(it.hasNext()){
					Entry<String, List<Coupon>> entry = it.next();
					errorMsg = entry.getKey();
				}
				
				Toast.makeText(CashCouponActivity.this.getActivity(), errorMsg+"！", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
}
