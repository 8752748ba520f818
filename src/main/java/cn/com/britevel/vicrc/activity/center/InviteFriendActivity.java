/*
 * Invitation screen with two tabs: an invite page and an invited-friends page. onCreate only
 * builds the views and starts loadAddMyAdviceAsyncTask, which fetches the member's referral data
 * in the background under a progress dialog. On success that data is stored in the static
 * Constants.privateInfo, which InviteFriendFragment reads, and only then does initData add the
 * first page and attach the tab listener. So a failed fetch shows a toast, leaves the container
 * empty and leaves the tabs inert. onDestroy clears the shared data again.
 */
package cn.com.britevel.vicrc.activity.center;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.PrivateInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TAG = InviteFriendActivity.class.getSimpleName();
	private FragmentManager mFgtManager;
	private FragmentTransaction mTransaction;
	/**
	 * Despite the name, holds the invite page shown by the first tab.
	 */
	private InviteFriendFragment helpFragment;
	/**
	 * Despite the name, holds the invited-friends page shown by the second tab.
	 */
	private InvitedFriendFragment feedbackFragment;
	private RadioGroup help_and_feedback_radioGroup;
	private ImageView center_my_couponback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		// Registered under the same key as HelpAndFeedbackActivity, so whichever screen opened
		// last holds that entry.
		MainApplication.activityMap.put("CenterMyCouponActivity", this);
		initUI();
	}

	public void initUI() {
		try {
			help_and_feedback_radioGroup = (RadioGroup) findViewById(R.id.help_and_feedback_radioGroup);
			center_my_couponback = (ImageView)findViewById(R.id.center_mycoupon_back);
			center_my_couponback.setOnClickListener(this);
			mFgtManager = getSupportFragmentManager();
			// Reads the member id from the static Constants.member_info. If that is null, the
			// exception lands in the catch below, no request is made and the screen stays empty.
			loadAddMyAdviceAsyncTask loadAddMyAdviceTask = new loadAddMyAdviceAsyncTask(Constants.member_info.getM_id());
			loadAddMyAdviceTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	/**
	 * Called only from onPostExecute after a successful fetch, so the fragment it adds always
	 * finds Constants.privateInfo set.
	 */
	public void initData() {
		try {
			mTransaction = mFgtManager.beginTransaction();
			if (helpFragment == null) {
				helpFragment = new InviteFriendFragment();
			}
			mTransaction.add(R.id.help_and_feedback_fragmentContainer, helpFragment);
			mTransaction.commit();
			listener();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()：" + e.getMessage());
		}
	}

	private void listener() throws Exception {
		// Attached only after data has loaded, so the tabs do nothing while loading or after a
		// failure.
		help_and_feedback_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn_help:
					goHelp();
					break;
				case R.id.btn_feedback:
					goFeedback();
					break;
				}
			}
		});
	}

	private void goHelp() {
		mTransaction = mFgtManager.beginTransaction();
		if (helpFragment == null) {
			helpFragment = new InviteFriendFragment();
		}
		mTransaction.replace(R.id.help_and_feedback_fragmentContainer,helpFragment);
		mTransaction.commit();
	}

	private void goFeedback() {
		mTransaction = mFgtManager.beginTransaction();
		if (feedbackFragment == null) {
			feedbackFragment = new InvitedFriendFragment();
		}
		mTransaction.replace(R.id.help_and_feedback_fragmentContainer,
				feedbackFragment);
		mTransaction.commit();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_mycoupon_back:
			finish();
			break;
		}
	}

	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	}
	protected void onDestroy() {
		// Clears the shared referral data so a later invite screen has to fetch it again rather
		// than reuse stale data.
		if(GyUtils.isNotEmpty(Constants.privateInfo)){
           Constants.privateInfo=null;
		}
		super.onDestroy();
	}
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Runs on a background thread and calls back on the UI thread. The result map's keys double as
	 * status: "SUCCESS" maps to the data, and any other key is treated as the error text.
	 */
	class loadAddMyAdviceAsyncTask extends AsyncTask<Void, Void, Map<String, PrivateInfo>> {
		private String m_id;
		CustomProgress progressDialog = null;

		public loadAddMyAdviceAsyncTask(String m_id) {
			this.m_id = m_id;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgress.show(InviteFriendActivity.this, "",true, null);
		}

		protected Map<String, PrivateInfo> doInBackground(Void... params) {
			Log.i(TAG, "获取推荐信息：");
			DataService dataService = new DataServiceImpl();
			Map<String, PrivateInfo> resultMap = new HashMap<String, PrivateInfo>();
			// On an exception the empty map created above is returned, so onPostExecute takes the
			// error branch.
			try {
				resultMap = dataService.getRecommendMsg(m_id, Constants.member_info.getM_name());
			} catch (Exception e) {
				Log.e(TAG, "dataService.getRecommendMsg(m_id)："+ e.getMessage());
			}
			return resultMap;
		}

		protected void onPostExecute(
				Map<String, PrivateInfo> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			String errorMsg = "";
			// Success needs both the key and a non-empty value. A "SUCCESS" entry with an empty
			// value is handled like an error.
			if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
				PrivateInfo result=resultMap.get("SUCCESS");
				Constants.privateInfo=result;
				initData();
			} else {
				// Only the first entry's key is shown. With an empty map, errorMsg stays blank and
				// the toast shows just "！".
				Iterator<Map.Entry<String, PrivateInfo>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, PrivateInfo> entry = it.next();
					errorMsg = entry.getKey();
				}
				Toast.makeText(InviteFriendActivity.this, errorMsg + "！",Toast.LENGTH_SHORT).show();
			}
		}
	}

}
