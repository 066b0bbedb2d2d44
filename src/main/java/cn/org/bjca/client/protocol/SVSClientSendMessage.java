package cn.org.bjca.client.protocol;

import cn.org.bjca.client.entity.ParamEntity;
import cn.org.bjca.client.utils.ArrayByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * A request: version 1, the business id, state 0 and the parameters, each as a 4-byte length
 * and its bytes. totalLength counts the bytes after the length field.
 */
public class SVSClientSendMessage {

	/**
	 * The four header ints after the length field are version, businessId, stateId and paramNum, 4
	 * bytes each.
	 */
	private int totalLength = 16;

	private int version = 1;

	private int businessId;

	private int stateId = 0;

	private int paramNum = 0;

	/** Alternating entries: the 4-byte length, then the value. */
	private ArrayList paramList = new ArrayList();

	public SVSClientSendMessage(int businessId) {
		this.businessId = businessId;
	}

	public void addParam(ParamEntity param) throws UnsupportedEncodingException {
		byte[] value = param.toBytes();
		// A null value still sends a length of 0, so later parameters keep their positions.
		if (value == null) {
			value = new byte[0];
		}
		paramList.add(ArrayByteUtil.intToByte(value.length));
		paramList.add(value);
		paramNum++;
		// Example: a 3-byte parameter adds 4 + 3, so 16 becomes 23.
		totalLength += 4 + value.length;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public int getVersion() {
		return version;
	}

	public int getBusinessId() {
		return businessId;
	}

	public int getStateId() {
		return stateId;
	}

	public int getParamNum() {
		return paramNum;
	}

	/**
	 * A copy: the writer clears the list it is given, and a retry must send the parameters again.
	 */
	public ArrayList getParamList() {
		return new ArrayList(paramList);
	}
}
