/*
 * Opens LauncherActivity against LocalGateway and taps each channel tab. It then downloads, with
 * java.net.URL, the address that the tab's web view last recorded, because Robolectric's WebView
 * loads nothing itself. The page text is searched for bridge links and for book titles, checking
 * that each channel lists only its own books. The default EventBus is reset before the activity
 * starts, and the activity is destroyed in a finally block even when an assertion fails.
 */
package com.weltetia.app.reader.network_novel;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import gateway.Gateway;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fluent-read and original tabs with the gateway stand-in: each loads its channel's page, which lists that
 * channel's sample books with links that call the app's JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class ChannelPagesTest {

    /**
     * Set by startGateway and used for every test of the class.
     */
    private static Gateway gateway;

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    /** The page the tab's web view loaded, fetched as the web view does. */
    private static String page(LauncherActivity main, int tab, String tag) throws Exception {
        // The tap is followed by a looper idle so the fragment transaction commits before the
        // lookup by tag.
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The view with id swipe_target inside the tagged fragment is cast to WebView. A missing
        // fragment or view throws here.
        WebView web = (WebView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.swipe_target);
        // The URL the web view was told to load, as recorded by Robolectric's shadow.
        String url = shadowOf(web).getLastLoadedUrl();
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding as UTF-8 lets the Chinese titles below match.
            return out.toString("UTF-8");
        }
    }

    @Test
    public void eachChannelListsItsBooksWithBridgeLinks() throws Exception {
        // Main screens that earlier test classes left open still listen on the default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)).setup();
        try {
            String fluent = page(controller.get(), R.id.mFluentReadBtn, "fluentread");
            // The fluent page must open book 30001 through openBookDetail and show its title, and
            // must not show a title that belongs to the other channel.
            assertTrue(fluent, fluent.contains("javascript:bridge.openBookDetail('30001')") && fluent.contains("三体") && !fluent.contains("星河旅人"));
            String original = page(controller.get(), R.id.mOriginalBtn, "original");
            // The original page must offer book 30009 through downloadBook with the "original"
            // argument, and must not list the fluent channel's title.
            assertTrue(original, original.contains("javascript:bridge.downloadBook('30009','original')") && !original.contains("三体"));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
