/*
 * Robolectric tests that start a JDK HttpServer on a free loopback port and point
 * JSSManager.ENDPOINT_PROPERTY at it, so the storage SDK sends its requests there. The handler
 * records the last request's method, path, headers and body in fields the tests read afterwards.
 * It answers by query: "uploads" starts or lists a multipart upload, "partNumber=" stores one
 * part, and "uploadId=" joins the stored parts. Any other request either succeeds with an MD5 ETag
 * or returns a JSON error with the chosen status. A server is started before each test and stopped
 * after it.
 */
package com.taltevik.jss.android;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taltevik.jss.android.client.ClientConfig;
import com.taltevik.jss.android.exception.StorageClientException;
import com.taltevik.jss.android.http.ProgressEntity;
import com.taltevik.jss.android.http.ProgressOutHttpEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The storage SDK as the cloud-disk upload uses it (JSSManager, then uploadObject), against a
 * local HTTP server the endpoint setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class JssUploadTest {
    private HttpServer server;
    /**
     * These fields are volatile because the server thread writes them and the test thread reads
     * them after the call returns.
     */
    private volatile String method;
    private volatile String path;
    private volatile String authorization;
    private volatile String date;
    private volatile String contentMd5;
    private volatile String contentType;
    private volatile byte[] body;
    /**
     * 200 selects the success branch for plain uploads; a test sets another code before uploading
     * to get the error branch.
     */
    private volatile int status = 200;
    /**
     * Keys stay sorted by part number, so values() yields parts in number order whatever order
     * they arrived in.
     */
    private final Map<Integer, byte[]> parts = new ConcurrentSkipListMap<Integer, byte[]>();
    private volatile byte[] stored;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the endpoint.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                method = exchange.getRequestMethod();
                path = exchange.getRequestURI().getPath();
                authorization = exchange.getRequestHeaders().getFirst("Authorization");
                date = exchange.getRequestHeaders().getFirst("Date");
                contentMd5 = exchange.getRequestHeaders().getFirst("Content-MD5");
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                // The body is read in full before any branch answers, so every branch can see what
                // was sent.
                body = readAll(exchange.getRequestBody());
                // String.valueOf turns a missing query into "null", so a plain PUT matches none of
                // the query checks and falls through to the status branches.
                String query = String.valueOf(exchange.getRequestURI().getQuery());
                if (query.contains("uploads")) {
                    // A GET lists no pending uploads, which sends the SDK to start a new one; any
                    // other method starts one with id u-1.
                    answer(exchange, method.equals("GET") ? "{\"uploads\":[]}" : "{\"uploadId\":\"u-1\"}");
                } else if (query.contains("partNumber=")) {
                    // The regex keeps only the digits after partNumber=. For example
                    // "partNumber=2&uploadId=u-1" stores the body under key 2.
                    parts.put(Integer.valueOf(query.replaceAll(".*partNumber=(\\d+).*", "$1")), body);
                    // The ETag is the quoted hex MD5 of the part. A length of -1 sends the headers
                    // with no body.
                    exchange.getResponseHeaders().add("ETag", "\"" + hex(md5(body)) + "\"");
                    exchange.sendResponseHeaders(200, -1);
                } else if (query.contains("uploadId=")) {
                    ByteArrayOutputStream whole = new ByteArrayOutputStream();
                    for (byte[] part : parts.values()) {
                        whole.write(part);
                    }
                    stored = whole.toByteArray();
                    // The completed object's eTag is the MD5 of the joined bytes, which the
                    // multipart test compares with the file's MD5.
                    answer(exchange, "{\"eTag\":\"" + hex(md5(stored)) + "\"}");
                } else if (status == 200) {
                    exchange.getResponseHeaders().add("ETag", "\"" + hex(md5(body)) + "\"");
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    // The JSON fields here are the ones the refused-upload test expects in the
                    // thrown exception's error.
                    byte[] error = ("{\"code\":\"AccessDenied\",\"message\":\"Access Denied\","
                            + "\"resource\":\"" + path + "\",\"requestId\":\"r-1\"}").getBytes("UTF-8");
                    exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                    exchange.sendResponseHeaders(status, error.length);
                    exchange.getResponseBody().write(error);
                }
                exchange.close();
            }
        });
        server.start();
        // The endpoint is host:port with no scheme, and it is read by JSSManager and by the
        // multipart test's config.
        System.setProperty(JSSManager.ENDPOINT_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cleared so that no later test inherits this server's address.
        System.clearProperty(JSSManager.ENDPOINT_PROPERTY);
        server.stop(0);
    }

    @Test
    public void uploadsASignedObject() throws Exception {
        File file = File.createTempFile("book", ".epub");
        // Mixed UTF-8 text checks that the body bytes arrive unchanged.
        byte[] content = "一本小书的内容 0123456789".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();

        JSSManager manager = new JSSManager(JSSManager.BUCKET_FOR_BOOKS, "access-key", "secret-key", "books", "logs");
        final AtomicLong completed = new AtomicLong();
        ProgressEntity progress = new ProgressEntity();
        progress.setListener(new ProgressOutHttpEntity.ProgressListener() {
            @Override
            public void onUploading(int index, long done, long total) {
                // Keeps the last reported count, which must equal the file length once the upload
                // ends.
                completed.set(done);
            }
        });
        progress.setTotal(file.length());

        String url = manager.getJss().uploadObject(manager.getBucketName(), "user/book.epub", file, progress);

        assertEquals("PUT", method);
        assertEquals("/books/user/book.epub", path);
        assertArrayEquals(content, body);
        assertEquals("application/epub+zip", contentType);
        assertEquals(content.length, completed.get());

        // Rebuilt from the headers the server actually received, so the check holds whatever Date
        // and Content-MD5 the SDK sent.
        String stringToSign = "PUT\n" + contentMd5 + "\n" + contentType + "\n" + date + "\n/books/user/book.epub";
        // Drops the scheme word before the first space, leaving "key:signature" for comparison.
        String credentials = authorization.substring(authorization.indexOf(' ') + 1);
        assertEquals("access-key:" + hmacSha1("secret-key", stringToSign), credentials);

        // The returned URL must point at the same object and carry AccessKey and Signature query
        // parameters.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getAddress().getPort() + "/books/user/book.epub?"));
        assertTrue(url, url.contains("AccessKey=access-key"));
        assertTrue(url, url.contains("Signature="));
    }

    @Test
    public void refusedUploadThrowsTheServiceError() throws Exception {
        // Set before the upload so the handler takes its error branch.
        status = 403;
        File file = File.createTempFile("log", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("log".getBytes("UTF-8"));
        out.close();
        JSSManager manager = new JSSManager(JSSManager.BUCKET_FOR_LOG, "access-key", "secret-key", "books", "logs");
        try {
            // A null progress entity is passed here, so the upload must work without one.
            manager.getJss().uploadObject(manager.getBucketName(), "a.txt", file, null);
            fail("a 403 answer must throw");
        } catch (StorageClientException e) {
            // The code, status and request id must come from the JSON body and the response status
            // the handler sent.
            assertEquals("AccessDenied", e.getError().getCode());
            assertEquals(403, e.getError().getHttpStatusCode());
            assertEquals("r-1", e.getError().getRequestId());
        }
    }

    /** Parts of 8 bytes: a 20-byte file goes up as 8 + 8 + 4, by the multipart and the resumable upload. */
    @Test
    public void multipartAndResumableUploadsStoreTheWholeFile() throws Exception {
        File file = File.createTempFile("big", ".epub");
        byte[] content = "0123456789abcdefghij".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        ClientConfig config = new ClientConfig();
        config.setEndpoint(System.getProperty(JSSManager.ENDPOINT_PROPERTY));
        // With 8-byte parts and an 8-byte multipart threshold, the 20-byte file goes up as parts
        // of 8, 8 and 4 bytes, which is 3 parts.
        config.setPartSize(8);
        config.setMultipartUploadSize(8);
        JingdongStorageService jss = new JingdongStorageService(new Credential("access-key", "secret-key"), config);

        // The returned eTag is the one the "uploadId=" branch computes over the joined parts.
        String eTag = jss.bucket("books").object("a.epub").entity(file, null).multipartPut(false);
        assertEquals(hex(md5(content)), eTag);
        assertEquals(3, parts.size());
        assertArrayEquals(content, stored);

        // Server-side state persists for the whole test, so it is reset before the second upload.
        parts.clear();
        stored = null;
        // The resumable upload goes through the same multipart branches and must store the same 20
        // bytes.
        String url = jss.resumableUploadObject("books", "b.epub", file, new ProgressEntity());
        assertArrayEquals(content, stored);
        assertTrue(url, url.contains("/books/b.epub?"));
    }

    /** The exception logs go up as one stream joined from their files: all of them are stored. */
    @Test
    public void aJoinedStreamIsUploadedWhole() throws Exception {
        JSSManager manager = new JSSManager(JSSManager.BUCKET_FOR_LOG, "access-key", "secret-key", "books", "logs");
        // SequenceInputStream reads the first stream to its end, then the second.
        InputStream logs = new SequenceInputStream(new ByteArrayInputStream("first log\n".getBytes("UTF-8")),
                new ByteArrayInputStream("second log\n".getBytes("UTF-8")));

        manager.getJss().uploadStream(manager.getBucketName(), "exceptionLog", logs);

        assertEquals("PUT", method);
        // The body must hold both logs in order, showing the joined stream was read to its end.
        assertArrayEquals("first log\nsecond log\n".getBytes("UTF-8"), body);
    }

    /**
     * Sends a 200 JSON answer with its exact length; handle then closes the exchange again.
     */
    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * HMAC-SHA1 of the string to sign, Base64-encoded without line breaks, as the Authorization
     * credentials are expected to be.
     */
    private static String hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Reads until read returns -1 at the end of the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static byte[] md5(byte[] data) {
        try {
            // MD5 is a digest every Java platform must provide, so the checked exception is only
            // wrapped.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Formatter treats a negative byte as unsigned for %x, so -1 prints as "ff" and each
            // byte gives two hex digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
