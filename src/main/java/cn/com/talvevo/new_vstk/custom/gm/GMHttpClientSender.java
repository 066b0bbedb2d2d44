/*
 * Sends one GM form request with failover across servers: each attempt picks a url not yet failed
 * in this call and sends once. A transport error code records that url as failed, both in the
 * call's list and in the shared health probe, before the next attempt. Any other error ends the
 * call at once.
 */
package cn.com.talvevo.new_vstk.custom.gm;

import cn.com.talvevo.new_vstk.Bean.ExtraConfig;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.algorithm.probe.HttpHealthProbe;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.sender.httpClient.HttpClientSender;
import cn.com.talvevo.new_vstk.utils.SystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Sends the GM form requests (url + "/" + name, one POST each). The server is chosen among the
 * config's urls as HttpClientSender does; a transport failure drops that url and tries another,
 * up to SystemProperties.retry attempts.
 */
public class GMHttpClientSender extends GMAbstractHttpClientSender {
    /** 传输错误码：IO错误、发送失败、发送请求报文异常 */
    private static final List<String> TRANSPORT_ERRORS = Arrays.asList("-10702022", "-10702007", "-10701105");
    private HttpHealthProbe healthProbe;

    public GMHttpClientSender(NewConfig config) {
        super(config);
        this.healthProbe = new HttpHealthProbe(config);
    }

    public HttpRespResult sendwithRetry(Map<String, String> headers, String uri, String body) throws NewCSSException {
        List<String> failedUrls = new ArrayList<String>();
        NewCSSException lastError = null;
        // Math.max guarantees at least one attempt even when retry is zero or negative, so
        // lastError is always set before the final throw is reached.
        for (int attempt = 0; attempt < Math.max(1, SystemProperties.retry); attempt++) {
            String url = HttpClientSender.chooseUrl(config, healthProbe, failedUrls);
            try {
                return send(headers, uri, body, new ExtraConfig(Integer.parseInt(config.getTimeout()), url));
            } catch (NewCSSException e) {
                // Any code outside the transport list is rethrown at once without trying another
                // url.
                if (!TRANSPORT_ERRORS.contains(e.getCode())) {
                    throw e;
                }
                lastError = e;
                failedUrls.add(url);
                HttpHealthProbe.removeUrl(url);
            }
        }
        throw lastError;
    }
}
