/*
 * Drives the reader app under Robolectric, with native graphics on a 360×640 dp xxhdpi screen, and
 * reaches each screen by touches sent where the view is drawn. Before each test the shelf, ebook
 * and document tables are emptied, three settings keys are removed, both first-use guides are
 * marked seen, a gateway is started and a newly named user signs in; teardown destroys the opened
 * screens newest first and undoes the rest. A tap is followed by started(), which waits for the
 * Intent of the screen that tap launched, and open() then builds that screen from the Intent and
 * records its controller for teardown. The helpers tap, inOrder and frames check that views are
 * shown with a size, in top-to-bottom order, and draw.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.AddBookActivity;
import com.weltetia.sdk.jdreader.common.DaoSession;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.ReadNoticeDialog;
import com.weltetia.sdk.jdreader.jebreader.epub.dictionary.DictionarySettingActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.BookImagesEnlargeActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Element;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.ElementImage;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.ElementText;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.PageLine;
import com.weltetia.sdk.jdreader.jebreader.epub.notes.BookNoteListActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.setting.PageAnimationActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.setting.ReadNoticeTimeActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.setting.ScreenCloseTimeActivity;
import com.weltetia.sdk.jdreader.jebreader.reading.DictionarySearchActivity;
import com.weltetia.sdk.jdreader.jebreader.reading.bookmark.NetworkNovelToBuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's own screens as a user reaches them with the gateway stand-in, each control tapped where it is drawn:
 * the advanced settings pages and the rest reminder, the dictionary, an enlarged image, and a net novel's paid
 * chapter offers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ReaderScreensTest {
    /**
     * Preference keys in the same order as the titles, pages and choices arrays of the settings
     * test, so SETTINGS[p] is the key page p saves its chosen row under. They are removed before
     * and after each test so a row chosen in one test does not show as chosen when the next
     * begins.
     */
    private static final String[] SETTINGS = {"page_animation", SharedPreferencesConstant.READ_NOTICE_TIME, "screen_turn_off_time_for_epub"};

    /**
     * Holds the book file each test imports; JUnit deletes it after every test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept only to hand back to LocalGateway.stop in teardown.
     */
    private Gateway gateway;
    /**
     * Every controller open() built, in start order; close() walks it backwards so screens started
     * from earlier ones are destroyed before them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void start() throws Exception {
        // A static flag outlives a test, so it is reset here rather than left to whatever an
        // earlier test in the same process set.
        EPubTtsActivity.isTTSReader = false;
        // With these three tables empty, the shelf holds only the book this test imports.
        DaoSession session = BaseDao.getDaoSession(RuntimeEnvironment.getApplication());
        session.getBookShelfDao().deleteAll();
        session.getEbookDao().deleteAll();
        session.getDocumentDao().deleteAll();
        resetSettings();
        for (String guide : new String[]{"guide_bookshelf", "guide_first_read_settingepub"}) { // first-use guides, seen
            SharedPreferencesUtils.getInstance().putBoolean(RuntimeEnvironment.getApplication(), guide, true);
        }
        gateway = LocalGateway.start();
        // System.nanoTime makes the name new for each test, so nothing stored for an earlier
        // test's user applies.
        LocalGateway.signIn("screens" + System.nanoTime());
    }

    @After
    public void close() {
        // Newest first; a screen already destroyed, for example after its own finish, is skipped
        // so no controller is driven through destroy twice.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        // Done again after the test so the settings it chose do not reach the next test.
        resetSettings();
        LocalGateway.signOut();
        LocalGateway.stop(gateway);
    }

    private static void resetSettings() {
        for (String key : SETTINGS) {
            SharedPreferencesUtils.getInstance().remove(RuntimeEnvironment.getApplication(), key);
        }
    }

    /**
     * Fails with the screen's name when started() found no Intent. setup() takes the activity
     * through create, start and resume, so its views are laid out before ReaderFixture.idle runs
     * and the controller is returned.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        assertNotNull(type.getSimpleName() + " is started", intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        ReaderFixture.idle();
        return controller;
    }

    /** The next screen of this type the app started, from this screen or from the application's context. */
    private static Intent started(Activity from, Class<?> type) throws InterruptedException {
        // A one-element array lets the lambda store the Intent it found. The activity is checked
        // first and then the application context, because some screens are started from the
        // latter.
        Intent[] found = new Intent[1];
        idleUntil(type.getSimpleName() + " started", () -> (found[0] = Screens.next(from, type)) != null
                || (found[0] = Screens.next(RuntimeEnvironment.getApplication(), type)) != null);
        return found[0];
    }

    /** A tap at the middle of a view where its window draws it (a dialog's too, or a list's row). */
    private static void tap(View target) {
        // A hidden or zero-size view could not be touched by a user, so tapping it would prove
        // nothing.
        assertTrue("drawn with a size", target.isShown() && target.getWidth() > 0 && target.getHeight() > 0);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Centre in window coordinates: a view at (100, 300) that is 200×60 px is touched at (200,
        // 330).
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        // Sent to the root rather than to the view itself, so the view tree's hit testing picks
        // the receiver and a view drawn over the target would take the tap instead.
        View root = target.getRootView();
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and one point, 50 ms apart, which reads as a tap and not
        // a long press or a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // a list runs its row's click once it has shown it pressed
    }

    /** The main screen as the app starts it. */
    private LauncherActivity launch() throws InterruptedException {
        LauncherActivity main = open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)).get();
        Thread.sleep(600); // the shelf drops a tap within 500 ms of the last one
        // Runs whatever the 600 ms wait left queued before the main screen is handed back.
        ReaderFixture.idle();
        return main;
    }

    /** The user's own book with a picture (imported as the file browser does), opened by a tap on the shelf. */
    private ActivityController<BookPageViewActivity> openBook() throws Exception {
        // The book is written into the temporary folder, so it goes away with the test.
        ReaderFixture.importBook(folder.getRoot(), "图画书");
        LauncherActivity main = launch();
        // The search is kept to the shelf fragment's view so a matching title elsewhere on the
        // main screen is not tapped.
        View shelf = main.getSupportFragmentManager().findFragmentByTag("bookshelf").getView();
        TextView[] name = new TextView[1];
        idleUntil("the book on the shelf", () -> (name[0] = Screens.find(shelf, "图画书")) != null);
        Screens.tap(main, name[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // a list runs its item's click once it has shown it pressed
        ActivityController<BookPageViewActivity> reader = open(BookPageViewActivity.class, started(main, BookPageViewActivity.class));
        // The reader has laid out its first page once pageAdapter.currentPage is set; tests read
        // lines and elements from it.
        idleUntil("a page", () -> reader.get().pageAdapter.currentPage != null);
        return reader;
    }

    /** Opens the reading menu's typeface panel and taps one of its controls. */
    private static void typefacePanel(BookPageViewActivity reader, int control) {
        // The panel's controls are only reachable once the menu is open and the typeface tab is
        // chosen; the 100 ms idle lets that tab show before its control is tapped.
        ReaderFixture.openMenu(reader);
        Screens.tap(reader, reader.findViewById(R.id.typefaceRadio));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.tap(reader, reader.findViewById(control));
    }

    /** Each text is shown with a size under the view, each wholly above the next (reading order). */
    private static void inOrder(View root, String... texts) {
        // Each text is compared with the one before it only; since every pair is in order, the
        // whole list is. The first text has no predecessor, so it only has to be found.
        TextView last = null;
        for (String text : texts) {
            TextView shown = Screens.find(root, text);
            assertNotNull("shows " + text, shown);
            assertTrue(text + " comes after " + (last == null ? "" : last.getText()), last == null || Screens.above(last, shown));
            last = shown;
        }
    }

    @Test
    public void settingsPagesKeepTheChosenRowAndTheReminderComes() throws Exception {
        // Gives the system screen-off timeout a set value of 60000 ms before the reader opens.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        ActivityController<BookPageViewActivity> controller = openBook();
        BookPageViewActivity reader = controller.get();
        // These four arrays are parallel: index p names one settings page, its dialog row title,
        // its label array and the row this test chooses on it.
        String[] titles = {"翻页动画", "休息提醒时间", "屏幕关闭时间"};
        Class<?>[] pages = {PageAnimationActivity.class, ReadNoticeTimeActivity.class, ScreenCloseTimeActivity.class};
        int[] choices = {R.array.page_animation, R.array.notice_time, R.array.TurnOffScreenChooseKeyList};
        int[] chosen = {1, 0, 4}; // 覆盖翻页, 45分钟, 常亮
        for (int pass = 0; pass < 2; pass++) { // the second time each page shows the row chosen the first time
            for (int p = 0; p < pages.length; p++) {
                // The readHightSetTv control of the typeface panel opens a dialog; its row with
                // the page's title is then tapped in that dialog's window.
                typefacePanel(reader, R.id.readHightSetTv);
                tap(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), titles[p]));
                @SuppressWarnings("unchecked")
                Activity page = open((Class<Activity>) pages[p], started(reader, pages[p])).get();
                // All three pages list their rows in a container with the same id.
                LinearLayout rows = (LinearLayout) page.findViewById(R.id.setting_pageAnimation);
                String[] labels = page.getResources().getStringArray(choices[p]);
                // One row per label of the page's string array, in the array's order.
                assertEquals(labels.length, rows.getChildCount());
                inOrder(page.getWindow().getDecorView(), labels);
                if (pass == 0) {
                    Screens.tap(page, rows.getChildAt(chosen[p]));
                    // The tap must save the row's index under the page's key; the -1 default fails
                    // the check if nothing was saved.
                    assertEquals(titles[p], chosen[p], SharedPreferencesUtils.getInstance().getInt(page, SETTINGS[p], -1));
                }
                // Exactly the chosen row shows its fontEnabled mark. On the first pass this
                // follows the tap; on the second it comes only from the saved value the page reads
                // when it opens.
                for (int i = 0; i < labels.length; i++) {
                    assertEquals(titles[p] + ": " + labels[i], i == chosen[p], rows.getChildAt(i).findViewById(R.id.fontEnabled).isShown());
                }
                // The page is closed and the reader paused and resumed, as returning to it would
                // do, before the next page's dialog is opened from it.
                page.finish();
                controller.pause().resume();
            }
        }

        // Forty-five minutes of reading later (and not at a minute's tick, when the reminder counts on).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45 * 60 + 30));
        // Row 0 of the notice times, chosen above, is the 45-minute one, so 2730 s of main-looper
        // time passes the reminder's moment.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue("the rest reminder shows", notice instanceof ReadNoticeDialog && notice.isShowing());
        inOrder(notice.getWindow().getDecorView(), "休息提醒", "您已经读了很久了，休息一下，让眼睛放松放松吧。", "知道了");
        tap(Screens.find(notice.getWindow().getDecorView(), "知道了"));
        assertFalse("知道了 closes it", notice.isShowing());
    }

    @Test
    public void theDictionaryClosesByItsBackAndOpensItsSettings() throws Exception {
        BookPageViewActivity reader = openBook().get();
        typefacePanel(reader, R.id.dictionaryTv);
        DictionarySearchActivity dictionary = open(DictionarySearchActivity.class, started(reader, DictionarySearchActivity.class)).get();
        View screen = dictionary.getWindow().getDecorView();
        View back = dictionary.findViewById(R.id.rl_back);
        assertTrue("back shows its arrow", ((ImageView) dictionary.findViewById(R.id.sub_menu_left_image)).getDrawable() != null
                && dictionary.findViewById(R.id.sub_menu_left_image).getHeight() > 0);
        assertEquals("输入要查的字词", ((TextView) dictionary.findViewById(R.id.edittext_search)).getHint().toString());
        inOrder(screen, "词典设置", "下载词典", "百度百科");
        assertTrue(Screens.above(back, Screens.find(screen, "下载词典")));
        // Sharing 百度百科's top means the three encyclopedia links sit on one row.
        for (String link : new String[]{"互动百科", "有道词典"}) {
            assertEquals(link, Screens.find(screen, "百度百科").getTop(), Screens.find(screen, link).getTop());
        }

        Screens.tap(dictionary, dictionary.findViewById(R.id.rl_dictionarysetttings));
        // open() fails unless tapping the settings row started DictionarySettingActivity.
        open(DictionarySettingActivity.class, started(dictionary, DictionarySettingActivity.class));
        // back is tapped in the dictionary's own window, and that screen must then be finishing.
        Screens.tap(dictionary, back);
        assertTrue("back closes the dictionary", dictionary.isFinishing());
    }

    /** The book's image, tapped on its page in the second chapter: the enlarged images screen the reader starts. */
    private static Intent tapTheImage(BookPageViewActivity reader) throws InterruptedException {
        // The progress panel's after_tv control is used to reach the chapter holding the image;
        // the menu is then left with onBackPressed before the page is searched.
        ReaderFixture.openMenu(reader);
        Screens.tap(reader, reader.findViewById(R.id.progressRadio));
        Screens.tap(reader, reader.findViewById(R.id.after_tv));
        reader.onBackPressed();
        Element image = null;
        // Only the first element of each line is checked; the last line beginning with an image
        // wins.
        for (PageLine line : reader.pageAdapter.currentPage.getLineList()) {
            if (line.getElementList().get(0) instanceof ElementImage) {
                image = line.getElementList().get(0);
            }
        }
        assertNotNull("the second chapter shows its image", image);
        ReaderFixture.touch(reader, image, false);
        return started(reader, BookImagesEnlargeActivity.class);
    }

    @Test
    public void anImageIsSavedAndItsJumpGoesToItsPage() throws Exception {
        BookPageViewActivity reader = openBook().get();
        Intent enlarge = tapTheImage(reader);
        BookImagesEnlargeActivity images = open(BookImagesEnlargeActivity.class, enlarge).get();
        View screen = images.getWindow().getDecorView();
        // The picture's controls are hidden until this tap; the 400 ms idle lets them appear.
        Screens.tap(images, images.findViewById(R.id.pic_vp)); // a tap on the picture shows its controls
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The pager's first child must already hold a drawable, i.e. the picture is loaded.
        assertNotNull("the picture", ((ImageView) ((android.view.ViewGroup) images.findViewById(R.id.pic_vp)).getChildAt(0)).getDrawable());
        inOrder(screen, "关闭", "跳转至该页");
        for (int id : new int[]{R.id.save_image, R.id.share_image}) {
            ImageView button = (ImageView) images.findViewById(id);
            assertTrue("a picture with a size", button.isShown() && button.getDrawable() != null && button.getHeight() > 0);
        }
        inOrder(screen, "关闭", "保存");
        inOrder(screen, "关闭", "分享");
        // The bar's window top plus its height must equal the decor view's height, so no gap is
        // left under it.
        View bar = images.findViewById(R.id.bottom_rl);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertEquals("the controls stand at the screen's foot", screen.getHeight(), at[1] + bar.getHeight());

        // Deleted first so that a non-empty file afterwards proves this tap wrote it; deleting a
        // file that is absent just returns false.
        File saved = new File(JDReadApplicationLike.getInstance().getCachePath() + "/downloads/pic.png");
        saved.delete();
        Screens.tap(images, images.findViewById(R.id.save_image));
        assertTrue("保存 writes the picture", saved.length() > 0);

        // The reader is moved to the first chapter so that the jump has to change the page for the
        // check below to pass.
        reader.pageAdapter.setCurrentPage(reader.eBookInfo.getChapterList().get(0).getFirstPage());
        Screens.tap(images, Screens.find(screen, "跳转至该页"));
        assertTrue(images.isFinishing());
        // The result the images screen set is handed to the reader as if that screen had returned,
        // and the reader must then show chapter c2.
        shadowOf(reader).receiveResult(enlarge, Activity.RESULT_OK, shadowOf(images).getResultIntent());
        assertEquals("the jump shows the image's page", "c2", reader.pageAdapter.currentPage.getChapter().getSpine().spineIdRef);
    }

    @Test
    public void anImageClosedByItsCloseStillDrawsAsTheScreenFadesOut() throws Exception {
        BookImagesEnlargeActivity images = open(BookImagesEnlargeActivity.class, tapTheImage(openBook().get())).get();
        Screens.tap(images, images.findViewById(R.id.pic_vp)); // a tap on the picture shows its controls
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Screens.tap(images, Screens.find(images.getWindow().getDecorView(), "关闭"));
        assertTrue(images.isFinishing());
        frames(images); // the picture stays on screen while the screen fades out
    }

    @Test
    public void aNoteChosenInTheListOpensThePageWhereItsParagraphStarts() throws Exception {
        BookPageViewActivity reader = openBook().get();
        typefacePanel(reader, R.id.fontSizeImage1); // smaller text
        // Leaves the menu so the page lays out again at the smaller text size.
        reader.onBackPressed();
        // A next page starting inside a paragraph (offset above 0) means the current page's last
        // paragraph is split across the two pages.
        idleUntil("the page's last paragraph goes on on the next page", () -> {
            Page next = reader.eBookInfo.getChapterList().get(0).getNextPage(reader.pageAdapter.currentPage);
            return next != null && next.getOffsetInPara() > 0;
        });
        List<PageLine> lines = reader.pageAdapter.currentPage.getLineList();
        // The first element of the last line belongs to that split paragraph, so the note is made
        // on text whose start is on this page.
        ElementText paragraph = (ElementText) lines.get(lines.size() - 1).getElementList().get(0);
        ReaderFixture.touch(reader, paragraph, true);
        // The dialog's positive button confirms the note.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        ReaderFixture.openMenu(reader);
        Screens.tap(reader, reader.findViewById(R.id.noteListRadio));
        Intent notes = started(reader, BookNoteListActivity.class);
        BookNoteListActivity list = open(BookNoteListActivity.class, notes).get();

        // The reader is moved to the second chapter so that the jump has to change the page.
        reader.pageAdapter.setCurrentPage(reader.eBookInfo.getChapterList().get(1).getFirstPage());
        tap(Screens.find(list.getWindow().getDecorView(), paragraph.getFullText()));
        shadowOf(reader).receiveResult(notes, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The page must contain the 第N段 text built from the paragraph's index, i.e. it is the page
        // where the paragraph begins, not the next page where it goes on.
        String start = "第" + paragraph.getParaIndex() + "段";
        assertTrue("the page shows where the note starts: " + reader.pageAdapter.currentPage.getText(),
                reader.pageAdapter.currentPage.getText().contains(start));
    }

    @Test
    public void aTwentyChapterOfferChangesThePriceToPay() throws Exception {
        LauncherActivity main = launch();
        // The add-book button opens AddBookActivity, where the original works' tab lists the
        // novel.
        Screens.tap(main, main.findViewById(com.weltetia.app.reader.R.id.mAddBookBtn));
        AddBookActivity add = open(AddBookActivity.class, started(main, AddBookActivity.class)).get();
        View original = add.findViewById(com.weltetia.app.reader.R.id.originalTv);
        idleUntil("the original works' tab", () -> original.isShown());
        tap(original);
        // The tab's pager scrolls only as frames are drawn, so frames are drawn before its rows
        // are searched.
        frames(add);
        View[] read = new View[1];
        // Re-searched on each check until the row with the novel's title is drawn with its button.
        idleUntil("the novel's read button", () -> (read[0] = rowButton(add.getWindow().getDecorView(), "剑起江湖")) != null);
        tap(read[0]);
        BookPageViewActivity reader = open(BookPageViewActivity.class, started(add, BookPageViewActivity.class)).get();
        idleUntil("the first chapter", () -> reader.pageAdapter.currentPage != null && reader.pageAdapter.currentPage.getChapter() != null);
        AlertDialog[] offer = new AlertDialog[1];
        idleUntil("the first paid chapter's offer", () -> {
            // Touches 10 px in from the right edge at y 600 on every check, until the first paid
            // chapter's offer dialog appears; each touch moves the reader on a page.
            ReaderFixture.touch(reader, reader.getWindow().getDecorView().getWidth() - 10, 600, false);
            Dialog latest = ShadowDialog.getLatestDialog();
            // The assignment inside the condition is never null, so it only stores the dialog for
            // the tap below.
            return latest instanceof AlertDialog && latest.isShowing() && (offer[0] = (AlertDialog) latest) != null;
        });
        tap(offer[0].getButton(AlertDialog.BUTTON_POSITIVE));
        NetworkNovelToBuyActivity buy = open(NetworkNovelToBuyActivity.class, started(reader, NetworkNovelToBuyActivity.class)).get();
        TextView pay = (TextView) buy.findViewById(R.id.chapter_purchase_chapter_needToPayPrice);
        // The price text is filled in only once the offers arrive, so the layout checks wait for
        // it.
        idleUntil("the offers", () -> pay.isShown() && pay.getText().length() > 0);

        View screen = buy.getWindow().getDecorView();
        inOrder(screen, "购买章节：", "选择购买范围", "本章", "后20章", "后21章", "需支付：", "阅豆余额：", "自动购买下一章", "确认购买");
        for (int price : new int[]{R.id.chapter_purchase_chapterCurrentPrice, R.id.chapter_purchase_chapterLaterTwentyPrice,
                R.id.chapter_purchase_chapterLaterHundredPrice}) {
            TextView shown = (TextView) buy.findViewById(price);
            // The third id listed is the one the 后21章 row's price uses.
            assertTrue("each offer's price in its row", shown.isShown() && shown.getWidth() > 0 && shown.getText().toString().endsWith("阅豆"));
        }
        assertEquals("第四章 渡口", ((TextView) buy.findViewById(R.id.chapter_purchase_chapterTitle)).getText().toString());
        View box = buy.findViewById(R.id.chapter_purchase_chapter_autoPayCbx);
        int[] boxAt = new int[2];
        int[] wordsAt = new int[2];
        box.getLocationInWindow(boxAt);
        Screens.find(screen, "自动购买下一章").getLocationInWindow(wordsAt);
        // The box's right edge must be at or left of the words' left edge, so the box comes first
        // on the line.
        assertTrue("the check box before its words", box.isShown() && box.getHeight() > 0 && boxAt[0] + box.getWidth() <= wordsAt[0]);
        // The current chapter alone costs 10, so the later prices follow from 10 per chapter: 20 ×
        // 10 = 200 and 21 × 10 = 210.
        assertEquals("this chapter's price first", "10阅豆", pay.getText().toString());
        // Choosing the 20-chapter row must replace the amount to pay with that row's price.
        tap(buy.findViewById(R.id.chapter_purchase_chapterLaterTwentyLayout));
        assertEquals("the next 20 chapters' price", "200阅豆", pay.getText().toString());
        assertEquals("the 21 chapters left, at 0.10 each", "210阅豆",
                ((TextView) buy.findViewById(R.id.chapter_purchase_chapterLaterHundredPrice)).getText().toString());
    }

    /** The screen lays out and draws its frames for half a second (a pager's scroll moves on as it is drawn). */
    private static void frames(Activity screen) {
        // The bitmap is sized to the decor view so each draw covers the whole screen.
        View root = screen.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // 30 passes of 16 ms each are 480 ms, about half a second; each pass runs the looper
        // before drawing, so scrolls and fades go on between frames.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** The button of the list row that shows the name, where drawn. */
    private static View rowButton(View root, String name) {
        // Returns null while the name is not drawn yet, so idleUntil keeps waiting.
        TextView title = Screens.find(root, name);
        // The title's grandparent is taken as the row, so statueButton is looked up inside that
        // row and no other row's button is found.
        return title == null ? null : ((View) title.getParent().getParent()).findViewById(com.weltetia.app.reader.R.id.statueButton);
    }
}
