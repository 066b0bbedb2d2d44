package cn.com.talvevo.new_vstk.Bean;

import java.util.HashMap;
import java.util.Map;

public class HttpRespResult {

	/**
	 * Starts as an empty HashMap and an empty body. The setters store whatever they are given,
	 * including null.
	 */
	private Map<String,String> respHeader = new HashMap<String,String>();
	
    private byte[] respBody = new byte[0];

	/**
	 * @return the respHeader
	 */
	public Map<String, String> getRespHeader() {
		return respHeader;
	}

	/**
	 * @param respHeader the respHeader to set
	 */
	public void setRespHeader(Map<String, String> respHeader) {
		this.respHeader = respHeader;
	}

	/**
	 * @return the respBody
	 */
	public byte[] getRespBody() {
		return respBody;
	}

	/**
	 * @param respBody the respBody to set
	 */
	public void setRespBody(byte[] respBody) {
		this.respBody = respBody;
	}
}
