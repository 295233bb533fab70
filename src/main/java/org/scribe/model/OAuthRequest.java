package org.scribe.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.scribe.exceptions.OAuthException;
import org.scribe.util.OAuthEncoder;
import org.scribe.util.StreamUtils;

/**
 * 发往 OAuth provider 的请求：GET 的参数放在查询串，其他方法放在表单正文
 */
public class OAuthRequest {
	private static final String CONTENT_TYPE = "Content-Type";
	private static final String FORM_TYPE = "application/x-www-form-urlencoded";

	private final Verb verb;
	private final String url;
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public OAuthRequest(Verb verb, String url) {
		this.verb = verb;
		this.url = url;
	}

	public void addParameter(String key, String value) {
		parameters.put(key, value);
	}

	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	public Verb getVerb() {
		return verb;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	/**
	 * 发送请求；网络错误抛出 OAuthException
	 */
	public Response send() {
		String form = encodeParameters();
		String target = url;
		if (verb == Verb.GET && form.length() > 0) {
			target = url + (url.indexOf('?') < 0 ? "?" : "&") + form;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(target).openConnection();
			connection.setRequestMethod(verb.name());
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (verb != Verb.GET) {
				byte[] body = form.getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty(CONTENT_TYPE, FORM_TYPE);
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = connection.getResponseCode();
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String responseBody = in == null ? "" : StreamUtils.readStream(in);
			Map<String, String> responseHeaders = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					responseHeaders.put(header.getKey(), header.getValue().get(0));
				}
			}
			return new Response(code, responseBody, responseHeaders);
		} catch (IOException e) {
			throw new OAuthException("Problems while sending the request to " + url, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private String encodeParameters() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(OAuthEncoder.encode(entry.getKey())).append('=')
					.append(OAuthEncoder.encode(entry.getValue() == null ? "" : entry.getValue()));
		}
		return sb.toString();
	}
}
