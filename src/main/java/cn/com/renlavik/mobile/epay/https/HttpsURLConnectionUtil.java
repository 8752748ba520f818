/*
 * Builds an https connection without opening it. Each call creates a fresh TLS context whose only
 * trust manager is HttpsX509TrustManager, and HttpsHostnameVerifier decides host names.
 */
package cn.com.renlavik.mobile.epay.https;

import android.util.Log;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * 打开 https 连接，证书由 HttpsX509TrustManager、主机名由 HttpsHostnameVerifier 校验
 */
public class HttpsURLConnectionUtil {
	private static final String TAG = "HttpsURLConnectionUtil";

	public HttpsURLConnectionUtil() {
	}

	/**
	 * 返回未连接的 https 连接；地址无法打开时返回 null
	 */
	public HttpsURLConnection getHttpsConnection(String url) {
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { new HttpsX509TrustManager() }, null);
			HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
			conn.setSSLSocketFactory(sslContext.getSocketFactory());
			conn.setHostnameVerifier(new HttpsHostnameVerifier());
			return conn;
		} catch (Exception e) {
			Log.e(TAG, "getHttpsConnection：" + e.toString());
			return null;
		}
	}
}
