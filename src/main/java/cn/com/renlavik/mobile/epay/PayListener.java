/*
 * Callback that CRPay.pay hands to the pay web view; it takes a request id.
 */
package cn.com.renlavik.mobile.epay;

public interface PayListener {
	void onPayFinish(String requestId);
}
