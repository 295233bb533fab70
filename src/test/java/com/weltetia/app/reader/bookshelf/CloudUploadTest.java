/*
 * Tests cloud upload of an imported document against an in-process HTTP server that answers both
 * gateway and storage requests. setUp starts the server on a free port, points the gateway base
 * URL and the storage endpoint property at it, and signs in a fixed pin. The handler logs each
 * request in requests. Gateway calls are logged by functionId and answered with server ids
 * counting up from 900. Storage PUTs are logged by method and path, with their body kept in
 * stored. The first test drives the upload screen; the second runs UploadTask directly with keys
 * of its own and checks the stored body, progress and document fields.
 */
package com.weltetia.app.reader.bookshelf;

import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taltevik.jss.android.JSSManager;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.TestEpub;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.cloud.UploadCallback;
import com.weltetia.app.reader.bookshelf.cloud.UploadTask;
import com.weltetia.app.reader.bookshelf.localdocument.EpubImporter;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uploading own documents to the cloud disk from the upload screen: the documents are registered
 * with the gateway (server ids) and checked for upload, both against a local server. The storage
 * keys come from hidden resources, which stay empty here, so the upload itself takes its failure
 * branch: nothing goes to the storage endpoint, the screen stops its progress and the document is
 * not marked uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class CloudUploadTest {
    /**
     * The login pin for both tests; the storage key in the second test starts with its MD5 hex.
     */
    private static final String PIN = "reader01";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /** functionId of each gateway request, or "PUT path" of a storage request. */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; holds
     * the body of the last PUT.
     */
    private volatile String stored;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, read back later through getAddress; backlog 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Body and raw query are joined with '&' so param finds functionId in either; with
                // no query the string ends in "&null", a pair without '=' that param skips.
                String form = new String(readAll(exchange.getRequestBody()), "UTF-8") + "&"
                        + exchange.getRequestURI().getRawQuery();
                String functionId = param(form, "functionId");
                String answer = null;
                try {
                    // Any request that is not a POST with a functionId is logged as method and
                    // path; only a PUT is answered here, the others get 404 below because answer
                    // stays null.
                    if (!"POST".equals(exchange.getRequestMethod()) || functionId == null) {
                        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
                        if ("PUT".equals(exchange.getRequestMethod())) {
                            // Cutting at the last '&' drops only the appended query, so stored is
                            // exactly the body: "abc&null" gives "abc", and a body containing '&'
                            // stays whole.
                            stored = form.substring(0, form.lastIndexOf('&'));
                            // The ETag is the quoted MD5 hex of the stored text.
                            exchange.getResponseHeaders().add("ETag", "\"" + md5(stored) + "\"");
                            exchange.sendResponseHeaders(200, -1);
                            exchange.close();
                            return;
                        }
                    } else {
                        requests.add(functionId);
                        // Each sent document is answered with id 900 plus its index and its own
                        // sign, so the first one gets 900.
                        JSONArray sent = new JSONObject(param(form, "body")).getJSONArray("documents");
                        JSONArray known = new JSONArray();
                        for (int i = 0; i < sent.length(); i++) {
                            known.put(new JSONObject().put("id", 900 + i).put("sign", sent.getJSONObject(i).getString("sign")));
                        }
                        // sysDocument returns the list under documentsSuccess and
                        // checkDocumentFile under documents; any other functionId gets 404.
                        if ("sysDocument".equals(functionId)) {
                            answer = new JSONObject().put("code", "0").put("documentsSuccess", known).toString();
                        } else if ("checkDocumentFile".equals(functionId)) {
                            // Listed documents are not on the cloud yet and need an upload.
                            answer = new JSONObject().put("code", "0").put("documents", known).toString();
                        }
                    }
                } catch (Exception e) {
                    // JSON failures are rethrown as IOException, the only checked exception handle
                    // may throw.
                    throw new IOException(e);
                }
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] bytes = answer.getBytes("UTF-8");
                    exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                    // The declared length is the UTF-8 byte count, matching what is written next.
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                }
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The gateway base URL is set both as a system property and on the static field, so code
        // reading either one reaches this server.
        System.setProperty(URLText.BASE_URL_PROPERTY, base);
        URLText.JD_BASE_URL = base + "/client.action";
        // The storage endpoint is given as host and port, without a scheme.
        System.setProperty(JSSManager.ENDPOINT_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());

        // Saves the login and sets the pin and login flag on the application object, so upload
        // code sees a signed-in reader with this pin.
        LoginUser.saveLogin(PIN);
        JDReadApplicationLike.getInstance().setLoginUserPin(PIN);
        JDReadApplicationLike.getInstance().setLogin(true);
    }

    @After
    public void tearDown() {
        // Properties and server live for one test; stop(0) closes at once, without waiting for
        // open exchanges.
        System.clearProperty(URLText.BASE_URL_PROPERTY);
        System.clearProperty(JSSManager.ENDPOINT_PROPERTY);
        server.stop(0);
    }

    @Test
    public void uploadWithoutStorageKeysRegistersButDoesNotUpload() throws Exception {
        // Imports the test's own EPUB, giving the upload screen one document to list.
        File file = TestEpub.write(folder.newFile("自己的书.epub"), "自己的书", "");
        assertEquals(EpubImporter.RESULT_OK, EpubImporter.importBook(file.getName(), file, RuntimeEnvironment.getApplication()));
        long documentId = EpubImporter.isInBookCase(file, null);

        BookUploadToCloudDiskActivity screen = Robolectric.buildActivity(BookUploadToCloudDiskActivity.class).setup().get();
        assertEquals("the screen lists the document", View.VISIBLE, screen.findViewById(R.id.recyclerView).getVisibility());
        screen.findViewById(R.id.toGetLocalBook).performClick();

        // Waits up to 10 s of real time for the checkDocumentFile call, idling the main looper
        // every 50 ms so work posted back to it runs.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !requests.contains("checkDocumentFile")) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The extra 500 ms and idle let the answer to checkDocumentFile be handled before the
        // assertions.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(requests.toString(), requests.contains("sysDocument"));
        assertTrue(requests.toString(), requests.contains("checkDocumentFile"));
        Document document = CommonDaoManager.getDocumentDaoManager().getDocumentById(documentId);
        // 900 is the id the handler gave the first document, now stored as its server id.
        assertEquals("the gateway's id is kept", Long.valueOf(900), document.getServerId());
        // 2 is the value the document holds after the check listed it as needing upload.
        assertEquals("the document is due for upload", Integer.valueOf(2), document.getIsCheckUpload());

        // Neither a storage PUT nor a sysUserDocument call may appear.
        for (String r : requests) {
            assertFalse("nothing reaches storage without keys: " + requests, r.startsWith("PUT"));
        }
        assertFalse("no cloud address is reported", requests.contains("sysUserDocument"));
        assertNotEquals("the document is not marked uploaded", Integer.valueOf(1), document.getIsUpload());
        assertEquals("the screen stops its progress", View.GONE, screen.findViewById(R.id.refresh_progress).getVisibility());
        // Prints the recorded calls to the test output for reading failures.
        System.out.println("[cloud] requests: " + requests);
    }

    /** The upload step as CloudUploadServiceImpl runs it, with storage keys of the test's own. */
    @Test
    public void uploadTaskSendsTheFileWithProgress() throws Exception {
        // The file holds the 25 bytes of "the content of a document", so the last progress value
        // must be 25.
        File file = folder.newFile("带进度.epub");
        FileOutputStream out = new FileOutputStream(file);
        out.write("the content of a document".getBytes("UTF-8"));
        out.close();
        Document document = new Document();
        document.setBookName("带进度");
        document.setBookPath(file.getPath());
        document.setBookSource(file.getPath());
        document.setBookType(2);
        document.setSize(file.length());
        // The opf MD5 becomes part of the storage key checked below.
        document.setOpfMd5("0a1b2c3d");
        final List<Long> progress = new CopyOnWriteArrayList<Long>();
        // A one-element array lets the anonymous callback hand the document back to the test.
        final Document[] result = new Document[1];
        // Built with the test's own access and secret key; "books" reappears as the first path
        // segment of the PUT.
        JSSManager jss = new JSSManager(JSSManager.BUCKET_FOR_BOOKS, "access-key", "secret-key", "books", "logs");

        UploadTask task = new UploadTask(new UploadCallback() {
            @Override
            public void onUploadSuccess(Document d) {
                // Success and failure both store the document, so the equality check below only
                // shows a callback came; isUpload 1 is what tells success apart.
                result[0] = d;
            }

            @Override
            public void onUploadProgress(Document d, long value, long total) {
                progress.add(value);
            }

            @Override
            public void onUploadFailed(Document d) {
                result[0] = d;
            }
        }, document, jss, PIN);
        // run() executes on the test thread, so the upload and its callbacks have finished before
        // the assertions.
        task.getUploadTask().run();

        // 32 hex characters of the pin's MD5, then the opf MD5, then ".epub".
        String key = md5(PIN) + "0a1b2c3d.epub";
        // Exactly one request, the PUT of the file to that key; this step makes no gateway call.
        assertEquals(Collections.singletonList("PUT /books/" + key), requests);
        assertEquals("the file's content is stored", "the content of a document", stored);
        // Progress counts bytes sent, so the last value equals the file size.
        assertEquals("progress reaches the whole file", Long.valueOf(file.length()), progress.get(progress.size() - 1));
        assertEquals(document, result[0]);
        assertEquals("marked uploaded", Integer.valueOf(1), document.getIsUpload());
        // The kept address is endpoint, bucket and key with no query string, so no request
        // signature is stored.
        assertEquals("the address is kept without its signature",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/books/" + key, document.getDownloadUrl());
    }

    /**
     * Returns lower-case hex, two digits per byte, 32 characters for MD5; "%02x" keeps leading
     * zeros, so byte 0x0a gives "0a". NoSuchAlgorithmException is rethrown as IOException to fit
     * the callers' throws clauses.
     */
    private static String md5(String text) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * Returns the decoded value of the first pair whose decoded name matches, or null; eq > 0
     * skips pairs with no '=' or an empty name, and "a=b=c" yields "b=c" since only the first '='
     * splits.
     */
    private static String param(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /**
     * read returns -1 at the end of the stream, which ends the loop; it returns 0 only for an
     * empty buffer, which this 4096-byte buffer never is.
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
}
