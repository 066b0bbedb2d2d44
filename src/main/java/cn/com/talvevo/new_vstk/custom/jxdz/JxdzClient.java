/*
 * Reads the first signer of a PKCS#7 message to report its signature algorithm, public key (raw
 * bytes and hex) and key size, and queries certificate details from a remote service.
 * analyzeP7Data works locally: it loads the message, reads the signer info and certificate at
 * index 0, and takes the key size from the algorithm name or from the RSA modulus length.
 * queryCertInfo validates its inputs, builds request headers through the inherited request former,
 * sends them with an empty body through the retrying sender, and turns the reply into a
 * CertResult. Both methods time themselves with the inherited timing helpers.
 */
package cn.com.talvevo.new_vstk.custom.jxdz;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertResult;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.VerifyCertResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.sender.httpClient.BaseHttpClient;
import cn.com.talvevo.new_vstk.utils.ByteCutter;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import java.util.Map;

/**
 * HTTP client that overrides two operations of BaseHttpClient; the requestFormer, sender,
 * responseFormer and config it uses all come from the base class.
 */
public class JxdzClient extends BaseHttpClient {

	
	/**
	 * Setup comes entirely from the implicit call to the base class's no-argument constructor.
	 */
	public JxdzClient() throws NewCSSException {
	}

	/**
	 * The configuration file path goes straight to the base class.
	 */
	public JxdzClient(String cssFilePath) throws NewCSSException {
		super(cssFilePath);
	}

	public JxdzClient(NewConfig config) {
		super(config);
	}
	
	@Override
	public VerifyCertResult analyzeP7Data(String p7) throws NewCSSException{
		
		// Paired with methodRunTime at the end; an exception on any path skips that timing log.
		long startRunTime = getTime();
		VerifyCertResult verifyCertResult = new VerifyCertResult();
		PKCS7 p7Data = new PKCS7();
		
		try {
			// The string is turned into bytes with the platform default charset before parsing; a
			// null p7 throws NullPointerException here, which the PKIException handler does not
			// catch.
			p7Data.load(p7.getBytes());
			// Only the first signer info and first signing certificate are read below; a message
			// without them fails with an index exception that is not wrapped in NewCSSException.
			P7Param p7Param  = p7Data.GetP7Cnt();
			//获取签名算法
			verifyCertResult.setSignatureAlg(p7Param.GetSignInfos()[0].getSignMech());
			//获取公钥信息
			verifyCertResult.setPubkey(p7Param.GetSignCerts()[0].getPublicKey().getKey());
			try {
				// hardKey2SoftPubKey runs twice on the same key, once for the stored bytes and
				// once for the hex string; a failure in either is reported as -10701117.
				verifyCertResult.setPubkey(Util.hardKey2SoftPubKey(p7Param.GetSignCerts()[0].getPublicKey()));
				verifyCertResult.setHexPubkey(ByteCutter.bytesToHexString(Util.hardKey2SoftPubKey(p7Param.GetSignCerts()[0].getPublicKey())));
			} catch (Exception e) {
				throw new NewCSSException("-10701117",
						"\u83b7\u53d6\u516c\u94a5\u4fe1\u606f\u5f02\u5e38", e);
			}
		
			// Any algorithm name containing the upper-case substring "SM" is treated as a 256-bit
			// key without inspecting the key itself; all other names go to RSA modulus parsing.
			if(p7Param.GetSignInfos()[0].getSignMech().contains("SM")){
				verifyCertResult.setPublicKeyLength(256);
			}else{
					
					byte[] derPubKey = null;
					//解析公钥结构，按 RSA 模数的字节长度判断密钥长度
					try{
						// Expected layout: an outer sequence whose second element is a bit string,
						// whose content is a sequence starting with the modulus integer, matching
						// the standard SubjectPublicKeyInfo and RSA public key structures.
						derPubKey = p7Param.GetSignCerts()[0].getPublicKey().getKey();
						DERObject derKey = Parser.writeBytes2DERObj(derPubKey);
						
						DERSequence Sequence = (DERSequence) derKey;
						DERBitString dbs = (DERBitString) Sequence.getObjectAt(1);
						derKey = Parser.writeBytes2DERObj(dbs.getBytes());
						
						DERSequence Sequence1 = (DERSequence) derKey;
						DERInteger din = (DERInteger) Sequence1.getObjectAt(0);
						// toByteArray is two's complement with a sign byte, so a 1024-bit modulus
						// with its top bit set yields 129 bytes (128 magnitude bytes plus a
						// leading zero) and 128 otherwise; likewise 256 or 257 bytes mean 2048
						// bits. Any other length sets no key length.
						if(din.getValue().toByteArray().length ==129||din.getValue().toByteArray().length ==128){
							verifyCertResult.setPublicKeyLength(1024);
						}else if(din.getValue().toByteArray().length ==256||din.getValue().toByteArray().length ==257){
							verifyCertResult.setPublicKeyLength(2048);
						}
						
					}catch(Exception e){
						// This catches parse failures and the ClassCastException from any cast
						// above when the key is not laid out as expected; all are reported as
						// -10700000.
						throw new NewCSSException("-10700000",
								"\u670d\u52a1\u5668\u9519\u8bef", e);
					}
		
				
			}
			
		} catch (PKIException e1) {
			// Load and content errors from the PKI library map to the same generic code,
			// -10700000.
			throw new NewCSSException("-10700000",
					"\u670d\u52a1\u5668\u9519\u8bef", e1);
		}
		methodRunTime(startRunTime,"jxdz analyzeP7Data");
		return verifyCertResult;
	}
	
	
		
	/*
	 * 查询证书信息
	 */
	@Override
	public CertResult queryCertInfo(String uniqueIdentifier, cn.com.talvevo.new_vstk.utils.Enum.CertUse certUse,
			cn.com.talvevo.new_vstk.utils.Enum.KeyAlgorithm keyAlgorithm, String certSN)
			throws NewCSSException {
		long startRunTime = getTime();
		// Both checks run before any header is built, so rejected input never reaches the sender.
		ParamValidater.validateUniqueId(uniqueIdentifier);
		ParamValidater.validateType(certSN);
		// certUse and keyAlgorithm pass through without validation; the business type constant
		// marks the request as a certificate query.
		Map<String, String> httpHeader = requestFormer
				.formQueryCert(uniqueIdentifier, certUse,keyAlgorithm, certSN,VstkConstants.BUSINESS_TYPE_CERT_QUERY);
		
		
		// The query travels entirely in the headers: the body is an empty byte array, wrapped with
		// the configured send size.
		HttpRespResult result = sender.sendwithRetry(httpHeader, new BodyContent(new byte[0], config.getSendSize()));

		// Turning the HTTP reply into a result, including any error mapping, is left to the
		// response former.
		CertResult certResult = responseFormer.formCertResult(result);
		methodRunTime(startRunTime,"jxdz queryCertInfo");
		return certResult;
	}

	
	
	/**
	 * Manual check harness: it reads the config path from the jxdz.config system property, falling
	 * back to a fixed local path, then runs analyzeP7Data on four embedded sample messages. For
	 * each it prints the key length and algorithm, and for the first it also prints the hex key.
	 */
	public static void main(String[] args) throws NewCSSException {
		VerifyCertResult vr = null;
		
		String data1024= "MIIEIQYJKoZIhvcNAQcCoIIEEjCCBA4CAQMxCTAHBgUrDgMCGjASBgkqhkiG9w0BBwGgBQQDMTIzoIICyjCCAsYwggIvoAMCAQICEBfpsAoMaSwzsiVGJLL9v4EwDQYJKoZIhvcNAQEFBQAwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQTAeFw0xMzA0MDkwNjE0MzdaFw0yMzA0MDcwNjE0MzdaMDUxCzAJBgNVBAYTAmNuMQwwCgYDVQQKEwNqaXQxGDAWBgNVBAMMD+i2hee6p+euoeeQhuWRmDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAmAcuRh20pnfCIZBwmgG132heTfrlx5Kl7UyNxvEnC4HwBVoVp/n0eHpDdejyZ2N5Dzmjqvr3vmS289Y1S0CBhWQuCndVcdWySq3hUgLIeCALk2ZrCoir0x5F74j/D2OWGqSKnVeRLN3z3RSyDSfUaz9v9ro0LlXbWgSRWzcqH5MCAwEAAaOBxjCBwzAfBgNVHSMEGDAWgBTPVrW0/9er9lukYtIum4uhHyzQBzB0BgNVHR8EbTBrMECgPqA8pDowODELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEMMAoGA1UECxMDQ1JMMQ0wCwYDVQQDEwRjcmw1MCegJaAjhiFodHRwOi8vaml0Y3JsLmppdC5jb20uY24vY3JsNS5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBQECR889f9+S8O7AV312FWs/sm8QDANBgkqhkiG9w0BAQUFAAOBgQBLfN13IedpNqJqof2Pqimvn0yTfGkMf4tUa18uyMYTxDrBuOvuLFPsbhIoeivVDrljrWRNjxNsYVu8+Ku9aZZxbwINcaDRBKXjcAB3/sR0v0W1JvVlxeWDJ6+K/dMsGr0aIDMESI8A5S1Y7gDOyfyLPTsXvPbgQughN5P7RcQfNTGCARowggEWAgEDMFkwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQQIQF+mwCgxpLDOyJUYksv2/gTAHBgUrDgMCGjALBgkqhkiG9w0BAQEEgYB3Znv2nldNC9ZdlEPyiXcYoK6WflQPAtKXDoeAdWLxArrzNl8w0mScENcmg3SuB1a/qyBweLCIHcr0c8He+UH4Fx1b/TPyhGEuaTEmtaEPNaW5TaaUqbNncHDqbHNx/qLnlzPop54shWs+HQcCTnxKDpJe1UfzdfvfRGrVKwjvQ6EdMBsGAVExFgQU04Wwbcej4EDJj0nBUsu66H6uf/s=";
		String datasm = "MIICtgYKKoEcz1UGAQQCAqCCAqYwggKiAgEBMQwwCgYIKoEcz1UBgxEwEwYKKoEcz1UGAQQCAaAFBAMxMjOgggHVMIIB0TCCAXWgAwIBAgIIGRNoZoMhDuQwDAYIKoEcz1UBg3UFADApMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQDEwNVQ0EwHhcNMTMwNDEwMDg0OTM4WhcNMjMwNDA4MDg0OTM4WjAzMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMRYwFAYDVQQDEw1ndW9taTIwMTMwNDEwMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEgEBmI/pU+9yVDYCid/MMCpNPCA9E6GEbsUOmI8ZqRdWBePA2R85ckqA4gCxnfKbUrnbydgpgcg0qliDV8y3Io6N7MHkwHwYDVR0jBBgwFoAUO2XeUvbsB63P8slyFJ+terW/oYYwKgYDVR0fBCMwITAfoB2gG4YZaHR0cDovLzEyNy4wLjAuMS9jcmwwLmNybDALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFDw6/5U5NVCVLBJ8Uvwf6RrXfXEjMAwGCCqBHM9VAYN1BQADSAAwRQIgeQG172KmQOFct8NJeAwxXYXrxADmOV46RSF5DEDnuJcCIQDRsHwuiSCQaxq/KOF1rs89kpJF6DNuoKzA6JQVoEYoyzGBoDCBnQIBATA1MCkxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxDDAKBgNVBAMTA1VDQQIIGRNoZoMhDuQwCgYIKoEcz1UBgxEwCwYJKoEcz1UBgi0BBEgwRgIhAJtQDMxuUrxCup2QgJuYGRSFVooT1mK1VRNZja39GBjAAiEA8rl/hPbyY7A3TAYGYwiQtYWGVbgkAMjYgGIChVmJu/A=";
		String data2048= "MIIEQAYJKoZIhvcNAQcCoIIEMTCCBC0CAQExCTAHBgUrDgMCGjASBgkqhkiG9w0BBwGgBQQDMTIzoIICfzCCAnswggHkoAMCAQICCF5uPY5h402rMA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxDzANBgNVBAMTBkRlbW9DQTAeFw0xNTA3MDYwMjM5MzJaFw0yNTA3MDMwMjM5MzJaMFAxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxMzAxBgNVBAMeKgB0AGUAcwB0ADIAMAA0ADgAXwAyADAAMQA1ADAANwAwADZgJ4D9bUuL1TCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBANLXLqvrCXxBHdyeBdiqvOwynxE0pU/o0nHNrQ6DDn+7kUsDey6AkXSbpEctqL24mM6IVNXxsA9N5VpL2tD2m9fFJvqIgLMSjbB9TsWIXB6rsUe1Hqu0ebe1wcihPpN+6phMSE6QdcarcYL2lXvJgNNmGY0TfykkykcJJLDHuXcMNdneG5cz/bd40xMZszKIkJKp7YgEwBrAFPI3WZvXhZ8k0jLHwBpXsVHdVHGZ4mZJwk8CYllnzAm6l5h48Ya6zr6V5ZFcPSbnBmuLdqHpy/4YzrpI4B9ocBjJJO5f2MZ7ejQQRHmkzgi2cpoBRj/OHcLM1TVuYc4M5vr4jasxFXcCAwEAATANBgkqhkiG9w0BAQUFAAOBgQB+8YqGql0/iUkP3CFdKkg63vaVl2mGxco2IHwF7JhbAcwL5yQNR6fRNLos031mhmzNm0iCc6tITcWaATQSHT9KMVAzduLNTEGC0W/cghJmRXLcmkyCfVnYk8HEaHEhPcUHQf153Ds222qj0fkN6e+tD6ISNO0pL1WcS78BkLv+DjGCAYQwggGAAgEBMDgwLDELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEPMA0GA1UEAxMGRGVtb0NBAghebj2OYeNNqzAHBgUrDgMCGjALBgkqhkiG9w0BAQEEggEAeKpjRTs4FxeLAr7lYHC3DjNSPmXQBOjcR/NGa+jDGf9pRosQHiY3HTkCaoaXAa/CJ9X0iximfSHsbnBL7SQmRyCC9blv4NNFCLJHKgfSMX3Paf01/yiccpOHuESMpMuwarVW2Es+mPcuSRZsOgdAe47OH8HzWsUOKt+BMrONv/nyLhUwFmCGRBJAHS4pogwW2xwJ4KqYpS7UnjNcyoBXxe0Ybcih/Lgm5FIz0yHuTShu7K7SsBLAXf+fCUfRC2hys6CHVP+JZ32MmljsbIF2kj0VRD/GFFQZ0KqBAYUIh53kpQQIJ6LcGOTVi/J0IhUikWRA+39p9j7iMbtjTN0I76EnMCUGCysGAQQBgf5iARMBMRYEFFSbA5y6cV6ORKJEMowIf+8t3sdc";
		String data2048_sha256 = "MIIESAYJKoZIhvcNAQcCoIIEOTCCBDUCAQExDTALBglghkgBZQMEAgEwEgYJKoZIhvcNAQcBoAUEAzEyM6CCAn8wggJ7MIIB5KADAgECAghebj2OYeNNqzANBgkqhkiG9w0BAQUFADAsMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQ8wDQYDVQQDEwZEZW1vQ0EwHhcNMTUwNzA2MDIzOTMyWhcNMjUwNzAzMDIzOTMyWjBQMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMTMwMQYDVQQDHioAdABlAHMAdAAyADAANAA4AF8AMgAwADEANQAwADcAMAA2YCeA/W1Li9UwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDS1y6r6wl8QR3cngXYqrzsMp8RNKVP6NJxza0Ogw5/u5FLA3sugJF0m6RHLai9uJjOiFTV8bAPTeVaS9rQ9pvXxSb6iICzEo2wfU7FiFweq7FHtR6rtHm3tcHIoT6TfuqYTEhOkHXGq3GC9pV7yYDTZhmNE38pJMpHCSSwx7l3DDXZ3huXM/23eNMTGbMyiJCSqe2IBMAawBTyN1mb14WfJNIyx8AaV7FR3VRxmeJmScJPAmJZZ8wJupeYePGGus6+leWRXD0m5wZri3ah6cv+GM66SOAfaHAYySTuX9jGe3o0EER5pM4ItnKaAUY/zh3CzNU1bmHODOb6+I2rMRV3AgMBAAEwDQYJKoZIhvcNAQEFBQADgYEAfvGKhqpdP4lJD9whXSpIOt72lZdphsXKNiB8BeyYWwHMC+ckDUen0TS6LNN9ZoZszZtIgnOrSE3FmgE0Eh0/SjFQM3bizUxBgtFv3IISZkVy3JpMgn1Z2JPBxGhxIT3FB0H9edw7Nttqo9H5DenvrQ+iEjTtKS9VnEu/AZC7/g4xggGIMIIBhAIBATA4MCwxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxDzANBgNVBAMTBkRlbW9DQQIIXm49jmHjTaswCwYJYIZIAWUDBAIBMAsGCSqGSIb3DQEBAQSCAQByO6NGx342cBKQMD6bMNbOHy07xRC6Ki1FqoGRjawgmm70NUTjsOYKRr8j76eZM/h6NCx8ErazPwzK32RCGlPO+Da34C0xTzNpDO3hYeA4I8yBZhU8rjLkj9vVogH6f0qLHQ8kmiwF6BzIhurjMihUL4oflSCx6BXOqxWPBaAqNWgLseIGPxv6+z4q3gQcsrrKtghk4QbrzIZnDKGpkLbanAG1las8J8zHv5AHnqciO0uus9Bt1IIFV33OKg6pHBTsPEcWu37Db3+e3Mjh2wnCr2GMUvjCGAUxoY3hfv10w5jUIeKEqSLpqG5Mgy/Bt4UZi4wxbZ+riDkW7okj9v5PoScwJQYLKwYBBAGB/mIBEwExFgQUNUQ9Fc2JcOU49rAjcZEmrfN1ESc=";
		JxdzClient ac = new JxdzClient(System.getProperty("jxdz.config", "E:\\eclipseworktest3\\Test\\cssconfig.properties"));
		
		vr = ac.analyzeP7Data(data1024);
		long start = System.currentTimeMillis();
		System.out.println(System.currentTimeMillis()-start);
		
		System.out.println(vr.getPublicKeyLength());
		System.out.println(vr.getSignatureAlg());
		
		System.out.println(vr.getHexPubkey());
		
		vr = ac.analyzeP7Data(datasm);
		System.out.println(vr.getPublicKeyLength());
		System.out.println(vr.getSignatureAlg());
		
		vr = ac.analyzeP7Data(data2048);
		System.out.println(vr.getPublicKeyLength());
		System.out.println(vr.getSignatureAlg());
		
		vr = ac.analyzeP7Data(data2048_sha256);
		System.out.println(vr.getPublicKeyLength());
		System.out.println(vr.getSignatureAlg());
	}

}
