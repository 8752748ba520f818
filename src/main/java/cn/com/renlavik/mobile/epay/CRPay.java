/*
 * Starts a payment by opening RENLAVIKPayActivity. pay stores the listener in a static field on
 * that activity and puts the PayData and the test flag into intent extras, which the activity
 * reads in onCreate. init runs an HttpsOauth task that passes the test flag on in the background.
 */
package cn.com.renlavik.mobile.epay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.renlavik.mobile.epay.https.HttpsOauth;
import cn.com.renlavik.mobile.epay.models.PayData;

public final class CRPay {
	public static final String DATA_KEY = "data";
	public static final String ISTEST_KEY = "isTest";
	public static final String SDK_VERSION_CODE = "1.5.0";
	public static final String VERSION_CODE_KEY = "version_code";
	public static final String CONFIG_FILE_NAME = "crpay_config";
	/**
	 * isTest is optional: with no argument or a null array the flag is false, and only the first
	 * element counts.
	 */
	@TargetApi(12)
	public static final void init(boolean... isTest){
		boolean b = false;
		if(isTest!=null&&isTest.length>0){
			b = isTest[0];
		}
		HttpsOauth httpsOauth = new HttpsOauth(b);
		httpsOauth.execute();
	}
	
	/**
	 * 支付
	 * @param activity 调用支付的Activity
	 * @param payData 支付数据
	 * @param listener 支付监听器
	 */
	public static final void pay(Activity activity, PayData payData, PayListener listener){
		pay(activity, payData, listener, false);
	}
	
	/**
	 * 支付
	 * @param activity 调用支付的Activity
	 * @param payData 支付数据
	 * @param listener 支付监听器
	 * @param isTest 是否测试环境
	 */
	public static final void pay(Activity activity, PayData payData, PayListener listener, boolean isTest){
		Intent intent = new Intent(activity, RENLAVIKPayActivity.class);
		// Set before startActivity, because onCreate reads this static field when it wires up the
		// web view.
		RENLAVIKPayActivity.listener=listener;
		Bundle bundle = new Bundle();
		bundle.putSerializable(CRPay.DATA_KEY, payData);
		bundle.putSerializable(CRPay.ISTEST_KEY, isTest);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
