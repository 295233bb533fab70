/*
 * Imports the e-books bundled under the "buildin" asset folder into the local document store on
 * first launch, then puts scanned local documents on the bookshelf with an initial reading
 * progress. prepareOnFirstLaunch gates prepare with a version code kept in the default shared
 * preferences. prepare parses the asset list and skips books whose ids are in the comma-separated
 * "built_in_books_ids" preference or already stored by source. It saves the rest, records all
 * listed ids and calls scanDocumentToBookShelf. getLastBuiltInBooks turns the stored string back
 * into a set.
 */
package com.weltetia.sdk.jdreader.common.base.utils.static_class;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.Progress;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.IOUtil;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.entity.BuiltInBooksEntity;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImportBuildInBook {
    /**
     * Preference key holding the version code for which the import last ran; 0, the default, means
     * it never ran.
     */
    public static String KEY_PREPARE_VERSION_COMPLETED = "preferences_prepare_version_completed";

    /*返回true，则是首次启动安装，返回false，则不是首次启动*/
    public static boolean prepareOnFirstLaunch(final Context context) {
        // Stays false if the package lookup fails, since that exception is swallowed below.
        boolean isFirstLaunch = false;
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

            // Get SharedPreferences
            final SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            int versionPrepareComplete = preferences.getInt(
                    KEY_PREPARE_VERSION_COMPLETED, 0);

            // Because the stored value must be 0, the import runs at most once per preference
            // store; after an upgrade the stored code is nonzero, so it does not run again even
            // though versionCode is larger.
            if (versionCode > versionPrepareComplete && versionPrepareComplete == 0) {
                // The version is committed once prepare has run, so an interrupted import is
                // retried on the next launch.
                prepare(context);
                preferences.edit()
                        .putInt(KEY_PREPARE_VERSION_COMPLETED, versionCode)
                        .commit();
                isFirstLaunch = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
        }
        return isFirstLaunch;
    }


    public static void prepare(final Context context) {
        List<BuiltInBooksEntity.EbookBuiltinBean> ebookBuiltinBeans = null;
        InputStream stream = null;
        try {
            // The asset holds JSON whose ebook_builtin list describes each bundled book; the book
            // and cover paths in it are resolved against the buildin folder by the opens below.
            stream = context.getResources().getAssets().open("buildin/ebook_builtin");
            String resultString = IOUtil.readAsString(stream, "UTF-8", null);
            if (TextUtils.isEmpty(resultString)) {
                // Returning here still runs the finally block, so the stream is closed.
                return;
            }

            try {
                BuiltInBooksEntity booksEntity = GsonUtils.fromJson(resultString, BuiltInBooksEntity.class);
                if (booksEntity == null || booksEntity.getEbook_builtin() == null || booksEntity.getEbook_builtin().size() == 0) {
                    return;
                }
                ebookBuiltinBeans = booksEntity.getEbook_builtin();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The list is still null here when reading or parsing failed, so nothing is imported and
        // no preference is written.
        if (ebookBuiltinBeans == null || ebookBuiltinBeans.size() == 0) {
            return;
        }

        Set<String> built_in_books = getLastBuiltInBooks(context);
        if (built_in_books == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (BuiltInBooksEntity.EbookBuiltinBean builtinBean : ebookBuiltinBeans) {
            // Every listed id is appended, skipped ones included, so the stored string reflects
            // the whole current list; ids 11 and 12 give "11,12,".
            builder.append(builtinBean.getId()).append(",");
            // skip books that were already imported
            if (built_in_books.size() != 0 && built_in_books.contains(builtinBean.getId())) {
                continue;
            }

            // A document already stored with this id as its source is also skipped, which avoids
            // duplicates when the preference was lost.
            if (CommonDaoManager.getDocumentDaoManager().getDocumentBySource(String.valueOf(builtinBean.getId())) != null) {
                continue;
            }

            InputStream bookStream = null;
            InputStream coverStream = null;
            try {
                bookStream = context.getAssets().open("buildin/" + builtinBean.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                coverStream = context.getAssets().open("buildin/" + builtinBean.getBookcover());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A book is saved only when both its file and its cover opened; a missing asset just
            // skips that entry.
            if (bookStream != null && coverStream != null) {
                CommonDaoManager.getDocumentDaoManager().saveBuiltInDocumemnt(bookStream, coverStream, builtinBean.getId(),
                        builtinBean.getBookcover(), builtinBean.getBookName(), builtinBean.getBookAuthor(), builtinBean.getOpf_md5(), 2);
            }

        }

        // Overwrites the previous id list rather than merging with it.
        SharedPreferencesUtils.getInstance().putString(context, "built_in_books_ids", builder.toString());
        scanDocumentToBookShelf(context, JDReadApplicationLike.getInstance().getLoginUserPin());
    }


    public static void scanDocumentToBookShelf(Context context, String userPin) {
        List<Long> ids = CommonDaoManager.getDocumentDaoManager().scanLocalDocument(userPin);
        if (ids == null || ids.size() == 0) {
            return;
        }
        for (int i = 0; i < ids.size(); i++) {
            // Shelf times count up from 100 seconds before now, so i=0 gets now-100000 ms and i=2
            // gets now-99998 ms, which keeps the scan order.
            CommonDaoManager.getBookShelfDaoManage().saveToBookShelf(ids.get(i), System.currentTimeMillis() - 100000 + i, 1, userPin);
            Progress progress = new Progress();
            // The progress starts with percent -1 and zeroed position fields; book type 2 matches
            // the value passed when built-in documents are saved above.
            progress.setPercent(-1);
            progress.setEbookId(0L);
            progress.setDocumentId(ids.get(i));
            progress.setUserPin(JDReadApplicationLike.getInstance().getLoginUserPin());
            progress.setChapterItemRef("");
            progress.setChapterId(0);
            progress.setParaIdx(0);
            progress.setBookType(2);
            progress.setOffsetInPara(0);
            progress.setChapterTitle("");
            // The update time is in seconds, offset by i so each record gets a distinct value.
            progress.setUpdateTime(System.currentTimeMillis() / 1000 + i);
            CommonDaoManager.getProgressDaoManager().insertOrUpdateReadProgress(JDReadApplicationLike.getInstance().getLoginUserPin(), 0L, ids.get(i), progress);
        }
        // Set only when at least one document was found, because an empty scan returns early.
        SharedPreferencesUtils.getInstance().putBoolean(context, "login_scan", true);
    }

    public static Set<String> getLastBuiltInBooks(Context context) {
        String built_in_books_ids = "";
        Set<String> books = new HashSet<>();
        built_in_books_ids = SharedPreferencesUtils.getInstance().getString(context, "built_in_books_ids", "");
        if (!TextUtils.isEmpty(built_in_books_ids)) {
            // split drops the trailing empty string left by the final comma, so "11,12," yields
            // {"11","12"}; an empty or missing preference yields an empty set, never null.
            String[] bookids = built_in_books_ids.split(",");
            if (bookids != null && bookids.length > 0) {
                for (String id : bookids) {
                    books.add(id);
                }
            }
        }
        return books;
    }
}
