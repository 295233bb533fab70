// Stand-in for the app's gateway (the real server can't be had): one HTTP server on 127.0.0.1 with a free port
// (the JDK's com.sun.net.httpserver). `client.action` requests are dispatched by their functionId (body: the JSON
// "body" parameter), other requests by path, to the handlers that each area file (StoreArea, ShelfArea,
// AccountArea, CommunityArea) registers; answers are computed from the request and the sample data in data/.
// What a job writes is kept in memory for the life of the server. An unknown functionId or path answers 404, as
// a failing gateway does, so the app takes its failure branch. start() points "reader.base.url" at the server.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Gateway {

    /** The setting that moves every host of the app (URLText). */
    public static final String BASE_URL_PROPERTY = "reader.base.url";

    /** The areas of handlers, one file each. */
    private static final Area[] AREAS = {new StoreArea(), new ShelfArea(), new AccountArea(), new CommunityArea(), new ReaderArea()};

    /** A handler's answer: a JSONObject or JSONArray (sent as JSON), a String (JSON text), a Reply, or null (failure). */
    public interface Handler {
        Object answer(Request request) throws Exception;
    }

    /** An answer with its own status and content type (pages, files, images). */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        public Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final Map<String, Handler> functions = new ConcurrentHashMap<String, Handler>();
    private final Map<String, Handler> paths = new ConcurrentHashMap<String, Handler>();
    private final Map<String, JSONObject> data = new ConcurrentHashMap<String, JSONObject>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private Gateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        path("/img/", request -> new Reply(200, "image/png", placeholderPng(request.path())));
        for (Area area : AREAS) {
            area.register(this);
        }
    }

    /** Starts a new stand-in on a free port and points the app's hosts ("reader.base.url") at it. */
    public static Gateway start() throws IOException {
        Gateway gateway = new Gateway();
        gateway.server.start();
        System.setProperty(BASE_URL_PROPERTY, gateway.baseUrl());
        return gateway;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** An absolute URL on this server for a path such as "/img/cover/1.png". */
    public String url(String path) {
        return baseUrl() + path;
    }

    /**
     * Registers the handler of a client.action functionId. The app sends some ids for the jobs of more than one area
     * (feedback, book info, hot words): a handler registered later is asked first, and its null answer (not its
     * job) passes the request on to the one registered before.
     */
    public void function(String functionId, Handler handler) {
        functions.put(functionId, chain(functions.get(functionId), handler));
    }

    /** Registers the handler of every path that starts with the prefix (the longest prefix wins; same order as function). */
    public void path(String prefix, Handler handler) {
        paths.put(prefix, chain(paths.get(prefix), handler));
    }

    private static Handler chain(Handler earlier, Handler later) {
        if (earlier == null) {
            return later;
        }
        return request -> {
            Object answer = later.answer(request);
            return answer != null ? answer : earlier.answer(request);
        };
    }

    /** The sample data file data/NAME.json, read once per server, so that what a job writes into it stays. */
    public JSONObject data(String name) {
        JSONObject o = data.get(name);
        if (o == null) {
            synchronized (data) {
                o = data.get(name);
                if (o == null) {
                    try (InputStream in = Gateway.class.getResourceAsStream("data/" + name + ".json")) {
                        o = new JSONObject(new String(readAll(in), "UTF-8"));
                    } catch (Exception e) {
                        throw new IllegalStateException("gateway data " + name, e);
                    }
                    data.put(name, o);
                }
            }
        }
        return o;
    }

    /** The sample books (data/books.json), shared by all areas. */
    public JSONArray books() {
        return data("books").optJSONArray("books");
    }

    /** The sample book with this id, or null. */
    public JSONObject book(long id) {
        JSONArray books = books();
        for (int i = 0; i < books.length(); i++) {
            if (books.optJSONObject(i).optLong("ebookId") == id) {
                return books.optJSONObject(i);
            }
        }
        return null;
    }

    /** The cover URL of a sample book. */
    public String cover(JSONObject book) {
        return url("/img/cover/" + book.optLong("ebookId") + ".png");
    }

    /** The object under this name in parent, made when missing. */
    static JSONObject child(JSONObject parent, String name) throws Exception {
        if (parent.optJSONObject(name) == null) {
            parent.put(name, new JSONObject());
        }
        return parent.getJSONObject(name);
    }

    /** The array under this name in parent, made when missing. */
    static JSONArray list(JSONObject parent, String name) throws Exception {
        if (parent.optJSONArray(name) == null) {
            parent.put(name, new JSONArray());
        }
        return parent.getJSONArray(name);
    }

    /** A success answer: code "0" plus the given fields. */
    public static JSONObject ok() {
        JSONObject o = new JSONObject();
        try {
            o.put("code", "0");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** A failure answer with the gateway's code and message. */
    public static JSONObject fail(String code, String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("msg", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** Items [from, from + size) of a list, for the page fields of a request (pages count from 1). */
    public static JSONArray page(JSONArray all, int page, int size) {
        JSONArray out = new JSONArray();
        if (page < 1) {
            page = 1;
        }
        if (size <= 0) {
            size = all.length();
        }
        for (int i = (page - 1) * size; i < all.length() && i < page * size; i++) {
            out.put(all.opt(i));
        }
        return out;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(this, exchange);
            Handler handler = null;
            if (request.functionId() != null && request.path().endsWith("client.action")) {
                handler = functions.get(request.functionId());
            } else {
                String best = null;
                for (String prefix : paths.keySet()) {
                    if (request.path().startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                handler = best == null ? null : paths.get(best);
            }
            Object answer = handler == null ? null : handler.answer(request);
            if (answer instanceof Reply) {
                reply = (Reply) answer;
            } else if (answer != null) {
                reply = new Reply(200, "application/json;charset=UTF-8", answer.toString().getBytes("UTF-8"));
            } else {
                reply = new Reply(404, "application/json;charset=UTF-8",
                        fail("404", "no answer for " + request.path() + " " + request.functionId()).toString().getBytes("UTF-8"));
            }
        } catch (Keys.NeedKey e) {
            reply = new Reply(200, "application/json;charset=UTF-8", fail(Keys.NEED_KEY, e.getMessage()).toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "application/json;charset=UTF-8", fail("500", String.valueOf(e)).toString().getBytes("UTF-8"));
        }
        exchange.getResponseHeaders().add("Content-Type", reply.type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || reply.bytes.length == 0 ? -1 : reply.bytes.length);
        if (!head && reply.bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.bytes);
            }
        }
        exchange.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A small solid PNG (90x120) whose colour follows the path, so that covers tell apart. */
    static byte[] placeholderPng(String path) throws IOException {
        int width = 90;
        int height = 120;
        int hash = path.hashCode();
        byte[] rgb = {(byte) (64 + (hash & 0x7f)), (byte) (64 + ((hash >> 8) & 0x7f)), (byte) (64 + ((hash >> 16) & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb, 0, 3);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(packed)) {
            deflater.write(raw.toByteArray());
        }
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        writeInt(out, content.length);
        byte[] name = type.getBytes("US-ASCII");
        out.write(name);
        out.write(content);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
