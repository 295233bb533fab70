/*
 * Starts a local HTTP proxy, empties the stored plugin list, writes one font file into the
 * external font directory and reports a connected Wi-Fi network before the main activity is
 * launched. The test then waits until three distinct font requests reach the proxy. It checks that
 * the stored font list includes four named fonts, that the font already on disk is marked loaded,
 * and that no fetched request carries that font's identifier. The proxy's request log is the
 * shared state between the test and fetched(), which keeps only font requests.
 */
package com.weltetia.app.reader.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.TestGateway;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.sdk.jdreader.common.PluginsConfig;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.FileGuider;
import com.weltetia.sdk.jdreader.jebreader.plugin.FontItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.weltetia.app.reader.TestGateway.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reader fonts at launch on Wi-Fi, on a host with no CJK system font: the font list offers the
 * downloadable fonts, and the launch fetches those not on disk, not one that is. The font files are
 * fetched through a local proxy (the test's gateway), so the run stays on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class FontDownloadTest {

    /**
     * Started inside the test itself. Its asked list collects the requests the proxy sees, and
     * fetched() and the failure message both read it.
     */
    private TestGateway gateway;

    @After
    public void tearDown() {
        // Proxy properties are JVM-wide, so clearing them stops later tests in the same JVM from
        // routing HTTP through a proxy that is about to stop.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        gateway.stop();
    }

    @Test
    public void launchOffersTheFontsAndFetchesOnlyThoseNotLoaded() throws Exception {
        gateway = TestGateway.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is the text after the last colon of base(). For example, a base ending in
        // ":54321" gives "54321".
        System.setProperty("http.proxyPort", gateway.base().substring(gateway.base().lastIndexOf(':') + 1));
        // With the plugin table emptied, the offered names and download states checked below come
        // from this launch and not from an earlier run.
        BaseDao.getDaoSession(RuntimeEnvironment.getApplication()).getPluginsConfigDao().deleteAll();
        // Resolves the same external-storage path, in the fontExt directory, where the launch is
        // expected to find this font already present.
        FileGuider fonts = new FileGuider(FileGuider.SPACE_PRIORITY_EXTERNAL);
        fonts.setChildDirName("fontExt");
        fonts.setFileName("FZXSS_GB18030.ttf");
        FileOutputStream out = new FileOutputStream(fonts.getFilePath());
        // A short byte run is written just so the file exists. The test then expects this font to
        // count as loaded and not to be requested.
        out.write(new byte[]{0, 1, 0, 0, 0, 12});
        out.close();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the active network as connected Wi-Fi, the network under which the launch's font
        // fetching is exercised here.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // setup() drives the activity through create, start and resume, so the launch's work
        // begins here.
        ActivityController<LauncherActivity> main = Robolectric.buildActivity(LauncherActivity.class).setup();
        // Runs the looper until three distinct font requests have been seen. The assertions below
        // depend on that work having finished.
        idleUntil(() -> fetched().size() == 3);

        List<String> offered = new ArrayList<String>();
        for (PluginsConfig font : CommonDaoManager.getPluginConfigDaoManager().queryPluginItemList()) {
            offered.add(font.getPluginName());
        }
        // The offered list is the failure message, so a mismatch shows what was offered instead.
        assertTrue(offered.toString(), offered.containsAll(Arrays.asList("方正新书宋", "方正兰亭细黑", "方正新楷体", "方正喵呜黑")));
        assertEquals(FontItem.STATE_LOADED, (int) CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName("方正新书宋").getPluginDownloadStatus());
        assertEquals("the three fonts not on disk are fetched: " + gateway.asked, 3, fetched().size());
        assertFalse("the font on disk is not fetched again", fetched().toString().contains("267632FA9B2CDDBFB1649E1B630B2540"));
        // Finishes the activity's lifecycle so it does not outlive this test.
        main.pause().stop().destroy();
    }

    private Set<String> fetched() {
        Set<String> fonts = new HashSet<String>();
        for (String request : gateway.asked) {
            // The trailing space is part of the match. Collecting into a set means the same
            // request made twice counts once toward the expected three.
            if (request.endsWith(".ttf ")) {
                fonts.add(request);
            }
        }
        return fonts;
    }
}
