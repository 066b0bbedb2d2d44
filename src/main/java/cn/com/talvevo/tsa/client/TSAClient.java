package cn.com.talvevo.tsa.client;

/**
 * 时间戳客户端.
 */
public abstract class TSAClient {

	/**
	 * 配置属性：时间戳服务的服务地址
	 */
	public static final String PROPERTY_SERVER_URL = "TSA.CLIENT.HTTP.URL";
	/**
	 * 公共配置属性：时间戳服务的服务地址
	 */
	public static final String PROPERTY_SERVERURL = "ServerURL";
	/**
	 * 公共配置属性：时间戳协议，
	 */
	public static final String PROPERTY_TSA_TYPE = "TSAType";

	/**
	 * Protected so only subclasses, such as the HTTP implementation from TSAClientFactory, create
	 * clients.
	 */
	protected TSAClient() {
	}

	/**
	 * 获得服务器版本信息，作为保留接口.
	 */
	abstract public String getServerVersion() throws TSAException;

	/**
	 * 获取指定数据的时间戳服务.
	 * @param digestAlgorithm 哈希算法
	 * @param source 源文件内容
	 * @see #signTimeStamp(String, byte[])
	 */
	abstract public byte[] requestTimeStamp(String digestAlgorithm,
			byte[] source) throws TSAException;

	/**
	 * 获取指定数据的时间戳服务.
	 * @param digestAlgorithm 哈希算法
	 * @param source 源文件
	 */
	abstract public TSASignedResult signTimeStamp(String digestAlgorithm,
			byte[] source) throws TSAException;

	/**
	 * 获取指定数据的时间戳服务.
	 * @param digestAlgorithm 哈希算法
	 * @param sourceDigest 已计算好的哈希值
	 */
	abstract public TSASignedResult signTimeStampByDigest(
			String digestAlgorithm, byte[] sourceDigest) throws TSAException;

	/**
	 * 验证时间戳数字签名结果
	 */
	abstract public TSAVerifyResult verifyTimeStamp(byte[] tsaData)
			throws TSAException;
	
	/**
	 * 根据sid从时间戳服务器上获取时间戳数据.
	 * @param sid 时间戳的标识
	 * @return 时间戳数据
	 * @throws TSAException 当连接时间戳服务器出错或返回数据解析出错时.
	 */
	abstract public byte[] findTimeStampByID(String sid) throws TSAException;

}
