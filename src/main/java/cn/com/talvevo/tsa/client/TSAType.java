package cn.com.talvevo.tsa.client;

/**
 * 时间戳服务的协议类型.
 *
 */
public class TSAType {
	/**
	 * 协议集合名称 RFC 3161协议
	 */
	public static final String RFC_3161 = "rfc3161";
	
	/**
	 * 协议集合名称 RFC 2630协议
	 */
	public static final String RFC_2630 = "rfc2630";
}
