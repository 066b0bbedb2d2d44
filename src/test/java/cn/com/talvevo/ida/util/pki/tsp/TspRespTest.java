/*
 * Runs the RFC 3161 exchange end to end with one software session. A TspRequest is built and then
 * parsed back from Base64, TspResp answers it as the TSA, and a client TspResp verifies and parses
 * the response. The loops cover an RSA TSA with SHA-256 and an SM2 TSA with SM3, each with and
 * without a nonce. The TSTInfo from each response is then re-signed by CmsTspResp as a plain CMS
 * SignedData, which is checked intact, with a changed digest and with no signer infos.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Date;
import java.util.Hashtable;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.tspCMSRespInfo;
import stubs.pki.Certs;

/** RFC 3161: request built and parsed, answered on the TSA side, the response parsed and verified; the same token as plain CMS. */
public class TspRespTest {

	private static final byte[] DATA = "time-stamped document".getBytes();

	/**
	 * Flips a bit of the third byte at the first place where the first three bytes of part occur;
	 * this needs part to occur in b, and here part is the message digest.
	 */
	private static byte[] changed(byte[] b, byte[] part) {
		byte[] c = b.clone();
		for (int i = 0;; i++) {
			if (c[i] == part[0] && c[i + 1] == part[1] && c[i + 2] == part[2]) {
				c[i + 2] ^= 1;
				return c;
			}
		}
	}

	@Test
	public void requestResponseTokenWithAndWithoutNonceRsaAndSm2() throws Exception {
		Session session = Certs.session();
		JKeyPair[] keys = { Certs.rsaKeyPair(1024), Certs.sm2KeyPair() };
		String[] digests = { "SHA256", "SM3" };
		for (int k = 0; k < 2; k++) {
			X509Cert tsaCert = Certs.selfSignedCa("CN=TSA " + k + ",O=Test,C=CN", keys[k]);
			for (BigInteger nonce : new BigInteger[] { BigInteger.valueOf(0x1234567), null }) {
				Mechanism dig = new Mechanism(digests[k]);
				// The request carries the hash of DATA, and the parsed request's getData returns
				// that hash.
				TspRequest req = new TspRequest(session, DATA, true, dig);
				req.setPolicy("1.2.3.4.1");
				req.setNonce(nonce);
				req.setCertReq(true);
				byte[] reqDer = req.genReq();
				TspRequest parsed = new TspRequest(Base64.encode(reqDer));
				byte[] hash = session.digest(dig, DATA);
				assertArrayEquals(hash, parsed.getData());
				assertEquals(digests[k], parsed.getDigMech().getMechanismType());
				// With a null nonce, the parsed request must report null as well.
				assertEquals(nonce, parsed.getNonce());
				assertEquals("1.2.3.4.1", parsed.getPolicy());
				assertTrue(parsed.isHaveCertReq() && parsed.isCertReq());

				P7Param param = new P7Param();
				// The signature mechanism is left null; the checks below compare the signer's
				// mechanism with whatever param.GetSignMech() returns afterwards.
				param.SetSignParam(keys[k].getPrivateKey(), null, new X509Cert[] { tsaCert }, null, null, null);
				// Fixed times with non-zero milliseconds, so the equality checks show that the
				// generation time survives parsing exactly.
				Date genTime = new Date(1700000000123L);
				Date signingTime = new Date(1700000001000L);
				PKIStatusInfo granted = new PKIStatusInfo(PKIStatus.GRANTED);
				byte[] resp;
				// RSA goes through genResp with a signingTime signed attribute, and SM2 through
				// genResp_pdf with no attributes, so only the RSA case checks info.getDate().
				if (0 == k) {
					Hashtable attrs = new Hashtable();
					attrs.put(CMSAttributes.signingTime, new Attribute(CMSAttributes.signingTime, new DERSet(new DERGeneralizedTime(signingTime))));
					resp = new TspResp(session).genResp(reqDer, null, BigInteger.TEN, genTime, null, null, granted, null, null,
							new P7Param[] { param }, new AttributeTable(attrs));
				} else {
					resp = new TspResp(session).genResp_pdf(reqDer, null, BigInteger.TEN, genTime, null, null, granted, null, null,
							new P7Param[] { param }, null, null);
				}

				TspResp client = new TspResp(session);
				assertTrue(client.verifyResp(resp, null));
				// Changing one bit where the message digest sits must make verification fail.
				assertFalse(client.verifyResp(changed(resp, hash), null));
				tspCMSRespInfo info = client.parserResp(resp);
				assertArrayEquals(hash, info.getDigest());
				assertEquals(genTime, info.getGTime());
				assertEquals(digests[k], info.getDigestMech().getMechanismType());
				assertEquals(param.GetSignMech().getMechanismType(), info.getSingersInfo()[0].getSignMech());
				TSTInfo tst = TSTInfo.getInstance(Parser.writeBytes2DERObj(info.getCmsData()));
				// A token without a nonce maps to null, so both loop cases compare directly with
				// nonce.
				assertEquals(nonce, null == tst.getNonce() ? null : tst.getNonce().getValue());
				assertEquals("1.2.3.4.1", tst.getPolicy().getId());
				if (0 == k) {
					assertEquals(signingTime, info.getDate());
				}

				// the same TSTInfo wrapped as plain CMS SignedData
				byte[] token = new CmsTspResp(session).genResp(info.getCmsData(), new P7Param[] { param }, null);
				CmsTspResp cms = new CmsTspResp(session);
				assertTrue(cms.verifyResp(token, null));
				assertFalse(cms.verifyResp(changed(token, hash), null));
				// the same token with its signer infos taken out
				ContentInfo ci = ContentInfo.getInstance(Parser.writeBytes2DERObj(token));
				SignedData sd = SignedData.getInstance(ci.getContent());
				// Rebuilt with an empty signer-info set, a token that is well formed but has no
				// signatures must not verify.
				SignedData unsigned = new SignedData(sd.getDigestAlgorithms(), sd.getEncapContentInfo(), sd.getCertificates(), sd.getCRLs(), new DERSet());
				assertFalse(cms.verifyResp(Parser.writeDERObj2Bytes(new ContentInfo(ci.getContentType(), unsigned).getDERObject()), null));
				tspCMSRespInfo cmsInfo = cms.parserResp(token);
				assertArrayEquals(hash, cmsInfo.getDigest());
				assertEquals(genTime, cmsInfo.getGTime());
				assertEquals(param.GetSignMech().getMechanismType(), cmsInfo.getSingersInfo()[0].getSignMech());
			}
		}
	}
}
