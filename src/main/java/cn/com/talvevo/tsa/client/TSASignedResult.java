/*
 * Holds a time stamp's id and signed bytes exactly as they were passed to the constructor. There
 * are no setters, and getSignedData returns that same array.
 */
package cn.com.talvevo.tsa.client;

/**
 * 时间戳签名结果.
 *
 */
public class TSASignedResult {
	private String sid = null;
	private byte[] signedData = null;

	public TSASignedResult(String sid, byte[] signedData) {
		this.sid = sid;
		this.signedData = signedData;
	}

	/**
	 * 时间戳的标识，可用于{@link TSAClient#findTimeStampByID(String)}.
	 */
	public String getSid() {
		return sid;
	}

	/**
	 * 时间戳签名数据.
	 */
	public byte[] getSignedData() {
		return signedData;
	}
}
