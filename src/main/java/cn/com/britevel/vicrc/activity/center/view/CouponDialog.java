/*
 * Shows a coupon-redemption dialog with three mutually exclusive panels: code entry, success and
 * failure. Views are inflated and wired in init(), which runs from onCreate, so showSuccess,
 * showFail and showConvert only work once the dialog has been created. Button taps are routed
 * through one ClickListener to the caller's ClickListenerInterface. That interface must be set
 * with setClicklistener before commit, cancel or success is tapped, because it is called without a
 * null check.
 */
package cn.com.britevel.vicrc.activity.center.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;

public class CouponDialog extends Dialog {

	/**
	 * Panels toggled by the show methods; exactly one of the entry, success and failure panels is
	 * visible after each call.
	 */
	private LinearLayout convert_coupon_ll;
	private LinearLayout convert_fail;
	private LinearLayout convert_success;
	private LinearLayout convert_coupon_dialog_root;
	private EditText editText1;
	private TextView fail_true;
	private TextView success_true;

	/**
	 * Receives commit, cancel and success events; closing after cancel or success is left to this
	 * callback.
	 */
	private ClickListenerInterface clickListenerInterface;
	private Context context;

	public interface ClickListenerInterface {
		public void doConfirm(String couponCode);

		public void doCancel();

		public void successTrue();
	}

	public CouponDialog(Context context) {
		super(context, R.style.DialogStyleBottom);
		this.context = context;

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		// The layout is inflated with a null parent, so the Dialog's content view becomes its
		// root.
		View view = LayoutInflater.from(context).inflate(R.layout.convert_coupon_dialog, null);
		setContentView(view);

		TextView tv_Commit = (TextView) view.findViewById(R.id.commit);
		TextView tv_Cancel = (TextView) view.findViewById(R.id.cancel);
		convert_coupon_ll = (LinearLayout) view.findViewById(R.id.convert_coupon_ll);
		convert_fail = (LinearLayout) view.findViewById(R.id.convert_fail);
		convert_success = (LinearLayout) view.findViewById(R.id.convert_success);
		convert_coupon_dialog_root = (LinearLayout) view.findViewById(R.id.convert_coupon_dialog_root);
		editText1 = (EditText) view.findViewById(R.id.editText1);
		fail_true = (TextView) view.findViewById(R.id.fail_true);
		success_true = (TextView) view.findViewById(R.id.success_true);
		
		ClickListener clickListener = new ClickListener();
		tv_Commit.setOnClickListener(clickListener);
		tv_Cancel.setOnClickListener(clickListener);
		fail_true.setOnClickListener(clickListener);
		success_true.setOnClickListener(clickListener);
		// Tapping the root, outside the inner panel, closes the dialog.
		convert_coupon_dialog_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// swallow clicks on the content so they don't reach the root and dismiss the dialog
		convert_coupon_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Width is set after setContentView so it overrides the layout's own width; for example, a
		// 1080 px wide screen gives 864 px.
		final Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		lp.width = (int) (d.widthPixels * 0.8);
		dialogWindow.setAttributes(lp);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	/**
	 * Switches to the success panel, typically after the caller's doConfirm handling succeeds.
	 */
	public void showSuccess() {
		convert_coupon_ll.setVisibility(View.GONE);
		convert_success.setVisibility(View.VISIBLE);
		convert_fail.setVisibility(View.GONE);
	}
	
	public void showFail() {
		convert_coupon_ll.setVisibility(View.GONE);
		convert_success.setVisibility(View.GONE);
		convert_fail.setVisibility(View.VISIBLE);
	}
	
	public void showConvert() {
		convert_coupon_ll.setVisibility(View.VISIBLE);
		convert_success.setVisibility(View.GONE);
		convert_fail.setVisibility(View.GONE);
	}

	/**
	 * One shared listener dispatches on view id; ids without their own case, and fail_true, just
	 * close the dialog.
	 */
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.commit:
				// Surrounding whitespace is trimmed, so "  AB12 " is passed on as "AB12"; an empty
				// field is passed on as "".
				String couponCode = editText1.getText().toString().trim();
				clickListenerInterface.doConfirm(couponCode);
				break;

			case R.id.cancel:
				clickListenerInterface.doCancel();
				break;
			case R.id.success_true:
				clickListenerInterface.successTrue();
				break;
			case R.id.fail_true:
				dismiss();
				break;	
			default:
				dismiss();
				break;
			}

		}

	};

}
