/*
 * Bottom dialog-style activity that asks the user to confirm clearing cached data. Confirm returns
 * RESULT_OK and cancel just finishes. The activity clears nothing itself; the caller acts on the
 * result.
 */
package cn.com.britevel.vicrc.activity.bottom;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;

public class CleanCacheBottomActivity extends Activity implements
		View.OnClickListener {

	private Button clean_cache_btn_ok;
	private Button clean_cache_btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_cache_bottom);

		initUI();
	}

	private void initUI() {
		// Both buttons share this activity as their listener and are told apart by id in onClick.
		clean_cache_btn_ok = (Button) this
				.findViewById(R.id.clean_cache_btn_ok);
		clean_cache_btn_ok.setOnClickListener(this);
		clean_cache_btn_cancel = (Button) this
				.findViewById(R.id.clean_cache_btn_cancel);
		clean_cache_btn_cancel.setOnClickListener(this);

		// 此处设置弹窗的弹出消息提示
		TextView textView = (TextView) this.findViewById(R.id.clean_cache_text);
		if ("FORUNION".equals("")) {

			textView.setText("确定清空e企购本地的缓存数据？（包括图片缓存和搜索历史）");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_cache_btn_ok:
			// The result must be set before finish so it reaches the caller.
			this.setResult(RESULT_OK);
			finish();
			break;
		case R.id.clean_cache_btn_cancel:
			this.finish();
			break;
		// Only the two buttons register this listener, so the default branch is a fallback for any
		// other view given it.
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
