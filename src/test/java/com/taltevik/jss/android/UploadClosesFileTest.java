package com.taltevik.jss.android;

import com.sun.net.httpserver.HttpServer;
import com.taltevik.jss.android.client.ClientConfig;
import com.taltevik.jss.android.http.ProgressEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * An upload in parts closes the file it read: the multipart and the resumable upload of the storage SDK, as
 * JssUploadTest runs them, against a local server that keeps the parts and answers their MD5s.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadClosesFileTest {
    private HttpServer server;
    private final Map<Integer, byte[]> parts = new ConcurrentSkipListMap<Integer, byte[]>();
    private volatile boolean refuseParts;
    private File file;
    private JingdongStorageService jss;

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String answer = null;
            int status = 200;
            if (query.contains("uploads")) {
                answer = exchange.getRequestMethod().equals("GET") ? "{\"uploads\":[]}" : "{\"uploadId\":\"u-1\"}";
            } else if (query.contains("partNumber=") && refuseParts) {
                answer = "{\"code\":\"AccessDenied\",\"message\":\"Access Denied\",\"requestId\":\"r-1\"}";
                exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                status = 403;
            } else if (query.contains("partNumber=")) {
                parts.put(Integer.valueOf(query.replaceAll(".*partNumber=(\\d+).*", "$1")), body);
                exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            } else {
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                for (byte[] part : parts.values()) {
                    whole.write(part);
                }
                answer = "{\"eTag\":\"" + md5(whole.toByteArray()) + "\"}";
            }
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, answer == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(JSSManager.ENDPOINT_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        writeFile();
    }

    @After
    public void stop() {
        System.clearProperty(JSSManager.ENDPOINT_PROPERTY);
        server.stop(0);
        file.delete();
    }

    /** A 20-byte file, and the storage service with parts of 8 bytes: the file goes up as 8 + 8 + 4. */
    private void writeFile() throws IOException {
        file = File.createTempFile("big", ".epub");
        FileOutputStream out = new FileOutputStream(file);
        out.write("0123456789abcdefghij".getBytes("UTF-8"));
        out.close();
        ClientConfig config = new ClientConfig();
        config.setEndpoint(System.getProperty(JSSManager.ENDPOINT_PROPERTY));
        config.setPartSize(8);
        config.setMultipartUploadSize(8);
        jss = new JingdongStorageService(new Credential("access-key", "secret-key"), config);
    }

    @Test
    public void uploadsInPartsCloseTheFile() throws Exception {
        jss.bucket("books").object("a.epub").entity(file, null).multipartPut(false);
        assertEquals("the multipart upload leaves the file open", 0, openStreams(file));

        parts.clear();
        jss.resumableUploadObject("books", "b.epub", file, new ProgressEntity());
        assertEquals("the resumable upload leaves the file open", 0, openStreams(file));
    }

    @Test
    public void refusedPartsCloseTheFile() throws Exception {
        refuseParts = true;
        try {
            jss.bucket("books").object("a.epub").entity(file, null).multipartPut(false);
            fail("a refused part must fail the upload");
        } catch (RuntimeException expected) {
            assertEquals("the failed multipart upload leaves the file open", 0, openStreams(file));
        }
        try {
            jss.resumableUploadObject("books", "b.epub", file, new ProgressEntity());
            fail("a refused part must fail the upload");
        } catch (RuntimeException expected) {
            assertEquals("the failed resumable upload leaves the file open", 0, openStreams(file));
        }
    }

    /** How many descriptors of this process are open on the file. */
    private static int openStreams(File file) throws IOException {
        int open = 0;
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(descriptor.toPath()).toString().equals(file.getCanonicalPath())) {
                    open++;
                }
            } catch (IOException closedMeanwhile) {
                // a descriptor closed while listed
            }
        }
        return open;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
