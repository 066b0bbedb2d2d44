/*
 * Posts a JSON object to a URL and returns the reply body as text. A new HTTP client is built and
 * closed on each call, so connections are not reused between calls.
 */
package com.miletro.util;

import net.sf.json.JSONObject;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 向认证平台发送 JSON 请求
 */
public class HttpSend {

    /** POST 请求体 JSON（UTF-8），返回应答文本 */
    public String HttpResponse(String url, JSONObject body) throws Exception {
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            HttpPost post = new HttpPost(url);
            // APPLICATION_JSON carries the UTF-8 charset, so the body is sent as UTF-8.
            post.setEntity(new StringEntity(body.toString(), ContentType.APPLICATION_JSON));
            try (CloseableHttpResponse response = client.execute(post)) {
                // UTF-8 applies only when the reply names no charset. Error statuses also come
                // back as body text.
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        }
    }
}
