/*
 * Shows a confirmed order passed in the intent and drives its payment. Tapping pay asks for
 * confirmation; then OrderPayParamsAsyncTask fetches payment parameters for the order id, orderPay
 * hands them to CRPay, and the content CRPay returns is reported by OrderPayCallBackAsyncTask,
 * whose result picks the PayResultActivity state. Both tasks return a map keyed "SUCCESS" on
 * success and otherwise show its first key as the error text. The tasks share progressDialog, and
 * the pay step stores tradePrice for the result screen.
 */
package cn.com.britevel.vicrc.activity.shoppingCar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.OrderParams;
import cn.com.britevel.vicrc.model.shoppingCar.OrderConfirmResult;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.renlavik.mobile.epay.CRPay;
import cn.com.renlavik.mobile.epay.PayListener;
import cn.com.renlavik.mobile.epay.models.PayData;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交订单
 */

public class CommiteOrderActivity extends Activity
{
	/**
	 * Used both as the log tag and as the analytics page name in onResume and onPause.
	 */
	private final String TAG = getClass().getSimpleName();
	
	// 返回按钮
	private ImageView commiteOrder_back;

	// 订单
	private OrderConfirmResult orderConfirmResult;

	// 订单号
	private String po_id;

	// 订单编号
	private TextView commitOrder_orderCode;
	// 订单总价格
	private TextView commitOrder_orderPrice;
	// 交易方式
	private TextView commitOrder_pay;
	// 网单生成时间
	private TextView commitOrder__orderCreateDate;

	// 立即支付
	private Button commiteOrder_payNow;
	// 返回首页
	private Button commiteOrder_returnHome;
	/**
	 * Replaced by the dialog each task shows in onPreExecute and dismissed in its onPostExecute.
	 */
	private CustomProgress progressDialog;
	
	/**
	 * Set from the payment parameters in orderPay; forwarded to the result screen only for the
	 * success and onway outcomes.
	 */
	private String tradePrice="";
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commit_order_ok);
		initUI();
		initData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI ()
	{
		try
		{
			progressDialog = new CustomProgress(this);
			// Null if the extra is missing; initData then leaves the views unset and the pay
			// button shows the missing-order toast.
			orderConfirmResult = (OrderConfirmResult) this.getIntent().getSerializableExtra("orderConfirmResult");
			commitOrder_orderCode = (TextView) findViewById(R.id.commitOrder_orderCode);
			commitOrder_orderPrice = (TextView) findViewById(R.id.commitOrder_orderPrice);
			commitOrder_pay = (TextView) findViewById(R.id.commitOrder_pay);
			commitOrder__orderCreateDate = (TextView) findViewById(R.id.commitOrder__orderCreateDate);
			commiteOrder_back = (ImageView) findViewById(R.id.commiteOrder_back);
			commiteOrder_back.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick (View view)
				{
					CommiteOrderActivity.this.finish();
					CommiteOrderActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			});
			commiteOrder_payNow = (Button) findViewById(R.id.commiteOrder_payNow);
			commiteOrder_payNow.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick (View view)
				{
					// 查询网单信息
					if (GyUtils.isNotEmpty(orderConfirmResult) && GyUtils.isNotEmpty(orderConfirmResult.getPo_id()))
					{
						// Only opens the confirmation dialog; no request is sent until the user
						// confirms.
						LoadOrderPayParamsAsyncTask(orderConfirmResult.getPo_id());
					}
					else
					{
						Toast.makeText(CommiteOrderActivity.this, "订单号不存在！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			commiteOrder_returnHome = (Button) findViewById(R.id.commiteOrder_returnHome);
			commiteOrder_returnHome.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick (View view)
				{
					CommiteOrderActivity.this.finish();
					MainApplication.exitSystem(true, false);
					Intent home = new Intent(CommiteOrderActivity.this, MainActivity.class);
					home.putExtra("isShowIndex", "0");
					startActivity(home);
					CommiteOrderActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG,"initUI()："+e.getMessage());
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData ()
	{
		// Only NumberFormatException is caught below, so any other exception while filling the
		// views propagates out of onCreate.
		try
		{
			if (GyUtils.isNotEmpty(orderConfirmResult))
			{
				// 设置订单号码
				commitOrder_orderCode.setText(orderConfirmResult.getPo_id());
				// 设置订单总价
				commitOrder_orderPrice.setText(GyUtils.isNumberTow(orderConfirmResult.getOrderAmount()));
				// 设置交易方式
				commitOrder_pay.setText("华润e付");
				// 设置网单生成时间
				commitOrder__orderCreateDate.setText(orderConfirmResult.getCreateTime());
			}
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			Log.e(TAG,"initData()："+e.getMessage());
		}
	}

	/**
	 * 确认后获取支付参数
	 * 
	 * @param po_id
	 */
	private void LoadOrderPayParamsAsyncTask (String po_id)
	{
		try
		{
			// Kept in the field because the dialog's positive-button listener reads
			// CommiteOrderActivity.this.po_id when tapped, after this method has returned.
			this.po_id = po_id;
			// 判断网络是否可用
			if (MainApplication.thisApplication.isConnected())
			{
				new AlertDialog.Builder(this).setTitle("提示！").setMessage("确定支付该订单？").setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick (DialogInterface dialoginterface, int i)
					{
						dialoginterface.dismiss();
					}
				}).setPositiveButton("去支付", new DialogInterface.OnClickListener()
				{
					public void onClick (DialogInterface dialoginterface, int i)
					{
						new OrderPayParamsAsyncTask(CommiteOrderActivity.this.po_id).execute();
					}
				}).show();
			}
			else
			{
				Toast.makeText(CommiteOrderActivity.this, R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG,"LoadOrderPayParamsAsyncTask()："+e.getMessage());
		}
	}

	/**
	 * 网单支付
	 * 
	 * @param orderParams
	 */
	public void orderPay (final OrderParams orderParams)
	{
		try
		{
			// Saved before paying so OrderPayCallBackAsyncTask can pass the amount to
			// PayResultActivity.
			tradePrice=orderParams.getAllAmount();
			
			// 初始化支付参数
			PayData payData = Constants.initPayDataWithMoney(orderParams);
			// Assigned after initPayDataWithMoney, so the server's signData overrides any value
			// that call set.
			payData.signData = orderParams.getSignData();
			// 设置支付成功返回接口
			CRPay.pay(this, payData, new PayListener()
			{
				@Override
				public void onPayFinish (String callBackContent)
				{
					// Hands CRPay's result content to the callback task, which reports it to the
					// server; nothing here inspects the content itself.
					loadOrderPayCallBackAsyncTask(callBackContent);
				}
			}, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG,"initData()："+e.getMessage());
		}
	}

	/**
	 * 提交网单支付回调
	 */
	private void loadOrderPayCallBackAsyncTask (String callBackContent)
	{
		// Without a connection the payment result is not reported and only a toast is shown.
		if (MainApplication.thisApplication.isConnected())
		{
			new OrderPayCallBackAsyncTask(callBackContent).execute();
		}
		else
		{
			Toast.makeText(CommiteOrderActivity.this, R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取网单支付参数信息，执行支付
	 */
	class OrderPayParamsAsyncTask extends AsyncTask<Void, Void, Map<String, OrderParams>>
	{
		private String po_id;

		public OrderPayParamsAsyncTask (String po_id)
		{
			this.po_id = po_id;
		}

		@Override
		protected void onPreExecute ()
		{
			super.onPreExecute();
			progressDialog = CustomProgress.show(CommiteOrderActivity.this, "正在获取订单信息...", true, null);
		}

		@Override
		protected Map<String, OrderParams> doInBackground (Void... p)
		{
			Log.i(TAG,"获取订单参数：");
			DataService dataService = new DataServiceImpl();
			Map<String, OrderParams> map = new HashMap<String, OrderParams>();
			// Without member info the map stays empty: onPostExecute then finds no "SUCCESS" key
			// and its loop has no entry, so the toast shows just "！".
			try
			{
				// 获取e付支付参数：客户端、订单号类型(po_id/o_id)、支付方式、会员ID、订单号
				if (GyUtils.isNotEmpty(Constants.member_info))
				{
					// The id type comes from the intent extra "orderIdType"; po_id is the value
					// captured when the task was created.
					map = dataService.orderPayParams("android", getIntent().getStringExtra("orderIdType"), Constants.CRPAY, Constants.member_info.getM_id(), po_id);
				}
			}
			catch (Exception e)
			{
				Log.e("MyOrderAdapter", String.valueOf(e.getMessage()));
			}
			// An exception also yields the empty map, so failures surface as the same bare toast.
			return map;
		}

		@Override
		protected void onPostExecute (Map<String, OrderParams> result)
		{
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Convention: the key "SUCCESS" carries the parameters; any other key is itself the
			// error message.
			if (result.containsKey("SUCCESS") && GyUtils.isNotEmpty(result.get("SUCCESS")))
			{
				OrderParams params = result.get("SUCCESS");
				if (GyUtils.isNotEmpty(params))
				{
					orderPay(params);
				}
				else
				{
					Toast.makeText(CommiteOrderActivity.this, "获取订单参数失败！", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				String alertMessage = "";
				// Takes the first key only; with several entries, HashMap iteration order decides
				// which one is shown.
				for (Map.Entry<String, OrderParams> entry : result.entrySet())
				{
					alertMessage = entry.getKey();
					break;
				}
				Toast.makeText(CommiteOrderActivity.this, alertMessage + "！", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 提交网单支付回调接口
	 */
	class OrderPayCallBackAsyncTask extends AsyncTask<Void, Void, Map<String, String>>
	{
		private String callBackContent;

		public OrderPayCallBackAsyncTask (String callBackContent)
		{
			this.callBackContent = callBackContent;
			Log.d("DEVLOG", "callBackContent 回调接口参数：" + callBackContent);
		}

		@Override
		protected void onPreExecute ()
		{
			super.onPreExecute();
			progressDialog = CustomProgress.show(CommiteOrderActivity.this, "正在跳转，请等待...", false, null);
		}

		@Override
		protected Map<String, String> doInBackground (Void... params)
		{
			Log.i(TAG,"订单回调：");
			DataService dataService = new DataServiceImpl();
			Map<String, String> resultMap = new HashMap<String, String>();
			// Same empty-map fallback as the parameter task when there is no member info or the
			// call throws.
			try
			{
				if (GyUtils.isNotEmpty(Constants.member_info))
				{
						resultMap = dataService.orderPayCallBack(Constants.member_info.getM_id(), callBackContent);
				}
			}
			catch (Exception e)
			{
				Log.e(TAG,"dataService.orderPayCallBack(Constants.member_info.getM_id(), callBackContent)："+e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute (Map<String, String> resultMap)
		{
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			// The "SUCCESS" value is matched by substring in this order: "success" gives state
			// "2", "onway" state "1", "fail" state "3"; a value containing none of these, or
			// empty, only shows a toast and stays on this screen.
			if (resultMap.containsKey("SUCCESS"))
			{
				String SUCCESS = resultMap.get("SUCCESS");
				// 跳转到支付结果界面
				Intent payResult = new Intent(CommiteOrderActivity.this, PayResultActivity.class);
				// 对支付的订单结果进行判断
				if (GyUtils.isNotEmpty(SUCCESS) && SUCCESS.contains("success"))
				{
					payResult.putExtra("tradePrice", tradePrice);
					payResult.putExtra("state", "2");
					startActivity(payResult);
					MainApplication.exitSystem(false, false);
					CommiteOrderActivity.this.finish();
				}
				// 待审核
				else if (GyUtils.isNotEmpty(SUCCESS) && SUCCESS.contains("onway"))
				{
					payResult.putExtra("tradePrice", tradePrice);
					payResult.putExtra("state", "1");
					startActivity(payResult);
					MainApplication.exitSystem(false, false);
					CommiteOrderActivity.this.finish();
				}
				// 支付失败
				else if (GyUtils.isNotEmpty(SUCCESS) && SUCCESS.contains("fail"))
				{
					// No tradePrice is sent for a failed payment.
					payResult.putExtra("state", "3");
					startActivity(payResult);
					MainApplication.exitSystem(false, false);
					CommiteOrderActivity.this.finish();
				}
				else
				{
					Toast.makeText(CommiteOrderActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				String alertMessage = "";
				for (Map.Entry<String, String> entry : resultMap.entrySet())
				{
					alertMessage = entry.getKey();
					break;
				}
				Toast.makeText(CommiteOrderActivity.this, alertMessage + "！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	@Override
	public void finish ()
	{
		// Every finish, including those from the back and home buttons, gets this slide animation;
		// those buttons also set it themselves.
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onRestoreInstanceState (Bundle savedInstanceState)
	{
		// When Android recreates this screen from saved state it finishes at once, so the user
		// leaves the order screen instead of seeing it restored.
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onPause ()
	{
		super.onPause();
		// Umeng page and session tracking; onPause ends what onResume started, keyed by TAG.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume ()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
}
