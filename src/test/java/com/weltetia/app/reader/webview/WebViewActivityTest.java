package com.weltetia.app.reader.webview;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenBookDetailActivityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.weltetia.app.reader.application.JDEBookApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen opened with the "UrlKey" extra, its JS bridge and its close rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class WebViewActivityTest {

    /**
     * Filled by onEvent; with EventBus's default posting thread mode the events land here during
     * the post, so checks right after an action see them.
     */
    private final List<BaseEvent> events = new ArrayList<BaseEvent>();

    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        // The app's pages are on the host the start points "reader.base.url" at.
        System.setProperty(URLText.BASE_URL_PROPERTY, "http://localhost");
        // The property is set before registering, so it is in place before any activity is built.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        System.clearProperty(URLText.BASE_URL_PROPERTY);
    }

    private ActivityController<WebViewActivity> open(Intent intent) {
        // Sets the target class, so tests can pass bare intents carrying only their extras;
        // setup() takes the activity through creation to resumed.
        intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    @Test
    public void loadsTheUrlAndOffersTheBridge() {
        Intent intent = new Intent();
        intent.putExtra("UrlKey", "http://localhost/page.html");
        intent.putExtra("TitleKey", "页面");
        WebViewActivity activity = open(intent).get();

        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals("http://localhost/page.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull("the page can call the client through \"bridge\"", shadowOf(webView).getJavascriptInterface("bridge"));
        assertFalse(activity.isFinishing());
        System.out.println("[webview] opened " + shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void withoutUrlTheScreenCloses() {
        // With no "UrlKey" extra the screen finishes while it is being set up.
        WebViewActivity activity = open(new Intent()).get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rechargePageAsksForFreshUserInfoWhenClosed() {
        Intent intent = new Intent();
        intent.putExtra("UrlKey", "http://localhost/recharge.html");
        // The "update_user_bean" back key marks the page whose closing must post one
        // UpdateUserInfoEvent.
        intent.putExtra("BackKey", "update_user_bean");
        WebViewActivity activity = open(intent).get();
        // Drops any events posted while opening, so only what finish() posts is counted.
        events.clear();
        activity.finish();
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof UpdateUserInfoEvent);
    }

    @Test
    public void bridgeOpensBookDetailOnlyForAValidId() {
        Intent intent = new Intent();
        intent.putExtra("UrlKey", "http://localhost/page.html");
        WebViewActivity activity = open(intent).get();
        WebViewBridge bridge = (WebViewBridge) shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("bridge");
        events.clear();
        // An id that does not parse as a number posts nothing; "30012345" posts one event carrying
        // it as a long.
        bridge.openBookDetail("not-a-number");
        assertTrue(events.isEmpty());
        bridge.openBookDetail("30012345");
        assertEquals(1, events.size());
        assertEquals(30012345L, ((OpenBookDetailActivityEvent) events.get(0)).getEbookId());
    }

    @Test
    public void onlyTheAppsPagesGetTheBridge() {
        WebViewActivity activity = open(new Intent().putExtra("UrlKey", "http://localhost/page.html")).get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // False means the WebView loads the link itself, and on leaving the app's host the bridge
        // is removed.
        assertFalse("a link to another site opens here", client.shouldOverrideUrlLoading(webView, "http://elsewhere.test/page.html"));
        assertNull("without the bridge", shadowOf(webView).getJavascriptInterface("bridge"));
        // The result is not checked; only the bridge coming back matters.
        client.shouldOverrideUrlLoading(webView, "http://localhost/next.html");
        assertNotNull("back on the app's pages the bridge is there", shadowOf(webView).getJavascriptInterface("bridge"));

        // A screen that starts on another site never gets the bridge, here even over https.
        WebViewActivity other = open(new Intent().putExtra("UrlKey", "https://elsewhere.test/page.html")).get();
        assertNull(shadowOf((WebView) other.findViewById(R.id.webview)).getJavascriptInterface("bridge"));
    }
}
