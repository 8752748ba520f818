/*
 * Asks the user to confirm leaving the account, as a bottom dialog started for a result. Only the
 * confirm button sets RESULT_OK before finishing. Cancel, any other click and any touch reaching
 * the activity all finish without setting a result, so the caller gets the default canceled
 * result.
 */
package cn.com.britevel.vicrc.activity.bottom;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.com.britevel.vicrc.R;

/**
 * 退出账号确认底部对话框：确认时返回RESULT_OK，由设置界面执行退出
 */
public class ExitSystemBottomActivity extends Activity implements
		View.OnClickListener {

	private Button exit_system_btn_ok;
	private Button exit_system_btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_system_bottom);

		initUI();
	}

	private void initUI() {
		exit_system_btn_ok = (Button) this
				.findViewById(R.id.exit_system_btn_ok);
		exit_system_btn_ok.setOnClickListener(this);
		exit_system_btn_cancel = (Button) this
				.findViewById(R.id.exit_system_btn_cancel);
		exit_system_btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_system_btn_ok:
			this.setResult(RESULT_OK);
			finish();
			break;
		case R.id.exit_system_btn_cancel:
			this.finish();
			break;
		default:
			this.finish();
			break;
		}
	}

	/**
	 * Touches the buttons do not consume arrive here, so tapping outside the dialog content closes
	 * it without a result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return super.onTouchEvent(event);
	}
}
