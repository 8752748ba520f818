/*
 * Static helpers that sign data with a key from a keystore stream or file, and check signatures
 * against an X.509 certificate. Each call is handed to a new RsaSigner or RsaVerifier.
 */
package cn.com.renlavik.mobile.epay;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class DataTool {
	/**
	 * 使用私钥输入流签名（SHA1withRSA）
	 */
	public static final String sign(String data,
			InputStream stream, String password) throws Exception {
		return new RsaSigner("SHA1withRSA", data, stream, password).sign();
	}

	/**
	 * 使用私钥文件签名
	 */
	public static final String sign(String algorithm, String data,
			String keyFileUrl, String password) throws Exception {
		// RsaSigner closes this file stream in its finally block, whether or not signing succeeds.
		return sign(data, new FileInputStream(keyFileUrl), password);
	}

	/**
	 * 使用公钥输入流验签
	 */
	public static boolean verify(String data, String signature,
			InputStream stream) {
		return new RsaVerifier(stream).verify(data, signature);
	}

	/**
	 * 使用公钥文件验签
	 */
	public static boolean verify(String algorithm, String data,
			String signature, String keyFileUrl) throws FileNotFoundException {
		return verify(data, signature, new FileInputStream(keyFileUrl));
	}
}
