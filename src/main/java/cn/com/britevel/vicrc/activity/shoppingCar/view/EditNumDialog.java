/*
 * A dialog for editing a purchase quantity: a number field between minus and plus buttons, with
 * cancel and confirm, 80% of the screen wide. Every button reports the field's current trimmed
 * text to a ClickListenerInterface. The dialog does no arithmetic and never dismisses itself from
 * these buttons, so the listener computes new values and writes them back with setNum.
 */
package cn.com.britevel.vicrc.activity.shoppingCar.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.britevel.vicrc.R;

/**
 * 修改购买数量对话框：减、数量输入框、加，取消和确定
 */
public class EditNumDialog extends Dialog {

	private Context context;
	/**
	 * Holds the latest value, so setNum calls made before onCreate still reach the field once it
	 * is inflated.
	 */
	private String num;
	private EditText editNum;
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		public void doConfirm(String num);

		public void doCancel();

		public void jia(String num);

		public void jian(String num);
	}

	public EditNumDialog(Context context, String num) {
		super(context, R.style.ViewsDialogStyle);
		this.context = context;
		this.num = num;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.edit_num_dialog, null);
		setContentView(view);

		editNum = (EditText) view.findViewById(R.id.edit_num_dialog_num);
		// Goes through setNum so the cursor also lands after the last character.
		setNum(num);

		ClickListener clickListener = new ClickListener();
		view.findViewById(R.id.edit_num_dialog_jia).setOnClickListener(clickListener);
		view.findViewById(R.id.edit_num_dialog_jian).setOnClickListener(clickListener);
		view.findViewById(R.id.edit_num_dialog_confirm).setOnClickListener(clickListener);
		view.findViewById(R.id.edit_num_dialog_cancel).setOnClickListener(clickListener);

		final Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		lp.width = (int) (d.widthPixels * 0.8);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Must be set before any tap, because onClick calls it without a null check.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	/**
	 * 设置输入框中的数量，光标放到末尾
	 */
	public void setNum(String num) {
		this.num = num;
		// Before onCreate the field does not exist yet, so only the value is stored and init
		// applies it later.
		if (editNum != null) {
			editNum.setText(num);
			// For example, "12" puts the cursor at index 2, after the last digit.
			editNum.setSelection(editNum.getText().length());
		}
	}

	/**
	 * 弹出软键盘（可在非UI线程调用）
	 */
	public void showKeyboard() {
		// Does nothing before onCreate, since the field is created there.
		if (editNum == null) {
			return;
		}
		// post queues the focus and keyboard request on the field's message queue, so it runs
		// after any pending layout.
		editNum.post(new Runnable() {
			@Override
			public void run() {
				editNum.requestFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editNum, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Read once for all buttons; cancel ignores it.
			String text = editNum.getText().toString().trim();
			switch (v.getId()) {
			case R.id.edit_num_dialog_confirm:
				clickListenerInterface.doConfirm(text);
				break;
			case R.id.edit_num_dialog_cancel:
				clickListenerInterface.doCancel();
				break;
			case R.id.edit_num_dialog_jia:
				clickListenerInterface.jia(text);
				break;
			case R.id.edit_num_dialog_jian:
				clickListenerInterface.jian(text);
				break;
			default:
				dismiss();
				break;
			}
		}
	}
}
