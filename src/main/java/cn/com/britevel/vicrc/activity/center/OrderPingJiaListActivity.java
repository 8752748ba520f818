/*
 * Shows the goods of one order that still await evaluation. On create it reads the shop and order
 * ids from the launching intent and starts a background fetch, but only when both ids and a
 * logged-in member id are present. The "SUCCESS" entry of the result map fills the shared
 * listData, which the adapter displays; any other result becomes a toast. Pull-down refresh runs
 * the same fetch again without a progress dialog, while pull-up only shows a toast.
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
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.adapter.OrderPingjiaAdapter;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.seach.GoodsInfo;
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

/**
 * 待评价商品列表
 *
 */
public class OrderPingJiaListActivity extends Activity implements View.OnClickListener{

	private final String TAG = getClass().getSimpleName();
	private ImageView pingjia_list_back;
	private XListView order_pingjia_listview;
	private CustomProgress progressDialog;
	private Handler mHandler;
	private List<GoodsInfo> listData = new ArrayList<GoodsInfo>();
	/**
	 * Starts true so the first successful load clears listData. It is set to false after each
	 * clear, and each pull-down sets it to true again, so a refreshed result replaces the list
	 * instead of being appended after the old rows.
	 */
	private boolean isRefresh = true;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private OrderPingjiaAdapter orderPingjiaAdapter;
	private String shop_id;
	private String o_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pingjia_list);
		
		initUI();
	}

	/**
	 * 初始化控件
	 */
	public void initUI(){
		
		progressDialog = new CustomProgress(OrderPingJiaListActivity.this);
		mHandler = new Handler();
		
		Intent intent = getIntent();
		shop_id = intent.getStringExtra("shop_id");
		o_id = intent.getStringExtra("o_id");
		
		// If either id is missing, nothing is fetched and no message is shown, so the list stays
		// empty.
		if(GyUtils.isNotEmpty(shop_id) && GyUtils.isNotEmpty(o_id)){
			if(GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())){
				//异步获取商品列表
				loadGetOrderGoodsListAsyncTask(true);
			}else{
				Toast.makeText(this, "获取商品列表失败！", Toast.LENGTH_SHORT).show();
			}
		}
		
		pingjia_list_back = (ImageView) findViewById(R.id.pingjia_list_back);
		order_pingjia_listview = (XListView) findViewById(R.id.order_pingjia_listview);
		// Pull-up loading is turned off in the view; onLoadMore below only answers with a toast.
		order_pingjia_listview.setPullLoadEnable(false);
		
		pingjia_list_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pingjia_list_back:
			// Back opens the order detail screen for the same o_id and then closes this screen,
			// instead of simply returning to the previous screen.
			Intent it = new Intent(OrderPingJiaListActivity.this, OrderDetailActivity.class);
			it.putExtra("o_id", o_id);
			startActivity(it);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
	
	/***
	 * 加载数据前的判断
	 ***/
	private void loadGetOrderGoodsListAsyncTask(boolean bool){
		// Each call builds a new task, because an AsyncTask instance can be executed only once.
		if (MainApplication.thisApplication.isConnected()) {
			new GetPingjiaGoodsListAsyncTask(bool).execute();
		} else {
			Toast.makeText(OrderPingJiaListActivity.this, "很抱歉，当前您的网络请求超时！",Toast.LENGTH_SHORT).show();
		}
	}
			
	/**
	 * 填充数据
	 * @param bool
	 */
	private void fillListView(boolean bool){
		// True happens only on the first successful load. It creates the adapter over listData and
		// attaches the refresh listener once. Because that listener exists only after this branch
		// has run, the false branch is reached only once orderPingjiaAdapter is set, and later
		// loads change listData in place and just notify.
		if(bool){// true:加载         
			orderPingjiaAdapter = new OrderPingjiaAdapter(listData, OrderPingJiaListActivity.this, shop_id, o_id);
			order_pingjia_listview.setAdapter(orderPingjiaAdapter);
			//设置监听器
			order_pingjia_listview.setXListViewListener(new XListView.IXListViewListener() {
				
				@Override
				public void onRefresh() {
					//下拉刷新
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Marks the next successful result as a replacement. The call below
							// passes false, so no progress dialog is shown and the existing
							// adapter is reused.
							isRefresh = true;
							if(GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())){
								//异步获取商品列表
								loadGetOrderGoodsListAsyncTask(false);
							}
						}
					}, 0);
				}
				@Override
				public void onLoadMore() {
					try {//无上拉加载更多功能
						// Waits 200 ms before the toast, so the pull-up gesture finishes first.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(OrderPingJiaListActivity.this, "未查询到更多", Toast.LENGTH_SHORT).show();
							}
						}, 200);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "onLoadMore()："+e.getMessage());
					}
				}
			});
		}else{
			//通知配置器，数据更改
			orderPingjiaAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 去掉加载界面
	 */
	private void onLoad(){
		try {
			order_pingjia_listview.stopRefresh();
			order_pingjia_listview.stopLoadMore();
			// The refresh label shows the current time in the yyyy-MM-dd HH:mm:ss pattern of sdf.
			order_pingjia_listview.setRefreshTime(sdf.format(new Date(System.currentTimeMillis())));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onLoad()："+e.getMessage());
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	@Override
    protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 异步请求
	 */
	class GetPingjiaGoodsListAsyncTask extends AsyncTask<Void, Void, Map<String,List<GoodsInfo>>> {
		/**
		 * True for the initial load: it shows the progress dialog, builds the adapter and turns an
		 * empty result into "未查询到订单". False for a refresh, where an empty result reads "未查询到更多".
		 */
		public boolean bool = false;
		public GetPingjiaGoodsListAsyncTask(boolean bool){
			this.bool = bool;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(bool){
				progressDialog = CustomProgress.show(OrderPingJiaListActivity.this, "加载中...", true, null);
			}
		}
		@Override
		protected Map<String, List<GoodsInfo>> doInBackground(Void... params) {
			Log.i(TAG, "查询售后列表：");
			DataService dataService = new DataServiceImpl();
			// Stays empty when no member is logged in or the service throws. onPostExecute then
			// takes the error branch with an empty errorMsg, so the toast reads only "！".
			Map<String, List<GoodsInfo>> resultMap = new HashMap<String, List<GoodsInfo>>();
			try {
				if(GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())){
					//获取商品列表
					resultMap = dataService.getPingjiaGoodsList(Constants.member_info.getM_id(), o_id);
				}
			} catch (Exception e) {
				Log.e(TAG, "getPingjiaGoodsList："+e.getMessage());
			}
			return resultMap;
		}
		
		@Override
		protected void onPostExecute(Map<String, List<GoodsInfo>> resultMap) {
			super.onPostExecute(resultMap);
			// progressDialog was already created in initUI, so it is not null here even for
			// refreshes that never showed it.
			progressDialog.dismiss();
			
			if(resultMap.containsKey("SUCCESS")){
				List<GoodsInfo> list = resultMap.get("SUCCESS");
				// A SUCCESS entry with an empty list leaves listData and the adapter untouched and
				// shows no toast.
				if(GyUtils.isNotEmpty(list) && list.size()>0){
					if(isRefresh){//刷新
						listData.clear();
						isRefresh = false;
					}
					listData.addAll(list);
					fillListView(bool);
				}
			}else{
				String errorMsg = "";
				// The message is the key of whichever entry the HashMap returns first, so the map
				// is expected to hold a single error entry.
				Iterator<Map.Entry<String, List<GoodsInfo>>> it = resultMap.entrySet().iterator();
				if(it.hasNext()){  
					Map.Entry<String, List<GoodsInfo>> entry = it.next();  
					errorMsg = entry.getKey();
				}
				if("查询数据为空".equals(errorMsg)){
					if(bool){
						errorMsg = "未查询到订单";
					}else{
						errorMsg = "未查询到更多";
					}
				}
				Toast.makeText(OrderPingJiaListActivity.this, errorMsg+"！", Toast.LENGTH_SHORT).show();
			}
			
			// Runs after every result, success or error, and stops the refresh indicator of the
			// list.
			onLoad();//去掉加载界面
		}
	}	
	
}
