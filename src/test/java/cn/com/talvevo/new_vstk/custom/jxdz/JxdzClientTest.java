/*
 * Builds a JxdzClient from the shipped cssconfig.properties, with ServerURL pointed at a
 * SignServer that holds one RSA and one SM2 key. It checks analyzeP7Data on Base64 attached P7
 * data made by SignCrypto, then runs queryCertInfo by certificate id and by issuer plus serial. It
 * also checks the error codes returned for an algorithm mismatch and for an unsupported lookup
 * type.
 */
package cn.com.talvevo.new_vstk.custom.jxdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.util.Properties;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.new_vstk.Bean.CertResult;
import cn.com.talvevo.new_vstk.Bean.VerifyCertResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.Enum.CertUse;
import cn.com.talvevo.new_vstk.utils.Enum.KeyAlgorithm;
import stubs.signserver.SignCrypto;
import stubs.signserver.Exchange;
import stubs.signserver.SignServer;

/** JXDZ: local P7 analysis and the certificate query against the signing-server stand-in. */
public class JxdzClientTest {

	private static SignServer server;
	private static JxdzClient client;

	@BeforeClass
	public static void start() throws Exception {
		// With port 0 the system picks a free port, and getUrl reports the port that was chosen.
		server = SignServer.start(0, "rsa-signer", "sm2-signer");
		Properties props = new Properties();
		// The properties must be on the test classpath; if they are missing, in is null and
		// props.load fails.
		InputStream in = JxdzClientTest.class.getResourceAsStream("/cssconfig.properties");
		props.load(in);
		in.close();
		props.setProperty("ServerURL", server.getUrl());
		NewConfig config = new NewConfig();
		config.initConfigParams(props);
		client = new JxdzClient(config);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void p7AnalysisReportsAlgorithmAndKeyLength() throws Exception {
		byte[] rsa = SignCrypto.signP7(server.getState().entry("rsa-signer"), "SHA256", "123".getBytes(), true);
		VerifyCertResult r = client.analyzeP7Data(new String(Base64.encode(rsa)));
		assertEquals("SHA256withRSAEncryption", r.getSignatureAlg());
		// The public key length is in bits: 2048 for the RSA key here and 256 for the SM2 key.
		assertEquals(2048, r.getPublicKeyLength());
		byte[] sm2 = SignCrypto.signP7(server.getState().entry("sm2-signer"), "SM3", "123".getBytes(), true);
		r = client.analyzeP7Data(new String(Base64.encode(sm2)));
		assertEquals("SM3withSM2Encryption", r.getSignatureAlg());
		assertEquals(256, r.getPublicKeyLength());
	}

	@Test
	public void certificateQueriedByUniqueId() throws Exception {
		X509Cert cert = server.getState().entry("sm2-signer").cert;
		// sm2-signer is found by id with a usage and a key algorithm; getSn10Decimal must equal
		// the BigInteger serial in base 10.
		CertResult r = client.queryCertInfo("sm2-signer", CertUse.SC, KeyAlgorithm.SM, "certId");
		assertEquals(cert.getSerialNumber().toString(), r.getSn10Decimal());
		// The issuerDNAndSN form takes the issuer DN and the string serial joined by ";", and it
		// needs no usage or algorithm, so both are passed as null.
		r = client.queryCertInfo(cert.getIssuer() + ";" + cert.getStringSerialNumber(), null, null, "issuerDNAndSN");
		assertEquals("CN=sm2-signer,O=Security,C=CN", r.getSubjectdn());
		try {
			// The key algorithm is part of the match, so asking for sm2-signer as RSA gets the
			// server's NOT_FOUND code.
			client.queryCertInfo("sm2-signer", CertUse.SC, KeyAlgorithm.RSA, "certId");
			fail("SM2 certificate returned for RSA");
		} catch (NewCSSException e) {
			assertEquals(Exchange.NOT_FOUND, e.getCode());
		}
		try {
			// certSN is not an accepted lookup type, and it is rejected with -10703107.
			client.queryCertInfo("sm2-signer", CertUse.SC, KeyAlgorithm.SM, "certSN");
			fail("unknown type accepted");
		} catch (NewCSSException e) {
			assertEquals("-10703107", e.getCode());
		}
	}
}
