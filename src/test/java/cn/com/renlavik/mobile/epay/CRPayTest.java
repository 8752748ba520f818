/*
 * Tests of the epay module's public entry and its signing helpers. CRPay.pay must start
 * RENLAVIKPayActivity, whose web view keeps the caller's listener and exposes the EpayClientJs
 * bridge. DataTool.sign and DataTool.verify must round-trip: the test makes its own RSA key pair
 * and a self-signed certificate through selfSigned, saves the key in an in-memory key store, and
 * hands both to DataTool as byte streams.
 */
package cn.com.renlavik.mobile.epay;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

import cn.com.renlavik.mobile.epay.models.PayData;
import cn.com.renlavik.mobile.epay.views.RENLAVIKWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bank-pay entry of the epay module as the app calls it, and the signing round trip it offers. */
@RunWith(RobolectricTestRunner.class)
public class CRPayTest {

	@Test
	public void payOpensThePayScreenWithTheListenerAndTheGatewayBridge() {
		Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
		PayData payData = new PayData();
		payData.orderId = "PO1001";
		payData.allAmount = 88.00d;
		String[] finished = new String[1];
		// The listener only records the request id; the test checks that this exact instance
		// reaches the web view.
		PayListener listener = requestId -> finished[0] = requestId;

		CRPay.pay(shop, payData, listener);

		Intent started = shadowOf(shop).getNextStartedActivity();
		assertEquals(RENLAVIKPayActivity.class.getName(), started.getComponent().getClassName());
		RENLAVIKPayActivity pay = Robolectric.buildActivity(RENLAVIKPayActivity.class, started).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
		// The web view is the third child of the pay screen's root layout, so the cast depends on
		// that layout.
		RENLAVIKWebView web = (RENLAVIKWebView) root.getChildAt(2);
		assertSame(listener, web.getPayListener());
		assertNotNull(shadowOf(web).getJavascriptInterface("EpayClientJs"));
	}

	@Test
	public void aSignatureMadeWithTheKeyVerifiesOnlyForTheSameData() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		Certificate certificate = selfSigned(pair);
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		store.load(null, null);
		// Key and store share one password, the only one sign is given.
		store.setKeyEntry("pay", pair.getPrivate(), "secret".toCharArray(), new Certificate[]{certificate});
		ByteArrayOutputStream keyFile = new ByteArrayOutputStream();
		store.store(keyFile, "secret".toCharArray());

		// sign reads the private key back out of the saved key store bytes.
		String signed = DataTool.sign("orderId=PO1001&allAmount=88.00", new ByteArrayInputStream(keyFile.toByteArray()), "secret");

		assertTrue(DataTool.verify("orderId=PO1001&allAmount=88.00", signed, new ByteArrayInputStream(certificate.getEncoded())));
		// Changing one amount in the data makes the same signature fail against the certificate.
		assertFalse(DataTool.verify("orderId=PO1001&allAmount=99.00", signed, new ByteArrayInputStream(certificate.getEncoded())));
	}

	@Test(expected = Exception.class)
	public void aWrongKeyPasswordIsRefused() throws Exception {
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		store.load(null, null);
		ByteArrayOutputStream keyFile = new ByteArrayOutputStream();
		store.store(keyFile, "secret".toCharArray());
		// The store was saved under a different password, so loading it fails; any Exception type
		// passes the test.
		DataTool.sign("data", new ByteArrayInputStream(keyFile.toByteArray()), "wrong");
	}

	/** A self-signed X.509 certificate for the key pair, built with the ASN.1 classes of bcprov. */
	private static Certificate selfSigned(KeyPair pair) throws Exception {
		// The algorithm named in the certificate body must match the SHA1withRSA signature made
		// below.
		AlgorithmIdentifier sha1WithRsa = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"));
		V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
		tbs.setSerialNumber(new ASN1Integer(BigInteger.ONE));
		tbs.setIssuer(new X500Name("CN=pay"));
		tbs.setSubject(new X500Name("CN=pay"));
		// Valid from one minute ago (60000 ms) to one day ahead (86400000 ms), so the certificate
		// is in force when it is used.
		tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
		tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
		tbs.setSignature(sha1WithRsa);
		tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
		TBSCertificate certificate = tbs.generateTBSCertificate();
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(pair.getPrivate());
		signature.update(certificate.getEncoded());
		// An X.509 certificate is the SEQUENCE of the signed body, its algorithm and the signature
		// as a bit string; CertificateFactory then parses these DER bytes into a Certificate.
		byte[] der = new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{
				certificate, sha1WithRsa, new DERBitString(signature.sign())}).getEncoded();
		return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}
}
