package cn.com.talvevo.ida.util.pki.cipher;

/**
 * 密钥: 类型名(如 RSA_Public、SM2_Private、SM4、PBEWithMD5AndDES)和密钥数据。
 * 公钥为 SubjectPublicKeyInfo DER, RSA/DSA/ECDSA 私钥为 PKCS#8, SM2 私钥为 SEC1 ECPrivateKey,
 * PBE 密钥为口令字节; 加密设备内的密钥对象只有 keyID, getKey() 为 null。
 */
public class JKey {

	private String keyType = null;

	private byte[] key = null;

	/**
	 * Keys built from bytes keep keyID 0. Device key objects carry keyID and a null key.
	 */
	private long keyID = 0;

	public JKey() {
	}

	/**
	 * The array is stored as given, and getKey returns that same array, so changes made by the
	 * caller alter this key.
	 */
	public JKey(String keyType, byte[] key) {
		this.keyType = keyType;
		this.key = key;
	}

	public JKey(String keyType, long keyID) {
		this.keyType = keyType;
		this.keyID = keyID;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public byte[] getKey() {
		return key;
	}

	public long getKeyID() {
		return keyID;
	}
}
