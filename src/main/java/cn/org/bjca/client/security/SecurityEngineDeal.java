/*
 * Hands out one cached engine per application name after the profile loads and the server accepts
 * that name. setProfilePath stores the profile location in GetPathUtil and empties
 * PropertiesConfig. getInstance then reloads the configuration, needs at least one SVS or TSS
 * address, and initialises Transport. It then looks in the shared SuperEngine.listApp map, and on
 * a miss sends a getServerCert probe over the SVS pool when one exists, or else over TSS.
 * setProfilePath must be called before getInstance for the new location to take effect, and it
 * never clears engines already cached.
 */
package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.config.PropertiesConfigForSVS;
import cn.org.bjca.client.config.PropertiesConfigForTSS;
import cn.org.bjca.client.constants.BusinessConstant;
import cn.org.bjca.client.entity.ParamEntity;
import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.exceptions.UnkownException;
import cn.org.bjca.client.framework.transport.Transport;
import cn.org.bjca.client.framework.transport.TransportTool;
import cn.org.bjca.client.protocol.SVSClientRecevieMessage;
import cn.org.bjca.client.protocol.SVSClientSendMessage;
import cn.org.bjca.client.utils.GetPathUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The client API of one application on the SVS/TSS servers. getInstance reads the profile
 * (SVSClient.properties in ${user.home}/BJCAROOT, or where setProfilePath points), checks with
 * the server that the application exists and keeps one engine per application.
 */
public abstract class SecurityEngineDeal {

	/**
	 * The only reply state getInstance treats as an unknown application. Every other state id
	 * leads to engine creation: a reply with state 2 throws ApplicationNotFoundException, while a
	 * reply with state 0 or 5 creates and caches an engine.
	 */
	private static final int STATE_APP_NOT_FOUND = 2;

	/**
	 * Points the client at a profile: a directory holding SVSClient.properties, or the full path
	 * of a .properties file. The profile is read again by the next getInstance.
	 */
	public static void setProfilePath(String path) {
		// The null test comes first so that endsWith is never called on null; a null path falls
		// through to the directory branch. The suffix match is case-sensitive, so
		// "conf/SVSClient.PROPERTIES" is treated as a directory name, not as a file.
		if (path != null && path.endsWith(".properties")) {
			// Full file path branch, taken for a value such as "/opt/app/client.properties".
			GetPathUtil.setProfileDir_M(path);
		} else {
			// Directory branch, which also receives null and any path not ending in the exact
			// lowercase suffix.
			GetPathUtil.setProfileDir(path);
		}
		// Swapping in an empty Properties object drops the values read from the previous location,
		// so none of them leak into the next load. SuperEngine.listApp is not touched here, so an
		// application already cached keeps its existing engine after the path changes.
		PropertiesConfig.setProperties(new Properties());
	}

	/**
	 * Being static synchronized, calls lock on the class, so two concurrent getInstance calls for
	 * the same name cannot both miss the cache and both create and store an engine.
	 */
	public static synchronized SecurityEngineDeal getInstance(String appName)
			throws ApplicationNotFoundException, InitException, SVSConnectException {
		// Logged on every call, cache hits included.
		LoggerUtil.systemlog(SuperEngine.version);
		// Runs before the cache lookup, so every call reloads the configuration, even for an
		// application that is already cached. A failed load throws InitException even when an
		// engine for appName already exists.
		if (!PropertiesConfig.loadConfig()) {
			throw new InitException("Load profile error ! " + GetPathUtil.getProfilePath());
		}
		// One non-empty list is enough: 0 SVS addresses with 2 TSS addresses passes. The call
		// throws only when both lists are empty.
		if (PropertiesConfigForSVS.getAddressList().size() == 0 && PropertiesConfigForTSS.getAddressList().size() == 0) {
			throw new InitException("No server address in profile " + GetPathUtil.getProfilePath());
		}
		// Called on every getInstance, before the lookup and before the send, so the svsPool test
		// below sees whatever state init leaves behind.
		Transport.init();
		// The lookup is keyed by the exact appName string, so "App" and "app" get separate
		// engines. The cast throws ClassCastException if anything other than a SecurityEngineDeal
		// is stored under that key.
		SecurityEngineDeal engine = (SecurityEngineDeal) SuperEngine.listApp.get(appName);
		if (engine != null) {
			return engine;
		}
		// The getServerCert request serves only as an existence probe: the code below reads just
		// the reply's state id and ignores its body.
		SVSClientSendMessage message = new SVSClientSendMessage(BusinessConstant.getServerCert);
		try {
			// The ParamEntity constructor can throw UnsupportedEncodingException. It is rewrapped
			// with its cause so that callers handle setup failures as InitException only.
			message.addParam(new ParamEntity(appName));
		} catch (UnsupportedEncodingException e) {
			throw new InitException("Encode application name error !", e);
		}
		// The probe is routed by pool presence: when svsPool is non-null it goes to SVS only, even
		// if TSS addresses are also configured; otherwise it goes through the TSS path.
		SVSClientRecevieMessage reply = Transport.svsPool != null ? TransportTool.dealMessageForSVS(message)
				: TransportTool.dealMessageForTSS(message);
		// A null reply is reported as a connection failure. Nothing is cached, so the next
		// getInstance for the same name probes the server again.
		if (reply == null) {
			throw new SVSConnectException("Connect server error !");
		}
		// Only state 2 is rejected. The reply is not otherwise checked before the engine is
		// created.
		if (reply.getStateId() == STATE_APP_NOT_FOUND) {
			throw new ApplicationNotFoundException("Application " + appName + " not found !");
		}
		// DefaultSecurityEngineDeal is the only concrete type this factory creates. Every abstract
		// method below must be implemented there, or the construction here stops compiling.
		engine = new DefaultSecurityEngineDeal(appName);
		// Once stored, later getInstance calls for this name skip the network probe, though they
		// still reload the config and re-run Transport.init first.
		SuperEngine.listApp.put(appName, engine);
		return engine;
	}

	/**
	 * Declares no checked exceptions, so an implementation cannot surface a server or encoding
	 * failure through a checked exception here. Callers get only the return value or an unchecked
	 * exception.
	 */
	public abstract byte[] base64Decode(String inData);

	public abstract String base64Encode(byte[] inData);

	/**
	 * Overloaded on String and byte[] with the same return type and exceptions. A call passing the
	 * literal null is ambiguous and does not compile unless it is cast to one of the two types.
	 */
	public abstract String createTSByOriginalData(String inData) throws SVSConnectException, ParameterTooLongException;

	public abstract String createTSByOriginalData(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	/**
	 * Takes only a String, unlike the createTSByOriginalData pair. A byte[] caller must convert
	 * first or use one of the byte[] overloads.
	 */
	public abstract String createTimeStamp(String inData) throws SVSConnectException, ParameterTooLongException;

	public abstract String createTimeStampNoCert(String inData) throws SVSConnectException, ParameterTooLongException;

	/**
	 * Same String and byte[] overloading as createTSByOriginalData, so a bare null argument needs
	 * a cast here too.
	 */
	public abstract String createTimeStampRequest(String inData) throws SVSConnectException, ParameterTooLongException;

	public abstract String createTimeStampRequest(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	/**
	 * Nothing in this class removes an engine from SuperEngine.listApp. After this call,
	 * getInstance with the same name still returns the same object from the cache.
	 */
	public abstract boolean finalizeEngine();

	/**
	 * The int is not range-checked in this class; the declared ParameterOutRangeException is the
	 * checked path an implementation has for rejecting a length.
	 */
	public abstract String genRandom(int len) throws SVSConnectException, ParameterOutRangeException;

	/**
	 * The int type selector is passed through unchecked here; ParameterOutRangeException and
	 * ParameterInvalidException are declared for implementations to reject values.
	 */
	public abstract String getCertInfo(String base64EncodeCert, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException,
			ParameterInvalidException;

	public abstract String getCertInfoByOid(String base64EncodeCert, String oid)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException,
			ParameterInvalidException;

	/**
	 * Its String input returns a String, while the byte[] overload below returns a byte[]. The
	 * argument type therefore decides the result type, and a bare null argument is ambiguous.
	 */
	public abstract String getP7SignatureInfo(String base64Pkcs7SignedData, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException,
			ParameterInvalidException;

	public abstract byte[] getP7SignatureInfo(byte[] pkcs7SignedData, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException,
			ParameterInvalidException;

	/**
	 * Declares only SVSConnectException, so callers have no parameter exceptions to handle, as
	 * this method takes no arguments.
	 */
	public abstract String getServerCertificate() throws SVSConnectException;

	public abstract String getTSServerCertificate() throws SVSConnectException;

	public abstract String getTimeStampInfo(String timeStamp, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException,
			ParameterInvalidException;

	/**
	 * Same String and byte[] overload pattern as getP7SignatureInfo, except that both variants
	 * return a String.
	 */
	public abstract String getXMLSignatureInfo(String xmlSignedData, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException,
			ParameterInvalidException;

	public abstract String getXMLSignatureInfo(byte[] xmlSignedData, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException,
			ParameterInvalidException;

	/**
	 * Together with the byte[] overload and the three-argument form below, this method declares no
	 * checked exceptions. hashData(null) is ambiguous between the String and byte[] forms.
	 */
	public abstract byte[] hashData(String inData);

	public abstract byte[] hashData(byte[] inData);

	/**
	 * Return type follows the argument type: String in, String out; byte[] in, byte[] out.
	 */
	public abstract String priKeyDecrypt(String inData) throws SVSConnectException, ParameterTooLongException;

	public abstract byte[] priKeyDecrypt(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	/**
	 * The certificate is always a String. Only the data argument switches between String and
	 * byte[], and with it the return type.
	 */
	public abstract String pubKeyEncrypt(String base64EncodeCert, String inData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	public abstract byte[] pubKeyEncrypt(String base64EncodeCert, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	/**
	 * Declares ParameterInvalidException, which decodeEnvelopedData below does not. A caller that
	 * moves between the two needs a different catch list.
	 */
	public abstract byte[] encodeEnvelopedData(String base64EncodeCert, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	public abstract byte[] decodeEnvelopedData(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	/**
	 * Both overloads return a String. The byte[]-returning variants have different names
	 * (signDataAndTime, signDataReByte, signDataNoDER), so a maintainer must pick them by name,
	 * not by overload.
	 */
	public abstract String signData(String inData) throws SVSConnectException, ParameterTooLongException;

	public abstract String signData(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	public abstract byte[] signDataAndTime(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	public abstract byte[] signDataReByte(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	public abstract byte[] signDataNoDER(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	public abstract String signDataByP7Attach(String inData) throws SVSConnectException, ParameterTooLongException;

	public abstract String signDataByP7Attach(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	public abstract String signDataByP7Detach(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	/**
	 * Same String and byte[] overloading as signData, plus ParameterInvalidException on both
	 * forms.
	 */
	public abstract String signDataByXML(String inData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	public abstract String signDataByXML(byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	/**
	 * Takes a path String and declares only SVSConnectException. Any file-access failure therefore
	 * has no declared checked type here.
	 */
	public abstract String signFile(String inFile) throws SVSConnectException;

	/**
	 * The four symm*Data methods taking a String key pair String with String and byte[] with
	 * byte[]. The byte[]-key forms further down add an int third parameter, so arity keeps them
	 * apart.
	 */
	public abstract String symmDecryptData(String key, String inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException;

	public abstract byte[] symmDecryptData(String key, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException;

	public abstract String symmEncryptData(String key, String inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException;

	public abstract byte[] symmEncryptData(String key, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException;

	/**
	 * File variants add InitException to the parameter exceptions declared by the in-memory
	 * symmetric methods.
	 */
	public abstract boolean encryptFile(String key, String inFile, String outFile)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, InitException;

	public abstract boolean decryptFile(String key, String inFile, String outFile)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, InitException;

	/**
	 * Returns an int rather than a boolean, so callers must read the numeric result instead of
	 * testing for true or false.
	 */
	public abstract int validateCert(String base64EncodeCert)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException,
			ParameterOutRangeException;

	/**
	 * The three-argument verifySignedData overloads differ only by parameter types. Passing null
	 * as the third argument is ambiguous between String and byte[]. Passing null as the first
	 * argument is ambiguous with the byte[] publicKey form further down.
	 */
	public abstract boolean verifySignedData(String base64EncodeCert, String inData, String signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException;

	public abstract boolean verifySignedData(String base64EncodeCert, byte[] inData, String signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException;

	public abstract boolean verifySignedData(String base64EncodeCert, byte[] inData, byte[] signedValueByte)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException;

	public abstract boolean verifySignedDataNoDER(String base64EncodeCert, byte[] inData, byte[] signedValueByte)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException;

	/**
	 * Returns a String, while the verifySignedData overloads with similar parameters return
	 * boolean.
	 */
	public abstract String verifySignedDataAndCert(String base64EncodeCert, byte[] inData, byte[] signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException;

	/**
	 * The attached form takes one String and returns boolean, whereas the detached form below
	 * takes the original bytes plus a String and returns a String.
	 */
	public abstract boolean verifySignedDataByP7Attach(String pkcs7SignedData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	public abstract String verifySignedDataByP7Detach(byte[] originalData, String base64Pkcs7SignedData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException;

	public abstract boolean verifySignedDataByXML(String inData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	public abstract boolean verifySignedDataByXML(byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	public abstract boolean verifySignedFile(String base64EncodeCert, String inFile, String signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException;

	/**
	 * The one-argument form returns boolean, and the two-argument overload further down returns
	 * int. Argument count decides which result type the caller gets.
	 */
	public abstract boolean verifyTimeStamp(String timeStamp)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	public abstract boolean verifyTimeStampByCert(String timeStamp, String cert)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	/**
	 * Takes no input yet declares ParameterOutRangeException; callers must catch it even though
	 * they pass nothing.
	 */
	public abstract int getActiveThreadNum() throws SVSConnectException, ParameterOutRangeException;

	public abstract boolean saveCert(String base64Cert) throws SVSConnectException, ParameterTooLongException;

	public abstract String getCert(String sn) throws SVSConnectException, ParameterTooLongException;

	public abstract boolean containsCert(String sn) throws SVSConnectException, ParameterTooLongException;

	/**
	 * Returns an int, like verifySignatureByCertOrSN and validateAndSaveCert below, so results are
	 * numeric codes rather than booleans.
	 */
	public abstract int verifySignatureBySN(String sn, String inData, String signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException,
			ParameterInvalidException;

	public abstract int validateAndSaveCert(String base64EncodeCert)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException,
			ParameterInvalidException;

	public abstract int verifySignatureByCertOrSN(String cert, String inData, String signedValue, String sn)
			throws ParameterTooLongException, SVSConnectException, ParameterOutRangeException,
			ParameterInvalidException;

	public abstract String getAllCert() throws SVSConnectException;

	/**
	 * beginPos and length are plain ints with no bounds enforced in this class. Only
	 * SVSConnectException is declared for the paging methods.
	 */
	public abstract String getPageCerts(int beginPos, int length) throws SVSConnectException;

	/**
	 * Paging counterpart of getConditionCertsLength: both take the same three filter Strings, and
	 * only this one adds beginPos and length.
	 */
	public abstract String getConditionCerts(String userName, String uniqId, String serialNum, int beginPos,
			int length)
			throws SVSConnectException;

	public abstract int getConditionCertsLength(String userName, String uniqId, String serialNum)
			throws SVSConnectException;

	/**
	 * Both overloads return a String; the paired verifySignedDataByAllInfo overloads return an
	 * int.
	 */
	public abstract String signDataReAllInfo(String inData) throws SVSConnectException, ParameterTooLongException;

	public abstract String signDataReAllInfo(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	/**
	 * A bare null argument is ambiguous between the String and byte[] overloads.
	 */
	public abstract int verifySignedDataByAllInfo(String verifySignedData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException;

	public abstract int verifySignedDataByAllInfo(byte[] verifySignedData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException;

	/**
	 * The delete methods return an int, whereas saveCert and saveKeyCertInfo return boolean.
	 */
	public abstract int deleteCert(String sn) throws SVSConnectException, ParameterTooLongException;

	public abstract String updateKeyCert(String oldKeyNum) throws SVSConnectException, ParameterTooLongException;

	public abstract boolean saveKeyCertInfo(String oldCardId, String newCertInfo)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException,
			ParameterInvalidException;

	public abstract int deleteTempCert(String sn) throws SVSConnectException, ParameterTooLongException;

	public abstract int deleteTempKeyCertInfo(String oldCardId) throws SVSConnectException, ParameterTooLongException;

	public abstract String getAllTempCert() throws SVSConnectException;

	public abstract String getAllTempKeyCertInfo() throws SVSConnectException;

	/**
	 * This int-returning overload, and the three-argument verifyTimeStampByCert below, sit beside
	 * the boolean forms above with the same names.
	 */
	public abstract int verifyTimeStamp(String timeStamp, byte[] originalData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	public abstract int verifyTimeStampByCert(String timeStamp, String cert, byte[] originalData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	/**
	 * Hashed-data signing declares only SVSConnectException and ParameterTooLongException, which
	 * is fewer than the matching verify methods.
	 */
	public abstract byte[] signHashedData(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	public abstract byte[] signHashedDataPkcs7_detach(byte[] inData)
			throws SVSConnectException, ParameterTooLongException;

	public abstract boolean verifySignatureByHashedData(String base64EncodeCert, byte[] hashedData,
			byte[] signedValueByte)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException;

	public abstract byte[] createP7DetachedAndTimeStampedData(byte[] hashedOriginalData)
			throws SVSConnectException, ParameterTooLongException;

	public abstract int verifyP7DetachedAndTimeStampedData(byte[] p7Byte)
			throws SVSConnectException, ParameterTooLongException;

	public abstract String getP7DetachedAndTimeStampedDataInfo(byte[] p7Byte, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException,
			ParameterInvalidException;

	public abstract boolean verifyP7DetachedSignature(byte[] originalData, byte[] p7Signature)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException;

	/**
	 * The boolean flag is a plain argument. createTSRequestByFile repeats it for the file-based
	 * path and adds further checked exceptions.
	 */
	public abstract String createTSRequest(byte[] inData, boolean isAttachCert)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	public abstract String createTS(String inData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	/**
	 * Mirrors verifyTimeStamp(String, byte[]) with the same parameters, return type and exceptions
	 * under a different name.
	 */
	public abstract int verifyTS(String timeStamp, byte[] originalData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	public abstract int verifyTSByCert(String timeStamp, String cert, byte[] originalData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException;

	public abstract String getTSInfo(String timeStamp, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException,
			ParameterInvalidException;

	/**
	 * Returns a raw Map, so callers must cast its entries. Because Java arrays are passed by
	 * reference, an implementation can write into the rv array, and the caller sees those writes
	 * after the call.
	 */
	public abstract Map getP10(byte[] image, byte[] pdfHash, int[] rv)
			throws SVSConnectException, UnkownException, ParameterOutRangeException, ParameterInvalidException;

	public abstract String getPriKey(String uid) throws SVSConnectException, ParameterTooLongException;

	public abstract boolean savePriKey(String uid, String priKey) throws SVSConnectException, ParameterTooLongException;

	/**
	 * Same rv array convention as getP10: the caller supplies the array, and an implementation can
	 * fill it in place.
	 */
	public abstract byte[] getSignData(String respSessionID, byte[] realHash, byte[] onceCert, int[] rv)
			throws SVSConnectException, UnkownException, ParameterOutRangeException, ParameterInvalidException;

	public abstract int deletePriKey(String uid) throws SVSConnectException, ParameterTooLongException;

	public abstract byte[] signBigData(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	/**
	 * Same parameter types as verifySignedData(String, byte[], byte[]), but under a separate name,
	 * so the two never compete in overload resolution.
	 */
	public abstract boolean verifySignedBigData(String base64EncodeCert, byte[] inData, byte[] signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException;

	public abstract byte[] generateP7DetachedByP7AndTimeStampedData(byte[] p7sign, byte[] timeStamp)
			throws SVSConnectException, ParameterTooLongException;

	public abstract boolean encodeEnvelopedFile(String base64EncodeCert, String inFile, String outFile)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, InitException,
			ParameterOutRangeException;

	/**
	 * The two- and three-argument decodeEnvelopedFile overloads are told apart by argument count
	 * alone, since every parameter is a String.
	 */
	public abstract boolean decodeEnvelopedFile(String inFile, String outFile)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, InitException;

	public abstract boolean decodeEnvelopedFile(String uid, String inFile, String outFile)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, InitException;

	/**
	 * Adds a byte[] key and an int third parameter to the String-key symmEncryptData overloads
	 * above, which is what makes this signature distinct.
	 */
	public abstract byte[] symmEncryptData(byte[] key, byte[] inData, int encryptType)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException;

	public abstract byte[] symmDecryptData(byte[] key, byte[] inData, int encryptType)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException;

	/**
	 * Three arguments set this apart from the one-argument hashData overloads. Like them, it
	 * declares no checked exceptions.
	 */
	public abstract byte[] hashData(String alg, byte[] inData, String cert);

	/**
	 * Takes a String and returns a String, whereas generatP7CounterSignYbq below takes a byte[]
	 * and returns a byte[]. The names differ, so no overload resolution applies.
	 */
	public abstract String generatP7CounterSign(String p7sign)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract String verifyP7CounterSign(byte[] p7sign)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract String createTSRequestByFile(String inFile, boolean isAttachCert)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException,
			UnsupportedEncodingException, CommonClientException;

	public abstract int verifyTSByFile(String timeStamp, String inFile)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException,
			UnsupportedEncodingException, CommonClientException, ParameterOutRangeException, UnkownException;

	public abstract String getServerCertBySn(String sn)
			throws SVSConnectException, ParameterInvalidException, ParameterTooLongException,
			UnsupportedEncodingException, CommonClientException;

	/**
	 * Declares neither SVSConnectException nor ParameterInvalidException, unlike most
	 * server-backed methods here.
	 */
	public abstract byte[] getJksByAppName(String appName)
			throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException;

	public abstract byte[] getP7bByAppName(String appName)
			throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException;

	public abstract byte[] generatP7CounterSignYbq(byte[] p7sign, String oids)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	/**
	 * Its byte[] first parameter makes a call with null as the first argument ambiguous against
	 * verifySignedData(String, byte[], byte[]). Its exception list also drops SVSConnectException.
	 */
	public abstract boolean verifySignedData(byte[] publicKey, byte[] inData, byte[] signedValue)
			throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException;

	public abstract String verifyP7CounterSignYbq(byte[] p7sign, byte[] p7CounterSignData)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	/**
	 * start and end are passed through as plain ints with no ordering check in this class.
	 */
	public abstract String getLocalSignedData(int start, int end)
			throws UnsupportedEncodingException, ParameterTooLongException, CommonClientException;

	public abstract String getLocalStampData(int start, int end)
			throws UnsupportedEncodingException, ParameterTooLongException, CommonClientException;

	/**
	 * The long all-String parameter list makes argument order easy to get wrong. The compiler
	 * cannot catch swapped Strings.
	 */
	public abstract boolean verifySignedDataAndSaveData(String recordRelatedNumber, String srcTitle,
			String recordNumber, String certInfo, String sourceData, String signedData, String srcHostName, String srcHostId)
			throws UnsupportedEncodingException, ParameterTooLongException, CommonClientException;

	public abstract int verifyStampDataAndSaveData(String recordRelatedNumber, String srcTitle,
			String recordNumber, String sourceData, String stampData, String srcHostName, String srcHostId)
			throws UnsupportedEncodingException, ParameterTooLongException, CommonClientException;

	/**
	 * This method and verifyTSByFileAndSaveData below declare the widest exception lists in the
	 * class, so callers need the most catch clauses here.
	 */
	public abstract boolean verifySignedFileAndSaveData(String recordRelatedNumber, String srcTitle,
			String recordNumber, String documentId, String CertInfo, String FilePath, String FileSignedData, String srcHostName, String srcHostId)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException,
			UnsupportedEncodingException, CommonClientException;

	public abstract int verifyTSByFileAndSaveData(String recordRelatedNumber, String srcTitle,
			String recordNumber, String documentId, String inFile, String timeStamp, String srcHostName, String srcHostId)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException,
			UnsupportedEncodingException, CommonClientException, ParameterOutRangeException, UnkownException;

	/**
	 * The two saveLocal*ToTSMS methods take no arguments and return an int.
	 */
	public abstract int saveLocalDataToTSMS()
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract int saveLocalStampDataToTSMS()
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract boolean saveAuditLog(String auditLog)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	/**
	 * Paired with getConditionAuditLogLength: both take the same five filter Strings, and this one
	 * adds beginPos and length.
	 */
	public abstract String getConditionAuditLog(String operator, String clientIP, String opType,
			String startTime, String endTime, int beginPos, int length)
			throws SVSConnectException, UnsupportedEncodingException, CommonClientException;

	public abstract int getConditionAuditLogLength(String operator, String clientIP, String opType,
			String startTime, String endTime)
			throws SVSConnectException, UnsupportedEncodingException, CommonClientException;

	public abstract byte[] decodeEnvelopedData_MOF(byte[] inData) throws SVSConnectException, ParameterTooLongException;

	/**
	 * Returns a raw List, so element types are not fixed by this declaration and callers must
	 * cast.
	 */
	public abstract List getBusinessLog(byte[] hashData)
			throws SVSConnectException, UnsupportedEncodingException, CommonClientException;

	public abstract List getTssBusinessLog(byte[] hashData)
			throws SVSConnectException, UnsupportedEncodingException, CommonClientException;

	/**
	 * The int type and length are passed through unchecked here, and only SVSConnectException and
	 * ParameterTooLongException are declared.
	 */
	public abstract String generateCert(String uid, int type, int length)
			throws SVSConnectException, ParameterTooLongException;

	public abstract String getPubKey(String uid)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract boolean savePubKey(String uid, String pubKey)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract String getPriKey_Bidding(String uid)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract boolean savePriKey_Bidding(String uid, String priKey)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract String getGenerateCert(String uid)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract boolean saveGenerateCert(String uid, String genCert)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	/**
	 * The _littleData variant below has the same parameters and exceptions, so the method name
	 * alone selects between them.
	 */
	public abstract byte[] decodeP7Envelope(String uid, String encodeData)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract byte[] decodeP7Envelope_littleData(String uid, String encodeData)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract boolean saveSystemInfo(String uid, String info)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	/**
	 * Paging pair with getSystemInfoLength, sharing startTime and endTime. The Tss variants below
	 * repeat the same shape.
	 */
	public abstract String getSystemInfo(String startTime, String endTime, int beginPos, int length)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract int getSystemInfoLength(String startTime, String endTime)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract boolean saveTssSystemInfo(String uid, String info)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract String getTssSystemInfo(String startTime, String endTime, int beginPos, int length)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract int getTssSystemInfoLength(String startTime, String endTime)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	/**
	 * Returns boolean and declares only two exceptions, which is narrower than the other verify
	 * methods.
	 */
	public abstract boolean verifySignHashedDataPkcs7_detach(byte[] hash, byte[] signValue)
			throws SVSConnectException, ParameterTooLongException;

	/**
	 * Paired with the two-argument overload below, which adds an int. genBJTSNwithoutSFZ follows
	 * the same one- and two-argument pattern.
	 */
	public abstract String genBJTSN(String sfz) throws SVSConnectException, ParameterTooLongException;

	public abstract String genBJTSNwithoutSFZ(String birth) throws SVSConnectException, ParameterTooLongException;

	public abstract String genBJTSN(String sfz, int recount) throws SVSConnectException, ParameterTooLongException;

	public abstract String genBJTSNwithoutSFZ(String birth, int recount)
			throws SVSConnectException, ParameterTooLongException;

	/**
	 * Takes one String and returns a boolean flag rather than a generated value.
	 */
	public abstract boolean genBJTKey(String kf) throws SVSConnectException, ParameterTooLongException;

	public abstract String getHashAlg()
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	/**
	 * The ID-based methods from here on declare CommonClientException instead of
	 * SVSConnectException, so callers catch a different type for them.
	 */
	public abstract boolean saveCertReqInfo(String uuid, String certReqInfo)
			throws CommonClientException, ParameterTooLongException;

	public abstract String getCertReqInfoList(String uuid, int start, int end)
			throws CommonClientException, ParameterTooLongException;

	/**
	 * Takes String data, while signHashDataByID takes a byte[] under a different name, so there is
	 * no overload between the two.
	 */
	public abstract String signDataByID(String id, String data)
			throws CommonClientException, ParameterTooLongException, UnsupportedEncodingException;

	public abstract String signHashDataByID(String id, byte[] data)
			throws CommonClientException, ParameterTooLongException, UnsupportedEncodingException;

	public abstract boolean verifySignedDataByID(String cert, String data, String signValue)
			throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException;

	public abstract boolean verifySignedHashDataByID(String cert, byte[] hash, String signValue)
			throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException;

	public abstract String getCertByID(String id)
			throws CommonClientException, ParameterTooLongException, UnsupportedEncodingException;

	public abstract String getCertReqInfoTotal(String uuid)
			throws CommonClientException, ParameterTooLongException, UnsupportedEncodingException;

	public abstract String getCertReqInfoByID(String uuid)
			throws CommonClientException, ParameterTooLongException, UnsupportedEncodingException;

	/**
	 * Takes no input yet declares ParameterInvalidException, ParameterOutRangeException and
	 * ParameterTooLongException, all of which callers must handle.
	 */
	public abstract byte[] initKey()
			throws SVSConnectException, ParameterOutRangeException, ParameterTooLongException,
			ParameterInvalidException;

	/**
	 * Declares UnsupportedEncodingException but not CommonClientException, which differs from the
	 * ForJit methods that follow.
	 */
	public abstract byte[] authRequest(byte[] cardInfo, byte[] envelopedData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException,
			UnsupportedEncodingException;

	/**
	 * The ForJit methods are separate names beside signDataByP7Detach, verifySignedDataByP7Detach,
	 * encodeEnvelopedData and decodeEnvelopedData, each with its own exception list.
	 */
	public abstract String signDataByP7DetachForJit(byte[] inData)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

	public abstract String verifySignedDataByP7DetachForJit(byte[] originalData, String pkcs7SignedData)
			throws CommonClientException, UnsupportedEncodingException, ParameterTooLongException;

	public abstract byte[] encodeEnvelopedDataForJit(String base64EncodeCert, byte[] inData)
			throws CommonClientException, UnsupportedEncodingException, ParameterTooLongException;

	/**
	 * Same byte[] in, byte[] out shape as decodeEnvelopedData, but declares CommonClientException
	 * and UnsupportedEncodingException instead of SVSConnectException.
	 */
	public abstract byte[] decodeEnvelopedDataForJit(byte[] inData)
			throws CommonClientException, UnsupportedEncodingException, ParameterTooLongException;
}
