package cn.com.talvevo.new_vstk.utils;

import cn.com.talvevo.new_vstk.config.NewConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chooses the wire protocol from the config key communicationProtocol: "1" (the default) is the
 * header protocol, "2" the GM form protocol and "3" the XML protocol.
 */
public class GMUtils {

	private static final String PROTOCOL_GM = "2";
	private static final String PROTOCOL_XML = "3";

	/**
	 * Compares from the constant, so a null protocol gives false. Any value but "2" or "3" keeps
	 * the header protocol.
	 */
	public static boolean isSM2Communication(NewConfig config) {
		return PROTOCOL_GM.equals(config.getCommunicationProtocol());
	}

	public static boolean isXMLCommunication(NewConfig config) {
		return PROTOCOL_XML.equals(config.getCommunicationProtocol());
	}

	/**
	 * Splits a form body "k=v&k2=v2" into a map. Values are not URL-decoded, so the '+' of Base64
	 * values survives; pieces without '=' are skipped and a repeated key keeps its last value.
	 */
	public static Map<String, String> toBodyMap(byte[] body) {
		Map<String, String> map = new HashMap<String, String>();
		// A null body gives an empty map, never null.
		if (body == null) {
			return map;
		}
		try {
			for (byte[] piece : ByteCutter.split(body, '&')) {
				List<byte[]> kv = ByteCutter.splitNew(piece, '=');
				if (kv.size() == 2) {
					map.put(new String(kv.get(0), "UTF-8"), new String(kv.get(1), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this is never reached.
			throw new IllegalStateException(e);
		}
		return map;
	}
}
