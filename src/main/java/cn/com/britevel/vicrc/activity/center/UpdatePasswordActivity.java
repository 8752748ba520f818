/*
 * Changes the logged-in member's password. The confirm button checks the three fields in order
 * and, when all pass and the device is online, runs EditMemberPasswordAsyncTask, which sends the
 * old and new password with the member id through DataService. A "success" result closes the
 * screen, sets Constants.isJumpByLoginActivity and calls MainApplication.exitSystem; any other
 * result only shows a toast.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @Title:UpdatePasswordActivity.java
 * @Package cn.com.britevel.vicrc.activity.center
 * @Description: 手机客户端修改密码
 */
public class UpdatePasswordActivity extends Activity {
	
	/**
	 * Used both as the log tag and as the MobclickAgent page name.
	 */
	private final String TAG = this.getClass().getSimpleName();

	// 自定义进度条
	private CustomProgress progressDialog;

	private ImageView center_updatePassword_back; // 返回图标
	private Button updatePassword_confirm; // 重置密码按钮
	private EditText oldPassword; // 原始密码
	private EditText newPassword; // 新密码
	private EditText confirm_password; // 确认密码
	
	private TextView textView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password);

		initUI(); // 初始化UI模块
		initData(); // 初始化数据模块
	}

	/**
	 * @Title: initUI
	 * @Description: 初始化UI模块
	 * @return void
	 */
	private void initUI() {
		try {
			progressDialog = new CustomProgress(this);
			oldPassword = (EditText) findViewById(R.id.oldPassword); // 原始密码输入框
			newPassword = (EditText) findViewById(R.id.newPassword); // 新密码输入框
			confirm_password = (EditText) findViewById(R.id.confirm_password); // 确认密码输入框
			textView1 = (TextView) findViewById(R.id.textView1);
			
			updatePassword_confirm = (Button) findViewById(R.id.updatePassword_confirm); // 重置密码按钮
			updatePassword_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String original_password = oldPassword.getText().toString();
					String new_password = newPassword.getText().toString();
					String new_password2 = confirm_password.getText().toString();
					// The checks stop at the first failure and show its toast; later fields are
					// not checked until earlier ones pass.
					if (GyUtils.isEmpty(original_password)) {
						Toast.makeText(UpdatePasswordActivity.this, "请输入原始密码！", Toast.LENGTH_SHORT).show();
					} else if (GyUtils.isEmpty(new_password)) {
						Toast.makeText(UpdatePasswordActivity.this, "请输入新密码！", Toast.LENGTH_SHORT).show();
					} else if (new_password.length() < 8 || new_password.length() > 16) {
						Toast.makeText(UpdatePasswordActivity.this, "密码长度应该在8到16位！", Toast.LENGTH_SHORT).show();
					} else if (!new_password.matches("^[A-Za-z0-9]+$")) {
						Toast.makeText(UpdatePasswordActivity.this, "密码只能输入字母和数字！", Toast.LENGTH_SHORT).show();
					} else if (GyUtils.isEmpty(new_password2)) {
						Toast.makeText(UpdatePasswordActivity.this, "请输入确认密码！", Toast.LENGTH_SHORT).show();
					} else if (!new_password.equals(new_password2)) {
						Toast.makeText(UpdatePasswordActivity.this, "新密码与确认密码不一致！", Toast.LENGTH_SHORT).show();
					} else {
						// new_password2 is passed, which at this point equals new_password.
						LoadEditMemberPasswordAsyncTask(original_password, new_password2);
					}
				}
			});

			center_updatePassword_back = (ImageView) findViewById(R.id.center_updatePassword_back);
			center_updatePassword_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	/**
	 * @Title: initData
	 * @Description: 初始化数据模块
	 * @return void
	 */
	private void initData() {
		
	}

	/**
	 * @Title: LoadEditMemberPasswordAsyncTask
	 * @Description: 加载修改密码
	 * @return void
	 */
	private void LoadEditMemberPasswordAsyncTask(String original_password, String new_password) {
		// When offline only a toast appears and no request is made.
		if (MainApplication.thisApplication.isConnected()) {
			new EditMemberPasswordAsyncTask(original_password, new_password).execute(); // 调用加载方法
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @Description: 加载修改密码线程
	 */
	class EditMemberPasswordAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

		/**
		 * Kept on the task so doInBackground can send them off the UI thread.
		 */
		private String original_password;
		private String new_password;

		public EditMemberPasswordAsyncTask(String original_password, String new_password) {
			this.original_password = original_password;
			this.new_password = new_password;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// 加载进度条
			progressDialog = CustomProgress.show(UpdatePasswordActivity.this, "请等待...", true, null);
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Log.i(TAG, "修改密码：");
			DataService dataService = new DataServiceImpl();
			Map<String, String> resultMap = new HashMap<String, String>();
			try {
				// Without member info or a member id the request is skipped and an empty map is
				// returned.
				if (GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())) {
					resultMap = dataService.editMemberPassword(Constants.member_info.getM_id(), original_password, new_password);
				}
			} catch (Exception e) {
				// The exception is only logged; the empty map then leads to the error branch in
				// onPostExecute.
				Log.e(TAG, "dataService.editMemberPassword(Constants.member_info.getM_id(), original_password, new_password)：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);
			// 隐藏提示进度条
			progressDialog.dismiss();

			// Success needs a non-empty "SUCCESS" value equal to "success"; any other value there
			// shows the failure toast.
			if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {

				String resultStr = resultMap.get("SUCCESS");

				if ("success".equals(resultStr)) {
					Toast.makeText(UpdatePasswordActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
					
					// The screen is closed first, then the flag is set for the login flow and
					// exitSystem runs with both its prompt and jump arguments true.
					finish();

					Constants.isJumpByLoginActivity = true; // 是否跳转登录界面（来判断登录成功跳转至哪个界面）
					MainApplication.exitSystem(true, true);// 退出系统（是否提示，是否跳转）
				} else {
					Toast.makeText(UpdatePasswordActivity.this, "修改失败！", Toast.LENGTH_SHORT).show();
				}
			} else {
				// The first key is used as the message; an empty map shows only "！".
				String errorMsg = "";
				for (Map.Entry<String, String> entry : resultMap.entrySet()) {
					errorMsg = entry.getKey();
					break;
				}
				Toast.makeText(UpdatePasswordActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void finish() {
		super.finish();
		// Every close of this screen uses the slide-out animation.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}


	@Override
	public void onResume() {
		super.onResume();
		//统计
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//统计
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
