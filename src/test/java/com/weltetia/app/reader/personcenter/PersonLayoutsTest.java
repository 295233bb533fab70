/*
 * Signs in against the local gateway on a fixed phone-sized screen, slides the me panel open frame
 * by frame, and taps controls where they are drawn. Taps lead to the follows list, a reader's home
 * page, the collections and the messages. Screens helpers do the lookups: find locates a TextView
 * by its text, above compares drawn positions, next returns the intent a screen started, and open
 * builds that screen and keeps it for closeAll. The sleeps between taps leave room for the
 * screens' half-second tap guard.
 */
package com.weltetia.app.reader.personcenter;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.personcenter.home.FocusActivity;
import com.weltetia.app.reader.personcenter.message.ChatActivity;
import com.weltetia.app.reader.personcenter.message.MyMessageFirstActivity;
import com.weltetia.app.reader.personcenter.view.MyDragLayout;
import com.weltetia.sdk.jdreader.common.login.ClientUtils;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.above;
import static com.weltetia.app.reader.Screens.find;
import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static com.weltetia.app.reader.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Person screens reached from the me panel, signed in with the stand-in's sample data, each control tapped where it
 * is drawn: a followed reader's home page, the collected books, and the message rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class PersonLayoutsTest {

    /**
     * Started once for the class and shared by every test.
     */
    private static Gateway gateway;
    /**
     * Remembers the screens it opened so finishAll can close them all.
     */
    private final Screens screens = new Screens();
    private LauncherActivity main;
    private View panel;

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
        Screens.startLoggedOut();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as after a user's touch: no view takes focus to scroll to
        main = screens.signIn();
        panel = main.findViewById(R.id.mMeRootLayout);
        MyDragLayout drag = (MyDragLayout) main.findViewById(R.id.fl_all);
        for (int frame = 0; frame < 60; frame++) { // the frames that slide the panel open
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Called by hand after each 20 ms step so the panel's scroll moves on; 60 steps cover
            // 1.2 seconds.
            drag.computeScroll();
        }
        Thread.sleep(600); // the panel takes one tap per half second (the avatar's was the last)
    }

    @After
    public void finishAll() {
        screens.closeAll();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Clears the login helper's stored online state as well as the app's login, so the next
        // signIn starts logged out.
        ClientUtils.getWJLoginHelper().clearLocalOnlineState();
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
    }

    /**
     * Returns the text of the TextView with this id under root; if the view is missing or is not a
     * TextView, the call throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aReadersHomePageShowsNameCountsAndBooksAndFollowAndMessageAnswer() throws Exception {
        // The follow count on the panel opens the list of followed readers.
        tap(main, panel.findViewById(R.id.user_guanzhu_count));
        final FocusActivity follows = screens.open(FocusActivity.class, next(main, FocusActivity.class));
        // A one-element array lets the lambda store the row it finds, because a lambda can only
        // capture effectively final locals.
        final TextView[] reader = new TextView[1];
        idleUntil("the follows", () -> (reader[0] = find(follows.getWindow().getDecorView(), "林间读者")) != null);
        Thread.sleep(600); // the list takes one tap per half second
        tap(follows, reader[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // a row's click comes after its pressed look
        final UserHomeActivity home = screens.open(UserHomeActivity.class, next(follows, UserHomeActivity.class));
        final View page = home.getWindow().getDecorView();
        idleUntil("the reader's page", () -> find(page, "平凡的世界") != null);
        // above compares drawn positions top to bottom, so this chain puts the back button over
        // the name and the name over the follow label.
        assertTrue("back, then the name over the counts", above(home.findViewById(R.id.iv_back), find(page, "林间读者"))
                && above(find(page, "林间读者"), find(page, "关注")) && find(page, "粉丝") != null);
        // The gateway's sample data gives this reader two fans.
        assertEquals("2", text(page, R.id.tv_fans_count));
        assertTrue("the counts over the books", above(home.findViewById(R.id.tv_fans), find(page, "最近阅读")) && above(find(page, "最近阅读"), find(page, "平凡的世界")));
        assertTrue("finished and collected books", find(page, "三体") != null && find(page, "路遥") != null);

        Thread.sleep(600); // the page takes one tap per half second
        tap(home, home.findViewById(R.id.follow_btn));
        // Tapping follow_btn on a reader who is already followed unfollows them, so the fan count
        // drops from 2 to 1 once the answer arrives.
        idleUntil("the unfollow", () -> "1".equals(text(page, R.id.tv_fans_count)));
        Thread.sleep(600);
        tap(home, find(page, "私信"));
        // Only the started intent is checked; the chat screen itself is not built.
        assertNotNull("私信 opens the chat", next(home, ChatActivity.class));
    }

    @Test
    public void collectedBooksListTheirBooksUnderTheTabs() throws Exception {
        tap(main, panel.findViewById(R.id.rl_collect));
        MyCollectActivity collect = screens.open(MyCollectActivity.class, next(main, MyCollectActivity.class));
        final View page = collect.getWindow().getDecorView();
        idleUntil("the collected books", () -> find(page, "人类简史") != null && find(page, "围城") != null);
        // The books tab must be drawn above the first book, and the second tab must be present.
        assertTrue("the tabs over the books", above(find(page, "书籍"), find(page, "人类简史")) && find(page, "动态") != null);
    }

    @Test
    public void aMessageRowReadsAsOneSentence() throws Exception {
        tap(main, panel.findViewById(R.id.rl_message));
        MyMessageFirstActivity messages = screens.open(MyMessageFirstActivity.class, next(main, MyMessageFirstActivity.class));
        final View page = messages.getWindow().getDecorView();
        idleUntil("a message naming the user", () -> find(page, "林间读者") != null);
        assertSentence(find(page, "林间读者"), "的动态提到了你", "@书友小安 《三体》第二部更好看，推荐给你。");
        // Switching to the comment tab loads the replies to the user's comments.
        tap(messages, find(page, "书评"));
        idleUntil("a reply to the user's comment", () -> find(page, "半窗书影") != null);
        assertSentence(find(page, "半窗书影"), "回复了你", "写得真好，我也想读《三体》了。");
    }

    /** The name, then what they did on the same line right after it, then the text below. */
    private static void assertSentence(TextView name, String did, String text) {
        // The name sits two levels below the row, so its grandparent also holds the action and the
        // text.
        View row = (View) name.getParent().getParent();
        TextView action = find(row, did);
        assertNotNull(did, action);
        int[] a = new int[2];
        int[] b = new int[2];
        name.getLocationInWindow(a);
        action.getLocationInWindow(b);
        // The same window y means the same line, and the name's right edge must not pass the
        // action's left edge. For example, a name at x 40 with width 120 needs the action at x 160
        // or more.
        assertTrue("the name and what they did on one line", a[1] == b[1] && a[0] + name.getWidth() <= b[0]);
        assertTrue("the text below", above(action, find(row, text)));
    }
}
