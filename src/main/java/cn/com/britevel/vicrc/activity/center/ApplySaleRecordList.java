/*
 * Lists the negotiation history records of one after-sale request, identified by the order id and
 * return number passed in the intent. initData reads those extras and, when a member id is
 * present, runs QueryRefundRecordListAsyncTask with bool true. That first run shows a progress
 * dialog and, on success, builds the adapter and the pull-to-refresh listener through
 * fillListView. A pull refresh sets isRefresh and reruns the task with bool false, so the new
 * result replaces listData and the existing adapter is only notified. Load-more never queries; it
 * ends the indicator and reports that nothing more exists.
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
import cn.com.britevel.vicrc.activity.center.adapter.AfterSaleRecordAdapter;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.RefundOrder;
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
 * @category 售后状态列表界面
 */
public class ApplySaleRecordList extends Activity implements View.OnClickListener {
	private final String TAG = this.getClass().getSimpleName();
	private ImageView afterRefund_record_back;
	private AfterSaleRecordAdapter afterSaleRecordAdapter;
	private XListView afterRefund_record_listview;
	/**
	 * Created in initData on the UI thread; the XListView callbacks post their work through it.
	 */
	private Handler mHandler;
	private String page = "1";
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private List<RefundOrder> listData;

	/**
	 * Created in initUI so the dismiss in onPostExecute has an object even when a refresh task
	 * shows no dialog; a first load replaces it with the shown dialog.
	 */
	private CustomProgress progressDialog;
	private String o_id, or_return_sn;
	/**
	 * True means the next successful result replaces listData instead of appending; it starts true
	 * and is reset after the first replacement.
	 */
	private boolean isRefresh = true;

	/**
	 * Formats the last-refresh time that onLoad shows in the list header.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_sale_record_list);
		MainApplication.activityMap.put("ApplySaleRecordList", this);
		initUI();
		initData();

	}

	/***
	 * 界面初始化
	 */
	private void initUI() {
		progressDialog = new CustomProgress(ApplySaleRecordList.this);
		afterRefund_record_back = (ImageView) findViewById(R.id.afterRefund_record_back);
		afterRefund_record_listview = (XListView) findViewById(R.id.afterRefund_record_listview);
		// Enables the pull-up footer; its handler in fillListView only reports that there is
		// nothing more.
		afterRefund_record_listview.setPullLoadEnable(true);
		afterRefund_record_back.setOnClickListener(this);
	}

	/**
	 * 数据显示
	 */
	private void initData() {
		mHandler = new Handler();
		listData = new ArrayList<RefundOrder>();
		Intent intent = getIntent();
		o_id = intent.getStringExtra("o_id");
		or_return_sn = intent.getStringExtra("or_return_sn");
		// Requires both the member and its id, the same check doInBackground makes.
		if (GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())) {
			loadRefundRecordListAsyncTask(true);
		} else
			Toast.makeText(ApplySaleRecordList.this, "获取协商详情失败！", Toast.LENGTH_SHORT).show();
	}

	// 界面事件监听
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.afterRefund_record_back:

			finish();
			break;
		}
	}

	/**
	 * 异步加载数据
	 */
	private void loadRefundRecordListAsyncTask(boolean bool) {
		if (MainApplication.thisApplication.isConnected()) {
			QueryRefundRecordListAsyncTask task = new QueryRefundRecordListAsyncTask(bool);
			task.execute();
		} else {
			Toast.makeText(ApplySaleRecordList.this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 填充售后记录列表
	 */
	private void fillListView(boolean bool) {
		// Only the first load passes true, which creates the adapter and listener once; false just
		// notifies the adapter made by that earlier call.
		if (bool) {
			afterSaleRecordAdapter = new AfterSaleRecordAdapter(listData, this);
			afterRefund_record_listview.setAdapter(afterSaleRecordAdapter);
			afterRefund_record_listview.setXListViewListener(new XListView.IXListViewListener() {
				public void onRefresh() {

					// Posted with zero delay, so the reload runs on a later pass of the main loop
					// after the refresh callback returns.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							isRefresh = true;
							if (GyUtils.isNotEmpty(Constants.member_info)
									&& GyUtils.isNotEmpty(Constants.member_info.getM_id())) {
								// bool false skips the progress dialog, because the pull header
								// already shows progress.
								loadRefundRecordListAsyncTask(false);
							}
						}
					}, 0);
				}
				public void onLoadMore() {

					try {
						// The 200 ms delay lets the footer show its loading state before it is
						// stopped.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								onLoad();
								Toast.makeText(ApplySaleRecordList.this, "未查询到更多！", Toast.LENGTH_SHORT).show();
							}
						}, 200);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "onLoadMore()：" + e.getMessage());
					}
				}
			});
		} else {
			afterSaleRecordAdapter.notifyDataSetChanged();
		}

	}

	private void onLoad() {
		try {
			// Stops both the header and footer animations, whichever one started.
			afterRefund_record_listview.stopRefresh();
			afterRefund_record_listview.stopLoadMore();
			afterRefund_record_listview.setRefreshTime(sdf.format(new Date(System.currentTimeMillis())));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onLoad()：" + e.getMessage());
		}
	}



	@Override
	public void finish() {
		super.finish();
		// 设置切换效果，左边进入，右边退出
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
	 * 查询售后记录列表
	 */
	class QueryRefundRecordListAsyncTask extends AsyncTask<Void, Void, Map<String, List<RefundOrder>>> {
		/**
		 * True marks the first load: it shows the progress dialog and lets fillListView build the
		 * adapter.
		 */
		public boolean bool = false;

		public QueryRefundRecordListAsyncTask(boolean bool) {
			this.bool = bool;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (bool)
				progressDialog = CustomProgress.show(ApplySaleRecordList.this, "加载中...", true, null);
		}

		@Override
		protected Map<String, List<RefundOrder>> doInBackground(Void... params) {
			Log.i(TAG, "查询售后列表：");
			DataService dataService = new DataServiceImpl();
			Map<String, List<RefundOrder>> resultMap = new HashMap<String, List<RefundOrder>>();
			try {
				if (GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())) {
					// Same result convention as the detail screen: SUCCESS holds the list,
					// otherwise the first key is the error message.
					resultMap = dataService.getAftersaleProcess(Constants.member_info.getM_id(), o_id,
							or_return_sn);
				}
			} catch (Exception e) {
				Log.e(TAG, "dataService.getAftersaleProcess" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<RefundOrder>> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();

			if (resultMap.containsKey("SUCCESS")) {
				List<RefundOrder> list = resultMap.get("SUCCESS");
				// An empty SUCCESS list changes nothing and shows no toast, and isRefresh stays
				// true for the next result.
				if (GyUtils.isNotEmpty(list) && list.size() > 0) {
					if (isRefresh) {
						listData.clear();
						isRefresh = false;
					}
					listData.addAll(list);
					fillListView(bool);
				}
			} else {
				String errorMsg = "";
				// 取第一条记录的键作为错误信息
				Iterator<Map.Entry<String, List<RefundOrder>>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, List<RefundOrder>> entry = it.next();
					errorMsg = entry.getKey();
				}
				// Both known empty-result messages are shown as the same not-found text, whatever
				// bool is.
				if ("查询数据为空".equals(errorMsg) || "未查询到协商详情".equals(errorMsg)) {
					if (bool) {
						errorMsg = "未查询到协商详情";
					} else
						errorMsg = "未查询到协商详情";
				}
				Toast.makeText(ApplySaleRecordList.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
			// Runs for every outcome so the pull indicators never keep spinning.
			onLoad();
		}
	}

}
