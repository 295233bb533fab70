package com.weltetia.app.reader.personcenter;

import android.view.View;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.LocalGateway;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.personcenter.note.BookNoteListActivity;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static com.weltetia.app.reader.Screens.texts;

/**
 * With the gateway stand-in, signed in with no session key yet: the reading record asked from the me panel is
 * answered code 8 while the notes list, opened next, is still asking its key; both share one key exchange, so
 * both screens show their books.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class SessionKeyTest {

    private static Gateway gateway;
    private final Screens screens = new Screens();
    private ActivityController<ReadDataActivity> reading;

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    @After
    public void finishAll() {
        if (reading != null) {
            reading.pause().stop().destroy();
        }
        screens.closeAll();
        LocalGateway.signOut();
        RsaEncoder.setEncodeEntity(null);
    }

    @Test
    public void twoScreensAskingTheKeyAtOnceAreBothAnswered() throws Exception {
        RsaEncoder.setEncodeEntity(null); // a fresh program start holds no session key
        LauncherActivity main = screens.signIn();
        View panel = main.findViewById(R.id.mMeRootLayout);
        Thread.sleep(600); // the me panel takes one tap per half second
        panel.findViewById(R.id.rl_yueli).performClick();
        reading = Robolectric.buildActivity(ReadDataActivity.class, next(main, ReadDataActivity.class)).create();
        Thread.sleep(600);
        panel.findViewById(R.id.rl_note).performClick();
        // the notes list asks its key before the reading record's answer (code 8) is read
        BookNoteListActivity notes = screens.open(BookNoteListActivity.class, next(main, BookNoteListActivity.class));
        reading.start().resume().visible();
        idleUntil("the books read", () -> texts(reading.get().getWindow().getDecorView()).contains("三体"));
        idleUntil("the books with notes", () -> texts(notes.getWindow().getDecorView()).contains("三体"));
    }
}
