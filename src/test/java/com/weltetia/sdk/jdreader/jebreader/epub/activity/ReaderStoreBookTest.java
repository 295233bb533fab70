/*
 * Robolectric test that adds store book 30210 to a temporary folder as a finished download and
 * opens it from the shelf as a signed-in user. It checks that the first page comes from spine item
 * c1. It then goes through the reader's more menu: detail, comments, share and about. Each entry
 * is checked by the intent that ReaderFixture.next returns for the screen it should start. setUp
 * clears the static text-to-speech flag and makes a new ReaderFixture for each test, and close
 * releases it after each test, pass or fail.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.content.Intent;

import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.bookstore.BookCommentListActivity;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.find.NewCommentsOrTweet.TimelineBookListCommentsActivity;
import com.weltetia.app.reader.personcenter.readdata.readingdata.ReadingDataActivity;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.weltetia.sdk.jdreader.jebreader.epub.activity.ReaderFixture.openMenu;

/**
 * A store book downloaded onto the shelf: it opens from the folder its download was unpacked into,
 * and the more menu's detail, comments, share and about open the store's screens for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h1200dp")
public class ReaderStoreBookTest {
    /**
     * The same id names the download's folder and file, and it must come back in every store
     * screen's intent.
     */
    private static final long BOOK_ID = 30210L;

    /**
     * JUnit makes a new empty folder for each test and removes it afterwards, so one test's
     * download never shows up in the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReaderFixture fixture;

    @Before
    public void setUp() throws Exception {
        // The flag is static, so it is set before every test; otherwise a value left by another
        // test in the same JVM would carry over.
        EPubTtsActivity.isTTSReader = false;
        fixture = new ReaderFixture();
        ReaderFixture.signIn(ReaderFixture.PIN);
    }

    @After
    public void close() {
        fixture.close();
    }

    @Test
    public void downloadedBookOpensAndItsMoreMenuOpensTheStoreScreens() throws Exception {
        ReaderFixture.addDownloadedBook(folder.getRoot(), BOOK_ID, "乙书");
        // With id 30210 the path checked is <root>/30210/30210.epub. It must not exist, so the
        // page asserted below can only come from the unpacked content.
        assertFalse("the download's file is gone", new File(folder.getRoot(), BOOK_ID + "/" + BOOK_ID + ".epub").exists());
        BookPageViewActivity reader = fixture.openFromShelf("乙书").get();
        assertEquals("c1", reader.pageAdapter.currentPage.getChapter().getSpine().spineIdRef);
        assertTrue(reader.pageAdapter.currentPage.getText().contains("第0段"));

        // The more button is clicked only after the menu has been opened.
        openMenu(reader);
        reader.findViewById(R.id.moreInfoImage).performClick();
        reader.findViewById(R.id.bookDetailTv).performClick();
        Intent detail = ReaderFixture.next(reader, BookDetailActivity.class);
        // The default of 0 makes a missing extra fail this comparison instead of throwing.
        assertEquals(BOOK_ID, detail.getLongExtra(BookDetailActivity.EXTRA_BOOK_ID, 0));

        reader.findViewById(R.id.showCommentTv).performClick();
        Intent comments = ReaderFixture.next(reader, BookCommentListActivity.class);
        // The comments screen gets the whole book detail as a Serializable under the key book, not
        // a bare id.
        assertEquals(BOOK_ID, ((JDBookInfo.Detail) comments.getSerializableExtra("book")).ebookId);

        reader.findViewById(R.id.shareBookTv).performClick();
        // Share shows a popup window rather than starting a screen, so the latest popup is taken
        // from the application's shadow and its community entry is clicked to reach the next
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_community).performClick();
        Intent share = ReaderFixture.next(reader, TimelineBookListCommentsActivity.class);
        // This screen is checked by the book's name, not by its id.
        assertEquals("乙书", share.getStringExtra("book_name"));

        reader.findViewById(R.id.aboutBookTv).performClick();
        Intent about = ReaderFixture.next(reader, ReadingDataActivity.class);
        // The about screen carries the id under book_id.
        assertEquals(BOOK_ID, about.getLongExtra("book_id", 0));
    }
}
