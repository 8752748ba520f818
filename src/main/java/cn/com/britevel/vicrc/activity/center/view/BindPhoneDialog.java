/*
 * Shows a one-line message with a single button, in a dialog 80 percent of the screen width. The
 * title and button text are fixed at construction and applied when the dialog is created. A
 * listener set through setClicklistener takes over the button; without one, the button just
 * dismisses the dialog.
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
 * 提示对话框：一行标题文字和一个按钮（绑定成功、未查询到订单等）
 */
public class BindPhoneDialog extends Dialog {

	private Context context;
	private String title;
	private String buttonText;
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		public void onClick();
	}

	public BindPhoneDialog(Context context, String title, String buttonText) {
		super(context, R.style.ViewsDialogStyle);
		this.context = context;
		this.title = title;
		this.buttonText = buttonText;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.bind_phone_dialog, null);
		setContentView(view);

		TextView tv_title = (TextView) view.findViewById(R.id.bind_phone_dialog_title);
		TextView tv_btn = (TextView) view.findViewById(R.id.bind_phone_dialog_btn);
		tv_title.setText(title);
		tv_btn.setText(buttonText);
		tv_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When a listener is set the dialog is not dismissed here, so the listener has to
				// close it if it should go away.
				if (clickListenerInterface != null) {
					clickListenerInterface.onClick();
				} else {
					dismiss();
				}
			}
		});

		final Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// For example, a screen 1080 pixels wide gives a dialog 864 pixels wide; the cast drops
		// any fraction.
		lp.width = (int) (d.widthPixels * 0.8);
		dialogWindow.setAttributes(lp);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
