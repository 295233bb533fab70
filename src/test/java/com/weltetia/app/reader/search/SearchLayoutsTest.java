/*
 * Checks where views land and what they say on a 360 by 640 dp xxhdpi screen, against the gateway
 * that LocalGateway starts once for the class. Before each test the default event bus is dropped,
 * two runtime permissions are granted, the guide_search preference is set and RsaEncoder's encode
 * entity is cleared. After each test every screen is closed, the user is signed out, the
 * signed-out store history is removed and the toast throttle is reset. Tests reach their screen
 * through the launcher's bottom buttons, wait with Screens.idleUntil and compare view positions
 * with Screens.above.
 */
package com.weltetia.app.reader.search;

import android.Manifest;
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
import com.weltetia.app.reader.bookstore.LackBookSignActivity;
import com.weltetia.app.reader.find.FriendCircleMainActivity;
import com.weltetia.app.reader.find.detail.TimelineTweetActivity;
import com.weltetia.app.reader.find.friend_circle.FriendCircleFragment;
import com.weltetia.app.reader.search.fragment.SearchBookStoreFragment;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;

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

import java.lang.reflect.Field;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.above;
import static com.weltetia.app.reader.Screens.find;
import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static com.weltetia.app.reader.Screens.shown;
import static com.weltetia.app.reader.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search and post rows laid out on a phone's screen with the gateway stand-in's sample data: the store
 * search says in words how many books it found and its missing-book button opens the report where it is
 * drawn; a friend-circle post shows its author over its text and opens its detail from its comment count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class SearchLayoutsTest {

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
    public void startSignedOut() throws Exception {
        // Main screens that earlier test classes left open still listen on the default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Nulling the static singleton makes the next EventBus.getDefault() build a new bus, so
        // subscribers registered on the old one no longer receive this test's events.
        bus.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Stores guide_search as true before any search screen opens, so every search screen in
        // these tests starts with that flag already set.
        SharedPreferencesUtils.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "guide_search", true);
        // Clears RsaEncoder's stored encode entity, so a value left by an earlier test does not
        // carry into this one.
        RsaEncoder.setEncodeEntity(null);
    }

    @After
    public void finishAll() throws Exception {
        screens.closeAll();
        LocalGateway.signOut();
        // Drops the signed-out user's store search history, so the keyword typed here does not
        // appear as history in later tests.
        SharedPreferencesUtils.getInstance().remove(RuntimeEnvironment.getApplication(), "noUserLogin_bookstore_history");
        // The toast throttle is static while each test's clock starts over: a later test's same toast would be dropped.
        Field lastToast = ToastUtil.class.getDeclaredField("LAST_MGS");
        lastToast.setAccessible(true);
        lastToast.set(null, null);
    }

    @Test
    public void storeSearchSaysHowManyBooksItFoundAndItsMissingBookButtonOpensTheReport() throws Exception {
        LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        main.findViewById(R.id.mBookStoreBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("bookstore").getView().findViewById(R.id.search_edit).performClick();
        final SearchActivity search = screens.open(SearchActivity.class, next(main, SearchActivity.class));
        EditText box = (EditText) search.findViewById(R.id.search_edit);
        box.setText("简史");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View page = storePage(search);
        // Waits for both a book title and the missing-book row's text, so the list is bound before
        // the layout checks run.
        idleUntil("the two books and the missing-book row", () -> shown(page, "时间简史") && shown(page, "去缺书登记"));

        // The count is checked as three separate texts (找到, 2 and 本相关图书), each of which must be
        // shown somewhere on the page. The failure message lists all of the page's texts.
        assertTrue(texts(page), shown(page, "找到") && shown(page, "2") && shown(page, "本相关图书"));
        // Compares the count label with a book title, so the count must be drawn higher than the
        // list's entries.
        assertTrue("the count is over the books", above(find(page, "本相关图书"), find(page, "人类简史")));
        Screens.tap(search, find(page, "去缺书登记"));
        Intent report = next(search, LackBookSignActivity.class);
        assertNotNull("a tap on the button's words opens the report", report);
        // The report must receive the keyword exactly as typed, under key_no_book_sign.
        assertEquals("简史", report.getStringExtra("key_no_book_sign"));
    }

    @Test
    public void friendCirclePostShowsItsAuthorOverItsTextAndItsCommentCountOpensIt() throws Exception {
        // Starts from a launcher with a signed-in user; finishAll signs that user out afterwards.
        LauncherActivity main = screens.signIn();
        main.findViewById(R.id.mFindBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("find").getView().findViewById(R.id.friend_circle_layout).performClick();
        final FriendCircleMainActivity circle = screens.open(FriendCircleMainActivity.class, next(main, FriendCircleMainActivity.class));
        ListView posts = null;
        // Takes the list from the last FriendCircleFragment attached to the circle screen; posts
        // stays null if none is attached.
        for (Fragment f : circle.getSupportFragmentManager().getFragments()) {
            if (f instanceof FriendCircleFragment) {
                posts = (ListView) f.getView().findViewById(R.id.swipe_target);
            }
        }
        // Copied into a final local so the lambdas below can use it.
        final ListView list = posts;
        idleUntil("the friend circle's posts", () -> shown(list, "《三体》第二部更好看，推荐给 @书友小安 。"));
        View text = null; // the post's own text (reply r8401 above quotes the same words)
        // Stops at the first child whose matching view has the id mainTextArea. A match with any
        // other id resets text to null and the search moves on.
        for (int i = 0; text == null && i < list.getChildCount(); i++) {
            View found = find(list.getChildAt(i), "《三体》第二部更好看，推荐给 @书友小安 。");
            text = found != null && found.getId() == R.id.mainTextArea ? found : null;
        }
        // The row is two parents above the text view. The ids below are looked up inside that row,
        // so the checks apply to this post only.
        View row = (View) text.getParent().getParent();

        // The user name, the update time and the thumbnail must each lie above the post's text.
        assertTrue("the author and the time are over the text", above(row.findViewById(R.id.timeline_user_name), text)
                && above(row.findViewById(R.id.timeline_update_time), text) && above(row.findViewById(R.id.thumb_nail), text));
        assertEquals("林间读者", ((TextView) row.findViewById(R.id.timeline_user_name)).getText().toString());
        View comments = row.findViewById(R.id.commentLinearLayout);
        assertTrue("the counts are under the text", above(text, comments));
        // The tap goes to the whole comment layout, and the detail screen must be the next
        // activity started.
        Screens.tap(circle, comments);
        assertNotNull("a tap on the comment count opens the post", next(circle, TimelineTweetActivity.class));
    }

    /**
     * Returns the view of the first SearchBookStoreFragment. It throws an AssertionError when none
     * is attached instead of returning null.
     */
    private static View storePage(SearchActivity search) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchBookStoreFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no store page");
    }
}
