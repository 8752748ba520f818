/*
 * Lists the comments of one product, whose id arrives as the "g_id" intent extra, together with an
 * average-score bar and percentage. initUI reads the id and starts the first
 * QueryGoodsInfoCommentAsyncTask with bool true, which also fetches the average score and shows a
 * progress dialog. The task calls DataService off the main thread. On a "SUCCESS" list it appends
 * the comments to listData and calls fillListView; otherwise it toasts the key of the map's entry
 * as the error. Pull-to-refresh clears listData and restarts from offset "0", and load-more
 * advances page by pageSize; both query with bool false.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.seach.adapter.CommentAdapter;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.seach.GoodsComment;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.listView.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GoodsCommentListActivity extends Activity implements XListView.IXListViewListener {
	private final String TAG = this.getClass().getSimpleName();

	private CustomProgress progressDialog;
	private Handler mHandler ;
	
	private XListView comment_xListView ;//xlistview
	private CommentAdapter mAdapter ;//适配器
	private RatingBar comment_ratingBar ;//商品评论分数
	private TextView commentCount ;//评论百分比
	
	private List<GoodsComment> listData ;//商品 评论   列表
	private ImageView comment_back ;
	
	private String g_id ;//商品 主键ID
	private String avg_score ;//商品综合评论分数
	/**
	 * Offset of the first comment to fetch, kept as a string for the DataService call. Load-more
	 * adds pageSize, so it goes "0", "5", "10".
	 */
	private String page = "0" ;//商品评论  查询   开始位置
	private String pageSize = "5" ;//商品评论  查询   每页条数
	
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;//格式化时间显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.comment);
		
		MainApplication.activityMap.put("GoodsCommentListActivity", this) ;
		this.initUI();
		this.initData();
	}

	public void initUI() {
		progressDialog = new CustomProgress(this);
		
		//回到  商品列表
		comment_back = (ImageView) findViewById(R.id.comment_back) ;
		//xlistview
		comment_xListView = (XListView) findViewById(R.id.comment_xListView) ;
		//商品评论分数
		comment_ratingBar = (RatingBar) findViewById(R.id.comment_ratingBar) ;
		//评论百分比
		commentCount = (TextView) findViewById(R.id.commentCount) ;
		
		comment_xListView.setPullLoadEnable(true);
		
		comment_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		}) ;
		
		//取得 商品ID
		g_id = this.getIntent().getStringExtra("g_id") ;
		
		// The task starts before initData has run, but its onPostExecute is delivered on the main
		// thread after onCreate returns, so listData exists by then.
		loadQueryGoodsInfoCommentAsyncTask(true) ;
	}
	/**
	 * 初始化数据
	 */
	public void initData(){
		listData = new ArrayList<GoodsComment>() ;
		
		mHandler  = new Handler();
	}

	/**
	 * 填充小标题
	 * 
	 * bool	点击第一次，有头  false  上啦加载
	 * 
	 */
	private void fillListView(boolean bool){
		
		if (bool) {
			float avg;

			try {
				if(GyUtils.isNotEmpty(avg_score)){
					// avg_score is a percentage and is divided by 20 for the rating bar. "85"
					// gives a rating of 4.25 and the text "85%"; "85.6" also shows as "85%"
					// because intValue truncates.
					avg = Float.valueOf(avg_score)/20 ;
					commentCount.setText(String.valueOf(Float.valueOf(avg_score).intValue()) + "%");
					
				}else{
					avg = 0 ;
					commentCount.setText("0" + "%") ;
				}
			} catch (NumberFormatException e) {
				
				e.printStackTrace();
				// A non-numeric score leaves the rating at 0 and the percentage text unchanged.
				avg = 0 ;
			}
			
			comment_ratingBar.setRating(avg);
			
			// The adapter and the refresh listener are set together, and only on the first fill
			// with a non-empty list. Refresh and load-more callbacks therefore cannot arrive
			// before mAdapter exists, which is what lets the bool false branch use mAdapter.
			if(mAdapter == null){
				mAdapter = new CommentAdapter(GoodsCommentListActivity.this, listData) ;
				comment_xListView.setAdapter(mAdapter);
				comment_xListView.setXListViewListener(this);
			}else{
				mAdapter.notifyDataSetChanged() ;
			}
		} else {
			
			mAdapter.notifyDataSetChanged() ;
		}
	}
	/**
	 * 
	 * 查询商品 详情评论
	 */
	private void loadQueryGoodsInfoCommentAsyncTask(boolean bool){
		
		if (MainApplication.thisApplication.isConnected()) {
			new QueryGoodsInfoCommentAsyncTask(bool).execute() ;
		} else {
			Toast.makeText(GoodsCommentListActivity.this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 *********************
	 * 刷新
	 *
	 *********************
	 */
	@Override
	public void onRefresh() {
		// After 200 ms the list is emptied, the offset reset to "0" and the query rerun with bool
		// false. No progress dialog appears and the average score is not fetched again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listData.clear() ;
				mAdapter.notifyDataSetChanged() ;
				page = "0" ;
				loadQueryGoodsInfoCommentAsyncTask(false) ;
			}
		}, 200);
	}
	/**	
	 *********************
	 * 加载更多
	 *
	 *********************
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = String.valueOf(Integer.valueOf(page)+Integer.valueOf(pageSize)) ;
				loadQueryGoodsInfoCommentAsyncTask(false) ;
			}
		}, 200);
	}
	/**
	 ********************
	 * 结束刷新
	 ********************
	 */
	private void onLoad() {
		comment_xListView.stopRefresh();
		comment_xListView.stopLoadMore();
		comment_xListView.setRefreshTime(sdf.format(new Date(System.currentTimeMillis())));
	}
	@Override
	public void finish() {
		super.finish() ;
		
		this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right) ;
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A restored instance finishes itself, so after recreation from saved state the screen
		// closes instead of reappearing.
		super.finish() ;
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	

	/**
	 * 查询商品 详情评论
	 **/
	class QueryGoodsInfoCommentAsyncTask extends AsyncTask<Void, Void, Map<String, List<GoodsComment>>> {

		public boolean bool = false ;
		
		public QueryGoodsInfoCommentAsyncTask(boolean bool) {
			
			this.bool = bool ;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(bool){
				// On bool false the dialog is not replaced, and onPostExecute dismisses whatever
				// the field already holds.
				progressDialog = CustomProgress.show(GoodsCommentListActivity.this, "加载中...", true, null);
			}
		}

		@Override
		protected Map<String, List<GoodsComment>> doInBackground(Void... params) {
			Log.i(TAG, "查询商品评论：") ;
			DataService dataService = new DataServiceImpl();
			// If g_id is empty the map stays empty, so onPostExecute takes the failure branch with
			// an empty message and toasts just "！".
			Map<String, List<GoodsComment>> resultMap = new HashMap<String, List<GoodsComment>>();
			 
			try {
				
				if(GyUtils.isNotEmpty(g_id)){
					
					if (bool) {//第一次查询 调用
						//取得 商品评论 综合百分比
						Map<String, String> avgMap = dataService.getGoodsInfoCommentAvg(g_id) ;
						// avg_score is updated only when the "SUCCESS" value is non-empty;
						// otherwise it keeps its earlier value.
						if (GyUtils.isNotEmpty(avgMap) && avgMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(avgMap.get("SUCCESS"))) {
							avg_score = avgMap.get("SUCCESS") ;
						}
					}
					
					resultMap = dataService.getGoodsInfoComment(g_id, page, pageSize) ;
				}
				
			} catch (Exception e) {
				// Any failure is logged and returned as a failure message, which onPostExecute
				// shows to the user.
				Log.e(TAG, "查询商品评论失败", e);
				// The assignment above only happens when getGoodsInfoComment returns, so after any
				// exception the map holds this single error key.
				resultMap.put("查询商品评论失败", null) ;
				
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<GoodsComment>> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			// Result protocol: the key "SUCCESS" holds the comment list, and any other key is
			// itself the error message.
			if(resultMap.containsKey("SUCCESS")){
				
				List<GoodsComment> successMsg = resultMap.get("SUCCESS");
				
				// An empty success list neither changes the list nor toasts; only onLoad runs.
				if (GyUtils.isNotEmpty(successMsg) && successMsg.size() > 0) {//查询成功
					
					listData.addAll(successMsg) ;
					fillListView(bool);//填充小标题
				}
			}else{//失败
				
				String errorMsg = "" ;
				Iterator<Map.Entry<String, List<GoodsComment>>> entries = resultMap.entrySet().iterator();
				// Only the first entry from the HashMap iterator is used; with a single error key,
				// that key is the message.
				if (entries.hasNext()) {
					Map.Entry<String, List<GoodsComment>> entry = entries.next();
					errorMsg = entry.getKey();
				}
				if ("查询数据为空".equals(errorMsg)) {
					if (bool) {//首次查询
						errorMsg = "该商品没有评论" ;
					}else{
						errorMsg = "未查询到更多评论" ;
					}
				}
				Toast.makeText(GoodsCommentListActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
			
			// Runs for every result, so the list's refresh and load-more indicators stop whether
			// the query succeeded or not.
			onLoad() ;
		}
	}
}
