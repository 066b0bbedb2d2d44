/*
 * Builds and reads CMS SignedData structures that carry time-stamp content. genRespObj signs a
 * byte array with one signer per P7Param through a session-backed generator and embeds every
 * signer certificate; genResp returns that result as DER bytes. parserResp accepts raw or Base64
 * DER. It caches the parsed ContentInfo and the encapsulated octets in fields, then copies the
 * TSTInfo digest and time, signer details, certificates, first-signer attributes, signing time and
 * digest mechanism into a tspCMSRespInfo. verifyResp decodes its input the same way and passes it
 * to a CMSSignedData loader that is given the same session. The session comes from the constructor
 * or setSession, and genRespObj refuses to run without it.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.tsp.Accuracy;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.tspCMSRespInfo;
import cn.com.talvevo.ida.util.pki.cms.JITCMSSignedDataGenerator;
import org.bouncycastle.util.encoders.Base64;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.SimpleTimeZone;

public class CmsTspResp {
	/**
	 * parseTstInfo fills tspTime, sn, timeacc, tsa and extensions from a TSTInfo.
	 */
	TspRequest req;
	Date tspTime;
	BigInteger sn;
	Accuracy timeacc;
	boolean isOrder = false;
	GeneralName tsa;
	X509Extensions extensions;
	private Session session = null;
	/**
	 * Set by parserResp to the last parsed ContentInfo, or directly through setStampResp.
	 */
	ContentInfo stampResp;
	/**
	 * Encapsulated content octets from the last successful parse, also returned to the caller as
	 * cmsData.
	 */
	byte[] data;
	/**
	 * Signer parameters last passed to genRespObj or setParam.
	 */
	P7Param[] param;

	/**
	 * Codes accepted by GetTypeOid; 0 and any value outside 1 to 7 map to null there.
	 */
	public static final int PKCS7_CONTENT_INVALIDTYPE = 0;

	public static final int PKCS7_CONTENT_TYPE_DATA = 1;

	public static final int PKCS7_CONTENT_TYPE_SIGNEDDATA = 2;

	public static final int PKCS7_CONTENT_TYPE_ENVELOPEDDATA = 3;

	public static final int PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA = 4;

	public static final int PKCS7_CONTENT_TYPE_DIGESTEDDATA = 5;

	public static final int PKCS7_CONTENT_TYPE_ENCRYPTEDDATA = 6;

	public static final int PKCS7_CONTENT_TYPE_TSP = 7;

	/**
	 * 
	 * Description:生成一个新的时间戳返回数据对象
	 * 
	 */
	public CmsTspResp() {

	}

	/**
	 * 
	 * Description:生成一个新的时间戳返回数据对象
	 * 
	 * @param session
	 *            Session对象
	 * 
	 */
	public CmsTspResp(Session session) {
		this.session = session;
	}

	/**
	 * 将一个对象适配为 CmsTspResp
	 * 
	 * Description:
	 * 
	 * @param o
	 *            原始对象，CmsTspResp或null
	 * 
	 * @return CmsTspResp 转换过的对象，类型不符时返回null
	 */
	public static CmsTspResp getInstance(Object o) {
		// A null input and an object of another type both give null, so callers cannot tell the
		// two cases apart.
		if (o instanceof CmsTspResp || o == null)
			return (CmsTspResp) o;

		return null;
	}

	/**
	 * 产生一个新的P7字符结构并返回。该方法将原始数据用CMS结构封装起来。请注意，一组签名参数封装成 一个sigInfo结构。
	 * 
	 * Description:
	 * 
	 * @param src
	 *            原始对象
	 * 
	 * @param param
	 *            签名参数，请参照 P7Param说明。
	 * 
	 * @param attrs
	 *            用户自定义属性（当前未使用）
	 * 
	 * @return DERObject P7结构
	 */
	public DERObject genRespObj(byte[] src, P7Param[] param,
			AttributeTable attrs) throws PKIException {
		// Both the generator and generate() use the session. The check runs before param is
		// stored, so a call without a session leaves the object unchanged.
		if (null == session) {
			throw new PKIException("8216", "参数不完整");
		}
		// 将参数赋值给对象
		this.param = param;
		try {
			// 生成signGen对象
			JITCMSSignedDataGenerator signGen = new JITCMSSignedDataGenerator(
					session);
			List certList = new ArrayList();
			// Each P7Param adds one signer, identified by its first certificate. A null param
			// array fails here inside the try and is reported as 8213.
			for (int i = 0; i < param.length; i++) {
				// 产生时间
				String encryptionOID = getSign2EncOid(param[i].GetSignMech());
				String digestOID = getSign2DigOid(param[i].GetSignMech());
				Attribute signTimeAttr = new Attribute(
						CMSAttributes.signingTime, new DERSet(new Time(
								new Date())));
				Hashtable sigAttr = new Hashtable();
				sigAttr.put(signTimeAttr.getAttrType(), signTimeAttr);
				org.bouncycastle.asn1.cms.AttributeTable sigAttrTbl = null;
				// 增加签名者
				signGen.addSigner(param[i].GetPrvKey(),
						Parser.convertX509Cert2JavaCert(param[i].GetCerts()[0]),
						encryptionOID, digestOID, sigAttrTbl,null);
				// 获得本次签名使用证书
				for (int j = 0; j < param[i].GetCerts().length; j++) {
					// Certificates from all parameters go into one list, so a certificate carried
					// by two parameters is added twice.
					certList.add(Parser
							.convertX509Cert2JavaCert(param[i].GetCerts()[j]));
				}
			}

			CertStore certs = null;
			// 将加入的证书存入CertStore中
			if (Security.getProvider("BC") == null) {
				if (Security.addProvider(new BouncyCastleProvider()) < 0) {
					throw new PKIException("8213",
							"产生P7结构失败get bc Provider");
				}
			}
			certs = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "BC");
			if (certs != null) {
				CertStore certStore = null;
				certStore = certs;
				signGen.addCertificatesAndCRLs(certStore);
			}
			// 生成签名数据
			org.bouncycastle.cms.CMSSignedData signedData = signGen
					.generate(CMSObjectIdentifiers.data.getId(),
							new CMSProcessableByteArray(src), true, session);
			// The signed data was generated with src encapsulated under the id-data content type.
			// Its encoding is parsed back into a DERObject for the caller.
			return Parser.writeBytes2DERObj(signedData.getEncoded());
		} catch (Exception e) {
			// Every failure, including a PKIException from the helpers, is rewrapped as 8213 with
			// the original as cause.
			throw new PKIException("8213",
					"产生P7结构失败", e);
		}
	}

	public byte[] genResp(byte[] src, P7Param[] param, AttributeTable attrs)
			throws PKIException {
		// Same signing as genRespObj; only the DER encoding is returned.
		return Parser.writeDERObj2Bytes(genRespObj(src, param, attrs));
	}

	public tspCMSRespInfo parserResp(byte[] data) throws PKIException {
		// Input that Parser recognises as Base64 is normalised and decoded first. Anything else is
		// read as raw DER.
		boolean isB64 = Parser.isBase64Encode(data);
		if (isB64) {
			data = Parser.convertBase64(data);
			data = Base64.decode(data);
		}
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ASN1InputStream ais = new ASN1InputStream(bis);
			// 获得响应消息
			stampResp = ContentInfo.getInstance((ASN1Sequence) ais
					.readObject());
			// A first object that is not a sequence fails the cast above and reaches the catch, so
			// it also ends as 8223.
			if (null == stampResp) {
				throw new PKIException(
						"8223", "解析时间戳失败");
			}
			ais.close();
			bis.close();
			ContentInfo dataStructure = stampResp;
			SignedData ss = SignedData.getInstance(dataStructure.getContent());

			// 检查内容类型
			if (PKCSObjectIdentifiers.signedData == dataStructure
					.getContentType() || null == ss) {
				throw new PKIException(
						"8223", "解析时间戳失败");
			}
			// 获得数据
			DEROctetString datacntInfo = (DEROctetString) ss
					.getEncapContentInfo().getContent();
			// The encapsulated content must be an octet string. Any other type fails the cast
			// above and is reported through the catch.
			if (null == datacntInfo) {
				throw new PKIException(
						"8223", "解析时间戳失败");
			}
			this.data = datacntInfo.getOctets();
			tspCMSRespInfo rv = new tspCMSRespInfo();
			rv.setCmsData(this.data);

			TSTInfo tstInfo = TSTInfo.getInstance(ss.getEncapContentInfo()
					.getContent());
			// The digest and generation time are copied only when a TSTInfo is obtained from the
			// encapsulated content.
			if (null != tstInfo) {
				// 获得摘要
				rv.setDigest(tstInfo.getMessageImprint().getHashedMessage());
				// 获得时间
				rv.setGTime(tstInfo.getGenTime().getDate());
			}
			// SignerInfo
			p7signInfo[] infos = parserSignInfos(ss.getSignerInfos());
			// One p7signInfo per SignerInfo, in set order. Any 8212 thrown while parsing them is
			// rewrapped as 8223 by the catch below.
			rv.setSingersInfo(infos);
			// Cert
			org.bouncycastle.asn1.DERSet certs = (org.bouncycastle.asn1.DERSet) ss.getCertificates();
			X509Cert signCert = null;
			// getCertInfos pairs every signer with the first embedded certificate.
			rv.setCertInfo(getCertInfos(infos, ss));
			// Only the first signer's authenticated attributes are exposed and scanned. An empty
			// signer set, or a first signer without authenticated attributes (auths null), throws
			// inside the try and ends as 8223.
			rv.setAuths(infos[0].getAuths());
			for (int i = 0; i < infos[0].getAuths().length; i++) {
				org.bouncycastle.asn1.cms.Attribute attr = org.bouncycastle.asn1.cms.Attribute
						.getInstance(infos[0].getAuths()[i]);
				// These are the PKCS#9 messageDigest and signingTime attribute OIDs.
				String idDig = new String("1.2.840.113549.1.9.4");
				String idTime = new String("1.2.840.113549.1.9.5");
				if (attr.getAttrType().getId().equals(idDig)) {

				}
				if (attr.getAttrType().getId().equals(idTime)) {
					java.util.Date date;
					// signingTime may be UTCTime or GeneralizedTime. getAdjustedTime expands
					// UTCTime to a four-digit year followed by a GMT+00:00 zone, which the
					// yyyyMMddHHmmssz pattern reads. The ParsePosition form of parse returns null
					// instead of throwing when the text does not match, so date can be null.
					if (attr.getAttrValues().getObjectAt(0) instanceof DERUTCTime) {
						String tmp = DERUTCTime.getInstance(
								attr.getAttrValues().getObjectAt(0))
								.getAdjustedTime();
						SimpleDateFormat datein = new SimpleDateFormat("yyyyMMddHHmmssz");
						date = datein.parse(tmp, new ParsePosition(0));
					} else {
						date = DERGeneralizedTime.getInstance(
								attr.getAttrValues().getObjectAt(0)).getDate();
					}
					// If several signingTime attributes are present, the last one wins.
					rv.setDate(date);
				}
			}
			// 设置摘要算法
			AlgorithmIdentifier digOid = AlgorithmIdentifier.getInstance(ss
					.getDigestAlgorithms().getObjectAt(0));
			// The digest mechanism comes from the first entry of the SignedData digestAlgorithms
			// set, not from a particular signer.
			rv.setDigestMech(Mechanism.GetOid2Mech(digOid.getObjectId()));

			return rv;
		} catch (Exception e) {
			// Every failure in parsing, including 8212 from the signer helpers, surfaces as 8223
			// with its cause.
			throw new PKIException("8223",
					"解析时间戳失败", e);
		}

	}

	public boolean verifyRespObj(DERObject obj, X509Cert[] certs)
			throws PKIException {
		// The object is re-encoded and loaded into the session-backed CMSSignedData. The result is
		// whatever its verify() reports.
		cn.com.talvevo.ida.util.pki.cms.CMSSignedData signedData = new cn.com.talvevo.ida.util.pki.cms.CMSSignedData(session);
		signedData.load(Parser.writeDERObj2Bytes(obj));
		return signedData.verify();
	}

	public boolean verifyResp(byte[] data, X509Cert[] certs)
			throws PKIException {
		// Same Base64 detection and decoding as parserResp.
		boolean isB64 = Parser.isBase64Encode(data);
		if (isB64) {
			data = Parser.convertBase64(data);
			data = Base64.decode(data);
		}
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ASN1InputStream ais = new ASN1InputStream(bis);

			ais.close();
			bis.close();
			// Closing a ByteArrayInputStream has no effect, so the first ASN.1 object can still be
			// read after the close calls above.
			return verifyRespObj(ais.readObject(), certs);
		} catch (Exception e) {
			throw new PKIException("8223",
					"解析时间戳失败", e);
		}
		
	}

	/**
	 * 根据内容类型返回对应的OID
	 * 
	 * Description:
	 * 
	 * @param type
	 *            内容类型，使用PKCS7_CONTENT_TYPE_*中的常量
	 * 
	 * @return 对应的OID，类型未知时返回null
	 */

	public DERObjectIdentifier GetTypeOid(int type) throws PKIException {
		// 是否使用国密标准
		Boolean isSMP7 = false;
		// isSMP7 is a fixed local false, so only the standard branch runs. PKCS7_CONTENT_TYPE_TSP
		// maps to id-ct-TSTInfo after either branch.
		if (isSMP7) {
			if (CmsTspResp.PKCS7_CONTENT_TYPE_DATA == type) {
				return PKCSObjectIdentifiers.gm_PKCS7_data;
			} else if (CmsTspResp.PKCS7_CONTENT_TYPE_SIGNEDDATA == type) {
				return PKCSObjectIdentifiers.gm_PKCS7_signedData;
			} else if (CmsTspResp.PKCS7_CONTENT_TYPE_ENVELOPEDDATA == type) {
				return PKCSObjectIdentifiers.gm_PKCS7_envelopedData;
			} else if (CmsTspResp.PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA == type) {
				return PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData;
			} else if (CmsTspResp.PKCS7_CONTENT_TYPE_DIGESTEDDATA == type) {
				return PKCSObjectIdentifiers.digestedData;
			} else if (CmsTspResp.PKCS7_CONTENT_TYPE_ENCRYPTEDDATA == type) {
				return PKCSObjectIdentifiers.gm_PKCS7_encryptedData;
			}
		} else {
			if (CmsTspResp.PKCS7_CONTENT_TYPE_DATA == type) {
				return PKCSObjectIdentifiers.data;
			} else if (CmsTspResp.PKCS7_CONTENT_TYPE_SIGNEDDATA == type) {
				return PKCSObjectIdentifiers.signedData;
			} else if (CmsTspResp.PKCS7_CONTENT_TYPE_ENVELOPEDDATA == type) {
				return PKCSObjectIdentifiers.envelopedData;
			} else if (CmsTspResp.PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA == type) {
				return PKCSObjectIdentifiers.signedAndEnvelopedData;
			} else if (CmsTspResp.PKCS7_CONTENT_TYPE_DIGESTEDDATA == type) {
				return PKCSObjectIdentifiers.digestedData;
			} else if (CmsTspResp.PKCS7_CONTENT_TYPE_ENCRYPTEDDATA == type) {
				return PKCSObjectIdentifiers.encryptedData;
			}
		}
		if (CmsTspResp.PKCS7_CONTENT_TYPE_TSP == type) {
			return PKCSObjectIdentifiers.id_ct_TSTInfo;
		}
		return null;
	}

	// 获取当前对象的Session对象
	public Session getSession() {
		return session;
	}

	// 设置当前对象的Session对象
	public void setSession(Session session) {
		this.session = session;
	}

	public ContentInfo getStampResp() {
		return stampResp;
	}

	public void setStampResp(ContentInfo stampResp) {
		this.stampResp = stampResp;
	}

	public P7Param[] getParam() {
		return param;
	}

	public void setParam(P7Param[] param) {
		this.param = param;
	}

	private ContentInfo GetCnt(DERObjectIdentifier type, DEREncodable data)
			throws PKIException {
		// The type is copied into an ASN1ObjectIdentifier by its dotted id, so any
		// DERObjectIdentifier subtype is accepted.
		return new ContentInfo(new ASN1ObjectIdentifier(type.getId()), data);
	}

	/**
	 * Builds a SignerInfo from a precomputed signature. The signer is identified by issuer and
	 * serial taken from the first signCertInfo of the parameter.
	 */
	private SignerInfo GetSignerInfo(P7Param param, byte[] signData)
			throws PKIException {

		// 获取摘要算法
		DERObjectIdentifier digMech = Mechanism.Sign2DigOid(param
				.GetSignMech());
		AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
		// 设置签名算法
		Mechanism.Sign2EncOid(param.GetSignMech());
		AlgorithmIdentifier algoEnc = new AlgorithmIdentifier(Mechanism
				.Sign2EncOid(param.GetSignMech()));
		// 获取auth
		DERObject[] auth = param.GetAuthData();
		DERObject[] unauth = param.GetunAuthData();

		// 获得issuerandSn
		IssuerAndSerialNumber issuerSN = GetIssuerSN(param.getSignCertInfos()[0]);

		ASN1EncodableVector vauthData = new ASN1EncodableVector();
		ASN1EncodableVector vunauthData = new ASN1EncodableVector();

		// 获取auth数据,并设置
		for (int i = 0; null != auth && i < auth.length; i++) {
			vauthData.add(auth[i]);
		}
		// 获取unauth数据,并设置
		for (int i = 0; null != unauth && i < unauth.length; i++) {
			vunauthData.add(unauth[i]);
		}

		org.bouncycastle.asn1.DERSet authDatas = null, unauthDatas = null;
		// A null attribute array leaves the set absent, while an empty array gives an empty set.
		// The two encode differently in the SignerInfo.
		if (null != auth) {
			authDatas = new org.bouncycastle.asn1.DERSet(vauthData);
		}
		if (null != unauth) {
			unauthDatas = new org.bouncycastle.asn1.DERSet(vunauthData);
		}
		DEROctetString sign = new DEROctetString(signData);
		SignerIdentifier id = new SignerIdentifier(issuerSN);

		// 获得signInfo
		SignerInfo info = new SignerInfo(id, algoDig, authDatas, algoEnc, sign,
				unauthDatas);

		return info;
	}

	private p7signInfo[] parserSignInfos(ASN1Set derSet) throws PKIException {
		// The signer set must be a DER set; other ASN1Set kinds fail this cast.
		org.bouncycastle.asn1.DERSet set = (org.bouncycastle.asn1.DERSet) derSet;
		p7signInfo[] infos = new p7signInfo[set.size()];
		// 将签名信息结构赋值到整个P7结构中
		for (int i = 0; i < set.size(); i++) {
			SignerInfo info = SignerInfo.getInstance(set.getObjectAt(i));
			if (null == info) {
				throw new PKIException("8212",
						"解析P7失败");
			}
			infos[i] = new p7signInfo();
			infos[i].setSignature(info.getEncryptedDigest().getOctets());
			AlgorithmIdentifier dig = info.getDigestAlgorithm();
			AlgorithmIdentifier enc = info.getDigestEncryptionAlgorithm();
			IssuerAndSerialNumber iSN = IssuerAndSerialNumber.getInstance(info
					.getSID().getId());
			// A signer whose mechanism resolves to null, or whose SID lacks an issuer or serial,
			// is rejected as 8212.
			if (null == GetSignMech(enc, dig) || null == iSN.getName()
					|| null == iSN.getSerialNumber()) {
				throw new PKIException("8212",
						"解析P7失败");
			}
			infos[i].setSignMech(GetSignMech(enc, dig));
			// 获得签名属性
			infos[i].setIssuer(iSN.getName().toString());
			// The serial is stored as lowercase hex with no leading zeros, e.g. 255 becomes "ff".
			// GetIssuerSN(p7CertInfo) reads it back with radix 16.
			infos[i].setSn(iSN.getSerialNumber().getValue().toString(16));
			infos[i].setAuths(get_Set2DERObject(info
					.getAuthenticatedAttributes()));
			infos[i].setUnauths(get_Set2DERObject(info
					.getUnauthenticatedAttributes()));
		}
		return infos;
	}

	private IssuerAndSerialNumber GetIssuerSN(X509Cert cert)
			throws PKIException {
		// A null certificate gives a null IssuerAndSerialNumber rather than an exception.
		if (null == cert) {
			return null;
		}
		IssuerAndSerialNumber issuerSN = null;
		X509CertificateStructure x509cert = cert.getCertStructure();
		issuerSN = new IssuerAndSerialNumber(x509cert.getIssuer(),
				x509cert.getSerialNumber());

		return issuerSN;
	}

	private IssuerAndSerialNumber GetIssuerSN(p7CertInfo info)
			throws PKIException {
		if (null == info) {
			return null;
		}

		// 如果存在cert，则直接使用cert中的信息
		if (null != info.getCert()) {
			return GetIssuerSN(info.getCert());
		}
		IssuerAndSerialNumber issuerSN = null;
		// 将颁发者字符串转换为X509Name
		X509Name issuer = new X509Name(info.getIssuer());
		// 将十六进制序列号字符串转换为BigInteger
		BigInteger seriaNumber = new BigInteger(info.getSerialNumber(), 16);
		issuerSN = new IssuerAndSerialNumber(issuer, seriaNumber);

		return issuerSN;
	}

	private String GetSignMech(AlgorithmIdentifier sign, AlgorithmIdentifier dig)
			throws PKIException {

		// A null signature algorithm yields null, which parserSignInfos reports as 8212.
		if (null == sign) {
			return null;
		}
		// A full signature OID is matched first. A bare key OID such as rsaEncryption falls
		// through to the digest check, which always yields an RSA name: rsaEncryption with sha256
		// gives "SHA256withRSAEncryption". SM2 is recognised only through SM2_SIGN, and an SM3
		// digest falls to the else and throws 8212.
		String strSign = sign.getObjectId().getId();
		if (strSign.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId())) {
			return "SHA1withRSAEncryption";
		} else if (strSign.equals(PKCSObjectIdentifiers.sha224WithRSAEncryption
				.getId())) {
			return "SHA224withRSAEncryption";
		} else if (strSign.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption
				.getId())) {
			return "SHA256withRSAEncryption";
		} else if (strSign.equals(PKCSObjectIdentifiers.sha384WithRSAEncryption
				.getId())) {
			return "SHA384withRSAEncryption";
		} else if (strSign.equals(PKCSObjectIdentifiers.sha512WithRSAEncryption
				.getId())) {
			return "SHA512withRSAEncryption";
		} else if (strSign.equals(PKCSObjectIdentifiers.md2WithRSAEncryption
				.getId())) {
			return "MD2withRSAEncryption";
		} else if (strSign.equals(PKCSObjectIdentifiers.md5WithRSAEncryption
				.getId())) {
			return "MD5withRSAEncryption";
		} else if (strSign.equals(PKCSObjectIdentifiers.SM2_SIGN.getId())) {
			return "SM3withSM2Encryption";
		}

		String strDig = dig.getObjectId().getId();
		if (strDig.equals(PKCSObjectIdentifiers.sha1.getId())) {
			return "SHA1withRSAEncryption";
		} else if (strDig.equals(PKCSObjectIdentifiers.sha224.getId())) {
			return "SHA224withRSAEncryption";
		} else if (strDig.equals(PKCSObjectIdentifiers.sha256.getId())) {
			return "SHA256withRSAEncryption";
		} else if (strDig.equals(PKCSObjectIdentifiers.sha384.getId())) {
			return "SHA384withRSAEncryption";
		} else if (strDig.equals(PKCSObjectIdentifiers.sha512.getId())) {
			return "SHA512withRSAEncryption";
		} else if (strDig.equals(PKCSObjectIdentifiers.md2.getId())) {
			return "MD2withRSAEncryption";
		} else if (strDig.equals(PKCSObjectIdentifiers.md5.getId())) {
			return "MD5withRSAEncryption";
		} else {
			throw new PKIException("8212", "本操作不支持此种机制类型");
		}

	}

	private DERObject[] get_Set2DERObject(ASN1Set setData) throws PKIException {
		if (null == setData) {
			return null;
		}
		int len = setData.size();
		DERObject[] data = new DERObject[len];
		for (int i = 0; i < len; i++) {
			// Each set element is cast to DERObject. The first-signer attribute scan in parserResp
			// reads these as Attribute entries.
			data[i] = (DERObject) setData.getObjectAt(i);
		}
		return data;
	}

	private p7CertInfo[] getCertInfos(p7signInfo[] infos, SignedData ss)
			throws PKIException {
		// One entry per signer; every entry gets the same first embedded certificate and its
		// public key. With no certificates, entries keep issuer and serial but have a null key and
		// certificate. A present but empty certificate set throws at getObjectAt(0).
		p7CertInfo[] certinfos = new p7CertInfo[infos.length];
		org.bouncycastle.asn1.DERSet certs = (org.bouncycastle.asn1.DERSet) ss.getCertificates();
		X509Cert signCert = null;
		if (null != ss.getCertificates()) {
			// 取出第一张证书作为签名证书
			signCert = new X509Cert(X509CertificateStructure.getInstance(certs
					.getObjectAt(0)));
		}
		for (int i = 0; i < certinfos.length; i++) {
			if (null == signCert) {
				certinfos[i] = new p7CertInfo(infos[i].getIssuer(), infos[i]
						.getSn(), null, signCert);
			} else {
				certinfos[i] = new p7CertInfo(infos[i].getIssuer(), infos[i]
						.getSn(), signCert.getPublicKey(), signCert);
			}

		}

		return certinfos;
	}

	// 生成时间戳的tstInfo
	private TSTInfo getTstInfo(byte[] reqdata, BigInteger sn, Date time,
			Accuracy acc, Boolean isOrder, GeneralName tsa,
			X509Extensions extensions) throws PKIException {
		// 解析时间戳请求
		TspRequest req = new TspRequest(reqdata);

		// The digest algorithm and hashed data come from the parsed request. A policy is required
		// (8223 otherwise), and a nonce is copied only when present.
		DERObjectIdentifier digoid = TspRequest.GetDigOid(req.getDigMech());
		AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digoid);

		// 获取TstInfo信息
		if (null == req.getPolicy()) {
			throw new PKIException("8223",
					"解析时间戳失败 no policy id");
		}
		DERObjectIdentifier policyId = new DERObjectIdentifier(req.getPolicy());
		MessageImprint mImprint = new MessageImprint(algoDig, req.getData());
		if (null == mImprint) {
			throw new PKIException("8223",
					"解析时间戳失败 no MessageImprint");
		}
		DERInteger dersn = new DERInteger(sn);
		if (null == dersn) {
			throw new PKIException("8223",
					"解析时间戳失败 no sn");
		}
		// 以UTC时间生成DERGeneralizedTime
		SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
		// The time is formatted in UTC with milliseconds, and the regex strips trailing zeros and
		// a bare dot, as DER GeneralizedTime needs. For example, seconds 50 with .120 becomes
		// "50.12Z", and seconds 50 with .000 becomes "50Z".
		dateF.setTimeZone(new SimpleTimeZone(0, "Z"));
		// DER 的 GeneralizedTime 毫秒部分不带末尾的 0
		DERGeneralizedTime dertime = new DERGeneralizedTime(dateF.format(time).replaceAll("\\.?0+$", "") + "Z");
		// isOrder is unboxed here, so a null Boolean throws NullPointerException.
		DERBoolean derOrder = new DERBoolean(isOrder.booleanValue());
		DERInteger dernonce = null == req.getNonce() ? null : new DERInteger(req.getNonce());
		return new TSTInfo(policyId, mImprint, dersn, dertime, acc, derOrder,
				dernonce, tsa, extensions);
	}

	// 解析tstInfo
	private void parseTstInfo(TSTInfo info) throws PKIException {
		try {
			// timeacc is overwritten only when the TSTInfo carries an accuracy; otherwise the
			// earlier value stays. tsa and extensions are always replaced, even with null.
			tspTime = info.getGenTime().getDate();

			info.getMessageImprint();
			// getPositiveValue reads the serial as an unsigned magnitude.
			sn = info.getSerialNumber().getPositiveValue();
			if (null != info.getAccuracy()) {
				timeacc = info.getAccuracy();
			}
			tsa = info.getTsa();
			extensions = info.getExtensions();
		} catch (ParseException e) {
			throw new PKIException("8223",
					"解析时间戳失败", e);
		}
	}
	private String getSign2EncOid(Mechanism mech)throws PKIException{
		// Only SM3withSM2Encryption maps to the SM2 OID; every other mechanism type, including
		// unknown ones, gets rsaEncryption.
		String type = mech.getMechanismType();		
		if(type.equals("SM3withSM2Encryption")){
			return PKCSObjectIdentifiers.SM2_SIGN.getId();
		}
		else{
			return PKCSObjectIdentifiers.rsaEncryption.getId();
		}
	}
	private String getSign2DigOid(Mechanism mech) throws PKIException
	{
		// Exactly six mechanism names are accepted. MD2 and MD5 variants, which GetSignMech can
		// return, throw 8212 here.
		String type = mech.getMechanismType();
		if(type.equals("SHA1withRSAEncryption"))
		{
			return PKCSObjectIdentifiers.sha1.getId();
		}
		else if(type.equals("SHA224withRSAEncryption"))
		{
			return PKCSObjectIdentifiers.sha224.getId();
		}
		else if(type.equals("SHA256withRSAEncryption"))
		{
			return PKCSObjectIdentifiers.sha256.getId();
		}
		else if(type.equals("SHA384withRSAEncryption"))
		{
			return PKCSObjectIdentifiers.sha384.getId();
		}
		else if(type.equals("SHA512withRSAEncryption"))
		{
			return PKCSObjectIdentifiers.sha512.getId();
		}
		else if(type.equals("SM3withSM2Encryption"))
		{
			return PKCSObjectIdentifiers.SM3.getId();
		}
		else
		{
			throw new PKIException("8212", "本操作不支持此种机制类型");
		}
		
	}

}
