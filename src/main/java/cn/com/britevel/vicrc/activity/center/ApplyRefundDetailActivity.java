/*
 * Shows the details of one after-sale refund request, using the order id and refund id passed in
 * the launching intent. initUI binds the views, builds the seller contact dialog and wires the
 * buttons, then starts QueryRefundDetailAsyncTask. That task's onPostExecute hands the SUCCESS
 * Order to initData, which fills the text views and stores the seller name, seller phone and
 * return number in fields. The call button and the record button read those fields later. Until
 * the query succeeds, the call button only shows a toast and the record screen receives a null
 * return number.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.Order;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApplyRefundDetailActivity extends Activity {

	/**
	 * Class simple name, used as the log tag and as the analytics page name in onPause and
	 * onResume.
	 */
	private final String  TAG = this.getClass().getSimpleName();
	private ImageView refund_detail_back, refund_detail_call;
	private TextView refund_detail_shopName, refund_detail_o_id, refund_detail_refundDate, refund_detail_refundType,
	refund_detail_refundReason, refund_detail_price,refund_detail_changedate, refund_detail_record, refund_detail_refund_status,
	refund_detail_applydate;
	
	private Dialog contact_dialog;
	private TextView shop_dialog_shopName, shop_dialog_contactInfo, shop_dialog_cancle, shop_dialog_dialog_call;
	/**
	 * Set only by initData from the loaded order, so both stay null until the query succeeds.
	 */
	private String shop_name, phoneNum;
	/**
	 * o_id and or_id come from the intent and key the detail query; or_return_sn is filled from
	 * the result and forwarded to the record list.
	 */
	private String o_id, or_id, or_return_sn; //记录订单ID
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_for_refund_detail);
		MainApplication.activityMap.put("ApplyRefundDetailActivity", this);
		initUI();
	}

	private void initUI()
	{
		// Any exception here is only logged, so a failed lookup leaves the screen partly wired and
		// still open.
		try {
			Intent intent_refundDetail = getIntent();
			o_id = intent_refundDetail.getStringExtra("o_id");
			or_id = intent_refundDetail.getStringExtra("or_id");
			
			refund_detail_back = (ImageView) findViewById(R.id.refund_detail_back);
			refund_detail_call = (ImageView) findViewById(R.id.refund_detail_call);
			refund_detail_shopName = (TextView) findViewById(R.id.refund_detail_shopName);
			refund_detail_o_id = (TextView) findViewById(R.id.refund_detail_o_id);
			refund_detail_refundDate = (TextView) findViewById(R.id.refund_detail_refundDate);
			refund_detail_refundType = (TextView) findViewById(R.id.refund_detail_refundType);
			refund_detail_refundReason = (TextView) findViewById(R.id.refund_detail_refundReason);
			refund_detail_price = (TextView) findViewById(R.id.refund_detail_price);
			refund_detail_record = (TextView) findViewById(R.id.refund_detail_record);
			refund_detail_refund_status = (TextView) findViewById(R.id.refund_detail_refund_status);
			
			refund_detail_applydate = (TextView) findViewById(R.id.refund_detail_applydate);
			refund_detail_changedate = (TextView) findViewById(R.id.refund_detail_changedate);

			
			// Must run before the next four lines, which look up views inside the dialog's content
			// layout; without it contact_dialog is null.
			initDialog();
			shop_dialog_shopName = (TextView) contact_dialog.getWindow().findViewById(R.id.shop_dialog_shopName);
			shop_dialog_contactInfo = (TextView) contact_dialog.getWindow().findViewById(R.id.shop_dialog_contactInfo);
			shop_dialog_cancle = (TextView) contact_dialog.getWindow().findViewById(R.id.shop_dialog_cancle);
			shop_dialog_dialog_call = (TextView) contact_dialog.getWindow().findViewById(R.id.shop_dialog_dialog_call);

			refund_detail_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// phoneNum is the seller's service mobile set by initData, so this branch is
					// reached only after a successful detail query that returned a non-empty
					// number.
					if(GyUtils.isNotEmpty(phoneNum))
					{
						contact_dialog.show();
						shop_dialog_shopName.setText(shop_name+"客服电话");
						shop_dialog_contactInfo.setText(phoneNum);
						shop_dialog_dialog_call.setText("呼叫");

						// These listeners are set again on every show, each replacing the previous
						// one, so they always use the current phoneNum.
						shop_dialog_dialog_call.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								// ACTION_CALL places the call directly instead of opening the
								// dialer; Android requires the CALL_PHONE permission for it.
								Intent intent = new Intent(Intent.ACTION_CALL);
								Uri data = Uri.parse("tel:" + phoneNum);
								intent.setData(data);
								startActivity(intent);
								contact_dialog.dismiss();
							}
						});
						shop_dialog_cancle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								contact_dialog.dismiss();
							}
						});
					} else {
						Toast.makeText(ApplyRefundDetailActivity.this, "暂无商家客服电话", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			refund_detail_record.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ApplyRefundDetailActivity.this, ApplySaleRecordList.class);
					// or_return_sn is still null if the detail query has not yet succeeded.
					intent.putExtra("o_id", o_id);
					intent.putExtra("or_return_sn", or_return_sn);
                    startActivity(intent);
                    //设置切换动画，从右边进入，左边退出
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});
	
			refund_detail_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					ApplyRefundDetailActivity.this.finish();
				}
			});
			
			// Started last so that every view field used by initData is already bound when the
			// result arrives.
			loadQueryRefundDetailAsyncTask();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()："+e.getMessage());
		}
	}
	
	 /**
	  * Runs on the UI thread from onPostExecute; it copies the Order into the views and caches
	  * shop_name, phoneNum and or_return_sn for the click handlers.
	  */
	 private void  initData(Order order)
	 {
		 try {
			refund_detail_refund_status.setText("  "+Constants.getOrderStatus(order.getO_after_status()));
			refund_detail_price.setText("￥"+GyUtils.isNumberTow(order.getOr_money()));
			refund_detail_o_id.setText(order.getO_id());
			refund_detail_refundReason.setText(order.getOr_reason());
			
			refund_detail_applydate.setText(order.getOr_create_time());
			refund_detail_refundDate.setText(order.getOr_update_time());
			refund_detail_changedate.setText(order.getOr_update_time());
			
			or_return_sn = order.getOr_return_sn();
			shop_name = order.getShop_name();
			phoneNum = order.getSi_kefu_mobile();
			refund_detail_shopName.setText("  "+shop_name);
			// Refund type is a string code: "1" shows the refund-only label, and "2" or any other
			// value, including null, shows the return label.
			if("1".equals(order.getOr_refund_type()))
			{
				refund_detail_refundType.setText("仅退款");
			}
			else if ("2".equals(order.getOr_refund_type()))
			{
				refund_detail_refundType.setText("退货");
			}
			else
			{
				refund_detail_refundType.setText("退货");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()："+e.getMessage());
		}
	 }
	 
	/**
	 * Builds a title-less dialog with the shop contact layout, stretched to full width and only as
	 * tall as its content; tapping outside closes it.
	 */
	private void initDialog()
	{
		contact_dialog = new Dialog(ApplyRefundDetailActivity.this);
		contact_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contact_dialog.setContentView(R.layout.shop_contact_dialog);
		contact_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contact_dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 异步加载详情数据
	 */
	private void loadQueryRefundDetailAsyncTask() {
		// With no connection no task runs, so the views keep their layout defaults and the call
		// button stays in its toast branch.
		if(MainApplication.thisApplication.isConnected()){
			QueryRefundDetailAsyncTask task = new QueryRefundDetailAsyncTask();
			task.execute();
		}else{
			Toast.makeText(ApplyRefundDetailActivity.this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Every close path, including the back arrow, goes through here so the reverse slide animation
	 * is applied.
	 */
	@Override
	public void finish() {
		super.finish();
		// 设置切换效果，左边进入，右边退出
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}
	

	/**
	 * 查询售后申请
	 */
	class QueryRefundDetailAsyncTask extends AsyncTask<Void, Void, Map<String, Order>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Starts from an empty map, so if no member is logged in or the service throws, the result
		 * holds neither SUCCESS nor an error key.
		 */
		protected Map<String, Order> doInBackground(Void... params) {
			Log.i(TAG, "查询订单详情：");
			DataService dataService = new DataServiceImpl();
			Map<String, Order> resultMap = new HashMap<String, Order>();
			try {
				if (GyUtils.isNotEmpty(Constants.member_info)) {
					// The service reports success under the key SUCCESS and failure as an entry
					// whose key is the message text.
					resultMap = dataService.getRefundDetail(Constants.member_info.getM_id(), o_id, or_id);
				}
			} catch (Exception e) {
				Log.e(TAG, "dataService.getOrderDetail："+e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Order> resultMap) {
			super.onPostExecute(resultMap);
			boolean bool = resultMap.containsKey("SUCCESS");
			if (bool) {
				Order order = resultMap.get("SUCCESS");
				// A SUCCESS entry with an empty order is reported as not found instead of being
				// passed to initData.
				if (GyUtils.isNotEmpty(order)) {
					initData(order);
				}else{
					Toast.makeText(ApplyRefundDetailActivity.this, "未查询到售后申请单详情！", Toast.LENGTH_SHORT).show();
				}
			} else {
				String errorMsg = "";
				// 取第一条记录的键作为错误信息
				Iterator<Map.Entry<String, Order>> it = resultMap.entrySet().iterator();
				// For the empty map from doInBackground the message stays empty and the toast
				// shows only the trailing punctuation.
				if (it.hasNext()) {
					Map.Entry<String, Order> entry = it.next();
					errorMsg = entry.getKey();
				}
				Toast.makeText(ApplyRefundDetailActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override  
    protected void onPause() {  
        super.onPause();
        // Closes the analytics page opened in onResume under the same TAG, keeping the page and
        // session calls in matching pairs.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);  
    }  
    @Override  
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);     
    }
}
