/*
 * Verifies a CMS SignedData that carries both its content and its signer certificates. load parses
 * the DER input into the signedData field, and verify reads that field, so calling verify before a
 * successful load throws. For each signer, the certificate is found by issuer and serial number
 * among the embedded certificates, and the mechanism comes from signMech. Digest and signature
 * checks both run through the Session. The result is true only when every signer passes.
 */
package cn.com.talvevo.ida.util.pki.cms;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;

import java.util.Arrays;

/**
 * CMS SignedData 的验证: 签名者证书取自 SignedData 携带的证书, 摘要和验签经项目的 {@link Session} 计算
 */
public class CMSSignedData {

	private Session session;

	private SignedData signedData;

	public CMSSignedData(Session session) {
		this.session = session;
	}

	/** 载入 DER 编码的 ContentInfo(SignedData) */
	public void load(byte[] derContentInfo) throws PKIException {
		try {
			// Any exception raised while parsing is wrapped as PKIException code 8223.
			signedData = SignedData.getInstance(ContentInfo.getInstance(Parser.writeBytes2DERObj(derContentInfo)).getContent());
		} catch (Exception ex) {
			throw new PKIException("8223", "解析时间戳失败", ex);
		}
	}

	/** 验证全部签名者: messageDigest 属性与原文摘要一致且签名正确时返回 true */
	public boolean verify() throws PKIException {
		if (null == signedData) {
			throw new PKIException("8223", "解析时间戳失败");
		}
		// The cast expects the encapsulated content to be an octet string. A detached signature
		// with no content is rejected, and so is one with no certificates, since then either the
		// digest input or the signer certificate is absent.
		ASN1OctetString content = (ASN1OctetString) signedData.getEncapContentInfo().getContent();
		if (null == content || null == signedData.getCertificates()) {
			throw new PKIException("8223", "解析时间戳失败");
		}
		byte[] data = content.getOctets();
		ASN1Set infos = signedData.getSignerInfos();
		// An empty signer set counts as unverified, not as true.
		if (infos.size() == 0) {
			return false;
		}
		for (int i = 0; i < infos.size(); i++) {
			SignerInfo info = SignerInfo.getInstance(infos.getObjectAt(i));
			X509Cert cert = findCert(IssuerAndSerialNumber.getInstance(info.getSID().getId()));
			DERObjectIdentifier digOid = info.getDigestAlgorithm().getObjectId();
			Mechanism signMech = signMech(info.getDigestEncryptionAlgorithm().getObjectId().getId(), digOid);
			byte[] signed = data;
			ASN1Set auths = info.getAuthenticatedAttributes();
			// With signed attributes present, the messageDigest attribute must equal the Session's
			// digest of the content, and the signature covers the DER re-encoding of the attribute
			// set. Without signed attributes, the signature covers the content bytes directly.
			if (null != auths) {
				Attribute digAttr = new AttributeTable(auths).get(CMSAttributes.messageDigest);
				if (null == digAttr) {
					return false;
				}
				byte[] hash = session.digest(Mechanism.GetOid2Mech(digOid), data);
				if (!Arrays.equals(hash, ASN1OctetString.getInstance(digAttr.getAttrValues().getObjectAt(0)).getOctets())) {
					return false;
				}
				signed = Parser.writeDERObj2Bytes(auths);
			}
			if (!session.verifySign(signMech, cert.getPublicKey(), signed, info.getEncryptedDigest().getOctets())) {
				return false;
			}
		}
		return true;
	}

	private X509Cert findCert(IssuerAndSerialNumber issuerSN) throws PKIException {
		ASN1Set certs = signedData.getCertificates();
		X509Name issuer = X509Name.getInstance(issuerSN.getName());
		for (int i = 0; i < certs.size(); i++) {
			X509CertificateStructure cert = X509CertificateStructure.getInstance(certs.getObjectAt(i));
			if (cert.getSerialNumber().equals(issuerSN.getSerialNumber()) && cert.getIssuer().equals(issuer)) {
				return new X509Cert(cert);
			}
		}
		// When no embedded certificate matches the issuer and serial number, verification ends
		// with an exception instead of returning false.
		throw new PKIException("8223", "解析时间戳失败 signer certificate not found");
	}

	/** 签名算法 OID 与摘要算法 OID 对应的签名机制 */
	static Mechanism signMech(String encOID, DERObjectIdentifier digOid) throws PKIException {
		// SM2 is accepted only together with SM3. RSA accepts any digest that GetOid2Mech maps,
		// and the mechanism name is that digest's type followed by "withRSAEncryption". Every
		// other algorithm throws. The generator calls this method too, so signing and verifying
		// pick mechanisms the same way.
		if (encOID.equals(PKCSObjectIdentifiers.SM2_SIGN.getId()) && digOid.equals(PKCSObjectIdentifiers.SM3)) {
			return new Mechanism("SM3withSM2Encryption");
		}
		if (encOID.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
			return new Mechanism(Mechanism.GetOid2Mech(digOid).getMechanismType() + "withRSAEncryption");
		}
		throw new PKIException("8223", "本操作不支持此种机制类型 " + encOID);
	}
}
