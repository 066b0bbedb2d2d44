/*
 * Declares the single operation for sending one HTTP request from headers, a body and extra
 * settings, passing received data to a collector and returning the response result.
 */
package cn.com.talvevo.new_vstk.sender.httpClient;

import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.ExtraConfig;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.dataAggregator.IRecevieCollector;
import cn.com.talvevo.new_vstk.exception.NewCSSException;

import java.io.IOException;
import java.util.Map;

public interface IHttpSender {

	public HttpRespResult send(Map<String, String> headers, BodyContent content, IRecevieCollector recevieCollector, ExtraConfig extraConfig) throws NewCSSException,IOException;
}
