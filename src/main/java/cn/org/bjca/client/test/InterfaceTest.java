/*
 * Runs one sequential smoke test of the engine for the "SVSDefault" application. Each block
 * exercises one operation or pair (signing, verifying, certificate queries, random values,
 * symmetric and public-key encryption, envelopes, Base64, certificate storage, PKCS#10) and prints
 * the result. Most blocks feed an operation's output straight into its inverse or verifier, so a
 * printed false or mismatched text points at that pair. The locals data, cert, signedValue and
 * info are reused across blocks and reassigned before each use. Nothing is caught, so the first
 * exception ends the run and skips every later block.
 */
package cn.org.bjca.client.test;

import cn.org.bjca.client.entity.P10Info;
import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.exceptions.UnkownException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import cn.org.bjca.client.utils.FileUtil;

import java.util.Map;

public class InterfaceTest {

	/**
	 * Command-line arguments are ignored; every input, path and certificate is fixed in the code.
	 */
	public static void main(String args[])
	       throws SVSConnectException , ApplicationNotFoundException ,
	              InitException, ParameterTooLongException ,
	              ParameterInvalidException, UnkownException,
	              ParameterOutRangeException {

		// The engine is looked up by application name once, and this one handle serves every call
		// below.
		SecurityEngineDeal sed =
		    SecurityEngineDeal.getInstance("SVSDefault");
		// 远程服务器通讯测试
		String  data = "test",  cert;
		// Signs with the engine, then verifies with the certificate the engine reports for its
		// server, so the pair only agrees when that certificate matches the signing key.
		String  signedValue=sed.signData(data);
		cert = sed.getServerCertificate();
		boolean verifyRes= sed.verifySignedData(cert , data , signedValue);
		System.out.println(new StringBuffer("signDate() = ").append(signedValue).
					 append("\nverifySignedData() = ").append(verifyRes).toString());
		
		System.out.println("\n");
		
		// The attached PKCS#7 form carries the content inside the signature, which is why
		// verification takes the signed value alone.
		signedValue = sed.signDataByP7Attach(data);
		verifyRes=sed.verifySignedDataByP7Attach(signedValue);
		System.out.println(new StringBuffer("signDataByP7Attach() = ").append(signedValue)
												.append("\nverifySignedDataByP7Attach = ")
												.append(verifyRes).toString());

		System.out.println("\n");


		byte [] inData = "abc".getBytes();
		// The detached form leaves the content out, so verifying needs the original bytes again.
		signedValue = sed.signDataByP7Detach(inData);
		// The signature comes back as Base64 text and must be decoded to raw bytes for the
		// detached verifier.
		verifyRes = sed.verifyP7DetachedSignature(inData,sed.base64Decode(signedValue));
		System.out.println(new StringBuffer("signDataByP7Detach() = ")
					 .append(signedValue).append("\nverifyP7DetachedSignature() = ")
					 .append(verifyRes).toString());

		System.out.println("\n");
		
		data = "<?xml version=\"1.0\" encoding=\"gbk\"?><test>test</test>";
		// XML signing takes a whole document with its encoding declaration, and its verifier again
		// needs only the signed result.
		signedValue = sed.signDataByXML(data);
		verifyRes = sed.verifySignedDataByXML(signedValue);
		System.out.println(new StringBuffer("signDataByXML() = ")
					 .append(signedValue)
					 .append("\nverifySignedDataByXML() = ").append(verifyRes).toString());

		System.out.println("\n");
		
		// Relative path, resolved against the process working directory rather than the class
		// location.
		String inFile = "./src/cn/org/bjca/client/test/test.txt";
		signedValue=sed.signFile(inFile);
		cert = sed.getServerCertificate();
		// The file is read again by path, so it must be unchanged between signFile and
		// verifySignedFile.
		verifyRes= sed.verifySignedFile(cert , inFile , signedValue);
		System.out.println(new StringBuffer("signFile() = ").append(signedValue) 
                         .append("\nverifySignedFile() = ").append(verifyRes).toString());

		System.out.println("\n");

		String serverCert = sed.getServerCertificate();
		System.out.println(new StringBuffer("getServerCertificate() = ")
					.append(serverCert).toString());

		System.out.println("\n");

		cert = sed.getServerCertificate();
		String info= sed.getCertInfo(cert , 2);
		System.out.println(new StringBuffer("getCertInfo() =  ").append(info).toString());

		System.out.println("\n");
		
		cert = sed.getServerCertificate();
		// The field is addressed by an OID string instead of the numeric info selector used with
		// getCertInfo.
		info= sed.getCertInfoByOid(cert ,"2.16.840.1.113732.2");
		System.out.println(new StringBuffer("getServerCertificate() = ")
					 .append(info).toString());

		System.out.println("\n");
		
		cert = sed.getServerCertificate();
		// Validation gives an int status code, printed as is, rather than a boolean.
		int validRes = sed.validateCert(cert);
		System.out.println(new StringBuffer("validateCert() = ")
					 .append(validRes).toString());

		System.out.println("\n");

		// The random value is returned as text; later blocks Base64-decode the same kind of value
		// to get raw key bytes.
		String random = sed.genRandom(24);
		System.out.println(new StringBuffer("genRandom() = ").
					 append(random).toString());

		System.out.println("\n");

		String key = sed.genRandom(24);
  	  data = "test";
  	  // The string-based pair needs the same key string on both calls; the decrypted text should
  	  // print as "test" again.
  	  String encData = sed.symmEncryptData(key,data);
		String decData = sed.symmDecryptData(key,encData);
	  	System.out.println(new StringBuffer("symmEncryptData() = ").
							 append(encData).append("\nsymmDecryptData() = ").
							 append(decData).toString());
		System.out.println("\n");

		key = sed.genRandom(24);
		byte[] datab = "test".getBytes();
		// The Base64 key is decoded to raw bytes, and the integer algorithm code must be the same
		// for encryption and decryption.
		byte[] encDatab = sed.symmEncryptData(sed.base64Decode(key),datab,102);
		byte[] decDatab = sed.symmDecryptData(sed.base64Decode(key),encDatab,102);
	  	// Both getBytes and this constructor use the platform default charset, so the round trip
	  	// restores the same text.
	  	String decDataStr = new String(decDatab);
		System.out.println(new StringBuffer("根据指定算法：\nsymmEncryptData() = ")
							 .append(sed.base64Encode(encDatab)).
							 append("\nsymmDecryptData() = ").
							 append(decDataStr).toString());

		System.out.println("\n");

		data = "test";
		signedValue = sed.signDataByP7Attach(data);
		// The attached signature is decoded to bytes before querying; the integer selects which
		// item is returned.
		byte[] infob = sed.getP7SignatureInfo(sed.base64Decode(signedValue),1);
		System.out.println(new StringBuffer("getP7SignatureInfo() = ").append(new String(infob)).toString());

		System.out.println("\n");

		data = "<?xml version=\"1.0\" encoding=\"gbk\"?><test>test</test>";
		signedValue = sed.signDataByXML(data);
		// Same query for an XML signature, which takes and returns text instead of bytes.
		info = sed.getXMLSignatureInfo(signedValue,1);
		System.out.println(new StringBuffer("getXMLSignatureInfo() = ").append(info).toString());

		System.out.println("\n");

		data = "test";
		cert = sed.getServerCertificate();
	  	// Encrypts with the public key in the server certificate and decrypts with the engine's
	  	// own private key, so the round trip needs that certificate to match the engine's key.
	  	encData = sed.pubKeyEncrypt(cert,data);
        decData= sed.priKeyDecrypt(encData);
		System.out.println(new StringBuffer("pubKeyEncrypt()  = ").append(encData)
					 .append("\npriKeyDecrypt() = ").append(decData).toString());

		System.out.println("\n");

		datab = "test".getBytes();
		cert = sed.getServerCertificate();
		encDatab = sed.encodeEnvelopedData(cert,datab);
		// Decoding takes no certificate; only the recipient side held by the engine can open the
		// envelope.
		decDatab = sed.decodeEnvelopedData(encDatab);
		decDataStr = new String(decDatab);
		System.out.println(new StringBuffer("encodeEnvelopedData() = ")
					 .append(sed.base64Encode(encDatab)).append("\ndecodeEnvelopedData() = ")
					 .append(decDataStr).toString());

		System.out.println("\n");

		cert = sed.getServerCertificate();
		// Writes the envelope to a separate .env file next to the input; success is reported as a
		// boolean.
		boolean envRes = sed.encodeEnvelopedFile(cert,"./test.txt","./test.txt.env");
		System.out.println(new StringBuffer("encodeEnvelopedFile() = ").
					 append(envRes).toString());

		// Decodes the envelope back to the original path, overwriting ./test.txt with the
		// recovered content.
		envRes = sed.decodeEnvelopedFile("./test.txt.env","./test.txt");
	  	System.out.println(new StringBuffer("decodeEnvelopedFile() = ").
	  					 append(envRes).toString());
		System.out.println("\n");

		key = sed.genRandom(24);
		inFile = "./test.txt";
		String outFile = "/test_enc.txt";
		String decFile = "/test_dec.txt";
	  	// File encryption takes the key as text, the same form genRandom returns, and decryptFile
	  	// must get that same key.
	  	boolean encRes = sed.encryptFile(key,inFile,outFile);
	  	boolean decRes = sed.decryptFile(key,outFile,decFile);
	  	System.out.println(new StringBuffer("encryptFile() = ").
						 append(encRes).append("\ndecryptFile() = ").
						 append(decRes).toString());
		System.out.println("\n");

		inData = "test".getBytes();
		// Base64 round trip; the decoded bytes should print as "test".
		encData = sed.base64Encode(inData);
		decDatab = sed.base64Decode(encData);
		decDataStr = new String(decDatab);
		System.out.println(new StringBuffer("base64Encode() = ")
					 .append(encData).append("\nbase64Decode() = ")
					 .append(decDataStr).toString());

		System.out.println("\n");

		cert = "MIIFJTCCBA2gAwIBAgIKQAAAAAAAABV0ZTANBgkqhkiG9w0BAQUFADBSMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTEYMBYGA1UECwwPUHVibGljIFRydXN0IENBMRowGAYDVQQDDBFQdWJsaWMgVHJ1c3QgQ0EtMjAeFw0xMzA0MTExNjAwMDBaFw0yMzA0MTIxNTU5NTlaMFoxCzAJBgNVBAYTAkNOMRkwFwYDVQQKDBBEU1ZT6K6+5aSH6K+B5LmmMRkwFwYDVQQLDBBEU1ZT6K6+5aSH6K+B5LmmMRUwEwYDVQQDDAzorr7lpIfor4HkuaYwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAKHIFxJQVK+BIx6uIG9CHDzCQUABWIsL9td/+t6ySRDyMZqvl0ZkomS6GFfeqcPjqs0/CDnWcyq7nfK3fmMrc9/Mf76p85eUfGxFCT2DPfvdZh0vuWKrHkoyEIlK34COgdYRPZ2yX82YLS9d5KlxG5JyfW2JKJMvpW79LD01iCZNAgMBAAGjggJ3MIICczAfBgNVHSMEGDAWgBT7t9RWF1iMI33V+EIB1O13m1fr6TAMBgNVHQ8EBQMDB/gAMCsGA1UdEAQkMCKADzIwMTMwNDEyMDAwMDAwWoEPMjAyMzA0MTIyMzU5NTlaMAkGA1UdEwQCMAAwga8GA1UdHwSBpzCBpDBtoGugaaRnMGUxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMRgwFgYDVQQLDA9QdWJsaWMgVHJ1c3QgQ0ExGjAYBgNVBAMMEVB1YmxpYyBUcnVzdCBDQS0yMREwDwYDVQQDEwhjYTRjcmwyNTAzoDGgL4YtaHR0cDovL2xkYXAuYmpjYS5vcmcuY24vY3JsL3B0Y2EvY2E0Y3JsMjUuY3JsMBEGCWCGSAGG+EIBAQQEAwIA/zAqBgtghkgBZQMCATAJCgQbaHR0cDovL2JqY2Eub3JnLmNuL2JqY2EuY3J0MBQGBSpWCwcJBAtKSjEyMzQ1Njc4OTAXBghghkgBhvhEAgQLSkoxMjM0NTY3ODkwGwYIKlaGSAGBMAEEDzAxMTAwMDEwMDA0ODkzMDAaBgYqVgsHAQgEEDE1MENASkoxMjM0NTY3ODkwgbAGA1UdIASBqDCBpTA1BgkqgRwBxTiBFQEwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwNQYJKoEcAcU4gRUCMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAzAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczANBgkqhkiG9w0BAQUFAAOCAQEADjI8yTkJPNNfjPnHtK3EwHUs1OtvcQWTdCZLlvr6zRiZTScPocvTJfyOX7RaAOhaZ0DzTKjpB/se+X6WUPDmaMaU74x+9KEXK7lyiidl5niiaV5ahV2ykH890je34Q2ILAn6k5b7nKOEoEeoQ0pzthKrTZnlbdm0MNU59Lnu4ePN2F+cyfXowrGiVSw3akglFoyeJ9b317gmsEBQ7VSVLJDhkcPyH4ygzwrMIzD9+e2fYJFyjJ4C+EdyV2mtk+3nOpeGasQtYKxaqiaqpg8eJP86tIKhWBnPzIr7Z4LN96+k8kkUJyTl0pQ+9lXmBF2pja5TrHkQNmdrp7+nW+5Mcg==";
		// Stores a fixed certificate after validating it and reports an int status.
		int saveRes = sed.validateAndSaveCert(cert);
		System.out.println(new StringBuffer("validateAndSaveCert() = ").
							 append(saveRes).toString());

		System.out.println("\n");

		String sn = "40000000000000157465";
		// Certificates in the store are looked up by serial number string.
		cert = sed.getCert(sn);
		System.out.println(new StringBuffer("getCert() = ").append(cert).toString());

		System.out.println("\n");

		sn = "40000000000000157465";
		// Only reports whether the store holds a certificate for this serial, without returning
		// it.
		boolean contRes = sed.containsCert(sn);
		System.out.println(new StringBuffer("containsCert() = ").append(contRes).toString());

		System.out.println("\n");

		data = "test";
		signedValue=sed.signData(data);
		cert = sed.getServerCertificate();
		sn= sed.getCertInfo(cert , 2);	//获取证书SN,实际调用时请验证证书有效性
		// Here the verifier finds the certificate from a serial instead of taking it directly, and
		// returns an int code rather than a boolean.
		int verifyResi= sed.verifySignatureBySN(sn , data , signedValue);
		System.out.println(new StringBuffer("verifySignatureBySN() = ").append(verifyResi).toString());

		System.out.println("\n");

		data = "test";
		signedValue=sed.signData(data);
		cert = sed.getServerCertificate();
		// This verifier accepts either a certificate or a serial; the certificate is supplied here
		// and the serial argument is left blank.
		verifyResi= sed.verifySignatureByCertOrSN(cert , data , signedValue ,"");
		System.out.println(new StringBuffer("verifySignatureByCertOrSN() = ").
							 append(verifyResi).toString());

		System.out.println("\n");

		data = "test";
		signedValue = sed.signDataReAllInfo(data);
		System.out.println(new StringBuffer("signDataReAllInfo() = ").append(signedValue).toString());

		System.out.println("\n");

		data = "test";
		signedValue = sed.signDataReAllInfo(data);
		// The verifier takes only the combined value from signDataReAllInfo, so that value must
		// carry everything needed to check it.
		verifyResi = sed.verifySignedDataByAllInfo(signedValue);
		System.out.println(new StringBuffer("verifySignedDataByAllInfo() = ").
							 append(verifyResi).toString());

		System.out.println("\n");

		// 测试PKCS#10
		byte[] image = "123abcABC\u6d4b\u8bd5~!@#$%^&()__+\u65fb\u73fa\u73a5\u5f22".getBytes();	//签名图片
		// 读取pdf合同，计算pdf的hash
		FileUtil fileUtil = new FileUtil();
		String pdfFilePath = "./src/cn/org/bjca/client/test/test.pdf";
		// Reads the whole PDF into memory and hashes it; the same hash is signed later with
		// getSignData.
		byte[] pdfHash = sed.hashData(fileUtil.readFile(pdfFilePath));
		// A one-element array lets the callee write a result back; getP10 and getSignData share
		// it.
		int[] rv = new int[1];	// 执行结果
		String keyPairIdString = "";
		String p10String = "";
		Map p10ResMap = sed.getP10(image, pdfHash, rv);
		// The result map is read under the key "p10info"; if that key is absent, get returns null
		// and the next line throws NullPointerException.
		P10Info p10Info = (P10Info) p10ResMap.get("p10info");
		// The key pair ID ties the later signing call to the key pair created for this request.
		keyPairIdString = p10Info.getKeyPairID();
		p10String = sed.base64Encode(p10Info.getP10Data());
		System.out.println(new StringBuffer("getP10() = ").append(p10String).toString());

		System.out.println("\n");

		// A fixed certificate, decoded from Base64 to DER bytes for getSignData.
		byte[] onceCert = sed.base64Decode("MIIEajCCA9OgAwIBAgIKEAAAAAAAAAATgDANBgkqhkiG9w0BAQUFADBbMQswCQYDVQQGEwJDTjELMAkGA1UECAwCQkoxCzAJBgNVBAcMAkJKMQ0wCwYDVQQKDARBWFRYMQ0wCwYDVQQLDARCSkNBMRQwEgYDVQQDDAtCSkNBIENBLVJTQTAeFw0xNDEwMDgwNTAwMDBaFw0xNjEwMDkwNDU5NTlaME8xCzAJBgNVBAYMAkNOMQ0wCwYDVQQKDARiamNhMTEwLwYDVQQDDCg3MzkyYTYwNjA5ZWM0ZjkzYjIyYWE5N2U2OWQ3NDVkMmI1YzQ4NDRkMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCB0U5BUuh8Y8h6SYPUUik/GJ6OAbmIFo98g1B/O/lP4yZbY3HWF2a7gI+ZPnXhDSVYGwJA1ZnjfQWpFhpjrj36XTROirwJ8b+Gt59AowMlLStA212SausnbPVtK/nNhCY6ssx2p8ohXECVP6qH89Xjm119WBIUcCQq9Co6eDDRsQIDAQABo4ICPzCCAjswHwYDVR0jBBgwFoAUE+HxRvN0jvzfmLXUitiPf3+OAwcwgbcGA1UdHwSBrzCBrDB2oHSgcqRwMG4xCzAJBgNVBAYTAkNOMQswCQYDVQQIDAJCSjELMAkGA1UEBwwCQkoxDTALBgNVBAoMBEFYVFgxDTALBgNVBAsMBEJKQ0ExFDASBgNVBAMMC0JKQ0EgQ0EtUlNBMREwDwYDVQQDEwhjYTIyY3JsMTAyoDCgLoYsaHR0cDovLzE5Mi4xNjguMTM2LjI0MDo4MDAwL2NybC9jYTIyY3JsMS5jcmwwCQYDVR0TBAIwADARBglghkgBhvhCAQEEBAMCAP8wEgYIYIZIAYb4RAIEBkpKYmpjYTAbBggqVoZIAYEwAQQPODA3MDAwMTAwMDAxMjAyMA8GBSpWCwcJBAZKSmJqY2EwEgYGKlYLBwEIBAgxQEpKYmpjYTAqBgtghkgBZQMCATAJCgQbaHR0cDovL2JqY2Eub3JnLmNuL2JqY2EuY3J0MIGwBgNVHSAEgagwgaUwNQYJKoEcAcU4gRUBMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAjAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczA1BgkqgRwBxTiBFQMwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwCwYDVR0PBAQDAgP4MA0GCSqGSIb3DQEBBQUAA4GBAA85kDUJ+wNsvywaeAhVZe1EA2v4C7W4j+iWcxRdCWogUwPbwGdpJTlUlZLg4hA/cPfIX8EsuqRkzpavYNau8EqfUbTddjLvxNQi0FliH0wu3HlhEY7I4t7b8kKfKyTzrJrk5yYLlrOeDl877THdm/8J9Ge0XUsdO0jMhGrnxUbj");
		// Signs the same PDF hash with the key pair named by the ID from getP10, passing the
		// certificate bytes along.
		byte[] signValue = sed.getSignData(keyPairIdString, pdfHash, onceCert, rv);
		System.out.println(new StringBuffer("getSignData() = ").append(sed.base64Encode(signValue)).toString());
	}
}
