/*
 * Hosts a help tab and a feedback tab in one fragment container, switched by a radio group, with a
 * back image that closes the screen. onCreate runs initUI, which finds the views and the fragment
 * manager, and then initData, which shows the help page first and only then hooks up the tab
 * listener. Each fragment is created the first time its tab is chosen and reused after that. Pause
 * and resume are reported to MobclickAgent analytics.
 */
package cn.com.britevel.vicrc.activity.center;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;

import com.umeng.analytics.MobclickAgent;

/**
 * 帮助与反馈Activity
 *
 */
public class HelpAndFeedbackActivity extends FragmentActivity implements View.OnClickListener{
	
	public static final String TAG = HelpAndFeedbackActivity.class.getSimpleName();
	
	/**
	 * Shared by initData, goHelp and goFeedback, so initUI must set it before initData runs. If
	 * initUI fails first, initData's beginTransaction throws, and that exception is caught and
	 * logged there.
	 */
	private FragmentManager mFgtManager;
    /**
     * Overwritten by every tab switch. A transaction can be committed only once, so each switch
     * begins a fresh one.
     */
    private FragmentTransaction mTransaction;
    private HelpFragment helpFragment;
    private FeedbackFragment feedbackFragment;
	private RadioGroup help_and_feedback_radioGroup;
	private ImageView center_my_couponback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_and_feedback);
		// Registered under the same key that InviteFriendActivity uses, so whichever of the two
		// screens opened last holds that entry.
		MainApplication.activityMap.put("CenterMyCouponActivity", this);
		initUI();
		initData();
	}

	public void initUI() {
		try {
			help_and_feedback_radioGroup = (RadioGroup)findViewById(R.id.help_and_feedback_radioGroup);
			center_my_couponback = (ImageView)findViewById(R.id.center_mycoupon_back);
			center_my_couponback.setOnClickListener(this);
			mFgtManager = getSupportFragmentManager();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	public void initData() {
		try {
			mTransaction = mFgtManager.beginTransaction();
			if (helpFragment == null) {
				helpFragment = new HelpFragment();
			}
			// add rather than replace, because the container starts empty. Later switches use
			// replace so only one page is shown at a time.
			mTransaction.add(R.id.help_and_feedback_fragmentContainer, helpFragment);
			mTransaction.commit();
			// Runs after the first commit, so a tab change can only replace a page that is already
			// there.
			listener();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()：" + e.getMessage());
		}
	}

	private void listener() throws Exception {
		help_and_feedback_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checked ids other than the two tab buttons are ignored.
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
			helpFragment = new HelpFragment();
		}
		mTransaction.replace(R.id.help_and_feedback_fragmentContainer, helpFragment);
		mTransaction.commit();
	}
	private void goFeedback() {
		mTransaction = mFgtManager.beginTransaction();
		if (feedbackFragment == null) {
			feedbackFragment = new FeedbackFragment();
		}
		mTransaction.replace(R.id.help_and_feedback_fragmentContainer, feedbackFragment);
		mTransaction.commit();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_mycoupon_back:
			finish();
			break;
		}
	}
	
	public void finish() {
		super.finish();
		// Plays a slide-out animation instead of the default close animation. It applies both to
		// the back image and to any other finish() call.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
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
}
