/*
 * Shows the signed-in member's after-sale orders ten per page in a list that supports
 * pull-to-refresh and pull-to-load-more; tapping an order opens its refund detail. page, isRefresh
 * and listData are shared between the pull callbacks and QueryAfterSaleListAsyncTask: refresh
 * resets page to "1" and sets isRefresh so the next non-empty result replaces the list, while
 * load-more advances page and appends. A failed or offline request steps page back by one so the
 * same page is requested again. The first load runs from onCreate with a progress dialog and
 * creates the adapter and pull listener; later loads only notify it.
 */
package cn.com.britevel.vicrc.activity.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.adapter.AfterSaleAdapter;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.Order;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.ResolutionHelper;
import cn.com.britevel.vicrc.util.SaveBitmap;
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
 * 售后列表
 * **/
public class AfterSaleListActivity extends Activity implements View.OnClickListener{
	/**
	 * Also used as the page name for the analytics start and end calls in onResume and onPause.
	 */
	private final String TAG = getClass().getSimpleName();
	private ImageView aftersale_list_back;
	private XListView afterSale_listview;
	private List<Order> listData;
	private AfterSaleAdapter afterSaleAdapter;
	private CustomProgress progressDialog;// 自定义的
	/**
	 * Kept as strings because the service call takes them that way; rollBackPage and load-more
	 * parse page back to an int.
	 */
	private String page = "1";
	private String pageSize = "10";
	/**
	 * True until the first non-empty result arrives, and set again by pull-to-refresh: the next
	 * non-empty result clears listData before adding, so a refresh replaces rather than appends.
	 */
	private boolean isRefresh = true;
	private Handler mHandler;
	@SuppressLint("SimpleDateFormat") private SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_list_item);
		// Registers this instance in the application's shared activity map under its class name.
		MainApplication.activityMap.put("AfterSaleListActivity", this);

		initUI();
		initData();
	}
	
	private void initUI(){
		// Created here so that dismiss in onPostExecute has a dialog to act on even for pull loads
		// that show none.
		progressDialog = new CustomProgress(this);
		aftersale_list_back = (ImageView) findViewById(R.id.aftersale_list_back);
		afterSale_listview = (XListView) findViewById(R.id.aftersale_listview);
		afterSale_listview.setPullLoadEnable(true);
		aftersale_list_back.setOnClickListener(this);
	}
	
	private void initData() {
		mHandler = new Handler();
		listData = new ArrayList<Order>();
		//点击订单
		afterSale_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									  int position, long id) {
				Intent refundDetailIntent = new Intent(AfterSaleListActivity.this , ApplyRefundDetailActivity.class) ;
				// position is shifted down by one before indexing listData: tapping the row at
				// position 1 opens listData.get(0).
				refundDetailIntent.putExtra("o_id", listData.get(position-1).getO_id()) ;
				refundDetailIntent.putExtra("or_id", listData.get(position-1).getOr_id()) ;
				startActivity(refundDetailIntent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
	   // Without a member id no load starts and only a failure toast shows, leaving the list with
	   // no adapter and no pull listener.
	   if(GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())){
		   loadQueryAfterSaleListAsyncTask(true);
	   }else{
		   Toast.makeText(AfterSaleListActivity.this, "获取售后列表失败！", Toast.LENGTH_SHORT).show();
	   }
	}
	
	//返回
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aftersale_list_back:
			this.finish();
			break;
		}
	}
	
	/**
	 * 查询售后列表
	 */
	private void loadQueryAfterSaleListAsyncTask(boolean refresh){
		if(MainApplication.thisApplication.isConnected()){
			new QueryAfterSaleListAsyncTask(refresh).execute();
		}else{
			// Offline, the page step made by load-more is undone here since no task will run.
			rollBackPage();
			Toast.makeText(AfterSaleListActivity.this,"很抱歉，当前您的网络请求超时！",Toast.LENGTH_SHORT).show() ;
		}
	}

	/**
	 * Never goes below 1: "3" becomes "2", while "1" stays "1".
	 */
	private void rollBackPage(){
		int current = Integer.valueOf(page);
		if(current > 1){
			page = String.valueOf(current - 1);
		}
	}
	
	/**
	 * bool is true only for the first load from initData, which shows the progress dialog and
	 * makes fillListView build the adapter; pull loads pass false.
	 */
	class QueryAfterSaleListAsyncTask extends AsyncTask<Void, Void, Map<String,List<Order>>> {
		public boolean bool = false;
		public QueryAfterSaleListAsyncTask(boolean refresh) {
			super();
			this.bool = refresh;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			if(bool){
				progressDialog = CustomProgress.show(AfterSaleListActivity.this, "加载中...", true, null);
			}
		};
		
		@Override
		protected Map<String,List<Order>> doInBackground(Void... params) {
			Log.i(TAG, "查询售后列表：");
			DataService dataService = new DataServiceImpl();
			Map<String,List<Order>> resultMap = new HashMap<String, List<Order>>();
			try {
				if(GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())){
					// Reads page and pageSize as they are when the background work runs.
					resultMap = dataService.getAfterSaleList(Constants.member_info.getM_id(), page, pageSize);
				}
			} catch (Exception e) {
				Log.e(TAG, "dataService.getAfterSaleList(Constants.member_info.getM_id(), page, pageSize, 0)："+e.getMessage());
			} 
			// Empty on exception or without a member id, which onPostExecute treats as a failure
			// with an empty message.
			return resultMap;
		}
		protected void onPostExecute(Map<String,List<Order>> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			if (resultMap.containsKey("SUCCESS")) {
				List<Order> list = resultMap.get("SUCCESS");
				// A successful but empty page leaves listData and page unchanged.
				if(GyUtils.isNotEmpty(list) && list.size()>0){
					//初始化数据
					if(isRefresh){
						listData.clear();
						isRefresh = false;
					}
					listData.addAll(list);
					fillListView(bool);
				}
			} else {
				// Undo the page step first: after a load-more from page 1 to 2 fails, page is "1"
				// again and the next load-more asks for 2.
				rollBackPage();
				String errorMsg = "";
				Iterator<Map.Entry<String, List<Order>>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, List<Order>> entry = it.next();
					errorMsg = entry.getKey();
				}
				// The two empty-result keys get their own text: the first load says no orders were
				// found, pull loads say there are no more orders.
				if("查询数据为空".equals(errorMsg) || "未查询到售后订单".equals(errorMsg)){
					if(bool){
						errorMsg = "未查询到订单";
					}else{
						errorMsg = "未查询到更多订单";
					}
				}
				Toast.makeText(AfterSaleListActivity.this,errorMsg+"！", Toast.LENGTH_SHORT).show();
			}
			// Runs on both branches so both pull indicators stop and the header shows the time of
			// this attempt.
			onLoad();
		}
	}
	/**
	 * true builds the adapter over listData and installs the pull callbacks; false only notifies,
	 * relying on an earlier true call.
	 */
	private void fillListView(boolean refresh) {
		if(refresh){
			afterSaleAdapter = new AfterSaleAdapter(listData,this);
			afterSale_listview.setAdapter(afterSaleAdapter);
			afterSale_listview.setXListViewListener(new XListView.IXListViewListener() {
				
				@Override
				public void onRefresh() {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Refresh starts over at page 1 and flags the next non-empty result to
							// replace the list.
							isRefresh = true;
							page = "1";
							if(GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())){
								loadQueryAfterSaleListAsyncTask(false);
							}
						}
					}, 0);
				}
				
				@Override
				public void onLoadMore() {
					try {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// page goes up here and is rolled back when the load-more fails,
								// so the next one asks for the same page again.
								page = String.valueOf(Integer.valueOf(page)+1);
								if(GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())){
									loadQueryAfterSaleListAsyncTask(false);
								}
							}
						}, 200);
					}catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "onLoadMore()："+e.getMessage());
					}
				}
			});
			
		}else{
			afterSaleAdapter.notifyDataSetChanged();
		}
	}
	
	private void onLoad() {
		try {
			afterSale_listview.stopRefresh();
			afterSale_listview.stopLoadMore();
			afterSale_listview.setRefreshTime(sdf.format(new Date(System.currentTimeMillis())));
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onLoad()："+e.getMessage());
		}
	}
	
	//退出动画
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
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
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	/*异步获取图片*/
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {
		private String imageUrl;
		private String imageName;
		private ImageView imageView;

		public ImageAsynTask(String imageUrl, String imageName, ImageView imageView) {
			super();
			this.imageUrl = imageUrl;
			this.imageName = imageName;
			this.imageView = imageView;
		}

		protected Bitmap doInBackground(Void... params) {
			String imageUrlFull = "";
			if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
				imageUrlFull = "http://image1.mall.example/Tools/Images/show?w=0&h="
						+ ResolutionHelper.rTgetHeight(100) + "&path=" + imageUrl;
			} else {
				imageUrlFull = "http://image1.mall.example/Tools/Images/show?w=0&h="
						+ ResolutionHelper.rTgetHeight(100) + "&img_id=" + imageUrl;
			}
			return new SaveBitmap().loadImages(imageUrlFull);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				if (GyUtils.isNotEmpty(result)) {
					imageView.setImageBitmap(result);
					SaveBitmap.saveImage(result,imageName);
				} else {
					imageView.setImageResource(R.drawable.default_picture);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,"异步获取图片ImageAsynTask："+ e.getMessage());
			}
		}
	}
}
