/*
 * Builds a CMS SignedData whose digests and signatures are computed by a project Session.
 * addSigner records each signer's key, issuer and serial number, algorithm OIDs and optional
 * attribute tables. generate walks those signers in insertion order and produces one SignerInfo
 * for each. It also adds whatever the inherited certs and crls lists hold. The result is a
 * BouncyCastle CMSSignedData that wraps the SignedData under the signedData content type.
 */
package cn.com.talvevo.ida.util.pki.cms;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;

import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * CMS SignedData 生成器: 证书和 CRL 由 BouncyCastle 的 CMSSignedDataGenerator 收集,
 * 摘要和签名经项目的 {@link Session} 计算, 因此支持 SM2/SM3 和设备密钥。
 * 签名属性为 contentType、signingTime、messageDigest 及调用者给出的属性。
 */
public class JITCMSSignedDataGenerator extends CMSSignedDataGenerator {

	private Session session;

	/**
	 * Signer entries in the order addSigner was called; generate emits SignerInfos in this same
	 * order.
	 */
	private List signers = new ArrayList();

	public JITCMSSignedDataGenerator(Session session) {
		this.session = session;
	}

	public void addSigner(JKey key, X509Certificate cert, String encOID, String digOID, AttributeTable signedAttrs, AttributeTable unsignedAttrs)
			throws PKIException {
		try {
			// Only the issuer and serial number are taken from the certificate; the certificate
			// itself is not placed in certs here.
			X509CertificateStructure x509 = X509CertificateStructure.getInstance(Parser.writeBytes2DERObj(cert.getEncoded()));
			signers.add(new Signer(key, new IssuerAndSerialNumber(x509.getIssuer(), x509.getSerialNumber()), encOID, digOID, signedAttrs,
					unsignedAttrs));
		} catch (Exception ex) {
			throw new PKIException("8213", "产生P7结构失败", ex);
		}
	}

	/**
	 * 生成 SignedData
	 * @param eContentTypeOid 被签内容的类型
	 * @param content 被签内容
	 * @param encapsulate 是否携带原文
	 * @param session 计算摘要和签名的会话, 为 null 时使用构造时的会话
	 */
	public org.bouncycastle.cms.CMSSignedData generate(String eContentTypeOid, CMSProcessable content, boolean encapsulate, Session session) throws PKIException {
		if (null == session) {
			session = this.session;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The whole content is read into memory once, and every signer digests these same
			// bytes.
			content.write(bos);
			byte[] data = bos.toByteArray();
			ASN1ObjectIdentifier contentType = new ASN1ObjectIdentifier(eContentTypeOid);
			ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
			ASN1EncodableVector signerInfos = new ASN1EncodableVector();
			for (int i = 0; i < signers.size(); i++) {
				Signer signer = (Signer) signers.get(i);
				DERObjectIdentifier digOid = new DERObjectIdentifier(signer.digOID);
				AlgorithmIdentifier digAlg = new AlgorithmIdentifier(digOid);
				// One digest algorithm entry is added per signer, so two signers that use the same
				// digest add it twice.
				digestAlgs.add(digAlg);
				byte[] hash = session.digest(Mechanism.GetOid2Mech(digOid), data);

				// The caller's attributes are copied into a Hashtable so the standard ones can be
				// set. contentType and messageDigest always replace any caller value. signingTime
				// keeps a caller-supplied value and otherwise gets the current time.
				Hashtable attrs = null == signer.signedAttrs ? new Hashtable() : signer.signedAttrs.toHashtable();
				attrs.put(CMSAttributes.contentType, new Attribute(CMSAttributes.contentType, new DERSet(contentType)));
				if (!attrs.containsKey(CMSAttributes.signingTime)) {
					attrs.put(CMSAttributes.signingTime, new Attribute(CMSAttributes.signingTime, new DERSet(new Time(new Date()))));
				}
				attrs.put(CMSAttributes.messageDigest, new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(hash))));
				ASN1EncodableVector v = new ASN1EncodableVector();
				for (Enumeration e = attrs.elements(); e.hasMoreElements();) {
					v.add((Attribute) e.nextElement());
				}
				// The same set goes into the SignerInfo, and its DER encoding is what gets signed.
				// CMSSignedData.verify re-encodes and checks these same bytes.
				DERSet signedSet = new DERSet(v);

				Mechanism signMech = CMSSignedData.signMech(signer.encOID, digOid);
				byte[] signature = session.sign(signMech, signer.key, Parser.writeDERObj2Bytes(signedSet));
				DERSet unsignedSet = null == signer.unsignedAttrs ? null : new DERSet(signer.unsignedAttrs.toASN1EncodableVector());
				signerInfos.add(new SignerInfo(new SignerIdentifier(signer.issuerSN), digAlg, signedSet,
						new AlgorithmIdentifier(new DERObjectIdentifier(signer.encOID)), new DEROctetString(signature), unsignedSet));
			}
			ASN1EncodableVector vCerts = new ASN1EncodableVector();
			// certs and crls are lists inherited from CMSSignedDataGenerator. When a list is
			// empty, its field is left out of the SignedData.
			for (int i = 0; i < certs.size(); i++) {
				vCerts.add((org.bouncycastle.asn1.DEREncodable) certs.get(i));
			}
			ASN1EncodableVector vCrls = new ASN1EncodableVector();
			for (int i = 0; i < crls.size(); i++) {
				vCrls.add((org.bouncycastle.asn1.DEREncodable) crls.get(i));
			}
			// With encapsulate false the eContent is null, which gives a detached signature. The
			// returned object still carries the data as its signed content.
			ContentInfo encapContent = new ContentInfo(contentType, encapsulate ? new DEROctetString(data) : null);
			SignedData signedData = new SignedData(new DERSet(digestAlgs), encapContent, 0 == vCerts.size() ? null : new DERSet(vCerts),
					0 == vCrls.size() ? null : new DERSet(vCrls), new DERSet(signerInfos));
			return new org.bouncycastle.cms.CMSSignedData(new CMSProcessableByteArray(data), new ContentInfo(CMSObjectIdentifiers.signedData, signedData));
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8213", "产生P7结构失败", ex);
		}
	}

	private static class Signer {
		JKey key;

		IssuerAndSerialNumber issuerSN;

		String encOID;

		String digOID;

		AttributeTable signedAttrs;

		AttributeTable unsignedAttrs;

		Signer(JKey key, IssuerAndSerialNumber issuerSN, String encOID, String digOID, AttributeTable signedAttrs, AttributeTable unsignedAttrs) {
			this.key = key;
			this.issuerSN = issuerSN;
			this.encOID = encOID;
			this.digOID = digOID;
			this.signedAttrs = signedAttrs;
			this.unsignedAttrs = unsignedAttrs;
		}
	}
}
