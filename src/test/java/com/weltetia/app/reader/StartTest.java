/*
 * Drives the reader app's start and its store search under Robolectric, against a local HTTP
 * gateway that runs once for the whole class. The first test follows the splash screen's started
 * intents to LauncherActivity, reads its tab bar and the visible tab page, then opens the store
 * tab and counts its modules. The second goes from the store's search box to the search screen,
 * its result list and one book's detail page. Both reach network-fed content through openStore and
 * idleUntil, which pump the main looper while polling views. Both destroy their activities in the
 * reverse order they were built.
 */
package com.weltetia.app.reader;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.main_activity.view.MainActivity;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.search.fragment.SearchBookStoreFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric: the gateway stand-in (stubs/gateway) first, with "reader.base.url"
 * pointed at it, then the application from the manifest, the splash (MainActivity) and the tab screen
 * (LauncherActivity). Prints what the shelf and the store tab show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Shared by both tests: it is set in startGateway before any test runs and released in
     * stopGateway after all of them, so every test talks to the same server.
     */
    private static Gateway gateway;

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
        System.out.println("[start] gateway stand-in: " + gateway.baseUrl());
    }

    @AfterClass
    public static void stopGateway() {
        // JUnit runs this even when a test fails, so the server does not outlive the class.
        LocalGateway.stop(gateway);
    }

    @Test
    public void splashLeadsToLauncherWithShelfAndStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName()
                + ", delegate: " + (JDReadApplicationLike.getInstance() == null ? "none" : JDReadApplicationLike.getInstance().getClass().getName()));
        // The check comes after the print, so the log shows the application class even when the
        // delegate is missing.
        assertNotNull("the Tinker stand-in builds the application delegate", JDReadApplicationLike.getInstance());

        // Granted before the splash is built, so any check the splash makes for these two
        // permissions finds them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Built like the system launcher's intent, so MainActivity receives ACTION_MAIN with
        // CATEGORY_LAUNCHER, as on a real start.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // setup() runs the create, start and resume callbacks; idling then runs work the splash
        // posted during them before its started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[start] splash screen: " + describe(splash.get().findViewById(R.id.mMainLayout)));

        Intent next = null;
        Intent started;
        // Drains the whole queue of started intents and keeps only those aimed at
        // LauncherActivity; if several match, the last one wins.
        while ((started = shadowOf(splash.get()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && LauncherActivity.class.getName().equals(started.getComponent().getClassName())) {
                next = started;
            }
        }
        assertNotNull("the splash opens LauncherActivity", next);
        System.out.println("[start] splash opened: " + next.getComponent().getShortClassName());

        // Built from the captured intent, so the launcher receives whatever extras the splash put
        // on it.
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LauncherActivity main = launcher.get();

        View personBar = main.findViewById(R.id.mPersonViersonNavigation);
        View teamBar = main.findViewById(R.id.mEnterpriseVersionNavigation);
        // Picks the personal bar when it is visible and otherwise the enterprise bar, so the
        // assertion below fails only when neither bar shows.
        View bar = personBar.getVisibility() == View.VISIBLE ? personBar : teamBar;
        assertEquals("a tab bar shows", View.VISIBLE, bar.getVisibility());

        List<TextView> labels = new ArrayList<TextView>();
        // collectTexts also gathers hidden TextViews. isShown keeps only labels whose own view and
        // every ancestor are visible and attached.
        collectTexts(bar, labels);
        List<String> names = new ArrayList<String>();
        for (TextView t : labels) {
            if (t.isShown()) {
                names.add(t.getText().toString());
            }
        }
        assertTrue("the tab bar has labels", names.size() >= 3);
        System.out.println("[start] tab bar (" + (bar == personBar ? "personal" : "enterprise") + "): " + names);

        // LauncherActivity adds each tab's page under a tag and hides the others.
        String[][] tabs = {{"bookshelf", "书架"}, {"bookstore", "书城"}, {"find", "发现"}, {"readingroom", "阅读室"},
                {"friendcircle", "圈子"}, {"fluentread", "畅读"}, {"original", "原创"}};
        String selected = "none";
        String shownFragment = "none";
        String pageTexts = "[]";
        // A tab counts as selected when its fragment is added and not hidden; if several matched,
        // a later entry in the array overwrites an earlier one.
        for (String[] tab : tabs) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tab[0]);
            if (f != null && f.isAdded() && !f.isHidden()) {
                selected = tab[1];
                shownFragment = f.getClass().getSimpleName();
                pageTexts = describe(f.getView());
            }
        }
        assertEquals("the shelf is the first tab shown", "书架", selected);
        System.out.println("[start] selected tab: " + selected + " (" + shownFragment + ")");
        System.out.println("[start] " + selected + " page shows: " + pageTexts);

        // The store tab builds one row per module of the stand-in's home theme (13 in store.json).
        final RecyclerView modules = openStore(main);
        assertEquals("every module of the sample theme is shown", 13, modules.getAdapter().getItemCount());
        List<Integer> types = new ArrayList<Integer>();
        for (int i = 0; i < modules.getAdapter().getItemCount(); i++) {
            types.add(modules.getAdapter().getItemViewType(i));
        }
        // Without a measure and layout pass a RecyclerView has no child rows. A fixed 1080x1920
        // pass binds the visible rows, so describe below finds their texts.
        modules.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        modules.layout(0, 0, 1080, 1920);
        System.out.println("[start] 书城 modules (types): " + types);
        System.out.println("[start] 书城 page shows: " + describe(main.getSupportFragmentManager().findFragmentByTag("bookstore").getView()));
        // Torn down in reverse order of creation: launcher first, then splash.
        launcher.pause().stop().destroy();
        splash.pause().stop().destroy();
    }

    /**
     * From the store tab: the search box opens the search screen on its store page; a word from one sample
     * book's name lists that book alone; a tap on it opens its detail page with its name and price.
     */
    @Test
    public void storeSearchListsOneBookAndOpensItsDetail() throws Exception {
        // Built with a default intent rather than one from the splash; it depends only on the
        // gateway from the class setup.
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity main = launcher.get();
        openStore(main);
        // Empties the started-activity queue, so the next read returns the intent from the
        // search-box click and not anything launched earlier.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.getSupportFragmentManager().findFragmentByTag("bookstore").getView().findViewById(R.id.search_edit).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SearchActivity> searchController = Robolectric.buildActivity(SearchActivity.class, open).setup();
        SearchActivity search = searchController.get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) search.findViewById(R.id.pager);
        assertEquals("search has the shelf, store and community pages", 3, pager.getAdapter().getCount());
        assertEquals("search opens on its store page", "书城", String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem())));

        EditText box = (EditText) search.findViewById(R.id.search_edit);
        box.setText("围城");
        // Acts as a press of the keyboard's search key with the word just typed in the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = null;
        // The result list lives in the SearchBookStoreFragment among the search screen's
        // fragments; if none is found, results stays null.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchBookStoreFragment) {
                results = (ListView) f.getView().findViewById(R.id.swipe_target);
            }
        }
        // A final copy is needed so the anonymous Condition can capture it.
        final ListView list = results;
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // The last row is the missing-book row; the others are the books found.
        List<String> names = new ArrayList<String>();
        // Stops one short of the count because of the trailing row. With one book found, the count
        // is 2 and only index 0 is read.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            // Passing a null convertView makes the adapter inflate and bind a fresh row, so the
            // name comes from the adapter's binding and not from laid-out children.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.book_name)).getText().toString());
        }
        System.out.println("[search] 围城 lists: " + names);
        assertEquals("[围城]", names.toString());

        // Row 0 is the single book found. Its view is passed as the clicked view, with position
        // and id 0, which fires the list's item-click listener.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        ActivityController<BookDetailActivity> detailController = Robolectric.buildActivity(BookDetailActivity.class, detail).setup();
        final BookDetailActivity page = detailController.get();
        final TextView price = (TextView) page.findViewById(R.id.book_jdprice);
        // The price is filled in only after the detail request answers, so non-empty text marks
        // the page as loaded.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return price.getText().length() > 0;
            }
        });
        String title = ((TextView) page.findViewById(R.id.title)).getText().toString();
        System.out.println("[detail] shows: " + title + " " + price.getText());
        assertEquals("围城", title);
        assertEquals("围城", ((TextView) page.findViewById(R.id.book_name)).getText().toString());
        // Compares the exact formatting, including the currency sign and the space.
        assertEquals("¥ 19", price.getText().toString());
        detailController.pause().stop().destroy();
        searchController.pause().stop().destroy();
        launcher.pause().stop().destroy();
    }

    /** Taps the store tab and waits until the store's modules have come from the gateway. */
    private static RecyclerView openStore(LauncherActivity main) throws InterruptedException {
        main.findViewById(R.id.mBookStoreBtn).performClick();
        // Idling lets the tab click's posted work run, so the store fragment can be found under
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment store = main.getSupportFragmentManager().findFragmentByTag("bookstore");
        assertNotNull("the store tab adds the store page", store);
        assertTrue("the store page shows", store.isAdded() && !store.isHidden());
        final RecyclerView modules = (RecyclerView) store.getView().findViewById(R.id.swipe_target);
        // idleUntil returns at its deadline even when fewer than 13 rows arrived, so the caller's
        // own check is what reports a short count.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return modules.getAdapter().getItemCount() >= 13;
            }
        });
        return modules;
    }

    /**
     * The polling predicate for idleUntil; the tests implement it as anonymous classes over final
     * locals.
     */
    private interface Condition {
        boolean holds();
    }

    /** Runs posted work until the condition holds or 10 s have passed (the answers come over HTTP). */
    private static void idleUntil(Condition condition) throws InterruptedException {
        // A wall-clock deadline. The 20 ms sleep between rounds gives background HTTP threads time
        // to post their results, which allows about 500 rounds at most.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.holds()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more pass runs anything posted after the last check, including when the deadline ran
        // out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the tree depth-first in child order. Any TextView, including subclasses such as
     * EditText or Button, is collected and not descended into; other non-group views are ignored.
     */
    private static void collectTexts(View v, List<TextView> out) {
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the visible, non-empty texts under root in tree order, formatted like "[a, b]". A
     * null root matches neither instanceof test, so the result is "[]".
     */
    private static String describe(View root) {
        List<TextView> texts = new ArrayList<TextView>();
        collectTexts(root, texts);
        List<String> shown = new ArrayList<String>();
        for (TextView t : texts) {
            if (t.isShown() && t.getText().length() > 0) {
                shown.add(t.getText().toString());
            }
        }
        return shown.toString();
    }
}
