/*
 * Builds the bookshelf screen's data from the local database. Each shelf row is joined with its
 * ebook or document, its read progress and its note count to make a display entity, which is then
 * filtered by app version and company, grouped into folders and sorted. getBookShelfList first
 * deletes duplicate rows and empty folders, then reads every table it needs once and hands each
 * row to getBookEntity1, which looks values up in those lists instead of querying per book.
 * Sorting ends in reorder, which stamps descending reorder ids onto the entities and writes them
 * back on a background thread. A shared lock and a generation counter serialize those writes and
 * skip any that are outdated. The recently-read methods map progress rows to ebooks or documents
 * on their own.
 */
package com.weltetia.app.reader.utils.bookshelf;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfFolderEntity;
import com.weltetia.app.reader.entity.bookshelf.LocalBook.BookShelfInfo;
import com.weltetia.app.reader.entity.bookshelf.RecentlyReadEntity;
import com.weltetia.app.reader.util.SecretKeyUtil;
import com.weltetia.sdk.jdreader.common.BookShelf;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.Folder;
import com.weltetia.sdk.jdreader.common.Progress;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.BookShelfDaoManage;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.EbookDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.FolderDaoManage;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.ProgressDaoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.wlf.filedownloader.util.CollectionUtil;

public class DataManager {


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object. Only
     * the two recently-read methods are instance methods; every other method is static.
     */
    private static volatile DataManager instance = null;

    public static DataManager getInstance(){
        if(instance ==null){
            synchronized (DataManager.class){
                // Second null check inside the lock, so two threads that both saw null outside it
                // still create only one object.
                if(instance ==null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取所有的书架信息
     */
    public static List<BookShelfEntity> getBookShelfList(Context context, String userPin) {

        // Runs before anything is read, so the lists below hold no duplicate rows for one ebook or
        // document and no folder that was left without rows.
        bookshelfDeleteOverlappingData(context, userPin);//删除重复数据
        List<BookShelfEntity> bookShelfEntitys = new ArrayList<BookShelfEntity>();
        Long currentTime = 0L;

        currentTime = System.currentTimeMillis();

        BookShelfDaoManage bookShelfDaoManager = new BookShelfDaoManage(context);
        // Rows with folder id -1L become the loose top-level books; the folder loop below queries
        // each folder's rows by its own id through the same manager.
        List<BookShelf> bookShelfList = bookShelfDaoManager.getBookShelfList(userPin, -1L);
        FolderDaoManage folderDaoManager = new FolderDaoManage(context);
        List<Folder> folderList = folderDaoManager.getBookShelfFolderLists();

        // Each table the entity builder needs is read once here, so getBookEntity1 can look up
        // every row in memory instead of running its own queries.
        List<Ebook> ebookList = CommonDaoManager.getEbookDaoManager().getEBookByUserpin(userPin);
        List<Progress> progressList = new ProgressDaoManager(context).getAllProgressList(userPin);
        List<Document> documentList = CommonDaoManager.getDocumentDaoManager().getDocumentAll();
        List<EbookNote> ebookNoteList = CommonDaoManager.getEbookNoteDaoManager().listEbookNoteAllByUserPin(userPin);

        currentTime = System.currentTimeMillis();

        // Loose rows become type 0 entries. A row is skipped when its ebook or document is not
        // found (null entity) or when isNeedShow2BookShelf hides it.
        for (BookShelf bookShelf : bookShelfList) {
            BookShelfBookEntity bookEntity = getBookEntity1(context, userPin, bookShelf, folderList, ebookList, progressList, documentList, ebookNoteList);

            if (bookEntity != null) {
                BookShelfEntity bookShelfEntity = new BookShelfEntity();
                bookShelfEntity.setType(0);
                // Null change time becomes 0 and null reorder id becomes -1, so the entity always
                // holds a number for the sorts below.
                if(bookShelf.getChangeTime()!=null){
                    bookShelfEntity.setChangeTime(bookShelf.getChangeTime());
                }else{
                    bookShelfEntity.setChangeTime(0);
                }
                bookShelfEntity.setBookShelfBookEntity(bookEntity);
                bookShelfEntity.setId(bookShelf.getId());
                if(bookShelf.getReorderId()!=null){
                    bookShelfEntity.setReorderId(bookShelf.getReorderId());
                }else{
                    bookShelfEntity.setReorderId(-1);
                }
                if(isNeedShow2BookShelf(bookEntity)){
                    bookShelfEntitys.add(bookShelfEntity);
                }
            }
        }

        List<Folder> bookShelfFolderList = new FolderDaoManage(context).getBookShelfFolderList(userPin);
        // Each folder becomes one type 1 entry, but only when it has rows and at least one of its
        // books is visible.
        for (Folder folder : bookShelfFolderList) {
            long folderId = folder.getId();
            BookShelfFolderEntity folderEntity = new BookShelfFolderEntity();
            List<BookShelf> bookShelfListForFolder = bookShelfDaoManager.getBookShelfList(userPin, folderId);
            if (bookShelfListForFolder.size() > 0) {
                String folderName = folder.getFolderName();
                long changeTime = folder.getFolderChangeTime();
                folderEntity.setFolderId(folderId);
                folderEntity.setFolderName(folderName);
                folderEntity.setChangeTime(changeTime);
                List<BookShelfBookEntity> mShelfListForFolder = new ArrayList<BookShelfBookEntity>();
                // Ends as the reorder id of the last row in the folder that has one, or -1 if none
                // has. The folder entry takes this value, which works because the renumbering code
                // writes one shared shelf position to every book in a folder.
                long reorderId = -1;
                for (BookShelf c : bookShelfListForFolder) {
                    if(c.getReorderId()!=null){
                        reorderId = c.getReorderId();
                    }

                    BookShelfBookEntity bookEntity = getBookEntity1(context, userPin, c, folderList, ebookList, progressList, documentList, ebookNoteList);

                    // The folder order of each visible book is taken from its row, with -1 when
                    // unset.
                    if (bookEntity != null && isNeedShow2BookShelf(bookEntity)) {
                        if(c.getFolderReorderId()!=null){
                            bookEntity.setFolderReorderId(c.getFolderReorderId());
                        }else{
                            bookEntity.setFolderReorderId(-1);
                        }
                        mShelfListForFolder.add(bookEntity);
                    }
                }
                folderEntity.setBookShelfListBookEntity(mShelfListForFolder);

                // A folder whose rows were all hidden or unresolved adds no shelf entry.
                if(!CollectionUtil.isEmpty(mShelfListForFolder)) {
                    BookShelfEntity entity = new BookShelfEntity();
                    // The folder entry borrows the id of its first visible book.
                    entity.setId(mShelfListForFolder.get(0).getId());
                    entity.setType(1);
                    entity.setChangeTime(changeTime);
                    entity.setBookShelfFolderEntity(folderEntity);
                    entity.setReorderId(reorderId);
                    bookShelfEntitys.add(entity);
                }
            }
        }

        // Only the first entry is checked. A reorder id of zero or less there means no custom
        // order was saved, so the shelf is sorted by operation time and numbered from the list
        // size down. Example: three entries at positions 0, 1 and 2 get reorder ids 3, 2 and 1. If
        // a folder at position 0 holds two books, they get folder reorder ids 2 and 1, and both
        // store shelf id 3.
        if(bookShelfEntitys.size()>0 && bookShelfEntitys.get(0).getReorderId()<=0){
            Collections.sort(bookShelfEntitys, new BookShelfOperationTimeSort());

            for(int i=0; i<bookShelfEntitys.size();i++){
                BookShelfEntity entity = bookShelfEntitys.get(i);
                entity.setReorderId(bookShelfEntitys.size()-i);
                if(entity.getType()==0){
                    entity.getBookShelfBookEntity().setFolderReorderId(-1);
                    // Written synchronously on the calling thread, before reorder below starts its
                    // background write. Loose books store folder reorder id -1.
                    CommonDaoManager.getBookShelfDaoManage().updateReorderId(userPin, entity.getId(), bookShelfEntitys.size()-i);
                    CommonDaoManager.getBookShelfDaoManage().updateFolderReorderId(userPin, entity.getId(), -1L);

                }else if(1 == entity.getType()){
                    List<BookShelfBookEntity> folderEntity = bookShelfEntitys.get(i).getBookShelfFolderEntity().getBookShelfListBookEntity();
                    for(int j=0; j<folderEntity.size(); j++){
                        BookShelfBookEntity bookEntity = folderEntity.get(j);
                        bookEntity.setFolderReorderId(folderEntity.size()-j);
                        // Every book in a folder stores the folder's shelf position as its own
                        // reorder id; its place inside the folder goes in the folder reorder id.
                        CommonDaoManager.getBookShelfDaoManage().updateReorderId(userPin, bookEntity.getId(), bookShelfEntitys.size()-i);
                        CommonDaoManager.getBookShelfDaoManage().updateFolderReorderId(userPin, bookEntity.getId(), folderEntity.size()-j);
                    }
                }
            }
        }
        // Same list object, not a copy, so the in-place sort done by reorder also sets the order
        // that is returned.
        List<BookShelfEntity> resultList = bookShelfEntitys;

        // Custom sort by the saved reorder ids, followed by renumbering and an asynchronous
        // database write.
        reorder(context, userPin, bookShelfEntitys, "custom");

        return resultList;
    }

    /**
     * Decides visibility from the entity's download type (the decrypted source) and its cid, which
     * is held in downloadType. In the consumer version, enterprise publications are hidden, and
     * online books are shown only when the cid is empty or contains "tocversion". Every other type
     * is shown, including a null type. In the other versions, online books and enterprise
     * publications are hidden only when three things hold: the cid is non-empty, company info with
     * a non-empty id exists, and the cid lacks that id.
     */
    private static boolean isNeedShow2BookShelf(BookShelfBookEntity bookEntity) {
        boolean isNeedShow = true;
        String downloadType = bookEntity.getCid();
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {//普通版本：企业出版物不展示
            String sourceStr = bookEntity.getEbookDownloadType();
            if (!"enterprise_publication".equals(bookEntity.getEbookDownloadType())) {
                if ("online_book".equals(bookEntity.getEbookDownloadType())) {
                    if (!TextUtils.isEmpty(downloadType)) {
                        if (!downloadType.contains("tocversion")) {//cid不包含tocversion时不展示
                            isNeedShow = false;
                        }
                    }
                } else {
                    isNeedShow = true;
                }


            } else {
                isNeedShow = false;
            }
        } else {//在线图书和企业出版物只在cid含有当前公司id时展示
            if ("online_book".equals(bookEntity.getEbookDownloadType()) || "enterprise_publication".equals(bookEntity.getEbookDownloadType())) {
                if (!TextUtils.isEmpty(downloadType)) {
                    // Without company info or a company id, isNeedShow stays true. Example: cid
                    // "a1" with company id "b2" is hidden; cid "xb2y" with company id "b2" is
                    // shown.
                    if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null&&!TextUtils.isEmpty(JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId)) {
                        String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                        if (downloadType.contains(companyId)) {//含有公司id时展示
                            isNeedShow = true;
                        } else {

                            isNeedShow = false;
                        }
                    }

                }

            } else {
                isNeedShow = true;
            }
        }
        return isNeedShow;
    }


    /**
     * 根据一个BookShelf获取最终的在页面展示的数据类
     */
    private static BookShelfBookEntity getBookEntity(Context context, String userPin, BookShelf bookShelf) {
        // Per-row builder used by getFolderList: each call queries the database for the row's
        // ebook or document, its progress and its note count. Shared fields are filled first, so a
        // row with neither an ebook nor a document still returns an entity that holds only ids,
        // change time and folder order, with no type set.
        BookShelfBookEntity bookShelfBookEntity = new BookShelfBookEntity();
        bookShelfBookEntity.setId(bookShelf.getId());
        // Null ids are stored as 0 on the entity, while the branch tests below look at the raw row
        // values for null and -1.
        bookShelfBookEntity.setDocumentId(bookShelf.getDocumentId() != null ? bookShelf.getDocumentId() : 0);
        bookShelfBookEntity.setChangeTime(bookShelf.getChangeTime() != null ? bookShelf.getChangeTime() : 0);
        bookShelfBookEntity.setEbookRowId(bookShelf.getEbookRowId() != null ? bookShelf.getEbookRowId() : 0);

        if(bookShelf.getFolderReorderId()!=null){
            bookShelfBookEntity.setFolderReorderId(bookShelf.getFolderReorderId());
        }else{
            bookShelfBookEntity.setFolderReorderId(-1);
        }

        // The ebook branch is taken first, so a row that has both an ebook row id and a document
        // id is shown as the ebook. A value of -1 in either field means none.
        if (bookShelf.getEbookRowId() != null && bookShelf.getEbookRowId() != -1) {
            Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBook(bookShelf.getEbookRowId());
            // A missing ebook makes the whole result null, and callers skip null results.
            if (ebook == null) {
                bookShelfBookEntity = null;
            } else {
                long bookId = ebook.getBookId(); //ebook的ID
                // Format 4 is labelled "nettext"; any other format, including null, is labelled
                // "ebook".
                if (ebook.getFormat() != null && 4 == ebook.getFormat()) {
                    bookShelfBookEntity.setEbookType("nettext");
                } else {
                    bookShelfBookEntity.setEbookType("ebook");
                }
                bookShelfBookEntity.setEbookId(bookId);
                if (ebook.getBookName() != null) {
                    bookShelfBookEntity.setEbookName(ebook.getBookName());
                }
                if (ebook.getAuthor() != null) {
                    bookShelfBookEntity.setEbookAuthor(ebook.getAuthor());
                } else {
                    bookShelfBookEntity.setEbookAuthor("");
                }
                if (ebook.getSmallImageUrl() != null) {
                    bookShelfBookEntity.setEbookCover(ebook.getSmallImageUrl());
                }
                if (ebook.getFileState() != null) {
                    bookShelfBookEntity.setFileState(ebook.getFileState());
                } else {
                    bookShelfBookEntity.setFileState(0);
                }
                if (ebook.getBookState() != null) {
                    bookShelfBookEntity.setDownloadState(ebook.getBookState());
                } else {
                    bookShelfBookEntity.setDownloadState(0);
                }
                if (ebook.getSize() != null) {
                    bookShelfBookEntity.setEbookSize(ebook.getSize());
                } else {
                    bookShelfBookEntity.setEbookSize(0);
                }
                if (ebook.getProgress() != null) {
                    bookShelfBookEntity.setDownloadProgress(ebook.getProgress());
                } else {
                    bookShelfBookEntity.setDownloadProgress(0);
                }
                String downloadUrl = ebook.getUrl();
                if (TextUtils.isEmpty(downloadUrl)) {
                    bookShelfBookEntity.setDownloadUrl("");
                } else {
                    bookShelfBookEntity.setDownloadUrl(downloadUrl);
                }
                String localPath = ebook.getBookPath();
                if (TextUtils.isEmpty(localPath)) {
                    bookShelfBookEntity.setBookPath("");
                } else {
                    bookShelfBookEntity.setBookPath(localPath);
                }

                String toSetSource = ebook.getSource();
                // The source is decrypted with the book id and user pin only when alreadyEncrypt
                // says it is encrypted. If the native code behind decrypt cannot be linked, the
                // error is printed and the stored value is kept as the download type.
                if (!TextUtils.isEmpty(toSetSource) && !TextUtils.isEmpty(String.valueOf(bookId)) && !TextUtils.isEmpty(userPin) && EbookDaoManager.alreadyEncrypt(toSetSource)) {
                    try {
                        toSetSource = SecretKeyUtil.decrypt(String.valueOf(bookId), userPin, toSetSource);
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    }
                }
                bookShelfBookEntity.setEbookDownloadType(toSetSource);//downloadType

                //书架首页获取阅读的百分比
                Progress ebookReadProgress = new ProgressDaoManager(context).getEbookReadProgress(userPin, ebook.getBookId());
                if (ebookReadProgress != null) {
                    // The stored fraction is multiplied by 100 for display, so 0.35 becomes 35.
                    bookShelfBookEntity.setReadProgressPercentage(ebookReadProgress.getPercent() * 100);
                }

                // The document argument is 0L here, while the document branch passes 0L as the
                // book argument. The long count is narrowed to int.
                long noteNum = CommonDaoManager.getEbookNoteDaoManager().listEbookNoteNum(userPin, ebook.getBookId(), 0L);
                bookShelfBookEntity.setNoteNum((int) noteNum);
                bookShelfBookEntity.setCid(ebook.getCid());
            }
        } else if (bookShelf.getDocumentId() != null && bookShelf.getDocumentId() != -1) {
            Document document = CommonDaoManager.getDocumentDaoManager().getDocumentById(bookShelf.getDocumentId());
            if (document == null) {
                // A missing document also makes the whole result null.
                bookShelfBookEntity = null;
            } else {
                bookShelfBookEntity.setEbookType("document");
                bookShelfBookEntity.setEbookName(document.getBookName());
                // Name, author and cover are copied as they are, with no empty-string default as
                // in the ebook branch.
                bookShelfBookEntity.setEbookAuthor(document.getAuthor());
                bookShelfBookEntity.setEbookCover(document.getCoverPath());
                if (document.getFileState() != null) {
                    bookShelfBookEntity.setFileState(document.getFileState());
                } else {
                    bookShelfBookEntity.setFileState(0);
                }
                if (document.getBookState() != null) {
                    bookShelfBookEntity.setDownloadState(document.getBookState());
                } else {
                    bookShelfBookEntity.setDownloadState(0);
                }
                // Unlike the ebook branch, a null size does not set 0; the entity's size stays as
                // it was.
                if (document.getSize() != null) {
                    bookShelfBookEntity.setEbookSize(document.getSize());
                }
                String downloadUrl = document.getDownloadUrl();
                if (TextUtils.isEmpty(downloadUrl)) {
                    bookShelfBookEntity.setDownloadUrl("");
                } else {
                    bookShelfBookEntity.setDownloadUrl(downloadUrl);
                }
                String localPath = document.getBookPath();
                if (TextUtils.isEmpty(localPath)) {
                    bookShelfBookEntity.setBookPath("");
                } else {
                    bookShelfBookEntity.setBookPath(localPath);
                }

                bookShelfBookEntity.setFromCloudDisk(document.getFromCloudDisk());

                //书架首页获取阅读的百分比
                Progress ebookReadProgress = new ProgressDaoManager(context).getDocumentReadProgress(userPin, bookShelf.getDocumentId());
                if (ebookReadProgress != null) {
                    bookShelfBookEntity.setReadProgressPercentage(ebookReadProgress.getPercent() * 100);
                }

                long noteNum = CommonDaoManager.getEbookNoteDaoManager().listEbookNoteNum(userPin, 0L, bookShelf.getDocumentId());
                bookShelfBookEntity.setNoteNum((int) noteNum);
                bookShelfBookEntity.setCid(document.getCid());

            }

        }
        return bookShelfBookEntity;
    }

    /**
     * 根据一个BookShelf获取最终的在页面展示的数据类，数据取自预先读取的列表
     */
    private static BookShelfBookEntity getBookEntity1(Context context, String userPin, BookShelf bookShelf, List<Folder> folderList, List<Ebook> ebookList, List<Progress> progressList, List<Document> documentList, List<EbookNote> ebookNoteList) {
        // Same mapping as getBookEntity, but the ebook, document, progress and notes come from the
        // lists preloaded by getBookShelfList through BookShelfInfo lookups, so a whole shelf is
        // built without one query per row. It returns null when the referenced ebook or document
        // is not in those lists.
        BookShelfBookEntity bookShelfBookEntity = new BookShelfBookEntity();
        bookShelfBookEntity.setId(bookShelf.getId());
        bookShelfBookEntity.setDocumentId(bookShelf.getDocumentId() != null ? bookShelf.getDocumentId() : 0);
        bookShelfBookEntity.setChangeTime(bookShelf.getChangeTime() != null ? bookShelf.getChangeTime() : 0);
        bookShelfBookEntity.setEbookRowId(bookShelf.getEbookRowId() != null ? bookShelf.getEbookRowId() : 0);

        if(bookShelf.getFolderReorderId()!=null){
            bookShelfBookEntity.setFolderReorderId(bookShelf.getFolderReorderId());
        }else{
            bookShelfBookEntity.setFolderReorderId(-1);
        }

        if (bookShelf.getEbookRowId() != null && bookShelf.getEbookRowId() != -1) {
            // The ebook list was read for this user pin only, whereas getBookEntity queries by row
            // id alone.
            Ebook ebook = BookShelfInfo.getEBook(bookShelf.getEbookRowId(), ebookList);
            if (ebook == null) {
                bookShelfBookEntity = null;
            } else {
                long bookId = ebook.getBookId(); //ebook的ID
                if (ebook.getFormat() != null && 4 == ebook.getFormat()) {
                    bookShelfBookEntity.setEbookType("nettext");
                } else {
                    bookShelfBookEntity.setEbookType("ebook");
                }
                bookShelfBookEntity.setEbookId(bookId);
                if (ebook.getBookName() != null) {
                    bookShelfBookEntity.setEbookName(ebook.getBookName());
                }
                if (ebook.getAuthor() != null) {
                    bookShelfBookEntity.setEbookAuthor(ebook.getAuthor());
                } else {
                    bookShelfBookEntity.setEbookAuthor("");
                }
                if (ebook.getSmallImageUrl() != null) {
                    bookShelfBookEntity.setEbookCover(ebook.getSmallImageUrl());
                }
                if (ebook.getFileState() != null) {
                    bookShelfBookEntity.setFileState(ebook.getFileState());
                } else {
                    bookShelfBookEntity.setFileState(0);
                }
                if (ebook.getBookState() != null) {
                    bookShelfBookEntity.setDownloadState(ebook.getBookState());
                } else {
                    bookShelfBookEntity.setDownloadState(0);
                }
                if (ebook.getSize() != null) {
                    bookShelfBookEntity.setEbookSize(ebook.getSize());
                } else {
                    bookShelfBookEntity.setEbookSize(0);
                }
                if (ebook.getProgress() != null) {
                    bookShelfBookEntity.setDownloadProgress(ebook.getProgress());
                } else {
                    bookShelfBookEntity.setDownloadProgress(0);
                }
                String downloadUrl = ebook.getUrl();
                if (TextUtils.isEmpty(downloadUrl)) {
                    bookShelfBookEntity.setDownloadUrl("");
                } else {
                    bookShelfBookEntity.setDownloadUrl(downloadUrl);
                }
                String localPath = ebook.getBookPath();
                if (TextUtils.isEmpty(localPath)) {
                    bookShelfBookEntity.setBookPath("");
                } else {
                    bookShelfBookEntity.setBookPath(localPath);
                }

                String toSetSource = ebook.getSource();
                // Same decryption rule as in getBookEntity: decrypt only when alreadyEncrypt
                // holds, and keep the stored value if the native call cannot be linked.
                if (!TextUtils.isEmpty(toSetSource) && !TextUtils.isEmpty(String.valueOf(bookId)) && !TextUtils.isEmpty(userPin) && EbookDaoManager.alreadyEncrypt(toSetSource)) {
                    try {
                        toSetSource = SecretKeyUtil.decrypt(String.valueOf(bookId), userPin, toSetSource);
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    }
                }
                bookShelfBookEntity.setEbookDownloadType(toSetSource);//downloadType

                //书架首页获取阅读的百分比
                Progress ebookReadProgress = BookShelfInfo.getEbookReadProgress(ebook.getBookId(), progressList);
                if (ebookReadProgress != null) {
                    bookShelfBookEntity.setReadProgressPercentage(ebookReadProgress.getPercent() * 100);
                }

                // Counted from the preloaded notes of this user rather than by a query.
                long noteNum = BookShelfInfo.listEbookNoteNum(ebook.getBookId(), 0L, ebookNoteList);
                bookShelfBookEntity.setNoteNum((int) noteNum);
                bookShelfBookEntity.setCid(ebook.getCid());
            }
        } else if (bookShelf.getDocumentId() != null && bookShelf.getDocumentId() != -1) {
            // Documents come from the full document list, which is not filtered by user pin.
            Document document = BookShelfInfo.getDocumentById(bookShelf.getDocumentId(), documentList);
            if (document == null) {
                bookShelfBookEntity = null;
            } else {
                bookShelfBookEntity.setEbookType("document");
                bookShelfBookEntity.setEbookName(document.getBookName());
                bookShelfBookEntity.setEbookAuthor(document.getAuthor());
                bookShelfBookEntity.setEbookCover(document.getCoverPath());
                if (document.getFileState() != null) {
                    bookShelfBookEntity.setFileState(document.getFileState());
                } else {
                    bookShelfBookEntity.setFileState(0);
                }
                if (document.getBookState() != null) {
                    bookShelfBookEntity.setDownloadState(document.getBookState());
                } else {
                    bookShelfBookEntity.setDownloadState(0);
                }
                if (document.getSize() != null) {
                    bookShelfBookEntity.setEbookSize(document.getSize());
                }
                String downloadUrl = document.getDownloadUrl();
                if (TextUtils.isEmpty(downloadUrl)) {
                    bookShelfBookEntity.setDownloadUrl("");
                } else {
                    bookShelfBookEntity.setDownloadUrl(downloadUrl);
                }
                String localPath = document.getBookPath();
                if (TextUtils.isEmpty(localPath)) {
                    bookShelfBookEntity.setBookPath("");
                } else {
                    bookShelfBookEntity.setBookPath(localPath);
                }

                bookShelfBookEntity.setFromCloudDisk(document.getFromCloudDisk());

                //书架首页获取阅读的百分比
                Progress ebookReadProgress = BookShelfInfo.getDocumenReadProgress(bookShelf.getDocumentId(), progressList);
                if (ebookReadProgress != null) {
                    bookShelfBookEntity.setReadProgressPercentage(ebookReadProgress.getPercent() * 100);
                }

                long noteNum = BookShelfInfo.listEbookNoteNum(0L, bookShelf.getDocumentId(), ebookNoteList);
                bookShelfBookEntity.setNoteNum((int) noteNum);
                bookShelfBookEntity.setCid(document.getCid());
            } }
            return bookShelfBookEntity;
    }

    /**
     * 获取所有的书架文件夹信息
     */
    public static List<BookShelfFolderEntity> getFolderList(Context context, String userPin) {

        // Builds one folder entity for each folder that has at least one shelf row, with its
        // visible books sorted by FolderTimeComparator. It uses the per-row queries of
        // getBookEntity, not preloaded lists. A folder whose rows are all hidden still appears
        // with an empty book list, because only the raw row count is checked.
        List<BookShelfFolderEntity> bookShelfEntitys = new ArrayList<BookShelfFolderEntity>();

        List<Folder> bookShelfFolderList = new FolderDaoManage(context).getBookShelfFolderList(userPin);
        for (Folder folder : bookShelfFolderList) {
            long folderId = folder.getId();
            BookShelfFolderEntity folderEntity = new BookShelfFolderEntity();
            List<BookShelf> bookShelfListForFolder = CommonDaoManager.getBookShelfDaoManage().getBookShelfList(userPin, folderId);
            if (bookShelfListForFolder.size() > 0) {
                String folderName = folder.getFolderName();
                long changeTime = folder.getFolderChangeTime();
                folderEntity.setFolderId(folderId);
                folderEntity.setFolderName(folderName);
                folderEntity.setChangeTime(changeTime);
                List<BookShelfBookEntity> mShelfListForFolder = new ArrayList<BookShelfBookEntity>();
                for (BookShelf c : bookShelfListForFolder) {
                    // Rows that resolve to null, or that isNeedShow2BookShelf hides, are left out
                    // of the folder's list.
                    BookShelfBookEntity bookEntity = getBookEntity(context, userPin, c);

                    if (null != bookEntity) {
                        if (isNeedShow2BookShelf(bookEntity)) {
                            mShelfListForFolder.add(bookEntity);
                        }
                    }

                }
                Collections.sort(mShelfListForFolder, new FolderTimeComparator());
                folderEntity.setBookShelfListBookEntity(mShelfListForFolder);

                BookShelfEntity entity = new BookShelfEntity();
                entity.setType(1);
                entity.setChangeTime(changeTime);
                entity.setBookShelfFolderEntity(folderEntity);

                bookShelfEntitys.add(folderEntity);

            }

        }

        return bookShelfEntitys;
    }

    public static void reorder(Context context, String userPin, List<BookShelfEntity> bookShelfEntitys, String sortType) {
        // Sorts the caller's list in place by sortType ("time", "letter" or "custom"), then sorts
        // each folder's books with the matching folder comparator. Any other sortType leaves the
        // order as it is, but the list is still renumbered and saved.
        if ("time".equals(sortType)) {
            Collections.sort(bookShelfEntitys, new BookShelfOperationTimeSort());
        } else if ("letter".equals(sortType)) {
            Collections.sort(bookShelfEntitys, new BookShelfLetterSort());
        } else if ("custom".equals(sortType)) {
            Collections.sort(bookShelfEntitys, new BookShelfOpreationIdSort());
        }

        for (BookShelfEntity entity : bookShelfEntitys) {
            if (1 == entity.getType()) {//文件夹排序
                List<BookShelfBookEntity> folderEntity = entity.getBookShelfFolderEntity().getBookShelfListBookEntity();
                // Empty folder lists are left alone.
                if (folderEntity.size() > 0) {
                    if ("time".equals(sortType)) {
                        Collections.sort(folderEntity, new FolderOperationTimeSort());
                    } else if ("letter".equals(sortType)) {
                        Collections.sort(folderEntity, new FolderLetterSort());
                    } else if ("custom".equals(sortType)) {
                        Collections.sort(folderEntity, new FolderOpreationIdSort());
                    }
                }

            }
        }
        // Renumbering of the entities happens on this thread before the method returns; only the
        // database write is deferred.
        updataDBReorderId(userPin, bookShelfEntitys, sortType);
    }

    /**
     * Held by each background write for its whole run, so writes of reorder ids never interleave.
     */
    private static final Object REORDER_LOCK = new Object();
    /**
     * Incremented once per updataDBReorderId call. A background write whose number is no longer
     * the latest when it gets the lock returns without writing, because a newer order has already
     * started its own thread.
     */
    private static final AtomicLong REORDER_GENERATION = new AtomicLong();

    /**
     * Writes the current list order to the database on a new thread. The list and each folder's
     * book list are copied so the caller may change the lists itself. The entities' reorder ids
     * are set on the calling thread; writes run one at a time and an outdated write is skipped.
     */
    private static void updataDBReorderId(final String pin,List<BookShelfEntity> bookShelfEntitys, String sortType){
        final List<BookShelfEntity> dataList = new ArrayList<>();
        dataList.addAll(bookShelfEntitys);
        final List<List<BookShelfBookEntity>> folderLists = new ArrayList<>();
        for(int k=0; k<dataList.size(); k++){
            BookShelfEntity entity = dataList.get(k);
            // Entry k of n gets reorder id n - k, so the first entry has the highest id. For n =
            // 4, k = 1 gives 3.
            entity.setReorderId(dataList.size()-k);
            List<BookShelfBookEntity> folderCopy = new ArrayList<>();
            if(entity.getType()==0){
                // Loose books carry folder reorder id -1, the same value the background write
                // stores.
                entity.getBookShelfBookEntity().setFolderReorderId(-1);
            }else if(1 == entity.getType()){
                List<BookShelfBookEntity> folderEntity = entity.getBookShelfFolderEntity().getBookShelfListBookEntity();
                for(int j=0; j<folderEntity.size(); j++){
                    // Books inside a folder are numbered from the folder size down; for three
                    // books that gives 3, 2, 1.
                    folderEntity.get(j).setFolderReorderId(folderEntity.size()-j);
                }
                folderCopy.addAll(folderEntity);
            }
            // An empty list is added for loose books too, so folderLists.get(i) in the thread
            // lines up with dataList position i.
            folderLists.add(folderCopy);
        }
        // Taken after all ids are stamped. Any later call raises the counter and outdates this
        // write.
        final long generation = REORDER_GENERATION.incrementAndGet();

        new Thread(){
            @Override
            public void run() {
                synchronized (REORDER_LOCK) {
                    // Checked only once, on entry. A write already running is not stopped by a
                    // newer call; the newer write waits on the lock and then overwrites.
                    if (generation != REORDER_GENERATION.get()) {
                        return;
                    }
                int i=0;
                for(BookShelfEntity entity : dataList){
                    if(entity.getType()==0){
                        // The id is recomputed from position i in the private copy, so it equals
                        // the value stamped on the entity before the thread started.
                        CommonDaoManager.getBookShelfDaoManage().updateReorderId(pin, entity.getId(), dataList.size()-i);
                        CommonDaoManager.getBookShelfDaoManage().updateFolderReorderId(pin, entity.getId(), -1L);

                    }else if(1 == entity.getType()){
                        // folderLists holds the copy of this entry's books taken on the calling thread.
                        List<BookShelfBookEntity> folderEntity = folderLists.get(i);
                        if (folderEntity.size() > 0) {
                            for(int j=0; j<folderEntity.size(); j++){
                                BookShelfBookEntity bookEntity = folderEntity.get(j);
                                // Each book in a folder gets the folder's shelf position plus its
                                // own place inside the folder.
                                CommonDaoManager.getBookShelfDaoManage().updateReorderId(pin, bookEntity.getId(), dataList.size()-i);
                                CommonDaoManager.getBookShelfDaoManage().updateFolderReorderId(pin, bookEntity.getId(), folderEntity.size()-j);
                            }
                        }

                    }
                    i++;
                }
                dataList.clear();
                }
            }
        }.start();

    }

    private static void bookshelfDeleteOverlappingData(Context context, String pin) {
        // Keeps the first shelf row for each ebook row id above zero and each document id above
        // zero, in the order the unfiltered getBookShelfList(pin) returns them, and deletes later
        // duplicates. Example: for rows A (ebook 7), B (ebook 7) and C (document 3), B is deleted.
        // A row deleted as an ebook duplicate skips the document check through continue, so its
        // document id is not recorded.
        ArrayList<Long> ebookList = new ArrayList<>();
        ArrayList<Long> documentList = new ArrayList<>();

        BookShelfDaoManage bookShelfDaoManager = new BookShelfDaoManage(context);
        List<BookShelf> allBookShelf = bookShelfDaoManager.getBookShelfList(pin);
        for (BookShelf bookShelf : allBookShelf) {

            if (bookShelf.getEbookRowId() != null && bookShelf.getEbookRowId() > 0) {
                if (ebookList.contains(bookShelf.getEbookRowId())) {
                    bookShelfDaoManager.deleteBook(pin, bookShelf.getId());
                    continue;
                }
                ebookList.add(bookShelf.getEbookRowId());
            }
            if (bookShelf.getDocumentId() != null && bookShelf.getDocumentId() > 0) {
                if (documentList.contains(bookShelf.getDocumentId())) {
                    bookShelfDaoManager.deleteBook(pin, bookShelf.getId());
                    continue;
                }
                documentList.add(bookShelf.getDocumentId());
            }

        }
        // Runs after the duplicate deletes, so a folder that they emptied is removed as well.
        List<Folder> folderList = CommonDaoManager.getFolderDaoManage().getBookShelfFolderList(pin);
        for (Folder item : folderList) {
            long folderId = item.getId();
            List<BookShelf> tempBookShelf = CommonDaoManager.getBookShelfDaoManage().getBookShelfList(pin, folderId);
            if (CollectionUtil.isEmpty(tempBookShelf)) {
                CommonDaoManager.getFolderDaoManage().deleteEmptyFolder(pin, folderId);
            }
        }
    }

    /**
     * Maps each progress row from getProgressList to a recently-read entity, using the ebook when
     * the ebook id is positive and otherwise the document. Rows whose ebook or document is not
     * found are dropped. The percent is copied as stored, without the times-100 scaling used on
     * the shelf.
     */
    public List<RecentlyReadEntity> getRecentlyReadList(Context context, String userPin) {

        List<RecentlyReadEntity> bookListEntity = new ArrayList<>();
        List<Progress> progressList = CommonDaoManager.getProgressDaoManager().getProgressList(userPin);
        for (Progress progress : progressList) {
            RecentlyReadEntity readEntity = new RecentlyReadEntity();
            readEntity.setReadProgressPercentage(progress.getPercent());
            if (progress.getEbookId() != null && progress.getEbookId() > 0) {
                // The ebook is found by book id and user pin, while the shelf builders find it by
                // row id.
                Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(progress.getEbookId(), userPin);
                if (ebook != null) {
                    readEntity.setEbookType("ebook");
                    readEntity.setEbookId(progress.getEbookId());
                    readEntity.setEbookName(ebook.getBookName());
                    readEntity.setEbookAuthor(ebook.getAuthor());
                    readEntity.setEbookCover(ebook.getSmallImageUrl());


                    if (ebook.getFileState() != null) {
                        readEntity.setFileState(ebook.getFileState());
                    } else {
                        readEntity.setFileState(0);
                    }
                    if (ebook.getBookState() != null) {
                        readEntity.setDownloadState(ebook.getBookState());
                    } else {
                        readEntity.setDownloadState(0);
                    }

                    bookListEntity.add(readEntity);
                }
            } else if (progress.getDocumentId() != null && progress.getDocumentId() > 0) {
                // The document lookup takes no user pin.
                Document document = CommonDaoManager.getDocumentDaoManager().getDocumentById(progress.getDocumentId());
                if (document != null) {
                    readEntity.setEbookType("document");
                    readEntity.setDocumentId(progress.getDocumentId());
                    readEntity.setEbookName(document.getBookName());
                    readEntity.setEbookAuthor(document.getAuthor());
                    readEntity.setEbookCover(document.getCoverPath());

                    if (document.getFileState() != null) {
                        readEntity.setFileState(document.getFileState());
                    } else {
                        readEntity.setFileState(0);
                    }
                    if (document.getBookState() != null) {
                        readEntity.setDownloadState(document.getBookState());
                    } else {
                        readEntity.setDownloadState(0);
                    }
                    bookListEntity.add(readEntity);
                }
            }
        }

        return bookListEntity;
    }

    public List<RecentlyReadEntity> getRecentlyReadEbookList(Context context,String userPin){
        // Same mapping as getRecentlyReadList, but it reads getAllProgressList and keeps only
        // ebook entries. Progress rows for documents produce nothing.
        List<RecentlyReadEntity> bookListEntity = new ArrayList<>();
        List<Progress> progressList = CommonDaoManager.getProgressDaoManager().getAllProgressList(userPin);

        for(int i=0;i<progressList.size();i++){
            Progress progress = progressList.get(i);
            RecentlyReadEntity readEntity = new RecentlyReadEntity();
            readEntity.setReadProgressPercentage(progress.getPercent());
            if (progress.getEbookId() != null && progress.getEbookId() > 0) {
                Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(progress.getEbookId(), userPin);
                if (ebook != null) {
                    readEntity.setEbookType("ebook");
                    readEntity.setEbookId(progress.getEbookId());
                    readEntity.setEbookName(ebook.getBookName());
                    readEntity.setEbookAuthor(ebook.getAuthor());
                    readEntity.setEbookCover(ebook.getSmallImageUrl());


                    if (ebook.getFileState() != null) {
                        readEntity.setFileState(ebook.getFileState());
                    } else {
                        readEntity.setFileState(0);
                    }
                    if (ebook.getBookState() != null) {
                        readEntity.setDownloadState(ebook.getBookState());
                    } else {
                        readEntity.setDownloadState(0);
                    }

                    bookListEntity.add(readEntity);
                }
            }

        }

        return bookListEntity;
    }
}
