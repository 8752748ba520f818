/*
 * Checks a Base64 SHA1withRSA signature of a UTF-8 string against the public key in an X.509
 * certificate read from a stream.
 */
package cn.com.renlavik.mobile.epay;

import android.util.Base64;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

final class RsaVerifier {
	private CertificateFactory certificateFactory;
	private X509Certificate certificate;
	private PublicKey publicKey;
	private Signature signature;
	
	RsaVerifier(InputStream x509PublicKeyCertFileStream){
		// Setup errors are only printed; the fields then stay null, so verify fails inside its try
		// and returns false.
		try {
			certificateFactory = CertificateFactory.getInstance("x.509");
			certificate = (X509Certificate) certificateFactory.generateCertificate(x509PublicKeyCertFileStream);
			
			publicKey = certificate.getPublicKey();
			
			signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(publicKey);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// The stream is closed once the certificate has been read, so a stream serves only one
			// verifier.
			if (x509PublicKeyCertFileStream != null) {
				try {
					x509PublicKeyCertFileStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
			
	final boolean verify(String data, String signatureStr){
		boolean flag = false;
		try {
			signature.update(data.getBytes("UTF-8"));
			flag = signature.verify(Base64.decode(signatureStr, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
