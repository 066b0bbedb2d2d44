/*
 * Builds and parses RFC 3161 time-stamp requests through the BouncyCastle TimeStampReq type. A
 * request is either assembled from fields (a session, the data, whether the data is the original
 * content or an already computed digest, and a digest mechanism) and encoded by genReqObject or
 * genReq, or decoded from DER or Base64 bytes by the byte-array constructor. Parsing keeps only
 * the message digest, so a parsed request holds a digest and is never hashed again when it is
 * encoded. GetDigOid and DigAlg2Mech map mechanism names to digest OIDs and back again.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;

/**
 * 类名称: TspRequest
 * 描述: 时间戳请求
 */

public class TspRequest {
	private Mechanism		digMech;

	private byte[]			data;                       /** 待时间戳的原文或摘要M */

	private boolean			isSource;                   /** M是原文-true ,M是摘要-false   */

	private String			policy							= null;	     /** 请求政策 */

	private BigInteger		nonce								= null;	     /** 临时数nonce */

	private boolean			certReq									= true;       /** 是否包含TSA的证书 */

	/**
	 * Records whether certReq was set explicitly, by setCertReq or by parsing; without it,
	 * genReqObject leaves the certReq field out, so the default true is never encoded on its own.
	 */
	private boolean			haveCertReq								= false;

	private X509Extensions	exts;                       /* 扩展项 */

	private Session			session							= null;	     /** CSA会话 */

	public TspRequest() {
	}

	/**  
	 * 方法名: getInstance
	 * 功能:   构造类
	 * @param obj 参数
	 */
	public static TspRequest getInstance(Object obj) {
		// A null argument returns null and a TspRequest is returned as it is; any other type
		// throws IllegalArgumentException.
		if (obj == null || obj instanceof TspRequest) {
			return (TspRequest) obj;
		}

		throw new IllegalArgumentException("unknown object in 'tspRequest' factory : " + obj.getClass().getName() + ".");
	}

	/**  
	 * 入参：初始化Session
	 */
	public TspRequest(Session session) {
		this.session = session;
	}

	public TspRequest(byte[] request) throws PKIException {
		// Input that Parser judges to be Base64 is converted and decoded first; any other input is
		// parsed as raw DER.
		if (Parser.isBase64Encode(request)) {
			request = Parser.convertBase64(request);
			request = Base64.decode(request);
		}

		parseReq(request);
	}

	/**  
	 * 入参：构造TspRequest
	 */
	public TspRequest(Session session, byte[] data, boolean isSource, Mechanism mech) {
		this.session = session;
		this.data = data;
		this.isSource = isSource;
		this.digMech = mech;
	}

	/** 
	 * 方法名: genReqObject
	 * 功能:       生成DER编码格式的Request   
	 * @return DERObject:
	 * @throws PKIException 
	 */
	public DERObject genReqObject() throws PKIException {
		// A session is needed only when the data is original content, because the digest is then
		// computed through session.digest; a digest passed in is used unchanged and needs no
		// session.
		if (isSource) {
			if (null == session) {
				throw new PKIException("8221", "参数不完整");
			}
		}
		byte dig[] = null;
		if (isSource) {
			dig = session.digest(digMech, data);
		} else {
			dig = data;
		}
		// The OID comes from the mechanism type name, so an unsupported name fails here with 8215
		// before anything is encoded.
		DERObjectIdentifier derOid = GetDigOid(digMech);
		AlgorithmIdentifier algi = new AlgorithmIdentifier(derOid);
		MessageImprint mi = new MessageImprint(algi, dig);

		DERObjectIdentifier reqPolicy = null;
		if (null != policy) {
			reqPolicy = new DERObjectIdentifier(policy);
		}
		DERInteger dernonce = null;
		if (null != nonce) {
			dernonce = new DERInteger(nonce);
		}
		DERBoolean dercertReq = null;
		if (haveCertReq) {
			dercertReq = new DERBoolean(certReq);
		}
		// A null policy, nonce or certReq value leaves that optional field out of the request.
		TimeStampReq req = new TimeStampReq(mi, reqPolicy, dernonce, dercertReq, exts);
		return req.getDERObject();
	}

	/** 
	 * 方法名: genReq
	 * 功能:       生成DER编码格式的Request   
	 * @return byte[]:
	 * @throws PKIException 
	 */
	public byte[] genReq() throws PKIException {
		return Parser.writeDERObj2Bytes(genReqObject());
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public Mechanism getDigMech() {
		return digMech;
	}

	public void setDigMech(Mechanism digMech) {
		this.digMech = digMech;
	}

	/* 
	 * @return Returns the data.
	 */
	public byte[] getData() {
		return data;
	}

	public boolean isSource() {
		return isSource;
	}

	public void setSource(boolean isSource) {
		this.isSource = isSource;
	}

	/** 
	 * 方法名: setData
	 * 功能:   设置原文或摘要
	 * @param data
	 * @param isSource 
	 */
	public void setData(byte[] data, boolean isSource) {
		this.data = data;
		this.isSource = isSource;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public BigInteger getNonce() {
		return nonce;
	}

	public void setNonce(BigInteger nonce) {
		this.nonce = nonce;
	}

	public boolean isCertReq() {
		return certReq;
	}

	public void setCertReq(boolean certReq) {
		this.certReq = certReq;
		// Setting the flag makes certReq go into the next encoding even when the value is true.
		haveCertReq = true;
	}

	public boolean isHaveCertReq() {
		return haveCertReq;
	}

	public X509Extensions getExts() {
		return exts;
	}

	public void setExts(X509Extensions exts) {
		this.exts = exts;
	}

	private void parseReq(byte[] request) throws PKIException {
		ByteArrayInputStream bis = new ByteArrayInputStream(request);
		ASN1InputStream dis = new ASN1InputStream(bis);
		try {
			// A top-level object that is not a sequence, an unknown digest OID, or any other
			// failure inside this try is rethrown as PKIException 8222.
			ASN1Sequence obj = (ASN1Sequence) dis.readObject();
			TimeStampReq derReq = new TimeStampReq(obj);
			// Only the hashed message is kept, so a later genReqObject encodes it as it is and
			// does not digest it a second time.
			isSource = false;
			data = derReq.getMessageImprint().getHashedMessage();
			this.digMech = DigAlg2Mech(derReq.getMessageImprint().getHashAlgorithm());
			// When certReq is absent, certReq keeps its current value (true by default) and is
			// only marked as not explicitly set.
			if (null == derReq.getCertReq()) {
				haveCertReq = false;
			} else {
				haveCertReq = true;
				certReq = derReq.getCertReq().isTrue();
			}
			// Nonce, extensions and policy are assigned only when they are present, so absent ones
			// keep their earlier values (null on a new instance).
			if (null != derReq.getNonce()) {
				nonce = derReq.getNonce().getValue();
			}
			if (null != derReq.getExtensions()) {
				exts = derReq.getExtensions();
			}
			if (null != derReq.getReqPolicy()) {
				policy = derReq.getReqPolicy().getId();
			}
		} catch (Exception ex) {
			throw new PKIException("8222", "解析时间戳申请书失败", ex);
		}
	}

	/**
	 * 根据摘要机制取得对应的算法OID
	 * @param mech
	 * @return
	 * @throws PKIException
	 */
	public static DERObjectIdentifier GetDigOid(Mechanism mech) throws PKIException {
		// A null mechanism gives a null OID instead of an error.
		if (null == mech) {
			return null;
		}
		if (mech.getMechanismType().equals("MD2")) {
			return PKCSObjectIdentifiers.md2;
		} else if (mech.getMechanismType().equals("MD5")) {
			return PKCSObjectIdentifiers.md5;
		} else if (mech.getMechanismType().equals("SM3")) {
			return PKCSObjectIdentifiers.SM3;
		} else if (mech.getMechanismType().equals("SHA1")) {
			return PKCSObjectIdentifiers.sha1;
		} else if (mech.getMechanismType().equals("SHA224")) {
			return PKCSObjectIdentifiers.sha224;
		} else if (mech.getMechanismType().equals("SHA256")) {
			return PKCSObjectIdentifiers.sha256;
		} else if (mech.getMechanismType().equals("SHA384")) {
			return PKCSObjectIdentifiers.sha384;
		} else if (mech.getMechanismType().equals("SHA512")) {
			return PKCSObjectIdentifiers.sha512;
		}else {
			throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
		}
	}

	/**
	 * Reverse mapping from a parsed OID to a mechanism; like GetDigOid it also accepts SHA512,
	 * so a parsed SHA512 request can be generated again.
	 */
	private Mechanism DigAlg2Mech(AlgorithmIdentifier algi) throws PKIException {
		if (null == algi) {
			return null;
		}
		// The OID is compared in its dotted string form against each known digest OID; an unknown
		// one throws 8212.
		String strDig = algi.getObjectId().getId();
		if (strDig.equals(PKCSObjectIdentifiers.sha1.getId())) {
			return new Mechanism("SHA1");
		} else if (strDig.equals(PKCSObjectIdentifiers.sha224.getId())) {
			return new Mechanism("SHA224");
		} else if (strDig.equals(PKCSObjectIdentifiers.sha256.getId())) {
			return new Mechanism("SHA256");
		} else if (strDig.equals(PKCSObjectIdentifiers.sha384.getId())) {
			return new Mechanism("SHA384");
		} else if (strDig.equals(PKCSObjectIdentifiers.sha512.getId())) {
			return new Mechanism("SHA512");		
		} else if (strDig.equals(PKCSObjectIdentifiers.SM3.getId())) {
			return new Mechanism("SM3");
		} else if (strDig.equals(PKCSObjectIdentifiers.md2.getId())) {
			return new Mechanism("MD2");
		} else if (strDig.equals(PKCSObjectIdentifiers.md5.getId())) {
			return new Mechanism("MD5");
		} else {
			throw new PKIException("8212", "本操作不支持此种机制类型");
		}
	}
}
