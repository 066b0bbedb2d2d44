/*
 * Gives P1 signing and verification that hash the input first. The data is digested, the digest is
 * hex-encoded, and those hex bytes are signed or verified through an embedded AdvanceSignClient.
 * This wrapper only times each call and maps any exception other than NewCSSException to code
 * -10700000.
 */
package cn.com.talvevo.new_vstk.custom.up;

import org.bouncycastle.util.encoders.Hex;
import cn.com.talvevo.new_vstk.AdvanceSignClient;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.SignResult;
import cn.com.talvevo.new_vstk.Bean.VerifyResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.sender.httpClient.BaseHttpClient;

import java.util.Properties;

/**联调非跳转签名服务
*/
public class UPNoJumpClient extends BaseHttpClient{

	public UPNoJumpClient() throws NewCSSException {
		super();
	}

	public UPNoJumpClient(String filename) throws NewCSSException {
		super(filename);
	}
	
	protected UPNoJumpClient(Properties prop) throws NewCSSException {
		super(prop);
	}
	
	public UPNoJumpClient(NewConfig config) {
		super(config);
	}
	
	/**
	 * Field initializers run after the superclass constructor returns, so this helper is built
	 * from config as left by whichever constructor ran; each UPNoJumpClient gets its own helper.
	 */
	AdvanceSignClient adClient = new AdvanceSignClient(config);
	
	
	
	/**
     * P1签名，先对原文杂凑再签名
     * MethodName: p1Sign 
     * @param certId 证书id
     * @param plain  要进行签名的原文
     * @return SignResult
     * 
     */
	public SignResult p1Sign(String certId, byte[] plain)throws NewCSSException{
		
		try
		{
			long startRunTime = getTime();
	        // 先进行杂凑，然后再进行签名
	        byte[] digest = adClient.digest(plain);
	        
	        // 结果再进行十六进制编码
	        byte[] value = Hex.encode(digest);
	        
	        // 调用P1加签接口
	        SignResult signData = adClient.p1Sign(certId, value);
	        methodRunTime(startRunTime, "p1Sign");
	        return signData;
		}
        catch(NewCSSException e)
        {
            // Rethrown as is, so only other exception types are wrapped.
            throw e;
        }
        catch (Exception e)
        {
            throw new NewCSSException("-10700000", "\u670d\u52a1\u5668\u9519\u8bef", e);
        }
		
	}
	
	/**
     * P1验签，先对原文杂凑再验签
     * MethodName: p1Verify 
     * @param signData 验签数据
     * @param plain  要进行验签的原文
     * @param certParams 证书参数
     * @return VerifyResult
     * 
     */
	public VerifyResult p1Verify(byte[] signData, byte[] plain, CertParams certParams)throws NewCSSException
	{
		try
			{
		        long startRunTime = getTime();
		        // 先进行杂凑，然后再进行验签
		        byte[] digest = adClient.digest(plain);
		        
		        // 结果再进行十六进制编码
		        byte[] value = Hex.encode(digest);
				// 调用P1验签接口
		        VerifyResult verifyResult = adClient.p1Verify(signData, value, certParams);
		    	
                methodRunTime(startRunTime, "p1Verify");
		        return verifyResult;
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
	
}
