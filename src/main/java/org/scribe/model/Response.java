package org.scribe.model;

import java.util.Map;

/**
 * OAuthRequest.send 得到的 HTTP 响应
 */
public class Response {
	private final int code;
	private final String body;
	private final Map<String, String> headers;

	public Response(int code, String body, Map<String, String> headers) {
		this.code = code;
		this.body = body;
		this.headers = headers;
	}

	public int getCode() {
		return code;
	}

	public boolean isSuccessful() {
		return code >= 200 && code < 400;
	}

	public String getBody() {
		return body;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public String getHeader(String name) {
		return headers.get(name);
	}
}
