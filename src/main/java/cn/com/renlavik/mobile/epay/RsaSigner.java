/*
 * Signs a UTF-8 string with the private key from a password-protected keystore stream and returns
 * the signature as one-line Base64; DataTool creates one per call.
 */
package cn.com.renlavik.mobile.epay;

import android.util.Base64;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Enumeration;

final class RsaSigner {
	private String algorithm;
	private String data;
	private String password;
	private InputStream stream;
	private Signature signature;
	private KeyStore keyStore;
	private PrivateKey privateKey;
	private Enumeration aliases;

	public RsaSigner(String algorithm, String data, InputStream stream,
			String password) {
		super();
		this.algorithm = algorithm;
		this.data = data;
		this.stream = stream;
		this.password = password;
	}

	/**
	 * 签名
	 */
	public final String sign() throws Exception {
		InputStream in = null;
		try {
			// The keystore uses the platform default type, and one password unlocks both the store
			// and the key.
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			in = stream;
			keyStore.load(in, password.toCharArray());
			String keyAlias = null;
			aliases = keyStore.aliases();
			// the last alias that holds a key entry is used
			while (aliases.hasMoreElements()) {
				String alias = (String) aliases.nextElement();
				if (keyStore.isKeyEntry(alias)) {
					keyAlias = alias;
				}
			}
			// If no alias holds a key, keyAlias stays null, the lookup fails, and the error
			// surfaces as the generic exception below.
			privateKey = (PrivateKey) keyStore.getKey(keyAlias,
					password.toCharArray());

			signature = Signature.getInstance(algorithm);
			signature.initSign(privateKey);

			signature.update(data.getBytes("UTF-8"));
			byte[] result = signature.sign();

			return new String(android.util.Base64.encode(result,
					android.util.Base64.NO_WRAP), "utf-8").replaceAll("\r\n",
					"");
		} catch (Exception e) {
			// Every failure, including a wrong password or an unreadable stream, becomes this same
			// message without the original cause.
			throw new Exception("signature.sign.error");
		} finally {
			// The caller's stream is closed here on success and on failure; errors while closing
			// are ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
