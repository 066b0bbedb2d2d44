package cn.com.talvevo.new_vstk.utils;

public class Enum {

	/**
	 * SC:签名证书
	 * EC:加密证书
	 * VS:SSLTunnel证书
	 * DC:解密证书
	 */
	public enum CertUse {
		/**
		 * SC signing, VS SSL tunnel, EC encryption, DC decryption certificate uses.
		 */
		SC, VS,EC,DC
	}

	/**
	 * 算法类型
	 */
	public enum KeyAlgorithm {
		/**
		 * Key algorithm families: SM and RSA.
		 */
		SM, RSA
	}
	
}
