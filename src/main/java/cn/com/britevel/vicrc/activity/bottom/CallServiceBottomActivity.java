/*
 * Bottom dialog-style activity that asks whether to call customer service. The confirm button
 * returns RESULT_OK to the caller. Cancel, or a tap outside the buttons, finishes without setting
 * a result. The activity places no call itself.
 */
package cn.com.britevel.vicrc.activity.bottom;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;

public class CallServiceBottomActivity extends Activity implements
		View.OnClickListener {

	private Button call_service_btn_ok;
	private Button call_service_btn_cancel;
	private TextView call_service_tv_kefumobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_service_bottom);

		initUI();
	}

	private void initUI() {
		// The views are looked up after setContentView in onCreate; calling this earlier would
		// leave them null.
		call_service_tv_kefumobile = (TextView) this
				.findViewById(R.id.call_service_tv_kefumobile);
		call_service_btn_ok = (Button) this
				.findViewById(R.id.call_service_btn_ok);
		call_service_btn_ok.setOnClickListener(this);
		call_service_btn_cancel = (Button) this
				.findViewById(R.id.call_service_btn_cancel);
		call_service_btn_cancel.setOnClickListener(this);

		if ("FORUNION".equals("")) {
			call_service_tv_kefumobile.setText("客服电话 0000-00000000（每日9:00 - 18:00）");
			call_service_btn_ok.setText("0000-00000000");
		}

	}

	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener, so the default branch runs only if another
		// view is given it.
		switch (v.getId()) {
		case R.id.call_service_btn_ok:
			// The result must be set before finish so the caller receives RESULT_OK.
			this.setResult(RESULT_OK);
			finish();
			break;
		case R.id.call_service_btn_cancel:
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
