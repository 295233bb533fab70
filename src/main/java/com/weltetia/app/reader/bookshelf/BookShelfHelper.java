/*
 * Brings the stored download states of one user's bookshelf back in line with the files on disk.
 * refreshBookDownloads first runs removeDuplicateBooks, which deletes repeated shelf rows and then
 * any folders left empty. Only after that does it read the rows, so removed entries are never
 * visited. Each remaining row goes to updateBookDownloadState: first the rows under folder id -1,
 * then the rows of each folder. That method loads the linked Ebook or Document, rewrites its state
 * and progress through the DAO, and asks the download manager to delete or pause the matching URL,
 * passing the caller's listener.
 */
package com.weltetia.app.reader.bookshelf;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.BookShelf;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.Folder;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.BookShelfDaoManage;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.FolderDaoManage;
import com.weltetia.sdk.jdreader.common.base.filedownloader.CommonDonwloadFileManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.interf.OnCommonDownloadFileListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.util.CollectionUtil;

public class BookShelfHelper {

    public BookShelfHelper() {
    }

    public void refreshBookDownloads(Context context, String userKey, OnCommonDownloadFileListener listener) {
        //去重
        removeDuplicateBooks(context,userKey);
        //修复数据
        BookShelfDaoManage bookShelfDaoManage = new BookShelfDaoManage(context);
        // Deduplication must finish first, because this list and the folder lists below are read
        // afterwards and must not include rows it deleted.
        List<BookShelf> bookShelfList = bookShelfDaoManage.getBookShelfList(userKey, -1L );
        for (BookShelf bookShelf : bookShelfList) {
            updateBookDownloadState(context,userKey,bookShelf,listener);
        }
        //获取本地的文件夹
        FolderDaoManage folderDaoManage = new FolderDaoManage(context);
        // Folders that removeDuplicateBooks deleted as empty are already gone, so only folders
        // that still hold books are walked here.
        List<Folder> folderList = folderDaoManage.getBookShelfFolderList(userKey);
        for (Folder folder : folderList) {
            List<BookShelf> bookShelfList2 = bookShelfDaoManage.getBookShelfList(userKey, folder.getId());
            if(bookShelfList2.size()>0){
                for (BookShelf bookShelf : bookShelfList2) {
                    updateBookDownloadState(context,userKey,bookShelf,listener);
                }
            }
        }
    }

    /**
     * 根据ebookid，documentid来进行本地书籍的去重
     * 如果有重复数据，则会移除多余数据
     * @param userKey
     */
    private static void removeDuplicateBooks(Context context ,String userKey)
    {
        // One seen-list per id kind. The first row carrying an id is kept, and every later row
        // with the same positive id is deleted, so the order returned by getBookShelfList decides
        // which copy survives.
        List<Long> ebookRowIdList = new ArrayList<>();
        List<Long> documentIdList = new ArrayList<>();
        BookShelfDaoManage bookShelfDaoManage = new BookShelfDaoManage(context);
        List<BookShelf> bookShelfList = bookShelfDaoManage.getBookShelfList(userKey);

        for (BookShelf bookShelf:bookShelfList) {
            // Null or non-positive ids are not tracked, so they never cause a delete.
            if(bookShelf.getEbookRowId()!=null&&bookShelf.getEbookRowId()>0){
                //验证id是否重复
                if(ebookRowIdList.contains(bookShelf.getEbookRowId())){
                    bookShelfDaoManage.deleteBook(userKey, bookShelf.getId());
                    continue;
                }else{
                    ebookRowIdList.add(bookShelf.getEbookRowId());
                }
            }
            // Example: row A has ebook 7 and document 3, and row B has ebook 8 and document 3. B
            // passes the ebook check and adds 8 to the seen list, then is deleted here because
            // document 3 was already seen.
            if(bookShelf.getDocumentId()!=null&&bookShelf.getDocumentId()>0){
                //验证id是否重复
                if(documentIdList.contains(bookShelf.getDocumentId())){
                    bookShelfDaoManage.deleteBook(userKey, bookShelf.getId());
                    // The continue skips the remaining checks for a row that was just deleted, so
                    // its ids are not recorded afterwards.
                    continue;
                }else {
                    documentIdList.add(bookShelf.getDocumentId());
                }
            }
        }

        //移除书架空的文件夹
        List<Folder> folderList = CommonDaoManager.getFolderDaoManage().getBookShelfFolderList(userKey);
        // This runs after the deletes, so a folder whose only books were duplicates is removed as
        // well. These lookups go through the shared CommonDaoManager instances, not the local DAO
        // built from the context.
        for (Folder folder:folderList){
            long folderId = folder.getId();
            List<BookShelf> folderBooks = CommonDaoManager.getBookShelfDaoManage().getBookShelfList(userKey,folderId);
            if(CollectionUtil.isEmpty(folderBooks)){
                CommonDaoManager.getFolderDaoManage().deleteEmptyFolder(userKey, folderId);
            }
        }

    }




    /**
     * The ebook id takes priority: when it is non-null and not -1, the document id is never
     * examined. For either kind, two checks run in order. A state of 5 whose file no longer exists
     * is reset to state 0 with progress 0, saved, and its URL deleted through the download
     * manager. Then a state of 4 is changed to 6, saved, and its URL paused. A record that was
     * just reset has state 0, so the second check cannot also fire for it.
     */
    private void updateBookDownloadState(Context context,String userKey,BookShelf bookShelf,OnCommonDownloadFileListener listener){
        if(bookShelf.getEbookRowId()!=null&&bookShelf.getEbookRowId()!=-1){
            // If no Ebook row is found (null), the shelf row is left untouched.
            Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBook(bookShelf.getEbookRowId());

            if (ebook != null) {

                // An empty directory skips the file check, but the state-4 check below still runs.
                if (!TextUtils.isEmpty(ebook.getDir())) {
                    File bookFile = new File(ebook.getDir());
                    if (ebook.getBookState() != null
                            && bookFile != null
                            && !bookFile.exists()
                            && 5 == ebook.getBookState()) {

                        ebook.setProgress((long) 0);
                        ebook.setBookState(0);
                        CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
                        CommonDonwloadFileManager.commonDownloadFileDelete(ebook.getUrl(), listener);
                    }
                }

                if (ebook.getBookState() != null && (4 == ebook.getBookState())) {
                    ebook.setBookState(6);
                    CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
                    CommonDonwloadFileManager.commonDownloadFilePause(ebook.getUrl(), listener);
                }

            }
        }else if(bookShelf.getDocumentId()!=null&&bookShelf.getDocumentId()!=-1){
            Document document = CommonDaoManager.getDocumentDaoManager().getDocumentById(bookShelf.getDocumentId());
            if (document != null) {

                // Unlike the ebook branch, a document also needs a non-empty download URL before
                // its file is checked.
                if (!TextUtils.isEmpty(document.getDownloadUrl()) && !TextUtils.isEmpty(document.getBookPath())) {
                    File  bookFile = new File(document.getBookPath());
                    if (bookFile != null
                            && document.getBookState() != null
                            && !bookFile.exists()
                            && 5 == document.getBookState()) {


                        document.setProgress((long) 0);
                        document.setBookState(0);
                        CommonDaoManager.getDocumentDaoManager().updateObject(document);
                        CommonDonwloadFileManager.commonDownloadFileDelete(document.getDownloadUrl(), listener);
                    }
                }


                if (document.getBookState() != null && (4 == document.getBookState())) {
                    document.setBookState(6);
                    CommonDaoManager.getDocumentDaoManager().updateObject(document);
                    CommonDonwloadFileManager.commonDownloadFilePause(document.getDownloadUrl(), listener);
                }

            }
        }


    }


}
