package cn.com.talvevo.new_vstk.Bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields of a certificate application, sent as request headers.
 */
public class ApplyInfo {
	/**
	 * getDatas returns this map itself, so callers fill in the fields through it.
	 */
	private Map<String, String> datas = new HashMap<String, String>();

	public Map<String, String> getDatas() {
		return datas;
	}
}
