/*
 * Helps the local bookshelf. It turns stored enterprise-publication Ebooks into LocalBookEntity
 * entries, finds or creates a cover image for a title under the app cache, and deletes unpacked
 * book folders. Cover lookup keys its cache folder by the encoded title and reuses an existing
 * tempCover.png found there.
 */
package com.weltetia.sdk.jdreader.jebreader.util;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.util.FileNameEncoder;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.FileUtils;
import com.weltetia.sdk.jdreader.jebreader.entity.LocalBookEntity;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.EpubCover;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalBookUtils {


    //获取用户的企业出版物书籍
    public static List<LocalBookEntity> getLocalEnterprisePublicationBookList(Context context, String userIds) {
        List<LocalBookEntity> localBookEntities = new ArrayList<>();
        // Only the id and state of each matching Ebook are copied; an empty query result gives an
        // empty list.
        List<Ebook> ebookList = CommonDaoManager.getEbookDaoManager().getEnterprisePublicationBookList(userIds,"enterprise_publication");
        for (Ebook ebook : ebookList) {
            LocalBookEntity localBook = new LocalBookEntity();
            localBook.setEbookId(ebook.getBookId());
            localBook.setState(ebook.getBookState());
            localBookEntities.add(localBook);
        }
        return localBookEntities;
    }

    public static String generateBookCover(String bookTitle) {
        String path = JDReadApplicationLike.getInstance().getCachePath() + "/downloads/";
        // The shared downloads folder is created first; the per-title folder under it is not
        // created here.
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        String bookName;
        if (!TextUtils.isEmpty(bookTitle)) {
            bookName = bookTitle;
            // Titles pass through FileNameEncoder so each gets its own folder; an empty title uses
            // the shared temp folder and the placeholder label "暂无".
            path = JDReadApplicationLike.getInstance().getCachePath() + "/downloads/" + FileNameEncoder.encode(bookName) + "/";
        } else {
            bookName = "暂无";
            path = JDReadApplicationLike.getInstance().getCachePath() + "/downloads/temp/";
        }
        File cacheCoverFile = new File(path + "/tempCover.png");
        String coverImgPath = null;
        if (cacheCoverFile.exists()) {
            coverImgPath = path + "/tempCover.png";
        } else {
            // A new cover is drawn into the folder only when no cached tempCover.png exists; an
            // empty result becomes null.
            coverImgPath = EpubCover.generateCover(JDReadApplicationLike.getInstance().getApplication(), path, bookName);
            if (TextUtils.isEmpty(coverImgPath)) {
                coverImgPath = null;
            }
        }

        return coverImgPath;
    }

    //删除解压之后的文件夹
    public static boolean deleteUnzipPackage(String path) {
        try {
            File f = new File(path);
            if (f.exists()) {
                // True means the path existed and deleteFile was called, not that deletion
                // succeeded; a missing path or an exception gives false.
                FileUtils.deleteFile(f);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

}
