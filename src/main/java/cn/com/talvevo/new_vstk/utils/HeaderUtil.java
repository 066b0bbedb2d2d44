/*
 * Reads a required integer header from a string map, turning a null map or blank value into code
 * _10900000 and a non-numeric value into _10900001.
 */
package cn.com.talvevo.new_vstk.utils;

import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

import org.apache.commons.lang.StringUtils;

import java.util.Map;

public class HeaderUtil {
	
	private static final JITLog LOGGER = JITLogFactory.getLog(HeaderUtil.class);

	/**
	 * Blank covers null, "" and "   ". A value like " 42" is not blank, but Integer.parseInt
	 * rejects the space and the method throws _10900001.
	 */
	public static int getInt(Map<String,String> map,String key) throws NewCSSException{
		
		if(map == null){
			LOGGER.error("发送参数为空，参数为:"+key);
			throw new NewCSSException("_10900000","发送参数为空，参数为:"+key);
		}
		String value = map.get(key);
		if(StringUtils.isBlank(value)){
			LOGGER.error("发送参数为空，参数为:"+key);
			throw new NewCSSException("_10900000","发送参数为空，参数为:"+key);
		}
		int parseInt = 0;
		try {
			parseInt = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			LOGGER.error("发送参数转换成整数出错，参数为:"+key);
			throw new NewCSSException("_10900001","发送参数转换成整数出错，参数为:"+key,e);
		}
		return parseInt;
	}
}
