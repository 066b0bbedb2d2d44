/*
 * Builds and opens sign-envelopes whose data lives in files, streaming between disk and the
 * signing service. Encryption builds headers from the encryption certificates and the signing
 * certificate ID, adds the configured symmetric mode and padding, and lets the body former stream
 * the plain file. Decryption first reads the envelope file's leading blocks, which are a version
 * byte followed by three length-prefixed blocks holding the encrypted key, the signing certificate
 * and the signature. It places those blocks in the headers as Base64 and streams only the bytes
 * after them as the body. Both methods pass NewCSSException through and wrap any other exception
 * in error -10700000.
 */
package cn.com.talvevo.new_vstk.custom.spy;

import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.SignDecryptResult;
import cn.com.talvevo.new_vstk.Bean.SignEnvelopResult;
import cn.com.talvevo.new_vstk.SignClient;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.Base64Util;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
* 反篡改信封功能
 *
*/
public class EconomicSpyClient extends SignClient
{

	private static final long serialVersionUID = 8736517933822954205L;

	public EconomicSpyClient() throws NewCSSException
	{
		super();
	}


	public EconomicSpyClient(String filename) throws NewCSSException
	{
		super(filename);
	}
	
	protected EconomicSpyClient(Properties prop)throws NewCSSException
	{
	    super(prop);
	}

    public EconomicSpyClient(NewConfig config)
    {
        super(config);
    }
	
	
	
	
	
	/** 加密签名信封方法  走流
	 * MethodName: encryptSignEnvelopStreamSyp 
	 * @param certParams 加密证书
	 * @param signCertId 签名证书
	 * @param plainPath
     * @param envelopDataPath
	 * @return SignEnvelopResult 
	 * @throws NewCSSException 
	 */
	public SignEnvelopResult encryptSignEnvelopStreamSyp(CertParams[] certParams, String signCertId, String plainPath, String envelopDataPath) throws NewCSSException
	{
		
		try
		{
		    long startRunTime = getTime();
	        // 校验参数
	        ParamValidater.validateCertParamsArr(certParams);
	        ParamValidater.validateCertId(signCertId);
	        
	        ParamValidater.validateResultPath(plainPath);
	        
	        // Mode and padding are added after the builder runs, so they always come from this
	        // client's config.
	        Map<String, String> httpHeader = requestFormer.formSignEnvelope(certParams, signCertId, VstkConstants.BUSINESS_TYPE_SIGN_ENVELOP_SPY);
	        httpHeader.put(VstkConstants.ENCRYPT_MODE, config.getEncryptMode());
	        httpHeader.put(VstkConstants.SYMM_PADDING, config.getSymmPaddimg());
	        // Only plainPath is validated above; both paths are passed to the body former, which
	        // builds the streamed body from them.
	        BodyContent bodyContent = bodyContentFormer.formEncryptSignEnvelopByPlainPath(plainPath, envelopDataPath);
	        HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
	        SignEnvelopResult signEnvelopResult = responseFormer.formSignEnvelopeResult(result);
	        methodRunTime(startRunTime, "encryptSignEnvelop file encryptPath");
	        return signEnvelopResult;
		}
        catch(NewCSSException e)
        {
            // Rethrown unchanged so service and validation errors keep their own codes instead of
            // becoming -10700000.
            throw e;
        }
        catch (Exception e)
        {
            throw new NewCSSException("-10700000", "\u670d\u52a1\u5668\u9519\u8bef", e);
        }
        

	}

    /** 解密验签信封方法  走流
     * MethodName: decryptSignEnvelopStreamSyp 
     * @param certParams 加密证书（沿用加密证书，但是只需要一组，并且应与加签信封时一致）
     * @param envelopDataPath
     * @param plainDataPath
     * @return SignDecryptResult 
     * @throws NewCSSException 
     */
	public SignDecryptResult decryptSignEnvelopStreamSyp(CertParams[] certParams,
			 String envelopDataPath, String plainDataPath)
			throws NewCSSException
	{
		try
        {
			
	        long startRunTime = getTime();
	        // 校验参数
	        ParamValidater.validateCertParamsArr(certParams);
	        ParamValidater.validateResultPath(envelopDataPath);

	        //新建参数
	        Map<String, String> header = requestFormer.formSignEnvelope(certParams, "", VstkConstants.BUSINESS_TYPE_DECRYPT_SIGN_ENVELOP_SPY);
	        //截取需要的参数
	        Map<String, String> httpHeader = ParseFile(envelopDataPath,header);
	        //获得截取的字节数量
	        int point= Integer.parseInt(httpHeader.get("point"));
	        //获取余下的结构体
	        BodyContent bodyContent = new BodyContent(envelopDataPath,plainDataPath,config.getSendSize(),point);
	        //做请求
	        httpHeader.remove("point");
	        HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
	        SignDecryptResult signDecryptResult = responseFormer.formDecryptSignEnvelopeResult(result);
	        methodRunTime(startRunTime, "decryptSignEnvelop file");
	        return signDecryptResult;
		}
		  
        catch(NewCSSException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new NewCSSException("-10700000", "\u670d\u52a1\u5668\u9519\u8bef", e);
        }
       

	}

    /**
     * 解析加签信封结构体
     * @param envelopDataPath
     * @param httpHeader
     * @return
     * @throws IOException
     * @throws NewCSSException
     */
	private Map<String, String> ParseFile(String envelopDataPath,
	        Map<String, String> httpHeader) throws IOException, NewCSSException
	{
		// The file is read in this order: 1 version byte, then for each of the encrypted key, the
		// signing certificate and the signature, a 2-byte length followed by that many bytes.
		FileInputStream input = new FileInputStream(envelopDataPath);
		byte[] versiondatas = new byte[1];
		input.read(versiondatas, 0, 1);
		byte[] keylength = new byte[2];
		input.read(keylength, 0, 2);
		byte[] enydatas = new byte[byteToShort(keylength)];
		input.read(enydatas, 0, byteToShort(keylength));
		byte[] certlength = new byte[2];
		input.read(certlength, 0, 2);
		byte[] certdatas = new byte[byteToShort(certlength)];
		input.read(certdatas, 0, byteToShort(certlength));
		byte[] signlength = new byte[2];
		input.read(signlength, 0, 2);
		byte[] signdatas = new byte[byteToShort(signlength)];
		input.read(signdatas, 0, byteToShort(signlength));
        input.close();

		// This is the offset of the first body byte: 1 version byte, plus three 2-byte length
		// fields, plus the three block lengths. For example, lengths 256, 800 and 72 give
		// 1+2+256+2+800+2+72 = 1135.
		int point= versiondatas.length+2+byteToShort(keylength)+2+byteToShort(certlength)+2+
				byteToShort(signlength);
		// The binary blocks are Base64 text because HTTP header values carry text.
		httpHeader.put("asymmencdata", new String(Base64Util.encode(enydatas)));
		httpHeader.put("signcertinfo", new String(Base64Util.encode(certdatas)));
		httpHeader.put("signdata", new String(Base64Util.encode(signdatas)));
        httpHeader.put("point", point+"");
        // The same config mode and padding are set as in encryption, so both directions use
        // matching symmetric settings.
        httpHeader.put(VstkConstants.ENCRYPT_MODE, config.getEncryptMode());
        httpHeader.put(VstkConstants.SYMM_PADDING, config.getSymmPaddimg());
		return httpHeader;
	}

    /**
     * Decodes a 2-byte little-endian length, where b[0] is the low byte and b[1] the high byte.
     * For example, {0x20, 0x03} gives 0x0320 = 800. The result has the range of a Java short,
     * -32768 to 32767.
     */
    private static short byteToShort(byte[] b)
    {
        short s = 0;
        // Masking with 0xff stops sign extension. Without it, byte 0x80 would become -128 and its
        // high bits would corrupt the OR below.
        short s0 = (short)(b[0] & 0xff);// 最低位
        short s1 = (short)(b[1] & 0xff);
        s1 <<= 8;
        s = (short)(s0 | s1);
        return s;
    }

}
