package cn.com.talvevo.new_vstk.dataAggregator;

import cn.com.talvevo.new_vstk.exception.NewCSSException;

import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * 
 * @see 数据整合接口
 *
 */
public interface IRecevieCollector {

	/**
	 * 数据添加
	 */
	void putRecevieData(CloseableHttpResponse response)throws NewCSSException;
	
	/**
	 * 延续断点续传，先进行重置，再添加接收的数据
	 * @param response 接收数据块
	 * @throws NewCSSException
	 */
	void putRecevieDataReset(CloseableHttpResponse response)throws NewCSSException;
	
	/**
	 * 获得整合后的数据
	 */
	byte[] generateRecData()throws NewCSSException;
	
	/**
	 * 关闭
	 */
	void close() throws NewCSSException;
}
