/*
 * Runs the team edition against a gateway started once for the class and shared by every test,
 * with a fresh Screens helper per test. Each test signs in the same member from a logged-out start
 * and asks for the company info. It then follows the screen that check starts: the welcome screen
 * leading to the reading-room tab, or the expired-service notice. From the main screen the team
 * store and a book detail page are driven, and a recommendation into a team column is made and
 * then seen again. After each test the login, company, edition and welcome flags are reset.
 */
package com.weltetia.app.reader.tob;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.login.ClientUtils;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.login.tob.CompanInfoUtils;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static com.weltetia.app.reader.Screens.texts;
import static org.robolectric.Shadows.shadowOf;

/**
 * The enterprise edition with the gateway stand-in: a signed-in reader's team comes from the company info, the
 * welcome screen enters the team edition and the reading-room tab shows the team's modules from the sample data;
 * an expired team brings its notice; the team store lists the library by category; a book recommended into a team
 * column is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class TeamEditionTest {

    /** A member of both sample teams. */
    private static final String MEMBER = "qiuyu";

    private static Gateway gateway;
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
        // Each test starts logged out through the Screens helper.
        Screens.startLoggedOut();
    }

    @After
    public void finishAll() {
        screens.closeAll();
        // Undoes, step by step, the online state, saved login, login flag and pin, company,
        // version status and saved edition that signing in and the welcome screen set.
        ClientUtils.getWJLoginHelper().clearLocalOnlineState();
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        JDReadApplicationLike.getInstance().setLoginUserPin("");
        JDReadApplicationLike.getInstance().setCompanInfoEntity(null);
        JDReadApplicationLike.getInstance().setVersionStatus(0);
        SharedPreferencesUtils.getInstance().putInt(RuntimeEnvironment.getApplication(), "app_edition", 0);
        // the welcome screen opens once per reader and team: the next sign-in finds it unseen, as on a new install
        LocalUserSettingUtils.setTobVersionWelcomeDialogStatus(RuntimeEnvironment.getApplication(), MEMBER, "1001", false);
    }

    /**
     * Main screen from the last sign-in; teamMember sets it and the store tests press its store
     * button.
     */
    private LauncherActivity main;

    /** Signs in and asks the team info, as the program does after the shelf's sync; answers what the main screen opens. */
    private Intent teamMember(final Class<?> opens) throws InterruptedException {
        main = screens.signIn(MEMBER);
        // Runs the company check on the application context; which screen it starts depends on the
        // team the gateway returns for this member.
        CompanInfoUtils.checkCompanInfo(RuntimeEnvironment.getApplication(), false);
        final Intent[] found = new Intent[1];
        // Polls until main has started an activity of the wanted class; the array carries the
        // intent out of the lambda.
        idleUntil("the team info opens " + opens.getSimpleName(), () -> (found[0] = next(main, opens)) != null);
        return found[0];
    }

    /** Enters the team edition from the welcome screen; answers the reading-room tab once its modules show. */
    private LauncherActivity readingRoom() throws InterruptedException {
        EnterpriseAccessActivity welcome = screens.open(EnterpriseAccessActivity.class, teamMember(EnterpriseAccessActivity.class));
        // The welcome text comes from the company info the gateway returned for the member's team.
        assertEquals("欢迎来到示例科技阅读室", ((TextView) welcome.findViewById(R.id.enterprise_welcome_textview)).getText().toString());
        welcome.findViewById(R.id.enter_enterprise_button).performClick();
        // Pressing enter sets version status 1 at once, before any screen opens.
        assertEquals(1, JDReadApplicationLike.getInstance().getVersionStatus());
        Intent room = next(welcome, LauncherActivity.class);
        // The default of -1 makes a missing TAB_INDEX extra fail the check instead of matching a
        // tab.
        assertEquals(LauncherActivity.TAB_ENTERPRISE_READING_ROOM, room.getIntExtra("TAB_INDEX", -1));
        final LauncherActivity team = screens.open(LauncherActivity.class, room);
        final View modules = team.findViewById(R.id.mainLayout);
        // Waits for both a column name and the category heading in the module container before
        // handing the screen back.
        idleUntil("the reading room's modules", () -> texts(modules).contains("新员工书单") && texts(modules).contains("图书分类"));
        return team;
    }

    @Test
    public void teamMemberEntersTheTeamEditionAndSeesTheReadingRoomModules() throws Exception {
        // texts gives one string for the container, and each expected heading or title is searched
        // in it.
        String shown = texts(readingRoom().findViewById(R.id.mainLayout));
        for (String text : new String[]{"公告", "团队阅读数据", "示例科技 十二月刊", "经济学原理", "Java编程思想", "最热图书", "最新上架", "大家爱读", "最近在读", "免费"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    @Test
    public void teamReadingDataShowsTheTeamAndItsBookwormRanking() throws Exception {
        LauncherActivity team = readingRoom();
        // Team data is entered through the total-hours label.
        Screens.tap(team, Screens.find(team.findViewById(R.id.mainLayout), "总时长（小时）"));
        final TeamReadingDataActivity data = screens.open(TeamReadingDataActivity.class, next(team, TeamReadingDataActivity.class));
        final View page = data.findViewById(R.id.scrollView);
        // Waits for the head count and a magazine title, which fill different sections, then
        // checks the team name and the books-per-person line.
        idleUntil("the team's numbers", () -> texts(page).contains("5人") && texts(page).contains("十二月刊"));
        assertTrue(texts(page), texts(page).contains("示例科技") && texts(page).contains("人均读完1.6本"));
        data.findViewById(R.id.mLookMoreRanking).performClick();
        TobBookwormRankingsActivity ranking = screens.open(TobBookwormRankingsActivity.class, next(data, TobBookwormRankingsActivity.class));
        final View worms = ranking.findViewById(R.id.bookworm_container);
        idleUntil("the ranking", () -> texts(worms).contains("秋雨"));
        // Entries are separated by '|', so the string must begin with the top reader's name
        // followed by that reader's last-week time.
        assertTrue("the most read last week first: " + texts(worms), texts(worms).startsWith("周末|上周阅读时长4小时10分|"));
    }

    @Test
    public void expiredTeamShowsTheServiceExpiredNotice() throws Exception {
        // The saved company_id 1002 makes the check ask for the other sample team, which is
        // expired; the finally block clears the key even when an assertion fails.
        SharedPreferencesUtils.getInstance().putString(RuntimeEnvironment.getApplication(), "company_id", "1002");
        try {
            Intent notice = teamMember(TobServiceTimeoutDialogActivity.class);
            assertTrue(JDReadApplicationLike.getInstance().getCompanInfoEntity().isExpire);
            // The content extra must carry that team's name and the wording that its service has
            // ended.
            assertTrue(notice.getStringExtra("content"), notice.getStringExtra("content").contains("往昔工作室”团队服务已于"));
        } finally {
            SharedPreferencesUtils.getInstance().putString(RuntimeEnvironment.getApplication(), "company_id", "");
        }
    }

    @Test
    public void teamStoreListsTheLibraryByCategory() throws Exception {
        // Enters the team edition from the welcome screen, then idles so the main screen reacts
        // before its store button is pressed.
        screens.open(EnterpriseAccessActivity.class, teamMember(EnterpriseAccessActivity.class)).findViewById(R.id.enter_enterprise_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mGotoBookStoreBtn).performClick();
        final TobBookStoreActivity store = screens.open(TobBookStoreActivity.class, next(main, TobBookStoreActivity.class));
        final View page = store.getWindow().getDecorView();
        // Categories must appear in this order, joined by '|'; the list below then shows the first
        // one.
        idleUntil("the library's categories", () -> texts(page).contains("科幻|小说|历史|免费|"));
        final ListView books = (ListView) page.findViewById(R.id.swipe_target);
        idleUntil("the first category's books", () -> books.getAdapter() != null && books.getAdapter().getCount() > 0);
        // Builds the first row straight from the adapter, so the row's text is read without the
        // list being drawn.
        String shown = texts(books.getAdapter().getView(0, null, books));
        // The first category must hold exactly one book.
        assertEquals("the science fiction category lists its book alone", 1, books.getAdapter().getCount());
        assertTrue(shown, shown.contains("三体") && shown.contains("刘慈欣"));
    }

    @Test
    public void bookRecommendedIntoATeamColumnIsKept() throws Exception {
        screens.open(EnterpriseAccessActivity.class, teamMember(EnterpriseAccessActivity.class)).findViewById(R.id.enter_enterprise_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mGotoBookStoreBtn).performClick();
        final TobBookStoreActivity store = screens.open(TobBookStoreActivity.class, next(main, TobBookStoreActivity.class));
        // Both the list and its adapter arrive after loading, so both are null-checked while
        // polling.
        idleUntil("the first category's books", () -> store.findViewById(R.id.swipe_target) != null
                && ((ListView) store.findViewById(R.id.swipe_target)).getAdapter() != null);
        ListView books = (ListView) store.findViewById(R.id.swipe_target);
        // Clicking the first row's view opens its book detail.
        books.getAdapter().getView(0, null, books).performClick();
        final BookDetailActivity detail = screens.open(BookDetailActivity.class, next(store, BookDetailActivity.class));
        // Runs twice: the first round recommends the book into the first column, the second
        // reopens the dialog and must find it kept; the only exit is the return in the second
        // round.
        for (int time = 0; ; time++) {
            idleUntil("the detail", () -> detail.findViewById(R.id.info_right_icon2).isShown());
            // a second tap within 500 ms is dropped
            Thread.sleep(600);
            // Thread.sleep moves real time and idleFor moves the main looper's clock, each by 600
            // ms, so both are past 500 ms before the tap.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            detail.findViewById(R.id.info_right_icon2).performClick();
            // Chooses the internal recommendation in the dialog the icon opens; the column list
            // then shows in the latest dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.recommend_company_internal).performClick();
            idleUntil("the columns", () -> ShadowDialog.getLatestDialog().findViewById(R.id.recommend_company_list) != null);
            final ListView columns = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.recommend_company_list);
            // The member's team offers three columns.
            idleUntil("the columns listed", () -> columns.getAdapter() != null && columns.getAdapter().getCount() == 3);
            String first = texts(columns.getAdapter().getView(0, null, columns));
            // Second round: the first column now marks the book as recommended and counts one
            // more, 3 + 1 = 4.
            if (time == 1) {
                assertTrue("the recommendation is kept: " + first, first.contains("你已推荐") && first.contains("已有书籍4本"));
                return;
            }
            // First round: the first column is the new-staff list with three books before the
            // recommendation.
            assertTrue(first, first.contains("新员工书单") && first.contains("已有书籍3本"));
            // Picking the first column opens the edit dialog where a reason is typed and
            // confirmed.
            columns.performItemClick(null, 0, 0);
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.recommend_edit_text)).setText("入门好书");
            edit.findViewById(R.id.recommend_edit_ok).performClick();
            // The round ends when the success toast shows; the loop then reopens the dialog.
            idleUntil("recommended", () -> "推荐成功！".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
