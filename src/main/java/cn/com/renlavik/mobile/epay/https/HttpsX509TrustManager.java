/*
 * Certificate trust checks that pass client and server chains to the platform's default X509 trust
 * manager, which is looked up once for each instance.
 */
package cn.com.renlavik.mobile.epay.https;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X509TrustManager，委托给系统默认的证书校验
 */
public class HttpsX509TrustManager implements X509TrustManager {
	private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

	private static X509TrustManager findDefaultTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trusted certificates.
			factory.init((KeyStore) null);
			// The first X509TrustManager that the factory lists is used.
			for (TrustManager trustManager : factory.getTrustManagers()) {
				if (trustManager instanceof X509TrustManager) {
					return (X509TrustManager) trustManager;
				}
			}
		} catch (GeneralSecurityException e) {
		}
		// Returned when the factory fails or offers no X509 trust manager.
		return null;
	}

	public void checkClientTrusted( X509Certificate[] chain, String authType ) throws CertificateException{
		// Without a default manager, every chain is rejected with a CertificateException rather
		// than accepted.
		if (defaultTrustManager == null) {
			throw new CertificateException("no default trust manager");
		}
		defaultTrustManager.checkClientTrusted(chain, authType);
	}
	public void checkServerTrusted( X509Certificate[] chain, String authType ) throws CertificateException{
		if (defaultTrustManager == null) {
			throw new CertificateException("no default trust manager");
		}
		defaultTrustManager.checkServerTrusted(chain, authType);
	}
	public X509Certificate[] getAcceptedIssuers(){return null;}
}
