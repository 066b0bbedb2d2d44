/*
 * Adapts a SecurityEngine to the SecurityEngineDeal API. Most methods turn caller-friendly inputs
 * into byte arrays, call the matching engine method, and turn the bytes back into Base64 or text.
 * Those inputs are text in the configured PropertiesConfig encoding, plus Base64 certificates,
 * signatures and keys. The one engine instance, built from the application name in the
 * constructor, is the only state and is shared by every call. File operations add local work:
 * files from 5 MiB to 1 GiB are streamed in fixed chunks with no-padding cipher calls and a padded
 * final chunk, and envelope files are parsed by scanning for identifier bytes before decFileCBC
 * gets the key, IV and content offset. Most encoding failures are logged to both the error and
 * debug logs and become a per-method sentinel (null, false, 0, -1 or 9) rather than an exception.
 */
package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.exceptions.UnkownException;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.DigestUtil;
import cn.org.bjca.client.utils.FileUtil;
import cn.org.bjca.client.utils.HashUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Apart from generateCert, which locks on the class object, no method synchronizes, so concurrent
 * calls on one instance reach the same engine at the same time.
 */
public class DefaultSecurityEngineDeal extends SecurityEngineDeal {
	/**
	 * Created once per instance from the application name and never reassigned; each method in
	 * this class reaches the engine through this field.
	 */
	private SecurityEngine safeEng = null;

	public DefaultSecurityEngineDeal(String appName) {
		this.safeEng = new SecurityEngine(appName);
	}

	public byte[] base64Decode(String inData) {
		return this.safeEng.base64Decode(inData);
	}

	public String base64Encode(byte[] inData) {
		return this.safeEng.base64Encode(inData);
	}

	/**
	 * Turns the text into bytes with PropertiesConfig.getEncoding(). If that charset is
	 * unsupported, the failure is logged and null is returned instead of thrown, the same pattern
	 * most String overloads below follow.
	 */
	public String createTSByOriginalData(String inData) throws SVSConnectException, ParameterTooLongException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		return this.safeEng.createTSByOriginalData(inDataByte);
	}

	public String createTSByOriginalData(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		return this.safeEng.createTSByOriginalData(inData);
	}

	public String createTimeStamp(String inData) throws SVSConnectException, ParameterTooLongException {
		return this.safeEng.createTimeStamp(inData);
	}

	public String createTimeStampNoCert(String inData) throws SVSConnectException, ParameterTooLongException {
		return this.safeEng.createTimeStampNoCert(inData);
	}

	public String createTimeStampRequest(String inData) throws SVSConnectException, ParameterTooLongException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		return this.safeEng.createTimeStampRequest(inDataByte);
	}

	public String createTimeStampRequest(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		return this.safeEng.createTimeStampRequest(inData);
	}

	public boolean finalizeEngine() {
		return this.safeEng.finalizeAllEngine();
	}

	/**
	 * A null engine result is passed on as null instead of being Base64-encoded, so callers get
	 * either null or Base64 text of whatever the engine produced for len.
	 */
	public String genRandom(int len) throws SVSConnectException, ParameterOutRangeException {
		byte[] ranByte = this.safeEng.genRandom(len);
		if (ranByte == null) {
			return null;
		}
		Base64Util base64U = new Base64Util();
		String ranBase64 = base64U.BJS_EncodeBase64(ranByte);
		return ranBase64;
	}

	/**
	 * The certificate arrives Base64-encoded and is decoded here. The type is passed through
	 * untouched, so the range of valid types is decided by the engine, which declares
	 * ParameterOutRangeException.
	 */
	public String getCertInfo(String base64EncodeCert, int type) throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		return this.safeEng.getCertInfo(cert, type);
	}

	public String getCertInfoByOid(String base64EncodeCert, String oid) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		return this.safeEng.getCertInfoByOid(cert, oid);
	}

	/**
	 * Picks the output form from type after the byte overload has run: type 1 comes back as text
	 * in the configured encoding, types 2 to 4 as Base64, and any other type as null. Type 4
	 * reaches the engine as type 1, so for the same input type 1 returns the bytes as text while
	 * type 4 returns those same bytes Base64-encoded.
	 */
	public String getP7SignatureInfo(String base64Pkcs7SignedData, int type) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		Base64Util base64U = new Base64Util();
		byte[] pkcs7SignedData = base64U.BJS_DecodeBase64(base64Pkcs7SignedData);
		byte[] info = getP7SignatureInfo(pkcs7SignedData, type);
		if (type == 1) {
			try {
				return new String(info, PropertiesConfig.getEncoding());
			} catch (UnsupportedEncodingException e) {
				LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				return null;
			}
		}
		if ((type == 2) || (type == 3) || (type == 4)) {
			return base64U.BJS_EncodeBase64(info);
		}
		return null;
	}

	/**
	 * Types 1 to 3 are forwarded unchanged, type 4 is asked of the engine as type 1, and any other
	 * value returns null without calling the engine.
	 */
	public byte[] getP7SignatureInfo(byte[] pkcs7SignedData, int type) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		if ((type == 1) || (type == 2) || (type == 3)) {
			return this.safeEng.getP7SignatureInfo(pkcs7SignedData, type);
		}
		if (type == 4) {
			return this.safeEng.getP7SignatureInfo(pkcs7SignedData, 1);
		}
		return null;
	}

	/**
	 * Base64-encodes the engine's server certificate bytes; getTSServerCertificate below does the
	 * same for the time-stamp server certificate.
	 */
	public String getServerCertificate() throws SVSConnectException {
		byte[] serverCert = this.safeEng.getServerCertificate();
		Base64Util base64U = new Base64Util();
		String base64Cert = base64U.BJS_EncodeBase64(serverCert);
		return base64Cert;
	}

	public String getTSServerCertificate() throws SVSConnectException {
		byte[] serverCert = this.safeEng.getTSServerCertificate();
		Base64Util base64U = new Base64Util();
		String base64Cert = base64U.BJS_EncodeBase64(serverCert);
		return base64Cert;
	}

	public String getTimeStampInfo(String timeStamp, int type) throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {
		return this.safeEng.getTimeStampInfo(timeStamp, type);
	}

	public String getXMLSignatureInfo(String xmlSignedData, int type) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = xmlSignedData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		return this.safeEng.getXMLSignatureInfo(inDataByte, type);
	}

	public String getXMLSignatureInfo(byte[] xmlSignedData, int type) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		return this.safeEng.getXMLSignatureInfo(xmlSignedData, type);
	}

	/**
	 * Hashes the text's bytes in the configured encoding, so the same string can give a different
	 * hash under another PropertiesConfig encoding; null on an unsupported charset.
	 */
	public byte[] hashData(String inData) {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		return this.safeEng.hash_byte(inDataByte);
	}

	public byte[] hashData(byte[] inData) {
		return this.safeEng.hash_byte(inData);
	}

	/**
	 * Input is Base64 ciphertext. The decrypted bytes become a String through the platform default
	 * charset, not PropertiesConfig.getEncoding(), and a null engine result is returned as null.
	 */
	public String priKeyDecrypt(String inData) throws SVSConnectException, ParameterTooLongException {
		Base64Util base64U = new Base64Util();
		byte[] orignalData = this.safeEng.priKeyDecrypt(base64U.BJS_DecodeBase64(inData));
		if (orignalData == null) {
			return null;
		}
		return new String(orignalData);
	}

	public byte[] priKeyDecrypt(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		return this.safeEng.priKeyDecrypt(inData);
	}

	/**
	 * Plaintext is encoded with the configured charset, the certificate is Base64-decoded, and the
	 * ciphertext comes back as Base64; the byte overload below returns raw ciphertext instead.
	 */
	public String pubKeyEncrypt(String base64EncodeCert, String inData) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException {
		Base64Util base64U = new Base64Util();
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		byte[] enData = this.safeEng.pubKeyEncrypt(cert, inDataByte);

		return base64U.BJS_EncodeBase64(enData);
	}

	public byte[] pubKeyEncrypt(String base64EncodeCert, byte[] inData) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException {
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		byte[] enData = this.safeEng.pubKeyEncrypt(cert, inData);
		return enData;
	}

	/**
	 * Returns the envelope as raw bytes, unlike most String-taking methods here; initKey makes the
	 * same engine call with the server certificate.
	 */
	public byte[] encodeEnvelopedData(String base64EncodeCert, byte[] inData) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException {
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		byte[] enData = this.safeEng.encodeEnvelopedData(cert, inData);
		return enData;
	}

	public byte[] decodeEnvelopedData(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		return this.safeEng.decodeEnvelopedData(inData);
	}

	/**
	 * Signs the bytes of the text in the configured encoding and Base64-encodes the signature. A
	 * verifier given the same text must use that same encoding, as verifySignedData(String,
	 * String, String) does.
	 */
	public String signData(String inData) throws SVSConnectException, ParameterTooLongException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] signedDataByte = this.safeEng.signData(inDataByte);
		Base64Util base64U = new Base64Util();
		String signedDataBase64 = base64U.BJS_EncodeBase64(signedDataByte);
		return signedDataBase64;
	}

	public String signData(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		byte[] signedDataByte = this.safeEng.signData(inData);
		Base64Util base64U = new Base64Util();
		String signedDataBase64 = base64U.BJS_EncodeBase64(signedDataByte);
		return signedDataBase64;
	}

	public byte[] signDataAndTime(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		byte[] signedDataByte = this.safeEng.signDataAndTime(inData);
		return signedDataByte;
	}

	/**
	 * Same engine call as signData(byte[]), but the signature stays as raw bytes.
	 */
	public byte[] signDataReByte(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		return this.safeEng.signData(inData);
	}

	public byte[] signDataNoDER(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		return this.safeEng.signDataNoDER(inData);
	}

	/**
	 * The engine's P7 attached signature of the text's configured-encoding bytes, returned as
	 * Base64; verifySignedDataByP7Attach takes that Base64 form back.
	 */
	public String signDataByP7Attach(String inData) throws SVSConnectException, ParameterTooLongException {
		Base64Util base64U = new Base64Util();
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] p7SignedData = this.safeEng.signDataByP7Attach(inDataByte);
		String base64SignedP7Data = base64U.BJS_EncodeBase64(p7SignedData);
		return base64SignedP7Data;
	}

	public String signDataByP7Attach(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		Base64Util base64U = new Base64Util();
		byte[] p7SignedData = this.safeEng.signDataByP7Attach(inData);
		String base64SignedP7Data = base64U.BJS_EncodeBase64(p7SignedData);
		return base64SignedP7Data;
	}

	/**
	 * Only a byte overload exists for the detached form. The result is Base64, and
	 * verifySignedDataByP7Detach takes it back together with the original bytes.
	 */
	public String signDataByP7Detach(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		Base64Util base64U = new Base64Util();
		byte[] signedValue = this.safeEng.signDataByP7Detach(inData);
		String base64SignedData = base64U.BJS_EncodeBase64(signedValue);
		return base64SignedData;
	}

	/**
	 * Returns the engine's String directly; no Base64 step is added.
	 */
	public String signDataByXML(String inData) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		return this.safeEng.signDataByXML(inDataByte);
	}

	public String signDataByXML(byte[] inData) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		return this.safeEng.signDataByXML(inData);
	}

	/**
	 * Signs a file by hashing it locally and sending only the hash to the engine. The server
	 * certificate's type (getCertInfo type 31) picks the branch: "RSA" hashes the file alone,
	 * "ECC" also feeds in the certificate's type 33 data, and any other or missing type returns
	 * null. Failures reading the type are logged, not thrown, so they end in that null.
	 */
	public String signFile(String inFile) throws SVSConnectException {
		byte[] hashValue = null;

		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		Base64Util base64U = new Base64Util();
		// The engine's server certificate, not a caller value, decides the algorithm family used
		// for hashing.
		byte[] serverCert = this.safeEng.getServerCertificate();
		String algType = null;
		try {
			algType = this.safeEng.getCertInfo(serverCert, 31);
		} catch (Exception e1) {
			LoggerUtil.errorlog("The getCertInfo Exception!", e1);
			LoggerUtil.debuglog("The getCertInfo Exception!");
		}

		// Unlike verifySignedFile, a failure reading the configured hash name aborts here with
		// null.
		byte[] algByte = null;
		try {
			algByte = this.safeEng.getHashAlg();
		} catch (Exception e) {
			LoggerUtil.errorlog("get Hash Alg Exception!", e);
			LoggerUtil.debuglog("get Hash Alg Exception!");
			return null;
		}
		// When the engine names no hash, the default follows the type: RSA gets SHA1 and ECC gets
		// SM3. A named hash wins for both types. Example: algByte null with type "ECC" gives alg =
		// "SM3".
		String alg = null;
		if ((algByte == null) && ("RSA".equals(algType))) {
			alg = "SHA1";
		} else if ((algByte == null) && ("ECC".equals(algType))) {
			alg = "SM3";
		} else {
			alg = new String(algByte);
		}
		if ("RSA".equals(algType)) {
			// hashFileByAppAlg takes the path and reads the file itself; the third argument is
			// null for RSA.
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, null);
		} else if ("ECC".equals(algType)) {
			// The type 33 string is passed through as is, so the hash includes the certificate
			// data. A failure leaves it null and hashing still goes ahead.
			String pubInfoStr = null;
			try {
				pubInfoStr = this.safeEng.getCertInfo(serverCert, 33);
			} catch (Exception e1) {
				LoggerUtil.errorlog("The getCertInfo Exception!", e1);
				LoggerUtil.debuglog("The getCertInfo Exception!");
			}
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, pubInfoStr);
		} else {
			// cert type unknown
			return null;
		}
		byte[] signedFileData = null;
		try {
			// signHashedData receives only the digest. A ParameterTooLongException becomes null,
			// while SVSConnectException still propagates.
			signedFileData = this.safeEng.signHashedData(hashValue);
		} catch (ParameterTooLongException e) {
			LoggerUtil.errorlog("The signFile ParameterTooLongException!", e);
			LoggerUtil.debuglog("The signFile ParameterTooLongException!");
			return null;
		}
		String base64SignedValue = base64U.BJS_EncodeBase64(signedFileData);
		return base64SignedValue;
	}

	/**
	 * Key and ciphertext are both Base64, and the plaintext is rebuilt with the platform default
	 * charset. symmEncryptData(String, String) encodes with PropertiesConfig.getEncoding(), so
	 * text survives a round trip only when those two charsets agree.
	 */
	public String symmDecryptData(String key, String inData) throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException {
		Base64Util base64U = new Base64Util();
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		byte[] inDataByte = base64U.BJS_DecodeBase64(inData);
		byte[] orignalData = this.safeEng.symmDecryptData(keyByte, inDataByte);
		if (orignalData == null) {
			return null;
		}
		return new String(orignalData);
	}

	public byte[] symmDecryptData(String key, byte[] inData) throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException {
		Base64Util base64U = new Base64Util();
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		byte[] orignalData = this.safeEng.symmDecryptData(keyByte, inData);
		return orignalData;
	}

	/**
	 * Text is encoded in the configured charset and the ciphertext is returned as Base64. Null
	 * comes back both on an unsupported charset and when the engine returns null.
	 */
	public String symmEncryptData(String key, String inData) throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException {
		Base64Util base64U = new Base64Util();
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] enDataByte = this.safeEng.symmEncryptData(keyByte, inDataByte);
		if (enDataByte == null) {
			return null;
		}
		String base64Res = base64U.BJS_EncodeBase64(enDataByte);
		return base64Res;
	}

	public byte[] symmEncryptData(String key, byte[] inData) throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException {
		Base64Util base64U = new Base64Util();
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		byte[] enDataByte = this.safeEng.symmEncryptData(keyByte, inData);
		if (enDataByte == null) {
			return null;
		}
		return enDataByte;
	}

	/**
	 * Encrypts inFile into outFile with a Base64 key. Files under 5 MiB are read whole and
	 * encrypted in one padded call, files from 5 MiB to 1 GiB are streamed in 128 KiB chunks, and
	 * anything larger throws ParameterTooLongException. Returns false on read, write or engine
	 * failure; throws InitException when inFile is missing, outFile cannot be created or the
	 * engine gives no server certificate.
	 */
	public boolean encryptFile(String key, String inFile, String outFile) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException, InitException {
		File file = new File(inFile);
		if (!file.exists()) {
			throw new InitException("inFile is not exist");
		}
		// Creating outFile up front makes a bad output path fail as InitException before any work;
		// the streaming path later deletes and reopens this file.
		File outFileTmpFile = new File(outFile);
		if (!outFileTmpFile.exists()) {
			try {
				outFileTmpFile.createNewFile();
			} catch (IOException e) {
				throw new InitException("outFile path is not exist");
			}
		}
		// The server certificate is fetched only as a readiness check; a null result stops the
		// call before any data is read or written.
		byte[] serverCert = this.safeEng.getServerCertificate();
		if (serverCert == null) {
			throw new InitException("Get Instance fail");
		}
		Base64Util base64U = new Base64Util();
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		byte[] enDataByte = (byte[]) null;

		long fileSize = file.length();
		// 5242880 bytes is 5 MiB and 1073741824 bytes is 1 GiB; the file size alone chooses
		// between whole-file and streamed encryption.
		if (fileSize >= 5242880L) {
			if (fileSize <= 1073741824L) {
				// 131072 bytes is 128 KiB.
				int bufferSize = 131072;
				long nopaddingNum = fileSize / bufferSize;
				byte[] bufferByte = new byte[bufferSize];

				int paddingSize = (int) (fileSize % bufferSize);
				byte[] finalByte = new byte[paddingSize];
				// A remainder is never negative, so this branch always runs: one full buffer moves
				// from the loop into the final block, which then holds 128 KiB plus the remainder.
				// Example: 5,300,000 bytes gives 40 full buffers and 57,120 left over. So 39
				// chunks are encrypted without padding and the last 188,192 bytes with padding (39
				// × 131072 + 188192 = 5,300,000).
				if (paddingSize >= 0) {
					nopaddingNum -= 1L;
					finalByte = new byte[bufferSize + paddingSize];
				}

				FileInputStream fileInputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					// Deleted before being opened in append mode; otherwise the ciphertext would
					// be added after whatever the file already held.
					File encFile = new File(outFile);
					if (encFile.exists()) {
						encFile.delete();
					}
					fileInputStream = new FileInputStream(file);
					fileOutputStream = new FileOutputStream(encFile, true);

					// The no-padding call keeps padding out of the middle of the output;
					// symmEncryptData applies padding once, to the final block only.
					for (int i = 0; i < nopaddingNum; i++) {
						fileInputStream.read(bufferByte);
						enDataByte = this.safeEng.symmEncryptDataNoPadding(keyByte, bufferByte);
						fileOutputStream.write(enDataByte);
					}

					fileInputStream.read(finalByte);
					enDataByte = this.safeEng.symmEncryptData(keyByte, finalByte);
					fileOutputStream.write(enDataByte);
					// True is returned only after the final write; the finally block still closes
					// both streams.
					return true;
				} catch (FileNotFoundException e) {
					LoggerUtil.errorlog("读取文件发生异常 :", e);
					LoggerUtil.debuglog("读取文件发生异常 :", e);
					return false;
				} catch (IOException e) {
					LoggerUtil.errorlog("读取文件发生异常 :", e);
					LoggerUtil.debuglog("读取文件发生异常 :", e);
					return false;
				} finally {
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (IOException e) {
							LoggerUtil.errorlog("关闭文件流发生异常 :", e);
							LoggerUtil.debuglog("关闭文件流发生异常 :", e);
						}
					}
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							LoggerUtil.errorlog("关闭文件流发生异常 :", e);
							LoggerUtil.debuglog("关闭文件流发生异常 :", e);
						}
					}
				}
			}
			LoggerUtil.errorlog("The file is larger than 1024M");
			LoggerUtil.debuglog("The file is larger than 1024M");
			throw new ParameterTooLongException("The file is larger than 1024M");
		}
		// Files under 5 MiB: FileUtil reads the whole file, and a null read, a null ciphertext or
		// a nonzero writeFile result each give false.
		FileUtil fileU = new FileUtil();
		byte[] inDataByte = fileU.readFile(inFile);
		if (inDataByte == null) {
			return false;
		}

		enDataByte = this.safeEng.symmEncryptData(keyByte, inDataByte);
		if (enDataByte == null) {
			return false;
		}
		int result = fileU.writeFile(enDataByte, outFile);
		if (result != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Reverses encryptFile with the same size limits and the same chunk rule, applied to the
	 * encrypted file's length. All chunks but the last are decrypted with the no-padding call, and
	 * the final block, which holds the padding, with symmDecryptData. Preconditions and exceptions
	 * match encryptFile.
	 */
	public boolean decryptFile(String key, String inFile, String outFile) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException, InitException {
		File file = new File(inFile);
		if (!file.exists()) {
			throw new InitException("inFile is not exist");
		}
		File outFileTmpFile = new File(outFile);
		if (!outFileTmpFile.exists()) {
			try {
				outFileTmpFile.createNewFile();
			} catch (IOException e) {
				throw new InitException("outFile path is not exist");
			}
		}
		byte[] serverCert = this.safeEng.getServerCertificate();
		if (serverCert == null) {
			throw new InitException("Get Instance fail");
		}
		Base64Util base64U = new Base64Util();
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		byte[] enDataByte = (byte[]) null;

		long fileSize = file.length();
		if (fileSize >= 5242880L) {
			if (fileSize <= 1073741824L) {
				int bufferSize = 131072;
				long nopaddingNum = fileSize / bufferSize;
				byte[] bufferByte = new byte[bufferSize];

				int paddingSize = (int) (fileSize % bufferSize);
				byte[] finalByte = new byte[paddingSize];
				// Same split as encryptFile: the final block is one full 128 KiB buffer plus the
				// remainder of the ciphertext length.
				if (paddingSize >= 0) {
					nopaddingNum -= 1L;
					finalByte = new byte[bufferSize + paddingSize];
				}

				FileInputStream fileInputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					// Deleted before appending so old content cannot come before the plaintext.
					File decFile = new File(outFile);
					if (decFile.exists()) {
						decFile.delete();
					}
					fileInputStream = new FileInputStream(file);
					fileOutputStream = new FileOutputStream(decFile, true);

					for (int i = 0; i < nopaddingNum; i++) {
						fileInputStream.read(bufferByte);
						enDataByte = this.safeEng.symmDecryptDataNoPadding(keyByte, bufferByte);
						fileOutputStream.write(enDataByte);
					}

					fileInputStream.read(finalByte);
					enDataByte = this.safeEng.symmDecryptData(keyByte, finalByte);
					fileOutputStream.write(enDataByte);
					return true;
				} catch (FileNotFoundException e) {
					LoggerUtil.errorlog("读取文件发生异常 :", e);
					LoggerUtil.debuglog("读取文件发生异常 :", e);
					return false;
				} catch (IOException e) {
					LoggerUtil.errorlog("读取文件发生异常 :", e);
					LoggerUtil.debuglog("读取文件发生异常 :", e);
					return false;
				} finally {
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (IOException e) {
							LoggerUtil.errorlog("关闭文件流发生异常 :", e);
							LoggerUtil.debuglog("关闭文件流发生异常 :", e);
						}
					}
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							LoggerUtil.errorlog("关闭文件流发生异常 :", e);
							LoggerUtil.debuglog("关闭文件流发生异常 :", e);
						}
					}
				}
			}
			LoggerUtil.errorlog("The file is larger than 1024M");
			LoggerUtil.debuglog("The file is larger than 1024M");
			throw new ParameterTooLongException("The file is larger than 1024M");
		}
		// Files under 5 MiB are read and decrypted in one call; a null read, a null plaintext or a
		// nonzero writeFile result gives false.
		FileUtil fileU = new FileUtil();
		byte[] inDataByte = fileU.readFile(inFile);
		if (inDataByte == null) {
			return false;
		}
		enDataByte = this.safeEng.symmDecryptData(keyByte, inDataByte);
		if (enDataByte == null) {
			return false;
		}
		int result = fileU.writeFile(enDataByte, outFile);
		if (result != 0) {
			return false;
		}
		return true;
	}

	public int validateCert(String base64EncodeCert) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, ParameterOutRangeException {
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		return this.safeEng.validateCert(cert);
	}

	/**
	 * inData is taken as text in the configured charset and signedValue as Base64, matching what
	 * signData(String) produces. An unsupported charset returns false instead of throwing.
	 */
	public boolean verifySignedData(String base64EncodeCert, String inData, String signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}

		Base64Util base64U = new Base64Util();
		byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		return this.safeEng.verifySignedData(cert, inDataByte, signedValueByte);
	}

	public boolean verifySignedData(String base64EncodeCert, byte[] inData, String signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		Base64Util base64U = new Base64Util();
		byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		return this.safeEng.verifySignedData(cert, inData, signedValueByte);
	}

	/**
	 * Only the certificate is Base64 here; inData and the signature are raw bytes.
	 */
	public boolean verifySignedData(String base64EncodeCert, byte[] inData, byte[] signedValueByte)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		return this.safeEng.verifySignedData(cert, inData, signedValueByte);
	}

	public boolean verifySignedDataNoDER(String base64EncodeCert, byte[] inData, byte[] signedValueByte)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		return this.safeEng.verifySignedDataNoDER(cert, inData, signedValueByte);
	}

	/**
	 * The certificate goes to the engine still in Base64, unlike verifySignedData, which decodes
	 * it first.
	 */
	public String verifySignedDataAndCert(String base64EncodeCert, byte[] inData, byte[] signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		return this.safeEng.verifySignedDataAndCert(base64EncodeCert, inData, signedValue);
	}

	/**
	 * Takes the Base64 attached signature that signDataByP7Attach returns.
	 */
	public boolean verifySignedDataByP7Attach(String pkcs7SignedData) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException {
		Base64Util base64U = new Base64Util();
		byte[] signedP7Data = base64U.BJS_DecodeBase64(pkcs7SignedData);
		return this.safeEng.verifySignedDataByP7Attach(signedP7Data);
	}

	public String verifySignedDataByP7Detach(byte[] originalData, String base64Pkcs7SignedData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		Base64Util base64U = new Base64Util();
		byte[] pkcs7SignedData = base64U.BJS_DecodeBase64(base64Pkcs7SignedData);
		return this.safeEng.verifySignedDataByP7Detach(originalData, pkcs7SignedData);
	}

	/**
	 * Same charset rule as the other String overloads. An unsupported charset gives false, the
	 * same value a failed verification gives.
	 */
	public boolean verifySignedDataByXML(String inData) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		return this.safeEng.verifySignedDataByXML(inDataByte);
	}

	public boolean verifySignedDataByXML(byte[] inData) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		return this.safeEng.verifySignedDataByXML(inData);
	}

	/**
	 * Verifies a file signature by hashing the file locally and checking the hash against
	 * signedValue with the caller's Base64 certificate, whose type 31 info picks the algorithm. If
	 * the first check fails for an RSA certificate, the file is hashed again with the other of
	 * SHA1 and SHA256 and checked once more, so one signature is accepted under either hash.
	 */
	public boolean verifySignedFile(String base64EncodeCert, String inFile, String signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		byte[] hashValue = null;

		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		Base64Util base64U = new Base64Util();
		byte[] serverCert = base64U.BJS_DecodeBase64(base64EncodeCert);
		String algType = null;
		try {
			algType = this.safeEng.getCertInfo(serverCert, 31);
		} catch (Exception e1) {
			LoggerUtil.errorlog("The getCertInfo Exception!", e1);
			LoggerUtil.debuglog("The getCertInfo Exception!");
		}

		// A failure here is only logged, leaving algByte null so the type default below applies;
		// signFile returns null on the same failure.
		byte[] algByte = null;
		try {
			algByte = this.safeEng.getHashAlg();
		} catch (Exception e) {
			LoggerUtil.errorlog("get Hash Alg Exception!", e);
			LoggerUtil.debuglog("get Hash Alg Exception!");
		}
		String alg = null;
		if ((algByte == null) && ("RSA".equals(algType))) {
			alg = "SHA1";
		} else if ((algByte == null) && ("ECC".equals(algType))) {
			alg = "SM3";
		} else {
			alg = new String(algByte);
		}
		if ("RSA".equals(algType)) {
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, null);
		} else if ("ECC".equals(algType)) {
			String pubInfoStr = null;
			try {
				pubInfoStr = this.safeEng.getCertInfo(serverCert, 33);
			} catch (Exception e1) {
				LoggerUtil.errorlog("The getCertInfo Exception!", e1);
				LoggerUtil.debuglog("The getCertInfo Exception!");
			}
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, pubInfoStr);
		} else {
			// cert type unknown
			return false;
		}

		// Decodes the same certificate string again; certByte holds the same bytes as serverCert
		// above.
		byte[] certByte = base64U.BJS_DecodeBase64(base64EncodeCert);
		byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
		boolean isSuccess = this.safeEng.verifySignatureByHashedData(certByte, hashValue, signedValueByte);
		// Retry rule: a first hash of SHA1 switches to SHA256, and any other name switches to
		// SHA1. Example: a configured "SHA256" fails, then SHA1 is tried. ECC certificates get
		// only the one attempt.
		if ((!isSuccess) && ("RSA".equals(algType))) {
			if ("SHA1".equals(alg)) {
				alg = "SHA256";
			} else {
				alg = "SHA1";
			}
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, null);
			isSuccess = this.safeEng.verifySignatureByHashedData(certByte, hashValue, signedValueByte);
		}

		return isSuccess;
	}

	public boolean verifyTimeStamp(String timeStamp) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		return this.safeEng.verifyTimeStamp(timeStamp);
	}

	public boolean verifyTimeStampByCert(String timeStamp, String cert) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException {
		return this.safeEng.verifyTimeStampByCert(timeStamp, cert);
	}

	public int getActiveThreadNum() throws SVSConnectException, ParameterOutRangeException {
		return this.safeEng.getActiveThreadNum();
	}

	/**
	 * Decodes the Base64 certificate before storing it; the engine's result is returned unchanged.
	 */
	public boolean saveCert(String base64Cert) throws SVSConnectException, ParameterTooLongException {
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64Cert);
		return this.safeEng.saveCert(cert);
	}

	/**
	 * The serial number reaches the engine as bytes in the configured charset. A found certificate
	 * is returned as Base64 and a missing one as null.
	 */
	public String getCert(String sn) throws SVSConnectException, ParameterTooLongException {

		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] certByte = this.safeEng.getCert(inDataByte);
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
			String certBase64 = base64U.BJS_EncodeBase64(certByte);
			return certBase64;
		}
		return null;
	}

	/**
	 * False is returned on an unsupported charset, the same value as a certificate that is not
	 * present.
	 */
	public boolean containsCert(String sn) throws SVSConnectException, ParameterTooLongException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		return this.safeEng.containsCert(inDataByte);
	}

	/**
	 * Both sn and inData use the configured charset and signedValue is Base64. -1 marks an
	 * unsupported charset; other codes come from verifySignatureByCertSN.
	 */
	public int verifySignatureBySN(String sn, String inData, String signedValue) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return -1;
		}
		Base64Util base64U = new Base64Util();
		byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
		byte[] snByte = (byte[]) null;
		try {
			snByte = sn.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return -1;
		}
		return this.safeEng.verifySignatureByCertSN(snByte, inDataByte, signedValueByte);
	}

	public int validateAndSaveCert(String base64EncodeCert) throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		return this.safeEng.validateAndSaveCert(cert);
	}

	/**
	 * cert and sn are optional: a null or empty value reaches the engine as null, so the engine
	 * receives whichever of the two is given. Code 9 marks an unsupported charset.
	 */
	public int verifySignatureByCertOrSN(String cert, String inData, String signedValue, String sn)
			throws ParameterTooLongException, SVSConnectException, ParameterOutRangeException,
			ParameterInvalidException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 9;
		}
		Base64Util base64U = new Base64Util();
		byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
		byte[] certByte = (byte[]) null;
		if ((cert != null) && (!cert.equals(""))) {
			certByte = base64U.BJS_DecodeBase64(cert);
		}
		byte[] snByte = (byte[]) null;
		if ((sn != null) && (!sn.equals(""))) {
			try {
				snByte = sn.getBytes(PropertiesConfig.getEncoding());
			} catch (UnsupportedEncodingException e) {
				LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				return 9;
			}
		}

		return this.safeEng.verifySignedDataByCertSN(certByte, inDataByte, signedValueByte, snByte);
	}

	/**
	 * An empty array from the engine is treated the same as null, and bytes become text with the
	 * platform default charset. getPageCerts, getAllTempCert and getAllTempKeyCertInfo follow the
	 * same rule.
	 */
	public String getAllCert() throws SVSConnectException {
		byte[] certs = this.safeEng.getAllCert();
		if ((certs != null) && (certs.length > 0)) {
			return new String(certs);
		}
		return null;
	}

	public String getPageCerts(int beginPos, int length) throws SVSConnectException {
		byte[] certs = this.safeEng.getPageCerts(beginPos, length);
		if ((certs != null) && (certs.length > 0)) {
			return new String(certs);
		}
		return null;
	}

	/**
	 * All three filters are encoded unconditionally, so each must be non-null; any charset failure
	 * returns null.
	 */
	public String getConditionCerts(String userName, String uniqId, String serialNum, int beginPos, int length)
			throws SVSConnectException {
		byte[] userNameByte = (byte[]) null;
		try {
			userNameByte = userName.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] uniqIdByte = (byte[]) null;
		try {
			uniqIdByte = uniqId.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] serialNumByte = (byte[]) null;
		try {
			serialNumByte = serialNum.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] certs = this.safeEng
				.getConditionCerts(userNameByte, uniqIdByte, serialNumByte, beginPos, length);
		if ((certs != null) && (certs.length > 0)) {
			return new String(certs);
		}
		return null;
	}

	/**
	 * Same filter encoding as getConditionCerts, so all three must be non-null; 0 is returned on
	 * an unsupported charset.
	 */
	public int getConditionCertsLength(String userName, String uniqId, String serialNum) throws SVSConnectException {
		byte[] userNameByte = (byte[]) null;
		try {
			userNameByte = userName.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}
		byte[] uniqIdByte = (byte[]) null;
		try {
			uniqIdByte = uniqId.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}
		byte[] serialNumByte = (byte[]) null;
		try {
			serialNumByte = serialNum.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}
		int certsLength = this.safeEng
				.getConditionCertsLength(userNameByte, uniqIdByte, serialNumByte);

		return certsLength;
	}

	/**
	 * The engine's result is returned as text in the platform default charset, not as Base64.
	 * verifySignedDataByAllInfo takes that text back and encodes it with the configured charset.
	 */
	public String signDataReAllInfo(String inData) throws SVSConnectException, ParameterTooLongException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] signedDataByte = this.safeEng.signDataReAllInfo(inDataByte);
		if (signedDataByte != null) {
			return new String(signedDataByte);
		}
		return null;
	}

	public String signDataReAllInfo(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		byte[] signedDataByte = this.safeEng.signDataReAllInfo(inData);
		if (signedDataByte != null) {
			return new String(signedDataByte);
		}
		return null;
	}

	/**
	 * 9 marks an unsupported charset here, as in verifySignatureByCertOrSN.
	 */
	public int verifySignedDataByAllInfo(String verifySignedData) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, UnkownException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = verifySignedData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 9;
		}
		return this.safeEng.verifySignedDataByAllInfo(inDataByte);
	}

	public int verifySignedDataByAllInfo(byte[] verifySignedData) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, UnkownException {
		return this.safeEng.verifySignedDataByAllInfo(verifySignedData);
	}

	/**
	 * 0 is returned on an unsupported charset; otherwise the engine's code is passed through.
	 */
	public int deleteCert(String sn) throws SVSConnectException, ParameterTooLongException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return 0;
		}
		return this.safeEng.deleteCert(inDataByte);
	}

	/**
	 * Returns "" when the engine gives null but null when the charset is unsupported, so callers
	 * can tell the two cases apart.
	 */
	public String updateKeyCert(String oldKeyNum) throws SVSConnectException, ParameterTooLongException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = oldKeyNum.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] retByte = this.safeEng.updateKeyCert(inDataByte);
		String retStr = "";
		if (retByte != null) {
			retStr = new String(retByte);
		} else {
			retStr = "";
		}
		return retStr;
	}

	public boolean saveKeyCertInfo(String oldCardId, String newCertInfo) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		byte[] oldCardIdByte = (byte[]) null;
		try {
			oldCardIdByte = oldCardId.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		byte[] newCertInfoByte = (byte[]) null;
		try {
			newCertInfoByte = newCertInfo.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		return this.safeEng.saveKeyCertInfo(oldCardIdByte, newCertInfoByte);
	}

	public int deleteTempCert(String sn) throws SVSConnectException, ParameterTooLongException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}
		return this.safeEng.deleteTempCert(inDataByte);
	}

	public int deleteTempKeyCertInfo(String oldCardId) throws SVSConnectException, ParameterTooLongException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = oldCardId.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}
		return this.safeEng.deleteTempKeyCertInfo(inDataByte);
	}

	public String getAllTempCert() throws SVSConnectException {
		byte[] certs = this.safeEng.getAllTempCert();
		if ((certs != null) && (certs.length > 0)) {
			return new String(certs);
		}
		return null;
	}

	public String getAllTempKeyCertInfo() throws SVSConnectException {
		byte[] certs = this.safeEng.getAllTempKeyCertInfo();
		if ((certs != null) && (certs.length > 0)) {
			return new String(certs);
		}
		return null;
	}

	public int verifyTimeStamp(String timeStamp, byte[] originalData) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException {
		return this.safeEng.verifyTimeStamp(timeStamp, originalData);
	}

	public int verifyTimeStampByCert(String timeStamp, String cert, byte[] originalData) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException {
		return this.safeEng.verifyTimeStampByCert(timeStamp, cert, originalData);
	}

	public byte[] signHashedData(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		byte[] p7SignedData = this.safeEng.signHashedData(inData);
		return p7SignedData;
	}

	public byte[] signHashedDataPkcs7_detach(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		byte[] p7SignedData = this.safeEng.signHashedDataPkcs7_detach(inData);
		return p7SignedData;
	}

	/**
	 * Verifies against a hash the caller has already computed; verifySignedFile reaches the same
	 * engine call after hashing a file.
	 */
	public boolean verifySignatureByHashedData(String base64EncodeCert, byte[] hashedData, byte[] signedValueByte)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		return this.safeEng.verifySignatureByHashedData(cert, hashedData, signedValueByte);
	}

	public byte[] createP7DetachedAndTimeStampedData(byte[] hashedOriginalData) throws SVSConnectException,
			ParameterTooLongException {
		byte[] p7SignedData = this.safeEng
				.createP7DetachedAndTimeStampedData(hashedOriginalData);

		return p7SignedData;
	}

	public int verifyP7DetachedAndTimeStampedData(byte[] p7Byte) throws SVSConnectException, ParameterTooLongException {
		int verifyRes = this.safeEng.verifyP7DetachedAndTimeStampedData(p7Byte);

		return verifyRes;
	}

	public String getP7DetachedAndTimeStampedDataInfo(byte[] p7Byte, int type) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		return this.safeEng.getP7DetachedAndTimeStampedDataInfo(p7Byte, type);
	}

	public boolean verifyP7DetachedSignature(byte[] originalData, byte[] p7Signature) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, UnkownException {
		return this.safeEng.verifyP7DetachedSignature(originalData, p7Signature);
	}

	/**
	 * Returns the request Base64-encoded through the engine's own encoder, or null when the engine
	 * gives null.
	 */
	public String createTSRequest(byte[] inData, boolean isAttachCert) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException {
		byte[] tsByte = this.safeEng.createTSRequest(inData, isAttachCert);
		if (tsByte != null) {
			return this.safeEng.base64Encode(tsByte);
		}

		return null;
	}

	/**
	 * Input is the Base64 request. After decoding, a first byte other than 48 is rejected with
	 * null before the engine is called; a null decode skips that check and goes on to the engine.
	 */
	public String createTS(String inData) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		byte[] inDataByte = this.safeEng.base64Decode(inData);
		if ((inDataByte != null) && (inDataByte[0] != 48)) {
			LoggerUtil.errorlog("timeStampRequest format error");
			LoggerUtil.debuglog("timeStampRequest format error");
			return null;
		}
		byte[] ts = this.safeEng.createTS(inDataByte);
		if (ts != null) {
			return this.safeEng.base64Encode(ts);
		}
		return null;
	}

	/**
	 * A null or empty timeStamp throws ParameterInvalidException instead of returning a code;
	 * verifyTSByCert has no such check.
	 */
	public int verifyTS(String timeStamp, byte[] originalData) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException {
		if ((timeStamp == null) || ((timeStamp != null) && (timeStamp.equals("")))) {
			throw new ParameterInvalidException("timeStamp is null");
		}
		byte[] tsByte = this.safeEng.base64Decode(timeStamp);

		return this.safeEng.verifyTS(tsByte, originalData);
	}

	public int verifyTSByCert(String timeStamp, String cert, byte[] originalData) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException {
		byte[] tsByte = this.safeEng.base64Decode(timeStamp);
		byte[] certByte = this.safeEng.base64Decode(cert);
		return this.safeEng.verifyTSByCert(tsByte, certByte, originalData);
	}

	public String getTSInfo(String timeStamp, int type) throws SVSConnectException, ParameterTooLongException,
			ParameterOutRangeException, ParameterInvalidException {
		byte[] tsByte = this.safeEng.base64Decode(timeStamp);
		return this.safeEng.getTSInfo(tsByte, type);
	}

	public Map getP10(byte[] image, byte[] pdfHash, int[] rv) throws SVSConnectException, UnkownException,
			ParameterOutRangeException, ParameterInvalidException {
		return this.safeEng.getP10(image, pdfHash, rv);
	}

	/**
	 * Looks up by uid in the configured charset and returns the stored bytes as Base64, or null
	 * when the engine has none.
	 */
	public String getPriKey(String uid) throws SVSConnectException, ParameterTooLongException {

		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return null;
		}
		byte[] certByte = this.safeEng.getPriKey(inDataByte);
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
			String certBase64 = base64U.BJS_EncodeBase64(certByte);
			return certBase64;
		}
		return null;
	}

	/**
	 * priKey is Base64 and is decoded before saving; false on an unsupported charset.
	 */
	public boolean savePriKey(String uid, String priKey) throws SVSConnectException, ParameterTooLongException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return false;
		}
		Base64Util base64U = new Base64Util();
		byte[] pubKeyByte = base64U.BJS_DecodeBase64(priKey);
		return this.safeEng.savePriKey(inDataByte, pubKeyByte);
	}

	public byte[] getSignData(String respSessionID, byte[] realHash, byte[] onceCert, int[] rv)
			throws SVSConnectException, UnkownException, ParameterOutRangeException, ParameterInvalidException {
		return this.safeEng.getSignData(respSessionID, realHash, onceCert, rv);
	}

	/**
	 * -1 marks an unsupported charset.
	 */
	public int deletePriKey(String uid) throws SVSConnectException, ParameterTooLongException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return -1;
		}
		return this.safeEng.deletePriKey(inDataByte);
	}

	/**
	 * Signs in-memory data by hashing it here and sending only the hash to signHashedData. The
	 * server certificate type picks the hash: "RSA" always uses SHA1 through MessageDigest,
	 * ignoring any configured hash name. "ECC" uses DigestUtil with the certificate's public data,
	 * and any other type returns null.
	 */
	public byte[] signBigData(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		byte[] hashValue = null;

		new ArrayByteUtil();
		Base64Util base64U = new Base64Util();
		byte[] serverCert = this.safeEng.getServerCertificate();
		String algType = null;
		try {
			algType = this.safeEng.getCertInfo(serverCert, 31);
		} catch (Exception e1) {
			LoggerUtil.errorlog("The getCertInfo Exception!", e1);
			LoggerUtil.debuglog("The getCertInfo Exception!");
		}

		if ("RSA".equals(algType)) {
			try {
				// A missing SHA1 provider is logged and leaves hashValue null, which is still
				// passed to signHashedData.
				MessageDigest md = MessageDigest.getInstance("SHA1");
				md.update(inData);
				byte[] digest = md.digest();
				hashValue = digest;
			} catch (NoSuchAlgorithmException e) {
				LoggerUtil.errorlog("No Such Algorithm Exception!", e);
				LoggerUtil.debuglog("No Such Algorithm Exception!");
			}
		} else if ("ECC".equals(algType)) {
			String pubInfoStr = null;
			try {
				pubInfoStr = this.safeEng.getCertInfo(serverCert, 33);
			} catch (Exception e1) {
				LoggerUtil.errorlog("The getCertInfo Exception!", e1);
				LoggerUtil.debuglog("The getCertInfo Exception!");
			}
			List pubInfoList = new ArrayList();
			// StringTokenizer treats each character of "###" as a delimiter, so any run of '#'
			// separates tokens; each token is Base64-decoded in order.
			StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr, "###");
			while (pubInfoSt.hasMoreElements()) {

				String pubInfo = pubInfoSt.nextElement().toString();
				byte[] pubInfoByte = base64U.BJS_DecodeBase64(pubInfo);
				pubInfoList.add(pubInfoByte);
			}
			// The first three tokens are read as x, y and id, and fewer than three makes get throw
			// before hashing. BigInteger(byte[]) reads the bytes as signed two's complement, so a
			// leading byte of 0x80 or more gives a negative number.
			byte[] xByte = (byte[]) pubInfoList.get(0);
			BigInteger xBigInt = new BigInteger(xByte);
			byte[] yByte = (byte[]) pubInfoList.get(1);
			BigInteger yBigInt = new BigInteger(yByte);
			byte[] idByte = (byte[]) pubInfoList.get(2);

			InputStream in = null;

			byte[] bHash = (byte[]) null;
			try {
				// The digest output buffer is fixed at 32 bytes.
				bHash = new byte[32];
				DigestUtil digestU = new DigestUtil();

				// addId is called before any update, so x, y and id reach the digest ahead of the
				// data.
				digestU.addId(xBigInt, yBigInt, idByte);

				in = new ByteArrayInputStream(inData);
				// Data is fed in 128 KiB blocks; each update passes only len bytes, so leftover
				// buffer content from an earlier read is not hashed.
				int blockSize = 131072;
				byte[] inBytes = new byte[blockSize];
				int len;
				while ((len = in.read(inBytes)) != -1) {
					digestU.update(inBytes, 0, len);
				}
				digestU.doFinal(bHash, 0);
				hashValue = bHash;
			} catch (Exception e) {
				LoggerUtil.debuglog("Hash Big data error!", e);
				LoggerUtil.errorlog("Hash Big data error!", e);
				return null;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					LoggerUtil.debuglog("Close FileInputStream error!", e);
					LoggerUtil.errorlog("Close FileInputStream error!", e);
				}
			}
		} else {
			// cert type unknown
			return null;
		}

		byte[] signedFileData = null;
		try {
			// A ParameterTooLongException from signing becomes null; SVSConnectException
			// propagates.
			signedFileData = this.safeEng.signHashedData(hashValue);
		} catch (ParameterTooLongException e) {
			LoggerUtil.errorlog("The signBigData ParameterTooLongException!", e);
			LoggerUtil.debuglog("The signBigData ParameterTooLongException!");
			return null;
		}
		return signedFileData;
	}

	/**
	 * Mirror of signBigData for checking. The algorithm type comes from the caller's Base64
	 * certificate: RSA data is hashed with SHA1, and ECC data with DigestUtil plus that
	 * certificate's type 33 data. The hash is then checked with verifySignatureByHashedData, and
	 * an unknown type or a hashing error returns false.
	 */
	public boolean verifySignedBigData(String base64EncodeCert, byte[] inData, byte[] signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		Base64Util base64U = new Base64Util();
		byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
		new ArrayByteUtil();
		String algType = null;
		try {
			algType = this.safeEng.getCertInfo(cert, 31);
		} catch (Exception e1) {
			LoggerUtil.errorlog("The getCertInfo Exception!", e1);
			LoggerUtil.debuglog("The getCertInfo Exception!");
		}
		byte[] hashValue = (byte[]) null;
		if ("RSA".equals(algType)) {
			try {
				MessageDigest md = MessageDigest.getInstance("SHA1");
				md.update(inData);
				byte[] digest = md.digest();
				hashValue = digest;
			} catch (NoSuchAlgorithmException e) {
				LoggerUtil.errorlog("No Such Algorithm Exception!", e);
				LoggerUtil.debuglog("No Such Algorithm Exception!");
			}
		} else if ("ECC".equals(algType)) {
			String pubInfoStr = null;
			try {
				pubInfoStr = this.safeEng.getCertInfo(cert, 33);
			} catch (Exception e1) {
				LoggerUtil.errorlog("The getCertInfo Exception!", e1);
				LoggerUtil.debuglog("The getCertInfo Exception!");
			}
			List pubInfoList = new ArrayList();
			StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr, "###");
			while (pubInfoSt.hasMoreElements()) {

				String pubInfo = pubInfoSt.nextElement().toString();
				byte[] pubInfoByte = base64U.BJS_DecodeBase64(pubInfo);
				pubInfoList.add(pubInfoByte);
			}
			byte[] xByte = (byte[]) pubInfoList.get(0);
			BigInteger xBigInt = new BigInteger(xByte);
			byte[] yByte = (byte[]) pubInfoList.get(1);
			BigInteger yBigInt = new BigInteger(yByte);
			byte[] idByte = (byte[]) pubInfoList.get(2);

			InputStream in = null;

			byte[] bHash = (byte[]) null;
			try {
				bHash = new byte[32];
				DigestUtil digestU = new DigestUtil();

				digestU.addId(xBigInt, yBigInt, idByte);

				in = new ByteArrayInputStream(inData);
				int blockSize = 131072;
				byte[] inBytes = new byte[blockSize];
				int len;
				while ((len = in.read(inBytes)) != -1) {
					digestU.update(inBytes, 0, len);
				}
				digestU.doFinal(bHash, 0);
				hashValue = bHash;
			} catch (Exception e) {
				LoggerUtil.debuglog("Hash Big data error!", e);
				LoggerUtil.errorlog("Hash Big data error!", e);
				return false;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					LoggerUtil.debuglog("Close FileInputStream error!", e);
					LoggerUtil.errorlog("Close FileInputStream error!", e);
				}
			}
		} else {
			// cert type unknown
			return false;
		}

		return this.safeEng.verifySignatureByHashedData(cert, hashValue, signedValue);
	}

	public byte[] generateP7DetachedByP7AndTimeStampedData(byte[] p7sign, byte[] timeStamp)
			throws SVSConnectException, ParameterTooLongException {
		return this.safeEng.generateP7DetachedByP7AndTimeStampedData(p7sign, timeStamp);
	}

	/**
	 * Writes an envelope of inFile for the caller's certificate. Under 5 MiB the engine envelopes
	 * the whole file. From 5 MiB to 1 GiB an envelope header is built for the final padded length,
	 * then the file is encrypted here in 1 MiB CBC chunks with a random key and IV. Each chunk's
	 * last cipher block becomes the next IV, so the body is one continuous CBC chain. Only "RSA"
	 * and "ECC" certificates are accepted.
	 */
	public boolean encodeEnvelopedFile(String base64EncodeCert, String inFile, String outFile)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, InitException,
			ParameterOutRangeException {
		File file = new File(inFile);
		if (!file.exists()) {
			throw new InitException("inFile is not exist");
		}
		File outFileTestFile = new File(outFile);
		if (!outFileTestFile.exists()) {
			try {
				outFileTestFile.createNewFile();
			} catch (IOException e) {
				throw new InitException("outFile path is not exist");
			}
		}
		byte[] serverCert = this.safeEng.getServerCertificate();
		if (serverCert == null) {
			throw new InitException("Get Instance fail");
		}
		// Decoded once for the type check and the streamed header; the small-file branch decodes
		// the certificate again.
		byte[] certByte = this.safeEng.base64Decode(base64EncodeCert);
		String certType = this.safeEng.getCertInfo(certByte, 31);
		if (("RSA".equals(certType)) || ("ECC".equals(certType))) {
			long fileSize = file.length();

			FileUtil fileUtil = new FileUtil();
			FileOutputStream fileOutputStream = null;
			FileInputStream fileInputStream = null;
			String outFileTemp = "";
			// Files under 5 MiB are read, enveloped and written in one pass, and true is returned
			// after writeFile.
			if (fileSize < 5242880L) {
				byte[] inDataByte = fileUtil.readFile(inFile);

				byte[] envelopedData = this.safeEng.encodeEnvelopedData(this.safeEng.base64Decode(base64EncodeCert),
						inDataByte);
				fileUtil.writeFile(envelopedData, outFile);
				return true;
			}
			if (fileSize > 1073741824L) {
				LoggerUtil.errorlog("The file is larger than 1024M");
				throw new ParameterTooLongException("The file is larger than 1024M");
			}
			try {
				// IV length and padding unit: 16 bytes for ECC, 8 for RSA.
				int ivLen = 0;
				if ("ECC".equals(certType)) {
					ivLen = 16;
				} else if ("RSA".equals(certType)) {
					ivLen = 8;
				}
				// encDataLen is the padded ciphertext length given to the header: fileSize rounded
				// up to the next multiple of ivLen, plus a whole extra ivLen when it is already
				// aligned. Example with ivLen 8: 6,000,001 bytes gives 6,000,008, and 6,000,000
				// bytes also gives 6,000,008.
				int fileSizeMod = (int) fileSize % ivLen;
				long encDataLen = 0L;
				if (fileSizeMod != 0) {
					encDataLen = fileSize - fileSizeMod + ivLen;
				} else {
					encDataLen = fileSize + ivLen;
				}

				byte[] key = (byte[]) null;
				// Key length follows the type: 16 random bytes for ECC, 24 for RSA.
				if ("ECC".equals(certType)) {
					key = this.safeEng.genRandom(16);
				} else if ("RSA".equals(certType)) {
					key = this.safeEng.genRandom(24);
				}
				byte[] iv = new byte[ivLen];
				new SecureRandom().nextBytes(iv);

				// The header is built from encDataLen, key and iv and written first; the encrypted
				// body is appended after it in the same stream.
				byte[] simpleEnv = this.safeEng.encodeP7EnvelopedDataByInDataLenAndKeyIV(certByte,
						encDataLen, key, iv);

				fileOutputStream = new FileOutputStream(new File(outFile));
				fileOutputStream.write(simpleEnv);
				fileInputStream = new FileInputStream(new File(inFile));
				int bufferSize = 1048576;
				long nopaddingNum = fileSize / bufferSize;
				byte[] bufferByte = new byte[bufferSize];

				// Same split as encryptFile, with 1 MiB buffers. Because the file is at least 5
				// MiB, the loop runs at least four times, so enDataByte holds chunk ciphertext
				// before the IV copy after the loop. Example: 5,500,000 bytes gives 4 no-padding
				// chunks and a final block of 1,305,696 bytes (4 × 1048576 + 1305696 = 5,500,000).
				int paddingSize = (int) (fileSize % bufferSize);
				byte[] finalByte = new byte[paddingSize];
				if (paddingSize >= 0) {
					nopaddingNum -= 1L;
					finalByte = new byte[bufferSize + paddingSize];
				}
				byte[] enDataByte = (byte[]) null;
				for (int i = 0; i < nopaddingNum; i++) {
					fileInputStream.read(bufferByte);
					if ("ECC".equals(certType)) {
						enDataByte = this.safeEng.symmEncryptDataCBCSM4NoPadding(key, iv, bufferByte);
					} else if ("RSA".equals(certType)) {
						enDataByte = this.safeEng.symmEncryptDataCBCNoPadding(key, iv, bufferByte);
					}
					fileOutputStream.write(enDataByte);
					byte[] tmpByte = new byte[ivLen];
					System.arraycopy(enDataByte, 0, tmpByte, 0, ivLen);

					// CBC chaining across calls: the last ivLen bytes of this chunk's ciphertext
					// become the IV of the next chunk.
					System.arraycopy(enDataByte, bufferSize - ivLen, iv, 0, iv.length);
				}
				fileInputStream.read(finalByte);

				// Repeats the chaining copy from the last loop chunk so the final padded block
				// continues the same CBC chain.
				System.arraycopy(enDataByte, bufferSize - ivLen, iv, 0, iv.length);
				if ("ECC".equals(certType)) {
					enDataByte = this.safeEng.symmEncryptDataCBCSM4(key, iv, finalByte);
				} else if ("RSA".equals(certType)) {
					enDataByte = this.safeEng.symmEncryptDataCBC(key, iv, finalByte);
				}
				fileOutputStream.write(enDataByte);
				return true;
			} catch (FileNotFoundException e) {
				LoggerUtil.errorlog("encodeEnvelopedFile exception !", e);
				return false;
			} catch (IOException e) {
				LoggerUtil.errorlog("encodeEnvelopedFile exception !", e);
				return false;
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						LoggerUtil.errorlog("close fileStream exception !", e);
					}
				}
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						LoggerUtil.errorlog("close fileStream exception !", e);
					}
				}
				File outFileTmpFile = new File(outFileTemp);
				if (outFileTmpFile.exists()) {
					outFileTmpFile.delete();
				}
			}
		}
		// Reached only when the certificate type is neither RSA nor ECC; every other path returns
		// or throws inside the block above.
		throw new ParameterInvalidException("cert invalid");
	}

	/**
	 * Decrypts the envelope body of inFile, starting at byte contextPos and running for
	 * contextLength bytes, into outFile with the given key and IV. algType "ECC" uses the CBCSM4
	 * calls with a 16-byte IV step, and "RSA" the plain CBC calls with an 8-byte step. Failures
	 * are logged and return false; nothing is thrown.
	 */
	private boolean decFileCBC(String algType, byte[] key, byte[] iv, long contextPos, int contextLength, String inFile,
			String outFile) {
		int ivLen = 0;
		if ("ECC".equals(algType)) {
			ivLen = 16;
		} else if ("RSA".equals(algType)) {
			ivLen = 8;
		}
		int keyLength = 1048576;
		byte[] enDataByte = (byte[]) null;
		try {
			File file = new File(inFile);
			long fileSize = file.length();
			// Files under 5 MiB are decrypted whole, from the start of the file, in one padded
			// call, without using contextPos or contextLength.
			if (fileSize < 5242880L) {
				FileUtil fileU = new FileUtil();
				byte[] inDataByte = fileU.readFile(inFile);
				if (inDataByte == null) {
					return false;
				}
				if ("ECC".equals(algType)) {
					enDataByte = this.safeEng.symmDecryptDataCBCSM4(key, iv, inDataByte);
				} else if ("RSA".equals(algType)) {
					enDataByte = this.safeEng.symmDecryptDataCBC(key, iv, inDataByte);
				}
				if (enDataByte == null) {
					return false;
				}
				int result = fileU.writeFile(enDataByte, outFile);
				if (result != 0) {
					return false;
				}
				return true;
			}
			if (fileSize > 1073741824L) {
				LoggerUtil.errorlog("The file is larger than 1024M");
				return false;
			}
			// In the streamed branch the split uses contextLength, not the file size, so header
			// bytes before contextPos are not fed to the cipher. Example: a body of 5,500,016
			// bytes gives 4 no-padding chunks of 1 MiB and a final block of 1,305,712 bytes.
			int bufferSize = keyLength;
			long nopaddingNum = contextLength / bufferSize;
			byte[] bufferByte = new byte[bufferSize];

			int paddingSize = contextLength % bufferSize;
			byte[] finalByte = new byte[paddingSize];
			if (paddingSize >= 0) {
				nopaddingNum -= 1L;
				finalByte = new byte[bufferSize + paddingSize];
			}

			RandomAccessFile fileInputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				File encFile = new File(outFile);
				// Deleted first because the stream below appends.
				if (encFile.exists()) {
					encFile.delete();
				}
				fileInputStream = new RandomAccessFile(file, "r");
				fileOutputStream = new FileOutputStream(encFile, true);
				// Skips the envelope header; reading starts at the first ciphertext byte.
				fileInputStream.seek(contextPos);

				for (int i = 0; i < nopaddingNum; i++) {
					fileInputStream.read(bufferByte);
					byte[] tmpByte = new byte['\020'];
					System.arraycopy(bufferByte, 0, tmpByte, 0, 16);
					if ("ECC".equals(algType)) {
						enDataByte = this.safeEng.symmDecryptDataCBCSM4NoPadding(key, iv, bufferByte);
					} else if ("RSA".equals(algType)) {
						enDataByte = this.safeEng.symmDecryptDataCBCNoPadding(key, iv, bufferByte);
					}
					if (enDataByte == null) {
						LoggerUtil.errorlog("解密失败");
						return false;
					}
					fileOutputStream.write(enDataByte);

					System.arraycopy(enDataByte, 0, tmpByte, 0, 16);

					// Decryption chains on ciphertext: the last ivLen bytes of the chunk just
					// read, not of its plaintext, become the next IV.
					System.arraycopy(bufferByte, keyLength - ivLen, iv, 0, iv.length);
				}
				fileInputStream.read(finalByte);

				// Repeats the copy from the last chunk read so the final padded block continues
				// the chain.
				System.arraycopy(bufferByte, keyLength - ivLen, iv, 0, iv.length);
				if ("ECC".equals(algType)) {
					enDataByte = this.safeEng.symmDecryptDataCBCSM4(key, iv, finalByte);
				} else if ("RSA".equals(algType)) {
					enDataByte = this.safeEng.symmDecryptDataCBC(key, iv, finalByte);
				}
				if (enDataByte == null) {
					LoggerUtil.errorlog("解密失败");

					return false;
				}
				fileOutputStream.write(enDataByte);

				return true;
			} catch (Exception e) {
				LoggerUtil.errorlog("读取文件发生异常 :", e);
				return false;
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						LoggerUtil.errorlog("关闭文件流发生异常 :", e);
					}
				}
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						LoggerUtil.errorlog("关闭文件流发生异常 :", e);
					}
				}
			}
		} catch (Exception e) {
			LoggerUtil.errorlog("数字信封加密文件发生异常 :", e);
		}
		return false;
	}

	/**
	 * An empty uid makes the overload below use priKeyDecrypt and decodeEnvelopedData instead of
	 * the uid-based calls.
	 */
	public boolean decodeEnvelopedFile(String inFile, String outFile) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, InitException {
		return decodeEnvelopedFile("", inFile, outFile);
	}

	/**
	 * Opens an envelope file. Under 5 MiB the whole file goes to decodeP7Envelope_littleData (with
	 * a uid) or to the engine's decodeEnvelopedData. From 5 MiB to 1 GiB the file is scanned for
	 * rsaAlgID or eccAlgID, and the encrypted key, IV and content length are read at fixed offsets
	 * from the matches. The key is then decrypted, and decFileCBC decrypts the body from the
	 * current file position.
	 */
	public boolean decodeEnvelopedFile(String uid, String inFile, String outFile) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, InitException {
		File file = new File(inFile);
		if (!file.exists()) {
			throw new InitException("inFile is not exist");
		}
		File outFileTestFile = new File(outFile);
		if (!outFileTestFile.exists()) {
			try {
				outFileTestFile.createNewFile();
			} catch (IOException e) {
				throw new InitException("outFile path is not exist");
			}
		}
		byte[] serverCert = this.safeEng.getServerCertificate();
		if (serverCert == null) {
			throw new InitException("Get Instance fail");
		}
		long fileSize = file.length();

		FileUtil fileUtil = new FileUtil();

		RandomAccessFile randomAccessFile = null;
		if (fileSize < 5242880L) {
			byte[] decData = (byte[]) null;
			if ((uid != null) && (!uid.equals(""))) {
				try {
					// decodeP7Envelope_littleData expects Base64, so the file bytes are
					// Base64-encoded first; any failure becomes ParameterInvalidException.
					decData = decodeP7Envelope_littleData(uid, base64Encode(fileUtil.readFile(inFile)));
				} catch (Exception e) {
					LoggerUtil.errorlog("decodeP7Envelope_littleData exception : " + e);
					throw new ParameterInvalidException("decodeP7Envelope_littleData exception : " + e);
				}
			} else {
				decData = this.safeEng.decodeEnvelopedData(fileUtil.readFile(inFile));
			}
			// A non-null result is written and true returned; null gives false.
			if (decData != null) {
				fileUtil.writeFile(decData, outFile);
				return true;
			}
			return false;
		}
		if (fileSize > 1073741824L) {
			LoggerUtil.errorlog("The file is larger than 1024M");
			throw new ParameterTooLongException("The file is larger than 1024M");
		}
		try {
			randomAccessFile = new RandomAccessFile(file, "r");

			byte[] rsaAlgID = { 6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 1 };

			byte[] eccAlgID = { 6, 9, 42, -127, 28, -49, 85, 1, -126, 45, 3 };

			byte[] tmpCxt = new byte[11];
			String alg = "";

			int algPos = 0;
			// Byte-by-byte scan: at each offset 11 bytes are read and compared with both
			// identifiers, and the first offset matching either one wins.
			for (int i = 0; i < randomAccessFile.length(); i++) {
				randomAccessFile.seek(i);
				randomAccessFile.read(tmpCxt);
				if (Arrays.equals(rsaAlgID, tmpCxt)) {
					alg = "RSA";
					algPos = i;
					break;
				}
				if (Arrays.equals(eccAlgID, tmpCxt)) {
					alg = "ECC";
					algPos = i;
					break;
				}
			}
			// No match leaves alg empty and reaches the ParameterInvalidException below, which the
			// catch in this method turns into false.
			if ("RSA".equals(alg)) {
				byte[] encKeyLengthByte = new byte[1];

				// The encrypted key's length field is read 14 bytes past the start of the match
				// (11 identifier bytes plus 3). Example: a match at offset 200 reads the length
				// byte at 214.
				randomAccessFile.seek(algPos + 11 + 2 + 1);
				randomAccessFile.read(encKeyLengthByte);

				byte[] encKeyLengthByte4 = new byte[4];
				encKeyLengthByte4[3] = encKeyLengthByte[0];
				// The low four bits of the value built from this byte give how many length bytes
				// follow; a count of 2 uses both bytes, and any other count uses only the first.
				int encKeyLengthLength = 0xF & ArrayByteUtil.byteToInt(encKeyLengthByte4);

				byte[] encKeyLength = new byte[encKeyLengthLength];
				randomAccessFile.read(encKeyLength);

				int actEncKeyLength = 0;
				byte[] encKeyLength4 = new byte[4];
				// Two length bytes go into the last two slots and one byte into the last slot
				// before ArrayByteUtil.byteToInt builds the key length.
				if (encKeyLengthLength == 2) {
					encKeyLength4[2] = encKeyLength[0];
					encKeyLength4[3] = encKeyLength[1];
				} else {
					encKeyLength4[3] = encKeyLength[0];
				}
				actEncKeyLength = ArrayByteUtil.byteToInt(encKeyLength4);

				byte[] encKey = new byte[actEncKeyLength];
				randomAccessFile.read(encKey);

				byte[] key = (byte[]) null;
				if ((uid != null) && (!uid.equals(""))) {
					// uid.getBytes() uses the platform default charset here, not
					// PropertiesConfig.getEncoding().
					key = this.safeEng.priKeyDecryptByUid(uid.getBytes(), encKey);
				} else {
					key = this.safeEng.priKeyDecrypt(encKey);
				}

				byte[] encAlgId = { 6, 8, 42, -122, 72, -122, -9, 13, 3, 7 };

				byte[] tmpEncAlgId = new byte[10];

				long encAlgIdPos = 0L;
				// Searches onward from the end of the encrypted key for encAlgId; no match leaves
				// encAlgIdPos at 0.
				for (long i = randomAccessFile.getFilePointer(); i < randomAccessFile.length(); i += 1L) {
					randomAccessFile.seek(i);
					randomAccessFile.read(tmpEncAlgId);

					if (Arrays.equals(encAlgId, tmpEncAlgId)) {
						encAlgIdPos = i;
						break;
					}
				}

				// The byte after the 10-byte identifier decides where the 8-byte IV starts. A
				// match with ivTypeSeq moves 4 bytes past the identifier and sets ivLength 12; a
				// match with ivTypeStr moves 2 bytes and sets 10. Any other value leaves the
				// position just after that byte with ivLength 0.
				randomAccessFile.seek(encAlgIdPos + 10L);
				byte[] ivType = new byte[1];
				randomAccessFile.read(ivType);

				byte[] ivTypeSeq = { 48 };

				byte[] ivTypeStr = { 4 };
				int ivLength = 0;
				if (Arrays.equals(ivType, ivTypeSeq)) {
					randomAccessFile.seek(encAlgIdPos + 10L + 4L);
					ivLength = 12;
				} else if (Arrays.equals(ivType, ivTypeStr)) {
					randomAccessFile.seek(encAlgIdPos + 10L + 2L);
					ivLength = 10;
				}

				byte[] iv = new byte[8];

				randomAccessFile.read(iv);

				// The content length byte sits one byte after the identifier plus ivLength.
				// Example: encAlgIdPos 300 with ivLength 10 reads it at 321.
				randomAccessFile.seek(encAlgIdPos + 10L + ivLength + 1L);
				byte[] contextLength = new byte[1];
				randomAccessFile.read(contextLength);

				byte[] contextLengthByte4 = new byte[4];
				contextLengthByte4[3] = contextLength[0];
				// As with the key length, the low four bits count the length bytes that follow.
				int contextLengthLength = 0xF & ArrayByteUtil.byteToInt(contextLengthByte4);

				byte[] contextLengthAct = new byte[contextLengthLength];
				randomAccessFile.read(contextLengthAct);
				byte[] actcontextLengthByte = new byte[4];
				// Right-aligns the length bytes in a four-byte array: with three bytes a, b, c the
				// array becomes 0, a, b, c.
				for (int i = 0; i < contextLengthLength; i++) {
					actcontextLengthByte[(3 - i)] = contextLengthAct[(contextLengthLength - i - 1)];
				}
				int actcontextLength = ArrayByteUtil.byteToInt(actcontextLengthByte);

				// After the length bytes are read, the file pointer is at the first ciphertext
				// byte, so it is passed as contextPos.
				return decFileCBC("RSA", key, iv, randomAccessFile.getFilePointer(), actcontextLength, inFile, outFile);
			}
			if ("ECC".equals(alg)) {
				byte[] encKeyLengthByte = new byte[1];

				// Same 14-byte offset as the RSA branch, but the single byte is taken as the whole
				// key length, with no length-of-length step.
				randomAccessFile.seek(algPos + 11 + 2 + 1);
				randomAccessFile.read(encKeyLengthByte);

				byte[] encKeyLengthByte4 = new byte[4];
				encKeyLengthByte4[3] = encKeyLengthByte[0];
				int actEncKeyLength = 0;
				actEncKeyLength = ArrayByteUtil.byteToInt(encKeyLengthByte4);

				byte[] encKey = new byte[actEncKeyLength];
				randomAccessFile.read(encKey);

				byte[] key = (byte[]) null;
				if ((uid != null) && (!uid.equals(""))) {
					key = this.safeEng.priKeyDecryptByUid(uid.getBytes(), encKey);
				} else {
					key = this.safeEng.priKeyDecrypt(encKey);
				}

				byte[] encAlgId = { 6, 7, 42, -127, 28, -49, 85, 1, 104 };

				byte[] tmpEncAlgId = new byte[9];

				byte[] encAlgId2 = { 6, 8, 42, -127, 28, -49, 85, 1, 104, 2 };

				byte[] tmpEncAlgId2 = new byte[10];

				long encAlgIdPos = 0L;

				int algIdLength = 0;
				// At each offset the 9-byte identifier is tried before the 10-byte one;
				// algIdLength records which one matched so the IV offset below adjusts.
				for (long i = randomAccessFile.getFilePointer(); i < randomAccessFile.length(); i += 1L) {
					randomAccessFile.seek(i);
					randomAccessFile.read(tmpEncAlgId);
					if (Arrays.equals(encAlgId, tmpEncAlgId)) {
						encAlgIdPos = i;
						algIdLength = 9;
						break;
					}
					randomAccessFile.seek(i);
					randomAccessFile.read(tmpEncAlgId2);
					if (Arrays.equals(encAlgId2, tmpEncAlgId2)) {
						encAlgIdPos = i;
						algIdLength = 10;
						break;
					}
				}

				// The 16-byte IV starts 2 bytes past the identifier, and the content length byte
				// comes 3 bytes after the IV ends. Example: encAlgIdPos 500 with algIdLength 10
				// reads the IV from 512 to 527 and the length byte at 529.
				byte[] iv = new byte['\020'];
				randomAccessFile.seek(encAlgIdPos + algIdLength + 2L);
				randomAccessFile.read(iv);

				randomAccessFile.seek(encAlgIdPos + algIdLength + 16L + 2L + 1L);
				byte[] contextLength = new byte[1];
				randomAccessFile.read(contextLength);

				byte[] contextLengthByte4 = new byte[4];
				contextLengthByte4[3] = contextLength[0];
				int contextLengthLength = 0xF & ArrayByteUtil.byteToInt(contextLengthByte4);

				byte[] contextLengthAct = new byte[contextLengthLength];
				randomAccessFile.read(contextLengthAct);
				byte[] actcontextLengthByte = new byte[4];
				// Same right-alignment of the content length as in the RSA branch.
				for (int i = 0; i < contextLengthLength; i++) {
					actcontextLengthByte[(3 - i)] = contextLengthAct[(contextLengthLength - i - 1)];
				}
				int actcontextLength = ArrayByteUtil.byteToInt(actcontextLengthByte);

				return decFileCBC("ECC", key, iv, randomAccessFile.getFilePointer(), actcontextLength, inFile, outFile);
			}
			// Thrown inside the try, so the catch below logs it and the caller gets false.
			throw new ParameterInvalidException("get Algorithm ID fail");
		} catch (Exception e) {
			LoggerUtil.errorlog("decodeEnvelopedFile exception !", e);
			return false;
		} finally {
			// Closes the scanning handle; decFileCBC opens its own.
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					LoggerUtil.errorlog("decodeEnvelopedFile exception !", e);
				}
			}
		}
	}

	public byte[] symmEncryptData(byte[] key, byte[] inData, int encryptType) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException {
		byte[] enDataByte = this.safeEng.symmEncryptData(key, inData, encryptType);

		return enDataByte;
	}

	public byte[] symmDecryptData(byte[] key, byte[] inData, int encryptType) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException {
		byte[] orignalData = this.safeEng.symmDecryptData(key, inData, encryptType);
		return orignalData;
	}

	/**
	 * When cert is given, it is Base64-decoded and its type 33 data is passed to HashUtil.hash, as
	 * ECC hashing elsewhere in this class does; without a cert, null is passed. Any exception is
	 * logged and null returned.
	 */
	public byte[] hashData(String alg, byte[] inData, String cert) {
		byte[] hash = (byte[]) null;
		try {
			if (cert != null) {
				hash = HashUtil.hash(alg, inData,
						this.safeEng.getCertInfo(this.safeEng.base64Decode(cert), 33));
			} else {
				hash = HashUtil.hash(alg, inData, null);
			}
		} catch (Exception e) {
			LoggerUtil.debuglog("hashData exception !", e);
			LoggerUtil.errorlog("hashData exception !", e);
		}
		return hash;
	}

	/**
	 * A null p7sign returns null before any decoding; otherwise Base64 goes in and Base64 comes
	 * out.
	 */
	public String generatP7CounterSign(String p7sign) throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		Base64Util base64U = new Base64Util();
		if (p7sign == null) {
			return null;
		}
		byte[] counterSignBytes = this.safeEng.generatP7CounterSign(base64U.BJS_DecodeBase64(p7sign));

		String counterSign = base64U.BJS_EncodeBase64(counterSignBytes);
		return counterSign;
	}

	/**
	 * Unlike generatP7CounterSign, the input here is raw bytes; null returns null.
	 */
	public String verifyP7CounterSign(byte[] p7sign) throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		if (p7sign == null) {
			return null;
		}

		return this.safeEng.verifyP7CounterSign(p7sign);
	}

	/**
	 * Builds a time-stamp request for a file from a local hash. The time-stamp server
	 * certificate's type picks the branch: RSA hashes with hashFileByAppAlg, ECC with
	 * HashUtil.hashByFile and no certificate data, and other types return null. The hash name
	 * comes from getHashAlgForTSS and defaults to SHA1 or SM3 by type when it is null.
	 */
	public String createTSRequestByFile(String inFile, boolean isAttachCert) throws SVSConnectException,
			ParameterTooLongException, ParameterInvalidException, UnsupportedEncodingException, CommonClientException {
		byte[] hashValue = null;

		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		Base64Util base64U = new Base64Util();
		FileUtil fileUtil = new FileUtil();
		byte[] serverCert = this.safeEng.getTSServerCertificate();
		// An invalid path returns null; the time-stamp server certificate has already been fetched
		// by then.
		if (!fileUtil.checkFilePath(inFile)) {
			return null;
		}
		String algType = null;
		try {
			algType = this.safeEng.getCertInfoForTSS(serverCert, 31);
		} catch (Exception e1) {
			LoggerUtil.errorlog("The getCertInfo Exception!", e1);
			LoggerUtil.debuglog("The getCertInfo Exception!");
			return null;
		}

		byte[] algByte = null;

		algByte = this.safeEng.getHashAlgForTSS();

		String alg = null;
		if ((algByte == null) && ("RSA".equals(algType))) {
			alg = "SHA1";
		} else if ((algByte == null) && ("ECC".equals(algType))) {
			alg = "SM3";
		} else {
			alg = new String(algByte);
		}
		if ("RSA".equals(algType)) {
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, null);
		} else if ("ECC".equals(algType)) {
			HashUtil hashUtil = new HashUtil();
			hashValue = hashUtil.hashByFile(alg, inFile, null);
		} else {
			LoggerUtil.errorlog("The algType " + algType + " is Unknow!");
			LoggerUtil.debuglog("The algType " + algType + " is Unknow!");
			return null;
		}
		byte[] signedFileData = null;
		try {
			// Any exception while building the request becomes null; the request is returned as
			// Base64.
			signedFileData = this.safeEng.createTSRequestByHashedData(hashValue, isAttachCert);
		} catch (Exception e) {
			LoggerUtil.errorlog("Create TSRequest By File Exception!", e);
			LoggerUtil.debuglog("Create TSRequest By File Exception!");
			return null;
		}
		String base64SignedValue = base64U.BJS_EncodeBase64(signedFileData);
		return base64SignedValue;
	}

	/**
	 * Verifies a Base64 time stamp against a file. It returns -5 when no certificate can be found
	 * by serial number, and otherwise the engine's verifyTSByHashedData code. It returns -1 for an
	 * empty time stamp, a bad path, a missing serial number, a failed type lookup or an unknown
	 * type.
	 */
	public int verifyTSByFile(String timeStamp, String inFile) throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, UnsupportedEncodingException, CommonClientException, ParameterOutRangeException,
			UnkownException {
		if ((timeStamp == null) || ((timeStamp != null) && (timeStamp.equals("")))) {
			LoggerUtil.errorlog("Timestamp is null!");
			LoggerUtil.debuglog("Timestamp is null!");
			return -1;
		}
		FileUtil fileUtil = new FileUtil();
		if (!fileUtil.checkFilePath(inFile)) {
			return -1;
		}
		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		Base64Util base64U = new Base64Util();
		byte[] hashValue = null;
		byte[] serverCert = (byte[]) null;

		// The certificate embedded in the time stamp (info type 3) is used first; only when it is
		// absent is the serial number (type 4) looked up.
		String base64EncodeCert = this.safeEng.getTimeStampInfo(timeStamp, 3);
		if ((base64EncodeCert == null)
				|| ((base64EncodeCert != null) && (base64EncodeCert.equals("")))) {
			String sn = "";
			sn = this.safeEng.getTimeStampInfo(timeStamp, 4);
			if ((sn == null) || ((sn != null) && (sn.equals("")))) {
				LoggerUtil.errorlog("get sn from timestamp is null!");
				LoggerUtil.debuglog("get sn from timestamp is null!");
				return -1;
			}
			// The serial number is lower-cased before the lookups, which try
			// getServerCertBySnForTSS first and then getCertForTSS.
			sn = sn.toLowerCase();
			serverCert = this.safeEng
					.getServerCertBySnForTSS(sn.getBytes(PropertiesConfig.getEncoding()));

			if ((serverCert == null) || ((serverCert != null) && (serverCert.length <= 0))) {
				serverCert = this.safeEng.getCertForTSS(sn.getBytes(PropertiesConfig.getEncoding()));
				if ((serverCert == null) || ((serverCert != null) && (serverCert.length <= 0))) {
					LoggerUtil.errorlog("get Cert By Sn is null!");
					LoggerUtil.debuglog("get Cert By Sn is null!");
					return -5;
				}
			}
		} else {
			serverCert = base64U.BJS_DecodeBase64(base64EncodeCert);
		}
		String algType = null;
		try {
			algType = this.safeEng.getCertInfoForTSS(serverCert, 31);
		} catch (Exception e1) {
			LoggerUtil.errorlog("The getCertInfo type=31 Exception!", e1);
			LoggerUtil.debuglog("The getCertInfo type=31 Exception!");
			return -1;
		}

		byte[] algByte = this.safeEng.getHashAlgForTSS();

		String alg = null;
		if ((algByte == null) && ("RSA".equals(algType))) {
			alg = "SHA1";
		} else if ((algByte == null) && ("ECC".equals(algType))) {
			alg = "SM3";
		} else {
			alg = new String(algByte);
		}
		// ECC files are hashed here without certificate data, unlike in signFile.
		if ("RSA".equals(algType)) {
			hashValue = arrayByteU.hashFileByAppAlg(alg, inFile, null);
		} else if ("ECC".equals(algType)) {
			HashUtil hashUtil = new HashUtil();
			hashValue = hashUtil.hashByFile(alg, inFile, null);
		} else {
			LoggerUtil.errorlog("The cert alg type is unknown!");
			LoggerUtil.debuglog("The cert alg type is unknown!");
			return -1;
		}

		byte[] tsByte = this.safeEng.base64Decode(timeStamp);

		return this.safeEng.verifyTSByHashedData(serverCert, tsByte, hashValue);
	}

	/**
	 * A null or empty sn returns null before the engine is called; a found certificate comes back
	 * as Base64.
	 */
	public String getServerCertBySn(String sn) throws SVSConnectException, ParameterInvalidException,
			ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		if ((sn == null) || ((sn != null) && (sn.equals("")))) {
			LoggerUtil.errorlog("sn is null!");
			LoggerUtil.debuglog("sn is null!");
			return null;
		}

		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] certByte = this.safeEng.getServerCertBySn(inDataByte);
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
			String certBase64 = base64U.BJS_EncodeBase64(certByte);
			return certBase64;
		}
		return null;
	}

	public byte[] getJksByAppName(String appName) throws UnsupportedEncodingException, CommonClientException,
			ParameterTooLongException {
		return this.safeEng.getJksByAppName(appName);
	}

	public byte[] getP7bByAppName(String appName) throws UnsupportedEncodingException, CommonClientException,
			ParameterTooLongException {
		return this.safeEng.getP7bByAppName(appName);
	}

	/**
	 * The engine takes the signature as Base64 text, so the raw bytes are encoded first; the
	 * counter-signature comes back raw.
	 */
	public byte[] generatP7CounterSignYbq(byte[] p7sign, String oids) throws SVSConnectException,
			ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		Base64Util base64U = new Base64Util();

		String p7signStr = base64U.BJS_EncodeBase64(p7sign);

		byte[] counterSign = this.safeEng.generatP7CounterSignYbq(p7signStr, oids);
		return counterSign;
	}

	/**
	 * This overload verifies with a raw public key instead of a certificate.
	 */
	public boolean verifySignedData(byte[] publicKey, byte[] inData, byte[] signedValue)
			throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException {
		return this.safeEng.verifySignedDataByPubKey(publicKey, inData, signedValue);
	}

	public String verifyP7CounterSignYbq(byte[] p7sign, byte[] p7CounterSignData) throws SVSConnectException,
			ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		return this.safeEng.verifyP7CounterSignYbq(p7sign, p7CounterSignData);
	}

	public String getLocalSignedData(int start, int end) throws UnsupportedEncodingException,
			ParameterTooLongException, CommonClientException {
		return this.safeEng.getLocalSignedData(start, end);
	}

	public String getLocalStampData(int start, int end) throws UnsupportedEncodingException,
			ParameterTooLongException, CommonClientException {
		return this.safeEng.getLocalStampData(start, end);
	}

	/**
	 * sourceData is encoded with the configured charset, and signedData and certInfo are Base64;
	 * false on an unsupported charset.
	 */
	public boolean verifySignedDataAndSaveData(String recordRelatedNumber, String srcTitle, String recordNumber,
			String certInfo, String sourceData, String signedData, String srcHostName, String srcHostId)
			throws UnsupportedEncodingException, ParameterTooLongException, CommonClientException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = sourceData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}

		Base64Util base64U = new Base64Util();
		byte[] signedValueByte = base64U.BJS_DecodeBase64(signedData);
		byte[] cert = base64U.BJS_DecodeBase64(certInfo);

		return this.safeEng.verifySignedDataAndSaveData(recordRelatedNumber, srcTitle, recordNumber, cert, inDataByte,
				signedValueByte, srcHostName, srcHostId);
	}

	/**
	 * sourceData uses the platform default charset here (getBytes with no argument), not the
	 * configured one used by verifySignedDataAndSaveData.
	 */
	public int verifyStampDataAndSaveData(String recordRelatedNumber, String srcTitle, String recordNumber,
			String sourceData, String stampData, String srcHostName, String srcHostId)
			throws UnsupportedEncodingException, ParameterTooLongException, CommonClientException {
		byte[] sourceData2 = sourceData.getBytes();

		byte[] stampData2 = this.safeEng.base64Decode(stampData);
		return this.safeEng.verifyStampDataAndSaveData(recordRelatedNumber, srcTitle, recordNumber, sourceData2,
				stampData2, srcHostName, srcHostId);
	}

	/**
	 * Hashes the file locally by certificate type, as verifySignedFile does, but through hashFile
	 * with the type name as its first argument and with no retry under another hash. An unknown or
	 * unreadable type returns false.
	 */
	public boolean verifySignedFileAndSaveData(String recordRelatedNumber, String srcTitle, String recordNumber,
			String documentId, String CertInfo, String FilePath, String FileSignedData, String srcHostName,
			String srcHostId) throws SVSConnectException, ParameterTooLongException, ParameterInvalidException,
			UnkownException, UnsupportedEncodingException, CommonClientException {
		byte[] hashValue = null;

		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		Base64Util base64U = new Base64Util();
		byte[] serverCert = base64U.BJS_DecodeBase64(CertInfo);
		String algType = null;
		try {
			algType = this.safeEng.getCertInfo(serverCert, 31);
		} catch (Exception e1) {
			LoggerUtil.errorlog("The getCertInfo Exception!", e1);
			LoggerUtil.debuglog("The getCertInfo Exception!");
		}

		if ("RSA".equals(algType)) {
			hashValue = arrayByteU.hashFile("RSA", FilePath, null);
		} else if ("ECC".equals(algType)) {
			String pubInfoStr = null;
			try {
				pubInfoStr = this.safeEng.getCertInfo(serverCert, 33);
			} catch (Exception e1) {
				LoggerUtil.errorlog("The getCertInfo Exception!", e1);
				LoggerUtil.debuglog("The getCertInfo Exception!");
			}
			hashValue = arrayByteU.hashFile("ECC", FilePath, pubInfoStr);
		} else {
			// cert type unknown
			return false;
		}

		byte[] certByte = base64U.BJS_DecodeBase64(CertInfo);
		byte[] signedValueByte = base64U.BJS_DecodeBase64(FileSignedData);
		// The engine receives recordNumber before recordRelatedNumber and documentId before
		// srcTitle, an order that differs from this method's parameters.
		boolean isSuccess = this.safeEng.verifySignedFileAndSaveData(recordNumber, recordRelatedNumber, documentId,
				srcTitle, certByte, hashValue, signedValueByte, srcHostName, srcHostId);

		return isSuccess;
	}

	/**
	 * Same flow as verifyTSByFile, but with getServerCertBySn, getCert and getCertInfo in place of
	 * the TSS lookups. ECC hashing includes the certificate's type 33 data, and the result is
	 * recorded through verifyTSByHashedDataAndSaveData. Codes -1 and -5 mean the same as in
	 * verifyTSByFile.
	 */
	public int verifyTSByFileAndSaveData(String recordRelatedNumber, String srcTitle, String recordNumber,
			String documentId, String inFile, String timeStamp, String srcHostName, String srcHostId)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException,
			UnsupportedEncodingException, CommonClientException, ParameterOutRangeException, UnkownException {
		if ((timeStamp == null) || ((timeStamp != null) && (timeStamp.equals("")))) {
			LoggerUtil.errorlog("Timestamp is null!");
			LoggerUtil.debuglog("Timestamp is null!");
			return -1;
		}
		FileUtil fileUtil = new FileUtil();
		if (!fileUtil.checkFilePath(inFile)) {
			return -1;
		}
		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		Base64Util base64U = new Base64Util();
		byte[] hashValue = null;
		byte[] serverCert = (byte[]) null;

		String base64EncodeCert = this.safeEng.getTimeStampInfo(timeStamp, 3);
		if ((base64EncodeCert == null)
				|| ((base64EncodeCert != null) && (base64EncodeCert.equals("")))) {
			String sn = "";
			sn = this.safeEng.getTimeStampInfo(timeStamp, 4);
			if ((sn == null) || ((sn != null) && (sn.equals("")))) {
				LoggerUtil.errorlog("get sn from timestamp is null!");
				LoggerUtil.debuglog("get sn from timestamp is null!");
				return -1;
			}
			sn = sn.toLowerCase();
			serverCert = this.safeEng.getServerCertBySn(sn.getBytes(PropertiesConfig.getEncoding()));

			if ((serverCert == null) || ((serverCert != null) && (serverCert.length <= 0))) {
				serverCert = this.safeEng.getCert(sn.getBytes(PropertiesConfig.getEncoding()));
				if ((serverCert == null) || ((serverCert != null) && (serverCert.length <= 0))) {
					LoggerUtil.errorlog("get Cert By Sn is null!");
					LoggerUtil.debuglog("get Cert By Sn is null!");
					return -5;
				}
			}
		} else {
			serverCert = base64U.BJS_DecodeBase64(base64EncodeCert);
		}
		String algType = null;
		try {
			algType = this.safeEng.getCertInfo(serverCert, 31);
		} catch (Exception e1) {
			LoggerUtil.errorlog("The getCertInfo type=31 Exception!", e1);
			LoggerUtil.debuglog("The getCertInfo type=31 Exception!");
			return -1;
		}

		if ("RSA".equals(algType)) {
			hashValue = arrayByteU.hashFile("RSA", inFile, null);
		} else if ("ECC".equals(algType)) {
			String pubInfoStr = null;
			try {
				pubInfoStr = this.safeEng.getCertInfo(serverCert, 33);
			} catch (Exception e1) {
				LoggerUtil.errorlog("The getCertInfo type=33 Exception!", e1);
				LoggerUtil.debuglog("The getCertInfo type=33 Exception!");
				return -1;
			}
			hashValue = arrayByteU.hashFile("ECC", inFile, pubInfoStr);
		} else {
			LoggerUtil.errorlog("The cert alg type is unknown!");
			LoggerUtil.debuglog("The cert alg type is unknown!");
			return -1;
		}

		byte[] tsByte = this.safeEng.base64Decode(timeStamp);

		return this.safeEng.verifyTSByHashedDataAndSaveData(recordNumber, recordRelatedNumber, documentId, srcTitle,
				serverCert, hashValue, tsByte, srcHostName, srcHostId);
	}

	public int saveLocalDataToTSMS() throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		return this.safeEng.saveLocalDataToTSMS();
	}

	public int saveLocalStampDataToTSMS() throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		return this.safeEng.saveLocalStampDataToTSMS();
	}

	/**
	 * The audit log text is encoded with the platform default charset.
	 */
	public boolean saveAuditLog(String auditLog) throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		return this.safeEng.saveAuditLog(auditLog.getBytes());
	}

	/**
	 * Null or empty filters are sent as empty byte arrays, so the engine gets a non-null value for
	 * each of the five; an unsupported charset returns null.
	 */
	public String getConditionAuditLog(String operator, String clientIP, String opType, String startTime,
			String endTime, int beginPos, int length) throws SVSConnectException, UnsupportedEncodingException,
			CommonClientException {
		byte[] operatorByte = "".getBytes(PropertiesConfig.getEncoding());
		try {
			if ((operator != null) && (!operator.equals(""))) {
				operatorByte = operator.getBytes(PropertiesConfig.getEncoding());
			}
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		byte[] clientIPByte = "".getBytes(PropertiesConfig.getEncoding());
		try {
			if ((clientIP != null) && (!clientIP.equals(""))) {
				clientIPByte = clientIP.getBytes(PropertiesConfig.getEncoding());
			}
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		byte[] opTypeByte = "".getBytes(PropertiesConfig.getEncoding());
		try {
			if ((opType != null) && (!opType.equals(""))) {
				opTypeByte = opType.getBytes(PropertiesConfig.getEncoding());
			}
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		byte[] startTimeByte = "".getBytes(PropertiesConfig.getEncoding());
		try {
			if ((startTime != null) && (!startTime.equals(""))) {
				startTimeByte = startTime.getBytes(PropertiesConfig.getEncoding());
			}
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		byte[] endTimeByte = "".getBytes(PropertiesConfig.getEncoding());
		try {
			if ((endTime != null) && (!endTime.equals(""))) {
				endTimeByte = endTime.getBytes(PropertiesConfig.getEncoding());
			}
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		byte[] logs = this.safeEng.getConditionAuditLog(operatorByte, clientIPByte, opTypeByte,
				startTimeByte, endTimeByte, beginPos, length);
		if ((logs != null) && (logs.length > 0)) {
			return new String(logs);
		}
		return null;
	}

	/**
	 * Unlike getConditionAuditLog, each filter is encoded directly, so all five must be non-null;
	 * 0 is returned on an unsupported charset.
	 */
	public int getConditionAuditLogLength(String operator, String clientIP, String opType, String startTime,
			String endTime) throws SVSConnectException, UnsupportedEncodingException, CommonClientException {
		byte[] operatorByte = (byte[]) null;
		try {
			operatorByte = operator.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}

		byte[] clientIPByte = (byte[]) null;
		try {
			clientIPByte = clientIP.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}

		byte[] opTypeByte = (byte[]) null;
		try {
			opTypeByte = opType.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}

		byte[] startTimeByte = (byte[]) null;
		try {
			startTimeByte = startTime.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}

		byte[] endTimeByte = (byte[]) null;
		try {
			endTimeByte = endTime.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return 0;
		}

		int logsLength = this.safeEng.getConditionAuditLogLength(operatorByte, clientIPByte,
				opTypeByte, startTimeByte, endTimeByte);
		return logsLength;
	}

	public byte[] decodeEnvelopedData_MOF(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		return this.safeEng.decodeEnvelopedData_MOF(inData);
	}

	public List getBusinessLog(byte[] hashData) throws SVSConnectException, UnsupportedEncodingException,
			CommonClientException {
		return this.safeEng.getBusinessLog(hashData);
	}
	
	public List getTssBusinessLog(byte[] hashData) throws SVSConnectException, UnsupportedEncodingException,
	CommonClientException {
		return this.safeEng.getTssBusinessLog(hashData);
	}

	/**
	 * Every failure is raised as ParameterTooLongException with the cause's text in the message:
	 * an unsupported charset, an engine exception or a null certificate. Success returns the
	 * certificate as Base64.
	 */
	public String generateCert(String uid, int type, int length) throws SVSConnectException,
			ParameterTooLongException {
		// serialized across all instances of this class
		synchronized (DefaultSecurityEngineDeal.class) {
			byte[] inDataByte = (byte[]) null;
			try {
				inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
			} catch (UnsupportedEncodingException e) {
				LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				throw new ParameterTooLongException("encoding uid fail" + e);
			}
			byte[] certByte = (byte[]) null;
			try {
				certByte = this.safeEng.generateCert(inDataByte, type, length);
			} catch (Exception e) {
				LoggerUtil.errorlog("generateCert fail! ", e);
				throw new ParameterTooLongException("generateCert fail!" + e);
			}
			if (certByte == null) {
				LoggerUtil.errorlog("generate cert is null! ");
				throw new ParameterTooLongException("generate cert is null! ");
			}
			Base64Util base64U = new Base64Util();
			String certBase64 = base64U.BJS_EncodeBase64(certByte);
			return certBase64;
		}
	}

	/**
	 * The stored public key comes back as Base64, or null when the engine returns none.
	 */
	public String getPubKey(String uid) throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {

		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return null;
		}
		byte[] certByte = this.safeEng.getPubKey(inDataByte);
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
			String certBase64 = base64U.BJS_EncodeBase64(certByte);
			return certBase64;
		}
		return null;
	}

	public boolean savePubKey(String uid, String pubKey) throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return false;
		}
		Base64Util base64U = new Base64Util();
		byte[] pubKeyByte = base64U.BJS_DecodeBase64(pubKey);
		return this.safeEng.savePubKey(inDataByte, pubKeyByte);
	}

	public String getPriKey_Bidding(String uid) throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {

		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return null;
		}
		byte[] certByte = this.safeEng.getPriKey_Bidding(inDataByte);
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
			String certBase64 = base64U.BJS_EncodeBase64(certByte);
			return certBase64;
		}
		return null;
	}

	public boolean savePriKey_Bidding(String uid, String priKey) throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return false;
		}
		Base64Util base64U = new Base64Util();
		byte[] pubKeyByte = base64U.BJS_DecodeBase64(priKey);
		return this.safeEng.savePriKey_Bidding(inDataByte, pubKeyByte);
	}

	public String getGenerateCert(String uid) throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {

		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return null;
		}
		byte[] certByte = this.safeEng.getGenerateCert(inDataByte);
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
			String certBase64 = base64U.BJS_EncodeBase64(certByte);
			return certBase64;
		}
		return null;
	}

	public boolean saveGenerateCert(String uid, String genCert) throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return false;
		}
		Base64Util base64U = new Base64Util();
		byte[] pubKeyByte = base64U.BJS_DecodeBase64(genCert);
		return this.safeEng.saveGenerateCert(inDataByte, pubKeyByte);
	}

	/**
	 * Delegates to decodeP7Envelope_littleData, which Base64-decodes encodeData and returns the
	 * engine's plaintext or null.
	 */
	public byte[] decodeP7Envelope(String uid, String encodeData) throws SVSConnectException,
			ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		return decodeP7Envelope_littleData(uid, encodeData);
	}

	public byte[] decodeP7Envelope_littleData(String uid, String encodeData) throws SVSConnectException,
			ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		byte[] inDataByte = (byte[]) null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return null;
		}
		Base64Util base64U = new Base64Util();
		byte[] encodeDataByte = base64U.BJS_DecodeBase64(encodeData);
		byte[] decodeByte = this.safeEng.decodeP7Envelope(inDataByte, encodeDataByte);
		if (decodeByte != null) {
			return decodeByte;
		}
		return null;
	}

	public boolean saveSystemInfo(String uid, String info) throws SVSConnectException,
			ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		return this.safeEng.saveSystemInfo(uid, info);
	}

	public String getSystemInfo(String startTime, String endTime, int beginPos, int length) throws SVSConnectException,
			ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		return this.safeEng.getSystemInfo(startTime, endTime, beginPos, length);
	}

	public int getSystemInfoLength(String startTime, String endTime) throws SVSConnectException,
			ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		return this.safeEng.getSystemInfoLength(startTime, endTime);
	}

	public boolean saveTssSystemInfo(String uid, String info) throws SVSConnectException,
			ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		return this.safeEng.saveTssSystemInfo(uid, info);
	}

	public String getTssSystemInfo(String startTime, String endTime, int beginPos, int length)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		return this.safeEng.getTssSystemInfo(startTime, endTime, beginPos, length);
	}

	public int getTssSystemInfoLength(String startTime, String endTime) throws SVSConnectException,
			ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		return this.safeEng.getTssSystemInfoLength(startTime, endTime);
	}

	/**
	 * Any exception, checked or not, is rethrown as ParameterTooLongException carrying only its
	 * message.
	 */
	public boolean verifySignHashedDataPkcs7_detach(byte[] hash, byte[] signValue) throws SVSConnectException,
			ParameterTooLongException {
		try {
			return this.safeEng.verifySignHashedDataPkcs7_detach(hash, signValue);
		} catch (Exception e) {
			throw new ParameterTooLongException(e.getMessage());
		}
	}

	/**
	 * Round trip in the configured charset: sfz is encoded, and the engine's bytes are decoded
	 * with the same charset; an unsupported charset returns null.
	 */
	public String genBJTSN(String sfz) throws SVSConnectException, ParameterTooLongException {
		try {
			byte[] bjtByte = this.safeEng.genBJTSN(sfz.getBytes(PropertiesConfig.getEncoding()));
			String bjtString = new String(bjtByte, PropertiesConfig.getEncoding());
			return bjtString;
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
		}
		return null;
	}

	public String genBJTSNwithoutSFZ(String birth) throws SVSConnectException, ParameterTooLongException {
		try {
			byte[] bjtByte = this.safeEng
					.genBJTSNwithoutSFZ(birth.getBytes(PropertiesConfig.getEncoding()));
			String bjtString = new String(bjtByte, PropertiesConfig.getEncoding());
			return bjtString;
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
		}
		return null;
	}

	/**
	 * Same as genBJTSN(String), with recount passed through to genBJTSNRecount.
	 */
	public String genBJTSN(String sfz, int recount) throws SVSConnectException, ParameterTooLongException {
		try {
			byte[] bjtByte = this.safeEng.genBJTSNRecount(sfz.getBytes(PropertiesConfig.getEncoding()), recount);
			String bjtString = new String(bjtByte, PropertiesConfig.getEncoding());
			return bjtString;
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
		}
		return null;
	}

	public String genBJTSNwithoutSFZ(String birth, int recount) throws SVSConnectException, ParameterTooLongException {
		try {
			byte[] bjtByte = this.safeEng.genBJTSNwithoutSFZRecount(birth.getBytes(PropertiesConfig.getEncoding()),
					recount);
			String bjtString = new String(bjtByte, PropertiesConfig.getEncoding());
			return bjtString;
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
		}
		return null;
	}

	/**
	 * An unsupported charset prints a stack trace and returns false.
	 */
	public boolean genBJTKey(String kf) throws SVSConnectException, ParameterTooLongException {
		boolean retRes = false;
		try {
			retRes = this.safeEng.genBJTKey(kf.getBytes(PropertiesConfig.getEncoding()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retRes;
	}

	/**
	 * Decodes the engine's hash name with the configured charset, whereas the file methods above
	 * use new String(algByte) with the platform default.
	 */
	public String getHashAlg() throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException,
			CommonClientException {
		try {
			byte[] retByte = this.safeEng.getHashAlg();
			String retString = new String(retByte, PropertiesConfig.getEncoding());
			return retString;
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
		}
		return null;
	}

	public boolean saveCertReqInfo(String uuid, String certReqInfo) throws CommonClientException,
			ParameterTooLongException {
		boolean retRes = false;
		try {
			retRes = this.safeEng.saveCertReqInfo(uuid, certReqInfo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retRes;
	}

	public String getCertReqInfoList(String uuid, int start, int end) throws CommonClientException,
			ParameterTooLongException {
		String certReqList = null;
		try {
			certReqList = this.safeEng.getCertReqInfoList(uuid, start, end);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return certReqList;
	}

	public String signDataByID(String id, String data) throws CommonClientException, ParameterTooLongException,
			UnsupportedEncodingException {

		String signValue = this.safeEng.signDataByID(id, data);
		return signValue;

	}

	public String signHashDataByID(String id, byte[] data) throws CommonClientException, ParameterTooLongException,
			UnsupportedEncodingException {
		String signValue = this.safeEng.signHashDataByID(id, data);
		return signValue;
	}

	public boolean verifySignedDataByID(String cert, String data, String signValue)
			throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException {

		boolean virify = this.safeEng.verifySignedDataByID(cert, data, signValue);
		return virify;

	}

	public boolean verifySignedHashDataByID(String cert, byte[] hash, String signValue)
			throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException {
		boolean virify = this.safeEng.verifySignedHashDataByID(cert, hash, signValue);
		return virify;
	}

	public String getCertByID(String id) throws CommonClientException, ParameterTooLongException,
			UnsupportedEncodingException {

		String signValue = this.safeEng.getCertByID(id);
		return signValue;
	}

	public String getCertReqInfoTotal(String uuid) throws CommonClientException, ParameterTooLongException,
			UnsupportedEncodingException {
		String signValue = this.safeEng.getCertReqInfoTotal(uuid);
		return signValue;

	}

	public String getCertReqInfoByID(String uuid) throws CommonClientException, ParameterTooLongException,
			UnsupportedEncodingException {
		String certReqInfo = this.safeEng.getCertReqInfoByID(uuid);
		return certReqInfo;

	}

	/**
	 * Makes 24 random bytes and envelopes them to the engine's server certificate; authRequest
	 * gets them back with decodeEnvelopedData.
	 */
	@Override
	public byte[] initKey() throws SVSConnectException, ParameterOutRangeException, ParameterTooLongException,
			ParameterInvalidException {
		byte[] key = this.safeEng.genRandom(24);
		byte[] envelopedData = this.safeEng.encodeEnvelopedData(this.safeEng.getServerCertificate(), key);
		return envelopedData;
	}

	/**
	 * cardInfo is UTF-8 text of the form name,id. The name's UTF-8 bytes are cut or zero-padded to
	 * 15, and the 15 id bytes from index 3 are taken. The two are XORed byte by byte, and the
	 * result is encrypted with the key recovered from envelopedData. The id therefore needs at
	 * least 18 bytes, or arraycopy throws.
	 */
	@Override
	public byte[] authRequest(byte[] cardInfo, byte[] envelopedData) throws SVSConnectException,
			ParameterTooLongException, ParameterOutRangeException, UnsupportedEncodingException {
		byte[] key = this.safeEng.decodeEnvelopedData(envelopedData);
		String cardInfoStr = new String(cardInfo, "UTF-8");
		String[] cardInfoArr = cardInfoStr.split(",");
		byte[] name = cardInfoArr[0].getBytes("UTF-8");
		// The id is encoded with the platform default charset, while the name uses UTF-8.
		byte[] id = cardInfoArr[1].getBytes();
		byte[] nameData = new byte[15];
		if (name.length > 15) {
			System.arraycopy(name, 0, nameData, 0, 15);
		} else {
			System.arraycopy(name, 0, nameData, 0, name.length);
		}
		byte[] idData = new byte[15];
		// Example: a 2-byte name leaves nameData zero from index 2 on, so data[2..14] equal
		// idData[2..14] unchanged.
		System.arraycopy(id, 3, idData, 0, 15);
		byte[] data = new byte[15];
		for (int i = 0; i < 15; i++) {
			data[i] = ((byte) (idData[i] ^ nameData[i]));
		}
		byte[] result = this.safeEng.symmEncryptData(key, data);
		return result;
	}

	/**
	 * The engine result is turned into text with the platform default charset, not Base64.
	 */
	@Override
	public String signDataByP7DetachForJit(byte[] inData) throws SVSConnectException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException {
		byte[] signedValue = this.safeEng.signDataByP7DetachForJit(inData);

		return new String(signedValue);
	}

	@Override
	public String verifySignedDataByP7DetachForJit(byte[] originalData, String pkcs7SignedData)
			throws CommonClientException, UnsupportedEncodingException, ParameterTooLongException {
		return this.safeEng.verifySignedDataByP7DetachForJit(originalData, pkcs7SignedData);
	}

	@Override
	public byte[] encodeEnvelopedDataForJit(String base64EncodeCert, byte[] inData) throws CommonClientException,
			UnsupportedEncodingException, ParameterTooLongException {
		return this.safeEng.encodeEnvelopedDataForJit(base64EncodeCert, inData);
	}

	@Override
	public byte[] decodeEnvelopedDataForJit(byte[] inData) throws CommonClientException, UnsupportedEncodingException,
			ParameterTooLongException {
		return this.safeEng.decodeEnvelopedDataForJit(inData);
	}
}
