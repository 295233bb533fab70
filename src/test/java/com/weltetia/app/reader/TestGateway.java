package com.weltetia.app.reader;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.Base64;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a small local HTTP server in place of the gateway for one test class, with the app's
 * hosts (URLText) pointed at it. It answers a request by its functionId, or by its path when it has none,
 * with what the test put in {@link #answers} (404 otherwise). It does the key protocol for real: functionId
 * "sessionKey" gets {@link #key} encrypted with the RSA key the app sends; an encrypted body is read with
 * that key, and one it can't read (a dropped key) is answered with code 8. Every request is kept in
 * {@link #asked} as its functionId or path, a space and its plain body.
 */
public final class TestGateway {

    public final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    public final List<String> asked = new CopyOnWriteArrayList<String>();
    /** The session key it hands out; changing it drops the one the app holds. */
    public volatile String key = "k3y4test";
    private final HttpServer server;
    private String base;

    private TestGateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    exchange.sendResponseHeaders(500, -1);
                }
                exchange.close();
            }
        });
        server.start();
    }

    public static TestGateway start() {
        try {
            TestGateway gateway = new TestGateway();
            String base = gateway.base = "http://127.0.0.1:" + gateway.server.getAddress().getPort();
            System.setProperty(URLText.BASE_URL_PROPERTY, base);
            // URLText may have been set up earlier in this sandbox under another host.
            for (Field field : URLText.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == String.class) {
                    field.setAccessible(true);
                    String value = (String) field.get(null);
                    if (value != null) {
                        field.set(null, value.replaceFirst("^https?://[^/]+", base));
                    }
                }
            }
            return gateway;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Its address, "http://127.0.0.1:port". */
    public String base() {
        return base;
    }

    public void stop() {
        System.clearProperty(URLText.BASE_URL_PROPERTY);
        server.stop(0);
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A result as the gateway sends it: DES-encrypted with the session key. */
    public String encrypt(String json) {
        return DesUtil.encrypt(json, key);
    }

    /** The plain body of the last request with this functionId or path, or null. */
    public String last(String id) {
        String found = null;
        for (String request : asked) {
            if (request.startsWith(id + " ")) {
                found = request.substring(id.length() + 1);
            }
        }
        return found;
    }

    private void answer(HttpExchange exchange) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(readAll(exchange.getRequestBody()), "UTF-8");
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        String id = params.containsKey("functionId") ? params.get("functionId") : exchange.getRequestURI().getPath();
        String body = params.containsKey("body") ? params.get("body") : form;
        String answer;
        if ("sessionKey".equals(id)) {
            String envelope = new JSONObject(body).getString("envelopeKey");
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(envelope))));
            answer = "{\"code\":\"0\",\"sessionKey\":\"" + Base64.encodeBytes(rsa.doFinal(key.getBytes("UTF-8"))) + "\"}";
        } else if (body.length() > 0 && !body.startsWith("{") && params.containsKey("body")) {
            String plain = DesUtil.decrypt(body, key);
            body = plain == null ? body : plain;
            answer = plain == null || !plain.startsWith("{") ? "{\"code\":\"8\"}" : answers.get(id);
        } else {
            answer = answers.get(id);
        }
        asked.add(id + " " + body);
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
