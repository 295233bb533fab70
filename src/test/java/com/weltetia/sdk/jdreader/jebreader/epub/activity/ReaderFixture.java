package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.EpubImporter;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.sdk.jdreader.common.DaoSession;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfUnZipListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.service.EBookDownloadCompleteOperationIntentService;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageBoxConstant;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageViewConfig;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Element;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the reader's jobs: a two-chapter EPUB (the second with an image), a local HTTP
 * server in place of the gateway that records what it is asked and answers by functionId or path,
 * and a book opened from the shelf tab as a user opens it. Close what it started with close().
 */
final class ReaderFixture {
    static final String PIN = "reader22";

    /** Each request as "path query&body", decoded. */
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Answers by a part of the request (functionId=... or a path); others get 404. */
    final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private final HttpServer server;
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    private ActivityController<LauncherActivity> main;

    ReaderFixture() throws IOException {
        DaoSession session = BaseDao.getDaoSession(RuntimeEnvironment.getApplication());
        session.getBookShelfDao().deleteAll();
        session.getDocumentDao().deleteAll();
        session.getEbookDao().deleteAll();
        session.getBookMarkDao().deleteAll();
        session.getEbookNoteDao().deleteAll();
        session.getProgressDao().deleteAll();
        session.getDocBindDao().deleteAll();
        session.getReadingDataDao().deleteAll();
        signIn("");
        // The app keeps its preferences in one object for the whole run: the reader's settings start unset.
        for (String key : new String[]{"scroll_up_and_down", "lock_screen_orientation", SharedPreferencesConstant.SCREEN_ORIENTATION_SWITCH_STATUS,
                "page_animation", SharedPreferencesConstant.READ_NOTICE_TIME, "screen_turn_off_time_for_epub"}) {
            SharedPreferencesUtils.getInstance().remove(RuntimeEnvironment.getApplication(), key);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String request = exchange.getRequestURI().getPath() + " " + URLDecoder.decode((query == null ? "" : query)
                    + "&" + new String(readAll(exchange.getRequestBody()), "UTF-8"), "UTF-8");
            requests.add(request);
            String answer = null;
            for (Map.Entry<String, String> entry : answers.entrySet()) {
                if (request.contains(entry.getKey())) {
                    answer = entry.getValue();
                }
            }
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(URLText.BASE_URL_PROPERTY, base);
        // URLText reads the setting once; an earlier class of this run may have loaded it.
        for (Field field : URLText.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == String.class) {
                try {
                    field.setAccessible(true);
                    String value = (String) field.get(null);
                    if (value != null) {
                        field.set(null, value.replaceFirst("^https?://[^/]+", base));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Signs the user in (a pin) or out (""), as the sign-in screen leaves it. */
    static void signIn(String pin) {
        LoginUser.saveLogin(pin);
        LoginUser.setUserId(pin.isEmpty() ? "" : "1022");
        JDReadApplicationLike.getInstance().setLoginUserPin(pin);
        JDReadApplicationLike.getInstance().setLogin(!pin.isEmpty());
    }

    void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).pause().stop().destroy();
            }
        }
        System.clearProperty(URLText.BASE_URL_PROPERTY);
        server.stop(0);
    }

    /** Requests whose text holds the given part. */
    List<String> asked(String part) {
        List<String> found = new ArrayList<String>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.contains(part)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Idles until the server was asked something holding the given part; gives those requests. */
    List<String> waitFor(String part) throws InterruptedException {
        for (int i = 0; i < 200 && asked(part).isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        return asked(part);
    }

    /** The sample book, titled so: chapter c1 of 60 numbered paragraphs, chapter c2 with a line and an image. */
    static void writeEpub(File file, String title) throws IOException {
        writeEpub(file, title, 60);
    }

    /** The sample book with so many numbered paragraphs in chapter c1. */
    static void writeEpub(File file, String title, int paragraphs) throws IOException {
        file.getParentFile().mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        put(zip, "mimetype", "application/epub+zip");
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>");
        put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title></metadata>"
                + "<manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < paragraphs; i++) {
            body.append("<p>第").append(i).append("段：这是一段用来排版的正文文字，足够长，可以占满好几行。</p>");
        }
        put(zip, "OEBPS/c1.xhtml", "<html><head><title>第一章</title></head><body>" + body + "</body></html>");
        put(zip, "OEBPS/c2.xhtml", "<html><head><title>第二章</title></head><body><p>结尾。</p><img src=\"pic.png\"/></body></html>");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        zip.putNextEntry(new ZipEntry("OEBPS/pic.png"));
        zip.write(png.toByteArray());
        zip.closeEntry();
        zip.close();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    /** Imports the sample book as the file browser does; it lands on the shelf as name (its package's title). */
    static void importBook(File dir, String name) throws IOException {
        importBook(dir, name, 60);
    }

    /** The same with so many paragraphs in its first chapter. */
    static void importBook(File dir, String name, int paragraphs) throws IOException {
        File file = new File(dir, name + ".epub");
        writeEpub(file, name, paragraphs);
        EpubImporter.importBook(file.getName(), file, RuntimeEnvironment.getApplication());
    }

    /**
     * A store book as its download leaves it: the row the download saver writes, on the shelf,
     * and the file unpacked by the download's unzip service into "content" beside it, the file
     * itself deleted (the service's own success step removes it through the downloader's record).
     */
    static void addDownloadedBook(File root, long bookId, String name) throws IOException {
        File archive = new File(root, bookId + File.separator + bookId + ".epub");
        writeEpub(archive, name);
        Ebook ebook = new Ebook();
        ebook.setBookId(bookId);
        ebook.setBookName(name);
        ebook.setAuthor("作者");
        ebook.setUserName(JDReadApplicationLike.getInstance().getLoginUserPin());
        ebook.setFormat(2);
        ebook.setSource("buyed_book");
        ebook.setBookState(5);
        ebook.setFileState(0);
        ebook.setDir(archive.getParent() + File.separator);
        ebook.setBookPath(archive.getPath());
        ebook.setUrl("http://127.0.0.1/books/" + bookId + ".epub");
        long row = CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
        CommonDaoManager.getBookShelfDaoManage().saveToBookShelf(row, System.currentTimeMillis(), 0,
                JDReadApplicationLike.getInstance().getLoginUserPin());
        new EBookDownloadCompleteOperationIntentService().unzipEpub(1, archive.getPath(), ebook.getUrl(), new InterfUnZipListener() {
            @Override
            public void unzipSucceed(String downloadUrl) {
                archive.delete();
            }

            @Override
            public void unzipFailed(String message) {
            }
        });
    }

    /** Opens the shelf tab as the app starts it and taps the named book; gives the reader it opens. */
    ActivityController<BookPageViewActivity> openFromShelf(String name) throws InterruptedException {
        if (main == null) {
            main = Robolectric.buildActivity(LauncherActivity.class).setup();
            started.add(main);
        }
        Thread.sleep(600); // the shelf drops a tap within 500 ms of the last one, an earlier test's too
        Fragment shelf = main.get().getSupportFragmentManager().findFragmentByTag("bookshelf");
        int pos = -1;
        DragGridView grid = null;
        for (int i = 0; i < 100 && pos < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            grid = (DragGridView) shelf.getView().findViewById(R.id.mDragGridView);
            ListAdapter adapter = grid == null || !grid.isShown() ? null : grid.getAdapter();
            for (int c = 0; adapter != null && c < adapter.getCount(); c++) {
                Object item = adapter.getItem(c);
                if (item instanceof BookShelfEntity && ((BookShelfEntity) item).getType() == 0
                        && name.equals(((BookShelfEntity) item).getBookShelfBookEntity().getEbookName())) {
                    pos = c;
                }
            }
            Thread.sleep(50);
        }
        grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, grid.getAdapter().getItemId(pos));
        idle();
        Intent intent;
        do {
            intent = shadowOf(main.get()).getNextStartedActivity();
        } while (intent != null && !BookPageViewActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertNotNull("the shelf opens the reader", intent);
        ActivityController<BookPageViewActivity> reader = Robolectric.buildActivity(BookPageViewActivity.class, intent).setup();
        started.add(reader);
        for (int i = 0; i < 200 && reader.get().pageAdapter.currentPage == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull("the reader shows a page", reader.get().pageAdapter.currentPage);
        return reader;
    }

    /** The shelf shown again, as when a screen on top of it closes: it reloads its books. */
    void backToShelf() {
        main.pause().resume();
    }

    /** The Intent with which the app started the given screen last (from any of its screens). */
    static Intent next(android.app.Activity from, Class<?> screen) {
        Intent found = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
             started != null; started = shadowOf(from).getNextStartedActivityForResult()) {
            if (screen.getName().equals(started.intent.getComponent().getClassName())) {
                found = started.intent;
            }
        }
        assertNotNull(screen.getSimpleName() + " is started", found);
        return found;
    }

    /** Builds the screen an Intent of the app names; it is closed with the rest. */
    <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    LauncherActivity shelf() {
        return main.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the reader has counted the pages of the whole book. */
    static void waitForPageCount(BookPageViewActivity reader) throws InterruptedException {
        for (int i = 0; i < 200 && (reader.pageCountTask == null
                || reader.pageCountTask.getStatus() != android.os.AsyncTask.Status.FINISHED); i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
    }

    /** A tap (or, held, a long press) at a point of the reader's window. */
    static void touch(BookPageViewActivity reader, float x, float y, boolean hold) {
        long t = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? 1000 : 50));
        reader.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A tap in the middle of the page opens the reading menu. */
    static void openMenu(BookPageViewActivity reader) {
        touch(reader, reader.getWindow().getDecorView().getWidth() / 2f, reader.getWindow().getDecorView().getHeight() / 2f, false);
    }

    /** Touches the middle of an element of the page shown. */
    static void touch(BookPageViewActivity reader, Element element, boolean hold) {
        float density = PageViewConfig.getDensity();
        int[] pager = new int[2];
        reader.viewPager.getLocationInWindow(pager);
        touch(reader, pager[0] + PageBoxConstant.getPageMarginLeft() * density + element.getRect().centerX(),
                pager[1] + PageBoxConstant.PageMarginTop * density + element.getRect().centerY(), hold);
    }

    /** The texts a view shows, depth first. */
    static void texts(android.view.View v, List<String> out) {
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                texts(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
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
