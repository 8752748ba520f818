/*
 * Shows the signed-in member's delivery addresses in a pull-to-refresh list and, when opened with
 * activityType "orderActivity", lets a tap pick one address for the order screen. Addresses come
 * from the member object cached in Constants: onResume fills the list from that cache, and
 * QueryAddressListAsyncTask fetches the list through DataService and writes the result back into
 * the same cache. fillListView either builds a new adapter and registers the pull listener, or
 * only notifies the existing adapter, so a rebuilding fill must happen before pull-to-refresh can
 * run. Picking an address hands it back through static Constants fields and then finishes.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.adapter.AddressAdapter;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.MemberAddress;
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

public class AddressActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener{
	/**
	 * Also used as the page name for the analytics start and end calls in onResume and onPause.
	 */
	private final String TAG = getClass().getSimpleName();
	private ImageView address_back_image;
	private TextView center_address_add,center_address_refresh;
	private MemberAddress address;
	private String activityType;
	private LinearLayout center_address_empty;
	private XListView mListView;
	/**
	 * Backing list handed to AddressAdapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps working on the same list object.
	 */
	private ArrayList<MemberAddress> addressList = new ArrayList<MemberAddress>();
	private AddressAdapter addressAdapter ;
	/**
	 * Created in initUI so that dismiss in onPostExecute has a dialog to act on even when a
	 * pull-to-refresh load does not replace it with a shown one.
	 */
	private CustomProgress progressDialog;// 自定义的
	@SuppressLint("SimpleDateFormat") private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_address);
		initUI();
		
	}
	
	/**
	 * Any failure during setup is logged and swallowed, so the screen still opens, possibly
	 * without its listeners.
	 */
	public void initUI() {
		try {
			progressDialog = new CustomProgress(this);
			mHandler = new Handler();
			Intent intent = getIntent();
			// Null when the caller sets no extra; only "orderActivity" turns item taps into a
			// selection.
			this.activityType = intent.getStringExtra("activityType");
			init();
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()："+e.getMessage());
		}
	}
	private void init() {
		center_address_add = (TextView) findViewById(R.id.center_address_add);
		address_back_image = (ImageView) findViewById(R.id.address_back_image);
		center_address_empty = (LinearLayout) findViewById(R.id.center_address_empty);
		center_address_refresh = (TextView) findViewById(R.id.center_address_refresh);
		mListView = (XListView)findViewById(R.id.center_address_listview);
		
		center_address_add.setOnClickListener(this);
		address_back_image.setOnClickListener(this);
		center_address_refresh.setOnClickListener(this);
		
		// Addresses arrive as one full list, so only pull-down refresh is enabled and pull-up
		// loading is switched off.
		mListView.setPullLoadEnable(false);
		//编辑/选择
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				address = addressList.get((int)arg3);
				// Outside the order flow a tap does nothing here; inside it, the row id is cast to
				// an index into addressList and the chosen address is copied into static Constants
				// fields with a flag set, for the order screen to read after this activity
				// finishes.
				if(activityType != null && "orderActivity".equals(activityType)){//地址列表---》返回订单页面
					Constants.is_addAdress_return_order = true ;
					Constants.addAdress_return_order_ra_id = address.getRa_id();
					Constants.addAdress_return_order_name = address.getRa_name();
					Constants.addAdress_return_order_telephone = address.getRa_mobile_phone();
					Constants.addAdress_return_order_address = address.getCountry_province_city_district();
					Constants.addAdress_return_order_detailAddress = address.getRa_detail();
					finish();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.address_back_image:
				this.finish();
				break;
			case R.id.center_address_add:
				// Cap of 20 addresses: with 20 entries size()>19 holds, so the toast shows and the
				// edit screen is not opened; with 19 it opens.
				if(this.addressList.size()>19){
					Toast.makeText(AddressActivity.this,"收货地址最多只能添加20个，向左滑动地址可以选择删除",Toast.LENGTH_SHORT).show() ;
					return ;
				}
				
				Intent intent = new Intent(this, UpdateAddressActivity.class);
				this.startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.center_address_refresh:
				// A refresh needs a signed-in member with an id; otherwise the tap does nothing.
				if(GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())){
					loadQueryAddressListAsyncTask(true);
				}
				break;
			default:
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onClick()："+e.getMessage());
		}
	}
	
	/**
	 * 查询地址列表
	 */
	private void loadQueryAddressListAsyncTask(boolean refresh){
		// Offline, no task starts and a timeout toast is shown instead.
		if(MainApplication.thisApplication.isConnected()){
			new QueryAddressListAsyncTask(refresh).execute();
		}else{
			Toast.makeText(AddressActivity.this,"很抱歉，当前您的网络请求超时！",Toast.LENGTH_SHORT).show() ;
		}
	}
	
	/**
	 * Loads the member's addresses off the main thread; bool is true only for the refresh button
	 * (progress dialog, new adapter) and false for pull-to-refresh (no dialog, existing adapter
	 * notified).
	 */
	class QueryAddressListAsyncTask extends AsyncTask<Void, Void, Map<String,List<MemberAddress>>> {
		public boolean bool = false;
		public QueryAddressListAsyncTask(boolean refresh) {
			super();
			this.bool = refresh;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			if(bool){
				progressDialog = CustomProgress.show(AddressActivity.this, "加载中...", true, null);
			}
		};

		@Override
		protected Map<String,List<MemberAddress>> doInBackground(Void... params) {
			Log.i(TAG, "查询地址列表：");
			DataService dataService = new DataServiceImpl();
			Map<String,List<MemberAddress>> resultMap = new HashMap<String, List<MemberAddress>>();
			// The service call takes an address and an action string; for the "query" action an
			// empty address is sent.
			MemberAddress mAdress = new MemberAddress();
			try {
				if(GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())){
					resultMap = dataService.manageMemberAddress(Constants.member_info.getM_id(),mAdress,"query");
				}
			} catch (Exception e) {
				Log.e(TAG, "dataService.getOrderList："+e.getMessage());
			} 
			// On exception or with no member the map stays empty, and onPostExecute then finds no
			// key and shows a toast of just "！".
			return resultMap;
		}

		protected void onPostExecute(Map<String,List<MemberAddress>> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			if (resultMap.containsKey("SUCCESS")) {
				List<MemberAddress> list = resultMap.get("SUCCESS");
				// Writes the fresh list back into the cached member, so the next onResume shows
				// it.
				Constants.member_info.setMemberAddress(list);
				if(list.size()>0){
					mListView.setVisibility(View.VISIBLE);
					center_address_empty.setVisibility(View.GONE);
					addressList.clear();
					addressList.addAll(list);
					fillListView(bool);
				}else{
					center_address_empty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}else {
				// A failure map carries its message as a key, so the first key found becomes
				// errorMsg; the two empty-result keys are reworded by bool, e.g. a refresh-button
				// query answered "查询数据为空" shows "暂无地址！".
				String errorMsg = "";
				Iterator<Map.Entry<String, List<MemberAddress>>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String,List<MemberAddress>> entry = it.next();
					errorMsg = entry.getKey();
				}
				if("查询数据为空".equals(errorMsg) || "无地址数据".equals(errorMsg)){
					if(bool){
						errorMsg = "暂无地址";
					}else{
						errorMsg = "未查询到更多地址数据";
					}
				}
				Toast.makeText(AddressActivity.this,errorMsg+"！", Toast.LENGTH_SHORT).show();
			}
			// Runs on both branches so the pull header stops spinning and shows the time of this
			// attempt.
			onLoad();
		}

	}
	
	/**
	 * true builds a new adapter over addressList and registers this activity as the pull listener;
	 * false only notifies, which needs an adapter from an earlier true call.
	 */
	private void fillListView(boolean refresh) {
		if(refresh){
			addressAdapter = new AddressAdapter(addressList,AddressActivity.this,progressDialog);
			mListView.setAdapter(addressAdapter);
			mListView.setXListViewListener(this);
		}else{
			addressAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		try {
			// Posted with no delay to run on a later main-loop pass; passing false keeps the
			// dialog hidden while the pull header shows progress.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())){
						loadQueryAddressListAsyncTask(false);
					}
				}
			}, 0);
		}catch (Exception e) {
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
					// Addresses are not paged, so load-more only shows a toast after 200 ms.
					Toast.makeText(AddressActivity.this, "未查询到更多",Toast.LENGTH_SHORT).show();
				}
			}, 200);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onLoadMore()："+e.getMessage());
		}
	}
	
	private void onLoad() {
		try {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(sdf.format(new Date(System.currentTimeMillis())));
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onLoad()："+e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();

			// Rebuilds from the cached member list each time the screen comes back, e.g. from the
			// edit screen; the cache is what onPostExecute keeps current after a query.
			if(GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getMemberAddress())){
				addressList.clear();
				addressList.addAll(Constants.member_info.getMemberAddress());
				mListView.setVisibility(View.VISIBLE);
				center_address_empty.setVisibility(View.GONE);
				// 初始化数据
				fillListView(true);
			}else{
				mListView.setVisibility(View.GONE);
				center_address_empty.setVisibility(View.VISIBLE);
			}
			MobclickAgent.onPageStart(TAG); // 统计页面
			MobclickAgent.onResume(this); // 统计时长
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onResume()："+e.getMessage());
		}
	}
	/**
	 * Every close, including the one after picking an address, uses the slide-right exit
	 * animation.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
