// Part of the gateway stand-in (see Gateway): one request as the handlers read it: the query and form fields,
// the functionId, the JSON "body" parameter (decrypted through Keys when the app sent it encrypted), the path,
// headers and cookies.
package gateway;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    private final Gateway gateway;
    private final HttpExchange exchange;
    private final Map<String, String> params = new HashMap<String, String>();
    private final byte[] raw;
    private JSONObject body;

    Request(Gateway gateway, HttpExchange exchange) throws IOException {
        this.gateway = gateway;
        this.exchange = exchange;
        raw = Gateway.readAll(exchange.getRequestBody());
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(raw, "UTF-8"));
        }
    }

    private void parse(String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
    }

    public Gateway gateway() {
        return gateway;
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /** The path, without the query. */
    public String path() {
        return exchange.getRequestURI().getPath();
    }

    public String functionId() {
        return params.get("functionId");
    }

    /** A query or form field, or null. */
    public String param(String name) {
        return params.get(name);
    }

    public Map<String, String> params() {
        return params;
    }

    /** The request's bytes as sent (a JSON or file upload). */
    public byte[] raw() {
        return raw;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A cookie the app sent, or null. */
    public String cookie(String name) {
        List<String> lines = exchange.getRequestHeaders().get("Cookie");
        if (lines != null) {
            for (String line : lines) {
                for (String part : line.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                        return part.substring(eq + 1).trim();
                    }
                }
            }
        }
        return null;
    }

    /** Sets a cookie on the answer, as a gateway does at login. */
    public void setCookie(String name, String value) {
        exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    /** The JSON "body" parameter (an empty object when there is none). */
    public JSONObject body() throws Exception {
        if (body == null) {
            String text = params.get("body");
            if (text == null || text.trim().isEmpty()) {
                body = new JSONObject();
            } else if (text.trim().startsWith("{")) {
                body = new JSONObject(text);
            } else {
                body = new JSONObject(Keys.decode(this, text));
            }
        }
        return body;
    }

    /** A field of the body, else a query or form field of that name, else the fallback. */
    public String string(String name, String fallback) throws Exception {
        if (body().has(name) && !body().isNull(name)) {
            return body().optString(name);
        }
        String p = params.get(name);
        return p != null ? p : fallback;
    }

    public long number(String name, long fallback) throws Exception {
        String s = string(name, null);
        try {
            return s == null || s.isEmpty() ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
