/*
 * Carries the state of a multi-step Init/Update/Final operation between Session calls. It holds
 * either a device handle or a JCE Cipher, plus slots for the mechanism, key, Signature,
 * MessageDigest and the SM3 and SM4 objects. It is a plain holder with no checks, so which fields
 * are filled depends on the Session that created it. The caller must pass the same instance to
 * every later call of one operation.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM4;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Sm4_Context;

import java.security.MessageDigest;
import java.security.Signature;

/**
 * 分段运算(Init/Update/Final)的上下文: 加密设备的会话句柄, 或软算法的对象
 */
public class JHandle {

	/**
	 * Stays 0 when the no-argument constructor is used; only the two-argument constructor or the
	 * setter change it.
	 */
	private long hardLibHandle = 0;

	/**
	 * Has no setter, so it can only be supplied through the two-argument constructor.
	 */
	private javax.crypto.Cipher softLibHandle = null;

	private Mechanism mech = null;

	private JKey key = null;

	private Signature signature = null;

	private MessageDigest dig = null;

	private SM3Digest sm3 = null;

	private SM4 sm4 = null;

	private Sm4_Context ctx = null;

	public JHandle() {
	}

	public JHandle(long hardLibHandle, javax.crypto.Cipher softLibHandle) {
		this.hardLibHandle = hardLibHandle;
		this.softLibHandle = softLibHandle;
	}

	public long getHardLibHandle() {
		return hardLibHandle;
	}

	public void setHardLibHandle(long hardLibHandle) {
		this.hardLibHandle = hardLibHandle;
	}

	public javax.crypto.Cipher getSoftLibHandle() {
		return softLibHandle;
	}

	public Mechanism getMech() {
		return mech;
	}

	public void setMech(Mechanism mech) {
		this.mech = mech;
	}

	public JKey getKey() {
		return key;
	}

	public void setKey(JKey key) {
		this.key = key;
	}

	public Signature getSignature() {
		return signature;
	}

	public void setSignature(Signature signature) {
		this.signature = signature;
	}

	public MessageDigest getDig() {
		return dig;
	}

	public void setDig(MessageDigest dig) {
		this.dig = dig;
	}

	public SM3Digest getSm3() {
		return sm3;
	}

	public void setSm3(SM3Digest sm3) {
		this.sm3 = sm3;
	}

	public SM4 getSm4() {
		return sm4;
	}

	public void setSm4(SM4 sm4) {
		this.sm4 = sm4;
	}

	public Sm4_Context getCtx() {
		return ctx;
	}

	public void setCtx(Sm4_Context ctx) {
		this.ctx = ctx;
	}
}
