/*
 * Tests app start through the launcher intent of MainActivity against a LocalGateway that is
 * started once per class. Two of its functions are overridden: switchInfos turns the switches off
 * when a flag is set, and unionLoginNew records each password sent. Before each test, permissions
 * are granted, the default EventBus is dropped, the popup flag is cleared and the kept-ad
 * preference is set to -1. After each test, the screens are closed and the user signed out. The
 * teardown then waits for a start's background ad save, resets the preference and the login
 * switch, and removes the in-memory AndroidKeyStore provider that the last test installs.
 */
package com.weltetia.app.reader.main_activity;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.widget.ImageView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.PublicBenefitDialogActivity;
import com.weltetia.app.reader.main_activity.view.MainActivity;
import com.weltetia.app.reader.personcenter.PersonSettingActivity;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service.PublicBenefitSwitchIntentService;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash and the next start: a tap on the splash ad opens the tab screen once (the countdown does not
 * open it again); after signing out in the settings, the next start is a guest's, whom the gateway offers
 * the public-benefit campaign; an account kept for the automatic sign-in signs in at the next start, its password
 * not readable in the preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class SignOutSplashTest {

    /**
     * Preference key holding the kept splash ad; -1 means no ad is kept.
     */
    private static final String KEPT_AD = "splash_picid_person";
    private static Gateway gateway;
    /**
     * When set, switchInfos answers with switchStatus and openDNSAnalysis false; when clear, the
     * handler returns null.
     */
    private static final AtomicBoolean sdkSignInOff = new AtomicBoolean();
    /**
     * Copy-on-write because the gateway's handler thread adds entries while the test thread reads
     * and clears them.
     */
    private static final List<String> passwordsSent = new CopyOnWriteArrayList<String>();
    private final Screens screens = new Screens();

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
        gateway.function("switchInfos", request -> {
            if (!sdkSignInOff.get()) {
                return null;
            }
            JSONObject answer = Gateway.ok();
            answer.put("switchStatus", false);
            answer.put("openDNSAnalysis", false);
            return answer;
        });
        gateway.function("unionLoginNew", request -> {
            // optString gives an empty string when the body has no loginpwd.
            passwordsSent.add(request.body().optString("loginpwd"));
            return null;
        });
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    @Before
    public void freshStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Main screens that earlier test classes left open still listen on the default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // A new process: no popup shown yet, no ad kept.
        JDReadApplicationLike.getInstance().setHasManualClosePop(false);
        SharedPreferencesUtils.getInstance().putLong(app, KEPT_AD, -1);
    }

    @After
    public void finishAll() throws Exception {
        screens.closeAll();
        LocalGateway.signOut();
        // A start keeps the ad in the background; later starts in this process should not find it.
        Application app = RuntimeEnvironment.getApplication();
        // The loop runs only while the value is still -1, waiting up to 15 seconds for a start's
        // background save; the value is then reset either way.
        for (long end = System.currentTimeMillis() + 15000; SharedPreferencesUtils.getInstance().getLong(app, KEPT_AD) == -1
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        SharedPreferencesUtils.getInstance().putLong(app, KEPT_AD, -1);
        sdkSignInOff.set(false);
        // The last test turns the login switch off, so it is turned back on both in the
        // application and in the preferences.
        JDReadApplicationLike.getInstance().setLoginSwitchStatus(true);
        SharedPreferencesUtils.getInstance().putBoolean(app, "login_switch", true);
        // Removed so that the in-memory key store does not serve test classes that run after this
        // one.
        Security.removeProvider(DeviceKeyStore.NAME);
    }

    private MainActivity startSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // The same main intent with the launcher category that the system sends to start the app.
        return screens.open(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName()));
    }

    /**
     * Takes and counts every LauncherActivity start recorded for splash. Each call consumes what
     * it counts, so a later call sees only the starts made after it.
     */
    private static int tabScreensOpened(MainActivity splash) {
        int count = 0;
        while (Screens.next(splash, LauncherActivity.class) != null) {
            count++;
        }
        return count;
    }

    @Test
    public void aTapOnTheSplashAdOpensTheTabScreenOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startSplash();
        // The first start runs with no ad and keeps the ad (id 101) in the background for the next
        // start to show.
        Screens.idleUntil("the ad running today is kept", () -> SharedPreferencesUtils.getInstance().getLong(app, KEPT_AD) == 101);
        MainActivity splash = startSplash();
        ImageView ad = (ImageView) splash.findViewById(R.id.mAdvertisementImg);
        Screens.idleUntil("the ad shows", () -> ad.getDrawable() instanceof BitmapDrawable);
        assertEquals("only the first start (no ad yet) went on", 1, tabScreensOpened(splash));

        Screens.tap(splash, ad);
        assertEquals("the tap opens the tab screen", 1, tabScreensOpened(splash));
        // Runs the main looper's clock 4 seconds ahead, so the splash countdown runs out.
        shadowOf(Looper.getMainLooper()).idleFor(4000, TimeUnit.MILLISECONDS);
        assertEquals("the countdown does not open it again", 0, tabScreensOpened(splash));
    }

    @Test
    public void afterSigningOutTheNextStartIsAGuests() throws Exception {
        LauncherActivity signedIn = screens.signIn();
        Thread.sleep(600); // the me panel takes one tap per half second (the avatar's was the last)
        signedIn.findViewById(R.id.rl_setting).performClick();
        PersonSettingActivity settings = screens.open(PersonSettingActivity.class, Screens.next(signedIn, PersonSettingActivity.class));
        Screens.tap(settings, Screens.find(settings.getWindow().getDecorView(), "退出当前账号"));
        Screens.idleUntil("signed out", () -> !JDReadApplicationLike.getInstance().isLogin());
        screens.closeAll();
        // Each call removes one queued service intent, so the guest start below is checked only
        // against the services it starts itself.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // what the signed-in run started is done
        }

        MainActivity splash = startSplash();
        LauncherActivity main = screens.open(LauncherActivity.class, Screens.next(splash, LauncherActivity.class));
        // Runs the public-benefit switch service that the guest start queued; its answer is what
        // leads to the popup.
        runStartedService(PublicBenefitSwitchIntentService.ACTION_URL);
        Screens.idleUntil("the guest's public-benefit popup", () -> Screens.next(main, PublicBenefitDialogActivity.class) != null);
    }

    /** Runs the service that the app started with this action, as the system resolves it. */
    private static void runStartedService(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !action.equals(intent.getAction()));
        assertNotNull("the app starts " + action, intent);
        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.serviceInfo.name);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aRememberedAccountSignsInAtTheNextStartWithoutItsPasswordKeptReadable() throws Exception {
        // Installed before the start, so the app's key store and AES key lookups find it.
        Security.addProvider(new DeviceKeyStore());
        // An earlier run signed in with the account and kept it; the server has the SDK's sign-in switched off.
        LoginUser.saveAccount("reader01", "secret-pw", true);
        sdkSignInOff.set(true);
        // The application's own switch is turned off too, matching what the gateway reports.
        JDReadApplicationLike.getInstance().setLoginSwitchStatus(false);
        passwordsSent.clear();

        startSplash();
        Screens.idleUntil("signed in with the kept account", () -> JDReadApplicationLike.getInstance().isLogin());
        // Exactly one sign-in call reached the gateway, and it carried the kept password in plain
        // text.
        assertEquals(Collections.singletonList("secret-pw"), passwordsSent);
        // The private preferences field of SharedPreferencesUtils is read through reflection, and
        // all its entries are dumped as text to search for the password.
        Field file = SharedPreferencesUtils.class.getDeclaredField("preferences");
        file.setAccessible(true);
        String kept = ((SharedPreferences) file.get(SharedPreferencesUtils.getInstance())).getAll().toString();
        assertFalse("the password is not kept readable", kept.contains("secret-pw"));
    }

    /** The device's key store (Robolectric has none): AES keys made under an alias, kept in memory. */
    public static final class DeviceKeyStore extends Provider {
        /**
         * The provider name Android code passes to KeyStore.getInstance for the device's key
         * store.
         */
        static final String NAME = "AndroidKeyStore";
        /**
         * Static so that Generator and Store share the keys; nothing clears it, so keys outlive a
         * test in the same process.
         */
        static final Map<String, Key> KEYS = new ConcurrentHashMap<String, Key>();

        public DeviceKeyStore() {
            super(NAME, 1.0, "the device key store");
            // Registers the implementation class names for the AndroidKeyStore key store and for
            // the AES key generator.
            put("KeyStore." + NAME, Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            protected void engineInit(SecureRandom random) { }
            protected void engineInit(int size, SecureRandom random) { }
            protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                // The spec has to be a KeyGenParameterSpec; any other spec throws
                // ClassCastException.
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }
            protected SecretKey engineGenerateKey() {
                // 32 random bytes give a 256-bit AES key.
                byte[] raw = new byte[32];
                new SecureRandom().nextBytes(raw);
                SecretKey key = new SecretKeySpec(raw, "AES");
                // Needs a prior spec init: while alias is null, ConcurrentHashMap.put throws
                // NullPointerException. The key is stored so that Store.engineGetKey returns the
                // same key later.
                KEYS.put(alias, key);
                return key;
            }
        }

        public static final class Store extends KeyStoreSpi {
            /**
             * The password is ignored; a key is found by its alias alone.
             */
            public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            public int engineSize() { return KEYS.size(); }
            public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            /**
             * Loading and storing do nothing; the keys live only in KEYS.
             */
            public void engineLoad(InputStream stream, char[] password) { }
            public void engineStore(OutputStream stream, char[] password) { }
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            /**
             * Only Key objects can be stored; raw bytes and certificates throw.
             */
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
            public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
            /**
             * No certificates are kept, so every certificate lookup gives null or false.
             */
            public Certificate[] engineGetCertificateChain(String alias) { return null; }
            public Certificate engineGetCertificate(String alias) { return null; }
            public Date engineGetCreationDate(String alias) { return null; }
            public boolean engineIsCertificateEntry(String alias) { return false; }
            public String engineGetCertificateAlias(Certificate cert) { return null; }
        }
    }
}
