/*
 * Lists a member's orders filtered by an order-status code from the launching Intent, fetched page
 * by page from DataService in QueryOrderListAsyncTask. onCreate runs initUI, which starts the
 * first load, and then initData, which creates listData and the Handler. This order works because
 * onPostExecute is posted to the main thread and cannot run before onCreate returns. Successful
 * pages are appended to listData, and the first non-empty page creates the adapter and registers
 * pull-to-refresh and load-more. page, isRefresh and status are shared between UI callbacks and
 * the task, and rollBackPage undoes a page advance when a load fails.
 */
package cn.com.britevel.vicrc.activity.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.adapter.MyOrderAdapter;
import cn.com.britevel.vicrc.activity.center.view.BindPhoneDialog;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.Order;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.listView.XListView;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends Activity implements XListView.IXListViewListener ,View.OnClickListener{
	private XListView myOrderAll_listView;
	private TextView center_myorder_title;
	private ImageView center_myorder_back;

	private List<Order> listData;
	private MyOrderAdapter orderAdapter;
	private Handler mHandler;
	private CustomProgress progressDialog;
	private final String TAG = this.getClass().getSimpleName();
	//订单状态
	private String status  = "0";
	/**
	 * page and pageSize are kept as decimal strings and sent as they are; pages count from "0".
	 */
	private String page = "0";
	private String pageSize = "10";
	/**
	 * Starting true makes the first successful result clear listData before appending; onRefresh
	 * sets it again so a reload replaces rather than extends the list.
	 */
	private boolean isRefresh = true;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_myorder);
		initUI();
		initData(); // 初始化列表数据
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		try {
			// This instance is a placeholder. A first load replaces it with a shown dialog, and
			// onPostExecute dismisses whichever instance the field holds.
			progressDialog = new CustomProgress(this);
			myOrderAll_listView = (XListView)findViewById(R.id.center_order_listView);
			myOrderAll_listView.setPullLoadEnable(true);

			center_myorder_title = (TextView)findViewById(R.id.center_myorder_title);

			center_myorder_back = (ImageView)findViewById(R.id.center_myorder_back);
			center_myorder_back.setOnClickListener(this);
			status = getIntent().getStringExtra("orderStatus");
			// Only codes 0, 2, 3, 4 and 5 set a title; any other code keeps the layout's text.
			if("0".equals(status)){
				center_myorder_title.setText("全部订单");
			}else if("2".equals(status)){
				center_myorder_title.setText("待付款");
			}else if("3".equals(status)){
				center_myorder_title.setText("待发货");
			}else if("4".equals(status)){
				center_myorder_title.setText("待收货");
			}else if("5".equals(status)){
				center_myorder_title.setText("待评价");
			}

			page = "0";
			// Without a member id nothing is requested and the list stays empty with no message.
			if(GyUtils.isNotEmpty(Constants.member_info)
					&&GyUtils.isNotEmpty(Constants.member_info.getM_id())){
				loadQueryOrderListAsyncTask(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()："+e.getMessage());
		}
	}

	/**
	 * 初始化列表数据和点击事件
	 */
	private void initData() {
		try {

			listData = new ArrayList<>();

			myOrderAll_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Intent intent = new Intent(OrderListActivity.this,OrderDetailActivity.class);
					// The clicked position is shifted down by one before indexing listData, e.g.
					// position 1 opens the order at index 0.
					intent.putExtra("o_id", listData.get(position-1).getO_id());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});

			mHandler = new Handler();// 创建一个handler对象
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()："+e.getMessage());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_myorder_back:// 返回
			finish();

			break;

		default:
			break;
		}
	}

	private void loadQueryOrderListAsyncTask(boolean isFirst){
		// When offline no task is started, but the page advanced by onLoadMore is still undone and
		// the list header and footer are reset.
		if(MainApplication.thisApplication.isConnected()){
			new QueryOrderListAsyncTask(isFirst).execute();
		}else{
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
			rollBackPage();
			onLoad();// 调用reset还原头和尾控件
		}
	}

	/**
	 * 加载更多失败时恢复页码
	 */
	private void rollBackPage(){
		// The page never goes below zero. A failed load of page "1" returns to "0", and a failed
		// first page stays at "0".
		if(Integer.valueOf(page) > 0){
			page = String.valueOf(Integer.valueOf(page)-1);
		}
	}

	/**
	 * 异步获取查询全部订单的数据
	 *
	 */
	class QueryOrderListAsyncTask extends AsyncTask<Void, Void, Map<String, List<Order>>> {
		/**
		 * isFirst decides both whether a progress dialog is shown and whether fillListView builds
		 * the adapter or only refreshes it.
		 */
		public boolean isFirst = false;
		public QueryOrderListAsyncTask(boolean isFirst){
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isFirst){
				progressDialog = CustomProgress.show(OrderListActivity.this, "加载中...", true, null);
			}
		}

		@Override
		protected Map<String, List<Order>> doInBackground(Void... params) {
			Log.i(TAG, "查询全部订单列表：");
			DataService dataService = new DataServiceImpl();
			// The map's key carries the outcome: "SUCCESS" maps to the orders, and any other key
			// is the error text. With no member id, or when getOrderList throws, the map stays
			// empty and takes the error path.
			Map<String, List<Order>> resultMap = new HashMap<String, List<Order>>();
			try {
				if(GyUtils.isNotEmpty(Constants.member_info)
						&&GyUtils.isNotEmpty(Constants.member_info.getM_id())){
					resultMap = dataService.getOrderList(Constants.member_info.getM_id(),page,pageSize,status);
				}
			} catch (Exception e) {
				Log.e(TAG, "dataService.getOrderList："+e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<Order>> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();

			// A successful but empty page changes nothing: no rows are added, no message is shown
			// and the page is not rolled back.
			if (resultMap.containsKey("SUCCESS")) {
				List<Order> list = resultMap.get("SUCCESS");
				if(GyUtils.isNotEmpty(list)&&list.size()>0){
					if(isRefresh){
						listData.clear();
						isRefresh = false;
					}
					listData.addAll(list);
					fillListView(isFirst);
				}
			} else {
				// The error text is the map's first key; with an empty map it stays "", so the
				// toast shows only the punctuation mark.
				rollBackPage();
				String errorMsg = "";
				Iterator<Map.Entry<String, List<Order>>> iter = resultMap.entrySet().iterator();
				if (iter.hasNext()) {
					Map.Entry<String,List<Order>> entry = iter.next();
					errorMsg = entry.getKey();
				}

				// Both no-data keys mean the same thing. On the first load, a dialog whose button
				// closes the activity is shown. On later loads, the text becomes a "no more
				// orders" message.
				if("查询数据为空".equals(errorMsg)||"未查询到订单".equals(errorMsg)){
					if(isFirst){
						errorMsg = "未查询到订单";
						final BindPhoneDialog dialog = new BindPhoneDialog(OrderListActivity.this, "未查询到订单", "确定");
						dialog.setClicklistener(new BindPhoneDialog.ClickListenerInterface() {

							@Override
							public void onClick() {
								dialog.dismiss();
								OrderListActivity.this.finish();
							}
						});
						dialog.show();
					}else{
						errorMsg = "未查询到更多订单";
					}
				}

				// The toast is skipped only in the first-load no-data case, where the dialog
				// already tells the user.
				if(!"未查询到订单".equals(errorMsg)){
					Toast.makeText(OrderListActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
				}

			}

			// onLoad runs on every outcome so the refresh and load-more indicators always stop.
			onLoad();// 调用reset还原头和尾控件
		}
	}

	/**
	 * 填充ListView
	 */
	private void fillListView(boolean isFirst) {
		try {
			if (isFirst) {
				// The adapter keeps a reference to listData, so later pages only need
				// notifyDataSetChanged. Registering the listener here means refresh and load-more
				// work only after a first load returns orders.
				orderAdapter = new MyOrderAdapter(listData,this,true,progressDialog,status);
				myOrderAll_listView.setAdapter(orderAdapter);
				myOrderAll_listView.setXListViewListener(this);
			} else {
				orderAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "fillListView()："+e.getMessage());
		}
	}
	@Override
	public void onRefresh() {
		try {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Resetting both isRefresh and page makes the next successful result replace
					// the list starting from page "0".
					isRefresh = true;
					page = "0";
					if(GyUtils.isNotEmpty(Constants.member_info)
							&&GyUtils.isNotEmpty(Constants.member_info.getM_id())){
						loadQueryOrderListAsyncTask(false);
					}
				}

			}, 0);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onRefresh()："+e.getMessage());
		}
	}

	@Override
	public void onLoadMore() {
		try {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The page is advanced before the request, and rollBackPage moves it back if
					// the request fails. The 200 ms delay defers the request after the load-more
					// gesture.
					page = String.valueOf(Integer.valueOf(page)+1);
					if(GyUtils.isNotEmpty(Constants.member_info)
							&&GyUtils.isNotEmpty(Constants.member_info.getM_id())){
						loadQueryOrderListAsyncTask(false);
					}
				}
			}, 200);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onLoadMore()："+e.getMessage());
		}

	}
	/**
	 * 刷新页面
	 */
	private void onLoad() {
		try {
			myOrderAll_listView.stopRefresh();
			myOrderAll_listView.stopLoadMore();
			// The header's last-refresh time uses sdf, e.g. "2024-01-05 09:30:00" style text.
			myOrderAll_listView.setRefreshTime(sdf.format(new Date(System.currentTimeMillis())));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onLoad()："+e.getMessage());
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The system slide animations are applied after super.finish so both the back button and
		// the no-orders dialog leave the same way.
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);// 左进右出
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd here and onPageStart in onResume are keyed by TAG, so the analytics page
		// duration covers each visible period.
		MobclickAgent.onPageEnd(TAG); // 统计时长
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计时长
	}

}
