package com.weltetia.app.reader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support: a small local HTTP server that answers the app's gateway requests by their
 * functionId with the JSON a test puts in {@link #answers} (under "functionId/moduleId" first when
 * the body names a moduleId); any other request answers 404. It
 * points every host of URLText at itself while it runs and puts them back on stop.
 */
public final class AnswerServer {

    public final Map<String, String> answers = new HashMap<>();
    private final HttpServer server;
    private final Map<Field, String> hosts = new HashMap<>();

    public AnswerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String request = URLDecoder.decode((query == null ? "" : query) + "&"
                        + new String(readAll(exchange.getRequestBody()), "UTF-8"), "UTF-8");
                Matcher m = Pattern.compile("functionId=(\\w+)").matcher(request);
                Matcher module = Pattern.compile("\"moduleId\":(\\d+)").matcher(request);
                String answer = null;
                if (m.find()) {
                    answer = module.find() ? answers.get(m.group(1) + "/" + module.group(1)) : null;
                    answer = answer != null ? answer : answers.get(m.group(1));
                }
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] bytes = answer.getBytes("UTF-8");
                    exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                }
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            for (Field field : URLText.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == String.class) {
                    field.setAccessible(true);
                    String value = (String) field.get(null);
                    if (value != null) {
                        hosts.put(field, value);
                        field.set(null, value.replaceFirst("^https?://[^/]+", base));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() throws IllegalAccessException {
        for (Map.Entry<Field, String> host : hosts.entrySet()) {
            host.getKey().set(null, host.getValue());
        }
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
