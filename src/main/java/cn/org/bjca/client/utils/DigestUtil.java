package cn.org.bjca.client.utils;

import cn.org.bjca.client.utils.sm3Util.SM3Digest;

/**
 * The SM3 digest (with the SM2 Z value through addId) that the client hashes with locally.
 */
public class DigestUtil extends SM3Digest {

	/**
	 * Starts from the SM3 initial state; addId, if used, must come before any data.
	 */
	public DigestUtil() {
		super();
	}
}
