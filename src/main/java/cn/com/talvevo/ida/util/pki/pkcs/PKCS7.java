/*
 * Builds and parses PKCS#7 ContentInfo structures of the Data, SignedData, EnvelopedData,
 * SignedAndEnvelopedData, DigestedData and EncryptedData kinds on top of Bouncy Castle ASN.1
 * classes, and hands all signing, hashing and encryption to the `Session` held in `session`.
 * Parsing runs through `load`, which stores the ContentInfo in `cntInfo` and fills a `P7Param` in
 * `p7cnt`. The `verifyP7*` methods and `GetP7Cnt` read that `P7Param`, so a load has to come
 * before them. The generate methods put their result in `cntInfo` and return it as an object or as
 * DER bytes. The streaming variants build DER headers by hand with lengths worked out in advance,
 * so the caller writes header, body and tail in that order. The init/update/final sequences keep
 * their state between calls in `envContext`, `signContext` or `verifySignContext`, and `isSMP7`
 * picks which set of content-type OIDs is written.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.DigestedData;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EncryptedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7digInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7encInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.asn1.tsp.TSTInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PKCS#7类
 * 实现P7结构的生成及解析
 */
public class PKCS7 {
	
	
	/**
	 * P7错误类型，此类型说明P7数据为无效类型
	 */
    public final static int   PKCS7_CONTENT_INVALIDTYPE                 = 0x0000;
    
    /**
     * P7类型，此类型为 PKCS#7格式结构的Data
     */
    public final static int   PKCS7_CONTENT_TYPE_DATA                   = 0x0001;
    
    /**
     * P7类型，此类型为 PKCS#7格式结构的SignedData
     */
    public final static int   PKCS7_CONTENT_TYPE_SIGNEDDATA             = 0x0002;
    
    /**
     * P7类型，此类型为 PKCS#7格式结构的EnvelopedData
     */
    public final static int   PKCS7_CONTENT_TYPE_ENVELOPEDDATA          = 0x0003;
    
    /**
     * P7类型，此类型为 PKCS#7格式结构的SignedAndEnvelopedData
     */
    public final static int   PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA = 0x0004;
    
    /**
     * P7类型，此类型为 PKCS#7格式结构的DigestedData
     */
    public final static int   PKCS7_CONTENT_TYPE_DIGESTEDDATA           = 0x0005;
    
    /**
     * P7类型，此类型为 PKCS#7格式结构的EncryptedData
     */
    public final static int   PKCS7_CONTENT_TYPE_ENCRYPTEDDATA          = 0x0006;
    
    /**
     * P7类型，此类型为 PKCS#7格式结构的SignedData
     */
    public final static int   PKCS7_CONTENT_TYPE_TSP                    = 0x0007;
    
    /**
     * The ContentInfo most recently parsed or generated. Every `genP7_*Obj` method overwrites it,
     * and `GetType()` reads it. It is null until one of them has run.
     */
    private ContentInfo cntInfo = null;
    /**
     * Cryptographic provider for every sign, digest, encrypt and decrypt call. Most generate and
     * verify methods throw 8216 when it is null, but the segmented sign and verify methods use it
     * without that check.
     */
    private Session session = null;
    /**
     * Holds the octets of a parsed Data content. Only the Data branch of `ParserCnt` sets it.
     */
    private byte[] data = null;
    /**
     * Parsed view of the loaded structure, read by all verify methods. `ParserCnt`, the streaming
     * `load`, `loadEnvheader` and `verifyP7SignAttachFinal` replace it. `genP7_Env_init` stores
     * the caller's parameter here so the later update and final calls can read the encryption
     * mechanism.
     */
    private P7Param p7cnt = null;
    
    /**
     * When true, `GetTypeOid` returns the alternative OIDs for Data, SignedData, EnvelopedData,
     * SignedAndEnvelopedData and EncryptedData. Parsing accepts both sets whatever this flag is.
     */
    private boolean isSMP7 = false;
    
    /**
     * State shared by `genP7_Env_init`/`update`/`final` and by
     * `verifyP7Env_init`/`update`/`final`. The matching init must run first, because the update
     * and final methods use this field without a null check.
     */
    private EnvContext envContext;
    
    /**
     * State for the segmented signature check. It is created by one of the
     * `verifyP7SignDetachInit` or `verifyP7SignAttachInit` overloads and then read by
     * `verifyP7SignUpdate` and `verifyP7SignFinal`.
     */
    private VerifySignContext verifySignContext;
    /**
     * Per-signer handles and parameters created by `genP7_SignDetachInit` or
     * `genP7_SignAttachInit` and used by the matching update and final calls.
     */
    private SignContext signContext;
    
    
    /**
     * 获取生成P7时是否使用SM系列P7类型OID
     * @return 是否使用SM系列P7类型OID
     */
    public boolean getIsSMP7() {
		return isSMP7;
	}

    /**
     * 设置生成P7时是否使用SM系列P7类型OID
     * @param isSMP7 是否使用SM系列P7类型OID
     */
	public void setIsSMP7(boolean isSMP7) {
		this.isSMP7 = isSMP7;
	}
    /**
     * 构造函数，默认构造函数，无需传入任何参数
     */
    public PKCS7(){       
    }
    /**
     * 构造函数，此函数传入计算机密服务模块的实例，在生成P7等时使用
     * @param session 计算机密服务模块的实例
     */
    public PKCS7(Session session){
    	this.session = session;
    }
    
    /**
     * 设置计算机密服务模块的实例，在生成P7等时使用
     * @param session 计算机密服务模块的实例
     */
    public void setSession(Session session){
    	this.session = session;
    }
    

    /**
     * Wraps an already decoded SEQUENCE as a ContentInfo without parsing it further. `p7cnt` stays
     * null, so `GetP7Cnt` returns null and the verify methods throw 8216 until `load` is called.
     */
    public PKCS7(ASN1Sequence seq){
        cntInfo = new ContentInfo(seq);
    }

    

	/**
     * 将对象转换成 PKCS#7 结构
     * @param o 等待转换的对象
     * @return 成功转换的 PKCS#7 结构
     * @throws PKIException 转换对象不是PKCS#7结构或DER编码结构
     */
    public static PKCS7 getInstance(Object o)
        throws PKIException{


        // An existing instance is returned unchanged; no copy is made.
        if (o instanceof PKCS7){
            return (PKCS7) o;
        }

        if (o instanceof ASN1Sequence){
            return new PKCS7((ASN1Sequence) o);
        }
        
        // Any argument that is neither a `PKCS7` nor an `ASN1Sequence`, null included, ends here
        // with an unchecked IllegalArgumentException rather than a PKIException.
        throw new IllegalArgumentException("unknown object");        
	}

    /**
     * 从本地文件系统将 PKCS#7 文件读入内存
     * @param fileName  PKCS#7本地文件路径
     * @return  此方法返回P7的类型
     * @throws PKIException 
     */ 
    public int load(String fileName)throws PKIException{
        try {
        	// The buffer is sized from `available()` and filled with a single `read`, so the whole
        	// file is held in memory before it is parsed.
        	FileInputStream fin = new FileInputStream(fileName);
        	byte[] data = new byte[fin.available()];
            fin.read(data);
            fin.close();
            // Goes through the byte-array overload, so Base64 input in a file is accepted as well.
            // Any I/O or parse failure is rewrapped as 8211.
            return load(data);
        }catch(Exception ex){
            throw new PKIException("8211", "载入P7对象错误", ex);
        }

    }
    /**
     * 从流中读取PKCS#7对象
     * @param ins 流
     * @return 此方法返回p7的类型
     * @throws PKIException
     */
    public int load(InputStream ins) throws PKIException{
    	try{
        
            // The ASN1InputStream is used here only as a raw byte source. Its `available()`
            // decides how many bytes are taken in one read.
            ASN1InputStream ais = new ASN1InputStream(ins);
            byte[] data = new byte[ais.available()];
            ais.read(data);
            ais.close();
            // The caller's stream is closed here as well as the wrapper, so it can't be read after
            // this call.
            ins.close();
            return load(data);	
        }catch(Exception ex){
            throw new PKIException("8211", "载入P7对象错误", ex);
        }
    }
    /**
     * 从流中读取PKCS#7对象,保存源文件及封装数据
      * @param ins 流
     * @param src 源文件流
     * @param enc 封装数据流
     * @return
     * p7的类型
     * @throws PKIException
     */
    public int load( InputStream ins, OutputStream src , OutputStream enc) throws PKIException{
    	try {
			// Streaming parse of the fixed prefix. It consumes the outer SEQUENCE header (0x30),
			// the contentType OID (0x06), the [0] EXPLICIT header (0xa0), the inner SEQUENCE
			// header and the version INTEGER (0x02). Only tags and lengths are read for the
			// headers, so the stream stays positioned at the next field. Each step checks the
			// expected tag byte and throws 8211 on a mismatch.
			int readLen = readAsn1Hder(ins, true, 0x30);
			DERObjectIdentifier typeOid = (DERObjectIdentifier) readObj(ins, true, 0x06);
			int nType = GetType(typeOid);
			readLen = readAsn1Hder(ins, true, 0xa0);
			readLen = readAsn1Hder(ins, true, 0x30);
			DERObject obj = readObj(ins, true, 0x02);
			// `readObj` returns null when the declared length is over 3 MiB. For the version
			// INTEGER that counts as an unreadable structure.
			if (null == obj){
				 throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}
			// A fresh `P7Param` is created before the type-specific parser fills it, so results
			// from an earlier load are dropped.
			p7cnt = new P7Param();
			switch(nType){
				// Only SignedData and EnvelopedData can be parsed as a stream. The other known
				// types fall through to this exception with code 8211.
				case PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA:
				case PKCS7_CONTENT_TYPE_DIGESTEDDATA:
				case PKCS7_CONTENT_TYPE_ENCRYPTEDDATA:
				case PKCS7_CONTENT_TYPE_DATA:
					throw new PKIException("8211", "\u8f7d\u5165P7\u5bf9\u8c61\u9519\u8bef\u672a\u5b9e\u951f\u8857\u7889\u62f7p7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
				case PKCS7_CONTENT_TYPE_SIGNEDDATA: //p7签名文件
		    		// SignedData: `parse_Sign_os` copies the embedded content to `src` and records
		    		// certificates, CRLs and signer infos in `p7cnt`. It does not use `enc`.
		    		if (0 != parse_Sign_os(ins,src,enc)){
		    			throw new PKIException("8211", "载入P7对象错误");
		    		}
					break;		
				case PKCS7_CONTENT_TYPE_ENVELOPEDDATA:
					int encLen = 0;
					// EnvelopedData: `parse_Env_os` stores the recipient infos and mechanism,
					// copies the ciphertext to `enc` and returns its byte count. An empty
					// ciphertext is treated as an error.
					if ((encLen = parse_Env_os(ins,src,enc)) < 1){
						throw new PKIException("8211", "载入P7对象错误");
					}
					break;
				default:
					// A value of 0 (unrecognised OID) lands here. `GetType` never returns the TSP
					// constant, so the switch above covers every other result.
					throw new PKIException("8211", "\u8f7d\u5165P7\u5bf9\u8c61\u9519\u8bef\u951f\u65a4\u62f7\u6548\u951f\u65a4\u62f7p7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
			}
			
			// Returns one of the type constants; the parsed details are in `p7cnt`.
			return nType;
		} catch (Exception ex) {
            throw new PKIException("8211", "载入P7对象错误", ex);
		}    	
    }
    /**
     * 导入PKCS#7对象
     * @param data PKCS#7对象
     * @return 此方法返回P7的类型
     * @throws PKIException
     */
    public int load(byte[] data) throws PKIException{
        // Base64 text such as PEM-style input is normalised by `Parser.convertBase64` and then
        // decoded to DER. Binary input is used as given.
        boolean isB64 = Parser.isBase64Encode(data);
        if(isB64){
                data = Parser.convertBase64(data);
                data = Base64.decode(data);
        }	
        try {
        	ByteArrayInputStream bis = new ByteArrayInputStream(data);
            ASN1InputStream ais = new ASN1InputStream(bis);
            // Only the first ASN.1 object is read. If it is not a SEQUENCE, the cast fails and the
            // catch below reports 8211.
            cntInfo = new ContentInfo((ASN1Sequence)ais.readObject());
            ais.close();
            bis.close();
            // `ParserCnt` builds a new `p7cnt` from the ContentInfo and returns the type constant.
            return ParserCnt(cntInfo);
        }catch(Exception ex){
            throw new PKIException("8211", "载入P7对象错误", ex);
        }
    }
    
    /**
     * 获得PKCS#7对象的参考信息< br>
     * 此方法一般用于导出数字信封、导出签名者证书的公钥、
     * 以及获取P7对象中的加密密钥、
     * 摘要算法的密钥等操作时使用<br>
     * 事件响应: P7读取成功可使用
     * @return 导入的PKCS#7对象的参考信息
     * @throws PKIException
     */
    public P7Param GetP7Cnt() throws PKIException{
    	// Returns null until a load, a `genP7_Env_init` or an attached-signature final call has
    	// set `p7cnt`.
    	return p7cnt;
    }
    
    /**
     * 获得结构中的数据类型
     * @return 结构中的数据类型,数据的类型,
     * 类型可以是Data,SignedData,EnvededData,
     * SignedAndEnvededData,DigestedData,EncryptedData,
     * 用值定义如下：<br>
     * PKCS7_CONTENT_TYPE_DATA<br>
     * PKCS7_CONTENT_TYPE_SIGNEDDATA<br>
     * PKCS7_CONTENT_TYPE_ENVELOPEDDATA<br>
     * PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA<br>
     * PKCS7_CONTENT_TYPE_DIGESTEDDATA<br>
     * PKCS7_CONTENT_TYPE_ENCRYPTEDDATA<br>
     * @throws PKIException
     */
    public int GetType() throws PKIException{

        // Works on the ContentInfo held in `cntInfo`, so after a generate call it reports the type
        // just built.
        if (null == cntInfo){
            throw new PKIException("8212", "解析P7失败");
        }
        DERObjectIdentifier cntType = cntInfo.getContentType();
        if (null == cntType){
        	throw new PKIException("8212", "解析P7失败");
        }
        // The standard OID and its SM counterpart map to the same constant. For example, both
        // `signedData` and `gm_PKCS7_signedData` give 2.
        if (cntType.equals(PKCSObjectIdentifiers.data) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_data)){
            return this.PKCS7_CONTENT_TYPE_DATA;
        }

        if (cntType.equals(PKCSObjectIdentifiers.signedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedData)){
            return this.PKCS7_CONTENT_TYPE_SIGNEDDATA;
        }
        if (cntType.equals(PKCSObjectIdentifiers.envelopedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_envelopedData)){
            return this.PKCS7_CONTENT_TYPE_ENVELOPEDDATA;
        }
        if (cntType.equals(PKCSObjectIdentifiers.signedAndEnvelopedData) 
        		|| cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData)){
        	return this.PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA;
        }
        // DigestedData has no SM OID in this mapping, matching `GetTypeOid`, which writes the
        // standard OID in both modes.
        if (cntType.equals(PKCSObjectIdentifiers.digestedData)){
        	return this.PKCS7_CONTENT_TYPE_DIGESTEDDATA;
        }
        if (cntType.equals(PKCSObjectIdentifiers.encryptedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_encryptedData)){
        	return this.PKCS7_CONTENT_TYPE_ENCRYPTEDDATA;
        }
        // Unknown OIDs, including `id_ct_TSTInfo`, give 0. A timestamp token therefore reports
        // SignedData from its outer type and never the TSP constant.
        return PKCS7_CONTENT_INVALIDTYPE;
    }
    /**
     * 根据SM标识,获取OID
     * @param lType 内容类型 可由常量指定 ,如下 
     * PKCS7_CONTENT_INVALIDTYPE
     * PKCS7_CONTENT_TYPE_DATA
     * PKCS7_CONTENT_TYPE_SIGNEDDATA
     * PKCS7_CONTENT_TYPE_ENVELOPEDDATA
     * PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA
     * PKCS7_CONTENT_TYPE_DIGESTEDDATA
     * PKCS7_CONTENT_TYPE_ENCRYPTEDDATA
     * PKCS7_CONTENT_TYPE_TSP
     * 
     * @return DERObjectIdentifier 类型,未知类型时返回null
     * @throws PKIException
     */
    public DERObjectIdentifier GetTypeOid(int lType) throws PKIException{
    	// With `isSMP7` set, for example, type 3 gives `gm_PKCS7_envelopedData`. Type 5 gives the
    	// standard `digestedData` in both branches.
    	if(isSMP7){
	    	if(PKCS7_CONTENT_TYPE_DATA == lType){
	    		return PKCSObjectIdentifiers.gm_PKCS7_data;
	    	}else if(PKCS7_CONTENT_TYPE_SIGNEDDATA == lType){
	    		return PKCSObjectIdentifiers.gm_PKCS7_signedData;
	    	}else if(PKCS7_CONTENT_TYPE_ENVELOPEDDATA == lType){
	    		return PKCSObjectIdentifiers.gm_PKCS7_envelopedData;
	    	}else if(PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA == lType){
	    		return PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData;
	    	}else if(PKCS7_CONTENT_TYPE_DIGESTEDDATA == lType){
	    		return PKCSObjectIdentifiers.digestedData;
	    	}else if(PKCS7_CONTENT_TYPE_ENCRYPTEDDATA == lType){
	    		return PKCSObjectIdentifiers.gm_PKCS7_encryptedData;
	    	}
    	}else{
	    	if(PKCS7_CONTENT_TYPE_DATA == lType){
	    		return PKCSObjectIdentifiers.data;
	    	}else if(PKCS7_CONTENT_TYPE_SIGNEDDATA == lType){
	    		return PKCSObjectIdentifiers.signedData;
	    	}else if(PKCS7_CONTENT_TYPE_ENVELOPEDDATA == lType){
	    		return PKCSObjectIdentifiers.envelopedData;
	    	}else if(PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA == lType){
	    		return PKCSObjectIdentifiers.signedAndEnvelopedData;
	    	}else if(PKCS7_CONTENT_TYPE_DIGESTEDDATA == lType){
	    		return PKCSObjectIdentifiers.digestedData;
	    	}else if(PKCS7_CONTENT_TYPE_ENCRYPTEDDATA == lType){
	    		return PKCSObjectIdentifiers.encryptedData;
	    	}
    	}
    	// The TSP type gives `id_ct_TSTInfo` whatever the value of `isSMP7`.
    	if (PKCS7_CONTENT_TYPE_TSP == lType){
    		return PKCSObjectIdentifiers.id_ct_TSTInfo;
    	}
    	// Unknown values, including `PKCS7_CONTENT_INVALIDTYPE` (0), give null. Callers pass the
    	// result into ContentInfo without checking.
    	return null;
    }
//create
    /**
     * 生成数据结构
     * @param data 原文数据
     * @return P7对象的ASN结构
     * @throws PKIException
     */
    public DERObject genP7_DataObj(byte[] data) throws PKIException{

        //OCTET OBJ
        cntInfo = GetCnt(GetTypeOid(1), data);
        // `GetCnt` always constructs a new ContentInfo, so this null branch is not reached from
        // here.
        if (null == cntInfo){
            return null;
        }
        return cntInfo.getDERObject();
    }
    /**
     * 生成数据结构
     * @param data 原文数据
     * @return P7对象的DER编码
     * @throws PKIException
     */
    public byte[] genP7_Data(byte[] data) throws PKIException{
        // Same structure as `genP7_DataObj`, returned as DER bytes by `Parser.writeDERObj2Bytes`.
        return Parser.writeDERObj2Bytes(genP7_DataObj(data));
    }
    /**
     * 生成签名结构 
     * @param data 原文数据
     * @param param 参见P7参数
     * @param tached true,绑定原文;false,不绑定原文
     * @return P7对象的ASN结构
     * @throws PKIException
     */
    public DERObject genP7_SignObj(byte[] data, P7Param[] param, boolean tached)throws PKIException{

    	// One SignerInfo is built per `P7Param`. All signers sign the same `data`, and their
    	// certificates and CRLs are merged into single SETs.
    	if (null == session){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	try {
    		ContentInfo dataCnt= null;
    		DERInteger ver = null;
    		byte[] cnt = data;
    		// In detached mode the Data ContentInfo is written without content, but the signature
    		// below is still computed over `data`, so the verifier must supply the same bytes.
    		if(!tached){
    			cnt = null;
    		}
    		// Type 1 is the Data OID (standard or SM by `isSMP7`). `GetCnt` omits the content when
    		// `cnt` is null.
    		dataCnt = GetCnt(GetTypeOid(1), cnt);
    		ASN1EncodableVector vdigMech = new ASN1EncodableVector();
    		ASN1EncodableVector vCert = new ASN1EncodableVector();
    		ASN1EncodableVector vCrl = new ASN1EncodableVector();
    		ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
    		for(int i = 0; i < param.length; i++) {
    			// Each signer needs a private key and a signature mechanism. A missing one aborts
    			// the whole structure with 8216, which the catch below rewraps as 8213.
    			if (null == param[i].GetPrvKey() || null == param[i].GetSignMech()){
    				throw new PKIException("8216","参数不完整"); 
    			}
    			// Derives the digest OID from the mechanism name; for example,
    			// `SHA256withRSAEncryption` gives `sha256`. Unsupported names throw 8215.
    			DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
    			AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
    			vdigMech.add(algoDig);
                // The signature covers the raw content bytes themselves, not a SET of
                // authenticated attributes. `verifyP7Sign` checks it the same way.
                byte[] sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), data);
                if (null == sign)
                    throw new PKIException("8213", "产生P7结构失败");
                // `GetSignerInfo` takes issuer and serial from the signer's first
                // `getSignCertInfos()` entry, so that array must not be empty.
                vSignInfo.add(GetSignerInfo(param[i], sign));
                // A signer with no certificates or CRLs adds nothing. Certificates of all signers
                // end up in the one SET.
                X509Cert[] x509certs = param[i].GetSignCerts();
                for (int j = 0; (null != x509certs) && j < x509certs.length; j++ ){
                    vCert.add(x509certs[j].getCertStructure());
                }
                X509CRL[] x509crls = param[i].GetCrls();
                for (int k = 0; (null != x509crls) && k < x509crls.length; k++){
                    vCrl.add(x509crls[k].getCertificateList());
                }
    			
    			
    		}
    		DERSet algos = new DERSet(vdigMech);
    		DERSet infos = new DERSet(vSignInfo);
    		DERSet certs=null;
    		// Empty certificate and CRL vectors stay null, so the optional [0] and [1] fields are
    		// left out of the SignedData.
    		if (0 != vCert.size()){
    			certs = new DERSet(vCert);
    		}
    		DERSet crls = null;
    		
    		if (0 != vCrl.size()){
    			crls = new DERSet(vCrl);
    		}
            // Version 1 is written for SignedData.
            ver = new DERInteger(1);
    		SignedData signData = new SignedData(ver, algos, dataCnt, certs, crls, infos);
            // Type 2 selects the SignedData OID; the Data ContentInfo built above becomes its
            // contentInfo.
            cntInfo = GetCnt(GetTypeOid(2), signData);
    		
		} catch (Exception ex) {
			// Every failure in the block, including the PKIExceptions thrown inside it, reaches
			// the caller as 8213 with the cause attached.
			throw new PKIException("8213", "产生P7结构失败", ex);
		}

        if (null == cntInfo){
            return null;
        }
        return cntInfo.getDERObject();
    }
    /**
     * 生成签名结构 
     * @param data 原文数据
     * @param param 参见P7参数
     * @param tached true,绑定原文;false,不绑定原文
     * @return P7对象的DER编码
     * @throws PKIException
     */
    public byte[] genP7_Sign(byte[] data, P7Param[] param, boolean tached)throws PKIException{
        return Parser.writeDERObj2Bytes(genP7_SignObj(data,  param, tached));
    }
    
    /**
     * 根据传入的TSTInfo生成时间戳响应的P7签名,该P7应说明签名类型为 id-ct-TSTInfo
     * @param param 参见P7参数
     * @param info tsp生成的信息
     * @return P7对象的ASN结构
     * @throws PKIException
     */
    public DERObject genP7_SignTSPObj(P7Param[] param, TSTInfo info) throws PKIException{
    	// Builds a timestamp-token SignedData. The encapsulated content is the TSTInfo under
    	// `id-ct-TSTInfo`, and each signature covers the DER of the signer's authenticated
    	// attributes rather than the TSTInfo itself.
    	if (null == session){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	try {
    		ContentInfo dataCnt= null;
    		DERInteger ver = null;
    		// `GetTypeOid(PKCS7_CONTENT_TYPE_TSP)` gives `id_ct_TSTInfo`. The TSTInfo encoding is
    		// stored as an OCTET STRING by `GetCnt`.
    		dataCnt = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_TSP), info.getEncoded());
    		ASN1EncodableVector vdigMech = new ASN1EncodableVector();
    		ASN1EncodableVector vCert = new ASN1EncodableVector();
    		ASN1EncodableVector vCrl = new ASN1EncodableVector();
    		ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
    		// Collects the authenticated attributes whose encoded SET is signed.
    		ASN1EncodableVector vAuth = new ASN1EncodableVector();
    		for(int i = 0; i < param.length; i++) {
    			if (null == param[i].GetPrvKey() || null == param[i].GetSignMech()){
    				throw new PKIException("8216","参数不完整");
    			}
    			DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
    			AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
    			DERObject[] auth = param[i].GetAuthData();
    			// Authenticated attributes are required here; an empty array is rejected with
    			// 8213.
    			if(0 == auth.length){
    				throw new PKIException("8213", "产生P7结构失败"+"need authAttr");
    			}
    			for(int j = 0; null != auth && j < auth.length; j++){
    				vAuth.add(auth[j]);
    			}
    			vdigMech.add(algoDig);
    			// The attributes are encoded as a DER SET (tag 0x31). That is the byte sequence
    			// `verifyP7Sign_Tsp` rebuilds when checking.
    			DERSet authset = new DERSet(vAuth);    	
    			byte[] src = Parser.writeDERObj2Bytes(authset);
    			byte[] sign = null;
    			// If the attribute SET could not be encoded, the TSTInfo encoding is signed
    			// instead.
    			if(null != src)
    				sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), src);
    			else
    				sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), Parser.writeDERObj2Bytes(info));
    			
                if (null == sign)
                    throw new PKIException("8213", "产生P7结构失败");
                // `GetSignerInfo` writes the same attribute array from `GetAuthData()` into the
                // SignerInfo's authenticatedAttributes field.
                vSignInfo.add(GetSignerInfo(param[i], sign));
                X509Cert[] x509certs = param[i].GetSignCerts();
                for (int j = 0; (null != x509certs) && j < x509certs.length; j++ ){
                    vCert.add(x509certs[j].getCertStructure());
                }
                X509CRL[] x509crls = param[i].GetCrls();
                for (int k = 0; (null != x509crls) && k < x509crls.length; k++){
                    vCrl.add(x509crls[k].getCertificateList());
                }
    			
    			
    		}
    		DERSet algos = new DERSet(vdigMech);
    		DERSet infos = new DERSet(vSignInfo);
    		DERSet certs=null;
    		if (0 != vCert.size()){
    			certs = new DERSet(vCert);
    		}
    		DERSet crls = null;
    		
    		if (0 != vCrl.size()){
    			crls = new DERSet(vCrl);
    		}
            ver = new DERInteger(1);
            SignedData signData = new SignedData(ver, algos, dataCnt, certs, crls, infos);
            // The outer type is SignedData. The TSP type appears only as the inner content type.
            cntInfo = GetCnt(GetTypeOid(2), signData);
		} catch (Exception ex) {
			throw new PKIException("8213", "产生P7结构失败", ex);
		}

        if (null == cntInfo){
            return null;
        }
        return cntInfo.getDERObject();    
    }
    
    
    
    /**
     * 根据传入的TSTInfo生成时间戳响应的P7签名,该P7应说明签名类型为 id-ct-TSTInfo
     * @param param 参见P7参数
     * @param info tsp生成的信息
     * @return byte[] P7对象的流
     * @throws PKIException
     */
    public byte[] genP7_SignTSP(P7Param[] param, TSTInfo info) throws PKIException{
    	// DER bytes of the timestamp SignedData built by `genP7_SignTSPObj`.
    	return Parser.writeDERObj2Bytes(genP7_SignTSPObj(param, info));
    }
    
    /**
     * 根据传入的InputStream生成带原文的签名结构
     * @param data 原文数据的流
     * @param len 原文数据的长度
     * @param param 参见P7参数
     * @return List,依次为<br>
     * byte[]header:P7结构中除原文以外的头结构及原文头的数据<br>
     * byte[]tail:P7结构签名后的尾部结构数据<br>
     * 开发人员需要将原文写在header后面，之后再写tail部分<br>
     * 即合成后数据结构为header+source+tail
     * @throws PKIException
     */
    public List genP7_SignAttach_os(InputStream data, int len, P7Param[] param) throws PKIException{

    	// Builds an attached SignedData in two pieces, header and tail, so that content of `len`
    	// bytes can be written between them without being held in memory. The lengths in the
    	// header are computed from `len` plus the exact size of the tail.
    	if (null == session){
    		throw new PKIException("8216","参数不完整");
    	}
    	try {
    		ASN1EncodableVector vdigMech = new ASN1EncodableVector();
    		ASN1EncodableVector vCert = new ASN1EncodableVector();
    		ASN1EncodableVector vCrl = new ASN1EncodableVector();
    		ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
    		for(int i = 0; i < param.length; i++) {
    			if (null == param[i].GetPrvKey() || null == param[i].GetSignMech()){
    				throw new PKIException("8216","参数不完整");
    			}
    			DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
    			AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
    			vdigMech.add(algoDig);
                // The InputStream overload of `session.sign` receives the content stream. The
                // caller still writes the content bytes themselves between header and tail.
                byte[] sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), data);
                if (null == sign)
                    throw new PKIException("8213", "产生P7结构失败");
                vSignInfo.add(GetSignerInfo(param[i], sign));
                X509Cert[] x509certs = param[i].GetSignCerts();
                for (int j = 0; (null != x509certs) && j < x509certs.length; j++ ){
                    vCert.add(x509certs[j].getCertStructure());
                }
                X509CRL[] x509crls = param[i].GetCrls();
                for (int k = 0; (null != x509crls) && k < x509crls.length; k++){
                    vCrl.add(x509crls[k].getCertificateList());
                }
    			
    			
    		}
    		DERSet algos = new DERSet(vdigMech);
    		DERSet infos = new DERSet(vSignInfo);
    		DERSet certs=null;
    		if (0 != vCert.size()){
    			certs = new DERSet(vCert);
    		}
    		DERSet crls = null;
    		
    		if (0 != vCrl.size()){
    			crls = new DERSet(vCrl);
    		}
            int taillen = 0;
            // The tail is the SignedData fields that follow the content, in DER order: [0]
            // IMPLICIT certificates, [1] IMPLICIT CRLs, then the signerInfos SET. Their sizes are
            // added up first so that every enclosing header can include them.
            byte[] binfos = Parser.writeDERObj2Bytes(infos);
            taillen = binfos.length;
            DERTaggedObject crlsData;
            byte[] bcrl = null;
            if(null != crls){
            	// The `false` flag makes the tag implicit, so the SET tag is replaced by [1]
            	// (0xa1) as SignedData requires for CRLs.
            	crlsData = new DERTaggedObject(false, 0x01, crls);
                bcrl = Parser.writeDERObj2Bytes(crlsData);
                taillen += bcrl.length;
            }
            DERTaggedObject certsData;
            byte[] bcert = null;
            if(null != certs){
	            // Certificates become [0] IMPLICIT (0xa0) and are copied into the tail ahead of
	            // the CRLs even though they are encoded second.
	            certsData = new DERTaggedObject(false, 0x00, certs);
	            bcert = Parser.writeDERObj2Bytes(certsData);
	            taillen += bcert.length;
            }
	        
            byte[] tail = new byte[taillen];
            int lenpos = 0;
            if(null != bcert){
	            System.arraycopy(bcert, 0, tail, 0, bcert.length);
	            lenpos += bcert.length;
            }
            if(null != bcrl){
	            System.arraycopy(bcrl, 0, tail, lenpos, bcrl.length);
	            lenpos += bcrl.length;
            }
            System.arraycopy(binfos, 0, tail, lenpos, binfos.length);
            // Version INTEGER 1 encoded by hand as 02 01 01 (tag, length 1, value 1).
            byte[] version = new byte[3];
            version[0] = 0x02;
            version[1] = 0x01;
            version[2] = 0x01;
            byte[] algo = Parser.writeDERObj2Bytes(algos);
            // Type 1 gives the Data OID for the encapsulated content. The standard one encodes in
            // 11 bytes.
            byte[] sourceoid = Parser.writeDERObj2Bytes(GetTypeOid(1));
            // OCTET STRING header for the content. For `len` 100 it is 04 64, 2 bytes.
            byte[] bitSrcHder = getAsn1HeadData(0x04, len);
            // The [0] EXPLICIT wrapper covers the OCTET STRING header plus the content. For `len`
            // 100 that is 102 (0x66), giving a0 66.
            byte[] sourceHder = getAsn1HeadData(0xa0, len + bitSrcHder.length);
            byte[] tmp = new byte[sourceoid.length + sourceHder.length + bitSrcHder.length];
            System.arraycopy(sourceoid, 0, tmp, 0, sourceoid.length);
            System.arraycopy(sourceHder, 0, tmp, sourceoid.length, sourceHder.length);
            System.arraycopy(bitSrcHder, 0, tmp, sourceoid.length + sourceHder.length, bitSrcHder.length);
            // Inner ContentInfo SEQUENCE. With the 11-byte Data OID and `len` 100, `tmp` is 15
            // bytes and the length is 115, so the header is 30 73.
            byte[] sourceSeqHder = getAsn1HeadData(0x30, tmp.length + len);
            byte[] sourceSeq = new byte[sourceSeqHder.length + tmp.length];
            System.arraycopy(sourceSeqHder, 0, sourceSeq, 0, sourceSeqHder.length);
            System.arraycopy(tmp, 0, sourceSeq, sourceSeqHder.length, tmp.length);
            // SignedData SEQUENCE length = version + digestAlgorithms + content-info header bytes
            // + `len` + tail. Only the header bytes go into `sData`; content and tail are
            // accounted for but not copied.
            byte[] sDataHeader = getAsn1HeadData(0x30, version.length + algo.length + sourceSeq.length + len + tail.length);
            byte[] sData = new byte[sDataHeader.length + version.length + algo.length + sourceSeq.length];
            System.arraycopy(sDataHeader, 0, sData, 0, sDataHeader.length);
            System.arraycopy(version, 0, sData, sDataHeader.length, version.length);
            System.arraycopy(algo, 0, sData, sDataHeader.length + version.length, algo.length);
            System.arraycopy(sourceSeq, 0, sData, sDataHeader.length + version.length + algo.length, sourceSeq.length);
            // [0] EXPLICIT around the SignedData, whose full size is `sData` plus the content and
            // tail still to be written.
            byte[] cntxtHder = getAsn1HeadData(0xa0, sData.length + len + tail.length);
            byte[] cntxt = new byte[cntxtHder.length + sData.length];
            System.arraycopy(cntxtHder, 0, cntxt, 0, cntxtHder.length);
            System.arraycopy(sData, 0, cntxt, cntxtHder.length, sData.length);
            byte[] p7oid = Parser.writeDERObj2Bytes(GetTypeOid(2));
            // Outermost ContentInfo SEQUENCE. The total written, header + content + tail, matches
            // the declared lengths only when the caller writes exactly `len` content bytes.
            byte[] p7hder = getAsn1HeadData(0x30, p7oid.length + cntxt.length + len + tail.length);
            byte[] header = new byte[p7hder.length + p7oid.length + cntxt.length];
            System.arraycopy(p7hder, 0, header, 0, p7hder.length);
            System.arraycopy(p7oid, 0, header, p7hder.length, p7oid.length);
            System.arraycopy(cntxt, 0, header, p7hder.length + p7oid.length, cntxt.length);
            // Raw list: index 0 holds the header bytes and index 1 the tail bytes.
            List ls = new ArrayList();
            ls.add(header);
            ls.add(tail);
            return ls;
    		
		} catch (Exception ex) {
			throw new PKIException("8213", "产生P7结构失败", ex);
		}

    }
    
    /**
     * 根据传入的数据生成离线签名结构
     * @param data 原文数据
     * @param param 参见P7参数
     * @return
     * @throws PKIException
     */
    public byte[] genP7_SignDetach_os(InputStream data, P7Param[] param) throws PKIException{
    	// DER bytes of `genP7_SignObjDetach_os`.
    	return Parser.writeDERObj2Bytes(genP7_SignObjDetach_os(data, param));
    	
    }
    /**
     * 根据传入的数据生成离线签名结构
     * @param data 原文数据
     * @param param 参见P7参数
     * @return
     * @throws PKIException
     */
    public DERObject genP7_SignObjDetach_os(InputStream data, P7Param[] param) throws PKIException{
        // Detached SignedData whose signatures come from the stream overload of `session.sign`.
        // The Data ContentInfo is written with no content, so the verifier supplies the original
        // data itself.
        if (null == session){
            throw new PKIException("8216","参数不完整");
        }
        try {
        	ContentInfo dataCnt= null;
        	DERInteger ver = null;
        	byte[] cnt = null;
        	// `cnt` is always null here, so the content field is always omitted.
        	dataCnt = GetCnt(GetTypeOid(1), cnt);
        	ASN1EncodableVector vdigMech = new ASN1EncodableVector();
        	ASN1EncodableVector vCert = new ASN1EncodableVector();
        	ASN1EncodableVector vCrl = new ASN1EncodableVector();
        	ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
        	for(int i = 0; i < param.length; i++) {
        		if (null == param[i].GetPrvKey() || null == param[i].GetSignMech()){
        			throw new PKIException("8216","参数不完整");
        		}
        		DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
        		AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
        		vdigMech.add(algoDig);
        		byte[] sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), data);
        		if (null == sign)
        			throw new PKIException("8213", "产生P7结构失败");
        		vSignInfo.add(GetSignerInfo(param[i], sign));
        		X509Cert[] x509certs = param[i].GetSignCerts();
        		for (int j = 0; (null != x509certs) && j < x509certs.length; j++ ){
        			vCert.add(x509certs[j].getCertStructure());
        		}
        		X509CRL[] x509crls = param[i].GetCrls();
        		for (int k = 0; (null != x509crls) && k < x509crls.length; k++){
        			vCrl.add(x509crls[k].getCertificateList());
        		}
        		
        		
        	}
        	DERSet algos = new DERSet(vdigMech);
        	DERSet infos = new DERSet(vSignInfo);
        	DERSet certs=null;
        	if (0 != vCert.size()){
        		certs = new DERSet(vCert);
        	}
        	DERSet crls = null;
        	
        	if (0 != vCrl.size()){
        		crls = new DERSet(vCrl);
        	}
            ver = new DERInteger(1);
        	SignedData signData = new SignedData(ver, algos, dataCnt, certs, crls, infos);
        	// The result is kept in `cntInfo` as well as returned.
        	cntInfo = GetCnt(GetTypeOid(2), signData);
        	
        } catch (Exception ex) {
        	throw new PKIException("8213", "产生P7结构失败", ex);
        }
        
        if (null == cntInfo){
    		return null;
    	}
    	return cntInfo.getDERObject();    	
    	
    }
    /**
     * 根据传入的数据生成签名结构 
     * @param data 原文 
     * @return
     * @throws PKIException
     */
    public long genP7_Sign_os(InputStream data, long len, P7Param[] param, boolean tached, OutputStream out)throws PKIException{
    	long p7len = 0;
    	// Requires a session before reading anything from `data`.
    	if (null == session){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	try {
    		ContentInfo dataCnt= null;
    		DERInteger ver = null;
    		byte[] cnt = new byte[1024];
    		data.read(cnt);
    		if(!tached){
    			cnt = null;
    		}
    		dataCnt = GetCnt(GetTypeOid(1), cnt);
    		ASN1EncodableVector vdigMech = new ASN1EncodableVector();
    		ASN1EncodableVector vCert = new ASN1EncodableVector();
    		ASN1EncodableVector vCrl = new ASN1EncodableVector();
    		ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
    		// Same per-signer steps as `genP7_SignObj`: check key and mechanism, derive the digest
    		// OID, sign, add the SignerInfo, collect certificates and CRLs.
    		for(int i = 0; i < param.length; i++) {
    			if (null == param[i].GetPrvKey() || null == param[i].GetSignMech()){
    				throw new PKIException("8216","参数不完整"); 
    			}
    			DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
    			AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
    			vdigMech.add(algoDig);
                byte[] sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), data);
                if (null == sign)
                    throw new PKIException("8213", "产生P7结构失败");
                vSignInfo.add(GetSignerInfo(param[i], sign));
                X509Cert[] x509certs = param[i].GetSignCerts();
                for (int j = 0; (null != x509certs) && j < x509certs.length; j++ ){
                    vCert.add(x509certs[j].getCertStructure());
                }
                X509CRL[] x509crls = param[i].GetCrls();
                for (int k = 0; (null != x509crls) && k < x509crls.length; k++){
                    vCrl.add(x509crls[k].getCertificateList());
                }
    			
    			
    		}
    		DERSet algos = new DERSet(vdigMech);
    		DERSet infos = new DERSet(vSignInfo);
    		DERSet certs=null;
    		if (0 != vCert.size()){
    			certs = new DERSet(vCert);
    		}
    		DERSet crls = null;
    		
    		if (0 != vCrl.size()){
    			crls = new DERSet(vCrl);
    		}
            ver = new DERInteger(1);
    		SignedData signData = new SignedData(ver, algos, dataCnt, certs, crls, infos);
            cntInfo = GetCnt(GetTypeOid(2), signData);
    		// A null ContentInfo is reported as 8213 here, which the catch rewraps with the same
    		// code.
    		if (null == cntInfo){
                throw new PKIException("8213", "产生P7结构失败");
            }
		} catch (Exception ex) {
			throw new PKIException("8213", "产生P7结构失败", ex);
		}

        cntInfo.getDERObject();
        return p7len;
    }
    
    /**
     * 生成数字信封结构
     * @param data 原文 
     * @param param 加密过程的参数
     * @return
     * @throws PKIException
     */
    public DERObject genP7_EnvObj(byte[] data, P7Param param) throws PKIException{
        // Builds an EnvelopedData in memory. The content key from `GetEncKey()` encrypts the
        // content once and is wrapped separately under each recipient's public key.
        if (null == session){
            throw new PKIException("8216","参数不完整");
        }
        // Recipients come either as certificates or as `p7CertInfo` entries. When both are given,
        // the certificates decide the count and supply the public keys.
        X509Cert[] certs = param.GetEncCerts();
        p7CertInfo[] certInfos = param.getEncCertInfos();
        if(null == certs && null == certInfos){
            throw new PKIException("8216","参数不完整");
        }
        // Key-encryption mechanisms are indexed in parallel with the recipients, so this array
        // needs at least `count` entries.
        Mechanism[] mechs = param.GetEnvMech();
        ASN1EncodableVector vInfo = new ASN1EncodableVector();
        
        int count = 0;
        if(null != certs){
        	count = certs.length;
        }else{
        	count = certInfos.length;
        }
    	for(int i = 0; i < count; i ++){
    		byte[] encedKey;
    		if(null != certs){
    			// The raw bytes of the symmetric key are wrapped with `mechs[i]`, for example an
    			// RSA or SM2 encryption mechanism.
    			encedKey = session.encrypt(mechs[i], certs[i].getPublicKey(), param.GetEncKey().getKey());
    		}else{
    			encedKey = session.encrypt(mechs[i], certInfos[i].getPubKey(), param.GetEncKey().getKey());
    		}
    		// Issuer and serial for every RecipientInfo come from `certInfos[i]`, so `certInfos`
    		// needs `count` entries even when certificates are supplied.
    		RecipientInfo recInfo = GetRecInfo(certInfos[i], mechs[i], encedKey);
    		vInfo.add(recInfo);    	
    	}
        DERSet infos = new DERSet(vInfo);
    	// EnvelopedData version 0.
    	DERInteger ver = new DERInteger(0);

    	byte[] encedData = null;
    	// With null `data`, no content is encrypted and `GetEncedCntInfo` leaves out the
    	// encryptedContent field.
    	if(null != data)
    		encedData = session.encrypt(param.GetEncMech(), param.GetEncKey(), data);
    	// The algorithm identifier carries the IV as an OCTET STRING when the mechanism parameter
    	// is a CBCParam.
    	EncryptedContentInfo encedCntInfo = GetEncedCntInfo(encedData, param.GetEncMech());
        EnvelopedData envData = new EnvelopedData(ver, infos, encedCntInfo);
        // Type 3 selects the EnvelopedData OID.
        cntInfo = GetCnt(GetTypeOid(3), envData);
        if (null == cntInfo){
            return null;
        }
    	return cntInfo.getDERObject();

    }
    /**
     * 生成数字信封结构
     * @param data 原文 
     * @param param 加密过程的参数
     * @return
     * @throws PKIException
     */
    public byte[] genP7_Env(byte[] data, P7Param param) throws PKIException{
        // DER bytes of the EnvelopedData from `genP7_EnvObj`.
        return Parser.writeDERObj2Bytes(genP7_EnvObj(data,  param));   	
    }
    /**
     * 生成数字信封结构,加密最后一段原文
     * @param data 原文
     * @return 密文
     * @throws PKIException
     */
    public byte[] genP7_Env_final(byte[] data) throws PKIException, IOException{
        // Needs a prior `genP7_Env_init`, which created `envContext` and put the parameter whose
        // mechanism is read here into `p7cnt`.
        if (null == session){
            throw new PKIException("8216","参数不完整");
        }
           
        if(envContext.buffer.size() == 0){
        	// Nothing is held back from earlier updates, so the last piece goes straight to
        	// `encryptFinal`, which adds the padding.
        	return session.encryptFinal(envContext.handle, this.GetP7Cnt().GetEncMech(), data);

        }else{
        	// Bytes held back by `genP7_Env_update` are joined with the last piece and all of it
        	// is finished in one call. `getAll` empties the buffer.
        	envContext.buffer.put(data);
        	data = envContext.buffer.getAll();
        	return session.encryptFinal(envContext.handle, this.GetP7Cnt().GetEncMech(), data);
        	
        }    	

    }
    
    /**
     * 生成数字信封结构
     * @param data 原文 
     * @return
     * @throws PKIException
     * @throws IOException
     */
    public byte[] genP7_Env_update(byte[] data) throws PKIException,IOException{
        // Encrypts a middle piece of a segmented envelope and returns ciphertext for the bytes
        // released so far, or null when none are released. Call it after `genP7_Env_init` and
        // before `genP7_Env_final`.
        if (null == session){
            throw new PKIException("8216","参数不完整");
        }
           
        // `(data.length & 0xf) == 0` tests for a multiple of 16 bytes. For example, 32 bytes with
        // an empty buffer go straight to `encryptUpdate` without copying.
        if((data.length & 0xf) == 0 && envContext.buffer.size() == 0){
        	return session.encryptUpdate(envContext.handle, this.GetP7Cnt().GetEncMech(), data);
        }else{
        	// Otherwise the piece is appended, and `getBlock` releases whole 16-byte blocks,
        	// keeping the last one when more than one is held. With 40 bytes buffered, 16 are
        	// released and 24 kept. With 20, 16 are released and 4 kept. With 10, none are
        	// released and null is returned.
        	envContext.buffer.put(data);
        	data = envContext.buffer.getBlock();
        	if(data != null){
            	return session.encryptUpdate(envContext.handle, this.GetP7Cnt().GetEncMech(), data);
        	}
        	    		
        }    	
    	return null;
    }
    
    /**
     * 初始化分段生成信封结构 
     * @param sourceLen 原文数据的长度
     * @param param 加密过程的参数 
     * @return 返回信封结构的头部数据 
     * @throws PKIException
     */
    public byte[] genP7_Env_init(long sourceLen, P7Param param) throws PKIException, IOException{
        // Starts a segmented envelope. It returns only the DER header, with lengths based on the
        // predicted ciphertext size; the caller then appends the output of the update calls and of
        // `genP7_Env_final`.
        if (null == session){
            throw new PKIException("8216","参数不完整");
        }
        // Stored so that `genP7_Env_update` and `genP7_Env_final` can read the encryption
        // mechanism through `GetP7Cnt()`.
        p7cnt = param;
        envContext = new EnvContext();
        envContext.buffer = new Buffer();
        // The encryption handle is kept in `envContext` and used by every later update and final
        // call.
        envContext.handle = session.encryptInit(param.GetEncMech(), param.GetEncKey());
    	// Predicts the padded ciphertext length before any encryption. With `sourceLen` 100,
    	// SM4_ECB gives 112 and a DES mechanism gives 104. With 96 and a 16-byte cipher it gives
    	// 112, because a full padding block is added.
    	long encLen = getPaddingLength(param.GetEncMech(), sourceLen);
        
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DEROutputStream dos = new DEROutputStream(bos);
        // The EncryptedContentInfo starts with the Data content-type OID.
        dos.writeObject(this.GetTypeOid(1));
        //cbc模式时写入IV参数
        CBCParam cbc = (CBCParam)param.GetEncMech().getParam();
        DEREncodable cbcparam = null;
        AlgorithmIdentifier algoEnc = null;
        if(null == cbc){
	    	algoEnc = new AlgorithmIdentifier(this.GetEncOid(param.GetEncMech()));
        }else{
	        cbcparam = new DEROctetString(cbc.getIv());    
	    	algoEnc = new AlgorithmIdentifier(this.GetEncOid(param.GetEncMech()), cbcparam);
        }
        dos.writeObject(algoEnc);
        dos.close();
        // [0] IMPLICIT primitive tag (0x80) for encryptedContent, with the predicted length. The
        // `(int)` casts limit the ciphertext to the int range.
        byte[] encHder = getAsn1HeadData(0x80, (int) encLen);
        byte[] tmp = bos.toByteArray();
        // The EncryptedContentInfo SEQUENCE length counts the OID, algorithm, 0x80 header and the
        // ciphertext still to come. Only the header bytes are copied into `encCnt`.
        int encCntlen = tmp.length + encHder.length;
        byte[] encCntHder = getAsn1HeadData(0x30, encCntlen + (int)encLen);
        byte[] encCnt = new byte[encCntHder.length + encCntlen];
        System.arraycopy(encCntHder, 0, encCnt, 0, encCntHder.length);
        System.arraycopy(tmp, 0, encCnt, encCntHder.length, tmp.length);
        System.arraycopy(encHder, 0, encCnt, encCntHder.length + tmp.length, encHder.length);
    
      
        // Same recipient rules as `genP7_EnvObj`: certificates first, and issuer and serial from
        // `certInfos[i]`.
        X509Cert[] certs = param.GetEncCerts();
        p7CertInfo[] certInfos = param.getEncCertInfos();
        if(null == certs && null == certInfos){
            throw new PKIException("8216","参数不完整");
        }
        Mechanism[] mechs = param.GetEnvMech();
        ASN1EncodableVector vInfo = new ASN1EncodableVector();
        
        int count = 0;
        if(null != certs){
        	count = certs.length;
        }else{
        	count = certInfos.length;
        }
    	for(int i = 0; i < count; i ++){
    		byte[] encedKey;
    		if(null != certs){
    			encedKey = session.encrypt(mechs[i], certs[i].getPublicKey(), param.GetEncKey().getKey());
    		}else{
    			encedKey = session.encrypt(mechs[i], certInfos[i].getPubKey(), param.GetEncKey().getKey());
    		}
    		RecipientInfo recInfo = GetRecInfo(certInfos[i], mechs[i], encedKey);
    		vInfo.add(recInfo);    	
    	}
        DERSet infos = new DERSet(vInfo);
    	DERInteger ver = new DERInteger(0);
    	
    	bos = new ByteArrayOutputStream();
        dos = new DEROutputStream(bos);
        // Version 0 and the recipientInfos SET come before the EncryptedContentInfo, following the
        // EnvelopedData field order.
        dos.writeObject(ver);
        dos.writeObject(infos);
        
        tmp = bos.toByteArray();
        dos.close();
        byte[] envCnt = new byte[tmp.length + encCnt.length];
        System.arraycopy(tmp, 0, envCnt, 0, tmp.length);
        System.arraycopy(encCnt, 0, envCnt, tmp.length, encCnt.length);
        
        // Each enclosing header, EnvelopedData SEQUENCE, [0] EXPLICIT and outer ContentInfo
        // SEQUENCE, adds the pending ciphertext length `encLen` to the bytes already built.
        byte[] hder = getAsn1HeadData(0x30, envCnt.length + (int)encLen);
        byte[] envData = new byte[hder.length + envCnt.length];
        System.arraycopy(hder, 0, envData, 0, hder.length);
        System.arraycopy(envCnt, 0, envData, hder.length, envCnt.length);
        
        byte[] oid = Parser.writeDERObj2Bytes(GetTypeOid(3));
        hder = getAsn1HeadData(0xa0, envData.length + (int)encLen);
        byte[] cntdata = new byte[hder.length + envData.length];
        System.arraycopy(hder, 0, cntdata, 0, hder.length);
        System.arraycopy(envData, 0, cntdata, hder.length, envData.length);
        
        hder = getAsn1HeadData(0x30, cntdata.length + (int)encLen +  oid.length);
        byte[] rv = new byte[hder.length + cntdata.length + oid.length];
        System.arraycopy(hder, 0, rv, 0, hder.length);
        System.arraycopy(oid, 0, rv, hder.length, oid.length);
        System.arraycopy(cntdata, 0, rv, hder.length + oid.length, cntdata.length);
        
    	
        // The result is correct only if the ciphertext later produced by update and final is
        // exactly `encLen` bytes long.
        return rv;
    }
    /**
     * 根据数据流生成信封结构 
     * @param data 原文数据的流 
     * @param param 加密过程的参数 
     * @param enc 密文输出流
     * @return 返回信封结构的头部数据 
     * @throws PKIException
     */
    public byte[] genP7_Env_os(InputStream data, P7Param param, OutputStream enc) throws PKIException, IOException{
        // Encrypts the whole stream into `enc` first, so the real ciphertext length is known. It
        // then returns the header that has to come before those bytes when the final structure is
        // put together.
        if (null == session){
            throw new PKIException("8216","参数不完整");
        }
        long encLen = 0;           
        // With null `data`, `encLen` stays 0 and every header declares an empty encryptedContent.
        if(null != data)
        	encLen = session.encrypt(param.GetEncMech(), param.GetEncKey(), data, enc);
        
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DEROutputStream dos = new DEROutputStream(bos);
        dos.writeObject(this.GetTypeOid(1));
        //cbc模式时写入IV参数
        CBCParam cbc = (CBCParam)param.GetEncMech().getParam();
        DEREncodable cbcparam = null;
        AlgorithmIdentifier algoEnc = null;
        if(null == cbc){
	    	algoEnc = new AlgorithmIdentifier(this.GetEncOid(param.GetEncMech()));
        }else{
	        cbcparam = new DEROctetString(cbc.getIv());    
	    	algoEnc = new AlgorithmIdentifier(this.GetEncOid(param.GetEncMech()), cbcparam);
        }
        dos.writeObject(algoEnc);
        dos.close();
        // Unlike `genP7_Env_init`, the length here is the measured output of `session.encrypt`,
        // not a prediction.
        byte[] encHder = getAsn1HeadData(0x80, (int) encLen);
        byte[] tmp = bos.toByteArray();
        int encCntlen = tmp.length + encHder.length;
        byte[] encCntHder = getAsn1HeadData(0x30, encCntlen + (int)encLen);
        byte[] encCnt = new byte[encCntHder.length + encCntlen];
        System.arraycopy(encCntHder, 0, encCnt, 0, encCntHder.length);
        System.arraycopy(tmp, 0, encCnt, encCntHder.length, tmp.length);
        System.arraycopy(encHder, 0, encCnt, encCntHder.length + tmp.length, encHder.length);
    
      
        X509Cert[] certs = param.GetEncCerts();
        p7CertInfo[] certInfos = param.getEncCertInfos();
        if(null == certs && null == certInfos){
            throw new PKIException("8216","参数不完整");
        }
        Mechanism[] mechs = param.GetEnvMech();
        ASN1EncodableVector vInfo = new ASN1EncodableVector();
        
        int count = 0;
        if(null != certs){
        	count = certs.length;
        }else{
        	count = certInfos.length;
        }
    	for(int i = 0; i < count; i ++){
    		byte[] encedKey;
    		if(null != certs){
    			encedKey = session.encrypt(mechs[i], certs[i].getPublicKey(), param.GetEncKey().getKey());
    		}else{
    			encedKey = session.encrypt(mechs[i], certInfos[i].getPubKey(), param.GetEncKey().getKey());
    		}
    		// Issuer and serial come from `certInfos[i]`, as in the other envelope builders.
    		RecipientInfo recInfo = GetRecInfo(certInfos[i], mechs[i], encedKey);
    		vInfo.add(recInfo);    	
    	}
        DERSet infos = new DERSet(vInfo);
    	DERInteger ver = new DERInteger(0);
    	
    	bos = new ByteArrayOutputStream();
        dos = new DEROutputStream(bos);
        dos.writeObject(ver);
        dos.writeObject(infos);
        
        tmp = bos.toByteArray();
        dos.close();
        byte[] envCnt = new byte[tmp.length + encCnt.length];
        System.arraycopy(tmp, 0, envCnt, 0, tmp.length);
        System.arraycopy(encCnt, 0, envCnt, tmp.length, encCnt.length);
        
        byte[] hder = getAsn1HeadData(0x30, envCnt.length + (int)encLen);
        byte[] envData = new byte[hder.length + envCnt.length];
        System.arraycopy(hder, 0, envData, 0, hder.length);
        System.arraycopy(envCnt, 0, envData, hder.length, envCnt.length);
        
        byte[] oid = Parser.writeDERObj2Bytes(GetTypeOid(3));
        hder = getAsn1HeadData(0xa0, envData.length + (int)encLen);
        byte[] cntdata = new byte[hder.length + envData.length];
        System.arraycopy(hder, 0, cntdata, 0, hder.length);
        System.arraycopy(envData, 0, cntdata, hder.length, envData.length);
        
        hder = getAsn1HeadData(0x30, cntdata.length + (int)encLen +  oid.length);
        byte[] rv = new byte[hder.length + cntdata.length + oid.length];
        System.arraycopy(hder, 0, rv, 0, hder.length);
        System.arraycopy(oid, 0, rv, hder.length, oid.length);
        System.arraycopy(cntdata, 0, rv, hder.length + oid.length, cntdata.length);
        
    	
        // Header only; the ciphertext has already been written to `enc`.
        return rv;
    }
    
    /**
     * 生成签名并数字信封结构
     * @param data 原文 
     * @param param 签名及加密过程的参数
     * @return
     * @throws PKIException
     */
    public byte[] genP7_SignEnv(byte[] data, P7Param[] param) throws PKIException{
        // DER bytes of `genP7_SignEnvObj`.
        return Parser.writeDERObj2Bytes(genP7_SignEnvObj(data,  param));
    }
    
    /**
     * 生成签名并数字信封结构
     * @param data 原文 
     * @param param 签名及加密过程的参数
     * @return
     * @throws PKIException
     */
    public DERObject genP7_SignEnvObj(byte[] data, P7Param[] param) throws PKIException{

    	// Each `P7Param` adds one signer and one recipient. The content is signed in plaintext and
    	// encrypted once with the first parameter's key and mechanism.
    	if (null == session){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	DERInteger ver = null;
		ASN1EncodableVector vdigMech = new ASN1EncodableVector();
		ASN1EncodableVector vCert = new ASN1EncodableVector();
		ASN1EncodableVector vCrl = new ASN1EncodableVector();
		ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
		ASN1EncodableVector vInfo = new ASN1EncodableVector();
		for(int i = 0; i < param.length; i++) {
			if (null == param[i].GetPrvKey() || null == param[i].GetSignMech()){
				throw new PKIException("8216","参数不完整");
			}
			DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
			AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
			vdigMech.add(algoDig);
            // The signature covers the plaintext `data`, which `verifyP7SignEnv` later checks
            // against the decrypted bytes.
            byte[] sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), data);
            if (null == sign)
                throw new PKIException("8213", "产生P7结构失败");
            vSignInfo.add(GetSignerInfo(param[i], sign));
            // Only index 0 of each parameter's encryption certificates, cert infos and key
            // mechanisms is used, so each parameter stands for exactly one recipient.
            X509Cert[] x509certs = param[i].GetEncCerts();
            p7CertInfo[] certInfos = param[i].getEncCertInfos();
            if(null == x509certs && null == certInfos){
            	throw new PKIException("8216","参数不完整"); 
            }
            Mechanism[] mechs = param[i].GetEnvMech();
            
            if(null != x509certs){
            	// Each parameter's own `GetEncKey()` is wrapped. The content is encrypted with
            	// `param[0]`'s key, so every parameter has to carry that same key for each
            	// recipient to decrypt.
            	byte[] encedKey = session.encrypt(mechs[0], x509certs[0].getPublicKey(), param[i].GetEncKey().getKey());
            	Mechanism[] recMech = param[i].GetEnvMech();
            	// This overload takes issuer and serial directly from the certificate.
            	RecipientInfo recInfo = GetRecInfo(x509certs[0], recMech[0], encedKey);
            	vInfo.add(recInfo);            	
            }else{
            	byte[] encedKey = session.encrypt(mechs[0], certInfos[0].getPubKey(), param[i].GetEncKey().getKey());
            	Mechanism[] recMech = param[i].GetEnvMech();
            	RecipientInfo recInfo = GetRecInfo(certInfos[0], recMech[0], encedKey);
            	vInfo.add(recInfo);
            }
            X509Cert[] signCerts = param[i].GetSignCerts();
            for (int j = 0; (null != signCerts) && j < signCerts.length; j++ ){
                vCert.add(signCerts[j].getCertStructure());
            }
            X509CRL[] x509crls = param[i].GetCrls();
            for (int k = 0; (null != x509crls) && k < x509crls.length; k++){
                vCrl.add(x509crls[k].getCertificateList());
            }
			
			
		}
		DERSet algos = new DERSet(vdigMech);
		DERSet infos = new DERSet(vSignInfo);
		DERSet certs=null;
		if (0 != vCert.size()){
			certs = new DERSet(vCert);
		}
		DERSet crls = null;
		
		if (0 != vCrl.size()){
			crls = new DERSet(vCrl);
		}
		DERSet recinfos = new DERSet(vInfo);
		// Content encryption uses the first parameter only; the others add signers and recipients.
		byte[] encedData = session.encrypt(param[0].GetEncMech(), param[0].GetEncKey(), data);
		EncryptedContentInfo encedCntInfo = GetEncedCntInfo(encedData, param[0].GetEncMech());
        // SignedAndEnvelopedData version 1.
        ver = new DERInteger(1);
        SignedAndEnvelopedData SignEnv = new SignedAndEnvelopedData(ver, recinfos, algos, encedCntInfo,certs, crls, infos);
        // Type 4 selects the SignedAndEnvelopedData OID.
        cntInfo = GetCnt(GetTypeOid(4),SignEnv);


        if (null == cntInfo){
            return null;
        }
        return cntInfo.getDERObject();
    }
    /**
     * 根据原文数据生成摘要结构
     * @param data 原文
     * @param digMech 摘要算法,目前支持的摘要算法为:<br>
     * SHA1,SHA224,SHA256,SHA384,MD2,MD5,SM3
     * @return
     * @throws PKIException
     */
    public byte[] genP7_Dig(byte[] data, Mechanism digMech) throws PKIException{
        // DER bytes of `genP7_DigObj`.
        return Parser.writeDERObj2Bytes(genP7_DigObj(data,  digMech));
    }
    /**
     * 根据原文数据生成摘要结构
     * @param data 原文
     * @param digMech 摘要算法,目前支持的摘要算法为:<br>
     * SHA1,SHA224,SHA256,SHA384,MD2,MD5,SM3
     * @return
     * @throws PKIException
     */
    public DERObject genP7_DigObj(byte[] data, Mechanism digMech) throws PKIException{
    	// Builds a DigestedData: the content is embedded as Data, and its digest is computed by
    	// the session.
    	if (null == session){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	
        ContentInfo dataCnt = GetCnt(GetTypeOid(1), data);
        // `GetDigOid` accepts MD2, MD5, SM3, SHA1, SHA224, SHA256 and SHA384; any other name
        // throws code "2".
        AlgorithmIdentifier algoDig = new AlgorithmIdentifier(GetDigOid(digMech));
    	// DigestedData version 0.
    	DERInteger ver = new DERInteger(0);
    	// The digest covers the raw `data` bytes, the same bytes stored in the embedded Data
    	// content.
    	byte[] digData = session.digest(digMech, data);
    	DEROctetString oct = new DEROctetString(digData);
        DigestedData dig = new DigestedData(ver, algoDig, dataCnt, oct);
        cntInfo = GetCnt(GetTypeOid(5), dig);
        if (null == cntInfo){
    		return null;
    	}
    	return cntInfo.getDERObject();    	
    }
    /**
     * 根据原文数据生成加密数据结构
     * @param data 原文
     * @param key 加密密钥
     * @param encMech 加密算法
     * @return
     * @throws PKIException
     */
    public byte[] genP7_Enc(byte[] data, JKey key, Mechanism encMech) throws PKIException{
        // DER bytes of `genP7_EncObj`.
        return Parser.writeDERObj2Bytes(genP7_EncObj(data,  key, encMech));
    }
    /**
     * 根据原文数据生成加密数据结构
     * @param data 原文
     * @param key 加密密钥
     * @param encMech 加密算法
     * @return
     * @throws PKIException
     */
    public DERObject genP7_EncObj(byte[] data, JKey key, Mechanism encMech) throws PKIException{
    	// EncryptedData holds no recipient information, so whoever decrypts it must already have
    	// `key`. `verifyP7Enc` takes that key as an argument.
    	if (null == session){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	byte[] encedData = session.encrypt(encMech, key, data);
    	EncryptedContentInfo encedCntInfo = GetEncedCntInfo(encedData, encMech);
    	// EncryptedData version 0; type 6 below selects its OID.
    	DERInteger ver = new DERInteger(0);
    	EncryptedData enc = new EncryptedData(ver, encedCntInfo);
    	cntInfo = GetCnt(GetTypeOid(6), enc);
    	if (null == cntInfo){
    		return null;
    	}
    	return cntInfo.getDERObject();
    	
    }
//verify    
    /**
     * 验证签名，verifyP7Sign系列主要针对于携带原文的P7。
     * 如果P7和原文本不在一起或者P7不携带证书，可以通过加入参数
     * X509Cert[] certs来实现
     * @param info 签名相关信息,参照p7Info定义
     * @param src 用于参于签名验证的原文,可以为null,为null时认定P7中不携带原文
     * @param certs 用于验证签名所使用的证书,如P7中携带证书,certs可以为null
     * @return 验证结果
     * @throws PKIException
     */
    public boolean verifyP7Sign(p7signInfo info, byte[] src, X509Cert[] certs) throws PKIException{
    	// Checks one signer against the loaded SignedData. The content embedded in the P7 takes
    	// precedence over `src`, and `certs` takes precedence over the certificates carried in the
    	// P7.
    	if (null == session){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	P7Param param = GetP7Cnt();
    	if(null == param){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	// `GetSource()` is set by `ParserCnt` only when the SignedData carried non-TSTInfo
    	// content; for a detached signature it is null and `src` is used.
    	byte[] data = param.GetSource();
    	if(null == data && null==src){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	if(null == data){
    		data = src;
    	}
    	
    	if(null == param.GetSignCerts() && null == certs){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	if(null == certs){
        	certs = param.GetSignCerts();
    	}
    	// The mechanism name comes from `GetSignMech`, for example `SHA256withRSAEncryption`.
    	Mechanism mech = new Mechanism(info.getSignMech());
    	
    	String sn = info.getSn();
    	int j;
    	// The signer's certificate is found by comparing serial numbers as lowercase hex without
    	// leading zeros, the same format `parserSignInfos` writes. The issuer is not compared.
    	for(j = 0; j < certs.length; j++){
    		if(sn.equals(certs[j].getSerialNumber().toString(16))){
    			break;
    		}
    	}
    	// No certificate with that serial: 8216.
    	if(j >= certs.length){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	byte[] sign = info.getSignature();
    	// The signature is checked over the content bytes themselves, matching how `genP7_SignObj`
    	// signed them.
    	boolean rv = session.verifySign(mech, certs[j].getPublicKey(), data, sign);
    	return rv;
    }
    /**
     * 验证签名
     * @param info 签名相关信息,参照p7Info定义
     * @param src 用于参于签名验证的原文,可以为null,为null时认定P7中不携带原文
     * @param certs 用于验证签名所使用的证书,如P7中携带证书,certs可以为null
     * @return 验证结果
     * @throws PKIException
     */
    public boolean verifyP7Sign_Tsp(p7signInfo info, byte[] src, X509Cert[] certs) throws PKIException{
    	// Checks one signer of a timestamp SignedData by rebuilding the DER SET of authenticated
    	// attributes that `genP7_SignTSPObj` signed.
    	if (null == session){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	P7Param param = GetP7Cnt();
    	if(null == param){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	// The attribute SET is always taken from the first signer info, whichever `info` is being
    	// checked.
    	DERObject[] auth = param.GetSignInfos()[0].getAuths();
    	ASN1EncodableVector vAuth = new ASN1EncodableVector();
		for(int j = 0; null != auth && j < auth.length; j++){
			vAuth.add(auth[j]);
		}
		DERSet authset = null;
		byte[] data = null;
		// Without authenticated attributes, `data` stays null and the caller's `src` is checked
		// instead.
		if(0 != vAuth.size()){
			authset = new DERSet(vAuth);    	
			data = Parser.writeDERObj2Bytes(authset);
		}
    	if(null == data && null==src){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	if(null == data){
    		data = src;
    	}
    	
    	if(null == param.GetSignCerts() && null == certs){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	if(null == certs){
        	certs = param.GetSignCerts();
    	}
    	Mechanism mech = new Mechanism(info.getSignMech());
    	
    	String sn = info.getSn();
    	int j;
    	// Signer certificate lookup by hex serial, as in `verifyP7Sign`.
    	for(j = 0; j < certs.length; j++){
    		if(sn.equals(certs[j].getSerialNumber().toString(16))){
    			break;
    		}
    	}
    	if(j >= certs.length){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	byte[] sign = info.getSignature();
    	boolean rv = session.verifySign(mech, certs[j].getPublicKey(), data, sign);
    	return rv;
    }
    /**
     * 验证签名
     * @param info 签名相关信息,参照p7Info定义
     * @param src 用于参于签名验证的原文流
     * @param certs 用于验证签名所使用的证书,如P7中携带证书,certs可以为null
     * @return
     * @throws PKIException
     */
    public boolean verifyP7Sign_os(p7signInfo info, InputStream src, X509Cert[] certs) throws PKIException{
    	// Stream variant. `src` is required, and any content embedded in the P7 is ignored.
    	if (null == session){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	P7Param param = GetP7Cnt();
    	if(null == param){
    		throw new PKIException("8216","参数不完整"); 
    	}

    	if(null == src){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	
    	if(null == param.GetSignCerts() && null == certs){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	if(null == certs){
        	certs = param.GetSignCerts();
    	}
    	Mechanism mech = new Mechanism(info.getSignMech());
    	
    	String sn = info.getSn();
    	int j;
    	for(j = 0; j < certs.length; j++){
    		if(sn.equals(certs[j].getSerialNumber().toString(16))){
    			break;
    		}
    	}
    	if(j >= certs.length){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	byte[] sign = info.getSignature();
    	// The InputStream overload of `verifySign` receives `src` directly.
    	boolean rv = session.verifySign(mech, certs[j].getPublicKey(), src, sign);
    	return rv;
    	

    }
    /**
     * 验证签名
     * @param src 用于参于签名验证的原文
     * @param certs 用于验证签名所使用的证书,如P7中携带证书,certs可以为null
     * @return
     * @throws PKIException
     */
    public boolean verifyP7Sign(byte[] src, X509Cert[] certs) throws PKIException{
    	// Checks every signer info in order and returns false at the first one that fails. A
    	// signer with no matching certificate throws 8216 instead of returning false.
    	P7Param param = GetP7Cnt();
    	if(null == param){
    		throw new PKIException("8216","参数不完整"); 
    	} 
    	p7signInfo[] infos = param.GetSignInfos();
    	// An empty signer-info set counts as not verified.
    	if(0 == infos.length){
    		return false;
    	}
    	for(int i = 0; i < infos.length; i++){
    		if(false == verifyP7Sign(infos[i], src, certs)){
    			return false;
    		}    		
    	}    	
    	
    	return true;

    }
    
    /**
     * 验证签名
     * @param src 用于参于签名验证的原文
     * @param certs 用于验证签名所使用的证书,如P7中携带证书,certs可以为null
     * @return
     * @throws PKIException
     */
    public boolean verifyP7Sign_Tsp(byte[] src, X509Cert[] certs) throws PKIException{
    	// Same loop as `verifyP7Sign(byte[], X509Cert[])`, but each signer is checked with
    	// `verifyP7Sign_Tsp`.
    	P7Param param = GetP7Cnt();
    	if(null == param){
    		throw new PKIException("8216","参数不完整"); 
    	} 
    	p7signInfo[] infos = param.GetSignInfos();
    	if(0 == infos.length){
    		return false;
    	}
    	for(int i = 0; i < infos.length; i++){
    		if(false == verifyP7Sign_Tsp(infos[i], src, certs)){
    			return false;
    		}    		
    	}    	
    	
    	return true;

    }
    /**
     * 验证签名
     * @param src 用于参于签名验证的原文流
     * @param certs 用于验证签名所使用的证书,如P7中携带证书,certs可以为null
     * @return
     * @throws PKIException
     */
    public boolean verifyP7Sign_os(InputStream src, X509Cert[] certs) throws PKIException{
    	// Same loop for the stream form; the same `src` stream object is passed to every signer.
    	P7Param param = GetP7Cnt();
    	if(null == param){
    		throw new PKIException("8216","参数不完整"); 
    	} 
    	p7signInfo[] infos = param.GetSignInfos();
    	if(0 == infos.length){
    		return false;
    	}
    	for(int i = 0; i < infos.length; i++){
    		if(false == verifyP7Sign_os(infos[i], src, certs)){
    			return false;
    		}    		
    	}    	
    	
    	return true;

    }
    /**
     * 验证数字信封
     * @param info RecipientInfo,参见p7recInfo定义
     * @param rec 能打开信封的证书和密钥，参见p7recCerKey定义
     * @param iv 加密算法的IV
     * @return 明文
     * @throws PKIException
     */
    public byte[] verifyP7Env(p7recInfo info, p7recCertKey rec, Object iv) throws PKIException{
    	// Opens an EnvelopedData or SignedAndEnvelopedData for one recipient. It unwraps the
    	// content key with the recipient's private key and decrypts the stored ciphertext.
    	P7Param param = GetP7Cnt();
    	if(null == param){
    		throw new PKIException("8216","参数不完整"); 
    	}    	
    	if(null == param.GetEncedData()){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	Mechanism mech = param.GetEncMech();
    	// The caller's IV is applied only when the parsed mechanism has no parameter. `GetEncMech`
    	// attaches a CBCParam for the DES and DESede CBC OIDs, so for those the `iv` argument has
    	// no effect.
    	if(null == mech.getParam() && null != iv){
    		mech.setParam(iv);
    	}    	
    	
    	String recIss = rec.getCert().getIssuer();
    	String recSn = rec.getCert().getSerialNumber().toString(16);
    	// The recipient certificate's issuer string and hex serial must equal the strings
    	// `parserRecInfos` produced from the RecipientInfo; a mismatch throws 8216.
    	if(!recIss.equals(info.getIssuer()) || !recSn.equals(info.getSn())){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	byte[] srckey = null;
    	byte[] src = null;    
    	Mechanism encMech = info.getEncMech();
    	byte[] encKey = info.getKey();
    	// Unwraps the content-encryption key with the key-encryption mechanism recorded in the
    	// RecipientInfo.
    	srckey = session.decrypt(encMech, rec.getPriKey(), encKey);
    	if(null == srckey){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	JKey sysKey = null;
    	// For the session whose config tag is `JSOFT_LIB`, the key type is derived from the
    	// content mechanism through `encMech2genMech`. Other sessions get a generic `SYMMETRY`
    	// key.
    	if(session.getCfgTagName().equals("JSOFT_LIB")){
    		
    		Mechanism keyMech = ((JSoftLib)session).encMech2genMech(mech);
    		sysKey = new JKey(keyMech.getMechanismType(), srckey);
    		
    	}else{
    		sysKey = new JKey("SYMMETRY", srckey);
    	}
    	src = session.decrypt(mech, sysKey, param.GetEncedData());    
    	// The unwrapped key and the plaintext are also recorded on `info` for the caller.
    	info.setOutKey(sysKey);
    	info.setOutSrc(src);
    	
    	return src;

    }
    
    /**
     * 验证数字信封初始化
     * @param rec 能打开信封的证书和密钥，参见p7recCerKey定义
     * @param iv 加密算法的IV
     */
    public void verifyP7Env_init(p7recCertKey rec, Object iv) throws PKIException{
    	// Starts segmented opening for one recipient. `status` stays false until the header has
    	// been parsed out of the buffered input.
    	envContext = new EnvContext();
    	envContext.buffer = new Buffer();
    	envContext.rec = new p7recCertKey[1];
    	envContext.rec[0] = rec;
    	envContext.iv = iv;
    }

    /**
     * 验证数字信封初始化
     * @param rec 能打开信封的证书和密钥，参见p7recCerKey定义
     * @param iv 加密算法的IV
     */
    public void verifyP7Env_init(p7recCertKey[] rec, Object iv) throws PKIException{
    	// Several recipients: each must match a RecipientInfo, and the key unwrapped for the last
    	// one starts the decryption.
    	envContext = new EnvContext();
    	envContext.buffer = new Buffer();
    	envContext.rec = rec;
    	envContext.iv = iv;
    }
    
    /**
     * Runs once the header is parsed. For each recipient it finds the RecipientInfo, unwraps the
     * key and stores it on that info, then opens a decryption handle with the last key.
     */
    private void verifyP7Env_init_update(p7recInfo[] infos, p7recCertKey[] recs, Object iv) throws PKIException{
    	P7Param param = GetP7Cnt();
    	if(null == param){
    		throw new PKIException("8216","参数不完整"); 
    	}    	
    	Mechanism mech = param.GetEncMech();
    	// As in `verifyP7Env`, the IV is applied only when the parsed mechanism carries no
    	// parameter.
    	if(null == mech.getParam() && null != iv){
    		mech.setParam(iv);
    	}  
    	byte[] srckey;
    	JKey sysKey = null;
    	for (int i = 0; i < recs.length; i++){
	    	p7recCertKey rec = recs[i];
	    	// Matching is by issuer string and hex serial through `getRec`. A recipient with no
	    	// match throws 8216.
	    	p7recInfo info = getRec(rec,param.GetRecInfos());
	    	
	    	if(info == null){
	    		throw new PKIException("8216","参数不完整"); 
	    	}
	    	srckey = null;
	    	Mechanism encMech = info.getEncMech();
	    	byte[] encKey = info.getKey();
	    	srckey = session.decrypt(encMech, rec.getPriKey(), encKey);
	    	if(null == srckey){
	    		throw new PKIException("8216","参数不完整"); 
	    	}
	    	if(session.getCfgTagName().equals("JSOFT_LIB")){
	    		Mechanism keyMech = ((JSoftLib)session).encMech2genMech(mech);
	    		sysKey = new JKey(keyMech.getMechanismType(), srckey);
	    	}else{
	    		sysKey = new JKey("SYMMETRY", srckey);
	    	}
	    	
	    	info.setOutKey(sysKey);
    	}
		// With an empty `recs` array, the loop never runs and `sysKey` is still null here.
		envContext.handle = session.decryptInit(mech, sysKey);

    }
    
    /***
     * load envelopedData头
     * @param ins
     * @throws PKIException
     */
    private int loadEnvheader(InputStream ins) throws PKIException{
    	// Parses an EnvelopedData header from buffered bytes and moves everything after the [0]
    	// encryptedContent header, the start of the ciphertext, into `envContext.buffer`. The
    	// caller empties the buffer before this call, so afterwards it holds ciphertext only.
    	try {
			int readLen = readAsn1Hder(ins, true, 0x30);
			DERObjectIdentifier typeOid = (DERObjectIdentifier) readObj(ins, true, 0x06);
			int nType = GetType(typeOid);
			readLen = readAsn1Hder(ins, true, 0xa0);
			readLen = readAsn1Hder(ins, true, 0x30);
			DERObject obj = readObj(ins, true, 0x02);
			if (null == obj){
				 throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}
			p7cnt = new P7Param();
			// The recipientInfos SET is read whole through `readObj` and turned into `p7recInfo`
			// entries.
			DERSet infos = (DERSet)readObj(ins, true, 0x31);
			if (null == infos){
				throw new PKIException("8211", "载入P7对象错误");
			}
			p7recInfo[] recInfos = parserRecInfos(infos);
			p7cnt.SetRecInfos(recInfos);
			// EncryptedContentInfo SEQUENCE header; its content-type OID is read and discarded on
			// the next line.
			int tmplen = readAsn1Hder(ins, true, 0x30);
			readObj(ins, true, 0x06);
			AlgorithmIdentifier algo;
			// The algorithm identifier gives the content mechanism and any CBC IV.
			algo = AlgorithmIdentifier.getInstance(readObj(ins, true, 0x30));
			p7cnt.SetEncMech(GetEncMech(algo));
			// Tag 0x80 ([0] IMPLICIT encryptedContent); the declared length in `tmplen` is read
			// but not used by this method.
			tmplen = readAsn1Hder(ins, true, 0x80);
			int i = 0;
			int len = 0;
			byte[] buffer = new byte[1024];
			try{
				// `ByteArrayInputStream.read` returns -1 at the end, which ends the loop. A short
				// read is copied through the offset overload so no stale bytes are added.
				while((i=ins.read(buffer))>0){
					if(i < 1024){
						envContext.buffer.put(buffer, 0, i);
					}else{
						envContext.buffer.put(buffer);
					}
				}
			}catch(Exception e){
				throw new PKIException("8211", "载入P7对象错误"+" read InputStream Exception");
			}
			return nType;
		} catch (Exception ex) {
            throw new PKIException("8211", "载入P7对象错误", ex);
		}   	
    	
    }
    
    /**
     * 验证数字信封
     * @param data 密文数据
     * @return 明文
     * @throws PKIException
     */
    public byte[] verifyP7Env_update(byte[] data) throws PKIException,IOException{
    	// Until the header has been parsed, input is only collected. The header is parsed once
    	// 1024 bytes are buffered, so the whole header has to fit within the first 1024 bytes or
    	// fewer.
    	if(envContext.status == false){
        	envContext.buffer.put(data);  
        	if(envContext.buffer.size() < 1024){
        		return null;
        	}
        	// The buffered bytes are taken as a stream and the buffer is emptied, so
        	// `loadEnvheader` can refill it with only the ciphertext that follows the header.
        	ByteArrayInputStream bis = envContext.buffer.getStream();
        	envContext.buffer.clear();
        	loadEnvheader(bis);
        	envContext.status = true;
        	P7Param param = this.GetP7Cnt();
        	if(null == param){
        		throw new PKIException("8216","参数不完整"); 
        	}
        	// Unwraps the content key and opens the decryption handle in `envContext.handle`.
        	verifyP7Env_init_update(param.GetRecInfos(), envContext.rec, envContext.iv);
        	// Releases whole 16-byte blocks but keeps one when more than one is held, so
        	// `verifyP7Env_final` always has a last block for padding removal.
        	data = envContext.buffer.getBlock();
        	if(data != null){
            	return session.decryptUpdate(envContext.handle, param.GetEncMech(), data);
        	}    		
    		
    	} else{
        	// After the header, each piece is appended and only whole released blocks are
        	// decrypted; null means nothing was released yet.
        	envContext.buffer.put(data);
        	data = envContext.buffer.getBlock();
        	if(data != null){
            	P7Param param = this.GetP7Cnt();
            	if(null == param){
            		throw new PKIException("8216","参数不完整"); 
            	}
            	return session.decryptUpdate(envContext.handle, param.GetEncMech(), data);    		
        	}
    	}
    	return null;
    }
    
    /**
     * 验证数字信封
     * @param data 密文数据
     * @return 明文
     * @throws PKIException
     */
    public byte[] verifyP7Env_final(byte[] data) throws PKIException{
    	// Last piece. When less than 1024 bytes arrived in total, the header has not been parsed
    	// yet and is parsed here from everything buffered.
    	envContext.buffer.put(data);  
    	if(envContext.status == false){
        	ByteArrayInputStream bis = envContext.buffer.getStream();
        	envContext.buffer.clear();
        	loadEnvheader(bis);
        	envContext.status = true;
        	P7Param param = this.GetP7Cnt();
        	if(null == param){
        		throw new PKIException("8216","参数不完整"); 
        	}
        	verifyP7Env_init_update(param.GetRecInfos(), envContext.rec, envContext.iv);
    	}
    	// Whatever ciphertext is still held, possibly an empty array from `getAll`, is finished by
    	// `decryptFinal`.
    	data = envContext.buffer.getAll();
    	P7Param param = this.GetP7Cnt();
    	if(null == param){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	return session.decryptFinal(envContext.handle, param.GetEncMech(), data);
    }
    
    /**
     * 验证数字信封
     * @param info RecipientInfo,参见p7recInfo定义
     * @param rec 能打开信封的证书和密钥，参见p7recCerKey定义
     * @param iv 加密算法的IV
     * @param enc 密文输入流
     * @param dec 明文输出流
     * @return 明文长度
     * @throws PKIException
     */
    public long verifyP7Env_os(p7recInfo info, p7recCertKey rec, Object iv, InputStream enc, OutputStream dec) throws PKIException{
        // Stream variant of `verifyP7Env(p7recInfo, ...)`: the ciphertext is read from `enc` and
        // the plaintext written to `dec`.
        P7Param param = this.GetP7Cnt();
        if(null == param){
            throw new PKIException("8216","参数不完整"); 
        }    	
        Mechanism mech = param.GetEncMech();
        if(null == mech.getParam() && null != iv){
	        mech.setParam(iv);
        }    	
        String recIss = rec.getCert().getIssuer();
        String recSn = rec.getCert().getSerialNumber().toString(16);
        // Recipient identity check by issuer string and hex serial, as in the byte-array form.
        if(!recIss.equals(info.getIssuer()) || !recSn.equals(info.getSn())){
            throw new PKIException("8216","参数不完整"); 
        }
        byte[] srckey = null;
        Mechanism encMech = info.getEncMech();
        byte[] encKey = info.getKey();
        srckey = session.decrypt(encMech, rec.getPriKey(), encKey);
        if(null == srckey){
            throw new PKIException("8216","参数不完整"); 
        }
    	long decLen = 0;
    	JKey sysKey = null;
    	if(session.getCfgTagName().equals("JSOFT_LIB")){
        	Mechanism keyMech = ((JSoftLib)session).encMech2genMech(mech);
        	sysKey = new JKey(keyMech.getMechanismType(), srckey);
        	decLen = session.decrypt(mech, sysKey, enc, dec);
        	
    	}else{
    		sysKey = new JKey("SYMMETRY", srckey);
    		decLen = session.decrypt(mech, sysKey, enc, dec);    
    	}
        info.setOutKey(sysKey);
        

        // The returned count is whatever the session's stream `decrypt` reports.
        return decLen;

    }
    
    /**
     * 验证数字信封
     * @param recs 能打开信封的证书和密钥，参见p7recCerKey定义
     * @param iv 加密算法的IV
     * @return 明文
     * @throws PKIException
     */
    public byte[] verifyP7Env(p7recCertKey[] recs, Object iv) throws PKIException{ 
    	// Padding is enabled by default.
    	return verifyP7Env(recs, true, iv);
    } 
    
    /**
     * 验证数字信封
     * @param recs 能打开信封的证书和密钥，参见p7recCerKey定义
     * @param isPad 对接收方信封解密时是否填充
     * @param iv 加密算法的IV
     * @return 明文
     * @throws PKIException
     */
    public byte[] verifyP7Env(p7recCertKey[] recs, boolean isPad, Object iv) throws PKIException{
    	// Opens the envelope for each given recipient in turn and returns the plaintext from the
    	// last one. Every recipient has to match a RecipientInfo or 8216 is thrown.
    	P7Param param = GetP7Cnt();
    	if(null == param){
    		throw new PKIException("8216","参数不完整"); 
    	}    	
    	if(null == param.GetEncedData()){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	Mechanism mech = param.GetEncMech();
    	// `setPad` changes the mechanism object stored in `p7cnt`, so the setting stays for later
    	// calls on this instance.
    	mech.setPad(isPad);
    	if(null == mech.getParam() && null != iv){
    		mech.setParam(iv);
    	}    	
    	p7recInfo[] infos = param.GetRecInfos();
    	byte[] srckey = null;
    	byte[] src = null;
    	for (int i = 0; i < recs.length; i++){
	    	p7recCertKey rec = recs[i];
	    	p7recInfo tmp = getRec(rec,infos);
	    	
	    	
	    	if(tmp == null){
	    		throw new PKIException("8216","参数不完整"); 
	    	}
	    	Mechanism encMech = tmp.getEncMech();
	    	byte[] encKey = tmp.getKey();
	    	srckey = session.decrypt(encMech, rec.getPriKey(), encKey);
	    	if(null == srckey){
	    		throw new PKIException("8216","参数不完整"); 
	    	}
	    	JKey sysKey = null;
	    	if(session.getCfgTagName().equals("JSOFT_LIB")){
	    		
	    		Mechanism keyMech = ((JSoftLib)session).encMech2genMech(mech);
	    		sysKey = new JKey(keyMech.getMechanismType(), srckey);
	    		
	    	}else{
	    		sysKey = new JKey("SYMMETRY", srckey);
	    	}
	    	// The ciphertext is decrypted again for each recipient. A null result stops the loop
	    	// and is returned at once.
	    	src = session.decrypt(mech, sysKey, param.GetEncedData());    
	    	if(null == src)
	    		return src;
	    	// Key and plaintext are recorded on the matched RecipientInfo.
	    	tmp.setOutKey(sysKey);
	    	tmp.setOutSrc(src);
    	}

    	
    	return src;
    }
    /**
     * 验证签名数字信封,本接口一般不需调用,在已知签名数字信封时,可以使用
     * @param recs 能打开信封的证书和密钥，参见p7recCerKey定义
     * @param isPad 对接收方信封解密时是否填充
     * @param iv 加密算法的IV
     * @return 明文
     * @throws PKIException
     */
    public byte[] verifyP7SignEnv(p7recCertKey[] recs, boolean isPad, Object iv) throws PKIException{
    	// The recipients' certificates double as the signer certificates, so the signer has to be
    	// one of the recipients, matched by hex serial.
    	X509Cert[] certs = new X509Cert[recs.length];
    	for(int i = 0; i < recs.length; i++){
    		certs[i] = recs[i].getCert();
    	}
    	// For SignedAndEnvelopedData, `ParserCnt` sets no source, so `verifyP7Sign` falls back to
    	// this decrypted plaintext as the signed content.
    	byte[] dec = verifyP7Env(recs, isPad, iv);
    	if(null == dec)
    		return null;
    	// Any failing signer gives null rather than false; a signer with no matching certificate
    	// throws.
    	boolean rv = verifyP7Sign(dec, certs);
    	if(false == rv)
    		return null;
    	
    	return dec;
    }
    
    /**
     * 解密加密数据结构
     * @param src 未使用
     * @param key 加密用的密钥
     * @param iv 加密算法的IV
     * @return 明文内容
     * @throws PKIException
     */
    public byte[] verifyP7Enc(byte[] src, JKey key, Object iv) throws PKIException{
        // Decrypts a loaded EncryptedData with a key the caller supplies. The `src` argument is
        // not read.
        byte[] dec = null;
    	P7Param param = GetP7Cnt();
    	if(null == param){
    		throw new PKIException("8216","参数不完整"); 
    	}
    	byte[] enc = param.GetEncedData();
    	Mechanism mech = param.GetEncMech();
    	// The IV is applied only when the parsed mechanism has no parameter.
    	if(null == mech.getParam() && null != iv){
    		mech.setParam(iv); 
    	}   
    	dec = session.decrypt(mech, key, enc);   	
    	
    	return dec;
    }    
    
    
    
    
    
//以下私有函数
    private int GetType(DERObjectIdentifier cntType) throws PKIException{
        // Same mapping as the public `GetType()`, but for a given OID. Both the standard and the
        // SM OID of each type map to one constant, and the result is always between 0 and 6.
        if (null == cntType){
            throw new PKIException("8212", "解析P7失败");
        }
        if (null == cntType){
        	throw new PKIException("8212", "解析P7失败");
        }
        if (cntType.equals(PKCSObjectIdentifiers.data) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_data)){
            return this.PKCS7_CONTENT_TYPE_DATA;
        }

        if (cntType.equals(PKCSObjectIdentifiers.signedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedData)){
            return this.PKCS7_CONTENT_TYPE_SIGNEDDATA;
        }
        if (cntType.equals(PKCSObjectIdentifiers.envelopedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_envelopedData)){
            return this.PKCS7_CONTENT_TYPE_ENVELOPEDDATA;
        }
        if (cntType.equals(PKCSObjectIdentifiers.signedAndEnvelopedData)
        		|| cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData)){
        	return this.PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA;
        }
        if (cntType.equals(PKCSObjectIdentifiers.digestedData)){
        	return this.PKCS7_CONTENT_TYPE_DIGESTEDDATA;
        }
        if (cntType.equals(PKCSObjectIdentifiers.encryptedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_encryptedData)){
        	return this.PKCS7_CONTENT_TYPE_ENCRYPTEDDATA;
        }
        return PKCS7_CONTENT_INVALIDTYPE;    	
    }
    
    
    
    /**
     * A null ContentInfo is reported as 8212 before its type is read.
     */
    private int GetType(ContentInfo info) throws PKIException{
        if (null == info){
            throw new PKIException("8212", "解析P7失败");
        }
    	DERObjectIdentifier cntType = info.getContentType();
    	return GetType(cntType);
    }
    /**
     * A null `data` leaves the content field out of the ContentInfo; the detached-signature
     * builders rely on this.
     */
    private ContentInfo GetCnt(DERObjectIdentifier type, byte[] data) throws PKIException{
    	DEROctetString cnt= null;
    	if(null != data)
    		cnt = new DEROctetString(data);
        return new ContentInfo(type, cnt);
    }
    /**
     * Wraps a structure such as SignedData or EnvelopedData directly as the explicit content.
     */
    private ContentInfo GetCnt(DERObjectIdentifier type, DEREncodable data) throws PKIException{
        return new ContentInfo(type, data);
    }
    /**
     * 根据签名算法获取对应摘要算法的OID
     * @param signMech 签名算法
     * @return 摘要算法OID,signMech为null时返回null
     * @throws PKIException 不支持的签名算法
     */
    public DERObjectIdentifier Sign2DigOid(Mechanism signMech) throws PKIException{
    	// Maps a signature mechanism name to its digest OID. The SHA1, SHA224 and SHA256 names are
    	// accepted with RSA, DSA or ECDSA; SHA384, SHA512, MD2 and MD5 only with RSA; and
    	// `SM3withSM2Encryption` gives SM3.
    	if(null == signMech)
    		return null;
    	String mech = signMech.getMechanismType().toString();
    	if(mech.equals("SHA1withRSAEncryption") || mech.equals("SHA1withDSA") || mech.equals("SHA1withECDSA")){
    		return PKCSObjectIdentifiers.sha1;
    	}
    	if(mech.equals("SHA224withRSAEncryption") || mech.equals("SHA224withDSA") || mech.equals("SHA224withECDSA")){
    		return PKCSObjectIdentifiers.sha224;
    	}
    	if(mech.equals("SHA256withRSAEncryption") || mech.equals("SHA256withDSA") || mech.equals("SHA256withECDSA")){
    		return PKCSObjectIdentifiers.sha256;
    	}
    	if(mech.equals("SHA384withRSAEncryption")){
    		return PKCSObjectIdentifiers.sha384;
    	}
    	if(mech.equals("SHA512withRSAEncryption")){
    		return PKCSObjectIdentifiers.sha512;
    	}
    	if(mech.equals("MD2withRSAEncryption")){
    		return PKCSObjectIdentifiers.md2;
    	}
    	if(mech.equals("MD5withRSAEncryption")){
    		return PKCSObjectIdentifiers.md5;
    	}

    	if(mech.equals("SM3withSM2Encryption")){
    		return PKCSObjectIdentifiers.SM3;
    	}
    	
    	// Any other name throws 8215, which the generate methods rewrap as 8213.
    	throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
    }
    
    
    /**
	 * 根据摘要算法类型表示获取摘要算法类型
	 */
    public DERObjectIdentifier GetDigOid(Mechanism digMech) throws PKIException{
    	// Digest names are matched exactly; for example, `SHA256` gives `sha256`. SHA512 is not in
    	// this list.
    	if(null == digMech)
    		return null;
		if(digMech.getMechanismType().equals("MD2"))
			return PKCSObjectIdentifiers.md2;
		else if(digMech.getMechanismType().equals("MD5"))
			return PKCSObjectIdentifiers.md5;
		else if(digMech.getMechanismType().equals("SM3"))
			return PKCSObjectIdentifiers.SM3;
    	else if(digMech.getMechanismType().equals("SHA1"))
    		return PKCSObjectIdentifiers.sha1;
    	else if(digMech.getMechanismType().equals("SHA224"))
    		return PKCSObjectIdentifiers.sha224;
    	else if(digMech.getMechanismType().equals("SHA256"))
			return PKCSObjectIdentifiers.sha256;
		else if(digMech.getMechanismType().equals("SHA384"))
			return PKCSObjectIdentifiers.sha384;
		else
			throw new PKIException("2",
					"本操作不支持此种机制类型 " + digMech);
    }
    
    
    
    /**
     * Maps symmetric and public-key encryption mechanism names, matched exactly, to algorithm
     * OIDs. It is used for the content algorithm and for each RecipientInfo's key algorithm.
     */
    private DERObjectIdentifier GetEncOid(Mechanism EncMech) throws PKIException{
    	if(null == EncMech)
    		return null;
    	String mech = EncMech.getMechanismType().toString();
    	if(mech.equals("RSA/ECB/PKCS1PADDING")){
    		return PKCSObjectIdentifiers.rsaEncryption;
    	}
    	if(mech.equals("SM2_RAW")){
    		return PKCSObjectIdentifiers.SM2_ENC;
    	}
    	if(mech.equals("DESede/ECB/PKCS7Padding")){
    		return PKCSObjectIdentifiers.des3Encryption;
    	}
    	if(mech.equals("DESede/CBC/PKCS7Padding")){
    	    return PKCSObjectIdentifiers.des3CBCEncryption;
    	}
    	if(mech.equals("DES/CBC/PKCS7Padding")){
    	    return PKCSObjectIdentifiers.desCBCEncryption;
    	}
    	if(mech.equals("DES/ECB/PKCS7Padding")){
    	    return PKCSObjectIdentifiers.desEncryption;
    	}
    	if(mech.equals("SCB2_ECB")){
		    return PKCSObjectIdentifiers.scb2Encryption;
    	}
		if(mech.equals("RC2/CBC/PKCS7Padding")){
		    return PKCSObjectIdentifiers.rc2CBCEncryption;
		}
		if(mech.equals("RC2/ECB/PKCS7Padding")){
		    return PKCSObjectIdentifiers.rc2Encryption;
		}
    	if(mech.equals("SM4_ECB")){
    		return PKCSObjectIdentifiers.gm_SM4_ECB;
    	}
    	if(mech.equals("SF33_CBC")){
    		return PKCSObjectIdentifiers.gm_SSF33_CBC;
    	}
    	if(mech.equals("SF33_ECB")){
    		return PKCSObjectIdentifiers.gm_SSF33_ECB;
    	}
    	// An unlisted name, including the AES and SM4_CBC names that `getPaddingLength` knows,
    	// throws 8215.
    	throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
    }
    
    /**
     * Gives the signature algorithm OID written into a SignerInfo: `rsaEncryption` for every RSA
     * name and `SM2_SIGN` for SM3 with SM2. The DSA and ECDSA names accepted by `Sign2DigOid`
     * throw 8215 here.
     */
    private DERObjectIdentifier Sign2EncOid(Mechanism signMech) throws PKIException{
    	String mech = signMech.getMechanismType().toString();
    	if(mech.equals("SHA1withRSAEncryption") 
    			|| mech.equals("SHA224withRSAEncryption") 
    			|| mech.equals("SHA256withRSAEncryption") 
    			|| mech.equals("SHA384withRSAEncryption") 
    			|| mech.equals("SHA512withRSAEncryption") 
    			|| mech.equals("MD2withRSAEncryption") 
    			|| mech.equals("MD5withRSAEncryption")){
    		return PKCSObjectIdentifiers.rsaEncryption;
    	}
    	if(mech.equals("SM3withSM2Encryption")){
    		return PKCSObjectIdentifiers.SM2_SIGN;
    	}
    	throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);    	
    }
    /**
     * Issuer name and serial are read from the certificate's parsed structure.
     */
    private IssuerAndSerialNumber GetIssuerSN(X509Cert cert) throws PKIException{
    	if(null == cert)
    		return null;
    	IssuerAndSerialNumber issuerSN = null;
    	X509CertificateStructure x509cert = cert.getCertStructure();
    	issuerSN = new IssuerAndSerialNumber(
    			x509cert.getIssuer(),
    			x509cert.getSerialNumber());
    	return issuerSN;
    	
    }
    /**
     * A `p7CertInfo` that carries a certificate is delegated to the certificate overload.
     * Otherwise the issuer is parsed from its string form and the serial from a hex string; for
     * example, "1a" gives 26.
     */
    private IssuerAndSerialNumber GetIssuerSN(p7CertInfo info) throws PKIException{
    	if(null == info)
    		return null;
    	if(null != info.getCert())
    		return GetIssuerSN(info.getCert());
    	IssuerAndSerialNumber issuerSN = null;
    	X509Name issuer = new X509Name(info.getIssuer());
    	BigInteger seriaNumber = new BigInteger(info.getSerialNumber(),16);
    	issuerSN = new IssuerAndSerialNumber(
    			issuer,
    			seriaNumber);
    	return issuerSN;
    }
    
    
    /**
     * SM2签名长度可变，按签名长度在非认证属性中追加不同长度的填充数据，
     * 使SignerInfo的编码长度与按72字节预留时一致
     * @param param p7 参数
     * @param signData 签名数据
     * @return 签名对象
     * @throws PKIException
     */
    private SignerInfo GetSignerInfoWithSM2(P7Param param, byte[] signData) throws PKIException{
        // The proxy keeps every field of `param` but appends an OCTET STRING padding to the
        // unauthenticated attributes, sized from `signData.length`.
        return this.GetSignerInfo(new SM2ProxyP7Param(param, signData.length), signData);
    }
    private SignerInfo GetSignerInfo(P7Param param, byte[] signData) throws PKIException{
    	// SignerInfo version 1.
    	DERInteger ver = new DERInteger(1);
    	DERObjectIdentifier digMech = Sign2DigOid(param.GetSignMech());
    	AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
    	DERObjectIdentifier encMech = Sign2EncOid(param.GetSignMech());
    	AlgorithmIdentifier algoEnc = new AlgorithmIdentifier(encMech);
    	DERObject[] auth = param.GetAuthData();
    	DERObject[] unauth = param.GetunAuthData();
    	// Issuer and serial come from the first signer certificate info, so `getSignCertInfos()`
    	// must hold at least one entry.
    	IssuerAndSerialNumber issuerSN = GetIssuerSN(param.getSignCertInfos()[0]);

    	ASN1EncodableVector vauthData = new ASN1EncodableVector();
    	ASN1EncodableVector vunauthData = new ASN1EncodableVector();
    	for(int i = 0; null != auth && i < auth.length; i++){
    		vauthData.add(auth[i]);
    	}
    	for(int i = 0; null != unauth && i < unauth.length; i++){
    		vunauthData.add(unauth[i]);
    	}
    	
    	// A null attribute array leaves that optional field out, while an empty array writes an
    	// empty SET.
    	DERSet authDatas = null;
    	if(null != auth)
    		authDatas = new DERSet(vauthData);
    	DERSet unauthDatas = null;
    	if(null != unauth)
    		unauthDatas = new DERSet(vunauthData);
    	DEROctetString sign = new DEROctetString(signData);
    	SignerInfo info = new SignerInfo(ver, issuerSN, algoDig, authDatas, algoEnc, sign, unauthDatas);
    	return info;
    }    
    
    /**
     * Builds the EncryptedContentInfo shared by the envelope, signed-and-enveloped and
     * encrypted-data builders. Its content type is always Data.
     */
    private EncryptedContentInfo GetEncedCntInfo(byte[] encedData, Mechanism mech) throws PKIException{
    	CBCParam cbc = (CBCParam)mech.getParam();
    	DEREncodable param = null;
    	AlgorithmIdentifier algoEnc = null;
    	if(null == cbc){
	    	algoEnc = new AlgorithmIdentifier(GetEncOid(mech));
    	}else{
	        // The IV from the CBCParam goes into the algorithm parameters as an OCTET STRING,
	        // which is the form `GetEncMech` reads back.
	        param = new DEROctetString(cbc.getIv());    
	    	algoEnc = new AlgorithmIdentifier(GetEncOid(mech), param);
    	}
    	DEROctetString cnt = null;
    	// With no ciphertext, the encryptedContent field is omitted.
    	if(null != encedData)
    		cnt = new DEROctetString(encedData);
    	EncryptedContentInfo encedCntInfo = new EncryptedContentInfo(GetTypeOid(1), algoEnc, cnt);
    	return encedCntInfo;
    }    
    /**
     * Builds a version 0 RecipientInfo: key-encryption algorithm, issuer and serial of the
     * certificate, and the wrapped key as an OCTET STRING.
     */
    private RecipientInfo GetRecInfo(X509Cert cert, Mechanism mech, byte[] encedKey) throws PKIException{
    	AlgorithmIdentifier algo = new AlgorithmIdentifier(GetEncOid(mech));
    	IssuerAndSerialNumber issuerSN = GetIssuerSN(cert);
    	DERInteger ver = new DERInteger(0);
    	DEROctetString key = new DEROctetString(encedKey);
    	RecipientInfo info = new RecipientInfo(ver, issuerSN, algo, key);
    	return info;
    }
    /**
     * Same, with identity from the `p7CertInfo`, using its certificate when it has one.
     */
    private RecipientInfo GetRecInfo(p7CertInfo certInfo, Mechanism mech, byte[] encedKey) throws PKIException{
    	AlgorithmIdentifier algo = new AlgorithmIdentifier(GetEncOid(mech));
    	IssuerAndSerialNumber issuerSN;
    	if(null != certInfo.getCert()){
    		issuerSN = GetIssuerSN(certInfo.getCert());
    	}else{
    		issuerSN = GetIssuerSN(certInfo);
    	}
    	DERInteger ver = new DERInteger(0);
    	DEROctetString key = new DEROctetString(encedKey);
    	RecipientInfo info = new RecipientInfo(ver, issuerSN, algo, key);
    	return info;
    }
    
    
    
    /**
     * Decodes a ContentInfo into a new `p7cnt` and returns its type constant. Each branch stores
     * only the fields that type carries.
     */
    private int ParserCnt(ContentInfo info) throws PKIException{
    	DEROctetString oct = null;
    	p7cnt = new P7Param();
    	p7signInfo[] infos = null;
    	p7recInfo[] recInfos = null;
    	p7encInfo encInfo = null;
    	int nType = GetType(info);
    	switch(nType){
    	case PKCS7_CONTENT_TYPE_DATA:
    		// The Data content has to be an OCTET STRING; anything else raises ClassCastException,
    		// which `load` rewraps as 8211.
    		oct = (DEROctetString)info.getContent();
    		if (null == oct){
    			throw new PKIException("8212", "解析P7失败");
    		}
    		data = oct.getOctets();
    		p7cnt.SetSource(data);
    		break;
    	case PKCS7_CONTENT_TYPE_SIGNEDDATA:
    		SignedData signData = SignedData.getInstance(info.getContent());
    		// A detached signature has no content, and then no source is stored.
    		if(null != signData.getContentInfo().getContent()){
    			DERObjectIdentifier cntType = signData.getContentInfo().getContentType();
    			// Timestamp tokens keep the decoded TSTInfo. Any other content type is read as an
    			// OCTET STRING and stored as the source.
    			if(cntType.equals(PKCSObjectIdentifiers.id_ct_TSTInfo)){
    				p7cnt.setTstInfo(TSTInfo.getInstance(signData.getContentInfo().getContent()));
    			}else{
    				p7cnt.SetSource(((ASN1OctetString)signData.getContentInfo().getContent()).getOctets());
    			}
    		}
    		
			// `GetCerts` returns null when the optional certificates field is absent.
			p7cnt.SetSignCerts(GetCerts(signData.getCertificates()));
    		
    		// The CRL array is built once for the check and once more for the store.
    		if(null != GetCrls(signData.getCRLs())){
    			p7cnt.SetCrls(GetCrls(signData.getCRLs())); 
    		}

    		infos = parserSignInfos(signData.getSignerInfos());
    		p7cnt.SetSignInfos(infos);  
    		break;
    	case PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA:
    		SignedAndEnvelopedData senvData = SignedAndEnvelopedData.getInstance(info.getContent());
			p7cnt.SetSignCerts(GetCerts(senvData.getCertificates()));
    		if(null != GetCrls(senvData.getCrls())){
    			p7cnt.SetCrls(GetCrls(senvData.getCrls()));
    		}
    		// Signer infos go through the same parser as for SignedData.
    		infos = parserSignInfos(senvData.getSignerInfos());
    		p7cnt.SetSignInfos(infos);
    		//解析enveloped
    		encInfo = parserEncedInfo(senvData.getEncryptedContentInfo());
    		p7cnt.SetEncedData(encInfo.getEncData());
    		p7cnt.SetEncMech(encInfo.getEncMech());
    		// Each RecipientInfo becomes a `p7recInfo` with the wrapped key, key mechanism, issuer
    		// string and hex serial.
    		recInfos = parserRecInfos(senvData.getRecipientInfos());
    		p7cnt.SetRecInfos(recInfos);
    		break;
    	case PKCS7_CONTENT_TYPE_ENVELOPEDDATA:
    		EnvelopedData envData = EnvelopedData.getInstance(info.getContent());
    		encInfo = parserEncedInfo(envData.getEncryptedContentInfo());
    		p7cnt.SetEncedData(encInfo.getEncData());
    		p7cnt.SetEncMech(encInfo.getEncMech());
    		recInfos = parserRecInfos(envData.getRecipientInfos());
    		p7cnt.SetRecInfos(recInfos);
    		break;
    	case PKCS7_CONTENT_TYPE_ENCRYPTEDDATA:
    		// EncryptedData carries no recipients; only ciphertext and mechanism are stored.
    		EncryptedData encData = EncryptedData.getInstance(info.getContent());
    		encInfo = parserEncedInfo(encData.getEncryptedContentInfo());
    		p7cnt.SetEncedData(encInfo.getEncData());
    		p7cnt.SetEncMech(encInfo.getEncMech());
    		break;
    	case PKCS7_CONTENT_TYPE_DIGESTEDDATA:
    		DigestedData digData = DigestedData.getInstance(info.getContent());
    		// The stored digest is kept alongside the content but is not compared with it here.
    		p7cnt.SetSource(((ASN1OctetString)digData.getContentInfo().getContent()).getOctets());
    		p7digInfo dinfo = new p7digInfo(digData.getDigest().getOctets(), GetDigMech(digData.getDigestAlgorithm()));
    		p7cnt.SetDigInfo(dinfo);
    		break;
    	default:
			// The default branch covers type 0, the value `GetType` gives for an unrecognised
			// content-type OID.
			throw new PKIException("8211", "\u8f7d\u5165P7\u5bf9\u8c61\u9519\u8bef\u951f\u65a4\u62f7\u6548\u951f\u65a4\u62f7p7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
    	}
    	
    	return nType;
    }
    
    /**
     * Turns the certificates SET into `X509Cert` objects in SET order. The cast means the SET has
     * to be a DER set; a null SET gives null.
     */
    private X509Cert[] GetCerts(ASN1Set derSet) throws PKIException{
    	if(null == derSet)
    		return null;
    	DERSet set = (DERSet)derSet;
		X509Cert[] certs = new X509Cert[set.size()];
		for(int i = 0; i < set.size(); i ++){
			certs[i] = new X509Cert(X509CertificateStructure.getInstance(set.getObjectAt(i)));
		}
		return certs;
    }
    /**
     * Same for CRLs; absent CRLs give null.
     */
    private X509CRL[] GetCrls(ASN1Set derSet){
    	if(null == derSet)
    		return null;
    	DERSet set = (DERSet)derSet;
		X509CRL[] crls = new X509CRL[set.size()];
		for(int i = 0; i < set.size(); i ++){
			crls[i] = new X509CRL(CertificateList.getInstance(set.getObjectAt(i)));
		}
		return crls;
    }
    /**
     * Rebuilds a mechanism name from the SignerInfo's digest and signature OIDs; for example,
     * `sha256` with `rsaEncryption` gives `SHA256withRSAEncryption`. Pairs outside the RSA and SM2
     * lists throw 8212.
     */
    private String GetSignMech(AlgorithmIdentifier dig, AlgorithmIdentifier enc) throws PKIException{
    	if(null == dig || null == enc)
    		return null;
    	String strDig = dig.getObjectId().getId();
    	String strEnc = enc.getObjectId().getId();
    	if(strEnc.equals(PKCSObjectIdentifiers.rsaEncryption.getId())){
        	if(strDig.equals(PKCSObjectIdentifiers.sha1.getId())){
    			return "SHA1withRSAEncryption";
        	}else if(strDig.equals(PKCSObjectIdentifiers.sha224.getId())){
    			return "SHA224withRSAEncryption";
        	}else if(strDig.equals(PKCSObjectIdentifiers.sha256.getId())){
    			return "SHA256withRSAEncryption";
        	}else if(strDig.equals(PKCSObjectIdentifiers.sha384.getId())){
    			return "SHA384withRSAEncryption";
        	}else if(strDig.equals(PKCSObjectIdentifiers.sha512.getId())){
    			return "SHA512withRSAEncryption";
        	}else if(strDig.equals(PKCSObjectIdentifiers.md2.getId())){
    			return "MD2withRSAEncryption";
        	}else if(strDig.equals(PKCSObjectIdentifiers.md5.getId())){
    			return "MD5withRSAEncryption";
    		}
        	throw new PKIException("8212", "本操作不支持此种机制类型");        		
    	}else if(strEnc.equals(PKCSObjectIdentifiers.SM2_SIGN.getId())){
        	if(strDig.equals(PKCSObjectIdentifiers.SM3.getId())){
	    		return "SM3withSM2Encryption";
	    	}else{
	        	throw new PKIException("8212", "本操作不支持此种机制类型");
    		}
    	}else{
    		throw new PKIException("8212", "本操作不支持此种机制类型");    		
    	}  	
    }
    /**
     * Digest OID to name, used only for DigestedData.
     */
    private String GetDigMech(AlgorithmIdentifier dig) throws PKIException{
    	if(null == dig)
    		return null;
    	String strDig = dig.getObjectId().getId();
    	if(strDig.equals(PKCSObjectIdentifiers.sha1.getId())){
			return "SHA1";
    	}else if(strDig.equals(PKCSObjectIdentifiers.sha224.getId())){
			return "SHA224";
    	}else if(strDig.equals(PKCSObjectIdentifiers.sha256.getId())){
			return "SHA256";
    	}else if(strDig.equals(PKCSObjectIdentifiers.sha384.getId())){
			return "SHA384";
    	}else if(strDig.equals(PKCSObjectIdentifiers.sha512.getId())){
			return "SHA512";
    	}else if(strDig.equals(PKCSObjectIdentifiers.SM3.getId())){
			return "SM3";
    	}else if(strDig.equals(PKCSObjectIdentifiers.md2.getId())){
			return "MD2";
    	}else if(strDig.equals(PKCSObjectIdentifiers.md5.getId())){
			return "MD5";
		}
    	throw new PKIException("8212", "本操作不支持此种机制类型");

    }
    /**
     * Turns each SignerInfo into a `p7signInfo` holding signature bytes, mechanism name, issuer
     * string, serial in lowercase hex, and the authenticated and unauthenticated attributes as
     * arrays.
     */
    private p7signInfo[] parserSignInfos(ASN1Set derSet) throws PKIException{
    	DERSet set = (DERSet)derSet;
		p7signInfo[] infos = new p7signInfo[set.size()];
		SignerInfo info;
		for(int i = 0; i < set.size(); i ++){
			info = SignerInfo.getInstance(set.getObjectAt(i));
			if (null == info){
				throw new PKIException("8212", "解析P7失败");
			}
			infos[i] = new p7signInfo();
			infos[i].setSignature(info.getEncryptedDigest().getOctets());
			AlgorithmIdentifier dig = info.getDigestAlgorithm();
			AlgorithmIdentifier enc = info.getDigestEncryptionAlgorithm();
			IssuerAndSerialNumber iSN = info.getIssuerAndSerialNumber();
			// A signer without a mechanism mapping or issuer and serial makes the whole parse fail
			// with 8212.
			if (null == this.GetSignMech(dig, enc) || null==iSN.getName() || null == iSN.getCertificateSerialNumber()){
				throw new PKIException("8212", "解析P7失败");
			}
			infos[i].setSignMech(this.GetSignMech(dig, enc));
			infos[i].setIssuer(iSN.getName().toString());
			// `toString(16)` gives lowercase hex without leading zeros; every serial lookup in
			// this document compares against this exact form.
			infos[i].setSn(iSN.getCertificateSerialNumber().getValue().toString(16));
			infos[i].setAuths(get_Set2DERObject(info.getAuthenticatedAttributes()));
			infos[i].setUnauths(get_Set2DERObject(info.getUnauthenticatedAttributes()));
		}
    	return infos;
    }
    /**
     * Copies SET elements into an array, casting each to DERObject; a null SET gives null.
     */
    private DERObject[] get_Set2DERObject(ASN1Set setData) throws PKIException{
    	if(null == setData)
    		return null;
    	int lens = setData.size();
    	DERObject[] data = new DERObject[lens];
    	for(int i = 0 ; i < lens; i++){
    		data[i] = (DERObject)setData.getObjectAt(i);
    	}
    	return data;
    }
    /**
     * Turns an algorithm identifier back into a mechanism. When parameters are present and are not
     * NULL, they have to be an OCTET STRING holding the IV.
     */
    private Mechanism GetEncMech(AlgorithmIdentifier enc) throws PKIException{
    	if(null == enc)
    		return null;
    	String strEnc = enc.getObjectId().getId();
    	byte[] iv = null;
    	CBCParam param = new  CBCParam();
    	DERNull dernull = new DERNull();
    	if(null != enc.getParameters() && !dernull.equals(enc.getParameters())){
    		DEROctetString obj = (DEROctetString)enc.getParameters();
    		iv = obj.getOctets();
    		param.setIv(iv);
    	}
    	Mechanism mech = null;
    	// Only the DES and DESede CBC OIDs receive the CBCParam. `SF33_CBC` is built without one,
    	// so its IV can only come from the caller's `iv` argument.
    	if(strEnc.equals(PKCSObjectIdentifiers.des3Encryption.getId())){
    		return mech = new Mechanism("DESede/ECB/PKCS7Padding");
		}
    	if(strEnc.equals(PKCSObjectIdentifiers.des3CBCEncryption.getId())){
    		return mech = new Mechanism("DESede/CBC/PKCS7Padding", param);
		}
    	if(strEnc.equals(PKCSObjectIdentifiers.desEncryption.getId())){
    		return mech = new Mechanism("DES/ECB/PKCS7Padding");
		}
	    if(strEnc.equals(PKCSObjectIdentifiers.desCBCEncryption.getId())){
	        return mech = new Mechanism("DES/CBC/PKCS7Padding", param);
	    }
	    if(strEnc.equals(PKCSObjectIdentifiers.scb2Encryption.getId())){
		    return mech = new Mechanism("SCB2_ECB");
	    }
	    if(strEnc.equals(PKCSObjectIdentifiers.SM2_ENC.getId())){
    		return mech = new Mechanism("SM2_RAW");
		}
		if(strEnc.equals(PKCSObjectIdentifiers.rsaEncryption.getId())){
			return mech = new Mechanism("RSA/ECB/PKCS1PADDING");
		}		
		if(strEnc.equals(PKCSObjectIdentifiers.gm_SM4_ECB.getId())){
		    return mech = new Mechanism("SM4_ECB");
		}
		
		if(strEnc.equals(PKCSObjectIdentifiers.gm_SSF33_ECB.getId())){
		    return mech = new Mechanism("SF33_ECB");
		}
		if(strEnc.equals(PKCSObjectIdentifiers.gm_SSF33_CBC.getId())){
		    return mech = new Mechanism("SF33_CBC");
		}
		// Unknown OIDs throw 8212.
		throw new PKIException("8212", "本操作不支持此种机制类型");
    }
    
    private p7encInfo parserEncedInfo(EncryptedContentInfo info) throws PKIException{
    	p7encInfo encInfo;
    	ArrayList<p7recInfo> infos = new ArrayList<p7recInfo>();
		
		encInfo = new p7encInfo();
		// The encryptedContent field has to be present; when it is missing,
		// `getEncryptedContent()` is null and dereferencing it throws.
		encInfo.setEncData(info.getEncryptedContent().getOctets());
		encInfo.setEncMech(GetEncMech(info.getContentEncryptionAlgorithm()));

    	return encInfo;    	
    }
    
    /**
     * Parses each RecipientInfo of a DER SET. Issuer and serial are required, and the serial is
     * stored as lowercase hex for matching with `getRec`.
     */
    private p7recInfo[] parserRecInfos(ASN1Set derSet) throws PKIException{
    	DERSet set = (DERSet)derSet;
		p7recInfo[] recs = new p7recInfo[set.size()];
		RecipientInfo info;
		for(int i = 0; i < set.size(); i ++){
			info = RecipientInfo.getInstance(set.getObjectAt(i));
			if (null == info){
				throw new PKIException("8212", "解析P7失败");
			}
			recs[i] = new p7recInfo();
			recs[i].setKey(info.getEncryptedKey().getOctets());
			recs[i].setEncMech(GetEncMech(info.getKeyEncryptionAlgorithm()));
			IssuerAndSerialNumber iSN = info.getIssuerAndSerialNumber();
			if (null==iSN.getName() || null == iSN.getCertificateSerialNumber()){
				throw new PKIException("8212", "解析P7失败");
			}
			recs[i].setIssuer(iSN.getName().toString());
			recs[i].setSn(iSN.getCertificateSerialNumber().getValue().toString(16));
		}
    	return recs;
    }
    
    /**
     * Finds the first RecipientInfo whose issuer string and hex serial equal those of the
     * recipient certificate; null when none does.
     */
    private p7recInfo getRec(p7recCertKey recs, p7recInfo[] infos) throws PKIException{
    	String recIss = recs.getCert().getIssuer();
    	String recSn = recs.getCert().getSerialNumber().toString(16);
    	for(int i = 0; i < infos.length; i++){
			String issuer = infos[i].getIssuer();
			String sn = infos[i].getSn();
			if(recIss.equals(issuer) && recSn.equals(sn)){
				return infos[i];
			}
    	}
    	return null;
    }
//以下用于读取InputSteam的辅助函数   
    
    
    class Asn1Hder{
    	private byte tag;
    	private int  hderLen;
    	private byte[] lenData;
		public byte getTag() {
			return tag;
		}
		public void setTag(byte tag) {
			this.tag = tag;
		}
		public int getHderLen() {
			return hderLen;
		}
		public void setHderLen(int hderLen) {
			this.hderLen = hderLen;
		}
		public byte[] getLenData() {
			return lenData;
		}
		public void setLenData(byte[] lenData) {
			this.lenData = lenData;
		}
    	
    }
       
    /**
     * Encodes a DER definite length. Up to 127 it is one byte; for example, 100 gives 0x64. Above
     * that, the first byte is 0x80 plus the number of length bytes, followed by the length
     * big-endian: 300 gives 82 01 2C and 128 gives 81 80.
     */
    private byte[] getAsn1LenData(int len) throws PKIException{
    	byte[] rv = null;
		if ( len > 127 ) {
			int size = 1;
			int pos = 1;
			int val = len;
            // Counts the bytes needed; for 300, one shift leaves 1 and the next leaves 0, so
            // `size` is 2.
            while ((val >>>= 8) != 0)
               size++;
            rv = new byte[size + 1];
            rv[0] = (byte) (size | 0x80);
            for (int i = (size - 1) * 8; i >= 0; i -= 8) {
               rv[pos++] = (byte) (len >> i);
            }
		}else{
			rv = new byte[1];
			rv[0] = (byte)len;
		}
		return rv;
    }

    /**
     * Reads a length field. Because the byte is signed, any long-form first byte (high bit set)
     * comes out negative, which the `len < 0` test catches. Example: 82 01 2C gives `size` 2, then
     * (1 << 8) + 44 = 300.
     */
    private int readAsn1Len(InputStream ins) throws PKIException{
    	byte[] tag = new byte[1];
        try {
			int readLen = ins.read(tag);
			if (1 != readLen){
				throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}
			int len = (int)tag[0];
			if(len >= 0x80 || len < 0){
				// The indefinite form 0x80 gives `size` 0 and a length of 0, which `readAsn1Hder`
				// rejects.
				int size = tag[0] & 0x7f;
				byte[] data = new byte[size];
				int lens = 0;
				for(int i = 0; i < size; i ++){
					int tmp = ins.read();
					lens = (lens << 8) + tmp;
				}
				return lens;
			}
			return len;
			
		} catch (Exception e) {
			throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
		}
    	
    }

    
    
    /**
     * Consumes only a tag and its length, leaving the stream at the first content byte, and
     * returns that length. The tag byte is compared after casting, so 0xa0 matches the signed
     * value read from the stream. A zero length is rejected. Every failure, including a tag
     * mismatch, becomes the generic 8211 read error from the catch.
     */
    private int readAsn1Hder(InputStream ins, boolean isVerifyType, int asn1Type) throws PKIException{
    	byte[] type = new byte[1];
    	int readLen = 0, len = 0;
    	try {
			readLen = ins.read(type);
			if (1 != readLen || (isVerifyType && (byte)asn1Type != type[0])){
				throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}
			len = readAsn1Len(ins);
			if(len < 1){
				throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}
    	} catch (Exception e) {
			throw new PKIException("8211", "载入P7对象错误"+" read p7 InputStream exception");
    	}
    	
    	return len;
    	
    }

    /**
     * Like the overload above but accepts any tag and returns it with the length and the
     * re-encoded length bytes, so `readObj(InputStream)` can rebuild the whole TLV.
     */
    private Asn1Hder readAsn1Hder(InputStream ins) throws PKIException{
    	byte[] type = new byte[1];
    	int readLen = 0, len = 0;
    	try {
			readLen = ins.read(type);
			if (1 != readLen){
				throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}
			len = readAsn1Len(ins);
			if(len < 1){
				throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}
    	} catch (Exception e) {
			throw new PKIException("8211", "载入P7对象错误"+" read p7 InputStream exception");
    	}
    	Asn1Hder hder = new Asn1Hder();
    	hder.setTag(type[0]);
    	hder.setHderLen(len);
    	hder.setLenData(getAsn1LenData(len));
    	
    	return hder;    	
    }
    
    
    
    
    /**
     * Reads one complete TLV with the expected tag, rebuilds its header with `getAsn1HeadData`,
     * and decodes header plus content into a DERObject. Lengths over 3 MiB give null without
     * consuming the content. The content is read with a single `read` call.
     */
    private DERObject readObj(InputStream ins, boolean isVerifyType, int asn1Type) throws PKIException{
    	byte[] tag = new byte[1];
    	try {
    		int readLen = readAsn1Hder(ins, isVerifyType, asn1Type);
    		if (readLen > 3*1024*1024)
    			return null;
			byte[] hder = getAsn1HeadData(asn1Type, readLen);
			byte[] data = new byte[readLen];
			readLen = ins.read(data);
			byte[] derdata = new byte[hder.length + readLen];
			System.arraycopy(hder,0,derdata,0,hder.length);
			System.arraycopy(data,0,derdata,hder.length, data.length); 
			return Parser.writeBytes2DERObj(derdata);
    		
    	} catch (Exception e) {
			throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
    	}   	
    }
    
    
    
    
    
    
    
    /**
     * Same as above for an object of any tag. The signed-data parsers use it to read the trailing
     * certificates, CRLs and signer infos, whose tags vary.
     */
    private DERObject readObj(InputStream ins) throws PKIException{
    	try {    	
    		Asn1Hder hder = readAsn1Hder(ins);
    		if (hder.getHderLen() > 3*1024*1024)
    			return null;
    		
			byte[] data = new byte[hder.getHderLen()];
			int readLen = ins.read(data);
			byte[] derdata = new byte[1 + hder.getHderLen() + readLen];
			derdata[0] = hder.getTag();
			System.arraycopy(hder.getLenData(), 0, derdata, 1, hder.getLenData().length); 
			System.arraycopy(data,0,derdata,hder.getLenData().length + 1, data.length); 
			return Parser.writeBytes2DERObj(derdata);
    		
    	} catch (Exception e) {
			throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
    	}   	
    }
    
    
    
  
 
    /**
     * Tag byte followed by the DER length; for example, tag 0x30 with length 300 gives 30 82 01
     * 2C.
     */
    private byte[] getAsn1HeadData(int tag, int len) throws PKIException{
    	byte[] hd = null;
    	byte[] lens = getAsn1LenData(len);
    	hd = new byte[1 + lens.length];
    	hd[0] = (byte)tag;
		System.arraycopy(lens, 0, hd, 1, lens.length); 
    	
    	return hd;
    }
    
    
            
    /**
     * Continues a streaming EnvelopedData parse after the version. It reads the recipientInfos
     * SET, skips the EncryptedContentInfo SEQUENCE header and OID, reads the algorithm, then
     * copies the ciphertext after the 0x80 header to `enc` and returns its length.
     */
    private int parse_Env_os(InputStream ins,OutputStream src,OutputStream enc)
    throws PKIException{
		DERSet infos = (DERSet)readObj(ins, true, 0x31);
		if (null == infos){
			throw new PKIException("8211", "载入P7对象错误");
		}
		p7recInfo[] recInfos = parserRecInfos(infos);
		p7cnt.SetRecInfos(recInfos);
		int tmplen = readAsn1Hder(ins, true, 0x30);
		readObj(ins, true, 0x06);
		AlgorithmIdentifier algo;
		DERObject o = readObj(ins, true, 0x30);
		algo = AlgorithmIdentifier.getInstance(o);
		p7cnt.SetEncMech(GetEncMech(algo));
		tmplen = readAsn1Hder(ins, true, 0x80);
		int i = 0;
		int len = 0;
			byte[] buffer = new byte[1024];
			try {
				while ((i = ins.read(buffer)) > 0)
				{
					// A partial read is written with its byte count, so only bytes actually read
					// reach `enc`.
					if(i < 1024)
						enc.write(buffer,0,i);
					else
						enc.write(buffer);
					len += i;
				}
				// Everything up to the end of `ins` is counted as ciphertext, so the stream must
				// end exactly where encryptedContent ends. A mismatch fails, and the surrounding
				// catch reports it as a read error.
				if(tmplen != len){
					throw new PKIException("8211", "载入P7对象错误 EncryptedContent len not equal");
				}
				return len;
			} catch (Exception e) {
				throw new PKIException("8211", "载入P7对象错误 read InputStream Exception");
			}
    }
    
    /**
     * Continues a streaming SignedData parse after the version. It reads digestAlgorithms, then
     * the encapsulated ContentInfo, copies any embedded content to `src`, and finally reads
     * certificates, CRLs and signer infos into `p7cnt`.
     */
    private int parse_Sign_os(InputStream ins,OutputStream src,OutputStream enc)
    throws PKIException{
		DERSet digAlgos = (DERSet)readObj(ins, true, 0x31);
		if (null == digAlgos){
			throw new PKIException("8211", "载入P7对象错误");
		}
		// The encapsulated ContentInfo header is read with any tag, so its length can show whether
		// content follows the OID.
		Asn1Hder hder = readAsn1Hder(ins);
		DERObjectIdentifier typeOid = (DERObjectIdentifier) readObj(ins, true, 0x06);		
		byte[] oidData = Parser.writeDERObj2Bytes(typeOid);
		int oidlen = oidData.length;
		int srcLen = 0;
    	
		// If the ContentInfo holds more than its OID, the content is present as [0] EXPLICIT OCTET
		// STRING; for a detached signature the lengths are equal and nothing is copied.
		if(hder.getHderLen() > oidlen){
			int len = readAsn1Hder(ins, true, 0xa0);
			if(len < 3){
				throw new PKIException("8211", "载入P7对象错误"+ "src len error");
			}
			// The OCTET STRING length counts down in chunks of at most 1024 bytes until the whole
			// content has been passed to `src`.
			srcLen = readAsn1Hder(ins, true, 0x04);
			try{
				do{
					byte[] buf = null;
					if(srcLen > 1024){
						buf = new byte[1024];
					}else{
						buf = new byte[srcLen];
					}
					ins.read(buf);
					src.write(buf);
					srcLen = srcLen - buf.length;
				}while(srcLen > 0);										
			}catch (Exception ex) {
				throw new PKIException("8211", "载入P7对象错误" + "read src");
			}
		}
		DERObject o;
		try {
			// The remaining objects are told apart by type: [0] holds certificates, [1] holds
			// CRLs, and any untagged object is taken as the signerInfos SET. Any other tag number
			// fails.
			while (ins.available() > 0){
				o = readObj(ins);
				if (o instanceof DERTaggedObject){
					DERTaggedObject tagged = (DERTaggedObject)o;
			        switch (tagged.getTagNo())
			        {
			        case 0:
			        	p7cnt.SetSignCerts(GetCerts(ASN1Set.getInstance(tagged, false)));
			            break;
			        case 1:
			        	p7cnt.SetCrls(GetCrls(ASN1Set.getInstance(tagged, false)));
			            break;
			        default:
			            throw new PKIException("8211", "unknown tag value " + tagged.getTagNo());
			        }
			    }else{
				p7cnt.SetSignInfos(parserSignInfos((ASN1Set)o));
			}
			}
		} catch (Exception e) {
			throw new PKIException("8211", "read inputstream" );
		}
    	
    	// Always 0 when it returns; failures surface as exceptions, which the caller's `0 !=` test
    	// never sees as a nonzero value.
    	return 0;
    }
    /**
     * Predicts padded ciphertext length: the listed 16-byte block mechanisms round up to the next
     * multiple of 16, and everything else to a multiple of 8. When the length is already a
     * multiple, a whole block is added; for example, 32 becomes 48 with SM4_ECB and 30 becomes 32
     * with a DES mechanism. A length of 0 gives 0.
     */
    private long getPaddingLength(Mechanism mech, long len) throws PKIException{
    	if(len == 0){
    		return 0;
    	}
    	String mType = mech.getMechanismType();
    	long pad = 0;
    	if(mType.equals("SF33_ECB") || mType.equals("SF33_CBC") || mType.equals("SCB2_ECB") || mType.equals("SCB2_CBC") 
    			|| mType.equals("AES/ECB/PKCS7Padding")  || mType.equals("AES/CBC/PKCS7Padding") || mType.equals("SM4_ECB") || mType.equals("SM4_CBC")){
    		if(0 == (len % 16)){
    			pad = 16;
    		}else{
    			pad = 16 - (len % 16);
    		}
    	}else{
    		if(0 == (len % 8)){
    			pad = 8;
    		}else{
    			pad = 8 - (len % 8);
    		}
    	}
    	return len + pad;
    }
    
    
    /**
     * A growable byte array used to carry partial blocks between segmented encrypt and decrypt
     * calls. Every append copies the whole content into a new array.
     */
    private class Buffer{
    	private byte[] buf;
    	public int size(){
    		if(buf == null){
    			return 0;
    		}else{
    			return buf.length;
    		}
    	}
    	/**
    	 * Null or empty input is ignored, and the new size is returned either way.
    	 */
    	public int put(byte[] data){
    		if(data == null || data.length == 0){
    			
    		}else{
    			if(buf == null){
    				buf = new byte[data.length];
        			System.arraycopy(data, 0, buf, 0, data.length);
    			}else{
    				byte[] tmp = new byte[buf.length + data.length];
    				System.arraycopy(buf, 0, tmp, 0, buf.length);
    				System.arraycopy(data, 0, tmp, buf.length, data.length);
        			buf = tmp;
    			}
    		}
    		
    		return size();
    	}
    	/**
    	 * Appends `len` bytes starting at `pos`; `loadEnvheader` uses it for partial reads.
    	 */
    	public int put(byte[] data, int pos,int len){
    		byte[] tmp = new byte[len];
			System.arraycopy(data, pos, tmp, 0, len);
			return put(tmp);
    	}
    	public byte[] getBlock(){
    		
    		// 取整16字节块,并保留最后一个块供final处理
    		int size = ((size() >> 4) << 4);
    		// Holds back one 16-byte block only when more than one whole block is present.
    		if(size > 16){
    			size -= 16; 
    		}
    		return get(size);
    		
    	}
    	/**
    	 * Takes the first `len` bytes and keeps the rest. A request of at least the current size
    	 * hands over the whole array and empties the buffer, and a request of 0 gives null.
    	 */
    	public byte[] get(int len){
    		if(buf == null || len == 0){
    			return null;
    		}else{
    			if(buf.length <= len){
    				byte[] tmp = buf;
    				buf = null;
    				return tmp;
    			}else{
    				byte[] tmp = new byte[len];
    				byte[] left = new byte[buf.length - len];
    				System.arraycopy(buf, 0, tmp, 0, len);
    				System.arraycopy(buf, len, left, 0, left.length);
    				buf = left;
    				return tmp;    				
    			}
    			
    		}

    	}
    	/**
    	 * Hands over everything and empties the buffer; an empty buffer gives an empty array, not
    	 * null, so `decryptFinal` always gets an array.
    	 */
    	public byte[] getAll(){
    		if(buf == null){
    			return new byte[0];
    		}else{
				byte[] tmp = buf;
				buf = null;
				return tmp; 			
    		}

    	}
    	/**
    	 * Reads over the current bytes without removing them, so callers clear the buffer
    	 * themselves.
    	 */
    	public ByteArrayInputStream getStream(){
    		return new ByteArrayInputStream(buf);
    	}
    	public void clear(){
    		buf = null;
    	}
    }
    
    /**
     * Segmented envelope state. On the encrypt side only `handle` and `buffer` are used. On the
     * decrypt side, `status` turns true once the header has been parsed, and `rec` and `iv` are
     * kept until then.
     */
    private class EnvContext{
    	private JHandle handle;
    	private Buffer buffer;
    	private p7recCertKey[] rec;
    	private Object iv;
    	private boolean status = false;
    }
    
    /**
     * 初始化分段生成不带原文的签名结构
     * @param params    P7参数<br>
     * @throws PKIException
     */
    public void genP7_SignDetachInit(P7Param[] params) throws PKIException {
        // Starts a detached segmented signature: one handle per parameter, in the same order as
        // `params`, which `genP7_SignDetachFinal` pairs back up by index. The session has to be
        // set; this method has no null check.
        this.signContext = new SignContext();
        signContext.handle = new JHandle[params.length];
        for (int i = 0; i < params.length; i++) {
            signContext.handle[i] = session.SignInit(params[i].GetSignMech(), params[i].GetPrvKey());
        }
        signContext.params = params;
    }

    /**
     * 分段传入原文，与genP7_SignDetachInit及genP7_SignDetachFinal配合使用
     * @param sourceData 原文
     * @throws PKIException
     */
    public void genP7_SignDetachUpdate(byte[] sourceData) throws PKIException {
        // The same piece of content is fed to every signer's handle.
        for (int i = 0; i < signContext.handle.length; i++) {
            session.SignUpdate(signContext.handle[i], sourceData);
        }
    }

    /**
     * 生成签名结构，与genP7_SignDetachInit及genP7_SignDetachUpdate配合使用
     * 注意，此方法生成的是不带原文的签名结构
     * @return
     * @throws PKIException
     */
    public byte[] genP7_SignDetachFinal() throws PKIException {
        // Finishes each handle into its signature and builds a SignedData with no content,
        // certificates and CRLs collected as in `genP7_SignObj`. The DER is returned, and
        // `cntInfo` is set.
        if (null == session){
            throw new PKIException("8216","参数不完整");
        }
        try {
            ContentInfo dataCnt = null;
            DERInteger ver = null;
            byte[] cnt = null;
            dataCnt = GetCnt(GetTypeOid(1), cnt);
            ASN1EncodableVector vdigMech = new ASN1EncodableVector();
            ASN1EncodableVector vCert = new ASN1EncodableVector();
            ASN1EncodableVector vCrl = new ASN1EncodableVector();
            ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
            P7Param[] params = signContext.params;
            for (int i = 0; i < params.length; i++) {
                if (null == params[i].GetPrvKey() || null == params[i].GetSignMech()) {
                    throw new PKIException("8216","参数不完整"); 
                }
                DERObjectIdentifier digMech = Sign2DigOid(params[i].GetSignMech());
                AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
                vdigMech.add(algoDig);
                // `SignFinal` on `handle[i]` gives the signature of `params[i]`.
                byte[] sign = session.SignFinal(signContext.handle[i]);
                if (null == sign)
                    throw new PKIException("8213", "产生P7结构失败");
                vSignInfo.add(GetSignerInfo(params[i], sign));
                X509Cert[] x509certs = params[i].GetSignCerts();
                for (int j = 0; (null != x509certs) && j < x509certs.length; j++) {
                    vCert.add(x509certs[j].getCertStructure());
                }
                X509CRL[] x509crls = params[i].GetCrls();
                for (int k = 0; (null != x509crls) && k < x509crls.length; k++) {
                    vCrl.add(x509crls[k].getCertificateList());
                }
            }
            DERSet algos = new DERSet(vdigMech);
            DERSet infos = new DERSet(vSignInfo);
            DERSet certs = null;
            if (0 != vCert.size()) {
                certs = new DERSet(vCert);
            }
            DERSet crls = null;
            if (0 != vCrl.size()) {
                crls = new DERSet(vCrl);
            }
            ver = new DERInteger(1);
            SignedData signData = new SignedData(ver, algos, dataCnt, certs, crls, infos);
            this.cntInfo = GetCnt(GetTypeOid(2), signData);
        } catch (Exception ex) {
            throw new PKIException("8213", "产生P7结构失败", ex);
        }
        if (null == cntInfo) {
            return null;
        }
        return Parser.writeDERObj2Bytes(cntInfo.getDERObject());
    }

    /**
     * 初始化分段生成带原文的签名结构
     * @param params    P7参数<br>
     * @param srcLength 源文长度<br>
     * @return  签名结构中原文之前的头部数据
     * @throws PKIException
     */
    public byte[] genP7_SignAttachInit(P7Param[] params, int srcLength) throws PKIException {
        // Starts an attached segmented signature. It opens one handle per signer and returns a
        // header whose lengths already count the tail that `genP7_SignAttachFinal` will produce.
        // The caller writes the header, then exactly `srcLength` content bytes, then the tail.
        try {
            this.signContext = new SignContext();
            signContext.handle = new JHandle[params.length];
            for (int i = 0; i < params.length; i++) {
                signContext.handle[i] = session.SignInit(params[i].GetSignMech(), params[i].GetPrvKey());
            }
            signContext.params = params;
            // The header is sized with placeholder signatures, so the real signatures have to
            // encode to the same lengths.
            return getSignAttachOSHead(params, srcLength);
        } catch (Exception ex) {
            throw new PKIException("8213", "产生P7结构失败", ex);
        }

    }

    /**
     * 分段传入原文
     * <br>
     * 返回的原文未做修改
     * @param sourceData 原文
     * @return 原文
     * @throws PKIException
     */
    public byte[] genP7_SignAttachUpdate(byte[] sourceData) throws PKIException {
        // Returns the input unchanged so the caller can write it straight after the header.
        for (int i = 0; i < signContext.handle.length; i++) {
            session.SignUpdate(signContext.handle[i], sourceData);
        }
        return sourceData;
    }

    /**
     * 生成带原文签名结构的尾部数据
     * <br>
     *
     * @throws PKIException
     */
    public byte[] genP7_SignAttachFinal() throws PKIException {
        // Builds the tail (certificates, CRLs, signer infos) from the real signatures.
        // digestAlgorithms is not built here, because it is already in the header.
        try {
            ASN1EncodableVector vdigMech = new ASN1EncodableVector();
            ASN1EncodableVector vCert = new ASN1EncodableVector();
            ASN1EncodableVector vCrl = new ASN1EncodableVector();
            ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
            P7Param[] param = signContext.params;
            for (int i = 0; i < param.length; i++) {
                if (null == param[i].GetPrvKey() || null == param[i].GetSignMech()) {
                    throw new PKIException("8216","参数不完整");
                }
                DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
                AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
                vdigMech.add(algoDig);
                byte[] sign = session.SignFinal(signContext.handle[i]);
                if (null == sign) {
                    throw new PKIException("8213", "产生P7结构失败");
                }
                // SM2 signatures vary in length, so they go through the padding proxy to match the
                // length reserved in the header. Other mechanisms are assumed to produce exactly
                // the reserved size.
                if ("SM3withSM2Encryption".equals(param[i].GetSignMech().getMechanismType())) {
                    vSignInfo.add(GetSignerInfoWithSM2(param[i], sign));
                } else {
                    vSignInfo.add(GetSignerInfo(param[i], sign));
                }
                X509Cert[] x509certs = param[i].GetSignCerts();
                for (int j = 0; (null != x509certs) && j < x509certs.length; j++) {
                    vCert.add(x509certs[j].getCertStructure());
                }
                X509CRL[] x509crls = param[i].GetCrls();
                for (int k = 0; (null != x509crls) && k < x509crls.length; k++) {
                    vCrl.add(x509crls[k].getCertificateList());
                }
            }
            DERSet infos = new DERSet(vSignInfo);
            DERSet certs = null;
            if (0 != vCert.size()) {
                certs = new DERSet(vCert);
            }
            DERSet crls = null;
            if (0 != vCrl.size()) {
                crls = new DERSet(vCrl);
            }
            int taillen = 0;
            byte[] binfos = Parser.writeDERObj2Bytes(infos);
            taillen = binfos.length;
            DERTaggedObject crlsData;
            byte[] bcrl = null;
            if (null != crls) {
                crlsData = new DERTaggedObject(false, 0x01, crls);
                bcrl = Parser.writeDERObj2Bytes(crlsData);
                taillen += bcrl.length;
            }
            DERTaggedObject certsData;
            byte[] bcert = null;
            if (null != certs) {
                certsData = new DERTaggedObject(false, 0x00, certs);
                bcert = Parser.writeDERObj2Bytes(certsData);
                taillen += bcert.length;
            }

            // Same byte order as the tail in `genP7_SignAttach_os`: certificates, then CRLs, then
            // signer infos.
            byte[] tail = new byte[taillen];
            int lenpos = 0;
            if (null != bcert) {
                System.arraycopy(bcert, 0, tail, 0, bcert.length);
                lenpos += bcert.length;
            }
            if (null != bcrl) {
                System.arraycopy(bcrl, 0, tail, lenpos, bcrl.length);
                lenpos += bcrl.length;
            }
            System.arraycopy(binfos, 0, tail, lenpos, binfos.length);
            return tail;
        } catch (Exception ex) {
            throw new PKIException("8213", "产生P7结构失败", ex);
        }
    }

    /**
     * 生成带原文签名结构的头部数据，与 genP7_SignAttachInit 配套使用
     * <br>
     * 签名值按预留长度计算结构长度
     * @param param P7参数
     * @param len 原文长度
     * @return
     * @throws PKIException
     */
    private byte[] getSignAttachOSHead(P7Param[] param, int len) throws PKIException {
        // Builds the attached-signature header before any signature exists, using zero-filled
        // placeholder signatures of the expected size to measure the tail.
        if (null == session) {
            throw new PKIException("8216","参数不完整"); 
        }
        try {
            ASN1EncodableVector vdigMech = new ASN1EncodableVector();
            ASN1EncodableVector vCert = new ASN1EncodableVector();
            ASN1EncodableVector vCrl = new ASN1EncodableVector();
            ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
            for (int i = 0; i < param.length; i++) {
                if (null == param[i].GetPrvKey() || null == param[i].GetSignMech()) {
                    throw new PKIException("8216","参数不完整"); 
                }
                DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
                AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
                vdigMech.add(algoDig);
                if ("SM3withSM2Encryption".equals(param[i].GetSignMech().getMechanismType())) {
                    // SM2 reserves 72 bytes. Through the proxy that gives a 1-byte padding, and
                    // the signature and padding OCTET STRINGs together take 74 + 3 = 77 bytes.
                    byte[] sign = new byte[72];
                    vSignInfo.add(GetSignerInfoWithSM2(param[i], sign));
                } else {
                    // Non-SM2 signers must have a key that `Parser.convertPrivateKey` turns into
                    // an RSAPrivateKey. The placeholder is the modulus size in bytes; a 2048-bit
                    // modulus gives 256, the length of an RSA signature made with that key.
                    byte[] sign = new byte[((RSAPrivateKey) Parser.convertPrivateKey(param[i].GetPrvKey())).getModulus().bitLength() / 8];
                    vSignInfo.add(GetSignerInfo(param[i], sign));
                }

                X509Cert[] x509certs = param[i].GetSignCerts();
                for (int j = 0; (null != x509certs) && j < x509certs.length; j++) {
                    vCert.add(x509certs[j].getCertStructure());
                }
                X509CRL[] x509crls = param[i].GetCrls();
                for (int k = 0; (null != x509crls) && k < x509crls.length; k++) {
                    vCrl.add(x509crls[k].getCertificateList());
                }
            }
            DERSet algos = new DERSet(vdigMech);
            DERSet infos = new DERSet(vSignInfo);
            DERSet certs = null;
            if (0 != vCert.size()) {
                certs = new DERSet(vCert);
            }
            DERSet crls = null;
            if (0 != vCrl.size()) {
                crls = new DERSet(vCrl);
            }
            int taillen = 0;
            // Only the size of the encoded signer infos, certificates and CRLs is used; the bytes
            // themselves are not placed in the header.
            byte[] binfos = Parser.writeDERObj2Bytes(infos);
            taillen = binfos.length;
            DERTaggedObject crlsData;
            byte[] bcrl = null;
            if (null != crls) {
                crlsData = new DERTaggedObject(false, 0x01, crls);
                bcrl = Parser.writeDERObj2Bytes(crlsData);
                taillen += bcrl.length;
            }
            DERTaggedObject certsData;
            byte[] bcert = null;
            if (null != certs) {
                certsData = new DERTaggedObject(false, 0x00, certs);
                bcert = Parser.writeDERObj2Bytes(certsData);
                taillen += bcert.length;
            }
            byte[] version = new byte[3];
            version[0] = 0x02;
            version[1] = 0x01;
            version[2] = 0x01;
            byte[] algo = Parser.writeDERObj2Bytes(algos);
            byte[] sourceoid = Parser.writeDERObj2Bytes(GetTypeOid(1));
            // The content headers are built exactly as in `genP7_SignAttach_os`; see the worked
            // length example there.
            byte[] bitSrcHder = getAsn1HeadData(0x04, len);
            byte[] sourceHder = getAsn1HeadData(0xa0, len + bitSrcHder.length);
            byte[] tmp = new byte[sourceoid.length + sourceHder.length + bitSrcHder.length];
            System.arraycopy(sourceoid, 0, tmp, 0, sourceoid.length);
            System.arraycopy(sourceHder, 0, tmp, sourceoid.length, sourceHder.length);
            System.arraycopy(bitSrcHder, 0, tmp, sourceoid.length + sourceHder.length, bitSrcHder.length);
            byte[] sourceSeqHder = getAsn1HeadData(0x30, tmp.length + len);
            byte[] sourceSeq = new byte[sourceSeqHder.length + tmp.length];
            System.arraycopy(sourceSeqHder, 0, sourceSeq, 0, sourceSeqHder.length);
            System.arraycopy(tmp, 0, sourceSeq, sourceSeqHder.length, tmp.length);
            // From here every enclosing length adds `taillen`. If the final tail has a different
            // size, the header's declared lengths no longer match the data.
            byte[] sDataHeader = getAsn1HeadData(0x30, version.length + algo.length + sourceSeq.length + len + taillen);
            byte[] sData = new byte[sDataHeader.length + version.length + algo.length + sourceSeq.length];
            System.arraycopy(sDataHeader, 0, sData, 0, sDataHeader.length);
            System.arraycopy(version, 0, sData, sDataHeader.length, version.length);
            System.arraycopy(algo, 0, sData, sDataHeader.length + version.length, algo.length);
            System.arraycopy(sourceSeq, 0, sData, sDataHeader.length + version.length + algo.length, sourceSeq.length);
            byte[] cntxtHder = getAsn1HeadData(0xa0, sData.length + len + taillen);
            byte[] cntxt = new byte[cntxtHder.length + sData.length];
            System.arraycopy(cntxtHder, 0, cntxt, 0, cntxtHder.length);
            System.arraycopy(sData, 0, cntxt, cntxtHder.length, sData.length);
            byte[] p7oid = Parser.writeDERObj2Bytes(GetTypeOid(2));
            byte[] p7hder = getAsn1HeadData(0x30, p7oid.length + cntxt.length + len + taillen);
            byte[] header = new byte[p7hder.length + p7oid.length + cntxt.length];
            System.arraycopy(p7hder, 0, header, 0, p7hder.length);
            System.arraycopy(p7oid, 0, header, p7hder.length, p7oid.length);
            System.arraycopy(cntxt, 0, header, p7hder.length + p7oid.length, cntxt.length);
            return header;
        } catch (Exception ex) {
            throw new PKIException("8213", "产生P7结构失败", ex);
        }
    }

    /**
     * 验证数字签名，离线检验
     * <br>
     * 注意事项，数字签名中包含证书，使用签名中的证书
     * @param signData  用于验证的信封 
     * @throws PKIException
     */
    public void verifyP7SignDetachInit(byte[] signData) throws PKIException {
        // Uses the signature's own first certificate when no certificate is given.
        this.verifyP7SignDetachInit(signData, (X509Cert[]) null);
    }

    /**
     * 验证数字签名，离线检验(使用指定的证书)
     * <br>
     * 注意事项，数字签名中包含证书，如果传入指定证书，使用指定证书验证
     * @param signData 用于验证的信封
     * @param x509Cert 指定的验证证书
     * @throws PKIException
     */
    public void verifyP7SignDetachInit(byte[] signData, X509Cert x509Cert) throws PKIException {
        // Loads the detached SignedData, which replaces `p7cnt`, and opens one verify handle for
        // the first signer info whose serial matches the given or first embedded certificate. No
        // match throws 8216.
        this.verifySignContext = new VerifySignContext();
        verifySignContext.attach = false;
        this.load(signData);
        if (x509Cert != null) {
            verifySignContext.x509Certs = new X509Cert[1];
            verifySignContext.x509Certs[0] = x509Cert;
        } else {
            verifySignContext.x509Certs = p7cnt.GetSignCerts();
        }
        p7signInfo[] infos = p7cnt.GetSignInfos();
        verifySignContext.handle = new JHandle[1];
        boolean b = false;
        for (int i = 0; i < infos.length; i++) {
            String sn = infos[i].getSn();
            // Serials are compared in lowercase hex, the format `parserSignInfos` stores.
            if (sn.equals(verifySignContext.x509Certs[0].getSerialNumber().toString(16))) {
                Mechanism mechanism = new Mechanism(infos[i].getSignMech());
                verifySignContext.handle[0] = session.VerifyInit(mechanism, verifySignContext.x509Certs[0].getPublicKey());
                b = true;
                break;
            }
        }
        if (!b) {
            throw new PKIException("8216","参数不完整");
        }
    }

    /**
     * 验证数字签名，离线检验
     * <br>
     * 注意事项，数字签名中包含证书，如果传入指定证书，使用指定证书验证
     * @param signData 信封 
     * @param x509Cert  证书链
     * @throws PKIException
     */
    public void verifyP7SignDetachInit(byte[] signData, X509Cert[] x509Cert) throws PKIException {
        // Multi-signer form: one verify handle per signer info, at the same index as the info,
        // each opened with the certificate whose hex serial matches. A signer without a match
        // throws 8216.
        this.verifySignContext = new VerifySignContext();
        verifySignContext.attach = false;
        this.load(signData);
        // A null or empty array falls back to the certificates carried in the signature.
        if (x509Cert != null && x509Cert.length > 0) {
            verifySignContext.x509Certs = x509Cert;
        } else {
            verifySignContext.x509Certs = p7cnt.GetSignCerts();
        }
        p7signInfo[] infos = p7cnt.GetSignInfos();
        verifySignContext.handle = new JHandle[infos.length];
        for (int i = 0; i < infos.length; i++) {
            String sn = infos[i].getSn();
            boolean b = false;
            JHandle handle;
            for (int j = 0; j < verifySignContext.x509Certs.length; j++) {
                if (sn.equals(verifySignContext.x509Certs[j].getSerialNumber().toString(16))) {
                    Mechanism mechanism = new Mechanism(infos[i].getSignMech());
                    handle = session.VerifyInit(mechanism, verifySignContext.x509Certs[j].getPublicKey());
                    verifySignContext.handle[i] = handle;
                    b = true;
                    break;
                }
            }
            if (!b) {
                throw new PKIException("8216","参数不完整");
            }
        }
    }

    /**
     * 初始化带原文签名的分段验证
     * <br>
     * 未指定证书时，通过摘要比对验证
     * @throws PKIException
     */
    public void verifyP7SignAttachInit() throws PKIException {
        // Without a certificate, `verifyP7SignAttachInit(X509Cert)` switches to digest comparison.
        this.verifyP7SignAttachInit(null);
    }

    /**
     * 初始化带原文签名的分段验证(使用指定的证书)
     * <br>
     * 未指定证书时，通过摘要比对验证
     * @param x509Cert 指定的验证证书
     * @throws PKIException
     */
    public void verifyP7SignAttachInit(X509Cert x509Cert) throws PKIException {
        // Prepares attached verification. With a certificate, the content is later fed to a verify
        // handle. Without one, `digestType` makes the content be hashed, and the signature is
        // checked by comparing digests with the first certificate found in the tail.
        this.verifySignContext = new VerifySignContext();
        if (x509Cert != null) {
            verifySignContext.x509Certs = new X509Cert[1];
            verifySignContext.x509Certs[0] = x509Cert;
        } else {
            verifySignContext.digestType = true;
        }
        verifySignContext.buffer = new ByteArrayOutputStream();
        verifySignContext.attach = true;
    }

    /**
     * 验证签名
     * <br>
     * 注意事项：对于带原文的签名结构，返回的byte数组是本次解析出的原文
     * @param data      带原文时为签名结构的数据片段，不带原文时为原文
     * @throws PKIException
     * @throws IOException
     */
    public byte[] verifyP7SignUpdate(byte[] data) throws PKIException, IOException {
        // Attached input is a fragment of the P7 itself, and the content found in it is returned,
        // or null when none was in this fragment. Detached input is the content, which is returned
        // as given.
        if (verifySignContext.attach) {
            this.verifyP7SignUpdateAttach(data);
            return verifySignContext.getData();
        } else {
            this.verifyP7SignUpdateDetach(data);
            return data;
        }
    }

    /**
     * 验证签名离线调用的Update接口
     * @param data 原文
     * @throws PKIException
     * @throws IOException
     */
    private void verifyP7SignUpdateDetach(byte[] data) throws PKIException, IOException {

        // Each handle, one per signer, gets the same content bytes.
        for (int i = 0; i < verifySignContext.handle.length; i++) {
            session.VerifyUpdate(verifySignContext.handle[i], data);
        }
    }

    /**
     * 验证带原文签名的Update接口
     * @param data 带原文的签名结构数据片段
     * @throws PKIException
     * @throws IOException
     */
    private void verifyP7SignUpdateAttach(byte[] data) throws PKIException, IOException {
        // State machine over the P7 bytes: below 2 it collects bytes for the header, at 2 it
        // passes content through, and at 4 it collects the tail. The header is parsed only once
        // 1024 bytes are buffered. Anything left after it is fed back in at state 2.
        if (verifySignContext.status < 2) {
            verifySignContext.buffer.write(data);
            if (verifySignContext.buffer.size() >= 1024) {
                ByteArrayInputStream input = new ByteArrayInputStream(verifySignContext.buffer.toByteArray());
                this.readAsn1SignHder(input);
                verifySignContext.status = 2;
                int available = input.available();
                if (available > 0) {
                    byte[] temp = new byte[available];
                    input.read(temp);
                    // The header buffer is dropped before the rest is re-fed, so those bytes are
                    // handled only as content or tail.
                    verifySignContext.buffer = null;
                    this.verifyP7SignUpdateAttach(temp);
                }
            }
        } else if (verifySignContext.status == 2) {
            // `num` is how many content bytes remain. A fragment that fits goes to the digest or
            // verify handle and is also queued for `getData`.
            int num = verifySignContext.srcLen - verifySignContext.scrPos;
            if (data.length <= num) {
                if (verifySignContext.digestType) {
                    session.DigestUpdate(verifySignContext.handle[0], data);
                } else {
                    session.VerifyUpdate(verifySignContext.handle[0], data);
                }
                verifySignContext.addSourceData(data);
                verifySignContext.scrPos += data.length;
            } else {
                byte[] temp = null;
                temp = new byte[num];
                System.arraycopy(data, 0, temp, 0, num);
                this.verifyP7SignUpdateAttach(temp);
                verifySignContext.status = 3;
                verifySignContext.buffer = new ByteArrayOutputStream();
                verifySignContext.status = 4;
                temp = new byte[data.length - num];
                System.arraycopy(data, num, temp, 0, temp.length);
                this.verifyP7SignUpdateAttach(temp);
            }
        } else if (verifySignContext.status == 4) {
            // Tail bytes are only collected here; `verifyP7SignAttachFinal` parses them.
            verifySignContext.buffer.write(data);
        } else {
            throw new PKIException("verifySignStatus","\u951f\u65a4\u62f7\u6548\u951f\u65a4\u62f7verifySignContext.status\u503c" + verifySignContext.status);
        }
    }

    /**
     * 验证数字签名并返回
     * <br>
     *
     * <br>
     * @throws PKIException
     */
    public boolean verifyP7SignFinal() throws PKIException{
        // Selects the final step that matches how verification was initialised.
        if (verifySignContext.attach) {
            return verifyP7SignAttachFinal();
        } else {
            return verifyP7SignDetachFinal();
        }
    }

    /**
     * 验证数字签名
     * <br>
     *
     * <br>
     * @throws PKIException
     */
    private boolean verifyP7SignDetachFinal() throws PKIException {
        // Each signer info is finished with the handle at the same index and its signature; the
        // first failure returns false.
        p7signInfo[] infos = p7cnt.GetSignInfos();
        for (int i = 0; i < infos.length; i++) {
            boolean verify = session.VerifyFinal(verifySignContext.handle[i], infos[i].getSignature());
            if (!verify) {
                return verify;
            }
        }
        return true;
    }

    /**
     * State below 2 means the whole P7 was shorter than 1024 bytes and was never split, so it is
     * parsed in memory and checked by `verifyP7Sign` with any certificate given at init.
     */
    private boolean verifyP7SignAttachFinal() throws PKIException {
        if (verifySignContext.status < 2) {
            load(verifySignContext.buffer.toByteArray());
            verifySignContext.status = 6;
            return verifyP7Sign(p7cnt.GetSource(), verifySignContext.x509Certs);
        } else if (verifySignContext.status == 4) {
            ByteArrayInputStream ins = new ByteArrayInputStream(verifySignContext.buffer.toByteArray());
            DERObject o;
            p7cnt = new P7Param();
            p7signInfo[] info = null;
            while (ins.available() > 0) {
                o = readObj(ins);
                if (o instanceof DERTaggedObject) {
                    DERTaggedObject tagged = (DERTaggedObject)o;
                    switch (tagged.getTagNo())
                    {
                    case 0:
                    	p7cnt.SetSignCerts(GetCerts(ASN1Set.getInstance(tagged, false)));
                    	// Without a certificate from init, the first certificate carried in the
                    	// tail becomes the one used for the check.
                    	if (verifySignContext.x509Certs == null) {
                    	    verifySignContext.x509Certs = p7cnt.GetSignCerts();
                    	}
                        break;
                    case 1:
                    	p7cnt.SetCrls(GetCrls(ASN1Set.getInstance(tagged, false)));
                        break;
                    default:
                        throw new PKIException("8211", "unknown tag value " + tagged.getTagNo());
                    }
                } else {
                	info = parserSignInfos((ASN1Set)o);
                    p7cnt.SetSignInfos(info);
                }
            }
            verifySignContext.status = 6;
            if (verifySignContext.digestType) {
                // Digest comparison cannot handle SM2, so that mechanism is rejected in this mode.
                if ("SM3withSM2Encryption".equals(verifySignContext.mechanism.getMechanismType())) {
                    throw new PKIException("6", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u652f\u951f\u65a4\u62f7SM2\u951f\u65a4\u62f7\u7b7e,\u951f\u8282\u7889\u62f7\u951f\u65a4\u62f7verifyP7SignInit(X509Cert x509Cert)\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u65f6,\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u6307\u951f\u65a4\u62f7\u951f\u77eb\u4f19\u62f7\u8bc1\u951f\u65a4\u62f7.");
                }
                return verifyP7SignAttachByDigest(info);
            } else {
                // With a certificate, only the first signer's signature is checked.
                return session.VerifyFinal(verifySignContext.handle[0], info[0].getSignature());
            }
        }
        throw new PKIException("8211", "载入P7对象错误");
    }

    /**
     * Checks an RSA signature without a verify handle. The signature is decrypted with the
     * certificate's public key and the trailing digest inside the recovered DigestInfo is compared
     * with the computed hash.
     */
    private boolean verifyP7SignAttachByDigest(p7signInfo[] info) throws PKIException {
        byte[] digestBytes = session.DigestFinal(verifySignContext.handle[0]);
        byte[] srcBytes = session.decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), verifySignContext.x509Certs[0].getPublicKey(), info[0].getSignature());
        byte type = 4;
        // 解密结果末尾为 OCTET STRING(摘要值)
        if (srcBytes.length >= digestBytes.length + 2 && srcBytes[srcBytes.length - digestBytes.length - 2] == type && srcBytes[srcBytes.length - digestBytes.length - 1] == digestBytes.length) {
            byte[] src = new byte[digestBytes.length];
            System.arraycopy(srcBytes, srcBytes.length - digestBytes.length, src, 0, digestBytes.length);
            return Arrays.equals(src, digestBytes);
        }
        return false;
    }

    /**
     * Takes the OID of the first AlgorithmIdentifier in digestAlgorithms; later entries are not
     * examined.
     */
    private DERObjectIdentifier getDERObjectIdentifier(DERSet digAlgos) {
        DERSequence sequence = (DERSequence) digAlgos.getObjectAt(0);
        return (DERObjectIdentifier) sequence.getObjectAt(0);
    }

    /**
     * Parses an attached SignedData header from the buffered bytes and rejects other types. It
     * takes the mechanism from the first digest algorithm, records the content length, and opens a
     * digest or verify handle. Content has to be present, or it throws.
     */
    private void readAsn1SignHder(InputStream input) throws PKIException {
        int readLen = 0, len = 0;
        readLen = readAsn1Hder(input, true, 0x30);
        DERObjectIdentifier typeOidType = (DERObjectIdentifier) readObj(input, true, 0x06);
        int nType = GetType(typeOidType);
        readLen = readAsn1Hder(input, true, 0xa0);
        readLen = readAsn1Hder(input, true, 0x30);
        DERObject obj = readObj(input, true, 0x02);
        if (null == obj) {
            throw new PKIException("8211", "载入P7对象错误" + "unkown p7 type");
        }
        if (PKCS7_CONTENT_TYPE_SIGNEDDATA != nType) {
            throw new PKIException("8211", "无效的p7类型 " + nType);
        }
        DERSet digAlgos = (DERSet)readObj(input, true, 0x31);
        if (digAlgos == null) {
            throw new PKIException("8211", "载入P7对象错误");
        }
        // The digest OID alone decides the mechanism, so anything but SM3 is assumed to be RSA.
        Mechanism mechanism = DigOid2SignMechanism(getDERObjectIdentifier(digAlgos));
        verifySignContext.mechanism = mechanism;
        Asn1Hder hder = readAsn1Hder(input);
        DERObjectIdentifier typeOid = (DERObjectIdentifier)readObj(input, true, 0x06);
        byte[] oidData = Parser.writeDERObj2Bytes(typeOid);
        int oidlen = oidData.length;
        int srcLen = 0;
        if (hder.getHderLen() > oidlen) {
            len = readAsn1Hder(input, true, 0xa0);
            if (len < 3) {
                throw new PKIException("8211", "载入P7对象错误" + "src len error");
            }
            srcLen = readAsn1Hder(input, true, 0x04);
            // `srcLen` is the OCTET STRING content length that state 2 counts down.
            verifySignContext.srcLen = srcLen;
            verifySignContext.status = 1;
            verifySignContext.handle = new JHandle[1];
            if (verifySignContext.digestType) {
                // Digest mode turns the RSA mechanism back into its hash, for example
                // `SHA256withRSAEncryption` into `SHA256`.
                verifySignContext.handle[0] = session.DigestInit(SignMechToDigMech(verifySignContext.mechanism));
            } else {
                // Certificate mode verifies against the certificate given at init.
                verifySignContext.handle[0] = session.VerifyInit(verifySignContext.mechanism, verifySignContext.x509Certs[0].getPublicKey());
            }
        } else {
            throw new PKIException("8211", "载入P7对象错误 hder.getHderLen() < oidLen");
        }

    }

    /**
     * Only the RSA names are mapped. SM3 with SM2 and every other name throw code "6".
     */
    private Mechanism SignMechToDigMech(Mechanism mechanism) throws PKIException {
        if (null == mechanism) {
            return null;
        }
        if ("SHA1withRSAEncryption".equals(mechanism.getMechanismType())) {
            return new Mechanism("SHA1");
        } else if ("SHA224withRSAEncryption".equals(mechanism.getMechanismType())) {
            return new Mechanism("SHA224");
        } else if ("SHA256withRSAEncryption".equals(mechanism.getMechanismType())) {
            return new Mechanism("SHA256");
        } else if ("SHA384withRSAEncryption".equals(mechanism.getMechanismType())) {
            return new Mechanism("SHA384");
        } else if ("SHA512withRSAEncryption".equals(mechanism.getMechanismType())) {
            return new Mechanism("SHA512");
        } else if ("MD2withRSAEncryption".equals(mechanism.getMechanismType())) {
            return new Mechanism("MD2");
        } else if ("MD5withRSAEncryption".equals(mechanism.getMechanismType())) {
            return new Mechanism("MD5");
        } else {
            throw new PKIException("6", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u652f\u951f\u65a4\u62f7SM2\u951f\u65a4\u62f7\u7b7e,\u951f\u8282\u7889\u62f7\u951f\u65a4\u62f7verifyP7SignInit(X509Cert x509Cert)\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u65f6,\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u6307\u951f\u65a4\u62f7\u951f\u77eb\u4f19\u62f7\u8bc1\u951f\u65a4\u62f7.");
        }
    }

    /**
     * Digest OID to mechanism, assuming RSA for every hash except SM3, which gives
     * `SM3withSM2Encryption`. Unknown OIDs throw 8215.
     */
    private Mechanism DigOid2SignMechanism(DERObjectIdentifier oid) throws PKIException {
        if (PKCSObjectIdentifiers.sha1.equals(oid)) {
            return new Mechanism("SHA1withRSAEncryption");
        } else if (PKCSObjectIdentifiers.sha224.equals(oid)) {
            return new Mechanism("SHA224withRSAEncryption");
        } else if (PKCSObjectIdentifiers.sha256.equals(oid)) {
            return new Mechanism("SHA256withRSAEncryption");
        } else if (PKCSObjectIdentifiers.sha384.equals(oid)) {
            return new Mechanism("SHA384withRSAEncryption");
        } else if (PKCSObjectIdentifiers.sha512.equals(oid)) {
            return new Mechanism("SHA512withRSAEncryption");
        } else if (PKCSObjectIdentifiers.md2.equals(oid)) {
            return new Mechanism("MD2withRSAEncryption");
        } else if (PKCSObjectIdentifiers.md5.equals(oid)) {
            return new Mechanism("MD5withRSAEncryption");
        } else if (PKCSObjectIdentifiers.SM3.equals(oid)) {
            return new Mechanism("SM3withSM2Encryption");
        } else {
            throw new PKIException("8215", "本操作不支持此种机制类型 " + oid.toString());
        }
    }

    /**
     * 验证数字签名的上下文
     */
    private class VerifySignContext {

        private boolean attach;
        private JHandle[] handle;
        /**
         * Declared content length from the OCTET STRING header.
         */
        private int srcLen;
        /**
         * Content bytes processed so far; state 2 ends once it reaches `srcLen`.
         */
        private int scrPos;
        private X509Cert[] x509Certs;
        /**
         * True when no certificate was given at attached init, so the content is hashed instead of
         * verified.
         */
        private boolean digestType;
        private Mechanism mechanism;
        /**
         * Content chunks found since the last `getData` call.
         */
        private List<byte[]> srcData = new ArrayList<byte[]>(3);
        private ByteArrayOutputStream buffer;
        /**
         * Used by the attached flow; the value 3 is set only for an instant before 4 in
         * `verifyP7SignUpdateAttach`.
         */
        private int status;//0/1:读取头部,2:处理原文,4:读取尾部,6:验证完成

        /**
         * Null and empty chunks are skipped, so `getData` returns null when a fragment held no
         * content.
         */
        public void addSourceData(byte[] data) {
            if (data != null && data.length > 0) {
                this.srcData.add(data);
            }
        }
        /**
         * Returns and clears the queued content: a single chunk is returned as it is, and several
         * are joined in order; for example, chunks of 3 and 5 bytes give one 8-byte array.
         */
        public byte[] getData() {
            if (this.srcData.size() == 0) {
                return null;
            } else if (this.srcData.size() == 1) {
                byte[] temp = this.srcData.get(0);
                this.srcData.clear();
                return temp;
            } else {
                int len = 0;
                for (byte[] v : srcData) {
                    len+= v.length;
                }
                byte[] result = new byte[len];
                int post = 0;
                for (byte[] v : srcData) {
                    System.arraycopy(v, 0, result, post, v.length);
                    post+=v.length;
                }
                this.srcData.clear();
                return result;
            }
        }
    }

    /**
     * 分段签名的上下文
     */
    private class SignContext {
        /**
         * `handle[i]` belongs to `params[i]`; both arrays come from the same init call.
         */
        private JHandle[] handle;

        private P7Param[] params;

    }

    /**
     * 代理P7参数，为SM2签名在非认证属性中追加填充数据
     */
    private static class SM2ProxyP7Param extends P7Param {

        /**
         * Wrapped parameter; every getter except `GetunAuthData` passes straight through to it.
         */
        private P7Param proxy;
        /**
         * Actual SM2 signature length, from which the padding size is derived.
         */
        private int signLen;


        /**
         * Only stores the wrapped parameter and the length; no field of the superclass is filled.
         */
        public SM2ProxyP7Param(P7Param proxy, int signLen) {
            this.proxy = proxy;
            this.signLen = signLen;
        }

        @Override
        public byte[] GetSource() {
            return proxy.GetSource();
        }

        @Override
        public X509Cert[] GetCerts() {
            return proxy.GetCerts();
        }

        @Override
        public X509Cert[] GetSignCerts() {
            return proxy.GetSignCerts();
        }

        @Override
        public X509Cert[] GetEncCerts() {
            return proxy.GetEncCerts();
        }

        @Override
        public X509CRL[] GetCrls() {
            return proxy.GetCrls();
        }

        @Override
        public p7signInfo[] GetSignInfos() {
            return proxy.GetSignInfos();
        }

        @Override
        public p7digInfo GetdigInfo() {
            return proxy.GetdigInfo();
        }

        @Override
        public byte[] GetEncedData() {
            return proxy.GetEncedData();
        }

        @Override
        public Mechanism GetEncMech() {
            return proxy.GetEncMech();
        }

        @Override
        public p7recInfo[] GetRecInfos() {
            return proxy.GetRecInfos();
        }

        @Override
        public Mechanism[] GetEnvMech() {
            return proxy.GetEnvMech();
        }

        @Override
        public JKey GetPrvKey() {
            return proxy.GetPrvKey();
        }

        @Override
        public Mechanism GetSignMech() {
            return proxy.GetSignMech();
        }

        @Override
        public DERObject[] GetAuthData() {
            return proxy.GetAuthData();
        }

        @Override
        public DERObject[] GetunAuthData() {
            // The padding keeps the signature and padding OCTET STRINGs at a fixed combined size.
            // For a 70-byte signature, 72 + (2 + 3) = 77 bytes, the same as 74 + 3 for the 72-byte
            // placeholder. The padding goes after any unauthenticated attributes already present.
            DERObject[] unAuthData = proxy.GetunAuthData();
            // 72字节签名填充{1}，71字节填充{2,2}，依此类推，签名越短填充越长
            byte[] pad = new byte[73 - signLen];
            Arrays.fill(pad, (byte) pad.length);
            DERObject padding = new DEROctetString(pad);
            if (unAuthData == null || unAuthData.length == 0) {
                return new DERObject[] {padding};
            } else {
                DERObject[] data = new DERObject[unAuthData.length + 1];
                System.arraycopy(unAuthData, 0, data, 0, unAuthData.length);
                data[unAuthData.length] = padding;
                return data;
            }
        }

        @Override
        public JKey GetEncKey() {
            return proxy.GetEncKey();
        }

        @Override
        public TSTInfo getTstInfo() {
            return proxy.getTstInfo();
        }

        @Override
        public p7CertInfo[] getSignCertInfos() {
            return proxy.getSignCertInfos();
        }

        @Override
        public p7CertInfo[] getEncCertInfos() {
            return proxy.getEncCertInfos();
        }
    }

	/**
	 * Standalone entry point that prints the number 15 and uses no other member of the class.
	 */
	public static void main(String[] args) {
		System.out.println(15);
	}
}
