/*
 * Lists station letters handed in by the caller, one row each with title, content and start time,
 * and turns each row into a link chosen by its related type. The constructor keeps the caller's
 * list only when it is non-empty and otherwise keeps its own empty list. getView binds rows by
 * position and opens the matching screen on tap. A long press asks for confirmation, then sends op
 * type "2" for the letter through loadUpdateStatusTask and removes the row from the list at once.
 * UpdateStatusTask runs the service call on a background thread, and the list is changed without
 * waiting for its result.
 */
package cn.com.britevel.vicrc.activity.home.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.CenterMyCouponActivity;
import cn.com.britevel.vicrc.activity.center.OrderDetailActivity;
import cn.com.britevel.vicrc.activity.home.ActivityPage;
import cn.com.britevel.vicrc.activity.seach.ItemInfoSlidingActivity;
import cn.com.britevel.vicrc.activity.seach.ItemListSlidingActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.home.StationLetter;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCouponAdapter extends BaseAdapter{
	private final String TAG = "MessagecouponAdapter";
	private Context mContext;
	private String type;
	private List<StationLetter.DataList> list=new ArrayList<StationLetter.DataList>();
	/**
	 * The caller's list is stored by reference, so rows removed on long press also leave the
	 * caller's list; a rejected list leaves the empty ArrayList in place.
	 */
	public MessageCouponAdapter (Context mContext,List list,String type ){
		this.mContext=mContext;
		if(GyUtils.isNotEmpty(list)){
			this.list=list;
		}
		this.type=type;
	}
	@Override
	public int getCount() {
		return list.size() ;
	}

	@Override
	public Object getItem(int position) {
		// Returns the letter at the position directly, which getView also reads from the same
		// list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return  0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder viewHolder;
			// Inflation happens only for a new view; recycled views reuse the holder stored with
			// setTag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = (LinearLayout) inflater.inflate(
						R.layout.message_coupon_item, null);
				viewHolder.message_coupon_item_msg_head = (LinearLayout) convertView
						.findViewById(R.id.message_coupon_item_msg_head);
				viewHolder.message_coupon_item_msg_content = (TextView) convertView
						.findViewById(R.id.message_coupon_item_msg_content);
				viewHolder.message_coupon_item_msg_title = (TextView) convertView
						.findViewById(R.id.message_coupon_item_msg_title);
				viewHolder.message_coupon_item_msg_data = (TextView) convertView
						.findViewById(R.id.message_coupon_item_msg_data);
				viewHolder.message_coupon_item_look_detail = (TextView) convertView
						.findViewById(R.id.message_coupon_item_look_detail);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The head section is hidden only for the first row; it is set both ways because a
			// recycled first-row view can be reused lower down.
			if(position==0){
				viewHolder.message_coupon_item_msg_head.setVisibility(View.GONE);
			}else {
				viewHolder.message_coupon_item_msg_head.setVisibility(View.VISIBLE);
			}
			final StationLetter.DataList message=list.get(position);
			viewHolder.message_coupon_item_msg_title.setText(message.getSl_title());
			viewHolder.message_coupon_item_msg_content.setText(message.getSl_content());
			// The date text is written only when a start time is present.
			if(GyUtils.isNotEmpty(message.getSl_start_time())){
				viewHolder.message_coupon_item_msg_data.setText(message.getSl_start_time());
			}
			// Rows with no related type have no click listener, and the detail link is hidden.
			if(GyUtils.isNotEmpty(message.getSl_related_type())){
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each related type opens its own screen and passes the related info as an
						// extra; the value is compared as a string.
						switch (message.getSl_related_type()) {
						case "url":
							Intent intent=new Intent(mContext,ActivityPage.class);
							intent.putExtra("urlType", message.getSl_related_info());
							mContext.startActivity(intent);
							break;

						case "gdetail":
							Intent itemInfoActivity=new Intent(mContext,ItemInfoSlidingActivity.class);
							itemInfoActivity.putExtra("g_id", message.getSl_related_info());
							mContext.startActivity(itemInfoActivity);
							break;
						case "gid":
							// The "gid", "bid", "cid" and "sid" cases all open the item list
							// screen and differ only in seachType: "norule", "cate_brand", "cate"
							// and "shopID".
							Intent itemListActivity=new Intent(mContext,ItemListSlidingActivity.class);
							itemListActivity.putExtra("seachType", "norule");
							itemListActivity.putExtra("typeParams",message.getSl_related_info());
							mContext.startActivity(itemListActivity);
							
							break;
						case "oid":
							Intent order=new Intent(mContext,OrderDetailActivity.class);
							order.putExtra("o_id", message.getSl_related_info());
							mContext.startActivity(order);
							break;
						case "bid":
							Intent itemListActivity1=new Intent(mContext,ItemListSlidingActivity.class);
							itemListActivity1.putExtra("seachType", "cate_brand");
							itemListActivity1.putExtra("typeParams",message.getSl_related_info());
							mContext.startActivity(itemListActivity1);
							break;
						case "cid":
							Intent itemListActivity2=new Intent(mContext,ItemListSlidingActivity.class);
							itemListActivity2.putExtra("seachType", "cate");
							itemListActivity2.putExtra("typeParams",message.getSl_related_info());
							mContext.startActivity(itemListActivity2);
							break;
						case "sid":
							Intent intent_goShop=new Intent(mContext,ItemListSlidingActivity.class);
							intent_goShop.putExtra("seachType", "shopID");
							intent_goShop.putExtra("typeParams", message.getSl_related_info());
							mContext.startActivity(intent_goShop);
							break;
						case "coupon_source_type":
								
								// Related info "0" opens the coupon screen with couponType
								// "e7Conpou" and "1" with "shopConpou"; any other value does
								// nothing. Both cases cast mContext to Activity to finish it with
								// a slide transition, so the adapter must be built with an
								// Activity for these rows.
								Intent intent_my_coupon=new Intent(mContext,CenterMyCouponActivity.class);
								if(GyUtils.isNotEmpty(message.getSl_related_info() )
										&&"0".equals(message.getSl_related_info())){
									intent_my_coupon.putExtra("couponType",
											"e7Conpou");
									mContext.startActivity(intent_my_coupon);
									((Activity)mContext).finish();
									((Activity)mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
								}else if(GyUtils.isNotEmpty(message.getSl_related_info() )&&"1".equals(message.getSl_related_info())){
									intent_my_coupon.putExtra("couponType",
											"shopConpou");
									mContext.startActivity(intent_my_coupon);
									((Activity)mContext).finish();
									((Activity)mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
								}
								
								
								break;
						// Unknown related types do nothing on tap, even though the detail link
						// below is still shown for them.
						default:
							
							
							break;
						}
					}
				});
				viewHolder.message_coupon_item_look_detail.setVisibility(View.VISIBLE);
			}else {
				// The listener is cleared so a recycled view does not keep the previous row's
				// link.
				convertView.setOnClickListener(null);
				viewHolder.message_coupon_item_look_detail.setVisibility(View.GONE);
			}
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Every row gets this long press, whether or not it has a related type.
					new AlertDialog.Builder(mContext)
					.setTitle("提示！")
					.setMessage("确定删除该消息？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// The row is removed locally right after the request is handed off.
							// When offline, only a toast is shown and no request is sent, but the
							// row is still removed. The position captured is the one this row had
							// when it was bound.
							loadUpdateStatusTask(message.getSl_id(), "2");
							list.remove(position);
							notifyDataSetChanged();
							
						}
					}).show();
					
					// Returning true consumes the long press, so the row's click listener does not
					// also fire.
					return true;
				}
			});
		} catch (Exception e) {
			// On failure the view is still returned below, possibly bound only in part.
			Log.d(TAG, "消息中心列表初始化异常");
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * 异步更新消息状态
	 */
	public void loadUpdateStatusTask(String sl_id, String op_type) {
		// With no connection a toast asks the user to check the network and no task is started.
		if (MainApplication.thisApplication.isConnected()) {
			// 创建异步线程，获取网络数据
			new UpdateStatusTask(sl_id,op_type).execute();
		}else{//网络未连接
			Toast.makeText(mContext, "请检测网络链接", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * 更新站内信状态
	 * 
	 */
	private class UpdateStatusTask extends AsyncTask<Void, Void, Integer > {
		/**
		 * sl_id names the letter and op_type the status operation; the delete path passes "2".
		 */
		String sl_id,op_type;
		UpdateStatusTask(String sl_id, String op_type) {
			this.sl_id = sl_id;
			this.op_type = op_type;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Integer result=0;
			Log.i(TAG, "初始化：");
			DataService dataService = new DataServiceImpl();
			Map<String, String> resultStatus=new HashMap<String, String>();
			try {
				// If the call throws, resultStatus stays the empty map and the result stays 0.
				resultStatus = dataService.updateStationLettersStatus(Constants.member_info.getM_id(),sl_id,op_type);
			} catch (Exception e) {
				Log.e(TAG, "初始化线程()：" + e.getMessage());
				
			}
			if(resultStatus.containsKey("SUCCESS")){
				String resultCode=resultStatus.get("SUCCESS");
				// As in the config adapter, "1" is tested first with contains, so "10" counts as
				// success.
				if(resultCode.contains("1")){
					result=1;
				}else if(resultCode.contains("0")){
					result=0;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}
	/**
	 * Holds the five views of a row so recycled views skip findViewById.
	 */
	private class ViewHolder {
		public LinearLayout message_coupon_item_msg_head;
		public TextView message_coupon_item_msg_content;
		public TextView message_coupon_item_msg_title;
		public TextView message_coupon_item_msg_data;
		public TextView message_coupon_item_look_detail;

	}

}
