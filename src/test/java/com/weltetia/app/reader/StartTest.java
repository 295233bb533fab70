package com.weltetia.app.reader;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.main_activity.view.MainActivity;
import com.weltetia.app.reader.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric: the application from the manifest, the splash
 * (MainActivity), then the tab screen (LauncherActivity). Prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToLauncherWithTabBar() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName()
                + ", delegate: " + (JDReadApplicationLike.getInstance() == null ? "none" : JDReadApplicationLike.getInstance().getClass().getName()));
        assertNotNull("the Tinker stand-in builds the application delegate", JDReadApplicationLike.getInstance());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Offline: the splash has no advertisement to show and goes straight on.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[start] splash screen: " + describe(splash.get().findViewById(R.id.mMainLayout)));

        Intent next = null;
        Intent started;
        while ((started = shadowOf(splash.get()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && LauncherActivity.class.getName().equals(started.getComponent().getClassName())) {
                next = started;
            }
        }
        assertNotNull("the splash opens LauncherActivity", next);
        System.out.println("[start] splash opened: " + next.getComponent().getShortClassName());

        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LauncherActivity main = launcher.get();

        View personBar = main.findViewById(R.id.mPersonViersonNavigation);
        View teamBar = main.findViewById(R.id.mEnterpriseVersionNavigation);
        View bar = personBar.getVisibility() == View.VISIBLE ? personBar : teamBar;
        assertEquals("a tab bar shows", View.VISIBLE, bar.getVisibility());

        List<TextView> labels = new ArrayList<TextView>();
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
    }

    @Test
    public void storeTabAndSearchOpen() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        LauncherActivity main = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        main.findViewById(R.id.mBookStoreBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment store = main.getSupportFragmentManager().findFragmentByTag("bookstore");
        assertNotNull("the store tab adds the store page", store);
        assertTrue("the store page shows", store.isAdded() && !store.isHidden());
        System.out.println("[store] page shows: " + describe(store.getView()));

        // The store's search button opens the search screen on its store page.
        Intent open = new Intent(app, SearchActivity.class).putExtra(SearchActivity.TAB_EXTRA, SearchActivity.PAGE_BOOKSTORE);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) search.findViewById(R.id.pager);
        assertEquals("search has the shelf, store and community pages", 3, pager.getAdapter().getCount());
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        System.out.println("[search] pages: " + titles + ", showing " + titles.get(pager.getCurrentItem()));
    }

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
