package com.weltetia.app.reader.bookstore;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.search.fragment.SearchBookStoreFragment;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.activity.EPubTtsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static com.weltetia.app.reader.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in reader's books on the store's detail page with the gateway stand-in, each reached from the store
 * tab's search: a priced book goes into the cart and a free one offers reading; a bought book and a free one are
 * read (downloaded, then opened in the reader); try-read and borrowing are offered where the book has them, and a
 * try-read opens the try-read book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class StoreOwnershipTest {

    private static Gateway gateway;
    private final Screens screens = new Screens();
    private LauncherActivity main;
    private SearchActivity search;

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    @Before
    public void signIn() throws Exception {
        // Main screens that earlier test classes left open still listen on the default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The download checks free space where the books are saved.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 1000, 1000);
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
        EPubTtsActivity.isTTSReader = false;
        main = screens.signIn();
    }

    @After
    public void signOut() {
        screens.closeAll();
        LocalGateway.signOut();
        // The cart is kept in the app's preferences, which outlive this class.
        SharedPreferencesUtils.getInstance().remove(RuntimeEnvironment.getApplication(), "book_cart");
    }

    /**
     * From the store tab's search box (the first time; after that from the search screen, as a user goes back to
     * it): searches the book's name and opens its detail page from the results; answers it once its buttons are set.
     */
    private BookDetailActivity detail(final String name) throws Exception {
        if (search == null) {
            main.findViewById(R.id.mBookStoreBtn).performClick();
            idleUntil("the store page", () -> store() != null && store().getView() != null);
            while (shadowOf(main).getNextStartedActivity() != null) {
            }
            store().getView().findViewById(R.id.search_edit).performClick();
            search = screens.open(SearchActivity.class, next(main, SearchActivity.class));
        }
        EditText box = (EditText) search.findViewById(R.id.search_edit);
        box.setText(name);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = null;
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchBookStoreFragment) {
                found = (ListView) f.getView().findViewById(R.id.swipe_target);
            }
        }
        final ListView results = found;
        idleUntil("the search lists " + name, () -> results.getAdapter() != null && results.getAdapter().getCount() > 1
                && name.equals(((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.book_name)).getText().toString()));
        Thread.sleep(600); // the page drops a tap within 500 ms of the last one
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        final BookDetailActivity page = screens.open(BookDetailActivity.class, next(search, BookDetailActivity.class));
        idleUntil("the detail of " + name, () -> name.equals(((TextView) page.findViewById(R.id.book_name)).getText().toString())
                && ((TextView) page.findViewById(R.id.btn_right)).getText().length() > 0);
        return page;
    }

    private Fragment store() {
        return main.getSupportFragmentManager().findFragmentByTag("bookstore");
    }

    private static String text(BookDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps the button; once the book is downloaded, the reader opens (on a second tap if need be): answers the reader showing its page. */
    private BookPageViewActivity read(final BookDetailActivity page, int button, final long ebookId) throws Exception {
        Thread.sleep(600);
        tap(page, page.findViewById(button));
        final Intent[] reader = new Intent[1];
        idleUntil("the book is downloaded", () -> (reader[0] = next(page, BookPageViewActivity.class)) != null || downloaded(ebookId));
        if (reader[0] == null) {
            Thread.sleep(600);
            tap(page, page.findViewById(button));
            idleUntil("the reader opens", () -> (reader[0] = next(page, BookPageViewActivity.class)) != null);
        }
        final BookPageViewActivity opened = screens.open(BookPageViewActivity.class, reader[0]);
        idleUntil("the reader shows a page", () -> opened.pageAdapter.currentPage != null);
        return opened;
    }

    private static boolean downloaded(long ebookId) {
        Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, JDReadApplicationLike.getInstance().getLoginUserPin());
        return ebook != null && ebook.getBookState() != null && ebook.getBookState() == 5;
    }

    @Test
    public void aPricedBookGoesIntoTheCartAndAFreeOneOffersReading() throws Exception {
        BookDetailActivity priced = detail("活着");
        tap(priced, priced.findViewById(R.id.shopcart_ll));
        idleUntil("the cart takes it", () -> "已加入购物车".equals(text(priced, R.id.shopcart_txt)));

        BookDetailActivity free = detail("明朝那些事儿");
        assertEquals("立即阅读", text(free, R.id.btn_right));
        tap(free, free.findViewById(R.id.shopcart_ll));
        assertEquals("免费书不能加入购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoughtBookIsReadFromItsDetailPage() throws Exception {
        BookDetailActivity bought = detail("三体");
        assertEquals("立即阅读", text(bought, R.id.btn_right));
        BookPageViewActivity reader = read(bought, R.id.btn_right, 30001);
        assertEquals(30001, reader.getIntent().getLongExtra(BookPageViewActivity.EBOOK_ID_KEY, 0));
    }

    @Test
    public void aFreeBookIsDownloadedAndReadFromItsDetailPage() throws Exception {
        BookDetailActivity free = detail("明朝那些事儿");
        BookPageViewActivity reader = read(free, R.id.btn_right, 30005);
        assertEquals(30005, reader.getIntent().getLongExtra(BookPageViewActivity.EBOOK_ID_KEY, 0));
    }

    @Test
    public void borrowingAndTryReadAreOfferedAndATryReadOpensTheTryReadBook() throws Exception {
        BookDetailActivity book = detail("活着");
        tap(book, book.findViewById(R.id.borrow_ll));
        UserBuyBorrowActivity borrow = screens.open(UserBuyBorrowActivity.class, next(book, UserBuyBorrowActivity.class));
        tap(borrow, borrow.findViewById(R.id.borrow_submit));
        idleUntil("the book is lent", () -> "借阅成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("免费试读", text(book, R.id.btn_left));
        BookPageViewActivity reader = read(book, R.id.btn_left, 30003);
        Ebook tryRead = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(30003, JDReadApplicationLike.getInstance().getLoginUserPin());
        assertEquals("tryread_book", tryRead.getSource());
        assertTrue(tryRead.getUrl(), tryRead.getUrl().contains("/files/tryread/"));
        assertTrue(reader.getIntent().getStringExtra(BookPageViewActivity.BOOK_PATH_KEY).startsWith(tryRead.getDir()));
    }
}
