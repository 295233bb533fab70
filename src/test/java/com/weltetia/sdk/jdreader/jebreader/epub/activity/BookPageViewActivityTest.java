/*
 * Builds a small two-chapter EPUB in a temporary folder and opens it in BookPageViewActivity
 * through the book-path extra. It then checks the first page, a page turn, the saved reading
 * progress and a bookmark. makeEpub writes the archive with put, waitFor polls the main looper
 * until the page adapter has a current page, and tap sends a down/up pair that opens the reading
 * menu. The folder rule removes the file after the test, so each run starts from a fresh book.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.BookMark;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.util.DaoManageUtils;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader opens an EPUB file made here, shows its first page and turns to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class BookPageViewActivityTest {
    /**
     * JUnit creates this folder before each test and removes it afterwards; newFile fails if
     * book.epub already exists in it, so makeEpub can run only once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the entries in the order an EPUB is read: the mimetype marker, META-INF/container.xml
     * naming the package file, the OPF package with its manifest and spine, the NCX table of
     * contents, then the two chapter files.
     */
    private File makeEpub() throws Exception {
        File file = folder.newFile("book.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        put(zip, "mimetype", "application/epub+zip");
        // The container's full-path must match the entry name written below, OEBPS/content.opf;
        // the hrefs in the OPF are resolved relative to that OEBPS folder.
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>");
        // The spine lists c1 then c2, which is the reading order the test expects; both the NCX
        // label and the title of c1.xhtml give the first chapter's head 第一章.
        put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>测试之书</dc:title><dc:creator>作者</dc:creator></metadata>"
                + "<manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                + "<navPoint id=\"n1\"><navLabel><text>第一章</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\"><navLabel><text>第二章</text></navLabel><content src=\"c2.xhtml\"/></navPoint>"
                + "</navMap></ncx>");
        StringBuilder body = new StringBuilder();
        // Sixty paragraphs, numbered from 0, make chapter one long enough to need more than one
        // page; the test looks for paragraph 0 on the first page.
        for (int i = 0; i < 60; i++) {
            body.append("<p>第").append(i).append("段：这是一段用来排版的正文文字，足够长，可以占满好几行。</p>");
        }
        put(zip, "OEBPS/c1.xhtml", "<html><head><title>第一章</title></head><body>" + body + "</body></html>");
        // The second chapter holds one short paragraph so that the spine has two entries.
        put(zip, "OEBPS/c2.xhtml", "<html><head><title>第二章</title></head><body><p>结尾。</p></body></html>");
        // Closing the stream writes the zip's central directory; without it the file can't be read
        // as an archive.
        zip.close();
        return file;
    }

    /**
     * Each entry is started, written as UTF-8 bytes and closed before the next one begins; UTF-8
     * keeps the Chinese titles and text intact.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    /**
     * Polls up to 200 times with a 50 ms sleep, about 10 seconds, and runs main-looper work after
     * each sleep so that results posted by background work are delivered; on timeout it returns
     * quietly and leaves the assertions to fail.
     */
    private static void waitFor(BookPageViewActivity activity) throws InterruptedException {
        for (int i = 0; i < 200 && (activity.pageAdapter == null || activity.pageAdapter.currentPage == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void opensEpubAndTurnsPage() throws Exception {
        File epub = makeEpub();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPageViewActivity.class);
        intent.putExtra(BookPageViewActivity.BOOK_PATH_KEY, epub.getAbsolutePath());
        // setup runs create, start and resume, so the reader is already loading the book when
        // waitFor is called.
        BookPageViewActivity activity = Robolectric.buildActivity(BookPageViewActivity.class, intent).setup().get();
        waitFor(activity);

        Page first = activity.pageAdapter.currentPage;
        assertNotNull("the first page is shown", first);
        // The two chapters come from the two spine entries.
        assertEquals(2, activity.eBookInfo.getChapterList().size());
        assertEquals("第一章", first.getPageHead());
        assertTrue(first.getText().contains("第0段"));
        assertTrue("the first chapter takes several pages", first.getChapter().getPageList().size() > 1);

        // goToNext(false) moves one page forward; idling the looper lets the adapter update
        // currentPage before it is read.
        activity.pageAdapter.goToNext(false);
        shadowOf(Looper.getMainLooper()).idle();
        Page second = activity.pageAdapter.currentPage;
        assertNotSame(first, second);
        // The second page must start either at a later paragraph or at a later offset within its
        // paragraph.
        assertTrue("the next page starts further in the chapter", second.getParaIndex() > first.getParaIndex()
                || second.getOffsetInPara() > first.getOffsetInPara());
        // Turning the page updates the saved progress to chapter c1 and to the paragraph where the
        // second page begins.
        assertEquals("c1", activity.eBookInfo.getReadProgressInfo().getProgress().getChapterItemRef());
        assertEquals(Integer.valueOf(second.getParaIndex()), activity.eBookInfo.getReadProgressInfo().getProgress().getParaIdx());

        // A tap in the middle opens the reading menu; its bookmark button marks the page.
        tap(activity, activity.getWindow().getDecorView().getWidth() / 2f);
        activity.findViewById(R.id.markBookImage).performClick();
        // Bookmarks are read back for the current login pin and chapter c1; the one made must hold
        // the second page's paragraph index and offset, which ties the mark to the page shown.
        List<BookMark> marks = DaoManageUtils.getBookMarkDaoManage().getAllBookMarksOfChapterItemref(JDReadApplicationLike.getInstance().getLoginUserPin(), 0, 0, "c1");
        assertEquals(1, marks.size());
        assertEquals(Integer.valueOf(second.getParaIndex()), marks.get(0).getParaIndex());
        assertEquals(Integer.valueOf(second.getOffsetInPara()), marks.get(0).getOffsetInPara());
    }

    /**
     * Sends a down and an up at the same point, 50 ms apart, at half the window height, then idles
     * so that the touch handling and the menu it opens are run.
     */
    private static void tap(BookPageViewActivity activity, float x) {
        long t = SystemClock.uptimeMillis();
        float y = activity.getWindow().getDecorView().getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
