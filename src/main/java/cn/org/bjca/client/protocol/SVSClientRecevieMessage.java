/*
 * Holds a parsed reply as plain fields. SecurityEngine reads stateId first (0 success, 3 rejected
 * parameters), treats paramNum 0 as no result, and otherwise takes paramBody as the single result
 * value.
 */
package cn.org.bjca.client.protocol;

/**
 * A reply: the header ints and, when stateId is 0, the parameter count and the one body.
 */
public class SVSClientRecevieMessage {

	private int totalLength;

	private int version;

	private int businessId;

	/**
	 * Any value other than 0 makes the SecurityEngine decoders return null, false or -1 instead of
	 * reading paramBody.
	 */
	private int stateId;

	private int paramNum;

	private int paramLen;

	/**
	 * For list results, this is a run of 4-byte lengths, each followed by that many bytes;
	 * SecurityEngine.items splits them apart.
	 */
	private byte[] paramBody;

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getBusinessId() {
		return businessId;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public int getStateId() {
		return stateId;
	}

	public void setStateId(int stateId) {
		this.stateId = stateId;
	}

	public int getParamNum() {
		return paramNum;
	}

	public void setParamNum(int paramNum) {
		this.paramNum = paramNum;
	}

	public int getParamLen() {
		return paramLen;
	}

	public void setParamLen(int paramLen) {
		this.paramLen = paramLen;
	}

	public byte[] getParamBody() {
		return paramBody;
	}

	public void setParamBody(byte[] paramBody) {
		this.paramBody = paramBody;
	}
}
