/*
 * Shows the member's saved ID card entries in a slide-to-delete list and lets the user pick one
 * for an order. onCreate wires the views, then an AsyncTask fetches the entries with the "get"
 * action and refills the shared Constants.identity_info_list, which the adapter reads directly for
 * every row. Tapping a row copies its id, m_id, name and card number into Constants and closes the
 * screen. Sliding a row open reveals a delete area; that runs a "remove" task, and on success the
 * entry is dropped from the shared list. isSlide and mLastSlideViewWithStatusOn keep at most one
 * row open and stop the tap that ends a slide from also selecting the row.
 */
package cn.com.britevel.vicrc.activity.shoppingCar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.shoppingCar.IdentityInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.slidedelete.ListViewCompatIdentity;
import cn.com.britevel.vicrc.util.slidedelete.SlideView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *   身份证信息activity
 */
public class IdentityInfoActivity extends Activity implements View.OnClickListener,SlideView.OnSlideListener {
	private final String TAG = getClass().getName();
	private CustomProgress progressDialog;
	private ListViewCompatIdentity mListView;
	private SlideAdapter adapter;
	private TextView tex_add;
	private ImageView identity_back_image;
	/**
	 * The row currently slid open; onSlide collapses it as soon as a different row reports a
	 * slide.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * Set when a row slides open; the next item click only clears it instead of selecting, so one
	 * slide gesture never also picks a row.
	 */
	private boolean isSlide = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_car_identity); 
		initUI();
		initData();
	}

	private void initUI() {
		
		// The fetch task later replaces this with the dialog it shows; both tasks dismiss
		// whichever instance this field holds at that moment.
		progressDialog = new CustomProgress(this);
		mListView = (ListViewCompatIdentity) findViewById(R.id.shopping_car_identity_list);
		tex_add = (TextView) findViewById(R.id.shopping_car_identity_add);
		identity_back_image = (ImageView) findViewById(R.id.identity_back_image);
		
		//点击
		tex_add.setOnClickListener(this);
		//返回
		identity_back_image.setOnClickListener(this);
		//监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position indexes the same shared list the adapter draws, so tapping the third
				// row copies the fields of Constants.identity_info_list.get(2).
				if (!isSlide) {
					Constants.identity_return_order_id = Constants.identity_info_list.get(position).getId();
					Constants.identity_return_order_m_id = Constants.identity_info_list.get(position).getM_id();
					Constants.identity_return_order_name = Constants.identity_info_list.get(position).getName();
					Constants.identity_return_order_idcard = Constants.identity_info_list.get(position).getIdcard();
					finish();
				}else {
					isSlide = false;
				}
			}
		});
	}

	private void initData() {
		// The adapter must exist before the fetch starts, because the task's onPostExecute calls
		// adapter.notifyDataSetChanged.
		adapter = new SlideAdapter();
		mListView.setAdapter(adapter);
		loadIdentityInfoListAsyncTask();
	}
	
	private void loadIdentityInfoListAsyncTask() {
		//如果有网络
		if (MainApplication.thisApplication.isConnected()) {
			new GetIdentityListAsyncTask().execute();
		} else {
			Toast.makeText(IdentityInfoActivity.this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 适配器
	 * 
	 */
	private class SlideAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public SlideAdapter() {
			super();
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// No copy is kept: count and rows come straight from the shared list, so every change
			// to that list must be followed by notifyDataSetChanged.
			return Constants.identity_info_list.size();
		}

		@Override
		public Object getItem(int position) {
			return Constants.identity_info_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row arrives as the SlideView built below, with the inflated item layout
			// set as its content and the holder stored in its tag.
			SlideView slideView = (SlideView) convertView;
			try {
				ViewHolder holder;
				if (slideView == null) {
					View itemView = mInflater.inflate(R.layout.identity_list_item, null);

					slideView = new SlideView(IdentityInfoActivity.this);
					slideView.setContentView(itemView);

					holder = new ViewHolder(slideView);
					slideView.setOnSlideListener(IdentityInfoActivity.this);
					slideView.setTag(holder);
				} else {
					holder = (ViewHolder) slideView.getTag();

				}
				IdentityInfo addItem = Constants.identity_info_list.get(position);
				// Links the row view to its entry and collapses it, so a recycled view that was
				// left open does not show its delete area on another entry.
				addItem.slideView = slideView;
				addItem.slideView.shrink();

				holder.textName.setText(addItem.getName());
				holder.textID.setText(addItem.getIdcard());
				holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("ShowToast")
					@Override
					public void onClick(View v) {
						// The entry is looked up again by the position bound at draw time, when
						// the click happens.
						loadDeleteIdentityAsyncTask(Constants.identity_info_list.get(position),position);
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return slideView;
		}

	}

	/**
	 * Caches the name, card number and delete-area views of one row so that rebinding a recycled
	 * row skips findViewById.
	 */
	private static class ViewHolder {
		public TextView textName;
		public TextView textID;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			textName = (TextView) view.findViewById(R.id.identity_name);
			textID = (TextView) view.findViewById(R.id.identity_ID);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	/**
	 * 点击效果
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			//点击增加按钮
			case R.id.shopping_car_identity_add:
				Intent intent = new Intent(IdentityInfoActivity.this,UpdateIdentityActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			//点击返回
			case R.id.identity_back_image:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
    public void onSlide(View view, int status) {
		try {
			// Any slide on another row collapses the previously open one, whatever its status.
			if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			    mLastSlideViewWithStatusOn.shrink();
			}
			// 2：滑动展开
			if (status == 2) {
				// Only the open status records the row and marks the next item click to be
				// ignored.
				isSlide = true;
				mLastSlideViewWithStatusOn = (SlideView) view;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除身份证信息的异步线程
	 */
	private void loadDeleteIdentityAsyncTask(IdentityInfo info,int position) {
		// Same connectivity check as the fetch; when offline the row stays open and nothing is
		// sent.
		if (MainApplication.thisApplication.isConnected()) {
			new DeleteIdentityAsyncTask(info, position).execute();
		} else {
			Toast.makeText(IdentityInfoActivity.this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取身份证信息列表的异步线程
	 */
	class GetIdentityListAsyncTask extends AsyncTask<Void, Void, Map<String, List<IdentityInfo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The shown dialog is stored in the shared field so that onPostExecute of either task
			// can dismiss it.
			progressDialog = CustomProgress.show(IdentityInfoActivity.this, "正在获取身份证信息...", true, null);
			
		}

		@Override
		protected Map<String, List<IdentityInfo>> doInBackground(Void... params) {
			DataService dataService = new DataServiceImpl();
			Map<String, List<IdentityInfo>> resultMap = new HashMap<String, List<IdentityInfo>>();
			try {
				IdentityInfo info = new IdentityInfo();
				// Only the member id is filled in; the service uses it with the "get" action to
				// pick whose entries to return.
				info.setM_id(Constants.member_info.getM_id());
				resultMap = dataService.getIdentityInfo("get",info);
			} catch (Exception e) {
				// On an exception the empty map is returned, which onPostExecute treats as an
				// error with no message.
				Log.e(TAG, "dataService.getIdentityInfo()：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<IdentityInfo>> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			// A "SUCCESS" key carries the new list; any other result keeps the old list, and its
			// first key is used as the error text.
			if (resultMap.containsKey("SUCCESS")) {
				Constants.identity_info_list.clear();
				Constants.identity_info_list.addAll(resultMap.get("SUCCESS"));
				adapter.notifyDataSetChanged();
			} else {
				String errorMsg = "";
				Iterator<Map.Entry<String, List<IdentityInfo>>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, List<IdentityInfo>> entry = it.next();
					errorMsg = entry.getKey();
				}
				// A key spelled "null" shows no toast; an empty map leaves errorMsg as "", which
				// is still shown.
				if (!errorMsg.equals("null")) {
					Toast.makeText(IdentityInfoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 删除身份证信息的AsyncTask异步线程
	 * 
	 */
	class DeleteIdentityAsyncTask extends AsyncTask<Void, Void, Map<String, List<IdentityInfo>>> {
		/**
		 * Kept so that onPostExecute removes this exact entry; remove(Object) drops the first
		 * element equal to it rather than using the stored position.
		 */
		private IdentityInfo info;
		private int position;
		DeleteIdentityAsyncTask(IdentityInfo info,int position) {
			this.info = info;
			this.position = position;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Map<String, List<IdentityInfo>> doInBackground(Void... params) {
			DataService dataService = new DataServiceImpl();
			Map<String, List<IdentityInfo>> resultMap = new HashMap<String, List<IdentityInfo>>();
			try {
				// The whole entry is sent with the "remove" action; the result map follows the
				// same "SUCCESS"-or-message rule as the fetch.
				resultMap = dataService.getIdentityInfo("remove",info);
			} catch (Exception e) {
				Log.e(TAG, "dataService.getIdentityInfo()：" + e.getMessage());
			}
			return resultMap;
		}
		@Override
		protected void onPostExecute(Map<String, List<IdentityInfo>> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			if (resultMap.containsKey("SUCCESS")) {
				Toast.makeText(IdentityInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				// If the deleted entry is the one chosen for the order, its id, name and card
				// number in Constants are cleared so the order no longer refers to it.
				if (info.getId().equals(Constants.identity_return_order_id)) {
					Constants.identity_return_order_id = null;
					Constants.identity_return_order_name = null;
					Constants.identity_return_order_idcard = null;
				}
				Constants.identity_info_list.remove(info);
				adapter.notifyDataSetChanged();
			} else {
				String errorMsg = "";
				Iterator<Map.Entry<String, List<IdentityInfo>>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, List<IdentityInfo>> entry = it.next();
					errorMsg = entry.getKey();
				}
				Toast.makeText(IdentityInfoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Plays the slide-out animation on every close, including after a row is selected.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Whenever the system restores saved state, this instance is finished and the restored
		// screen closes.
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from the shared list each time the screen comes to the front, for example after
		// the add screen closes.
		adapter.notifyDataSetChanged();
	}

}
