/*
 * Starts LauncherActivity on a chosen tab through TAB_INDEX_KEY and reads the URL Robolectric
 * recorded for that tab's web view, without fetching the page. No gateway and no application class
 * are configured for this class. Before each test the static URLText addresses are overwritten, so
 * the recorded URLs can be compared with fixed loopback values.
 */
package com.weltetia.app.reader.network_novel;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fluent-read and original tabs of the main screen each load their channel's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class NetNovelTabsTest {

    @Before
    public void pointAtThisMachine() {
        // Robolectric's WebView fetches nothing; the addresses still name only this machine.
        URLText.FLUENT_READ_URL = "http://127.0.0.1:9/fluent/index.html";
        // Both fields are static, so the values stay set for the rest of the process, not just
        // this class.
        URLText.ORIGINAL_URL = "http://127.0.0.1:9/original/index.html";
    }

    /**
     * Each call builds a new activity whose intent opens the given tab, then returns the web
     * view's last loaded URL.
     */
    private static String pageOfTab(int tab, String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra(LauncherActivity.TAB_INDEX_KEY, tab);
        LauncherActivity main = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("the tab adds its page", page);
        // A page that is added and not hidden is the tab currently shown.
        assertTrue(page.isAdded() && !page.isHidden());
        WebView web = findWebView(page.getView());
        assertNotNull("the page holds a web view", web);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Depth-first search that returns the first WebView under v, or null when there is none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void fluentReadAndOriginalTabsLoadTheirPages() {
        String fluent = pageOfTab(LauncherActivity.TAB_FLUENT_READ, "fluentread");
        // The fluent tab appends a showNum query to its address, so only the prefix is compared.
        // The original tab must load its address exactly.
        assertTrue("fluent read loads " + fluent, fluent != null && fluent.startsWith(URLText.FLUENT_READ_URL + "?showNum="));
        String original = pageOfTab(LauncherActivity.TAB_ORIGINAL, "original");
        assertTrue("original loads " + original, URLText.ORIGINAL_URL.equals(original));
    }
}
