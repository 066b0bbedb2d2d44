/*
 * Probes one server URL by POSTing a fixed short body with test-business headers through a shared
 * pooled HTTP client. send returns false on a non-200 status, a missing or non-"0" error-code
 * header, or any exception, and true otherwise; when the header passes, it also reads the body and
 * compares its uppercase hex form with a fixed string. All instances share one client and
 * connection pool, so each probe only holds its URL. main runs a single probe against a URL taken
 * from the command line.
 */
package cn.com.talvevo.new_vstk.algorithm.probe;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class TestBusinessSend {

	private static final String PLAIN_DATA = "123456";

	private static final byte[] PLAIN_DATE_BYTE = PLAIN_DATA.getBytes();

	private static final String RESULT = "7C4A8D09CA3762AF61E59520943DC26494F8941B";

	private static final JITLog logger = JITLogFactory.getLog(TestBusinessSend.class);

	private String url;

	private static CloseableHttpClient httpClient;

	private static PoolingHttpClientConnectionManager connectionManager;

	static {
		connectionManager = new PoolingHttpClientConnectionManager();
		// Allows at most one pooled connection per host and 100 in total, shared by every instance
		// and so by every probed URL.
		connectionManager.setDefaultMaxPerRoute(1);
		connectionManager.setMaxTotal(100);
		httpClient = HttpClients.custom().setConnectionManager(connectionManager).build();
	}

	public TestBusinessSend(String url) {
		this.url = url;
	}

	/**
	 * Sends a test request to the url.
	 * 
	 * @return false if the request fails or the server reports an error
	 * */
	public boolean send() {
		// Starts true; each failed check below clears it.
		boolean returnBoolean = true;
		HttpPost httppost = null;
		CloseableHttpResponse response = null;
		try {
			httppost = new HttpPost(url.toString());
			// Allows 500 ms to lease a pooled connection, 1000 ms to connect and 1000 ms between
			// reads, which bounds how long one unresponsive server holds up a probe round.
			RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(500).setSocketTimeout(1000).setConnectTimeout(1000).build();

			httppost.setConfig(requestConfig);
			setHeaders(httppost, PLAIN_DATE_BYTE);
			httppost.setEntity(new ByteArrayEntity(PLAIN_DATE_BYTE));
			response = httpClient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();

			// A non-200 status clears the result but does not return, so the header checks below
			// still run and may log as well.
			if (statusCode != 200) {
				logger.error("http probe failed, server can't response.url is " + this.url);
				returnBoolean = false;
			}
			Header errorCodeHeader = response.getFirstHeader(VstkConstants.ERROR_CODE);
			Header errormsgHeader = response.getFirstHeader(VstkConstants.ERROR_MSG);
			// Absent headers become empty strings rather than null.
			String errorCode = (errorCodeHeader == null) ? "" : errorCodeHeader.getValue();
			String errormsg = (errormsgHeader == null) ? "" : errormsgHeader.getValue();
			// Both failure branches return false early, before the body is read; only the exact
			// text "0" passes.
			if (ParamValidater.isNull(errorCode)) {
				logger.debug("http probe failed,reason is business error,errormsg is " + errormsg+".url is "+this.url);
				returnBoolean = false;
				return returnBoolean;

			} else if (!errorCode.equals("0")) {
				logger.debug("http probe failed, business error,errormsg is " + errormsg+".url is "+this.url);
				returnBoolean = false;
				return returnBoolean;
			}
			HttpEntity entity = response.getEntity();
			// The body is read to its end, also when its length is unknown.
			byte temp[] = EntityUtils.toByteArray(entity);

			// Each byte becomes two uppercase hex digits; for example, 0x0A gives "0A".
			String result = byte2HexStr(temp);
			if (RESULT.equalsIgnoreCase(result)) {

				returnBoolean = true;
			}
			// Ensures the entity is fully consumed so its connection can go back to the pool.
			EntityUtils.consume(entity);
		} catch (CSSException e) {
			returnBoolean = false;
		} catch (Exception e) {
			returnBoolean = false;
		} finally {
			// Closing the response on every path releases its pooled connection; a close error is
			// ignored.
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
				}
			}
		}
		return returnBoolean;
	}

	private static String byte2HexStr(byte[] byte1) {
		String hs = "";
		String stmp = "";

		for (int n = 0; n < byte1.length; n++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather than
			// a sign-extended value; one-digit results get a leading zero.
			stmp = (Integer.toHexString(byte1[n] & 0XFF));
			if (stmp.length() == 1) {
				hs += "0" + stmp;
			} else {
				hs += stmp;
			}
		}

		return hs.toUpperCase();
	}

	private static void setHeaders(HttpPost httppost, byte[] srcData) throws CSSException {
		int totalLength = srcData.length;
		// totallength carries the body size in bytes.
		httppost.addHeader("totallength", String.valueOf(totalLength + ""));
		httppost.addHeader("version", "1.0");
		httppost.addHeader("businesstype", "server.state.tester");
		httppost.addHeader("messagetype", "testBusiness");
		httppost.addHeader("Connection", "Keep-Alive");
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public static void main(String[] args) {
		// Uses the first argument as the URL, otherwise a built-in address.
		String url = args.length > 0 ? args[0] : "http://203.0.113.33:8000";
		TestBusinessSend t = new TestBusinessSend(url);
		boolean send = t.send();
		System.out.println(send);
	}
}
