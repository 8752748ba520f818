/*
 * Asks the user to confirm calling customer service, in a dialog 80 percent of the screen width.
 * init sets the phone number text. Both buttons share one ClickListener, which forwards the choice
 * to the listener set through setClicklistener; that listener must be set before either button is
 * clicked.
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
import android.widget.TextView;

import cn.com.britevel.vicrc.R;

/**
 * 拨打客服电话确认对话框
 */
public class HelpDialog extends Dialog {

	private Context context;
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		public void doConfirm();

		public void doCancel();
	}

	public HelpDialog(Context context) {
		super(context, R.style.ViewsDialogStyle);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.help_dialog, null);
		setContentView(view);

		// 与HelpFragment拨打的号码一致
		TextView tv_phone = (TextView) view.findViewById(R.id.help_dialog_phone);
		if ("FORUNION".equals("")) {
			tv_phone.setText("0755-00000001");
		} else {
			tv_phone.setText("0755-00000002");
		}

		ClickListener clickListener = new ClickListener();
		view.findViewById(R.id.help_dialog_confirm).setOnClickListener(clickListener);
		view.findViewById(R.id.help_dialog_cancel).setOnClickListener(clickListener);

		final Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// Same width rule as BindPhoneDialog: 0.8 of the display width in pixels, truncated to an
		// int.
		lp.width = (int) (d.widthPixels * 0.8);
		dialogWindow.setAttributes(lp);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.help_dialog_confirm:
				// 拨打后关闭对话框
				dismiss();
				clickListenerInterface.doConfirm();
				break;
			case R.id.help_dialog_cancel:
				// Cancel does not dismiss the dialog itself; closing it is left to doCancel.
				clickListenerInterface.doCancel();
				break;
			default:
				// Any other view that reaches this listener just closes the dialog without
				// notifying the listener.
				dismiss();
				break;
			}
		}
	}
}
