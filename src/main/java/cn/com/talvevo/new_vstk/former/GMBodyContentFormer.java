/*
 * Builds the request bodies for a signing and encryption service. Most methods join key=value
 * pairs with '&' into one form string, Base64-encode any binary input, and wrap the string's bytes
 * in a BodyContent sized by config.getSendSize(). The path-based variants instead hand file paths
 * straight to BodyContent. The certParam* helpers render a certificate or key selector as a
 * fragment that the form methods splice into the string, and getDigestAlg turns the configured
 * digest name into the numeric code sent as signMethod. The only state read is the NewConfig given
 * to the constructor, so each body reflects that config as it stands at call time.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.new_vstk.AdvanceSignClient;
import cn.com.talvevo.new_vstk.Bean.ApplyInfo;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.Base64;
import cn.com.talvevo.new_vstk.utils.Base64Util;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

public class GMBodyContentFormer implements IBodyContentFormer{
	
	/**
	 * Read on each call for send size, digest name, symmetric and asymmetric algorithm names and
	 * encrypt mode; this class does not reassign it after construction.
	 */
	protected NewConfig config;
	
	private AdvanceSignClient ads;

	public GMBodyContentFormer(NewConfig config) {
		this.config = config;
	}
	
	//生成一阶段签名请求报文体
	@Override
	public BodyContent formP1Sign(String certId, byte[] plain,
			String digestAlg) throws NewCSSException {
		// Numeric code from getDigestAlg; it is empty when the configured digest is not SM3, SHA1
		// or SHA256.
		String signMethod = getDigestAlg();
	    String inData = Base64.encodeBytes(plain);
	    // keyIndex is the certId's String hash followed by a literal 3, so a hashCode of 12345
	    // gives "123453" and a negative hash keeps its minus sign. keyValue carries certId itself
	    // in Base64. inDataLen is the length of the Base64 text, not of the raw bytes: 3 plain
	    // bytes give 4 characters.
	    String p = "signMethod=" + signMethod + "&keyIndex=" + certId.hashCode()
	        + "3" + "&keyValue=" + Base64.encodeBytes(certId.getBytes()) + "&inDataLen=" +inData.length()+ "&inData=" + inData;
	    BodyContent bc = new BodyContent(p.getBytes(),config.getSendSize());
	    return bc;
	}
	
	//生成二阶段签名（Attach）请求报文体
	@Override
	public BodyContent formP7Sign(String certId, byte[] plain)
			throws NewCSSException {
		String signMethod = getDigestAlg();
		String inData = Base64.encodeBytes(plain);
		// Key fields match formP1Sign; originalText=true is what separates this attached body from
		// formP7Detach, which sends false, while certificateChain and crl are sent as keys with no
		// value.
		String p = "signMethod=" + signMethod + "&keyIndex=" + certId.hashCode()
		        + "3" + "&keyValue=" + Base64.encodeBytes(certId.getBytes()) + "&inDataLen=" +inData.length()+ "&inData=" + inData
		        + "&hashFlag=false&originalText=true&certificateChain=&crl=&authenticationAttributes=false";
		BodyContent bc = new BodyContent(p.getBytes(),config.getSendSize());
	    return bc;
	}
	
	//生成二阶段签名（detach）请求报文体
	@Override
	public BodyContent formP7Detach(String certId, byte[] plain)
			throws NewCSSException {
		String signMethod = getDigestAlg();
		String inData = Base64.encodeBytes(plain);
		String p = "signMethod=" + signMethod + "&keyIndex=" + certId.hashCode()
		        + "3" + "&keyValue=" + Base64.encodeBytes(certId.getBytes()) + "&inDataLen=" +inData.length()+ "&inData=" + inData
		        + "&hashFlag=false&originalText=false&certificateChain=&crl=&authenticationAttributes=false";
		BodyContent bc = new BodyContent(p.getBytes(),config.getSendSize());
	    return bc;
	}
	
	//按文件路径形式生成一阶段签名请求报文体
	@Override
	public BodyContent formP1SignByPath(String certId, String plainPath)
			throws NewCSSException {
		// The file at plainPath is handed to BodyContent as is, with no key fields added to the
		// body here.
		BodyContent bc = new BodyContent(plainPath,config.getSendSize());
	    return bc;
	}
	
	//生成一阶段验签请求报文体
	@Override
	public BodyContent formP1Verify(byte[] strOrgData, byte[] signedData)
			throws NewCSSException {
	  // The signature arrives Base64-encoded and is decoded to raw bytes before BodyContent gets
	  // it, while the original data passes through unchanged.
	  byte[] decodeSignedData = Base64.decode(signedData);
	  BodyContent bodyContent = new BodyContent(strOrgData,decodeSignedData, config.getSendSize());
	  return bodyContent;
	}
	
	//生成二阶段Attach签名文件请求报文体
	@Override
	public BodyContent formP7AttachSign(String plainPath, String signPath)
			throws NewCSSException {
		BodyContent bodyContent = new BodyContent(plainPath, signPath, config.getSendSize());
	    return bodyContent;
	}
	
	//生成一阶段P1验签请求报文体
	@Override
	public BodyContent formP1VerifyByPlain(CertParams cerParams,
			byte[] signData, byte[] plain, String digestAlg)
			throws NewCSSException {
		String inData = Base64.encodeBytes(plain);
		String signature = Base64.encodeBytes(signData);
		String signMethod = getDigestAlg();
		// Unlike the signing bodies, the signer is identified by the type/cert/certSN/certId
		// fragment from certParamEncryptEnvelop, and the signature goes in as Base64 of signData.
		String p = "signMethod="+ signMethod +"&"+certParamEncryptEnvelop(cerParams)+
		   "&inDataLen="+inData.length()+"&inData="+inData+"&signature="+new String(signature)+
		   "&verifyLevel=2";
		BodyContent bodyContent = new BodyContent(p.getBytes(),config.getSendSize());
		return bodyContent;
	}
	
	/**
	 * 根据文件
	 * 生成一阶段P1验签请求报文体
	 */
	@Override
	public BodyContent formP1VerifyByPlainPath(String plainPath,
			byte[] signData)
			throws NewCSSException {
		BodyContent bodyContent = new BodyContent(plainPath, signData, config.getSendSize());
	    return bodyContent;
	}
	
	//生成二阶段P7 attach验签请求报文体
	@Override
	public BodyContent formP7AttachVerify(byte[] signData)
			throws NewCSSException {
        String signDataBase64 = Base64.encodeBytes(signData);
        // Attached verification sends empty inDataLen and inData because the data is inside
        // signedMessage; certificateChain and crl are false here rather than empty as in the
        // signing bodies.
        String p = "inDataLen=&inData=&signedMessage=" + signDataBase64+
           "&hashFlag=false&originalText=true&certificateChain=false&crl=false&authenticationAttributes=false";
	    BodyContent bodyContent = new BodyContent(p.getBytes(),config.getSendSize());
	    return bodyContent;
	}
	
	//生成二阶段P7 detach验签请求报文体
	@Override
	public BodyContent formP7DetachVerify(byte[] plain, byte[] signData,
			int sendSize) throws NewCSSException {
		String inData = Base64.encodeBytes(plain);
		// Detached verification supplies the plain data separately as inData, with
		// originalText=false, beside the Base64 signedMessage.
		String p = "inDataLen="+inData.length()+"&inData="+inData+"&signedMessage=" + 
		    new String(Base64.encodeBytes(signData))+
		    "&hashFlag=false&originalText=false&certificateChain=false&crl=false&authenticationAttributes=false";
		BodyContent bodyContent = new BodyContent(p.getBytes(), config.getSendSize());
		return bodyContent;
	}
	
	//生成二阶段P7 attach验签文件请求报文体
	@Override
	public BodyContent formP7AttachVerify(String signPath, String plainPath) throws NewCSSException {
		BodyContent bodyContent=new BodyContent(signPath, plainPath, config.getSendSize());
		return bodyContent;
	}
	
	//format one stage encryption
	@Override
	public BodyContent formEncryptSignEnvelop(CertParams[] certInfos,
			byte[] plain, String signCertId) throws NewCSSException {
		String inData = Base64.encodeBytes(plain);
		// Same hash-plus-3 keyIndex as formP1Sign, but keyValue comes from
		// Base64Util.getUTF8Base64 rather than Base64.encodeBytes.
		String keyIndex = signCertId.hashCode() + "3";
		String keyValue = Base64Util.getUTF8Base64(signCertId);
		String signMethod = getDigestAlg();
		StringBuffer sb = new StringBuffer();
		sb.append("keyIndex=" + keyIndex + "&keyValue=" + keyValue);
		sb.append("&signMethod=" + signMethod);
		
		// Only the first recipient in certInfos is written, and an empty array throws
		// ArrayIndexOutOfBoundsException before any body is built. digestalg carries the
		// configured digest name, while signMethod above carries its numeric code.
		String p = sb.toString() + "&"
    	   + certParamEncryptSignEnvelop(certInfos[0]) + "&symmalg=" +config.getEncAlg()+ 
    	   "&digestalg=" + config.getDigestAlg() + "&inDataLen=" +inData.length()+ "&inData=" + inData + 
    	   "&verifyLevel=2";
		BodyContent bodyContent = new BodyContent(p.getBytes(), config.getSendSize());
		return bodyContent;
	}
	
	/**
	 * Maps the mode to envelopType 3 (certid), 2 (issuerdnandsn) or 1 (dscert) and fills only the
	 * matching field, leaving the other two empty. certid and issuer/SN values pass through
	 * Base64Util.getUTF8Base64, while a dscert value goes in as given. For example, mode certid
	 * gives envelopType=3&envelopCert=&envelopCertSN=&envelopCertId= followed by the encoded info.
	 * An unknown mode yields envelopType= with all fields empty, and a null mode throws
	 * NullPointerException from equals.
	 */
	public String certParamEncryptSignEnvelop(CertParams certParams) {
		String envelopType="";
        String envelopCert ="";
        String envelopCertSN = "";
        String envelopCertId = "";
        if(certParams.getCertMode().equals("certid")){
        	envelopType = "3";
        	envelopCertId = Base64Util.getUTF8Base64(certParams.getCertInfo());
        }else if(certParams.getCertMode().equals("issuerdnandsn")){
        	envelopType = "2";
        	envelopCertSN = Base64Util.getUTF8Base64(certParams.getCertInfo());
        }else if(certParams.getCertMode().equals("dscert")){
        	envelopType = "1";
        	envelopCert = certParams.getCertInfo();
        }
		return "envelopType=" + envelopType + "&envelopCert=" + envelopCert
				+ "&envelopCertSN=" + envelopCertSN + "&envelopCertId="
				+ envelopCertId;
	}
	
	//按文件路径生成一阶段加密签名请求报文体
	@Override
	public BodyContent formEncryptSignEnvelopByPlainPath(String plainPath)
			throws NewCSSException {
		BodyContent bodyContent = new BodyContent(plainPath,config.getSendSize());
		return bodyContent;
	}

	//按文件路径生成一阶段加密签名请求报文体
	@Override
	public BodyContent formEncryptSignEnvelopByPlainPath(String plainPath,
			String encryptPath) throws NewCSSException {
		BodyContent bodyContent = new BodyContent(plainPath,encryptPath,config.getSendSize());
		return bodyContent;
	}
	
	//生成解密签名请求报文题
	@Override
	public BodyContent formDecryptSignEnvelop(byte[] envelopData)
			throws NewCSSException {
	    // The whole envelope is Base64-encoded into the single signEnvelopedData field, and no
	    // other keys are sent.
	    String ed = new String(Base64.encode(envelopData));
	    String data = "signEnvelopedData="+ed;
	    BodyContent bodyContent = new BodyContent(data.getBytes(), config.getSendSize());
	    
	    return bodyContent;
	}
	
	//按文件路径生成解密签名请求报文体
	@Override
	public BodyContent formDecryptSignEnvelop(String envelopDataPath,
			String plainPath) throws NewCSSException {
		BodyContent bodyContent = new BodyContent(envelopDataPath,plainPath,config.getSendSize());
	    return bodyContent;
	}
	
	@Override
	public BodyContent formEncryptEnvelop(CertParams[] certParams, byte[] plain, int sendSize) throws NewCSSException {
		String plainstr = Base64.encodeBytes(plain);
		// Only certParams[0] becomes the recipient; an empty array throws
		// ArrayIndexOutOfBoundsException.
		CertParams certParam = certParams[0];
		// The body starts with the type/cert/certSN/certId fragment and then adds the configured
		// symmetric algorithm and the Base64 data.
		String cerStr = certParamEncryptEnvelop(certParam);
		String str = cerStr + "&symmalg=" + config.getEncAlg()
				+ "&inDataLen=" + plainstr.length() + "&inData=" + plainstr+"&verifyLevel=2";
		BodyContent bc = new BodyContent(str.getBytes(),config.getSendSize());
		return  bc;
	}
	
	// FormDecryptEnvelop
	@Override
	public BodyContent formDecryptEnvelop(byte[] plain, int sendSize) throws NewCSSException {
		// The envelope bytes, Base64-encoded, are the only field, under envelopedData.
		String plainstr = "envelopedData=" + Base64.encodeBytes(plain);
		BodyContent bc = new BodyContent(plainstr.getBytes(),config.getSendSize());
		return bc;
	}
	
	//FormAsymmEncrypt
	public BodyContent formAsymmEncrypt(CertParams certParams,
            byte[] plain, int sendSize) throws NewCSSException{
    	String plainstr = Base64.encodeBytes(plain);
    	// Key selector from certParamAsymm, then the Base64 data with its length, then the
    	// configured asymmetric algorithm under the key name held in VstkConstants.ASYMMALG.
    	String str = certParamAsymm(certParams)
                + "&inDataLen=" + plainstr.length() + "&inData=" + plainstr+"&"+VstkConstants.ASYMMALG+"="+config.getAsymmalg();
    	BodyContent bc = new BodyContent(str.getBytes(),config.getSendSize());
    	return  bc;
    }
	
	public BodyContent formAsymmEncrypt(CertParams[] certParams, byte[] plain,
			int sendSize) throws NewCSSException {
		return null;
	}

	//FormAsymmDecrypt
	public BodyContent formAsymmDecrypt(CertParams certParams,
            byte[] plain, int sendSize) throws NewCSSException{
		
		// The ciphertext goes under asymmedData in place of the inDataLen/inData pair used for
		// encryption.
		String asymmDatastr = certParamAsymm(certParams) + "&asymmedData=" + new String(Base64.encodeBytes(plain))+"&"+VstkConstants.ASYMMALG+"="+config.getAsymmalg();
    	BodyContent bc = new BodyContent(asymmDatastr.getBytes(),config.getSendSize());
    	return bc;
	}
	
	/**
	 * 数字信封证书参数构造
	 * @param certParams
	 * @return
	 */
	public String certParamEncryptEnvelop(CertParams certParams){
		// Same mode mapping as certParamEncryptSignEnvelop, but with short keys. certSN and certId
		// are both passed through Base64.encodeBytes even when empty, so the unused one still
		// appears encoded, while cert stays raw for dscert. For example, issuerdnandsn gives
		// type=2, an empty cert, certSN as Base64 of the info, and certId as an encoded empty
		// string.
		String type = "";
		String cert = "";
		String certSN = "";
		String certId = "";
		if(certParams.getCertMode().equals("certid")){
			type = "3";
			certId = certParams.getCertInfo();
		}else if(certParams.getCertMode().equals("issuerdnandsn")){
			type = "2";
			certSN = certParams.getCertInfo();
		}else if(certParams.getCertMode().equals("dscert")){
			type = "1";
			cert = certParams.getCertInfo();
		}
		return "type=" + type + "&cert=" + cert
				+ "&certSN=" + Base64.encodeBytes(certSN.getBytes())
				+ "&certId=" + Base64.encodeBytes(certId.getBytes());
	}
	
	/**
	 * Asymm 加密或解密的参数构造
	 * @param certParams
	 * @return
	 */
	public String certParamAsymm(CertParams certParams){
		// keyIndex is the info's String hash with the mode digit appended (3 certid, 2
		// issuerdnandsn, 1 dscert), the same suffix convention as formP1Sign's 3. keyValue is
		// Base64 for the first two modes and raw for dscert. An unknown mode yields
		// keyIndex=&keyValue=.
		String keyIndex = "";
        String keyValue = "";
        if(certParams.getCertMode().equals("certid")){
        	keyIndex=(certParams.getCertInfo()).hashCode() + "3";
        	keyValue=Base64.encodeBytes(certParams.getCertInfo().getBytes());
        }else if(certParams.getCertMode().equals("issuerdnandsn")){
        	keyIndex=(certParams.getCertInfo()).hashCode() + "2";
        	keyValue=Base64.encodeBytes(certParams.getCertInfo().getBytes());
        }else if(certParams.getCertMode().equals("dscert")){
        	keyIndex=(certParams.getCertInfo()).hashCode() + "1";
        	keyValue=certParams.getCertInfo();
        }
        return "keyIndex=" + keyIndex + "&keyValue="
        		+ keyValue;
	}
	
	/**
	 * VstkConstants.SYMMKEY_MODE_CONTENT puts the key in keycontent with symmtype 1, and
	 * SYMMKEY_MODE_ID puts it in keyid with symmtype 2. Both fields are always Base64-encoded, so
	 * the unused one is sent encoded empty. Any other mode leaves symmtype empty.
	 */
	public String certParamSymm(SymmKeyParams symmParams){
		String keycontent = "";
        String keyid = "";
        String symmtype = "";
        if(symmParams.getSymmKeyMode().equals(VstkConstants.SYMMKEY_MODE_CONTENT)){
        	symmtype="1";
        	keycontent=symmParams.getSymmKey();
        }else if(symmParams.getSymmKeyMode().equals(VstkConstants.SYMMKEY_MODE_ID)){
        	symmtype="2";
        	keyid=symmParams.getSymmKey();
        }
		return "symmtype=" + symmtype + "&keycontent="
	               + Base64.encodeBytes(keycontent.getBytes())
	               + "&keyid=" + Base64.encodeBytes(keyid.getBytes());
	}
	
	//FormSymmEncrypt
	public BodyContent formSymmEncrypt(SymmKeyParams symmParams,
			byte[] plain, int sendSize) throws NewCSSException{
		String plainstr = Base64.encodeBytes(plain);
		// Encryption sends inDataLen and inData, whereas formSymmDecrypt sends the ciphertext as
		// symmedData with no length field; both take symmalg and encryptmode from config.
		String str = certParamSymm(symmParams) + "&symmalg=" + config.getEncAlg()
				+"&encryptmode="+config.getEncryptMode()
				+ "&inDataLen=" + plainstr.length() + "&inData=" + plainstr;
		BodyContent bc = new BodyContent(str.getBytes(),config.getSendSize());
		return  bc;
	}
	
	//FormSymmDecrypt
	public BodyContent formSymmDecrypt(SymmKeyParams symmParams,
			byte[] plain, int sendSize) throws NewCSSException{
		String plainstr = Base64.encodeBytes(plain);
		String str = certParamSymm(symmParams) + "&symmalg=" + config.getEncAlg()
				+"&encryptmode="+config.getEncryptMode()
				+ "&symmedData=" + plainstr;
		BodyContent bc = new BodyContent(str.getBytes(),config.getSendSize());
		return bc;
	}
	
	// FormDigestData
	@Override
	public BodyContent formDigestData(byte[] plain, int sendSize) throws NewCSSException {
		String plainstr = Base64.encodeBytes(plain);
		// Digest requests carry the configured name under digestAlg, not the numeric code from
		// getDigestAlg.
		String str = "digestAlg=" + config.getDigestAlg() + "&inDataLen=" + plainstr.length() + "&inData=" + plainstr;
		BodyContent bc = new BodyContent(str.getBytes(),config.getSendSize());
		return bc;	
	}
	
	// Once sign plain data
	@Override
	public BodyContent formOnceSign(byte[] plain, String digestAlg) throws NewCSSException {
		return null;
	}
	
	//form apply cert package 
	public BodyContent formApplyCert(ApplyInfo applyInfo) throws NewCSSException {
		return null;
	}
	
	/**
	 * Upper-cases the configured name, so "sha256" becomes SHA256 and maps to 65540. Any other
	 * name yields an empty string, and a null configured digest throws NullPointerException here.
	 */
	private String getDigestAlg(){
		String digestAlg = config.getDigestAlg().toUpperCase();
		if( "SM3".equals(digestAlg) ){
			digestAlg = "65537";
		}else if( "SHA1".equals(digestAlg) ){
			digestAlg = "65538";
		}else if( "SHA256".equals(digestAlg) ){
			digestAlg = "65540";
		}else{
			digestAlg = "";
		}
		
		return digestAlg;
	}
	
	//formQueryCert
	@Override
	public BodyContent queryCert(CertParams certParams, String certUse, String asymmAlg) throws NewCSSException {
		// Certificate selection reuses the envelope fragment, followed by certuse and keyalgorithm
		// exactly as passed in.
		String content = certParamEncryptEnvelop(certParams) + "&certuse=" + certUse + "&keyalgorithm=" + asymmAlg;
		BodyContent bc = new BodyContent(content.getBytes(),config.getSendSize());
		return bc;
	}
}
