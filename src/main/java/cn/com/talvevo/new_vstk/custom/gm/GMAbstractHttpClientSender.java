/*
 * Sends one HTTP POST with a string body to a signing server and turns the reply into an
 * HttpRespResult. send builds the post with getHttpPost, adds the caller's headers and the URI,
 * and runs it through executeSend on the shared client from HttpClientFactory. It then lets
 * checkErrorResult reject any status other than 200, copies the response headers, and reads the
 * body using the entity from executeRecevie. The helper failures arrive as coded NewCSSExceptions
 * and pass through unchanged, while any other Throwable becomes code -10701105. The response, but
 * not the shared client, is closed in finally on every path.
 */
package cn.com.talvevo.new_vstk.custom.gm;

import cn.com.talvevo.new_vstk.Bean.ExtraConfig;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.sender.httpClient.HttpClientFactory;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.SystemProperties;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.bouncycastle.util.io.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;

public abstract class GMAbstractHttpClientSender {
    private final static JITLog logger = JITLogFactory.getLog(GMAbstractHttpClientSender.class);
    private static final String CLASS_NAME = GMAbstractHttpClientSender.class.getName();
    protected NewConfig config;
    /*从连接池获取链接的超时时间   ms*/
    protected int getConnTimeout = SystemProperties.getConnTimeout;

    public GMAbstractHttpClientSender(NewConfig config) {
        this.config = config;
    }

    /**
     * extraConfig supplies both the server base URL and the socket read timeout for this one call,
     * so a null extraConfig fails before any request is built.
     */
    public HttpRespResult send(Map<String, String> httpHeader, String uriStr, String body,
                               ExtraConfig extraConfig) throws NewCSSException {
        String url = extraConfig.serverUrl;
        int readTimeout = extraConfig.readTimeout;
        CloseableHttpResponse response = null;
        HttpRespResult result = new HttpRespResult();
        try {
            // 向服务器发送请求
            HttpPost httppost = getHttpPost(url, readTimeout);
            for (Map.Entry<String, String> entry : httpHeader.entrySet()) {
                httppost.addHeader(entry.getKey(), entry.getValue());
            }
            // The leading slash makes the path a separate segment, so "sign" is sent as serverUrl
            // + "/sign".
            if (!uriStr.startsWith("/")) {
                uriStr = "/" + uriStr;
            }
            // The URI given to the HttpPost constructor in getHttpPost is replaced here by the
            // full server-plus-path URI.
            URI uri = new URI(url + uriStr);
            httppost.setURI(uri);
            httppost.setEntity(new StringEntity(body));
            printAllHeaderParams(httppost.getAllHeaders(), "send");
            // The client is shared and is not closed by send; only the response is released in
            // finally.
            response = executeSend(httppost, HttpClientFactory.getInstance());
            printAllHeaderParams(response.getAllHeaders(), "receive");
            // 判断是否有错误
            checkErrorResult(response);
            // 返回了200,表示成功.保存响应头,并按内容长度从返回的流中读取响应体
            Header[] responseHeaders = response.getAllHeaders();
            // The headers are copied before the body is read, so they are stored even if reading
            // the body then fails.
            for (Header header : responseHeaders) {
                String value = header.getValue();
                result.getRespHeader().put(header.getName(), value);
            }
            HttpEntity entity = executeRecevie(response);
            InputStream stream = entity.getContent();
            // The body buffer is sized from Content-Length. A length of -1 (unknown) reads the
            // stream to its end instead.
            int actualLength = (int) entity.getContentLength();
            byte[] respBody = actualLength < 0 ? Streams.readAll(stream) : new byte[actualLength];
            // 一次read不保证读满，循环读取直到读完或流结束
            int offset = 0;
            // The loop runs only for a known length. For Content-Length 10, a first read of 6 and
            // a second of 4 leave offset at 10. If the stream ends early, the loop stops and the
            // unread tail of the array stays zero. A length of -1 skips the loop, because offset 0
            // is not below -1.
            while (offset < actualLength) {
                int count = stream.read(respBody, offset, actualLength - offset);
                if (count < 0) {
                    break;
                }
                offset += count;
            }
            result.setRespBody(respBody);

        } catch (NewCSSException e) {
            logger.error("http operation is error",e);
            throw e;
        } catch (Throwable e) {
            logger.error("http operation is error",e);
            throw new NewCSSException("-10701105",
                    CLASS_NAME, "签名时向服务器发送请求报文时产生异常！");
        } finally {
            // 关闭连接
            closeHttpPost(response);
        }
        return result;
    }

    /**
     * 读取配置文件参数，检查有效性
     *
     * @param paramName
     * @param value
     * @param defaultNum
     * @return
     */
    private int getConfigIntParam(String paramName, String value,
                                  int defaultNum) {
        // A null or empty value and the text "0" both end at 0, so both yield defaultNum. For
        // example, "5000" gives 5000 while "0" gives 10000 in getHttpPost. Non-numeric text throws
        // NumberFormatException.
        int currentNum = 0;
        if (ParamValidater.isNotNull(value)) {
            currentNum = Integer.parseInt(value);
        } else {
            if (logger.isInfoEnabled()) {
                logger.info(paramName + " value is null , set the default value is " + defaultNum);
            }
        }
        if (currentNum == 0) {
            return defaultNum;
        }
        return currentNum;
    }

    /**
     * Three timeouts in milliseconds are set here. The pool wait comes from getConnTimeout, the
     * read timeout comes from the caller, and the connect timeout comes from config with a
     * fallback of 10000.
     */
    protected HttpPost getHttpPost(String url, int readTimeout) {
        HttpPost httppost = new HttpPost(url.toString());
        String connectTimeOutStr = this.config.getConnectTimeOut();
        int connTimeout = getConfigIntParam("connectTimeOut", connectTimeOutStr, 10000); // 连接超时时间


        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectionRequestTimeout(getConnTimeout)
                .setSocketTimeout(readTimeout)
                .setConnectTimeout(connTimeout)
                .build();//设置请求和传输超时时间

        httppost.setConfig(requestConfig);
        return httppost;
    }

    /**
     * 发送请求
     *
     * @param httppost
     * @param httpclient
     * @return
     * @throws NewCSSException
     */
    protected static CloseableHttpResponse executeSend(HttpPost httppost,
                                                       CloseableHttpClient httpclient)
            throws NewCSSException {
        // An IOException maps to -10702022 and is logged with the target URL. Any other exception
        // maps to -10702007, and both keep the cause text. The send time is logged only at debug
        // level.
        final String METHOD_NAME = "AbstractHttpClientSender.executeSend";
        CloseableHttpResponse response = null;
        try {
            long beginSend = System.currentTimeMillis();
            response = httpclient.execute(httppost);
            long afterSend = System.currentTimeMillis();
            if (logger.isDebugEnabled()) {
                logger.debug("send cost time:" + (afterSend - beginSend) + " ms");
            }
        } catch (IOException e) {
            logger.error("Send request is failed.");
            logger.error("Send url:" + httppost.getURI().toASCIIString());
            logger.error("errorCode: -10702022, errorMessage: 发送请求报文出现IO错误！");
            throw new NewCSSException("-10702022", METHOD_NAME
                    , "发送请求报文出现IO错误！", e.toString());
        } catch (Exception ex) {
            logger.error("Send request is failed.");
            logger.error("errorCode: -10702007, errorMessage: 发送请求失败！");
            throw new NewCSSException("-10702007", METHOD_NAME
                    , "发送请求失败！", ex.toString());
        }
        return response;
    }

    /**
     * 接受响应
     *
     * @param response
     * @return
     * @throws NewCSSException
     */
    protected static HttpEntity executeRecevie(
            CloseableHttpResponse response) throws NewCSSException {
        // Only the entity reference is taken here; its stream is read later in send. Any exception
        // becomes -10702020.
        final String METHOD_NAME = "AbstractHttpClientSender.executeRecevie";
        HttpEntity entity = null;
        try {
            long beginRecevie = System.currentTimeMillis();
            entity = response.getEntity();
            long afterRecevie = System.currentTimeMillis();
            if (logger.isDebugEnabled()) {
                logger.debug("recevie cost time:"
                        + (afterRecevie - beginRecevie) + " ms");
            }
        } catch (Exception e) {
            logger.error("Receive response is failed.");
            logger.error("errorCode: -10702020, errorMessage: 获取返回报文超时！");
            throw new NewCSSException("-10702020"
                    , METHOD_NAME, "获取返回报文超时！");
        }
        return entity;
    }

    /**
     * 断开连接
     *
     * @param response
     */
    protected static void closeHttpPost(CloseableHttpResponse response) {
        // A close failure is logged and swallowed, so it never hides an exception that is already
        // leaving send.
        try {
            if (response != null) {
                response.close();
                response = null;
            }

        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("Disconnect http request connection is exception.", e);
            }

        }
    }


    /**
     * 关闭连接
     *
     * @param httpClient
     */
    protected static void closeHttpClient(CloseableHttpClient httpClient) {
        // send does not call this, so the shared client from HttpClientFactory stays open across
        // calls.
        try {
            if (httpClient != null) {
                httpClient.close();
            }

        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("Disconnect http url connection is exception.", e);
            }
        }
    }

    /**
     * 检查错误信息
     *
     * @param response
     * @throws NewCSSException
     */
    protected static void checkErrorResult(CloseableHttpResponse response)
            throws NewCSSException {
        // Only 200 passes, and any other status, including other 2xx codes, throws -10701113
        // before the body is read.
        final String METHOD_NAME = "AbstractHttpClientSender.checkErrorResult";
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode != 200) {
            logger.error("服务器响应异常");
            throw new NewCSSException("-10701113", CLASS_NAME + METHOD_NAME,
                    "参数不合法，签名时输入原文文件未找到！");
        }
    }

    /**
     * The headers are walked only when debug logging is on.
     */
    protected void printAllHeaderParams(Header[] headers, String method) {
        if (logger.isDebugEnabled()) {
            for (Header header : headers) {
                logger.debug(method + " header param:" + header.getName() + ":" + header.getValue());
            }
        }
    }
}
