/*
 * Offers a new user a coupon in a popup activity. The view button opens CenterMyCouponActivity
 * with a couponType extra and then closes the popup. The close button, any other click and any
 * touch the buttons do not consume just finish it. Nothing is returned to the caller.
 */
package cn.com.britevel.vicrc.activity.bottom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.CenterMyCouponActivity;

/**
 * 新用户领取优惠券弹窗：注册活动期间新用户首次进入首页时弹出
 */
public class ReceiveCouponBottomActivity extends Activity implements
		View.OnClickListener {

	private Button receive_coupon_look;
	private Button receive_coupon_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_coupon_bottom);

		initUI();
	}

	private void initUI() {
		receive_coupon_look = (Button) this
				.findViewById(R.id.receive_coupon_look);
		receive_coupon_look.setOnClickListener(this);
		receive_coupon_close = (Button) this
				.findViewById(R.id.receive_coupon_close);
		receive_coupon_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receive_coupon_look:
			// 查看平台优惠券
			Intent intent = new Intent(this, CenterMyCouponActivity.class);
			intent.putExtra("couponType", "e7Conpou");
			startActivity(intent);
			// Finishing right after startActivity leaves the coupon page on top and takes the
			// popup off the back stack, so Back does not return to it.
			this.finish();
			break;
		case R.id.receive_coupon_close:
			this.finish();
			break;
		default:
			this.finish();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return super.onTouchEvent(event);
	}
}
