package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The brightness set in the reader's light tab is the window's when the book is opened again, before any menu;
 * with 跟随系统 ticked the book opens at the system's brightness.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp")
public class ReaderBrightnessTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReaderFixture fixture;

    @Before
    public void importBook() throws Exception {
        // A static flag, cleared so a value left by another test in this run does not change how
        // the reader opens.
        EPubTtsActivity.isTTSReader = false;
        fixture = new ReaderFixture();
        forgetLight();
        ReaderFixture.importBook(folder.getRoot(), "亮书");
    }

    @After
    public void close() {
        fixture.close();
        forgetLight();
    }

    private static void forgetLight() {
        SharedPreferencesUtils.getInstance().remove(RuntimeEnvironment.getApplication(), "brightness");
        SharedPreferencesUtils.getInstance().remove(RuntimeEnvironment.getApplication(), "sync_brightness");
    }

    /** Opens the reading menu's light tab (closing the menu's first-use guide with a tap, as a user does). */
    private static void lightTab(BookPageViewActivity reader) {
        ReaderFixture.openMenu(reader);
        // On first use a guide covers the menu; one tap dismisses it before the light tab can be
        // reached.
        if (reader.findViewById(R.id.user_guide_layout).isShown()) {
            Screens.tap(reader, reader.findViewById(R.id.user_guide_layout));
        }
        Screens.tap(reader, reader.findViewById(R.id.lightRadio));
    }

    private static float brightness(BookPageViewActivity reader) {
        return reader.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void theLightSetIsTheBooksWhenOpenedAgain() throws Exception {
        // System brightness is on a 0–255 scale, so 102 corresponds to a window value of 102/255 =
        // 0.4 when following the system.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        ActivityController<BookPageViewActivity> first = fixture.openFromShelf("亮书");
        lightTab(first.get());
        // the user touches the light bar at four fifths of its length
        SeekBar bar = (SeekBar) first.get().findViewById(R.id.lightSeek);
        assertTrue("the light bar is drawn", bar.isShown() && bar.getWidth() > 0);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Targets 0.8 of the track inside the padding. For example, width 300 with padding 16 on
        // each side gives 16 + 0.8 × 268 = 230.4, plus the bar's offset in the window.
        float x = at[0] + bar.getPaddingLeft() + 0.8f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = at[1] + bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = first.get().getWindow().getDecorView();
        // Sent to the decor view so the touch goes through normal dispatch and lands on whatever
        // view is at that point.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ReaderFixture.idle();
        assertEquals("the bar lights the page", 0.8f, brightness(first.get()), 0.02f);
        // Destroying the first reader makes the next open a new activity that starts from the
        // saved settings.
        first.pause().stop().destroy();

        ActivityController<BookPageViewActivity> again = fixture.openFromShelf("亮书");
        // Asserted before any menu is opened, so the value comes from opening the book alone.
        assertEquals("the book opens at the light set", 0.8f, brightness(again.get()), 0.02f);
        lightTab(again.get());
        CheckBox system = (CheckBox) again.get().findViewById(R.id.sysLightCb);
        Screens.tap(again.get(), system);
        assertTrue("跟随系统 is ticked", system.isChecked());
        again.pause().stop().destroy();

        // 102/255 ≈ 0.4; the tight tolerance tells this apart from the 0.8 set earlier.
        assertEquals("with 跟随系统 the book opens at the system's", 102 / 255f, brightness(fixture.openFromShelf("亮书").get()), 0.001f);
    }
}
