/*
 * Builds signed time-stamp responses and reads them back. Each generator copies its arguments into
 * the instance fields. It then has getTstInfo assemble a TSTInfo from the parsed request (policy,
 * message imprint, nonce) plus the caller's serial, time, accuracy, ordering flag, TSA name and
 * extensions. It signs that TSTInfo's DER bytes as encapsulated CMS content with one signer per
 * P7Param and wraps the result with the status in a TimeStampResp; the byte[] variants only
 * DER-encode what their DERObject counterparts return. verifyResp and parserResp strip optional
 * Base64, parse the TimeStampResp, and hand its token to the project's CMS classes to check
 * signatures or extract fields. The session field is shared by signing, digesting and
 * verification, and the generate, verify and parse methods all write stampResp and status.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.tsp.Accuracy;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.tspCMSRespInfo;
import cn.com.talvevo.ida.util.pki.cms.JITCMSSignedDataGenerator;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import org.bouncycastle.util.encoders.Base64;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

/**
 * 时间戳响应<p>
 * 
 * <p>目前响应中的时间戳信息放在签名数据的encapContentInfo中<p>
 * <p>响应可由tsa方使用genResp方法生成，
 * 使用者可使用verifyResp方法验证tsa响应的正确性<p>
 * <p>本类的各公开方法不是线程安全的<p>
 * 
 *
 * @see cn.com.talvevo.ida.util.pki.tsp.Accuracy
 * @see cn.com.talvevo.ida.util.pki.tsp.TspRequest
 * @see cn.com.talvevo.ida.util.pki.cipher.param.P7Param
 * @see cn.com.talvevo.ida.util.pki.cipher.Session
 *
 */

public class TspResp {
	/**
	 * Only setReq stores a value here; the generation methods parse the request into a local
	 * TspRequest of the same name instead of keeping it.
	 */
	TspRequest req;

	/**
	 * Server time of the last generated response, or the token's genTime when parseTstInfo fills
	 * it.
	 */
	Date tspTime;

	/**
	 * Response serial; parseTstInfo stores the positive value of the token's serial number.
	 */
	BigInteger sn;

	/**
	 * parseTstInfo only overwrites this when the token carries an accuracy, so an earlier value
	 * survives a token without one.
	 */
	Accuracy timeacc;

	/**
	 * Primitive form of the ordering flag: a null Boolean given to a generator is stored as false.
	 */
	boolean isOrder = false;

	//可随时间的推移临时更改此对象的session，以随时对不同的令牌进行操作
	private Session session = null;
	
	/**
	 * Last response built or decoded; the generators assign it only after signing succeeds, so a
	 * failed call leaves the previous response in place.
	 */
	TimeStampResp stampResp;

	/**
	 * The caller's status when generating, the decoded status when verifying or parsing.
	 */
	PKIStatusInfo status;

	/**
	 * Passed unchanged into the TSTInfo as the responder's name.
	 */
	GeneralName tsa;

	/**
	 * Passed unchanged into the TSTInfo; parseTstInfo refills it from a token.
	 */
	X509Extensions extensions;
	
	/**
	 * Signing parameters of the last generation; each entry's sign mechanism is set in place
	 * during generation, so the caller's own array shows the chosen mechanism afterwards.
	 */
	P7Param[] param;
	/**
	 * 构造时间戳响应对象<p>
	 *
	 */
	public TspResp() {
		
	}
	/**
	 * 构造时间戳响应对象<p>
	 * @param session 签名所用用户会话{@link cn.com.talvevo.ida.util.pki.cipher.Session}
	 */
	public TspResp(Session session){
		// The session later serves certificate and data digests, CMS signing and verification;
		// with the no-argument constructor it stays null until setSession.
		this.session = session;
	}
	/**
	 * 根据对象获取{@link TspResp}类型对象
	 * @param obj 获取来源
	 * @return {@link TspResp}类型对象
	 */
	public static TspResp getInstance(Object obj) {
		// A null argument returns null; any object that is not a TspResp throws
		// IllegalArgumentException naming its class.
		if (obj instanceof TspResp || obj == null) {
			return (TspResp) obj;
		}
		throw new IllegalArgumentException("unknown object in 'tspResp' "
				+ "factory : " + obj.getClass().getName() + ".");
	}
	
	/**
	 * 生成PDF使用的时间戳响应对象
	 * @param reqdata 请求
	 * @param policy 时间戳策略
	 * @param sn  响应序列号
	 * @param time  响应中服务器时间
	 * @param acc  响应中的延迟时间精度
	 * @param isOrder 是否按指定顺序发放时间戳令牌，可为null
	 * @param status  响应中的状态信息
	 * @param tsa  响应中的服务者标识
	 * @param extensions  响应扩展信息
	 * @param param  响应令牌签名所需的签名参数
	 * @param attrs    其他认证属性，本方法不使用
	 * @param certIDMech  签名证书ID摘要算法，如为null则与请求原时间戳摘要算法一致
	 * @return  时间戳响应对象参数
	 * @throws PKIException    抛出包装的底层{@link PKIException}
	 * @see cn.com.talvevo.ida.util.pki.tsp.Accuracy
	 * @see org.bouncycastle.asn1.cmp.PKIStatusInfo
	 * @see cn.com.talvevo.ida.util.pki.cipher.param.P7Param
	 * @see org.bouncycastle.asn1.x509.X509Extensions
	 * @see org.bouncycastle.asn1.cms.AttributeTable
	 * @see org.bouncycastle.asn1.x509.GeneralName
	 * @see cn.com.talvevo.ida.util.pki.cipher.Mechanism
	 */
	public DERObject genRespObj_pdf(byte[] reqdata, String policy,
			BigInteger sn, Date time, Accuracy acc, Boolean isOrder,
			PKIStatusInfo status, GeneralName tsa, X509Extensions extensions,
			P7Param[] param, AttributeTable attrs, Mechanism certIDMech)
			throws PKIException {
		// 获取本次响应的信息,不包括证书链和签名数据部分,即获取encapcontentinfo
		// 中的信息
		this.sn = sn;
		// Fields are assigned before any check runs, so a call that fails later still leaves these
		// new values in the object.
		this.tspTime = time;
		this.timeacc = acc;
		this.isOrder = null != isOrder && isOrder.booleanValue();
		this.status = status;
		this.tsa = tsa;
		this.extensions = extensions;
		this.param = param;

		// data is null here, so the message imprint is the hash already carried in the request,
		// under the request's digest algorithm.
		TSTInfo info = getTstInfo(reqdata, policy, sn, time, acc, isOrder, tsa,
				extensions, null, false);

		// 证书链
		try {
			// One generator gathers every signer and the whole certificate list before generate is
			// called once, after the loop.
			JITCMSSignedDataGenerator gentor = new JITCMSSignedDataGenerator(
					session);
			List certList = new ArrayList();
			// The request is parsed again only for its digest mechanism, which picks each signer's
			// signature mechanism and, unless certIDMech is given, the certificate-ID hash.
			TspRequest req = new TspRequest(reqdata);
			Mechanism digMech = req.getDigMech();
			ASN1EncodableVector vCerts = new ASN1EncodableVector();
			// An empty param array yields a SignedData with no signers; a null array fails inside
			// the try and is reported as PKIException 8223.
			for (int i = 0; i < param.length; i++) {
				// These checks sit inside the try, so the PKIException thrown here reaches the
				// caller wrapped in another PKIException with code 8223.
				if (null == param[i].GetPrvKey()) {
					throw new PKIException("8223",
							"解析时间戳失败prv key is null");
				}
				if (null == digMech) {
					throw new PKIException("8223",
							"解析时间戳失败dig mech is null");
				}
				// Example: an RSA private key with a SHA256 request digest gives
				// SHA256withRSAEncryption, which the next two lines map to the rsaEncryption and
				// sha256 OIDs; a pairing getSignmech does not list throws 8212.
				param[i].SetSignMech(getSignmech(param[i].GetPrvKey(), digMech));
				String encryptionOID = getSign2EncOid(param[i].GetSignMech());
				String digestOID = getSign2DigOid(param[i].GetSignMech());
			
				// Every certificate of every signer goes into the CMS certificate set;
				// GetCerts()[0] is treated as the signer's own certificate below, so each entry
				// needs at least one.
				for (int j = 0; j < param[i].GetCerts().length; j++) {
					certList.add(Parser.convertX509Cert2JavaCert(param[i]
							.GetCerts()[j]));
				}
				// Once certIDMech is non-null it replaces digMech for the rest of the loop, so
				// signers after the first also derive their signature mechanism from it.
				if (null != certIDMech) {
					digMech = certIDMech;
				}
				// Hashes the signer certificate's DER encoding with digMech through the session,
				// so a session must be set on this path.
				DERSequence seqCert = getCertIDAttr(digMech, param[i].GetCerts()[0].getEncoded());
				// vCerts is declared outside the loop, so the attribute built for signer i carries
				// the certificate IDs of signers 0 through i.
				vCerts.add(seqCert);
				DERSet certSet = new DERSet(vCerts);
				// ESS signingCertificate attribute type, matching the SigningCertificate structure
				// getCertIDAttr returns.
				DERObjectIdentifier id = new DERObjectIdentifier(
						"1.2.840.113549.1.9.16.2.12");
				Attribute attr = new Attribute(id, certSet);
				ASN1EncodableVector vAttrs = new ASN1EncodableVector();
				vAttrs.add(attr);
				org.bouncycastle.asn1.cms.AttributeTable signAttrs = new org.bouncycastle.asn1.cms.AttributeTable(vAttrs);
				// Registers the signer with its first certificate, the two OIDs chosen above, the
				// signing-certificate attribute as signed attributes, and no unsigned attributes.
				gentor
						.addSigner(param[i].GetPrvKey(), Parser
								.convertX509Cert2JavaCert(param[i].GetCerts()[0]), encryptionOID,
								digestOID, signAttrs, null);

			}
			// Reassigns the same array already stored at the start; the elements now carry their
			// sign mechanisms.
			this.param = param;
			// Requires the SUN provider; a missing provider or bad parameters throw inside the try
			// and surface as 8223.
			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "SUN");
			if (certStore != null) {
				CertStore genCertStore = null;
				genCertStore = certStore;
				gentor.addCertificatesAndCRLs(genCertStore);
				
			}

			// 生成符合PKCS7格式的签名数据
			CMSSignedData signedData = gentor.generate(
					PKCSObjectIdentifiers.id_ct_TSTInfo.getId(),
					new CMSProcessableByteArray(
							Parser.writeDERObj2Bytes(info)), true, session);

			// generate was asked for content type id_ct_TSTInfo with the DER TSTInfo encapsulated
			// (the true flag), which is how readers find the token info inside the SignedData; its
			// ContentInfo is paired here with the caller's status.
			ContentInfo cntInfo = ContentInfo.getInstance(signedData
					.getContentInfo());
			stampResp = new TimeStampResp(status, cntInfo);
		} catch (Exception e) {
			throw new PKIException("8223", "解析时间戳失败", e);
		}
		// Returns the DER form of the TimeStampResp; genResp_pdf turns it into bytes.
		return stampResp.getDERObject();

	}
	
	/**
	 * 生成PDF使用的时间戳响应
	 * @param reqdata 请求
	 * @param policy 时间戳策略
	 * @param sn  响应序列号
	 * @param time  响应中服务器时间
	 * @param acc  响应中的延迟时间精度
	 * @param isOrder 是否按指定顺序发放时间戳令牌，可为null
	 * @param status  响应中的状态信息
	 * @param tsa  响应中的服务者标识
	 * @param extensions  响应扩展信息
	 * @param param  响应令牌签名所需的签名参数
	 * @param attrs    其他认证属性，本方法不使用
	 * @param certIDMech  签名证书ID摘要算法，如为null则与请求原时间戳摘要算法一致
	 * @return byte[]  时间戳响应
	 * @throws PKIException    抛出包装的底层{@link PKIException}
	 * @see cn.com.talvevo.ida.util.pki.tsp.Accuracy
	 * @see org.bouncycastle.asn1.cmp.PKIStatusInfo
	 * @see cn.com.talvevo.ida.util.pki.cipher.param.P7Param
	 * @see org.bouncycastle.asn1.x509.X509Extensions
	 * @see org.bouncycastle.asn1.cms.AttributeTable
	 * @see org.bouncycastle.asn1.x509.GeneralName
	 * @see cn.com.talvevo.ida.util.pki.cipher.Mechanism
	 */
	public byte[] genResp_pdf(byte[] reqdata, String policy,
			BigInteger sn, Date time, Accuracy acc, Boolean isOrder,
			PKIStatusInfo status, GeneralName tsa, X509Extensions extensions,
			P7Param[] param, AttributeTable attrs, Mechanism certIDMech)
			throws PKIException {

		// Only the DER encoding happens here; every check and field update happens in
		// genRespObj_pdf.
		return Parser.writeDERObj2Bytes(genRespObj_pdf(reqdata, policy, sn,
				time, acc, isOrder, status, tsa, extensions, param, attrs,
				certIDMech));
	}

	/**
	 * 生成时间戳响应的对象参数
	 * @param reqdata  请求
	 * @param data  时间戳数据
	 * @param isSrc  data是否为文件原文，如为是，则计算摘要，否则不计算摘要
	 * @param policy 时间戳策略
	 * @param sn  响应序列号
	 * @param time  响应中服务器时间
	 * @param acc  响应中的延迟时间精度
	 * @param isOrder 是否按指定顺序发放时间戳令牌，可为null
	 * @param status  响应中的状态信息
	 * @param tsa  响应中的服务者标识
	 * @param extensions  响应扩展信息
	 * @param param  响应令牌签名所需的签名参数
	 * @param attrs    其他认证属性，本方法不使用
	 * @param certIDMech  签名证书ID摘要算法，如为null则与请求原时间戳摘要算法一致
	 * @return  时间戳响应对象参数
	 * @throws PKIException    抛出包装的底层{@link PKIException}
	 * @see cn.com.talvevo.ida.util.pki.tsp.Accuracy
	 * @see org.bouncycastle.asn1.cmp.PKIStatusInfo
	 * @see cn.com.talvevo.ida.util.pki.cipher.param.P7Param
	 * @see org.bouncycastle.asn1.x509.X509Extensions
	 * @see org.bouncycastle.asn1.cms.AttributeTable
	 * @see org.bouncycastle.asn1.x509.GeneralName
	 * @see cn.com.talvevo.ida.util.pki.cipher.Mechanism
	 */
	public DERObject genRespObj_src(byte[] reqdata, byte[] data, boolean isSrc,
			String policy, BigInteger sn, Date time, Accuracy acc,
			Boolean isOrder, PKIStatusInfo status, GeneralName tsa,
			X509Extensions extensions, P7Param[] param, AttributeTable attrs,
			Mechanism certIDMech) throws PKIException {


		// 获取本次响应的信息,不包括证书链和签名数据部分,即获取encapcontentinfo
		// 中的信息
		
		this.sn = sn;
		// As in genRespObj_pdf, fields are written before validation, so failures leave the new
		// arguments in place.
		this.tspTime = time;
		this.timeacc = acc;
		this.isOrder = null != isOrder && isOrder.booleanValue();
		this.status = status;
		this.tsa = tsa;
		this.extensions = extensions;
		this.param = param;

		// With data non-null the imprint comes from data rather than from the request: hashed with
		// the request's digest mechanism through the session when isSrc is true, used byte for
		// byte otherwise.
		TSTInfo info = getTstInfo(reqdata, policy, sn, time, acc, isOrder, tsa,
				extensions, data, isSrc);

		// 证书链
		try {
			// From here the signing steps match genRespObj_pdf: one signer per P7Param, each with
			// a signing-certificate attribute built from its first certificate.
			JITCMSSignedDataGenerator gentor = new JITCMSSignedDataGenerator(
					session);
			List certList = new ArrayList();
			TspRequest req = new TspRequest(reqdata);
			Mechanism digMech = req.getDigMech();
			ASN1EncodableVector vCerts = new ASN1EncodableVector();
			for (int i = 0; i < param.length; i++) {
				if (null == param[i].GetPrvKey()) {
					throw new PKIException("8223",
							"解析时间戳失败prv key is null");
				}
				// A request without a digest mechanism stops generation, since both the signature
				// mechanism and the default certificate-ID hash depend on it.
				if (null == digMech) {
					throw new PKIException("8223",
							"解析时间戳失败dig mech is null");
				}
				param[i].SetSignMech(getSignmech(param[i].GetPrvKey(), digMech));
				String encryptionOID = getSign2EncOid(param[i].GetSignMech());
				String digestOID = getSign2DigOid(param[i].GetSignMech());
			
				for (int j = 0; j < param[i].GetCerts().length; j++) {
					certList.add(Parser.convertX509Cert2JavaCert(param[i]
							.GetCerts()[j]));
				}
				// A non-null certIDMech replaces digMech for this and every later signer,
				// including the signature mechanism chosen on later iterations.
				if (null != certIDMech) {
					digMech = certIDMech;
				}
				DERSequence seqCert = getCertIDAttr(digMech, param[i].GetCerts()[0].getEncoded());
				vCerts.add(seqCert);
				// Built from the whole vCerts list so far, so signer i's attribute holds the IDs
				// of signers 0 through i.
				DERSet certSet = new DERSet(vCerts);
				DERObjectIdentifier id = new DERObjectIdentifier(
						"1.2.840.113549.1.9.16.2.12");
				Attribute attr = new Attribute(id, certSet);
				ASN1EncodableVector vAttrs = new ASN1EncodableVector();
				vAttrs.add(attr);
				org.bouncycastle.asn1.cms.AttributeTable signAttrs = new org.bouncycastle.asn1.cms.AttributeTable(vAttrs);
				gentor
						.addSigner(param[i].GetPrvKey(), Parser
								.convertX509Cert2JavaCert(param[i].GetCerts()[0]), encryptionOID,
								digestOID, signAttrs, null);

			}
			this.param = param;
			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "SUN");
			if (certStore != null) {
				CertStore genCertStore = null;
				genCertStore = certStore;
				gentor.addCertificatesAndCRLs(genCertStore);
				
			}

			// 生成符合PKCS7格式的签名数据
			CMSSignedData signedData = gentor.generate(
					PKCSObjectIdentifiers.id_ct_TSTInfo.getId(),
					new CMSProcessableByteArray(
							Parser.writeDERObj2Bytes(info)), true, session);

			ContentInfo cntInfo = ContentInfo.getInstance(signedData
					.getContentInfo());
			// Stored only on success; the catch below leaves the previous stampResp untouched.
			stampResp = new TimeStampResp(status, cntInfo);
		} catch (Exception e) {
			throw new PKIException("8223", "解析时间戳失败", e);
		}
		return stampResp.getDERObject();

	}

	/**
	 * 生成时间戳响应
	 * @param reqdata  请求
	 * @param data  时间戳数据
	 * @param isSrc  data是否为文件原文，如为是，则计算摘要，否则不计算摘要
	 * @param policy 时间戳策略
	 * @param sn  响应序列号
	 * @param time  响应中服务器时间
	 * @param acc  响应中的延迟时间精度
	 * @param isOrder 是否按指定顺序发放时间戳令牌，可为null
	 * @param status  响应中的状态信息
	 * @param tsa  响应中的服务者标识
	 * @param extensions  响应扩展信息
	 * @param param  响应令牌签名所需的签名参数
	 * @param attrs    其他认证属性，本方法不使用
	 * @param certIDMech  签名证书ID摘要算法，如为null则与请求原时间戳摘要算法一致
	 * @return byte[]  时间戳响应
	 * @throws PKIException    抛出包装的底层{@link PKIException}
	 * @see cn.com.talvevo.ida.util.pki.tsp.Accuracy
	 * @see org.bouncycastle.asn1.cmp.PKIStatusInfo
	 * @see cn.com.talvevo.ida.util.pki.cipher.param.P7Param
	 * @see org.bouncycastle.asn1.x509.X509Extensions
	 * @see org.bouncycastle.asn1.cms.AttributeTable
	 * @see org.bouncycastle.asn1.x509.GeneralName
	 * @see cn.com.talvevo.ida.util.pki.cipher.Mechanism
	 */
	public byte[] genResp_src(byte[] reqdata, byte[] data, boolean isSrc,
			String policy, BigInteger sn, Date time, Accuracy acc,
			Boolean isOrder, PKIStatusInfo status, GeneralName tsa,
			X509Extensions extensions, P7Param[] param, AttributeTable attrs,
			Mechanism certIDMech) throws PKIException {
		
		// Only the DER encoding happens here; every check and field update happens in
		// genRespObj_src.
		return Parser.writeDERObj2Bytes(genRespObj_src(reqdata,data,isSrc,policy,sn,time,acc,isOrder,status,tsa,extensions,param,attrs,certIDMech));
	}
	
	/**
	 * 生成时间戳响应对象参数
	 * @param reqdata  请求
	 * @param policy 时间戳策略
	 * @param sn  响应序列号
	 * @param time  响应中服务器时间
	 * @param acc  响应中的延迟时间精度
	 * @param isOrder 是否按指定顺序发放时间戳令牌，可为null
	 * @param status  响应中的状态信息
	 * @param tsa  响应中的服务者标识
	 * @param extensions  响应扩展信息
	 * @param param  响应令牌签名所需的签名参数
	 * @param attrs    其他认证属性
	 * @return 时间戳响应对象参数
	 * @throws PKIException    抛出包装的底层{@link PKIException}
	 * @see cn.com.talvevo.ida.util.pki.tsp.Accuracy
	 * @see org.bouncycastle.asn1.cmp.PKIStatusInfo
	 * @see cn.com.talvevo.ida.util.pki.cipher.param.P7Param
	 * @see org.bouncycastle.asn1.x509.X509Extensions
	 * @see org.bouncycastle.asn1.cms.AttributeTable
	 * @see org.bouncycastle.asn1.x509.GeneralName
	 */
	public DERObject genRespObj(byte[] reqdata, String policy, BigInteger sn,
			Date time, Accuracy acc, Boolean isOrder, PKIStatusInfo status,
			GeneralName tsa, X509Extensions extensions, P7Param[] param,
			AttributeTable attrs) throws PKIException {

		// 获取本次响应的信息,不包括证书链和签名数据部分,即获取encapcontentinfo
		// 中的信息
		this.sn = sn;
		this.tspTime = time;
		this.timeacc = acc;
		this.isOrder = null != isOrder && isOrder.booleanValue();
		this.status = status;
		this.tsa = tsa;
		this.extensions = extensions;
		this.param = param;

		// Imprint taken from the request, as in genRespObj_pdf.
		TSTInfo info = getTstInfo(reqdata, policy, sn, time, acc, isOrder, tsa,
				extensions, null, false);

		// 证书链
		try {
			JITCMSSignedDataGenerator gentor = new JITCMSSignedDataGenerator(
					session);
			List certList = new ArrayList();
			TspRequest req = new TspRequest(reqdata);
			Mechanism digMech = req.getDigMech();
			ASN1EncodableVector vCerts = new ASN1EncodableVector();
			// Same signer loop as the other generators, except for how signed attributes are
			// chosen below.
			for (int i = 0; i < param.length; i++) {
				if (null == param[i].GetPrvKey()) {
					throw new PKIException("8223",
							"解析时间戳失败prv key is null");
				}
				// Checked per signer although it comes from the request, so an empty param array
				// skips this check.
				if (null == digMech) {
					throw new PKIException("8223",
							"解析时间戳失败dig mech is null");
				}
				param[i].SetSignMech(getSignmech(param[i].GetPrvKey(), digMech));
				String encryptionOID = getSign2EncOid(param[i].GetSignMech());
				String digestOID = getSign2DigOid(param[i].GetSignMech());
			
				for (int j = 0; j < param[i].GetCerts().length; j++) {
					certList.add(Parser.convertX509Cert2JavaCert(param[i]
							.GetCerts()[j]));
				}

				// Unlike the _pdf and _src paths, no signing-certificate attribute is added: the
				// caller's attrs, when present, are rebuilt as a new AttributeTable from its
				// Hashtable and given to every signer, and null attrs adds no caller attributes.
				org.bouncycastle.asn1.cms.AttributeTable signAttrs = null;
				if (attrs != null) {
					signAttrs = new org.bouncycastle.asn1.cms.AttributeTable(attrs.toHashtable());
				}
				gentor
						.addSigner(param[i].GetPrvKey(), Parser
								.convertX509Cert2JavaCert(param[i].GetCerts()[0]), encryptionOID,
								digestOID, signAttrs, null);

			}
			this.param = param;
			// All signers' certificates end up in one collection store passed to the generator.
			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "SUN");
			if (certStore != null) {
				CertStore genCertStore = null;
				genCertStore = certStore;
				gentor.addCertificatesAndCRLs(genCertStore);
			}

			// 生成符合PKCS7格式的签名数据
			CMSSignedData signedData = gentor.generate(
					PKCSObjectIdentifiers.id_ct_TSTInfo.getId(),
					new CMSProcessableByteArray(
							Parser.writeDERObj2Bytes(info)), true, session);

			ContentInfo cntInfo = ContentInfo.getInstance(signedData
					.getContentInfo());
			// The signed token and caller's status form the response; the catch turns any failure
			// above into 8223.
			stampResp = new TimeStampResp(status, cntInfo);
		} catch (Exception e) {
			throw new PKIException("8223", "解析时间戳失败", e);
		}
		return stampResp.getDERObject();

	}
	
	/**
	 * 生成时间戳响应
	 * @param reqdata  请求
	 * @param policy 时间戳策略
	 * @param sn  响应序列号
	 * @param time  响应中服务器时间
	 * @param acc  响应中的延迟时间精度
	 * @param isOrder 是否按指定顺序发放时间戳令牌，可为null
	 * @param status  响应中的状态信息
	 * @param tsa  响应中的服务者标识
	 * @param extensions  响应扩展信息
	 * @param param  响应令牌签名所需的签名参数
	 * @param attrs    其他认证属性
	 * @return byte[]  时间戳响应
	 * @throws PKIException    抛出包装的底层{@link PKIException}
	 * @see cn.com.talvevo.ida.util.pki.tsp.Accuracy
	 * @see org.bouncycastle.asn1.cmp.PKIStatusInfo
	 * @see cn.com.talvevo.ida.util.pki.cipher.param.P7Param
	 * @see org.bouncycastle.asn1.x509.X509Extensions
	 * @see org.bouncycastle.asn1.cms.AttributeTable
	 * @see org.bouncycastle.asn1.x509.GeneralName
	 */
	public byte[] genResp(byte[] reqdata, String policy, BigInteger sn,
			Date time, Accuracy acc, Boolean isOrder, PKIStatusInfo status,
			GeneralName tsa, X509Extensions extensions, P7Param[] param,
			AttributeTable attrs) throws PKIException {
		
		// Only the DER encoding happens here; every check and field update happens in genRespObj.
		return Parser.writeDERObj2Bytes(genRespObj(reqdata,policy,sn,time,acc,isOrder,status,tsa,extensions,param,attrs));
	}
	
	/**
	 * 验证时间戳对象
	 * @param obj  {@link DERObject}时间戳对象
	 * @param certs  信任证书（未使用）
	 * @return boolean   验证成功返回true,否则false
	 * @throws PKIException    抛出包装的底层{@link PKIException}
	 * @see org.bouncycastle.asn1.DERObject
	 * @see cn.com.talvevo.ida.util.pki.cert.X509Cert
	 */
	public boolean verifyRespObj(DERObject obj, X509Cert[] certs)
			throws PKIException {

		// Decodes the response and records its status, although the result below depends only on
		// the token's signatures.
		stampResp = TimeStampResp.getInstance(obj);

		status = stampResp.getStatus();

		stampResp.getTimeStampToken();
		// Verification runs through the project's CMSSignedData using this object's session.
		cn.com.talvevo.ida.util.pki.cms.CMSSignedData signedData = new cn.com.talvevo.ida.util.pki.cms.CMSSignedData(
				this.session);
		// The token is re-encoded to DER and loaded as SignedData, so the boolean reports whether
		// its signatures verify, not whether the status grants the request.
		signedData.load(Parser.writeDERObj2Bytes(stampResp.getTimeStampToken()));
		return signedData.verify();
	}

	/**
	 * 验证时间戳
	 * @param data  时间戳对象
	 * @param certs  信任证书（未使用）
	 * @return boolean   验证成功返回true,否则false
	 * @throws PKIException    抛出包装的底层{@link PKIException}
	 * @see cn.com.talvevo.ida.util.pki.cert.X509Cert
	 */
	public boolean verifyResp(byte[] data, X509Cert[] certs)
			throws PKIException {
		// 判断是否base64编码，是则解码
		boolean isB64 = Parser.isBase64Encode(data);
		// Example: a Base64 text body is first passed through Parser.convertBase64 and then
		// decoded, while raw DER bytes go straight to parsing.
		if (isB64) {
			data = Parser.convertBase64(data);
			data = Base64.decode(data);
		}

		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ASN1InputStream ais = new ASN1InputStream(bis);
			// Only the first ASN.1 object is read, and it must be a SEQUENCE; anything else fails
			// the cast inside the try and surfaces as PKIException 8223.
			stampResp = TimeStampResp.getInstance((ASN1Sequence) ais
					.readObject());
			ais.close();
			bis.close();
			// Re-encodes and delegates inside the try, so PKIExceptions from verifyRespObj also
			// come back wrapped with code 8223.
			return verifyRespObj(stampResp.getDERObject(), certs);
		} catch (Exception ex) {
			throw new PKIException("8223", "解析时间戳失败", ex);
		}

	}

	/**
	 * 解析时间戳并转换为{@link tspCMSRespInfo}对象
	 * @param data  时间戳对象
	 * @return {@link tspCMSRespInfo}    时间戳信息
	 * @throws PKIException    抛出包装的底层{@link PKIException}
	 * @see cn.com.talvevo.ida.util.pki.cipher.param.tspCMSRespInfo
	 */
	public tspCMSRespInfo parserResp(byte[] data) throws PKIException {
		// 判断是否base64编码，是则解码
		boolean isB64 = Parser.isBase64Encode(data);
		// Same optional Base64 handling as verifyResp.
		if (isB64) {
			data = Parser.convertBase64(data);
			data = Base64.decode(data);
		}

		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ASN1InputStream ais = new ASN1InputStream(bis);
			stampResp = TimeStampResp.getInstance((ASN1Sequence) ais
					.readObject());
			// Guards against a decode that yields nothing before the token is read.
			if (null == stampResp) {
				throw new PKIException("8223", "解析时间戳失败");
			}
			ais.close();
			bis.close();
			status = stampResp.getStatus();

			stampResp.getTimeStampToken();
			// CmsTspResp does the field extraction from the token; this method only unwraps the
			// TimeStampResp layer and records its status.
			CmsTspResp resp = new CmsTspResp(session);
			tspCMSRespInfo rspInfo = resp.parserResp(Parser
					.writeDERObj2Bytes(stampResp.getTimeStampToken()));
			return rspInfo;
		} catch (Exception ex) {
			throw new PKIException("8223", "解析时间戳失败", ex);
		}

	}

	/**
	 * 获取此对象中的请求
	 * @return {@link TspRequest}  请求对象
	 * @see cn.com.talvevo.ida.util.pki.tsp.TspRequest
	 */
	public TspRequest getReq() {
		return req;
	}
	/**
	 * 设置此对象中的请求
	 * @param req {@link TspRequest}  请求对象
	 * @see cn.com.talvevo.ida.util.pki.tsp.TspRequest
	 */
	public void setReq(TspRequest req) {
		this.req = req;
	}
	/**
	 * 获取此对象中的服务器时间
	 * @return {@link Date}  服务器时间
	 */
	public Date getTspTime() {
		return tspTime;
	}
	/**
	 * 设置此对象中的服务器时间
	 * @param tspTime {@link Date}  服务器时间
	 */
	public void setTspTime(Date tspTime) {
		this.tspTime = tspTime;
	}
	/**
	 * 获取此对象中的用户会话
	 * @return {@link Session}    用户会话
	 */
	public Session getSession() {
		return session;
	}
	/**
	 * 设置此对象中的用户会话
	 * @param session {@link Session}  用户会话
	 */
	public void setSession(Session session) {
		this.session = session;
	}
	/**
	 * 获取此对象中的序列号
	 * @return {@link BigInteger}  序列号
	 */
	public BigInteger getSn() {
		return sn;
	}
	/**
	 * 设置此对象中的序列号
	 * @param sn {@link BigInteger}  序列号
	 */
	public void setSn(BigInteger sn) {
		this.sn = sn;
	}
	/**
	 * 获取此对象中的延迟时间精度
	 * @return {@link Accuracy}  延迟时间精度
	 * @see cn.com.talvevo.ida.util.pki.tsp.Accuracy
	 */
	public Accuracy getTimeacc() {
		return timeacc;
	}
	/**
	 * 设置此对象中的延迟时间精度
	 * @param timeacc {@link Accuracy}  延迟时间精度
	 * @see cn.com.talvevo.ida.util.pki.tsp.Accuracy
	 */
	public void setTimeacc(Accuracy timeacc) {
		this.timeacc = timeacc;
	}
	/**
	 * 获取此对象中顺序
	 * @return boolean  顺序
	 */
	public boolean isOrder() {
		return isOrder;
	}
	/**
	 * 设置此对象中的顺序
	 * @param isOrder 顺序
	 */
	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}
	/**
	 * 获取此对响应对象参数
	 * @return {@link TimeStampResp}  响应对象参数
	 */
	public TimeStampResp getStampResp() {
		return stampResp;
	}
	/**
	 * 设置此对象中的响应对象参数
	 * @param stampResp {@link TimeStampResp}  响应对象参数
	 */
	public void setStampResp(TimeStampResp stampResp) {
		this.stampResp = stampResp;
	}
	/**
	 * 获取此对象的响应状态
	 * @return {@link PKIStatusInfo}  响应状态
	 */
	public PKIStatusInfo getStatus() {
		return status;
	}
	/**
	 * 设置此对象的响应状态
	 * @param status  {@link PKIStatusInfo} 响应状态
	 */
	public void setStatus(PKIStatusInfo status) {
		this.status = status;
	}
	/**
	 * 获取此对象中的响应方
	 * @return {@link GeneralName}  响应方对象
	 */
	public GeneralName getTsa() {
		return tsa;
	}
	/**
	 * 设置此对象中的响应方
	 * @param tsa {@link GeneralName}  响应方对象
	 */
	public void setTsa(GeneralName tsa) {
		this.tsa = tsa;
	}
	/**
	 * 获取此对象的响应扩展信息
	 * @return {@link X509Extensions}    响应扩展信息
	 */
	public X509Extensions getExtensions() {
		return extensions;
	}
	/**
	 * 设置此对象的响应扩展信息
	 * @param extensions {@link X509Extensions}  响应扩展信息
	 */
	public void setExtensions(X509Extensions extensions) {
		this.extensions = extensions;
	}
	/**
	 * 获取此对象中的P7Param参数
	 * @return {@link P7Param} 参数列表
	 */
	public P7Param[] getParam() {
		return param;
	}
	/**
	 * 设置此对象中的P7Param参数
	 * @param param  {@link P7Param} 参数列表
	 */
	public void setParam(P7Param[] param) {
		this.param = param;
	}
	
	/**
	 * 根据各种参数，获取tstinfo对象
	 * @param data 时间戳数据，可为空值，不为空时代表生成的是透明时间戳响应。
	 * @param isSrc data是否为源数据，isSrc为true时代表需要计算hash，false代表不需要计算hash。
	 */
	private TSTInfo getTstInfo(byte[] reqdata, String policy,
			BigInteger sn, Date time, Accuracy acc, Boolean isOrder,
			GeneralName tsa, X509Extensions extensions, byte[] data ,boolean isSrc)
			throws PKIException {
		// Runs before the callers' try blocks, so a PKIException thrown in this method reaches
		// callers unwrapped rather than as a nested 8223.
		TspRequest req = new TspRequest(reqdata);

		// 响应中算法标识符 默认采用与请求时同样的hash策略
		org.bouncycastle.asn1.DERObjectIdentifier digoid = TspRequest.GetDigOid(req.getDigMech());
		AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digoid);
		// 请求中的策略优先级高
		org.bouncycastle.asn1.DERObjectIdentifier policyId = null;
		// With neither a request policy nor a policy argument there is no TSA policy to put in the
		// TSTInfo, so generation stops with 8223.
		if (null == req.getPolicy() && null == policy) {
			throw new PKIException("8223", "解析时间戳失败 no policyId");
		}
		if (null != req.getPolicy()) {
			policyId = new org.bouncycastle.asn1.DERObjectIdentifier(req.getPolicy());
		} else {
			policyId = new org.bouncycastle.asn1.DERObjectIdentifier(policy);
		}


		// 哈希信息
		byte[] dig = req.getData();
		Mechanism digMech = req.getDigMech();
		if(null != data){
			// data不为空时以其作为时间戳数据，isSrc代表是否需要计算hash
			if(isSrc){
				// Needs a non-null session; hashing with the request's mechanism keeps the digest
				// consistent with the algorithm identifier above.
				dig = session.digest(digMech, data);
			}else{
				dig = data;
			}
		}
		MessageImprint mImprint = new MessageImprint(algoDig, dig);
		if (null == mImprint) {
			throw new PKIException("8223", "解析时间戳失败 no MessageImprint");
		}

		// 序列号
		DERInteger dersn = new DERInteger(sn);
		if (null == dersn) {
			throw new PKIException("8223", "解析时间戳失败 no sn");
		}
		// Rendered in UTC with millisecond precision, then trailing zeros trimmed: .120 becomes
		// .12, .100 becomes .1, and .000 loses the fraction and its dot so the value ends in whole
		// seconds followed by Z.
		SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
		dateF.setTimeZone(new SimpleTimeZone(0, "Z"));
		// DER 的 GeneralizedTime 毫秒部分不带末尾的 0
		DERGeneralizedTime dertime = new DERGeneralizedTime(dateF.format(time).replaceAll("\\.?0+$", "") + "Z");
		// The ordering field is written only when true; false and null both leave it out, which
		// DER encoding of a default-false boolean requires.
		DERBoolean derOrder = null;
		if(null != isOrder && isOrder){
		     derOrder = new DERBoolean(isOrder);
		}
		// 请求中的nonce
		DERInteger dernonce = null == req.getNonce() ? null : new DERInteger(req.getNonce());

		// The request's nonce, when present, is echoed so the client can pair response and
		// request; acc, tsa and extensions go in as given.
		return new TSTInfo(policyId, mImprint, dersn, dertime, acc, derOrder,
				dernonce, tsa, extensions);

	}

	/*
	 * 解析时间戳信息并保存到本对象
	 */
	private void parseTstInfo(TSTInfo info) throws PKIException {
		// Copies the token's time, serial, accuracy, TSA name and extensions into the fields; a
		// ParseException from the generalized time becomes 8223.
		try {
			tspTime = info.getGenTime().getDate();
			info.getMessageImprint();
			sn = info.getSerialNumber().getPositiveValue();
			if (null != info.getAccuracy()) {
				timeacc = info.getAccuracy();
			}
			tsa = info.getTsa();
			extensions = info.getExtensions();
		} catch (ParseException e) {
			throw new PKIException("8223", "解析时间戳失败", e);
		}
	}

	/*
	 * 从集合中提取证书
	 */
	private X509Cert[] GetCerts(ASN1Set derSet) throws PKIException {
		// Null gives null; otherwise the set is cast to DERSet, so another ASN1Set implementation
		// throws ClassCastException, and each element becomes an X509Cert in set order.
		if (null == derSet) {
			return null;
		}
		org.bouncycastle.asn1.DERSet set = (org.bouncycastle.asn1.DERSet) derSet;
		X509Cert[] certs = new X509Cert[set.size()];
		for (int i = 0; i < set.size(); i++) {
			certs[i] = new X509Cert(X509CertificateStructure
					.getInstance(set.getObjectAt(i)));
		}
		return certs;
	}

	/**
	 * 获取crl信息通过此方法
	 */
	private X509CRL[] GetCrls(ASN1Set derSet) throws PKIException {
		// Null gives null; same DERSet cast as GetCerts, each element decoded as a CertificateList
		// in set order.
		if (null == derSet) {
			return null;
		}
		org.bouncycastle.asn1.DERSet set = (org.bouncycastle.asn1.DERSet) derSet;
		X509CRL[] crls = new X509CRL[set.size()];
		for (int i = 0; i < set.size(); i++) {
			crls[i] = new X509CRL(CertificateList.getInstance(set.getObjectAt(i)));
		}
		return crls;
	}

	/**
	 * 获取算法解码后信息通过此方法
	 */
	private String GetSignMech(AlgorithmIdentifier dig, AlgorithmIdentifier enc)
			throws PKIException {
		// Maps a SignerInfo's digest and encryption OIDs to a mechanism name, e.g. rsaEncryption
		// with sha256 gives SHA256withRSAEncryption; either input null returns null, and an
		// unlisted pairing throws 8212.
		if (null != dig && null != enc) {
			String strDig = dig.getObjectId().getId();
			String strEnc = enc.getObjectId().getId();

			// The RSA branch also accepts MD2 and MD5, names getSign2DigOid has no mapping for.
			if (strEnc.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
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
			} else if (strEnc.equals(PKCSObjectIdentifiers.SM2_SIGN.getId())) {
				if (strDig.equals(PKCSObjectIdentifiers.SM3.getId())) {
					return "SM3withSM2Encryption";
				} else {
					throw new PKIException("8212", "本操作不支持此种机制类型");
				}
			} else {
				throw new PKIException("8212", "本操作不支持此种机制类型");
			}
		}
		return null;
	}

	 /*
	 * 返回获取解码后的签名信息通过此方法
	 */
	private p7signInfo[] parserSignInfos(ASN1Set derSet) throws PKIException {
		// Each SignerInfo must name its signer by issuer and serial number; a missing name, serial
		// or supported mechanism throws 8212.
		org.bouncycastle.asn1.DERSet set = (org.bouncycastle.asn1.DERSet) derSet;
		p7signInfo[] infos = new p7signInfo[set.size()];
		for (int i = 0; i < set.size(); i++) {
			 
			SignerInfo info = SignerInfo.getInstance(set.getObjectAt(i));
			if (null == info) {
				throw new PKIException("8212", "解析P7失败");
			}
			infos[i] = new p7signInfo();
			infos[i].setSignature(info.getEncryptedDigest().getOctets());
			AlgorithmIdentifier dig = info.getDigestAlgorithm();
			AlgorithmIdentifier enc = info.getDigestEncryptionAlgorithm();
			IssuerAndSerialNumber iSN = IssuerAndSerialNumber.getInstance(info
					.getSID().getId());
			if (null == GetSignMech(dig, enc) || null == iSN.getName()
					|| null == iSN.getSerialNumber()) {
				throw new PKIException("8212", "解析P7失败");
			}
			// GetSignMech is called a second time with the same inputs, so it returns the name
			// already checked non-null above.
			infos[i].setSignMech(GetSignMech(dig, enc));
			infos[i].setIssuer(iSN.getName().toString());
			// Serial stored as lower-case hexadecimal, e.g. 255 becomes ff.
			infos[i].setSn(iSN.getSerialNumber().getValue().toString(16));
			// Signed and unsigned attribute sets become DERObject arrays, or null when absent.
			infos[i].setAuths(get_Set2DERObject(info
					.getAuthenticatedAttributes()));
			infos[i].setUnauths(get_Set2DERObject(info
					.getUnauthenticatedAttributes()));
		}
		return infos;
	}

	// 从ASN1Set中取出DERObject[]数组
	private DERObject[] get_Set2DERObject(ASN1Set setData) throws PKIException {
		// Each element is cast to DERObject, so the set must hold decoded objects rather than
		// other encodable types.
		if (null == setData) {
			return null;
		}
		int lens = setData.size();
		DERObject[] data = new DERObject[lens];
		for (int i = 0; i < lens; i++) {
			data[i] = (DERObject) setData.getObjectAt(i);
		}
		return data;
	}

	private p7CertInfo[] getCertInfos(p7signInfo[] infos, SignedData signData)
			throws PKIException {
		p7CertInfo[] certinfos = new p7CertInfo[infos.length];
		// Casting null is harmless, but a certificate set that is not a DERSet throws
		// ClassCastException.
		org.bouncycastle.asn1.DERSet certs = (org.bouncycastle.asn1.DERSet) signData
				.getCertificates();
		X509Cert signCert = null;
		if (null != signData.getCertificates()) {
			signCert = new X509Cert(X509CertificateStructure
					.getInstance(certs.getObjectAt(0)));
		}
		// 所有签名者信息均使用证书集合中的第一张证书
		for (int i = 0; i < certinfos.length; i++) {
			// Without any certificates each entry gets null for both public key and certificate,
			// keeping only issuer and serial.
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

	/**
	 * 获取解码后的算法元素通过此方法
	 */
	private String getSign2EncOid(Mechanism mech) throws PKIException {
		// Any mechanism other than SM3withSM2Encryption is mapped to rsaEncryption; getSignmech
		// only produces RSA and SM2 names, so the generators pass one of those.
		String type = mech.getMechanismType();
		if (type.equals("SM3withSM2Encryption")) {
			return PKCSObjectIdentifiers.SM2_SIGN.getId();
		}
		return PKCSObjectIdentifiers.rsaEncryption.getId();
	}

	/**
	 * 获取解码后的算法元素通过此方法
	 */
	private String getSign2DigOid(Mechanism mech) throws PKIException {
		String type = mech.getMechanismType();
		// Reverse of getSignmech's naming: the digest part of the name picks the OID, and names
		// not listed throw 8212.
		if (type.equals("SHA1withRSAEncryption")) {
			return PKCSObjectIdentifiers.sha1.getId();
		} else if (type.equals("SHA224withRSAEncryption")) {
			return PKCSObjectIdentifiers.sha224.getId();
		} else if (type.equals("SHA256withRSAEncryption")) {
			return PKCSObjectIdentifiers.sha256.getId();
		} else if (type.equals("SHA384withRSAEncryption")) {
			return PKCSObjectIdentifiers.sha384.getId();
		} else if (type.equals("SHA512withRSAEncryption")) {
			return PKCSObjectIdentifiers.sha512.getId();
		} else if (type.equals("SM3withSM2Encryption")) {
			return PKCSObjectIdentifiers.SM3.getId();
		} else {
			throw new PKIException("8212", "本操作不支持此种机制类型");
		}
	}

	/**
	 * 计算签名证书摘要，生成SigningCertificate属性值
	 */
	private DERSequence getCertIDAttr(Mechanism mech, byte[] derCert)
			throws PKIException {
		// Digest of the signer certificate's DER bytes through the session with the given
		// mechanism, e.g. the request's SHA256 or certIDMech when set.
		byte[] certDig = session.digest(mech, derCert);
		DEROctetString oct = new DEROctetString(certDig);
		// ESSCertID carrying only the certificate hash, with no issuer-serial part.
		DERSequence ESSCertID = new DERSequence(oct);
		ASN1EncodableVector vIds = new ASN1EncodableVector();
		vIds.add(ESSCertID);
		// SigningCertificate holding a list of exactly one ESSCertID.
		DERSequence SigningCertificate = new DERSequence(vIds);
		// Wrapped in one more SEQUENCE before the caller puts it into the attribute's value set.
		return new DERSequence(SigningCertificate);
	}

	/**
	 * 返回算法机制通过此方法
	 */
	private Mechanism getSignmech(JKey prv, Mechanism dig) throws PKIException {
		// A null key or digest returns null; the generators check both beforehand, so they always
		// get a mechanism or an 8212 exception.
		if (null != prv && null != dig) {
			// Key type and digest name must equal the constants below exactly, case included; an
			// SM2 key with SHA256, or an RSA key with SM3, falls through to the exception, whose
			// message names both.
			if (prv.getKeyType().equals(RSA_PRIVATE) ) {
				if (SHA1.equals(dig.getMechanismType())) {
					return new Mechanism("SHA1withRSAEncryption");
				}
				if (SHA224.equals(dig.getMechanismType())) {
					return new Mechanism("SHA224withRSAEncryption");
				}
				if (SHA256.equals(dig.getMechanismType())) {
					return new Mechanism("SHA256withRSAEncryption");
				}
				if (SHA384.equals(dig.getMechanismType())) {
					return new Mechanism("SHA384withRSAEncryption");
				}
				if (SHA512.equals(dig.getMechanismType())) {
					return new Mechanism("SHA512withRSAEncryption");
				}
			} else if (prv.getKeyType().equals(SM2_PRIVATE)) {
				if (SM3.equals(dig.getMechanismType())) {
					return new Mechanism("SM3withSM2Encryption");
				}
			}
			throw new PKIException("8212", "本操作不支持此种机制类型"
					+ " key type:" + prv.getKeyType() + ",dig mech:"+dig.getMechanismType());
		}
		return null;
	}

	/**
	 * Key type strings compared against JKey.getKeyType().
	 */
	private static final String RSA_PRIVATE = "RSA_Private";

	private static final String SM2_PRIVATE = "SM2_Private";

	/**
	 * Digest names compared against the request's digest Mechanism type.
	 */
	private static final String SHA1 = "SHA1";

	private static final String SHA224 = "SHA224";

	private static final String SHA256 = "SHA256";

	private static final String SHA384 = "SHA384";

	private static final String SHA512 = "SHA512";

	/**
	 * The only digest name accepted with an SM2 key.
	 */
	private static final String SM3 = "SM3";

}
