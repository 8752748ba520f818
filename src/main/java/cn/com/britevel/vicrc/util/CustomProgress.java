/*
 * Dialog that shows a spinner and an optional message, built from the custom_progress layout with
 * the ViewsDialogStyle theme. The static show method builds, configures and displays one in a
 * single call, then returns it so the caller can dismiss it later.
 */
package cn.com.britevel.vicrc.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;

/**
 * 自定义进度框：转圈和提示文字
 */
public class CustomProgress extends Dialog {

	public CustomProgress(Context context) {
		super(context, R.style.ViewsDialogStyle);
		setContentView(R.layout.custom_progress);
	}

	/**
	 * 显示进度框
	 *
	 * @param context 上下文
	 * @param message 提示文字，空时只显示转圈
	 * @param cancelable 是否可按返回键取消
	 * @param cancelListener 取消时的回调
	 */
	public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context);
		TextView messageView = (TextView) dialog.findViewById(R.id.custom_progress_message);
		// Null or zero-length text hides the message view; text made only of spaces is still
		// shown.
		if (message == null || message.length() == 0) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
		}
		// Touching outside the dialog never dismisses it, whatever cancelable is; cancelable only
		// controls the back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
