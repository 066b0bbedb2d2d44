/*
 * Base for receive chunks. It fetches the response entity, logs the time taken at debug level, and
 * turns any exception during the fetch into NewCSSException -10702020. Subclasses call
 * executeRecevie before reading the entity's stream themselves.
 */
package cn.com.talvevo.new_vstk.dataAggregator;

import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;

public abstract class AbsRecevieChunk implements IRecevieChunk
{

	private static final JITLog logger = JITLogFactory.getLog(AbsRecevieChunk.class);
	
	/** 客户端接收数据
	* MethodName: executeRecevie 
    * @param response HTTP响应
    * @return HttpEntity 响应实体
	* @throws NewCSSException
	*/
	protected HttpEntity executeRecevie(CloseableHttpResponse response) throws NewCSSException{
		
		final String METHOD_NAME = "AbstractHttpClientSender.executeRecevie";
		HttpEntity entity = null;
    	try
		{
			long beginRecevie = System.currentTimeMillis();
			
			// Only the entity object is fetched here; its content is read later by the caller, so
			// the logged time covers the fetch alone.
			entity =  response.getEntity();
			
			
			long afterRecevie = System.currentTimeMillis();
			if(logger.isDebugEnabled())
			   logger.debug("recevie cost time:" + (afterRecevie - beginRecevie) + " ms");
		} catch (Exception e)
		{
			logger.error("Receive response is failed.");
			logger.error("errorCode: -10702020, errorMessage: \u83b7\u53d6\u8fd4\u56de\u62a5\u6587\u8d85\u65f6\uff01");
			throw new NewCSSException("-10702020", METHOD_NAME,
					"\u83b7\u53d6\u8fd4\u56de\u62a5\u6587\u8d85\u65f6\uff01");
		}
    	
    	return entity;
	}
}
