/*
 * Runs the app under Robolectric against a local gateway that is started once for the class and
 * shared by all three tests. Each test starts signed out, with a fresh default EventBus and
 * registered storage stats. Each test drives screens through a Screens instance, which records the
 * activities it builds so that finishAll can destroy them and reset the team, edition and welcome
 * state the tests change. The main test reads a shelf book for over a minute and leaves it. It
 * then polls ReadingTimeManager until the sent time returns, and checks the same total in the
 * team's reading data and in the book's own reading data.
 */
package com.weltetia.app.reader;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.personcenter.message.MyMessageFirstActivity;
import com.weltetia.app.reader.personcenter.note.BookNoteListActivity;
import com.weltetia.app.reader.personcenter.readdata.readingdata.ReadingDataActivity;
import com.weltetia.app.reader.tob.EnterpriseAccessActivity;
import com.weltetia.app.reader.tob.TeamReadingDataActivity;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.sdk.jdreader.common.base.task.ReadingTimeManager;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SettingUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.login.tob.CompanInfoUtils;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static com.weltetia.app.reader.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the gateway stand-in, signed in: the reading time sent on leaving a book comes back in the person center's
 * reading data of the book and in the reading time of the reader's team, whose reading data lists the reader among
 * the top five; a reader who is no team's member gets no team; the message lines read as sentences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class ReadingTimeTeamTest {

    /** A member of the sample team 示例科技. */
    private static final String MEMBER = "zhoumo";

    /**
     * Static so that the one gateway started in startGateway serves every test until stopGateway
     * runs after the last one.
     */
    private static Gateway gateway;
    /**
     * JUnit builds a new instance for each test, so this list of opened screens never carries over
     * between tests.
     */
    private final Screens screens = new Screens();

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    @Before
    public void startLoggedOut() throws Exception {
        // Main screens that earlier test classes left open still listen on the default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static default set to null, the next EventBus.getDefault() builds a new bus, so
        // subscribers registered by earlier screens get no events.
        bus.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both directories report 1000 blocks, all free and available, so free-space queries on
        // them answer non-zero.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 1000, 1000);
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
        LocalGateway.signOut();
        RsaEncoder.setEncodeEntity(null);
    }

    @After
    public void finishAll() {
        // Screens are destroyed before the sign-out, newest first, so no open screen reacts to the
        // session ending.
        screens.closeAll();
        LocalGateway.signOut();
        // Clears the team state that the company check stored in the main test, so the next test's
        // check starts with no team.
        JDReadApplicationLike.getInstance().setCompanInfoEntity(null);
        JDReadApplicationLike.getInstance().setVersionStatus(0);
        SharedPreferencesUtils.getInstance().putInt(RuntimeEnvironment.getApplication(), "app_edition", 0);
        // Resets the welcome-dialog flag for the member, so a later run of the main test sees the
        // team welcome again.
        LocalUserSettingUtils.setTobVersionWelcomeDialogStatus(RuntimeEnvironment.getApplication(), MEMBER, "1001", false);
        // the shelf remembers (process-wide) that it added today's purchase
        SettingUtils.getInstance().putBoolean("AddBookShelf:30001", false);
    }

    /** Taps the shelf cell of the book with this name once it shows (downloaded, if asked). */
    private static void tapShelfBook(LauncherActivity main, final String name, final boolean downloaded) throws InterruptedException {
        // One-element arrays let the polled lambda hand the matching position and grid back,
        // because captured locals must be effectively final.
        final int[] found = {-1};
        final DragGridView[] grid = new DragGridView[1];
        idleUntil(name + " on the shelf", () -> {
            Fragment shelf = main.getSupportFragmentManager().findFragmentByTag("bookshelf");
            // The fragment or its view can still be missing while the main screen builds. A null
            // grid makes this poll return false and try again.
            grid[0] = shelf == null || shelf.getView() == null ? null : (DragGridView) shelf.getView().findViewById(R.id.mDragGridView);
            ListAdapter cells = grid[0] == null || !grid[0].isShown() ? null : grid[0].getAdapter();
            for (int i = 0; cells != null && i < cells.getCount(); i++) {
                Object cell = cells.getItem(i);
                // The first matching cell wins. With downloaded false, any download state matches,
                // so the first tap can hit the book before it is fetched.
                if (cell instanceof BookShelfEntity && ((BookShelfEntity) cell).getType() == 0
                        && name.equals(((BookShelfEntity) cell).getBookShelfBookEntity().getEbookName())
                        && (!downloaded || ((BookShelfEntity) cell).getBookShelfBookEntity().getDownloadState() == 5)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        Thread.sleep(600); // the shelf drops a tap within 500 ms of the last one
        // The grid's children only cover the visible cells, so the child index is the adapter
        // position minus the first visible one: position 7 with 4 first visible taps child 3.
        grid[0].performItemClick(grid[0].getChildAt(found[0] - grid[0].getFirstVisiblePosition()), found[0],
                grid[0].getAdapter().getItemId(found[0]));
    }

    @Test
    public void readingTimeSentOnLeavingABookComesBackInTheReadingDataAndTheTeamsData() throws Exception {
        LocalGateway.signIn(MEMBER);
        LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        tapShelfBook(main, "三体", false); // today's purchase: the tap downloads it
        tapShelfBook(main, "三体", true);
        Intent[] opened = new Intent[1];
        // next drains the intents the main screen started until one is for the page view, so
        // intents for other screens are dropped.
        idleUntil("the reader opened", () -> (opened[0] = next(main, BookPageViewActivity.class)) != null);
        // Built directly rather than through screens, so this test owns the reader's lifecycle and
        // ends it itself once the back button is clicked.
        ActivityController<BookPageViewActivity> reader = Robolectric.buildActivity(BookPageViewActivity.class, opened[0]).setup();
        idleUntil("the book's page", () -> reader.get().pageAdapter.currentPage != null);
        Thread.sleep(61000); // a minute read: the reading data shows minutes
        Screens.tap(reader.get(), reader.get().getWindow().getDecorView());
        reader.get().findViewById(com.weltetia.sdk.jdreader.jebreader.R.id.navBackImg).performClick();
        // Taking the reader through pause, stop and destroy is the leaving of the book that sends
        // the reading time.
        reader.pause().stop().destroy();
        // sent, the reader asks its book's time again (7200 s read before, in the sample)
        final ReadingTimeManager times = new ReadingTimeManager(RuntimeEnvironment.getApplication());
        // The sample had 7200 s for book 30001, and the wait adds at least 61 s. Any length above
        // 7260 s (7,260,000 in the manager's milliseconds) shows the new time came back.
        idleUntil("the time read comes back to the reader", () -> times.getReadingTimeData(30001, 0) != null
                && times.getReadingTimeData(30001, 0).getLength() > 7260 * 1000);

        CompanInfoUtils.checkCompanInfo(RuntimeEnvironment.getApplication(), false);
        Intent[] welcome = new Intent[1];
        // The company check started the welcome from the main screen, so next looks there for it.
        idleUntil("the team's welcome", () -> (welcome[0] = next(main, EnterpriseAccessActivity.class)) != null);
        EnterpriseAccessActivity access = screens.open(EnterpriseAccessActivity.class, welcome[0]);
        access.findViewById(R.id.enter_enterprise_button).performClick();
        // Entering the team starts another LauncherActivity, separate from main, which is the one
        // that shows the team's reading room.
        LauncherActivity team = screens.open(LauncherActivity.class, next(access, LauncherActivity.class));
        // find only matches text views that are shown and sized, so this waits until the room is
        // laid out, not just inflated.
        idleUntil("the reading room", () -> Screens.find(team.findViewById(R.id.mainLayout), "总时长（小时）") != null);
        Screens.tap(team, Screens.find(team.findViewById(R.id.mainLayout), "总时长（小时）"));
        final TeamReadingDataActivity teamData = screens.open(TeamReadingDataActivity.class, next(team, TeamReadingDataActivity.class));
        idleUntil("the team's reading time and bookworms", () -> !text(teamData, R.id.name1).isEmpty()
                && !text(teamData, R.id.read_minute).isEmpty());
        // The week's 725 minutes plus a little over one minute read come to about 726 minutes and
        // a second. Rounded up, that is 727, or 12 hours 7 minutes.
        assertEquals("the week's 12 hours 5 minutes and the minute read, rounded up", "12|7",
                text(teamData, R.id.read_hour) + "|" + text(teamData, R.id.read_minute));
        assertEquals("the reader heads the bookworms", "周末", text(teamData, R.id.name1));
        assertEquals("the fifth bookworm", "秋雨", text(teamData, R.id.name5));

        team.openDragLayout();
        Thread.sleep(600); // the me panel takes one tap per half second
        team.findViewById(R.id.mMeRootLayout).findViewById(R.id.rl_note).performClick();
        BookNoteListActivity books = screens.open(BookNoteListActivity.class, next(team, BookNoteListActivity.class));
        final ListView bookList = (ListView) books.findViewById(R.id.swipe_target);
        // getView with no recycled view builds the first row straight from the adapter, whether or
        // not the list has laid it out.
        idleUntil("the books with notes", () -> bookList.getAdapter() != null && bookList.getAdapter().getCount() > 0
                && texts(bookList.getAdapter().getView(0, null, bookList)).contains("三体"));
        bookList.performItemClick(bookList.getAdapter().getView(0, null, bookList), 0, 0);
        final ReadingDataActivity data = screens.open(ReadingDataActivity.class, next(books, ReadingDataActivity.class));
        // The 7200 s from before are 120 minutes, so 121 shows the minute just read was added to
        // this book's total.
        idleUntil("the book's reading data", () -> texts(data.getWindow().getDecorView()).contains("阅读时长 121 分钟"));
    }

    private static String text(android.app.Activity screen, int id) {
        // A missing id makes findViewById return null, and getText then throws, failing the test.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aReaderWhoIsNoTeamsMemberGetsNoTeam() throws Exception {
        // The no-argument signIn uses a fresh name from System.nanoTime(), which is not the team
        // member's name.
        LauncherActivity main = screens.signIn();
        CompanInfoUtils.checkCompanInfo(RuntimeEnvironment.getApplication(), false);
        // Forty rounds of 50 ms give two seconds of running the main looper, since there is no
        // screen to wait for here.
        for (int i = 0; i < 40; i++) { // a member's welcome opens well within these two seconds
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // next drains every intent the main screen started, so null means none of them was for the
        // team welcome.
        assertNull("no team welcomes the reader", next(main, EnterpriseAccessActivity.class));
        assertNull(JDReadApplicationLike.getInstance().getCompanInfoEntity());
    }

    @Test
    public void messageLinesReadAsSentences() throws Exception {
        LauncherActivity main = screens.signIn();
        Thread.sleep(600); // the me panel takes one tap per half second
        main.findViewById(R.id.mMeRootLayout).findViewById(R.id.rl_message).performClick();
        final MyMessageFirstActivity messages = screens.open(MyMessageFirstActivity.class, next(main, MyMessageFirstActivity.class));
        final View page = messages.getWindow().getDecorView();
        idleUntil("the messages", () -> rows(page).contains("写得真好") && rows(page).contains("推荐给你"));
        String shown = rows(page);
        // texts puts '|' after each text view, so each phrase must end its own view, and the
        // doubled phrase must not appear anywhere.
        assertTrue(shown, shown.contains(" 的动态提到了你|") && shown.contains(" 回复了你|") && !shown.contains("了你了你"));
    }

    /** What the rows of every list under the view show, as their adapters build them. */
    private static String rows(View view) {
        // Only text inside lists is collected. A text view outside any list adds nothing.
        StringBuilder out = new StringBuilder();
        // A list with an adapter has every adapter row built, including rows off screen. A list
        // without one falls through to the ViewGroup branch and is walked child by child.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.append(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof android.view.ViewGroup) {
            // Recursing through every child finds lists nested at any depth under the decor view.
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(rows(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
