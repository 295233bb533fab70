package com.weltetia.app.reader.bookshelf.localdocument;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.FileUtils;
import com.weltetia.sdk.jdreader.common.base.utils.GlobalVariables;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.utils.FileMD5Utils;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.epub.EpubPackage;

import java.io.File;
import java.util.List;

/**
 * Puts a local EPUB file on the shelf as a document: a document row that points at the file
 * where it lies, and a shelf row for the current user.
 */
public class EpubImporter {

    /** Book type of an EPUB document (as for cloud documents). */
    public static final int BOOK_TYPE_EPUB = 2;
    /** Book type of any other document (PDF). */
    public static final int BOOK_TYPE_OTHER = 1;
    /** fromCloudDisk value of a file imported from the device. */
    public static final int FROM_LOCAL_FILE = 1;

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_EXISTS = 2;

    /**
     * The id of a document already made from this file (same path, or same content), or -1.
     *
     * @param uploadFile scratch place the caller clears afterwards; not needed for the check
     */
    public static long isInBookCase(File file, File uploadFile) {
        if (file == null || !file.exists()) {
            return -1;
        }
        String path = file.getAbsolutePath();
        List<Document> all = CommonDaoManager.getDocumentDaoManager().getDocumentAll();
        if (all == null) {
            return -1;
        }
        String md5 = null;
        for (Document doc : all) {
            if (path.equals(doc.getBookPath()) || path.equals(doc.getBookSource())) {
                return doc.getId();
            }
        }
        for (Document doc : all) {
            if (doc.getOpfMd5() == null || doc.getSize() == null || doc.getSize() != file.length()) {
                continue;
            }
            if (md5 == null) {
                md5 = FileMD5Utils.getFileMD5(file);
            }
            if (doc.getOpfMd5().equals(md5)) {
                return doc.getId();
            }
        }
        return -1;
    }

    /**
     * Names the book with the title and author of the EPUB's package (OPF), unpacked in the cache
     * for the reading; a file that holds no EPUB package is refused.
     *
     * @return 0 imported, 1 failed, 2 already on this user's shelf
     */
    public static int importBook(String name, File file, Context context) {
        File scratch = new File(context.getCacheDir(), "epub_import_" + System.nanoTime());
        try {
            EpubPackage.unzip(file, scratch);
            EpubPackage epub = EpubPackage.parse(scratch);
            if (!new File(epub.opfPath).isFile()) {
                return RESULT_FAILED;
            }
            String title = TextUtils.isEmpty(epub.title) ? titleOf(name != null ? name : file.getName()) : epub.title;
            return importDocument(title, epub.author, file, BOOK_TYPE_EPUB);
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_FAILED;
        } finally {
            FileUtils.deleteFile(scratch);
        }
    }

    static int importDocument(String name, File file, int bookType) {
        return importDocument(titleOf(name != null ? name : file.getName()), null, file, bookType);
    }

    private static int importDocument(String title, String author, File file, int bookType) {
        if (file == null || !file.exists() || !file.isFile()) {
            return RESULT_FAILED;
        }
        String pin = LoginUser.getpin();
        long existing = isInBookCase(file, null);
        if (existing != -1) {
            Long shelfId = CommonDaoManager.getBookShelfDaoManage().getBookShelfforDocumentId(pin, existing).getId();
            if (shelfId != null) {
                return RESULT_EXISTS;
            }
            CommonDaoManager.getBookShelfDaoManage().saveToBookShelf(existing, System.currentTimeMillis(), 1, pin);
            return RESULT_OK;
        }
        long now = System.currentTimeMillis();
        Document document = new Document();
        document.setBookName(title);
        document.setAuthor(author);
        document.setBookPath(file.getAbsolutePath());
        document.setBookSource(file.getAbsolutePath());
        document.setBookType(bookType);
        document.setSize(file.length());
        document.setAddAt(now);
        document.setModTime(now);
        document.setStateLoad(GlobalVariables.STATE_LOADED);
        document.setBookState(5);
        document.setFromCloudDisk(FROM_LOCAL_FILE);
        document.setFileState(0);
        document.setUserPin(pin);
        document.setOpfMd5(FileMD5Utils.getFileMD5(file));
        if (!CommonDaoManager.getDocumentDaoManager().insertObject(document) || document.getId() == null) {
            return RESULT_FAILED;
        }
        CommonDaoManager.getBookShelfDaoManage().saveToBookShelf(document.getId(), now, 1, pin);
        return RESULT_OK;
    }

    /** "Some Book.epub" gives "Some Book". */
    static String titleOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
