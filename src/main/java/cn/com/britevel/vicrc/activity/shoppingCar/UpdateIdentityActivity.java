/*
 * Collects a name and an ID card number, checks that neither is blank, and saves them for the
 * logged-in member through DataService in a background AsyncTask. Saving needs a network
 * connection and shows a progress dialog. On success it replaces the shared
 * Constants.identity_info_list with the list the server returns and closes the screen. On failure
 * it shows the first key of the result map as the message.
 */
package cn.com.britevel.vicrc.activity.shoppingCar;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.shoppingCar.IdentityInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *   添加身份证信息activity
 */
public class UpdateIdentityActivity extends Activity implements View.OnClickListener {
	private final String TAG = getClass().getName();
	/**
	 * Created in initUI, then replaced by the dialog that CustomProgress.show returns in
	 * onPreExecute; onPostExecute dismisses that second one.
	 */
	private CustomProgress progressDialog;
	private ImageView update_identity_back;
	private EditText update_identity_name;
	private EditText update_identity_idcard;
	private Button update_identity_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_identity);
		initUI();
	}

	private void initUI() {
		progressDialog = new CustomProgress(this);
		update_identity_back = (ImageView) findViewById(R.id.update_identity_back);
		update_identity_name = (EditText) findViewById(R.id.update_identity_name);
		update_identity_idcard = (EditText) findViewById(R.id.update_identity_idcard);
		update_identity_save = (Button) findViewById(R.id.update_identity_save);
		//返回
		update_identity_back.setOnClickListener(this);
		//保存
		update_identity_save.setOnClickListener(this);
	}

	/**
	 * 点击效果
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			//点击保存
			case R.id.update_identity_save:
				String name = update_identity_name.getText().toString().trim();
				String idcard = update_identity_idcard.getText().toString().trim();
				// The name is checked before the ID number, so when both are blank only the name
				// prompt shows; input of only spaces counts as blank after trim.
				if (GyUtils.isEmpty(name)) {
					Toast.makeText(this, "请输入姓名！", Toast.LENGTH_SHORT).show();
				} else if (GyUtils.isEmpty(idcard)) {
					Toast.makeText(this, "请输入身份证号码！", Toast.LENGTH_SHORT).show();
				} else {
					IdentityInfo info = new IdentityInfo();
					// Needs a logged-in member in Constants.member_info.
					info.setM_id(Constants.member_info.getM_id());
					info.setName(name);
					info.setIdcard(idcard);
					loadAddIdentityAsyncTask(info);
				}
				break;
			//点击返回
			case R.id.update_identity_back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 添加身份证信息的异步线程
	 */
	private void loadAddIdentityAsyncTask(IdentityInfo info) {
		// Checked before the task starts, so no progress dialog appears when there is no
		// connection.
		if (MainApplication.thisApplication.isConnected()) {
			new AddIdentityAsyncTask(info).execute();
		} else {
			Toast.makeText(UpdateIdentityActivity.this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 添加身份证信息的AsyncTask异步线程
	 */
	class AddIdentityAsyncTask extends AsyncTask<Void, Void, Map<String, List<IdentityInfo>>> {
		private IdentityInfo info;

		AddIdentityAsyncTask(IdentityInfo info) {
			this.info = info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgress.show(UpdateIdentityActivity.this, "正在保存身份证信息...", true, null);
		}

		@Override
		protected Map<String, List<IdentityInfo>> doInBackground(Void... params) {
			DataService dataService = new DataServiceImpl();
			// Starts as an empty map so an exception still yields a non-null result; onPostExecute
			// then finds no SUCCESS key and shows an empty message.
			Map<String, List<IdentityInfo>> resultMap = new HashMap<String, List<IdentityInfo>>();
			try {
				resultMap = dataService.getIdentityInfo("add", info);
			} catch (Exception e) {
				Log.e(TAG, "dataService.getIdentityInfo()：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<IdentityInfo>> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			// Result convention: a SUCCESS key holds the member's identity list, and any other key
			// is the error text itself.
			if (resultMap.containsKey("SUCCESS")) {
				Toast.makeText(UpdateIdentityActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				// 返回的是该会员的全部身份证信息，身份证列表界面onResume时刷新
				Constants.identity_info_list.clear();
				// clear followed by addAll keeps the same list object, so anything holding a
				// reference to Constants.identity_info_list sees the new entries.
				Constants.identity_info_list.addAll(resultMap.get("SUCCESS"));
				finish();
			} else {
				String errorMsg = "";
				// A HashMap has no fixed order, so with several keys the error shown is not
				// predictable; with no keys, an empty toast appears.
				Iterator<Map.Entry<String, List<IdentityInfo>>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, List<IdentityInfo>> entry = it.next();
					errorMsg = entry.getKey();
				}
				Toast.makeText(UpdateIdentityActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}
}
