/*
 * Tests the local reader on UTF-8 text files written into a temporary folder. The first test hands
 * the book record over through an ObjectCache key. It then checks the reader's static ReadConfig,
 * that no page is rendered, and that the menu opens the reading settings with their labels. The
 * second test opens a record that was never stored through BookOpener, closes the reader, and
 * checks the sync service intent it starts.
 */
package com.weltetia.app.reader.localreading;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.weltetia.app.reader.base.util.ObjectCache;
import com.weltetia.app.reader.entity.BookRecord;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.activity.ReadSetActivity;
import com.weltetia.app.reader.client.syn.SynService;
import com.weltetia.app.reader.reading.BookOpener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local reader opens a text file made here. The book engine's stand-in opens nothing, so the
 * screen stays up with no page rendered instead of crashing.
 */
@RunWith(RobolectricTestRunner.class)
public class BookReadActivityTest {
    /**
     * Gives each test a fresh folder, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensLocalTextBook() throws Exception {
        BookRecord record = localRecord("book.txt", "第一章\n这是一本用来测试的书。\n", 7, "测试之书");
        File txt = new File(record.path);
        record.author = "作者";
        // The record travels under a cache key, and only the key goes in the intent's key extra.
        String key = ObjectCache.newKey();
        ObjectCache.put(key, record);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReadActivity.class);
        intent.putExtra("key", key);

        BookReadActivity activity = Robolectric.buildActivity(BookReadActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        // The reader copies the record's path and id into ReadConfig's static fields.
        assertEquals(txt.getAbsolutePath(), ReadConfig.bookPath);
        assertEquals(7L, ReadConfig.bookId);
        assertFalse("the stand-in engine opens no book", activity.readController.isReady());
        assertNull("no page is rendered", activity.readController.getPage(0).content);

        // The menu's settings open the reading settings, each option with its label.
        activity.findViewById(R.id.ic_menu_more_setting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadSetActivity.class.getName(), next.getComponent().getClassName());
        ReadSetActivity settings = Robolectric.buildActivity(ReadSetActivity.class, next).setup().get();
        // Each label has to appear somewhere in the settings screen's view tree.
        for (String label : new String[]{"更多设置", "翻页模式", "屏幕方向", "屏幕待机", "音量键翻页", "翻页动画", "显示系统状态栏", "显示时间和电量", "字体管理"}) {
            assertTrue(label + " is shown", Screens.shown(settings.getWindow().getDecorView(), label));
        }
    }

    @Test
    public void closingABookWithNoStoredRecordSyncsItsProgress() throws Exception {
        BookRecord record = localRecord("unstored.txt", "第一章\n没有存进书架的书。\n", 9, "未入库之书");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the record the way the app does, which starts the reader from host.
        BookOpener.openBookRecord(record, host, null);
        Screens screens = new Screens();
        BookReadActivity reader = screens.open(BookReadActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals(9L, ReadConfig.bookId);
        // getById finds nothing for 9, because the record was built in memory and never saved.
        assertNull("no stored record", BookRecord.getById(9));
        // Closing the reader is what starts the sync service checked below.
        screens.closeAll();

        Intent sync = shadowOf(reader).getNextStartedService();
        assertEquals(SynService.class.getName(), sync.getComponent().getClassName());
        // The key1 extra carries the closed book's id, 9.
        assertEquals(4, sync.getIntExtra("key", -1));
        assertEquals(9L, sync.getLongExtra("key1", -1L));
    }

    /** A local text book record: the file written with the given text. */
    private BookRecord localRecord(String fileName, String text, long id, String bookName) throws Exception {
        File txt = folder.newFile(fileName);
        FileOutputStream out = new FileOutputStream(txt);
        out.write(text.getBytes("UTF-8"));
        out.close();
        BookRecord record = new BookRecord();
        record.id = id;
        record.path = txt.getAbsolutePath();
        record.bookName = bookName;
        record.source = "local";
        return record;
    }
}
