/*
 * Checks which digest name BOC.getDigestAlg picks for a certificate under a NewConfig.
 */
package cn.com.talvevo.assp.dsign.special_project_tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import cn.com.talvevo.new_vstk.Bean.CertDscertParams;
import cn.com.talvevo.new_vstk.config.NewConfig;
import stubs.pki.Certs;

public class BOCTest {

	@Test
	public void p1DigestFollowsTheCertificatesKeyType() throws Exception {
		NewConfig config = new NewConfig();
		String sm2 = Certs.base64(Certs.selfSignedCa("CN=sm2", Certs.sm2KeyPair()));
		String rsa = Certs.base64(Certs.selfSignedCa("CN=rsa", Certs.rsaKeyPair()));
		// A default NewConfig gives null even for SM2. After setP1VerfiyParserCert("1"), SM2 maps
		// to "sm3" and RSA to "sha1".
		assertNull(BOC.getDigestAlg(new CertDscertParams(sm2), config));
		config.setP1VerfiyParserCert("1");
		assertEquals("sm3", BOC.getDigestAlg(new CertDscertParams(sm2), config));
		assertEquals("sha1", BOC.getDigestAlg(new CertDscertParams(rsa), config));
	}
}
