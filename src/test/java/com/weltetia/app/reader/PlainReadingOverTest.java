package com.weltetia.app.reader;

import android.content.Intent;
import android.widget.ListView;

import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.personcenter.note.BookNoteListActivity;
import com.weltetia.app.reader.personcenter.readdata.readingdata.ReadingDataActivity;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gateway.Gateway;

import static com.weltetia.app.reader.Screens.idleUntil;
import static com.weltetia.app.reader.Screens.next;
import static com.weltetia.app.reader.Screens.texts;

/**
 * With the gateway stand-in, signed in: a book's reading data, which the app asks plain (readingOver), is answered
 * without a call for a new session key, so the notes list asked meanwhile under the key the app holds loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class PlainReadingOverTest {

    private static Gateway gateway;
    private final Screens screens = new Screens();

    @BeforeClass
    public static void startGateway() {
        gateway = LocalGateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        LocalGateway.stop(gateway);
    }

    @Before
    public void startWithoutKey() {
        RsaEncoder.setEncodeEntity(null); // a fresh program start holds no session key
    }

    @After
    public void finishAll() {
        screens.closeAll();
        LocalGateway.signOut();
        RsaEncoder.setEncodeEntity(null);
    }

    /** The notes list from the me panel, once it lists the books with notes. */
    private BookNoteListActivity notes(LauncherActivity main) throws Exception {
        Thread.sleep(600); // the me panel takes one tap per half second
        main.findViewById(R.id.mMeRootLayout).findViewById(R.id.rl_note).performClick();
        BookNoteListActivity books = screens.open(BookNoteListActivity.class, next(main, BookNoteListActivity.class));
        ListView list = (ListView) books.findViewById(R.id.swipe_target);
        idleUntil("the books with notes", () -> list.getAdapter().getCount() > 0
                && texts(list.getAdapter().getView(0, null, list)).contains("三体"));
        return books;
    }

    @Test
    public void aBooksReadingDataAskedPlainLeavesTheKeyTheNotesListIsAnsweredUnder() throws Exception {
        LauncherActivity main = screens.signIn();
        BookNoteListActivity books = notes(main);
        ListView list = (ListView) books.findViewById(R.id.swipe_target);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ReadingDataActivity data = screens.open(ReadingDataActivity.class, next(books, ReadingDataActivity.class));
        Thread.sleep(300); // the reading data's answer arrives while the reader goes back and opens the notes again
        notes(main);
        idleUntil("the book's reading data", () -> texts(data.getWindow().getDecorView()).contains("给岁月以文明"));
    }
}
