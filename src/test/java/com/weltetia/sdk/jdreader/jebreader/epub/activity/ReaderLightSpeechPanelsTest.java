/*
 * Robolectric tests of the reading menu's light tab, its extra colours, textures and custom colour
 * picker, the night cover and the listening panel. They run at 360×640 dp and xxhdpi, a screen of
 * 1080×1920 pixels that showsInOrder checks against. Before each case a book is imported and
 * opened from the shelf through ReaderFixture, the menu is opened and its first-use guide
 * dismissed. After each case speech is stopped, the static flag cleared and the fixture closed.
 * Cases tap views where they are drawn, check their order by window position, and read results
 * from PageViewConfig, shared preferences, the pager's background and the window manager's shadow.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageViewConfig;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSManager;
import com.weltetia.sdk.jdreader.jebreader.view.ColorPickView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reading menu's light tab with the colours and textures behind "more" and the custom colour
 * picker, and the listening panel with its timer and quit row: each panel opened by taps where it
 * is drawn on a book opened from the shelf, its controls shown in reading order, and what they do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ReaderLightSpeechPanelsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReaderFixture fixture;
    private ActivityController<BookPageViewActivity> controller;
    private BookPageViewActivity reader;

    @Before
    public void openBookAndMenu() throws Exception {
        // Cleared before opening, because the static flag would otherwise carry over from an
        // earlier case.
        EPubTtsActivity.isTTSReader = false;
        fixture = new ReaderFixture();
        // The title given to importBook is the one openFromShelf later finds the book by.
        ReaderFixture.importBook(folder.getRoot(), "甲书");
        controller = fixture.openFromShelf("甲书");
        reader = controller.get();
        openMenu();
        View guide = reader.findViewById(R.id.user_guide_layout);
        // The guide shows only on a menu's first opening; later cases skip the tap.
        if (guide.isShown()) {
            Screens.tap(reader, guide); // the first menu's guide closes on a tap anywhere
        }
    }

    @After
    public void close() {
        // Speech runs through the shared TTSManager, which outlives the activity, so it is stopped
        // there.
        if (reader.getTTSSpeaking()) {
            TTSManager.getInstance().stopTTS();
        }
        EPubTtsActivity.isTTSReader = false;
        fixture.close();
    }

    /** A tap on the page's middle (a second after the last, so not a double tap), and a frame for the menu to be laid out. */
    private void openMenu() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReaderFixture.openMenu(reader);
        // The short idle after the tap lets the menu lay out, so its views have sizes and
        // positions for the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void tap(int id) {
        Screens.tap(reader, reader.findViewById(id));
    }

    /** The views are shown with a size and their word or picture, in reading order, none over another. */
    private void showsInOrder(int... ids) {
        // Each rectangle must start below the previous one's bottom, or to the right of its right
        // edge while starting above that bottom. With a previous rect of (0,100)-(200,150), a view
        // at left 210, top 100 passes as the same row, a view at top 150 passes as below, and one
        // at (100,120) fails.
        Rect last = null;
        for (int id : ids) {
            View view = reader.findViewById(id);
            String name = view.getResources().getResourceEntryName(id);
            assertTrue(name + " is shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            if (view instanceof TextView) {
                assertFalse(name + " has its word", ((TextView) view).getText().toString().trim().isEmpty());
            } else if (view instanceof ImageView) {
                // A swatch may show its picture as a background rather than as a drawable, so
                // either counts.
                assertTrue(name + " has its picture", ((ImageView) view).getDrawable() != null || view.getBackground() != null);
            }
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect rect = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            // 1080×1920 is the pixel size of the configured 360×640 dp screen at xxhdpi, density
            // 3.
            assertTrue(name + " is on the screen: " + rect, rect.left >= 0 && rect.top >= 0 && rect.right <= 1080 && rect.bottom <= 1920);
            if (last != null) {
                assertTrue(name + " " + rect + " follows " + last + " (right of it or below)",
                        rect.top >= last.bottom || (rect.left >= last.right && rect.top < last.bottom));
            }
            last = rect;
        }
    }

    private int pageBackground() {
        // The page colour is read from the pager's background, which must be a ColorDrawable here
        // or the cast fails.
        return ((ColorDrawable) reader.viewPager.getBackground()).getColor();
    }

    /** A finger's swipe from right to left across a pager, and the frames until it settles. */
    private void swipeLeft(ViewPager view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        View root = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at 90% of the pager's width at half its height. Eight moves, 10 ms
        // apart, each take it 10% further left, ending at 10%. The up comes at t + 90.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, at[0] + view.getWidth() * (0.9f - 0.1f * i), y, 0));
        }
        // The touches are sent to the decor view, so the pager gets them through normal touch
        // dispatch.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, at[0] + view.getWidth() * 0.1f, y, 0));
        // A scroll that is a whole multiple of the width means the pager has settled on a page. Up
        // to 100 frames of 16 ms are allowed.
        for (int i = 0; i < 100 && view.getScrollX() % view.getWidth() != 0; i++) {
            // Robolectric does not draw, so the scroller is advanced by calling computeScroll by
            // hand.
            view.computeScroll(); // what each frame's drawing does
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void lightColoursTexturesAndACustomTextColourChangeThePage() {
        tap(R.id.lightRadio);
        // Checks the row of controls, then each swatch above its label, then the labels in one
        // row.
        showsInOrder(R.id.imageView2, R.id.lightSeek, R.id.imageView3, R.id.sysLightCb,
                R.id.whiteTheme, R.id.softTheme, R.id.mintTheme, R.id.blackTheme, R.id.moreView);
        showsInOrder(R.id.whiteTheme, R.id.textWhiteTheme);
        showsInOrder(R.id.textWhiteTheme, R.id.textSoftTheme, R.id.textMintTheme, R.id.textBlackTheme, R.id.textMoreView);
        // Screens.texts ends each text it finds with a bar, so a single view's text ends in one
        // bar.
        assertEquals("跟随系统|", Screens.texts(reader.findViewById(R.id.sysLightCb)));
        tap(R.id.readSettingMint);
        // The chosen colour must be both stored in PageViewConfig and put on the page, so the same
        // value is asserted twice.
        assertEquals(-3216434, PageViewConfig.getBgColor());
        assertEquals("the page takes the colour", -3216434, pageBackground());

        tap(R.id.readSettingMore);
        showsInOrder(R.id.allwhiteTheme, R.id.beigeTheme, R.id.whitepaperTheme, R.id.pinkTheme, R.id.paper_yellow_Theme,
                R.id.blueTheme, R.id.greyTheme, R.id.caramelTheme, R.id.sepiaTheme, R.id.dot1, R.id.dot2, R.id.custom_colors_text1);
        showsInOrder(R.id.sepiaTheme, R.id.sepiaThemeText);
        // Nine two-character names, each with its bar, make 9 × 3 = 27 characters. Only the first
        // pager page is compared, though the pager's text goes on past it.
        assertEquals("纯白|米色|白纸|粉色|纸黄|蓝色|灰色|焦糖|棕褐|", Screens.texts(reader.findViewById(R.id.vPager)).substring(0, 27));
        tap(R.id.pinkTheme);
        assertEquals("the page takes the colour", -6161, pageBackground());

        ViewPager pager = reader.findViewById(R.id.vPager);
        swipeLeft(pager);
        // After the swipe the pager stands on its second item, index 1.
        assertEquals("the textures' page", 1, pager.getCurrentItem());
        showsInOrder(R.id.wl1_imageview, R.id.wl2_imageview, R.id.wl3_imageview, R.id.wl4_imageview, R.id.wl5_imageview,
                R.id.wl6_imageview, R.id.wl7_imageview, R.id.wl8_imageview, R.id.wl9_imageview, R.id.custom_colors_text1);
        showsInOrder(R.id.wl9_imageview, R.id.wl9_text);
        int before = PageViewConfig.getTextColor();
        // The fourth texture cell corresponds to index 3 of the text colour array and of the
        // stored bg_texture preference.
        tap(R.id.layout4);
        int texture = reader.getResources().getIntArray(R.array.bookPageViewTextColor)[3];
        // Guards against the check passing only because the text colour was already the texture's.
        assertNotEquals(before, texture);
        assertEquals("the page's words take the texture's colour", texture, PageViewConfig.getTextColor());
        assertEquals(3, SharedPreferencesUtils.getInstance().getInt(reader, "bg_texture", -1));
        assertEquals("the page takes the texture's colour", 0xFFC5E3C9, pageBackground());

        tap(R.id.custom_colors_text1);
        showsInOrder(R.id.bg_dot, R.id.bg_text, R.id.text_color, R.id.bgcolor_picker_view);
        tap(R.id.text_layout);
        showsInOrder(R.id.text_dot, R.id.text_color, R.id.tcolor_picker_view);
        // Switching to the text palette must hide the background palette.
        assertFalse("one palette at a time", reader.findViewById(R.id.bgcolor_picker_view).isShown());
        ColorPickView palette = reader.findViewById(R.id.tcolor_picker_view);
        tap(R.id.tcolor_picker_view);
        // The expected colour is what the palette reports for its own centre, matching a tap in
        // the middle of the view.
        int chosen = palette.colorAt(palette.getWidth() / 2f, palette.getHeight() / 2f, palette.getWidth(), palette.getHeight());
        assertEquals("the page's words take the chosen colour", chosen, PageViewConfig.getTextColor());
        // The chosen colour must differ from the texture's, so the check above shows a real
        // change.
        assertNotEquals(texture, chosen);
    }

    /** The night cover laid over the reader: a plain TextView window of its own (each screen lays one). */
    private int nightCovers() {
        int covers = 0;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(reader.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Counts only views of exactly TextView, not subclasses, whose context is this reader,
            // so windows laid by other screens are not counted.
            covers += view.getClass() == TextView.class && view.getContext() == reader ? 1 : 0;
        }
        return covers;
    }

    @Test
    public void theNightCoverGoesWhenTheSystemDestroysTheReader() {
        tap(R.id.lightRadio);
        tap(R.id.readSettingBlack);
        assertEquals("night lays its cover over the reader", 1, nightCovers());
        // Destroying the reader must remove the cover; otherwise its window stays in the window
        // manager.
        controller.pause().stop().destroy(); // as the system does, without finish()
        assertEquals("the cover goes with the reader", 0, nightCovers());
    }

    @Test
    public void listeningStopsFromItsPanelAndItsTimerIsSet() throws Exception {
        // The speech engine is shared by the whole run; a fresh one (whose stand-in is not told it
        // is ready) keeps reading where it is instead of reading the book through at one idle.
        java.lang.reflect.Field shared = TTSManager.class.getDeclaredField("instance");
        // The field is static, so set is given a null target. Clearing it makes the next
        // getInstance build a fresh manager.
        shared.setAccessible(true);
        shared.set(null, null);
        tap(R.id.speechBookImg);
        assertTrue("the book is read aloud", reader.getTTSSpeaking());
        // Back closes the menu while speech goes on. The menu opened again is then expected to
        // show the listening panel.
        reader.onBackPressed();
        openMenu();
        showsInOrder(R.id.speech_setting_speed_tag, R.id.speechSettingSpeedSlow, R.id.speedSeekBar, R.id.speechSettingSpeedFast,
                R.id.speech_setting_timing_tag, R.id.speech_setting_timing_ttstiminglinearlayout, R.id.speech_setting_voice_tag,
                R.id.speech_voice_cloud_radiogroup, R.id.text_bd_support, R.id.exit_image, R.id.speech_setting_quit_tag);
        // Every text of the panel in reading order, each followed by a bar.
        assertEquals("语速|慢|快|定时|15分钟|30分钟|60分钟|90分钟|发音|标准女声|标准男声|情感男声|情感童声|在线朗读由云端语音引擎提供|退出朗读|",
                Screens.texts(reader.findViewById(R.id.readSpeakView)));

        // The first cell of the timing row is the 15-minute one.
        View first = ((ViewGroup) reader.findViewById(R.id.speech_setting_timing_ttstiminglinearlayout)).getChildAt(0);
        Screens.tap(reader, first);
        // The tap must start the count at once, showing 15:00 beside the label.
        assertEquals("the cell counts down", "15分钟|15:00|", Screens.texts(first));
        // Back closes the panel, and the timer must keep running after it.
        reader.onBackPressed();
        assertTrue("the sleep timer runs", reader.mTTSCountDownTimer.getIsCounting());

        openMenu();
        tap(R.id.speech_setting_quit_linearlayout);
        assertFalse("listening stops", reader.getTTSSpeaking());
        assertFalse(EPubTtsActivity.isTTSReader);
        assertFalse("the timer stops with it", reader.mTTSCountDownTimer.getIsCounting());
        // Quitting must stop speech, clear the static flag, cancel the timer and close the panel
        // together.
        assertFalse("the panel closes", reader.findViewById(R.id.readSpeakView).isShown());
    }

    @Test
    public void theSleepTimerChosenInTheListeningPanelCountsDown() throws Exception {
        java.lang.reflect.Field shared = TTSManager.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
        tap(R.id.speechBookImg);
        reader.onBackPressed();
        openMenu();
        View first = ((ViewGroup) reader.findViewById(R.id.speech_setting_timing_ttstiminglinearlayout)).getChildAt(0);
        Screens.tap(reader, first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of looper time after a start at 15:00 leave 14:57.
        assertEquals("the cell counts down", "15分钟|14:57|", Screens.texts(first));
    }
}
