/*
 * Runs the find tab against a local gateway that serves sample accounts and posts. Each test signs
 * in, opens the find tab and follows it into a screen. The first test opens the friend circle,
 * checks its row count and who appears, then opens one post's detail. The second test comments on
 * a square post, then checks that the count stays raised when the same post is reopened. The third
 * test searches the community from the friend circle. Lists are read row by row through their
 * adapters, so rows that are not on screen are also checked.
 */
package com.weltetia.app.reader.find;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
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
import com.weltetia.app.reader.find.detail.TimelineTweetActivity;
import com.weltetia.app.reader.find.friend_circle.FriendCircleFragment;
import com.weltetia.app.reader.find.square.SquareFragment;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.login.ClientUtils;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static com.weltetia.app.reader.Screens.texts;
import static org.robolectric.Shadows.shadowOf;

/**
 * The find tab with the gateway stand-in: the square and the friend circle list the sample posts (the readers of
 * account.json and the posts of community.json), a post opens its detail, and a comment written there is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class FindTabsTest {

    /**
     * Static, so it is started once before the first test and stopped after the last.
     */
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
        Screens.startLoggedOut();
    }

    @After
    public void finishAll() throws Exception {
        screens.closeAll();
        ClientUtils.getWJLoginHelper().clearLocalOnlineState();
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        // The user pin is cleared too, along with the three sign-in flags cleared above.
        JDReadApplicationLike.getInstance().setLoginUserPin("");
        // The toast throttle is static while each test's clock starts over: a later test's same toast would be dropped.
        Field lastToast = ToastUtil.class.getDeclaredField("LAST_MGS");
        lastToast.setAccessible(true);
        // Setting the private static field to null through reflection makes the throttle forget
        // the last message shown.
        lastToast.set(null, null);
    }

    /** The list of the page a fragment of the screen shows. */
    private static ListView list(FriendCircleMainActivity screen, Class<? extends Fragment> type) {
        // Returns the list of the first fragment of the given type. If no such fragment exists it
        // throws an AssertionError, so the failure names the missing page.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.swipe_target);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void idleUntilRows(String what, final ListView list) throws InterruptedException {
        // Waits until an adapter is set and holds more entries than the header views, which means
        // at least one real row.
        idleUntil(what, () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
    }

    private static String row(ListView list, int position) {
        // Building a row with a null convertView reads any adapter position, including rows that
        // are not on screen.
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void findTabListsSamplePostsAndAFriendCirclePostOpensItsDetail() throws Exception {
        final LauncherActivity main = screens.signIn();
        main.findViewById(R.id.mFindBtn).performClick();
        // Runs the pending work on the main looper so the tab switch and its first loads start.
        shadowOf(Looper.getMainLooper()).idle();
        final View find = main.getSupportFragmentManager().findFragmentByTag("find").getView();
        // Waits for text from both the square and the friend circle before asserting on either.
        idleUntil("the square and the friend circle", () -> texts(find).contains("妙语连珠") && texts(find).contains("@林间读者"));
        assertTrue(texts(find), texts(find).contains("1人已赞") && texts(find).contains("回复 | 第二部的黑暗森林太震撼了。"));

        find.findViewById(R.id.friend_circle_layout).performClick();
        FriendCircleMainActivity circle = screens.open(FriendCircleMainActivity.class, next(main, FriendCircleMainActivity.class));
        final ListView posts = list(circle, FriendCircleFragment.class);
        idleUntilRows("the friend circle", posts);
        // The friend circle holds exactly 10 entries: the reader's own posts and those of the
        // accounts they follow.
        assertEquals("the reader's and their follows' posts", 10, posts.getAdapter().getCount());
        assertTrue(row(posts, 1), row(posts, 1).contains("林间读者") && row(posts, 1).contains("《三体》第二部更好看"));
        assertTrue("not who the reader does not follow", !texts(posts).contains("海边的书虫"));
        String reply = "";
        // Keeps the last row containing the reply's words. If none matches it stays empty, and the
        // next assertion fails showing that empty text.
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            reply = row(posts, i).contains("第二部的黑暗森林太震撼了。") ? row(posts, i) : reply;
        }
        assertTrue("reply r8401 shows the words of the post it quotes: " + reply, reply.contains("林间读者|《三体》第二部更好看"));

        posts.performItemClick(null, 1, 1);
        final TimelineTweetActivity detail = screens.open(TimelineTweetActivity.class, next(circle, TimelineTweetActivity.class));
        assertEquals("林间读者", ((TextView) detail.findViewById(R.id.tweet_user_name)).getText().toString());
        // The four spaces between the two counts are part of the text being matched.
        assertEquals("评论 2    推荐 2", ((TextView) detail.findViewById(R.id.tweet_counts)).getText().toString());
    }

    @Test
    public void commentOnASquarePostIsKept() throws Exception {
        final LauncherActivity main = screens.signIn();
        main.findViewById(R.id.mFindBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View find = main.getSupportFragmentManager().findFragmentByTag("find").getView();
        idleUntil("the square", () -> texts(find).contains("妙语连珠"));
        find.findViewById(R.id.square_content).performClick();
        FriendCircleMainActivity square = screens.open(FriendCircleMainActivity.class, next(main, FriendCircleMainActivity.class));
        final ListView comments = list(square, SquareFragment.class);
        idleUntilRows("the square", comments);
        // The first row after the header views is the first square post.
        int first = comments.getHeaderViewsCount();
        assertTrue(row(comments, first), row(comments, first).contains("海边的书虫") && row(comments, first).contains("围城"));
        assertTrue(row(comments, first + 1), row(comments, first + 1).contains("半窗书影"));

        comments.performItemClick(null, first, first);
        Intent opened = next(square, TimelineTweetActivity.class);
        final TimelineTweetActivity detail = screens.open(TimelineTweetActivity.class, opened);
        final TextView counts = (TextView) detail.findViewById(R.id.tweet_counts);
        // Waits for the post's counts before writing, so the later rise to one comment is measured
        // from zero.
        idleUntil("the post", () -> counts.getText().toString().equals("评论 0    推荐 1"));
        ((EditText) detail.findViewById(R.id.tweet_comment_edit)).setText("我也喜欢这本书。");
        detail.findViewById(R.id.tweet_comment_send).performClick();
        // The comment count rising from 0 to 1 shows the send reached the gateway and came back.
        idleUntil("the comment sent", () -> counts.getText().toString().equals("评论 1    推荐 1"));

        // Reopening from the same Intent builds a new detail screen, so seeing one comment here
        // means the comment was read back rather than left on the first screen.
        final TimelineTweetActivity again = screens.open(TimelineTweetActivity.class, opened);
        idleUntil("the post read again", () -> ((TextView) again.findViewById(R.id.tweet_counts)).getText().toString().equals("评论 1    推荐 1"));
    }

    @Test
    public void communitySearchFindsPosts() throws Exception {
        final LauncherActivity main = screens.signIn();
        main.findViewById(R.id.mFindBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("find").getView().findViewById(R.id.friend_circle_layout).performClick();
        FriendCircleMainActivity circle = screens.open(FriendCircleMainActivity.class, next(main, FriendCircleMainActivity.class));
        // This handler opens SearchActivity, which next() then picks up from the circle screen.
        circle.onRightMenuOneClick();
        SearchActivity search = screens.open(SearchActivity.class, next(circle, SearchActivity.class));
        EditText words = (EditText) search.findViewById(R.id.search_edit);
        words.setText("黑暗森林");
        // Fires the editor action as the keyboard's search key would, which starts the search.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View page = search.getWindow().getDecorView();
        // reply r8401 is found, with the author and the words of the post it quotes
        idleUntil("the community results", () -> texts(page).contains("林间读者|"));
        assertTrue(texts(page), texts(page).contains("《三体》第二部更好看，推荐给 @书友小安 。"));
    }
}
