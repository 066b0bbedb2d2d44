package cn.com.talvevo.new_vstk.sender.httpClient;

import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.ExtraConfig;
import cn.com.talvevo.new_vstk.Bean.GlobalVar;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.algorithm.loadBalancing.ConsistentHashAlg;
import cn.com.talvevo.new_vstk.algorithm.probe.HttpHealthProbe;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.dataAggregator.IRecevieCollector;
import cn.com.talvevo.new_vstk.dataCutter.ISendCutter;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.Base64Util;
import cn.com.talvevo.new_vstk.utils.GMUtils;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.SystemProperties;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import org.apache.http.Header;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends a request of the header protocol: the header map as HTTP headers and the body in packets
 * of at most send_size bytes (messagebodytype first/middle/last, totallength), all packets of one
 * call over one connection. The server is chosen among the available urls of the config; an IO
 * failure drops that url and retries, up to SystemProperties.retry attempts. A reply whose
 * errorcode header is not "0" is thrown as NewCSSException. In GM form mode
 * (GMUtils.isSM2Communication) the whole body goes in one POST to the url plus the path the former
 * put under "url", and a reply whose respValue is not "0" is thrown.
 */
public class HttpClientSender implements IHttpSender {
	private static final JITLog logger = JITLogFactory.getLog(HttpClientSender.class);
	private static final String CLASS_NAME = HttpClientSender.class.getName();
	protected NewConfig config;
	/*从连接池获取链接的超时时间   ms*/
	protected int getConnTimeout = SystemProperties.getConnTimeout;
	private HttpHealthProbe healthProbe;

	public HttpClientSender(NewConfig config) {
		this.config = config;
		this.healthProbe = new HttpHealthProbe(config);
	}

	public HttpRespResult sendwithRetry(Map<String, String> headers, BodyContent content) throws NewCSSException {
		IRecevieCollector collector = content.getRecevieCollector();
		// A timeout that is blank or "0" becomes 10000 ms.
		ExtraConfig extraConfig = new ExtraConfig(getConfigIntParam(config.getTimeout(), 10000));
		List<String> failedUrls = new ArrayList<String>();
		IOException lastError = null;
		// GM表单方式：路径由former放在"url"中，不作为请求头发送
		String formPath = GMUtils.isSM2Communication(config) ? headers.remove("url") : null;
		try {
			// At least one attempt is made even when SystemProperties.retry is 0 or negative.
			for (int attempt = 0; attempt < Math.max(1, SystemProperties.retry); attempt++) {
				extraConfig.serverUrl = chooseUrl(config, healthProbe, failedUrls);
				try {
					// Every attempt after the first resets the collector, so data from a failed
					// attempt is not kept.
					return send(headers, formPath, content, collector, extraConfig, attempt > 0);
				} catch (IOException e) {
					logger.error("send to " + extraConfig.serverUrl + " failed, attempt " + (attempt + 1), e);
					lastError = e;
					failedUrls.add(extraConfig.serverUrl);
					HttpHealthProbe.removeUrl(extraConfig.serverUrl);
					// 重发时从头读取消息体
					content.getSendCutter().close();
				}
			}
		} finally {
			// The collector is closed whether the call succeeds, throws or runs out of attempts.
			collector.close();
		}
		throw new NewCSSException("-10702022", CLASS_NAME, "发送请求报文出现IO错误！", String.valueOf(lastError));
	}

	public HttpRespResult send(Map<String, String> headers, BodyContent content, IRecevieCollector recevieCollector,
			ExtraConfig extraConfig) throws NewCSSException, IOException {
		return send(headers, null, content, recevieCollector, extraConfig, false);
	}

	/**
	 * One attempt. A retried attempt resets the collector before it takes the reply. A formPath
	 * (GM form mode) sends the whole body in one POST to the url plus that path.
	 */
	private HttpRespResult send(Map<String, String> headers, String formPath, BodyContent content, IRecevieCollector recevieCollector,
			ExtraConfig extraConfig, boolean reset) throws NewCSSException, IOException {
		ISendCutter cutter = content.getSendCutter();
		boolean form = formPath != null;
		// Form mode always sends one POST, however many packets the cutter holds.
		int sendNum = form ? 1 : cutter.needSendNum();
		// 多包时独占一个连接，所有包走同一连接
		CloseableHttpClient httpclient = sendNum > 1
				? HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager()).build()
				: HttpClientFactory.getInstance();
		GlobalVar globalVar = new GlobalVar(httpclient, null);
		CloseableHttpResponse response = null;
		try {
			for (int i = 1; i <= sendNum; i++) {
				byte[] data = form ? allSendData(cutter) : cutter.nextSendData();
				// The size check applies only to packets. A form body is the whole content and may
				// exceed send_size.
				if (!form && data.length > cutter.getSendSize()) {
					throw new NewCSSException("_10900004", "发送的数据包大小超过了分包大小");
				}
				boolean last = i == sendNum;
				// The earlier packets wait for firstReadTimeout. Only the last one, which carries
				// the reply, gets readTimeout.
				HttpPost httppost = getHttpPost(form ? extraConfig.serverUrl + formPath : extraConfig.serverUrl,
						last ? extraConfig.readTimeout : config.getFirstReadTimeout());
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					httppost.addHeader(entry.getKey(), entry.getValue());
				}
				// A caller-supplied totallength is kept. Otherwise it is the cutter's actual
				// length.
				if (!form && !headers.containsKey(VstkConstants.TOTAL_LENGTH)) {
					httppost.addHeader(VstkConstants.TOTAL_LENGTH, String.valueOf(cutter.getActualLength()));
				}
				if (!form) {
					// The last packet is checked first, so a single packet is sent as last. Three
					// packets go first, middle, last.
					httppost.addHeader(VstkConstants.BODY_ORDER, last ? VstkConstants.BODY_ORDER_LAST
							: (i == 1 ? VstkConstants.BODY_ORDER_FIRST : VstkConstants.BODY_ORDER_MIDDLE));
				}
				httppost.setEntity(new ByteArrayEntity(data));
				globalVar.setHttppost(httppost);
				response = globalVar.getHttpclient().execute(httppost);
				// Each packet is checked, so an error on any packet stops the call before the rest
				// are sent.
				checkErrorResult(response);
				globalVar.setSendedNum(i);
				if (!last) {
					// An intermediate reply is consumed and closed so the one connection is free
					// for the next packet.
					EntityUtils.consume(response.getEntity());
					response.close();
					response = null;
				}
			}
			if (reset) {
				recevieCollector.putRecevieDataReset(response);
			} else {
				recevieCollector.putRecevieData(response);
			}
			HttpRespResult result = new HttpRespResult();
			for (Header header : response.getAllHeaders()) {
				// Header names are lowercased so lookups do not depend on the server's casing.
				result.getRespHeader().put(header.getName().toLowerCase(), header.getValue());
			}
			byte[] body = recevieCollector.generateRecData();
			result.setRespBody(body == null ? new byte[0] : body);
			if (form) {
				String respValue = GMUtils.toBodyMap(result.getRespBody()).get("respValue");
				// A reply without respValue is accepted.
				if (respValue != null && !"0".equals(respValue)) {
					logger.error("respValue: " + respValue);
					throw new NewCSSException(respValue, CLASS_NAME, "服务器返回错误！respValue=" + respValue);
				}
			}
			return result;
		} finally {
			if (response != null) {
				response.close();
			}
			// Only the dedicated multi-packet client is closed. The shared pooled client stays
			// open.
			if (sendNum > 1) {
				httpclient.close();
			}
		}
	}

	private static byte[] allSendData(ISendCutter cutter) throws NewCSSException, IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		// Reads all needSendNum packets and joins them into the one form body.
		for (int i = cutter.needSendNum(); i > 0; i--) {
			all.write(cutter.nextSendData());
		}
		return all.toByteArray();
	}

	/**
	 * Picks one of the config's urls that the health probe holds available and this call has not
	 * seen fail; with none left, any of the config's urls. GMHttpClientSender chooses the same way.
	 */
	public static String chooseUrl(NewConfig config, HttpHealthProbe healthProbe, List<String> failedUrls) {
		String[] urls = config.getServerUrlArr();
		// With no url list, the single configured url is used and the probe is bypassed.
		if (urls == null) {
			return config.getServerURLStr();
		}
		List<String> available = healthProbe.getAvailableUrls();
		available.removeAll(failedUrls);
		String url = new ConsistentHashAlg().getOne(available, urls);
		// An empty string means no url was both available and not yet failed. Any configured url
		// is then taken.
		if ("".equals(url)) {
			url = new ConsistentHashAlg().getOne(urls);
		}
		return "".equals(url) ? config.getServerURLStr() : url;
	}

	private int getConfigIntParam(String value, int defaultNum) {
		int currentNum = 0;
		// A blank value or "0" gives the default. A non-numeric value throws
		// NumberFormatException.
		if (ParamValidater.isNotNull(value)) {
			currentNum = Integer.parseInt(value);
		}
		return currentNum == 0 ? defaultNum : currentNum;
	}

	protected HttpPost getHttpPost(String url, int readTimeout) {
		HttpPost httppost = new HttpPost(url);
		RequestConfig requestConfig = RequestConfig.custom()
				.setConnectionRequestTimeout(getConnTimeout)
				.setSocketTimeout(readTimeout)
				.setConnectTimeout(getConfigIntParam(config.getConnectTimeOut(), 10000))
				.build();
		httppost.setConfig(requestConfig);
		return httppost;
	}

	/**
	 * 检查错误信息: a status other than 200, or an errorcode header other than "0".
	 */
	protected static void checkErrorResult(CloseableHttpResponse response) throws NewCSSException {
		final String METHOD_NAME = ".checkErrorResult";
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			logger.error("服务器响应异常, status " + statusCode);
			throw new NewCSSException("-10701113", CLASS_NAME + METHOD_NAME, "服务器响应异常！");
		}
		Header errorCode = response.getFirstHeader(VstkConstants.ERROR_CODE);
		// A missing errorcode header counts as success.
		if (errorCode != null && !"0".equals(errorCode.getValue())) {
			Header errorMsg = response.getFirstHeader(VstkConstants.ERROR_MSG);
			// The server sends the message Base64 encoded in UTF-8.
			String msg = errorMsg == null ? "" : Base64Util.decodeUTF8(errorMsg.getValue());
			logger.error("errorCode: " + errorCode.getValue() + ", errorMessage: " + msg);
			throw new NewCSSException(errorCode.getValue(), msg);
		}
	}
}
