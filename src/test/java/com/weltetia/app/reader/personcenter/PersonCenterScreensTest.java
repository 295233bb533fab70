/*
 * Builds screens reached from the me panel one at a time without signing in, and checks what each
 * one shows or does after a single action. The checks cover the settings labels and the about
 * screen, the feedback form's empty-content check, the storage chooser, and the tab counts of
 * orders and messages. Screens.shown searches a view tree for a text. Started intents are read
 * from the shadow activity rather than launched.
 */
package com.weltetia.app.reader.personcenter;

import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.personcenter.dongdong.LocalUserSetting;
import com.weltetia.app.reader.personcenter.dongdong.OrderActivity;
import com.weltetia.app.reader.personcenter.message.MyMessageFirstActivity;
import com.weltetia.app.reader.personcenter.setting.FeedBackActivity;
import com.weltetia.app.reader.personcenter.setting.SelectSaveDirActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens reached from the "me" panel: settings and what it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class PersonCenterScreensTest {

    @Test
    public void settingsOpenAndLeadToAbout() {
        PersonSettingActivity settings = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(settings.findViewById(R.id.rl_about_jd));
        // Every row shows its label, and the version line the installed version.
        for (String label : new String[]{"书架模式", "经典", "消息推送", "允许借阅", "存储位置", "解除设备绑定", "清除缓存",
                "使用帮助", "意见反馈", "关于云书阅读", "云书阅读 V4.3.0"}) {
            // Every label is searched for under the decor view, and the message names any label
            // that is missing.
            assertTrue(label + " is shown", Screens.shown(settings.getWindow().getDecorView(), label));
        }
        // A positive height means the push toggle was measured and laid out, not only inflated.
        assertTrue(settings.findViewById(R.id.ib_push).getHeight() > 0);
        settings.findViewById(R.id.rl_about_jd).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull("about opens from settings", next);
        assertEquals(AboutJDActivity.class.getName(), next.getComponent().getClassName());
        AboutJDActivity about = Robolectric.buildActivity(AboutJDActivity.class, next).setup().get();
        assertFalse(about.isFinishing());
        assertTrue(Screens.shown(about.getWindow().getDecorView(), "V4.3.0"));
        System.out.println("[me] settings -> " + next.getComponent().getShortClassName());
    }

    @Test
    public void feedbackIsNotSentWithoutContent() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("   ");
        // The content holds only spaces, so it must count as empty: a toast appears and the screen
        // does not finish.
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void phoneStorageClearsTheChosenDirectory() {
        // A card path is stored first, so the empty value read after the click shows that the
        // phone row cleared it.
        LocalUserSetting.saveSaveBookDir(RuntimeEnvironment.getApplication(), "/mnt/card/books");
        SelectSaveDirActivity select = Robolectric.buildActivity(SelectSaveDirActivity.class).setup().get();
        select.findViewById(R.id.rl_phone).performClick();
        assertEquals("", LocalUserSetting.getSaveBookDir(select));
    }

    @Test
    public void ordersAndMessagesOpenWithTheirTabs() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, so both screens build their pages without waiting on network answers.
        shadowOf(cm).setActiveNetworkInfo(null);

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager orderPages = (ViewPager) orders.findViewById(R.id.vPager);
        // The pager holds one page per tab, two here.
        assertEquals(2, orderPages.getAdapter().getCount());

        MyMessageFirstActivity messages = Robolectric.buildActivity(MyMessageFirstActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager messagePages = (ViewPager) messages.findViewById(R.id.vPager);
        assertEquals(2, messagePages.getAdapter().getCount());
        System.out.println("[me] orders and messages open with 2 tabs each");
    }
}
