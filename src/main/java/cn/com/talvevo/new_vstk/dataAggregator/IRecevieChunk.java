/*
 * Contract for gathering a server reply: putData takes each response, generateRecData yields the
 * result, reset clears for another attempt, and close releases resources.
 */
package cn.com.talvevo.new_vstk.dataAggregator;

import cn.com.talvevo.new_vstk.exception.NewCSSException;

import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * 接收并汇总服务端返回结果
*/

public interface IRecevieChunk
{
    void putData(CloseableHttpResponse response) throws NewCSSException;

    byte[] generateRecData() throws NewCSSException;

    void reset() throws NewCSSException;

    void close() throws NewCSSException;
}
