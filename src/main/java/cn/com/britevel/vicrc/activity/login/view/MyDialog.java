/*
 * Shows a themed input dialog with a title, one text field and confirm and cancel buttons, sized
 * to 80% of the screen width. The texts passed to the constructor are applied only when the dialog
 * is first created. Button taps go to a ClickListenerInterface that the caller registers. Neither
 * button dismisses the dialog itself, so the listener decides when to close it.
 */
package cn.com.britevel.vicrc.activity.login.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;

/**
 * 输入对话框（企业码）：标题、输入框、确定和取消；确定时把输入的文字交给doConfirm
 */
public class MyDialog extends Dialog {

	/**
	 * Kept for inflating the layout and reading the display metrics in init().
	 */
	private Context context;
	private String title;
	private String confirmButtonText;
	private String cancelButtonText;
	private EditText editText;
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		public void doConfirm(String text);

		public void doCancel();
	}

	/**
	 * Only stores the texts; nothing is inflated until onCreate, so the views do not exist before
	 * the dialog is shown.
	 */
	public MyDialog(Context context, String title, String confirmButtonText, String cancelButtonText) {
		super(context, R.style.ViewsDialogStyle);
		this.context = context;
		this.title = title;
		this.confirmButtonText = confirmButtonText;
		this.cancelButtonText = cancelButtonText;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);
		setContentView(view);

		TextView tv_title = (TextView) view.findViewById(R.id.my_dialog_title);
		TextView tv_confirm = (TextView) view.findViewById(R.id.my_dialog_confirm);
		TextView tv_cancel = (TextView) view.findViewById(R.id.my_dialog_cancel);
		editText = (EditText) view.findViewById(R.id.my_dialog_edit);
		tv_title.setText(title);
		tv_confirm.setText(confirmButtonText);
		tv_cancel.setText(cancelButtonText);

		ClickListener clickListener = new ClickListener();
		tv_confirm.setOnClickListener(clickListener);
		tv_cancel.setOnClickListener(clickListener);

		// The width is set after setContentView, once the window content exists; for example, a
		// 1080-pixel-wide screen gives lp.width = 864.
		final Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		lp.width = (int) (d.widthPixels * 0.8);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Must be called before any button is tapped, because onClick calls the listener without a
	 * null check.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_dialog_confirm:
				// Leading and trailing spaces are removed, so a field holding only spaces arrives
				// as an empty string.
				clickListenerInterface.doConfirm(editText.getText().toString().trim());
				break;
			case R.id.my_dialog_cancel:
				clickListenerInterface.doCancel();
				break;
			// Reached only for views other than the two buttons, and those two are the only views
			// given this listener.
			default:
				dismiss();
				break;
			}
		}
	}
}
