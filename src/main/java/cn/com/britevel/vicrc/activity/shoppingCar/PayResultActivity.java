/*
 * Shows the result of an order payment from the "state" and "tradePrice" intent extras and offers
 * next steps. initData maps state "1" to processing and "2" to success. A null or empty state, or
 * "3", means failure and hides the amount row; any other value keeps the layout's defaults. On
 * success the prize button is shown only while the current time lies inside the
 * Constants.activityDatePayPrize window. onClick routes to home, the order list or the prize page,
 * and onResume and onPause report page timing to the analytics agent.
 */
package cn.com.britevel.vicrc.activity.shoppingCar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.OrderListActivity;
import cn.com.britevel.vicrc.activity.home.ActivityPage;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单提交成功-支付结果界面
 */
public class PayResultActivity extends Activity implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();
	private Button payResult_checkOrder, payResult_backToStore,
			payResult_goto_prize;
	private TextView pay_result_tradePrice, parResult_textView;
	private LinearLayout cost_lay;
	private ImageView payResult_back, parResult_image;
	private String tradePrice, state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		initUI();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		payResult_checkOrder = (Button) findViewById(R.id.payResult_checkOrder);
		payResult_backToStore = (Button) findViewById(R.id.payResult_backToStore);
		payResult_goto_prize = (Button) findViewById(R.id.payResult_goto_prize);
		pay_result_tradePrice = (TextView) findViewById(R.id.pay_result_tradePrice);
		cost_lay = (LinearLayout) findViewById(R.id.cost_lay);
		payResult_back = (ImageView) findViewById(R.id.payResult_back);
		parResult_image = (ImageView) findViewById(R.id.parResult_image);
		parResult_textView = (TextView) findViewById(R.id.parResult_textView);

		payResult_checkOrder.setOnClickListener(this);
		payResult_backToStore.setOnClickListener(this);
		payResult_goto_prize.setOnClickListener(this);
		payResult_back.setOnClickListener(this);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			Intent intent = getIntent();
			tradePrice = intent.getStringExtra("tradePrice");
			state = intent.getStringExtra("state");
			if ("1".equals(state)) {
				parResult_image
						.setImageResource(R.drawable.stub_img_processing);
				parResult_textView.setText("支付处理中...");
			} else if ("2".equals(state)) {
				// 活动期间内显示抽奖按钮
				parResult_image.setImageResource(R.drawable.stub_img_success);
				parResult_textView.setText("恭喜您，付款成功！");

				// The time is formatted as 14 digits and parsed to a long, so later moments give
				// larger numbers and compare directly with begin and end times written in the same
				// form.
				String currentDate_yyyyMMdd = new SimpleDateFormat(
						"yyyyMMddHHmmss").format(new Date());
				if (GyUtils.isEmpty(currentDate_yyyyMMdd)) {
					currentDate_yyyyMMdd = "0";
				}
				Long currentDate = Long.parseLong(currentDate_yyyyMMdd);
				String begin_time = Constants.activityDatePayPrize
						.getBegin_time();
				String end_time = Constants.activityDatePayPrize.getEnd_time();

				// An empty begin becomes 0, which is always before now. An empty end also becomes
				// 0, so EndDate - currentDate is negative and the button stays hidden.
				Long BeginDate = Long.parseLong(GyUtils.isEmpty(begin_time) ? "0"
						: begin_time);
				Long EndDate = Long.parseLong(GyUtils.isEmpty(end_time) ? "0"
						: end_time);
				// Both bounds are inclusive: a current value equal to begin or to end still shows
				// the button.
				if (BeginDate - currentDate <= 0
						&& EndDate - currentDate >= 0) {
					payResult_goto_prize.setVisibility(View.VISIBLE);
				} else {
					payResult_goto_prize.setVisibility(View.GONE);
				}

			} else if (GyUtils.isEmpty(state) || "3".equals(state)) {
				parResult_image.setImageResource(R.drawable.stub_img_failed);
				parResult_textView.setText("很遗憾，支付失败！");
				cost_lay.setVisibility(View.GONE);

			}
			// The amount is set for every state, even failure, where its row is already hidden;
			// any exception stops initData without rethrowing.
			pay_result_tradePrice.setText(tradePrice + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.payResult_back:
			// Back and "back to store" do the same thing: finish, call
			// MainApplication.exitSystem(true, false), then open MainActivity with isShowIndex
			// "0".
			finish();
			MainApplication.exitSystem(true, false);
			Intent intent3 = new Intent(PayResultActivity.this,
					MainActivity.class);
			intent3.putExtra("isShowIndex", "0");
			startActivity(intent3);
			break;
		case R.id.payResult_checkOrder:
			Intent intent = new Intent(PayResultActivity.this,
					OrderListActivity.class);
			// Opens the order list with orderStatus "0"; this screen finishes after the new one is
			// started.
			intent.putExtra("orderStatus", "0");
			startActivity(intent);
			finish();
			break;
		case R.id.payResult_backToStore:
			finish();
			MainApplication.exitSystem(true, false);
			Intent intent2 = new Intent(PayResultActivity.this,
					MainActivity.class);
			intent2.putExtra("isShowIndex", "0");
			startActivity(intent2);
			break;
		case R.id.payResult_goto_prize:
			finish();
			Intent itemActivity = new Intent(PayResultActivity.this,
					ActivityPage.class);
			// The prize page gets a flag saying it came from here, a title, and a page address
			// whose m_id query parameter is the current member's id.
			itemActivity.putExtra("fromPayResult", true);
			itemActivity.putExtra("title", "中秋抽奖活动");
			itemActivity.putExtra(
					"urlType",
					"http://203.0.113.10:21210/Erpapi/Facade/midAutumnActPage?m_id="
							+ Constants.member_info.getM_id());
			startActivity(itemActivity);
			break;
		default:
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close plays the same slide-out animation.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and resume calls are paired with the page end and pause calls in onPause
		// under the same TAG, so the page is timed from resume to pause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
