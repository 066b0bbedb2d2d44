/*
 * Collects HTTP response bodies into one buffer, held in memory or in a file depending on which
 * constructor runs, and passes every call on to that one chunk object. Callers add data with
 * putRecevieData, restart a resumed transfer with putRecevieDataReset, read the combined bytes
 * with generateRecData, and finish with close.
 */
package cn.com.talvevo.new_vstk.dataAggregator;

import cn.com.talvevo.new_vstk.exception.NewCSSException;

import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * 
 * @see 数据整合类
 *
 */
public class RecevieCollector implements IRecevieCollector {

	/**
	 * 数据临时保存位置
	 */
	private IRecevieChunk recevieChunk;
	
	/**
	 * @param isEncode 是否对接收到的加密的数据进行base64编码(对称加密接口专用)
	 */
	public RecevieCollector(boolean isEncode){
		recevieChunk = new ByteRecevieChunk(isEncode);
	}
	
	/**
	 * 传入文件路径
	 * @param isEncode 是否对接收到的加密的数据进行base64编码(对称加密接口专用)
	 */
	public RecevieCollector(String receviePath,boolean isEncode)throws NewCSSException{
		recevieChunk = new FileRecevieChunk(receviePath,isEncode);
	}
	
	/**
	 * 数据添加
	 * @param response 接收到的数据
	 */
	public void putRecevieData(CloseableHttpResponse response) throws NewCSSException {
		recevieChunk.putData(response);
	}

	/**
	 * 续传重置，先进行重置，再添加续传得到的数据
	 * @param response 接收的续传数据块
	 */
	public void putRecevieDataReset(CloseableHttpResponse response) throws NewCSSException{
		// The chunk is reset before it gets the response, the order the resume path depends on.
		recevieChunk.reset();
		recevieChunk.putData(response);
	}
	
	/**
	 * 获得组合后的数据
	 */
	public byte[] generateRecData() throws NewCSSException {
		return recevieChunk.generateRecData();
	}

	/**
	 * 数据释放
	 */
	public void close() throws NewCSSException {
		recevieChunk.close();
	}

}
