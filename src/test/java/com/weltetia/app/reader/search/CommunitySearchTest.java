/*
 * Drives the app from the launcher's store tab into the search screen, switches to its tab
 * labelled 社区 and checks what the post list shows after a typed or scanned keyword. A shared
 * Screens helper opens every activity and closes them after each test. One LocalGateway serves the
 * whole class: it is started before the first test and stopped after the last. Each test runs the
 * same steps: tap the store button, idle the main looper so the store fragment exists, tap its
 * search box or scanner, open the SearchActivity that tap asked for, then tap the tab and wait on
 * its list.
 */
package com.weltetia.app.reader.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.bookstore.search.MipcaCaptureActivity;
import com.weltetia.app.reader.search.fragment.SearchCommunityFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community page of the search screen, reached from the store tab's search box, with the gateway
 * stand-in: a search that finds no post lists none, also after one that found posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class CommunitySearchTest {

    /**
     * Shared by every test of the class; set in startGateway and handed back to LocalGateway.stop
     * once they have all run.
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

    @After
    public void closeAll() {
        // Closes whatever screens the test opened, so the next test starts again from a new
        // launcher.
        screens.closeAll();
    }

    /**
     * Submits the words the way the keyboard's search key would, through the editor action. It
     * then runs the tasks queued on the main looper, so the search has started before the caller
     * begins waiting.
     */
    private static void search(SearchActivity screen, String words) {
        EditText box = (EditText) screen.findViewById(R.id.search_edit);
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The community tab's page in the search screen. */
    private static View communityPage(SearchActivity screen) {
        // If several SearchCommunityFragment instances are attached, the last one in the manager's
        // list wins. With none attached the result is null and the caller's findViewById throws.
        View page = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchCommunityFragment) {
                page = f.getView();
            }
        }
        return page;
    }

    @Test
    public void aSearchThatFindsNoPostListsNone() throws Exception {
        LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        main.findViewById(R.id.mBookStoreBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("bookstore").getView().findViewById(R.id.search_edit).performClick();
        SearchActivity screen = screens.open(SearchActivity.class, Screens.next(main, SearchActivity.class));
        Screens.tap(screen, Screens.find(screen.getWindow().getDecorView(), "社区"));
        final View community = communityPage(screen);
        final ListView posts = (ListView) community.findViewById(R.id.swipe_target);

        // The first search must list posts before the second is sent, so the final check sees a
        // list that was emptied rather than one that was never filled.
        search(screen, "三体");
        Screens.idleUntil("the posts found", () -> posts.getAdapter().getCount() > 0);
        search(screen, "没有人写过的话");
        Screens.idleUntil("the empty notice", () -> Screens.shown(community, "社区中暂无您搜索的内容"));
        assertEquals("no post is listed", 0, posts.getAdapter().getCount());
    }

    @Test
    public void aScannedKeywordIsSearchedInTheCommunityTabToo() throws Exception {
        LauncherActivity main = screens.open(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        main.findViewById(R.id.mBookStoreBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("bookstore").getView().findViewById(R.id.scanning).performClick();
        Intent scanned = new Intent();
        scanned.putExtra("result", "三体");
        // Feeds back a RESULT_OK from MipcaCaptureActivity with the scanned text under "result".
        // The launcher's answer is the SearchActivity intent read on the next line.
        shadowOf(main).receiveResult(Screens.next(main, MipcaCaptureActivity.class), Activity.RESULT_OK, scanned);
        SearchActivity screen = screens.open(SearchActivity.class, Screens.next(main, SearchActivity.class));
        Screens.tap(screen, Screens.find(screen.getWindow().getDecorView(), "社区"));
        final ListView posts = (ListView) communityPage(screen).findViewById(R.id.swipe_target);
        // Checks isShown as well as the count, so the list must be visible on the community page
        // and not just filled.
        Screens.idleUntil("the posts found for the scanned words", () -> posts.isShown() && posts.getAdapter().getCount() > 0);
    }
}
