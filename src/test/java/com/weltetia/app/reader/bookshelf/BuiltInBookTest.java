/*
 * Checks that the first launch of the main screen leaves exactly one book on the shelf, whose
 * title, author, book file and cover path come from the app's assets. The test clears the shelf
 * and document tables, sets a version code, grants permissions and removes the network. It then
 * starts the launcher, runs the main looper and reads the shelf list for the login pin.
 */
package com.weltetia.app.reader.bookshelf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.main_activity.view.MainActivity;
import com.weltetia.app.reader.utils.bookshelf.DataManager;
import com.weltetia.sdk.jdreader.common.DaoSession;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first launch puts the book shipped in the assets (buildin/ebook_builtin) on the shelf, with
 * its cover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class BuiltInBookTest {

    @Test
    public void firstLaunchPutsTheBuiltInBookOnTheShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DaoSession session = BaseDao.getDaoSession(app);
        // Both tables are cleared so the single book asserted below can only come from this
        // launch.
        session.getBookShelfDao().deleteAll();
        session.getDocumentDao().deleteAll();
        // An installed build has a version code; the manifest here may give none yet.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Keeps an existing code and raises 0 to 1: no code in the manifest gives 1, while a code
        // of 5 stays 5.
        installed.versionCode = Math.max(installed.versionCode, 1);
        // Granted before the launch so the activity finds both permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The same action, category and class as a home-screen launch.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName());
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Runs the work start-up posted to the main thread before the shelf is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<BookShelfBookEntity> books = new ArrayList<BookShelfBookEntity>();
        // Only type 0 entries are books; folder entries are skipped.
        for (BookShelfEntity e : DataManager.getBookShelfList(app, JDReadApplicationLike.getInstance().getLoginUserPin())) {
            if (e.getType() == 0) {
                books.add(e.getBookShelfBookEntity());
            }
        }
        assertEquals(1, books.size());
        assertEquals("阅读小帮手", books.get(0).getEbookName());
        assertEquals("编辑部", books.get(0).getEbookAuthor());
        // length() is 0 for a missing file, so each check proves the file exists and is not empty.
        assertTrue("the book file is saved", new File(books.get(0).getBookPath()).length() > 0);
        assertTrue("the cover is saved", new File(books.get(0).getEbookCover()).length() > 0);
        // Takes the activity through pause, stop and destroy so it does not stay alive into later
        // tests of the run.
        splash.pause().stop().destroy();
    }
}
