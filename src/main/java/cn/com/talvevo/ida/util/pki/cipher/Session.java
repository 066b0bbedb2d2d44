/*
 * Declares the operations every crypto back end offers: key and random generation, digest, MAC,
 * sign and verify, and encrypt and decrypt. Each comes in one-shot byte-array and stream forms,
 * and most also have multi-step Init/Update/Final forms that keep their state in a JHandle. The
 * lifecycle methods default to no-ops, so an implementation that needs no setup can ignore them.
 * The certificate-object, key-wrapping and config methods round out the contract.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 加解密、签名会话: 软算法(JSoftLib)和加密设备(JHARDLib 等)的共同接口, 由 JCrypto.openSession 取得
 */
public interface Session {

	/** 初始化设备, 软算法无需初始化 */
	default void Initialize() throws PKIException {
	}

	/** 按配置项初始化设备, 软算法无需初始化 */
	default void Initialize(String cfgTag) throws PKIException {
	}

	/** 释放设备, 软算法无需释放 */
	default void Finalize() throws PKIException {
	}

	/**
	 * keyLength is passed through as given; its unit and the allowed values are left to each
	 * implementation.
	 */
	JKey generateKey(Mechanism mechanism, int keyLength) throws PKIException;

	JKeyPair generateKeyPair(Mechanism mechanism, int keyLength) throws PKIException;

	boolean updateKeyPair(Mechanism mechanism, JKey pubKey, JKey prvKey, int hardPos) throws PKIException;

	boolean DestroyKeyPair(Mechanism mechanism) throws PKIException;

	JKey generatePBEKey(Mechanism mechanism, char[] password) throws PKIException;

	byte[] generateRandom(Mechanism mechanism, int length) throws PKIException;

	byte[] digest(Mechanism mechanism, byte[] sourceData) throws PKIException;

	byte[] digest(Mechanism mechanism, InputStream sourceData) throws PKIException;

	byte[] mac(Mechanism mechanism, JKey key, byte[] sourceData) throws PKIException;

	byte[] mac(Mechanism mechanism, JKey key, InputStream sourceData) throws PKIException;

	boolean verifyMac(Mechanism mechanism, JKey key, byte[] sourceData, byte[] macData) throws PKIException;

	boolean verifyMac(Mechanism mechanism, JKey key, InputStream sourceData, byte[] macData) throws PKIException;

	byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData) throws PKIException;

	byte[] sign(Mechanism mechanism, JKey prvKey, InputStream sourceData) throws PKIException;

	boolean verifySign(Mechanism mechanism, JKey pubKey, byte[] sourceData, byte[] signData) throws PKIException;

	boolean verifySign(Mechanism mechanism, JKey pubKey, InputStream sourceData, byte[] signData) throws PKIException;

	byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData) throws PKIException;

	byte[] encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData) throws PKIException;

	/**
	 * This overload writes its output to out and returns a long instead of the data, unlike the
	 * byte-array and stream overloads.
	 */
	long encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData, OutputStream out) throws PKIException;

	byte[] decrypt(Mechanism mechanism, JKey deKey, byte[] encryptedData) throws PKIException;

	byte[] decrypt(Mechanism mechanism, JKey deKey, InputStream encryptedData) throws PKIException;

	long decrypt(Mechanism mechanism, JKey deKey, InputStream encryptedData, OutputStream out) throws PKIException;

	/**
	 * The returned JHandle is the one to pass to encryptUpdate and encryptFinal, and the mechanism
	 * is passed again on each of those calls.
	 */
	JHandle encryptInit(Mechanism mechanism, JKey enKey) throws PKIException;

	byte[] encryptUpdate(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException;

	byte[] encryptFinal(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException;

	/**
	 * Follows the same order as encryption: decryptInit, then any number of decryptUpdate calls,
	 * then one decryptFinal with the same handle.
	 */
	JHandle decryptInit(Mechanism mechanism, JKey deKey) throws PKIException;

	byte[] decryptUpdate(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException;

	byte[] decryptFinal(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException;

	/**
	 * Signing runs SignInit, then SignUpdate for each chunk, then SignFinal; SignUpdate returns
	 * nothing, so the signature appears only at SignFinal.
	 */
	JHandle SignInit(Mechanism mechanism, JKey prvKey) throws PKIException;

	void SignUpdate(JHandle handle, byte[] sourceData) throws PKIException;

	byte[] SignFinal(JHandle handle) throws PKIException;

	/**
	 * This SignFinal form also takes a signature length.
	 */
	byte[] SignFinal(JHandle handle, int signDataLen) throws PKIException;

	/**
	 * Verification follows the same order and ends with VerifyFinal, which takes the signature and
	 * returns the outcome as a boolean.
	 */
	JHandle VerifyInit(Mechanism mechanism, JKey pubKey) throws PKIException;

	void VerifyUpdate(JHandle handle, byte[] sourceData) throws PKIException;

	boolean VerifyFinal(JHandle handle, byte[] signData) throws PKIException;

	/**
	 * Digest Init/Update/Final mirror signing but take no key, and the value appears only at
	 * DigestFinal.
	 */
	JHandle DigestInit(Mechanism mechanism) throws PKIException;

	void DigestUpdate(JHandle handle, byte[] sourceData) throws PKIException;

	byte[] DigestFinal(JHandle handle) throws PKIException;

	/**
	 * Certificate objects are addressed by a byte-array keyId, and creation also takes the dn as
	 * bytes.
	 */
	boolean createCertObject(byte[] dn, byte[] certData, byte[] keyId) throws PKIException;

	boolean destroyCertObject(byte[] dn, byte[] keyId) throws PKIException;

	byte[] getCertObject(byte[] keyId) throws PKIException;

	/**
	 * Takes a public key, a system key and one mechanism for each; the result is a raw List whose
	 * element types this interface does not fix.
	 */
	List WrapKeyEnc(JKey pubKey, JKey sysKey, Mechanism pubEncMech, Mechanism sysEncMech, byte[] data) throws PKIException;

	byte[] WrapPriKey(JKey pubKey, JKey sysKey, Mechanism pubEncMech, Mechanism sysEncMech, JKey priKey) throws PKIException;

	/**
	 * Config accessors: setCfgTag takes a PKIToolConfig, getCfgTag returns one, and getCfgTagName
	 * returns a string.
	 */
	String getCfgTagName() throws PKIException;

	void setCfgTag(PKIToolConfig cfg) throws PKIException;

	PKIToolConfig getCfgTag() throws PKIException;
}
