/*
 * Keeps the Properties given to newInstance, and each getTSAClient call builds a fresh
 * HttpTSAClientImpl from them, so clients never share an AdvanceSignClient.
 */
package cn.com.talvevo.tsa.client;

import java.util.Properties;

/**
 * 时间戳客户端工厂类. 
 *
 */
public class TSAClientFactory {

	/**
	 * The initial empty Properties is always replaced by the constructor argument, even when that
	 * argument is null.
	 */
	private Properties props = new Properties();

	protected TSAClientFactory(Properties props) {
		this.props = props;
	}

	/**
	 * 返回时间戳客户端工厂类实例.
	 * @param props 配置参数
	 * @return TSAClientFactory
	 */
	public static TSAClientFactory newInstance(Properties props) {

		return new TSAClientFactory(props);

	}

	/**
	 * 获得时间戳客户端服务实例.
	 * @return 返回时间戳客户端服务实例
	 */
	public TSAClient getTSAClient() {
		HttpTSAClientImpl client = new HttpTSAClientImpl(props);
		return client;
	}

}
