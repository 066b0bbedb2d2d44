/*
 * Each public server method first checks its arguments locally (null, length, range), then builds
 * one request through send, then decodes the reply with bytes, string, bool, integer or strings.
 * Failed checks throw before any pool is touched, so a bad argument costs no round trip. The pools
 * live in static fields of Transport and are shared by every engine, so finalizeAllEngine affects
 * all of them. The only per-instance state is appName.
 */
package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.constants.BusinessConstant;
import cn.org.bjca.client.entity.P10Info;
import cn.org.bjca.client.entity.ParamEntity;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.exceptions.UnkownException;
import cn.org.bjca.client.framework.transport.Transport;
import cn.org.bjca.client.framework.transport.TransportTool;
import cn.org.bjca.client.protocol.SVSClientRecevieMessage;
import cn.org.bjca.client.protocol.SVSClientSendMessage;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.HashUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine of one application: each server call is one request, P0 the application name and
 * then the method's arguments in order, sent through TransportTool to the SVS pool (the TSS pool
 * for time stamps). A reply with state 0 carries the result as one body; any other state gives
 * null, false or -1 (state 3 ParameterInvalidException where declared). No reply at all gives
 * SVSConnectException.
 */
public class SecurityEngine implements SuperEngine {

	/** Longest parameter sent in one request; the file jobs send up to 5 MiB plus padding at once. */
	public static final int MAX_PARAM_LENGTH = 10 * 1024 * 1024;

	/** Longest random the server is asked for. */
	public static final int MAX_RANDOM_LENGTH = 4096;

	/**
	 * Reply bodies are turned into text with this charset in string, strings and getP10.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * The only state whose body is read; bytes returns null for every other state.
	 */
	private static final int STATE_OK = 0;

	/**
	 * valid turns this state into ParameterInvalidException. Methods that skip valid treat it like
	 * any other failure and return null, false or -1.
	 */
	private static final int STATE_INVALID = 3;

	/**
	 * Set once by the constructor and sent as the first parameter of every request.
	 */
	private String appName;

	public SecurityEngine(String appName) {
		this.appName = appName;
	}

	// ---- request and reply ----

	private SVSClientRecevieMessage send(boolean toTss, int businessId, Object[] params) throws SVSConnectException {
		// Built fresh for each call; its totalLength and paramNum grow with every addParam below.
		SVSClientSendMessage message = new SVSClientSendMessage(businessId);
		try {
			// The application name goes first, so the method's own arguments occupy P1 onward in
			// the order they were passed.
			message.addParam(new ParamEntity(appName));
			// Each argument is encoded according to its runtime type. The order of params is the
			// order on the wire.
			for (int i = 0; i < params.length; i++) {
				Object p = params[i];
				if (p instanceof String) {
					message.addParam(new ParamEntity((String) p));
				} else if (p instanceof Integer) {
					message.addParam(new ParamEntity(((Integer) p).intValue()));
				} else if (p instanceof Long) {
					// A Long goes out as an int: (int) 5L is 5, and only the low 32 bits of a
					// larger value are kept.
					message.addParam(new ParamEntity((int) ((Long) p).longValue()));
				} else if (p instanceof Boolean) {
					message.addParam(new ParamEntity(((Boolean) p).booleanValue()));
				} else {
					// Everything else, null included, is cast to byte[]. A null reaches
					// ParamEntity as a null array, and any other type throws ClassCastException
					// here.
					message.addParam(new ParamEntity((byte[]) p));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Raised before anything is sent, so callers see the same exception type as for a
			// missing reply.
			throw new SVSConnectException("Encode request error !", e);
		}
		// toTss picks the TSS path or the SVS path. Both give back the parsed reply or null.
		SVSClientRecevieMessage reply = toTss ? TransportTool.dealMessageForTSS(message)
				: TransportTool.dealMessageForSVS(message);
		// A null reply is the only failure checked here. A reply with a non-zero state is returned
		// and judged later by the decoders.
		if (reply == null) {
			LoggerUtil.errorlog("No reply from server, business " + businessId);
			throw new SVSConnectException("Connect server error ! business " + businessId);
		}
		return reply;
	}

	/**
	 * Varargs front for send. A call with only a business id, as in getServerCertificate, sends
	 * just the application name.
	 */
	private SVSClientRecevieMessage svs(int businessId, Object... params) throws SVSConnectException {
		return send(false, businessId, params);
	}

	/**
	 * Same as svs but routed to the TSS pool, which Transport.init creates only when TSS addresses
	 * are configured.
	 */
	private SVSClientRecevieMessage tss(int businessId, Object... params) throws SVSConnectException {
		return send(true, businessId, params);
	}

	/**
	 * Counts bytes for a byte[] and chars for a String. Other types and null count as 0, so a null
	 * passes here and must be caught by checkNotNull where it matters. If the second argument is
	 * too long, the message reads "Parameter 2".
	 */
	private static void checkLength(Object... params) throws ParameterTooLongException {
		for (int i = 0; i < params.length; i++) {
			int len = 0;
			if (params[i] instanceof byte[]) {
				len = ((byte[]) params[i]).length;
			} else if (params[i] instanceof String) {
				len = ((String) params[i]).length();
			}
			if (len > MAX_PARAM_LENGTH) {
				throw new ParameterTooLongException("Parameter " + (i + 1) + " is longer than " + MAX_PARAM_LENGTH);
			}
		}
	}

	/**
	 * Stops at the first null. The number in the message is the argument's 1-based position in
	 * this call, not its position in the request, where P0 is the application name.
	 */
	private static void checkNotNull(Object... params) throws ParameterInvalidException {
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				throw new ParameterInvalidException("Parameter " + (i + 1) + " is null");
			}
		}
	}

	/**
	 * Both bounds are inclusive: checkRange(33, 1, 33) passes and 34 throws.
	 */
	private static void checkRange(int value, int min, int max) throws ParameterOutRangeException {
		if (value < min || value > max) {
			throw new ParameterOutRangeException(value + " is out of range " + min + ".." + max);
		}
	}

	/**
	 * Lets every other state through unchanged, so state 0 still yields data and, for example,
	 * state 2 still yields null, false or -1 in the decoder.
	 */
	private static SVSClientRecevieMessage valid(SVSClientRecevieMessage reply) throws ParameterInvalidException {
		if (reply.getStateId() == STATE_INVALID) {
			throw new ParameterInvalidException("Server rejected the parameters, business " + reply.getBusinessId());
		}
		return reply;
	}

	/**
	 * All decoders go through this method, so a non-zero state and an empty successful reply both
	 * become null. The failing state is logged only at debug level.
	 */
	private static byte[] bytes(SVSClientRecevieMessage reply) {
		if (reply.getStateId() != STATE_OK) {
			LoggerUtil.debuglog("Business " + reply.getBusinessId() + " failed, state " + reply.getStateId());
			return null;
		}
		// A successful reply may carry no body; it is reported as null, just like a failure.
		if (reply.getParamNum() == 0) {
			return null;
		}
		return reply.getParamBody();
	}

	/**
	 * Null stays null; otherwise the whole body is read as one UTF-8 string.
	 */
	private static String string(SVSClientRecevieMessage reply) {
		byte[] body = bytes(reply);
		if (body == null) {
			return null;
		}
		return new String(body, UTF8);
	}

	/**
	 * True only for a body of exactly one byte equal to 1. A failed reply, an empty body, a byte 0
	 * or a longer body all give false.
	 */
	private static boolean bool(SVSClientRecevieMessage reply) {
		byte[] body = bytes(reply);
		return body != null && body.length == 1 && body[0] == 1;
	}

	/**
	 * A failed reply, and any body that is not exactly 4 bytes long (for example a 2-byte body),
	 * gives -1. A 4-byte body is converted by ArrayByteUtil.byteToInt.
	 */
	private static int integer(SVSClientRecevieMessage reply) {
		byte[] body = bytes(reply);
		if (body == null || body.length != 4) {
			return -1;
		}
		return ArrayByteUtil.byteToInt(body);
	}

	/** A multi-valued body: a sequence of 4-byte lengths each followed by its bytes. */
	private static List items(SVSClientRecevieMessage reply) {
		byte[] body = bytes(reply);
		if (body == null) {
			return null;
		}
		List list = new ArrayList();
		int pos = 0;
		// Loops while a whole length field remains, and 1 to 3 trailing bytes are ignored. For
		// example, a 13-byte body of length 3, three bytes, length 2, two bytes yields two items:
		// pos goes 0, then 7, then 13, and stops.
		while (pos + 4 <= body.length) {
			byte[] lenByte = new byte[4];
			System.arraycopy(body, pos, lenByte, 0, 4);
			int len = ArrayByteUtil.byteToInt(lenByte);
			// Each item is copied into its own array, so the list does not share the reply's
			// buffer.
			byte[] item = new byte[len];
			System.arraycopy(body, pos + 4, item, 0, len);
			list.add(item);
			pos += 4 + len;
		}
		return list;
	}

	/**
	 * Follows the same null rule as items. Each item becomes one UTF-8 string, in body order.
	 */
	private static List strings(SVSClientRecevieMessage reply) {
		List list = items(reply);
		if (list == null) {
			return null;
		}
		List result = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			result.add(new String((byte[]) list.get(i), UTF8));
		}
		return result;
	}

	// ---- local ----

	public String base64Encode(byte[] inData) {
		// A local call with no server involved; a new Base64Util is made on every call.
		return new Base64Util().BJS_EncodeBase64(inData);
	}

	public byte[] base64Decode(String inData) {
		return new Base64Util().BJS_DecodeBase64(inData);
	}

	/**
	 * Hashes with the application's hash (getHashAlg), else SHA1 for an RSA and SM3 with the
	 * signer's Z value for an SM2 server certificate. Null on error.
	 */
	public byte[] hash_byte(byte[] inData) {
		try {
			// Makes up to four server calls before hashing: the certificate, its type 31 info,
			// type 33 info for ECC only, and getHashAlg. If the certificate comes back null,
			// getCertInfo throws ParameterInvalidException and the method returns null.
			byte[] cert = getServerCertificate();
			// Only a value equal to "ECC" changes the outcome. Any other value, null included,
			// leads to SHA1 when no hash algorithm is configured.
			String keyType = getCertInfo(cert, 31);
			String pubInfo = "ECC".equals(keyType) ? getCertInfo(cert, 33) : null;
			byte[] alg = getHashAlg();
			// A configured name wins. With none configured, an ECC certificate gives "SM3" and any
			// other key type gives "SHA1".
			String algName = alg != null ? new String(alg, UTF8) : ("ECC".equals(keyType) ? "SM3" : "SHA1");
			// pubInfo is passed only when the chosen name is exactly "SM3", so a configured
			// algorithm other than SM3 hashes without it even for ECC.
			return HashUtil.hash(algName, inData, "SM3".equals(algName) ? pubInfo : null);
		} catch (Exception e) {
			// Any failure, a lost connection included, is logged and turned into a null result.
			LoggerUtil.errorlog("hash error !", e);
			return null;
		}
	}

	public boolean finalizeAllEngine() {
		// Clears listApp and releases both shared pools for every engine. The Transport fields
		// keep their references, and Transport.init builds a pool only while its field is null.
		// The result is true whatever release reports.
		listApp.clear();
		if (Transport.svsPool != null) {
			Transport.svsPool.release();
		}
		if (Transport.tssPool != null) {
			Transport.tssPool.release();
		}
		return true;
	}

	// ---- one request per method ----

	public String createTSByOriginalData(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		// Only the length is checked, so a null inData goes out through send without a null check.
		checkLength(inData);
		// Sent to the TSS pool; the time stamp comes back as UTF-8 text, or null on any non-zero
		// state, because valid is not applied.
		return string(tss(BusinessConstant.createTSByOriginalData, inData));
	}

	public String createTimeStamp(String inData) throws SVSConnectException, ParameterTooLongException {
		checkLength(inData);
		// For a String argument, checkLength counts chars, not encoded bytes.
		return string(tss(BusinessConstant.createTimeStamp, inData));
	}

	public String createTimeStampNoCert(String inData) throws SVSConnectException, ParameterTooLongException {
		checkLength(inData);
		return string(tss(BusinessConstant.createTimeStampNoCert, inData));
	}

	public String createTimeStampRequest(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		checkLength(inData);
		// Takes bytes and returns the request as text; a failure of any kind gives null.
		return string(tss(BusinessConstant.createTimeStampRequest, inData));
	}

	public byte[] genRandom(int len) throws SVSConnectException, ParameterOutRangeException {
		// genRandom(0) and genRandom(4097) throw before any request is made. Values from 1 to 4096
		// are sent as one int parameter.
		checkRange(len, 1, MAX_RANDOM_LENGTH);
		return bytes(svs(BusinessConstant.genRandom, len));
	}

	public String getCertInfo(byte[] cert, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		checkNotNull(cert);
		checkLength(cert);
		// Checks run in the order null, length, range, so a null cert with type 0 reports
		// ParameterInvalidException, not an out-of-range error. hash_byte uses types 31 and 33
		// from this range.
		checkRange(type, 1, 33);
		return string(valid(svs(BusinessConstant.getCertInfo, cert, type)));
	}

	public String getCertInfoByOid(byte[] cert, String oid)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		// Both arguments must be non-null. The oid is sent as a String in P2, after the cert in
		// P1.
		checkNotNull(cert, oid);
		checkLength(cert, oid);
		return string(valid(svs(BusinessConstant.getCertInfoByOid, cert, oid)));
	}

	public byte[] getP7SignatureInfo(byte[] pkcs7SignedData, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		checkNotNull(pkcs7SignedData);
		checkLength(pkcs7SignedData);
		// Only types 1 to 3 are accepted here, unlike the 1 to 5 of the other info methods.
		checkRange(type, 1, 3);
		return bytes(valid(svs(BusinessConstant.getP7SignatureInfo, pkcs7SignedData, type)));
	}

	public byte[] getServerCertificate() throws SVSConnectException {
		// No arguments, so the request holds only the application name.
		return bytes(svs(BusinessConstant.getServerCert));
	}

	public byte[] getTSServerCertificate() throws SVSConnectException {
		// Same business id as getServerCertificate but sent to the TSS pool, so it returns that
		// server's certificate.
		return bytes(tss(BusinessConstant.getServerCert));
	}

	public String getTimeStampInfo(String timeStamp, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		checkNotNull(timeStamp);
		checkLength(timeStamp);
		// type must be 1 to 5. State 3 throws, and any other failure gives null.
		checkRange(type, 1, 5);
		return string(valid(tss(BusinessConstant.getTimeStampInfo, timeStamp, type)));
	}

	public String getXMLSignatureInfo(byte[] xmlSignedData, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		checkNotNull(xmlSignedData);
		checkLength(xmlSignedData);
		checkRange(type, 1, 5);
		// The result is text; type must be 1 to 5.
		return string(valid(svs(BusinessConstant.getXMLSignatureInfo, xmlSignedData, type)));
	}

	public byte[] priKeyDecrypt(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		// No null check and no valid, so state 3 yields null like any other failure.
		checkLength(inData);
		return bytes(svs(BusinessConstant.priKeyDecrypt, inData));
	}

	public byte[] pubKeyEncrypt(byte[] cert, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		// Both arguments are required. The cert goes in P1 and the data in P2.
		checkNotNull(cert, inData);
		checkLength(cert, inData);
		return bytes(valid(svs(BusinessConstant.pubKeyEncrypt, cert, inData)));
	}

	public byte[] encodeEnvelopedData(byte[] cert, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		checkNotNull(cert, inData);
		checkLength(cert, inData);
		return bytes(valid(svs(BusinessConstant.encodeEnvelopedData, cert, inData)));
	}

	public byte[] decodeEnvelopedData(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		checkLength(inData);
		// Only the length is checked; any failure gives null.
		return bytes(svs(BusinessConstant.decodeEnvelopedData, inData));
	}

	public byte[] decodeEnvelopedData_MOF(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		checkLength(inData);
		// Same shape as decodeEnvelopedData, sent under its own business id.
		return bytes(svs(BusinessConstant.decodeEnvelopedData_MOF, inData));
	}

	public byte[] signData(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		checkLength(inData);
		// The signature comes back as raw bytes, or null on failure.
		return bytes(svs(BusinessConstant.signData, inData));
	}

	public byte[] signDataAndTime(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		checkLength(inData);
		return bytes(svs(BusinessConstant.signDataAndTime, inData));
	}

	public byte[] signDataNoDER(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		checkLength(inData);
		return bytes(svs(BusinessConstant.SIGNDATA_NODER, inData));
	}

	public byte[] signDataByP7Attach(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		checkLength(inData);
		return bytes(svs(BusinessConstant.signDataByP7Attach, inData));
	}

	public byte[] signDataByP7Detach(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		checkLength(inData);
		return bytes(svs(BusinessConstant.signDataByP7Detach, inData));
	}

	public String signDataByXML(byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		checkNotNull(inData);
		checkLength(inData);
		// inData must be non-null, and the signed XML comes back as UTF-8 text.
		return string(valid(svs(BusinessConstant.signDataByXml, inData)));
	}

	public byte[] symmEncryptData(byte[] key, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		// Only lengths are checked; a null key or inData is passed to send unchecked. The key goes
		// in P1 and the data in P2.
		checkLength(key, inData);
		return bytes(svs(BusinessConstant.symmEncryptData, key, inData));
	}

	public byte[] symmDecryptData(byte[] key, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		checkLength(key, inData);
		return bytes(svs(BusinessConstant.symmDecryptData, key, inData));
	}

	public byte[] symmEncryptDataNoPadding(byte[] key, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		checkLength(key, inData);
		return bytes(svs(BusinessConstant.symmEncryptDataNoPadding, key, inData));
	}

	public byte[] symmDecryptDataNoPadding(byte[] key, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		checkLength(key, inData);
		return bytes(svs(BusinessConstant.symmDecryptDataNoPadding, key, inData));
	}

	public byte[] symmEncryptData(byte[] key, byte[] inData, int encryptType)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		checkLength(key, inData);
		// encryptType goes out as an int in P3 after key and data, and this method does not
		// range-check it.
		return bytes(svs(BusinessConstant.symmEncryptDataByType, key, inData, encryptType));
	}

	public byte[] symmDecryptData(byte[] key, byte[] inData, int encryptType)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		checkLength(key, inData);
		return bytes(svs(BusinessConstant.symmDecryptDataByType, key, inData, encryptType));
	}

	public byte[] symmEncryptDataCBC(byte[] key, byte[] iv, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		// The IV travels between key and data: P1 key, P2 iv, P3 inData.
		checkLength(key, iv, inData);
		return bytes(svs(BusinessConstant.symmEncryptDataCBC, key, iv, inData));
	}

	public byte[] symmDecryptDataCBC(byte[] key, byte[] iv, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		checkLength(key, iv, inData);
		return bytes(svs(BusinessConstant.symmDecryptDataCBC, key, iv, inData));
	}

	public byte[] symmEncryptDataCBCNoPadding(byte[] key, byte[] iv, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		checkLength(key, iv, inData);
		return bytes(svs(BusinessConstant.symmEncryptDataCBCNoPadding, key, iv, inData));
	}

	public byte[] symmDecryptDataCBCNoPadding(byte[] key, byte[] iv, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		checkLength(key, iv, inData);
		return bytes(svs(BusinessConstant.symmDecryptDataCBCNoPadding, key, iv, inData));
	}

	public byte[] symmEncryptDataCBCSM4(byte[] key, byte[] iv, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		checkLength(key, iv, inData);
		// Same parameter order as the other CBC methods, with its own business id.
		return bytes(svs(BusinessConstant.symmEncryptDataCBCSM4, key, iv, inData));
	}

	public byte[] symmDecryptDataCBCSM4(byte[] key, byte[] iv, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		checkLength(key, iv, inData);
		return bytes(svs(BusinessConstant.symmDecryptDataCBCSM4, key, iv, inData));
	}

	public byte[] symmEncryptDataCBCSM4NoPadding(byte[] key, byte[] iv, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		checkLength(key, iv, inData);
		return bytes(svs(BusinessConstant.symmEncryptDataCBCSM4NoPadding, key, iv, inData));
	}

	public byte[] symmDecryptDataCBCSM4NoPadding(byte[] key, byte[] iv, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException {
		checkLength(key, iv, inData);
		return bytes(svs(BusinessConstant.symmDecryptDataCBCSM4NoPadding, key, iv, inData));
	}

	public int validateCert(byte[] cert)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, ParameterOutRangeException {
		checkNotNull(cert);
		checkLength(cert);
		// The result is the reply's 4-byte int, or -1 for any failure other than state 3.
		return integer(valid(svs(BusinessConstant.validateCert, cert)));
	}

	public boolean verifySignedData(byte[] cert, byte[] inData, byte[] signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		checkNotNull(cert, inData, signedValue);
		checkLength(cert, inData, signedValue);
		// State 3 throws; any other failure reads as false, just like a signature that does not
		// verify.
		return bool(valid(svs(BusinessConstant.verifySignedData, cert, inData, signedValue)));
	}

	public boolean verifySignedDataNoDER(byte[] cert, byte[] inData, byte[] signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		checkNotNull(cert, inData, signedValue);
		checkLength(cert, inData, signedValue);
		return bool(valid(svs(BusinessConstant.VERIFY_SIGNDATA_NODER, cert, inData, signedValue)));
	}

	public String verifySignedDataAndCert(String base64EncodeCert, byte[] inData, byte[] signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		checkNotNull(base64EncodeCert, inData, signedValue);
		checkLength(base64EncodeCert, inData, signedValue);
		// The certificate is sent as a Base64 String, and the result is text rather than a
		// boolean.
		return string(valid(svs(BusinessConstant.verifySignedDataAndcert, base64EncodeCert, inData, signedValue)));
	}

	public boolean verifySignedDataByP7Attach(byte[] pkcs7SignedData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		checkNotNull(pkcs7SignedData);
		checkLength(pkcs7SignedData);
		// Only the attached PKCS#7 blob is sent. The result is true only for a one-byte body equal
		// to 1.
		return bool(valid(svs(BusinessConstant.verifySignedDataByP7Attach, pkcs7SignedData)));
	}

	public String verifySignedDataByP7Detach(byte[] originalData, byte[] pkcs7SignedData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		checkNotNull(originalData, pkcs7SignedData);
		checkLength(originalData, pkcs7SignedData);
		// The original data goes in P1 and the detached signature in P2; the result is text.
		return string(valid(svs(BusinessConstant.verifySignedDataByP7Detach, originalData, pkcs7SignedData)));
	}

	public boolean verifySignedDataByXML(byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		checkNotNull(inData);
		checkLength(inData);
		return bool(valid(svs(BusinessConstant.verifySignedDataByXml, inData)));
	}

	public boolean verifySignatureByHashedData(byte[] cert, byte[] hashedData, byte[] signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		checkNotNull(cert, hashedData, signedValue);
		checkLength(cert, hashedData, signedValue);
		// The caller supplies the hash, so the server gets the digest itself in P2.
		return bool(valid(svs(BusinessConstant.verifySignatureByHashedData, cert, hashedData, signedValue)));
	}

	public boolean verifyTimeStamp(String timeStamp)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		checkNotNull(timeStamp);
		checkLength(timeStamp);
		// Routed to the TSS pool; state 3 throws.
		return bool(valid(tss(BusinessConstant.verifyTimeStamp, timeStamp)));
	}

	public boolean verifyTimeStampByCert(String timeStamp, String cert)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		checkNotNull(timeStamp, cert);
		checkLength(timeStamp, cert);
		return bool(valid(tss(BusinessConstant.verifyTimeStampByCert, timeStamp, cert)));
	}

	public int verifyTimeStamp(String timeStamp, byte[] originalData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		checkNotNull(timeStamp, originalData);
		checkLength(timeStamp, originalData);
		// Overload with original data: it returns the reply's int instead of a boolean, and -1 on
		// failure.
		return integer(valid(tss(BusinessConstant.verifyTimeStampAndOriginalData, timeStamp, originalData)));
	}

	public int verifyTimeStampByCert(String timeStamp, String cert, byte[] originalData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		checkNotNull(timeStamp, cert, originalData);
		checkLength(timeStamp, cert, originalData);
		return integer(valid(tss(BusinessConstant.verifyTimeStampAndOriginalDataByCert, timeStamp, cert, originalData)));
	}

	public int getActiveThreadNum() throws SVSConnectException, ParameterOutRangeException {
		// No arguments and no valid, so state 3 also gives -1.
		return integer(svs(BusinessConstant.getActiveThreadNum));
	}

	public boolean saveCert(byte[] cert) throws SVSConnectException, ParameterTooLongException {
		checkLength(cert);
		// No null check; the result is true only for a one-byte body equal to 1.
		return bool(svs(BusinessConstant.saveCert, cert));
	}

	public byte[] getCert(byte[] sn) throws SVSConnectException, ParameterTooLongException {
		checkLength(sn);
		return bytes(svs(BusinessConstant.getCert, sn));
	}

	public boolean containsCert(byte[] sn) throws SVSConnectException, ParameterTooLongException {
		checkLength(sn);
		return bool(svs(BusinessConstant.containsCert, sn));
	}

	public int verifySignatureByCertSN(byte[] sn, byte[] inData, byte[] signedValue)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		// All three arguments are required. sn, inData and signedValue go in P1 to P3.
		checkNotNull(sn, inData, signedValue);
		checkLength(sn, inData, signedValue);
		return integer(valid(svs(BusinessConstant.verifySignatureByCertSN, sn, inData, signedValue)));
	}

	public int validateAndSaveCert(byte[] cert)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		checkNotNull(cert);
		checkLength(cert);
		return integer(valid(svs(BusinessConstant.validateAndSaveCert, cert)));
	}

	public int verifySignedDataByCertSN(byte[] cert, byte[] inData, byte[] signedValue, byte[] sn)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		// Only inData and signedValue must be non-null; cert and sn may be null and still occupy
		// P1 and P4.
		checkNotNull(inData, signedValue);
		checkLength(cert, inData, signedValue, sn);
		return integer(valid(svs(BusinessConstant.verifySignedDataByCertSN, cert, inData, signedValue, sn)));
	}

	public byte[] getAllCert() throws SVSConnectException {
		return bytes(svs(BusinessConstant.getAllCert));
	}

	public byte[] getPageCerts(int beginPos, int length) throws SVSConnectException {
		// beginPos and length go out as two ints with no checks. The page comes back as one raw
		// body.
		return bytes(svs(BusinessConstant.getPageCerts, beginPos, length));
	}

	public byte[] getConditionCerts(byte[] userName, byte[] uniqId, byte[] serialNum, int beginPos,
			int length)
			throws SVSConnectException {
		// The filters are neither null-checked nor length-checked. The two ints follow them as P4
		// and P5.
		return bytes(svs(BusinessConstant.getConditionCerts, userName, uniqId, serialNum, beginPos, length));
	}

	public int getConditionCertsLength(byte[] userName, byte[] uniqId, byte[] serialNum) throws SVSConnectException {
		// Same three filters as getConditionCerts; the count comes back as an int, or -1.
		return integer(svs(BusinessConstant.getConditionCertsLength, userName, uniqId, serialNum));
	}

	public byte[] signDataReAllInfo(byte[] inData) throws SVSConnectException, ParameterTooLongException {
		checkLength(inData);
		return bytes(svs(BusinessConstant.signDataReAllInfo, inData));
	}

	public int verifySignedDataByAllInfo(byte[] inData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		checkNotNull(inData);
		checkLength(inData);
		return integer(valid(svs(BusinessConstant.verifySignedDataByAllInfo, inData)));
	}

	public int deleteCert(byte[] sn) throws SVSConnectException, ParameterTooLongException {
		checkLength(sn);
		// The result is the reply's int, or -1 on any failure, state 3 included.
		return integer(svs(BusinessConstant.deleteCert, sn));
	}

	public byte[] updateKeyCert(byte[] oldKeyNum) throws SVSConnectException, ParameterTooLongException {
		checkLength(oldKeyNum);
		return bytes(svs(BusinessConstant.updateKeyCert, oldKeyNum));
	}

	public boolean saveKeyCertInfo(byte[] oldCardId, byte[] newCertInfo)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		checkNotNull(oldCardId, newCertInfo);
		checkLength(oldCardId, newCertInfo);
		// Both arguments are required, and state 3 throws.
		return bool(valid(svs(BusinessConstant.saveKeyCertInfo, oldCardId, newCertInfo)));
	}

	public int deleteTempCert(byte[] sn) throws SVSConnectException, ParameterTooLongException {
		checkLength(sn);
		return integer(svs(BusinessConstant.deleteTempCert, sn));
	}

	public int deleteTempKeyCertInfo(byte[] oldCardId) throws SVSConnectException, ParameterTooLongException {
		checkLength(oldCardId);
		return integer(svs(BusinessConstant.deleteTempKeyCertInfo, oldCardId));
	}

	public byte[] getAllTempCert() throws SVSConnectException {
		return bytes(svs(BusinessConstant.getAllTempCert));
	}

	public byte[] getAllTempKeyCertInfo() throws SVSConnectException {
		return bytes(svs(BusinessConstant.getAllTempKeyCertInfo));
	}

	public byte[] signHashedData(byte[] hashedData) throws SVSConnectException, ParameterTooLongException {
		checkLength(hashedData);
		// The caller supplies the hash; the signature comes back as raw bytes or null.
		return bytes(svs(BusinessConstant.signHashedData, hashedData));
	}

	public byte[] signHashedDataPkcs7_detach(byte[] hashedData) throws SVSConnectException, ParameterTooLongException {
		checkLength(hashedData);
		return bytes(svs(BusinessConstant.signHashedDataPkcs7_detach, hashedData));
	}

	public byte[] createP7DetachedAndTimeStampedData(byte[] hashedData)
			throws SVSConnectException, ParameterTooLongException {
		checkLength(hashedData);
		return bytes(svs(BusinessConstant.createP7DetachedAndTimeStampedData, hashedData));
	}

	public int verifyP7DetachedAndTimeStampedData(byte[] p7) throws SVSConnectException, ParameterTooLongException {
		checkLength(p7);
		return integer(svs(BusinessConstant.verifyP7DetachedAndTimeStampedData, p7));
	}

	public String getP7DetachedAndTimeStampedDataInfo(byte[] p7, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		checkNotNull(p7);
		checkLength(p7);
		// Same null, length and 1-to-5 range checks as getTSInfo, but sent to the SVS pool.
		checkRange(type, 1, 5);
		return string(valid(svs(BusinessConstant.getP7DetachedAndTimeStampedDataInfo, p7, type)));
	}

	public boolean verifyP7DetachedSignature(byte[] originalData, byte[] p7Signature)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException {
		checkNotNull(originalData, p7Signature);
		checkLength(originalData, p7Signature);
		return bool(valid(svs(BusinessConstant.verifyP7DetachedSignature, originalData, p7Signature)));
	}

	public byte[] createTSRequest(byte[] inData, boolean isAttachCert)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		checkNotNull(inData);
		checkLength(inData);
		// isAttachCert goes out in P2 through ParamEntity's boolean form.
		return bytes(valid(tss(BusinessConstant.createTSRequest, inData, isAttachCert)));
	}

	public byte[] createTS(byte[] request)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		checkNotNull(request);
		checkLength(request);
		// The request bytes must be non-null; the time stamp comes back as raw bytes.
		return bytes(valid(tss(BusinessConstant.createTS, request)));
	}

	public int verifyTS(byte[] timeStamp, byte[] originalData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		checkNotNull(timeStamp, originalData);
		checkLength(timeStamp, originalData);
		// The result is the reply's int, or -1; state 3 throws.
		return integer(valid(tss(BusinessConstant.verifyTS, timeStamp, originalData)));
	}

	public int verifyTSByCert(byte[] timeStamp, byte[] cert, byte[] originalData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException {
		checkNotNull(timeStamp, cert, originalData);
		checkLength(timeStamp, cert, originalData);
		return integer(valid(tss(BusinessConstant.verifyTSByCert, timeStamp, cert, originalData)));
	}

	public String getTSInfo(byte[] timeStamp, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException {
		checkNotNull(timeStamp);
		checkLength(timeStamp);
		// Byte-array form of getTimeStampInfo with the same 1-to-5 range.
		checkRange(type, 1, 5);
		return string(valid(tss(BusinessConstant.getTSInfo, timeStamp, type)));
	}

	public byte[] getPriKey(byte[] uid) throws SVSConnectException, ParameterTooLongException {
		// The uid is only length-checked; the key bytes or null come back.
		checkLength(uid);
		return bytes(svs(BusinessConstant.getPriKey, uid));
	}

	public boolean savePriKey(byte[] uid, byte[] priKey) throws SVSConnectException, ParameterTooLongException {
		checkLength(uid, priKey);
		return bool(svs(BusinessConstant.savePriKey, uid, priKey));
	}

	public int deletePriKey(byte[] uid) throws SVSConnectException, ParameterTooLongException {
		checkLength(uid);
		return integer(svs(BusinessConstant.deletePriKey, uid));
	}

	public byte[] generateP7DetachedByP7AndTimeStampedData(byte[] p7, byte[] timeStamp)
			throws SVSConnectException, ParameterTooLongException {
		checkLength(p7, timeStamp);
		// Neither argument is null-checked, and both go out as byte parameters.
		return bytes(svs(BusinessConstant.generateP7DetachedByP7AndTimeStampedData, p7, timeStamp));
	}

	public byte[] encodeP7EnvelopedDataByInDataLenAndKeyIV(byte[] cert, long inDataLen, byte[] key, byte[] iv)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, ParameterOutRangeException {
		checkNotNull(cert, key, iv);
		checkLength(cert, key, iv);
		// cert, key and iv must be non-null. inDataLen is a long that send narrows to an int in
		// P2.
		return bytes(valid(svs(BusinessConstant.encodeP7EnvelopedDataByInDataLenAndKeyIV, cert, inDataLen, key, iv)));
	}

	public byte[] priKeyDecryptByUid(byte[] uid, byte[] inData) throws SVSConnectException, ParameterTooLongException {
		checkLength(uid, inData);
		// Sent as uid in P1 and data in P2; any failure gives null.
		return bytes(svs(BusinessConstant.PRIVATEKEY_DECRYPT_BYUID, uid, inData));
	}

	public byte[] generatP7CounterSign(byte[] p7)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(p7);
		// Declares CommonClientException, but the shown checks raise only
		// ParameterTooLongException and SVSConnectException.
		return bytes(svs(BusinessConstant.GENERATE_P7_COUNTER_SIGN, p7));
	}

	public String verifyP7CounterSign(byte[] p7)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(p7);
		// Returns the reply as text; state 3 gives null here because valid is not applied.
		return string(svs(BusinessConstant.VERIFY_P7_COUNTER_SIGN, p7));
	}

	public byte[] createTSRequestByHashedData(byte[] hashedData, boolean isAttachCert)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnsupportedEncodingException, CommonClientException {
		checkNotNull(hashedData);
		checkLength(hashedData);
		// Hash-based form of createTSRequest with the same P2 boolean.
		return bytes(valid(tss(BusinessConstant.CREAT_TS_REQUEST_BY_HASHED_DATA, hashedData, isAttachCert)));
	}

	public byte[] getHashAlgForTSS()
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnsupportedEncodingException, CommonClientException {
		// Unlike getHashAlg, this applies valid and asks the TSS pool.
		return bytes(valid(tss(BusinessConstant.HASH_ALG)));
	}

	public String getCertInfoForTSS(byte[] cert, int type)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnsupportedEncodingException, CommonClientException {
		checkNotNull(cert);
		checkLength(cert);
		// Same business id as getCertInfo but sent to the TSS pool, and type is not range-checked.
		return string(valid(tss(BusinessConstant.getCertInfo, cert, type)));
	}

	public byte[] getServerCertBySnForTSS(byte[] sn)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnsupportedEncodingException, CommonClientException {
		checkNotNull(sn);
		checkLength(sn);
		// TSS form of getServerCertBySn; state 3 throws.
		return bytes(valid(tss(BusinessConstant.GET_SERVER_CERT_BY_SN, sn)));
	}

	public byte[] getCertForTSS(byte[] sn)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnsupportedEncodingException, CommonClientException {
		checkNotNull(sn);
		checkLength(sn);
		// Sent to the TSS pool under getCert's business id.
		return bytes(valid(tss(BusinessConstant.getCert, sn)));
	}

	public int verifyTSByHashedData(byte[] cert, byte[] timeStamp, byte[] hashedData)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnsupportedEncodingException, CommonClientException {
		checkNotNull(cert, timeStamp, hashedData);
		checkLength(cert, timeStamp, hashedData);
		// All three arguments are required; the result is an int, or -1.
		return integer(valid(tss(BusinessConstant.VERIFY_TS_BY_HASHED_DATA, cert, timeStamp, hashedData)));
	}

	public byte[] getServerCertBySn(byte[] sn)
			throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnsupportedEncodingException, CommonClientException {
		checkNotNull(sn);
		checkLength(sn);
		// SVS form of getServerCertBySnForTSS.
		return bytes(valid(svs(BusinessConstant.GET_SERVER_CERT_BY_SN, sn)));
	}

	public byte[] getJksByAppName(String appName)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// The appName argument goes in P1, after the engine's own appName in P0, so the two may
		// differ.
		checkLength(appName);
		return bytes(svs(BusinessConstant.GET_JKS_BY_APP_NAME, appName));
	}

	public byte[] getP7bByAppName(String appName)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(appName);
		// Same layout as getJksByAppName under another business id.
		return bytes(svs(BusinessConstant.GET_P7B_BY_APP_NAME, appName));
	}

	public byte[] generatP7CounterSignYbq(String p7sign, String oids)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// Both strings are only length-checked.
		checkLength(p7sign, oids);
		return bytes(svs(BusinessConstant.GENERATE_P7_COUNTER_SIGN_YBQ, p7sign, oids));
	}

	public boolean verifySignedDataByPubKey(byte[] publicKey, byte[] inData, byte[] signedValue)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// No null check and no valid; any failure reads as false.
		checkLength(publicKey, inData, signedValue);
		return bool(svs(BusinessConstant.VERIFY_SIGNEDDATA_BYPUBKEY, publicKey, inData, signedValue));
	}

	public String verifyP7CounterSignYbq(byte[] p7sign, byte[] p7CounterSignData)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(p7sign, p7CounterSignData);
		// Text result; state 3 gives null.
		return string(svs(BusinessConstant.VERIFY_P7_COUNTER_SIGN_YBQ, p7sign, p7CounterSignData));
	}

	public String getLocalSignedData(int start, int end)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// start and end go out as ints without checks; the result is text.
		return string(svs(BusinessConstant.GET_LOCAL_SIGNEDDATA, start, end));
	}

	public String getLocalStampData(int start, int end)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// Same layout as getLocalSignedData under another business id.
		return string(svs(BusinessConstant.GET_LOCAL_STAMPDATA, start, end));
	}

	public boolean verifySignedDataAndSaveData(String recordRelatedNumber, String srcTitle,
			String recordNumber, byte[] cert, byte[] sourceData, byte[] signedData, String srcHostName, String srcHostId)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// Eight arguments go out as P1 to P8 in the declared order, and none of them is
		// null-checked.
		checkLength(recordRelatedNumber, srcTitle, recordNumber, cert, sourceData, signedData, srcHostName, srcHostId);
		return bool(svs(BusinessConstant.VERIFY_AND_SAVEDATASIGNED, recordRelatedNumber, srcTitle, recordNumber, cert, sourceData, signedData, srcHostName, srcHostId));
	}

	public int verifyStampDataAndSaveData(String recordRelatedNumber, String srcTitle, String recordNumber,
			byte[] sourceData, byte[] stampData, String srcHostName, String srcHostId)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// Seven arguments go out as P1 to P7; the result is the reply's int, or -1.
		checkLength(recordRelatedNumber, srcTitle, recordNumber, sourceData, stampData, srcHostName, srcHostId);
		return integer(svs(BusinessConstant.VERIFY_AND_SAVEDATASTAMP, recordRelatedNumber, srcTitle, recordNumber, sourceData, stampData, srcHostName, srcHostId));
	}

	public boolean verifySignedFileAndSaveData(String recordNumber, String recordRelatedNumber,
			String documentId, String srcTitle, byte[] cert, byte[] hashedData, byte[] signedData, String srcHostName, String srcHostId)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// Nine arguments. recordNumber comes before recordRelatedNumber here, the reverse of
		// verifySignedDataAndSaveData.
		checkLength(recordNumber, recordRelatedNumber, documentId, srcTitle, cert, hashedData, signedData, srcHostName, srcHostId);
		return bool(svs(BusinessConstant.VERIFY_AND_SAVEFILESIGNED, recordNumber, recordRelatedNumber, documentId, srcTitle, cert, hashedData, signedData, srcHostName, srcHostId));
	}

	public int verifyTSByHashedDataAndSaveData(String recordNumber, String recordRelatedNumber,
			String documentId, String srcTitle, byte[] cert, byte[] hashedData, byte[] timeStamp, String srcHostName, String srcHostId)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// Same nine-argument order as verifySignedFileAndSaveData, with a time stamp in P7 and an
		// int result.
		checkLength(recordNumber, recordRelatedNumber, documentId, srcTitle, cert, hashedData, timeStamp, srcHostName, srcHostId);
		return integer(svs(BusinessConstant.VERIFY_AND_SAVEFILESTAMP, recordNumber, recordRelatedNumber, documentId, srcTitle, cert, hashedData, timeStamp, srcHostName, srcHostId));
	}

	public int saveLocalDataToTSMS()
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// Sends only the application name and returns the reply's int, or -1.
		return integer(svs(BusinessConstant.SAVE_LOCALDATA_TO_TSMS));
	}

	public int saveLocalStampDataToTSMS()
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// Same shape as saveLocalDataToTSMS under another business id.
		return integer(svs(BusinessConstant.SAVE_LOCALSTAMPDATA_TO_TSMS));
	}

	public boolean saveAuditLog(byte[] auditLog)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// Only the length is checked; the result is true only for a one-byte body of 1.
		checkLength(auditLog);
		return bool(svs(BusinessConstant.saveAuditLog, auditLog));
	}

	public byte[] getConditionAuditLog(byte[] operator, byte[] clientIP, byte[] opType, byte[] startTime,
			byte[] endTime, int beginPos, int length)
			throws SVSConnectException, UnsupportedEncodingException, CommonClientException {
		// No checks at all: five filters, then beginPos and length as ints in P6 and P7.
		return bytes(svs(BusinessConstant.getConditionAuditLog, operator, clientIP, opType, startTime, endTime, beginPos, length));
	}

	public int getConditionAuditLogLength(byte[] operator, byte[] clientIP, byte[] opType,
			byte[] startTime, byte[] endTime)
			throws SVSConnectException, UnsupportedEncodingException, CommonClientException {
		// The same five filters as getConditionAuditLog, returning a count or -1.
		return integer(svs(BusinessConstant.getConditionAuditLogLength, operator, clientIP, opType, startTime, endTime));
	}

	public byte[] generateCert(byte[] uid, int type, int length) throws SVSConnectException, ParameterTooLongException {
		checkLength(uid);
		// type and length go out as ints in P2 and P3 with no range check.
		return bytes(svs(BusinessConstant.GENERATEKEYPAIR, uid, type, length));
	}

	public byte[] getPubKey(byte[] uid)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(uid);
		// The uid is only length-checked; the result is raw bytes or null.
		return bytes(svs(BusinessConstant.GETPUBKEY, uid));
	}

	public boolean savePubKey(byte[] uid, byte[] pubKey)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(uid, pubKey);
		return bool(svs(BusinessConstant.SAVEPUBKEY, uid, pubKey));
	}

	public byte[] getPriKey_Bidding(byte[] uid)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(uid);
		return bytes(svs(BusinessConstant.GETPRIKEY_BIDDING, uid));
	}

	public boolean savePriKey_Bidding(byte[] uid, byte[] priKey)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(uid, priKey);
		// Boolean save: true only for a one-byte body of 1.
		return bool(svs(BusinessConstant.SAVEPRIKEY_BIDDING, uid, priKey));
	}

	public byte[] getGenerateCert(byte[] uid)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(uid);
		return bytes(svs(BusinessConstant.GETGENERATECERT, uid));
	}

	public boolean saveGenerateCert(byte[] uid, byte[] genCert)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(uid, genCert);
		return bool(svs(BusinessConstant.SAVEGENERATECERT, uid, genCert));
	}

	public byte[] decodeP7Envelope(byte[] uid, byte[] inData)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(uid, inData);
		// uid in P1 and data in P2; the decoded bytes or null come back.
		return bytes(svs(BusinessConstant.DECODEP7ENVELOPE, uid, inData));
	}

	public boolean saveSystemInfo(String uid, String info)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(uid, info);
		// Both strings are length-checked by char count.
		return bool(svs(BusinessConstant.SAVE_SYSTEM_INFO, uid, info));
	}

	public String getSystemInfo(String startTime, String endTime, int beginPos, int length)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(startTime, endTime);
		// Two strings, then two ints; the result is text.
		return string(svs(BusinessConstant.GET_SYSTEM_INFO, startTime, endTime, beginPos, length));
	}

	public int getSystemInfoLength(String startTime, String endTime)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(startTime, endTime);
		// Count form of getSystemInfo, or -1 on failure.
		return integer(svs(BusinessConstant.SYSTEM_INFO_LENGTH, startTime, endTime));
	}

	public boolean saveTssSystemInfo(String uid, String info)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(uid, info);
		// TSS counterpart of saveSystemInfo.
		return bool(tss(BusinessConstant.TSS_SAVE_SYSTEM_INFO, uid, info));
	}

	public String getTssSystemInfo(String startTime, String endTime, int beginPos, int length)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(startTime, endTime);
		// TSS counterpart of getSystemInfo with the same parameter order.
		return string(tss(BusinessConstant.TSS_GET_SYSTEM_INFO, startTime, endTime, beginPos, length));
	}

	public int getTssSystemInfoLength(String startTime, String endTime)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(startTime, endTime);
		return integer(tss(BusinessConstant.TSS_SYSTEM_INFO_LENGTH, startTime, endTime));
	}

	public boolean verifySignHashedDataPkcs7_detach(byte[] hashedData, byte[] signValue)
			throws SVSConnectException, ParameterTooLongException {
		checkLength(hashedData, signValue);
		// No null check or valid; any failure reads as false.
		return bool(svs(BusinessConstant.VERIFYSIGN_P7_DETACH_HASH, hashedData, signValue));
	}

	public byte[] genBJTSN(byte[] sfz) throws SVSConnectException, ParameterTooLongException {
		checkLength(sfz);
		// One byte parameter; the result is raw bytes or null.
		return bytes(svs(BusinessConstant.genBJTSN, sfz));
	}

	public byte[] genBJTSNwithoutSFZ(byte[] birth) throws SVSConnectException, ParameterTooLongException {
		checkLength(birth);
		return bytes(svs(BusinessConstant.genBJTSNwithoutSFZ, birth));
	}

	public byte[] genBJTSNRecount(byte[] sfz, int recount) throws SVSConnectException, ParameterTooLongException {
		checkLength(sfz);
		// recount goes out as an int in P2 after sfz.
		return bytes(svs(BusinessConstant.genBJTSNRecount, sfz, recount));
	}

	public byte[] genBJTSNwithoutSFZRecount(byte[] birth, int recount)
			throws SVSConnectException, ParameterTooLongException {
		checkLength(birth);
		// Same as genBJTSNRecount with birth in place of sfz.
		return bytes(svs(BusinessConstant.genBJTSNwithoutSFZRecount, birth, recount));
	}

	public boolean genBJTKey(byte[] kf) throws SVSConnectException, ParameterTooLongException {
		checkLength(kf);
		// True only for a one-byte body of 1.
		return bool(svs(BusinessConstant.genBJTKey, kf));
	}

	public byte[] getHashAlg()
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		// No valid, so any failure returns null, which hash_byte takes as no configured algorithm.
		return bytes(svs(BusinessConstant.HASH_ALG));
	}

	public boolean saveCertReqInfo(String uuid, String certReqInfo)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(uuid, certReqInfo);
		// Both strings are length-checked only; the result is a boolean.
		return bool(svs(BusinessConstant.DSVS_SAVE_CERTREQINFO_OTHER_CA, uuid, certReqInfo));
	}

	public String getCertReqInfoList(String uuid, int start, int end)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(uuid);
		// uuid, then start and end as ints; the result is text.
		return string(svs(BusinessConstant.DSVS_GET_CERTREQINFO_OTHER_CA, uuid, start, end));
	}

	public String signDataByID(String id, String data)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(id, data);
		// Both arguments are strings; the result is text.
		return string(svs(BusinessConstant.SIGN_DATA_BY_ID, id, data));
	}

	public String signHashDataByID(String id, byte[] data)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(id, data);
		// The hash goes out as bytes in P2 after the string id.
		return string(svs(BusinessConstant.SIGN_HASHDATA_BY_ID, id, data));
	}

	public boolean verifySignedDataByID(String cert, String data, String signValue)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(cert, data, signValue);
		// Three string arguments; false on any failure.
		return bool(svs(BusinessConstant.VERIFY_SIGNDATA_BY_ID, cert, data, signValue));
	}

	public boolean verifySignedHashDataByID(String cert, byte[] hash, String signValue)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(cert, hash, signValue);
		return bool(svs(BusinessConstant.VERIFY_SIGNHASHDATA_BY_ID, cert, hash, signValue));
	}

	public String getCertByID(String id)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(id);
		// The id is only length-checked; the certificate comes back as text.
		return string(svs(BusinessConstant.GET_CERT_BY_ID, id));
	}

	public String getCertReqInfoTotal(String uuid)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(uuid);
		return string(svs(BusinessConstant.GET_CERTREQINFO_TOTAL, uuid));
	}

	public String getCertReqInfoByID(String uuid)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(uuid);
		return string(svs(BusinessConstant.GET_CERTREQINFO_BY_ID, uuid));
	}

	public byte[] signDataByP7DetachForJit(byte[] inData)
			throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(inData);
		// The signature comes back as raw bytes.
		return bytes(svs(BusinessConstant.SIGN_P7_DETECH_FOR_JIT, inData));
	}

	public String verifySignedDataByP7DetachForJit(byte[] originalData, String pkcs7SignedData)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(originalData, pkcs7SignedData);
		// The signature is a String here, sent in P2 after the original data.
		return string(svs(BusinessConstant.VERIFY_P7_DETECH_FOR_JIT, originalData, pkcs7SignedData));
	}

	public byte[] encodeEnvelopedDataForJit(String base64EncodeCert, byte[] inData)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(base64EncodeCert, inData);
		// The certificate is a Base64 String in P1 and the data goes in P2.
		return bytes(svs(BusinessConstant.ENVELOP_FOR_JIT, base64EncodeCert, inData));
	}

	public byte[] decodeEnvelopedDataForJit(byte[] inData)
			throws ParameterTooLongException, UnsupportedEncodingException, CommonClientException {
		checkLength(inData);
		// Only the length is checked; the decoded bytes or null come back.
		return bytes(svs(BusinessConstant.DEVELOP_FOR_JIT, inData));
	}

	/**
	 * Asks for a new key pair and its PKCS#10 request; the map holds them as "p10info". rv[0] gets
	 * the reply's state.
	 */
	public Map getP10(byte[] image, byte[] pdfHash, int[] rv)
			throws SVSConnectException, UnkownException, ParameterOutRangeException, ParameterInvalidException {
		// Only pdfHash and rv are null-checked; image may be null and is not length-checked.
		checkNotNull(pdfHash, rv);
		// State 3 throws here, before rv is written.
		SVSClientRecevieMessage reply = valid(svs(BusinessConstant.getP10, image, pdfHash));
		// rv[0] is set even when the map ends up null, for example state 0 with a body of fewer
		// than two items.
		rv[0] = reply.getStateId();
		List list = items(reply);
		// The body must hold at least two length-prefixed items: first the key-pair id as UTF-8
		// text, then the request bytes. Any further items are ignored.
		if (list == null || list.size() < 2) {
			return null;
		}
		P10Info p10Info = new P10Info();
		p10Info.setKeyPairID(new String((byte[]) list.get(0), UTF8));
		p10Info.setP10Data((byte[]) list.get(1));
		Map result = new HashMap();
		// The map has exactly one entry, under the key "p10info".
		result.put("p10info", p10Info);
		return result;
	}

	/**
	 * Signs a hash with the key pair made by getP10. rv[0] gets the reply's state.
	 */
	public byte[] getSignData(String keyPairID, byte[] hashedData, byte[] onceCert, int[] rv)
			throws SVSConnectException, UnkownException, ParameterOutRangeException, ParameterInvalidException {
		// onceCert may be null, while keyPairID, hashedData and rv must not be.
		checkNotNull(keyPairID, hashedData, rv);
		SVSClientRecevieMessage reply = valid(svs(BusinessConstant.getSignData, keyPairID, hashedData, onceCert));
		// The state is recorded before decoding, so a caller can tell why a null came back.
		rv[0] = reply.getStateId();
		return bytes(reply);
	}

	public List getBusinessLog(byte[] hashData)
			throws SVSConnectException, UnsupportedEncodingException, CommonClientException {
		// Null on failure; a present but empty body gives an empty list.
		return strings(svs(BusinessConstant.GET_BUSINESSLOG, hashData));
	}

	public List getTssBusinessLog(byte[] hashData)
			throws SVSConnectException, UnsupportedEncodingException, CommonClientException {
		// TSS counterpart of getBusinessLog with the same list decoding.
		return strings(tss(BusinessConstant.GET_TSS_BUSINESSLOG, hashData));
	}
}
