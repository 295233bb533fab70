/*
 * Stores and reads a user's book rows through greenDAO, keeping the source and cid columns
 * encrypted in the table. On write, a source that is one of the fixed labels is encrypted with the
 * book id and the logged-in pin, while any other non-empty source is taken as already encrypted
 * and kept as is. An online_book cid is encrypted and tagged with a prefix. The single-book and
 * per-user lookups decrypt source first, and the decrypted source then decides whether cid is
 * decrypted. The delete and update helpers reuse getEBook(userPin, bookID), so they work on
 * decrypted entities and must encrypt again before writing.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.util.SecretKeyUtil;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.EbookDao;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.EncryptUtil;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.utils.FileManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

/**
 * Data access for Ebook rows on the daoSession inherited from BaseDao; rows are filtered by the
 * primary key Id, BookId, UserName or Url.
 */
public class EbookDaoManager extends BaseDao<Ebook> {

    public EbookDaoManager(Context context) {
        super(context);
    }

    /**
     * 获取用户所有的书籍
     */
    public synchronized List<Ebook> getEBookAll() {
        // Loads every row for all users and decrypts in place; the setters change only the loaded
        // entities, and the table is untouched until something writes them back.
        List<Ebook> list = daoSession.getEbookDao().queryBuilder().build().list();
        if (list != null){
            for (int i = 0; i < list.size(); i++) {
                Ebook ebook = list.get(i);
                String source = ebook.getSource();
                String s1 = desBookSource(source, ebook.getBookId(), ebook.getUserName());
                ebook.setSource(s1);
                String cid = ebook.getCid();
                // Order matters: cidDecrypt checks for the plain label online_book, so it must run
                // after setSource has stored the decrypted source.
                String cid2 = cidDecrypt(cid, ebook.getSource());
                ebook.setCid(cid2);
            }
        }
        return list;
    }

    /**
     * 获取本地书籍的信息
     */
    public synchronized Ebook getEBook(long bookId) {

        // Matches the local primary key Id, not BookId; any exception from the query or from
        // decryption gives null, the same as no row.
        try {
            QueryBuilder<Ebook> builder = daoSession.getEbookDao().queryBuilder();
            builder.where(
                    EbookDao.Properties.Id.eq(bookId)
            );
            List<Ebook> ebooks = builder.build().list();
            Ebook ebook = null;
            if (ebooks != null && ebooks.size() > 0) {
                ebook = ebooks.get(0);
                String source = ebook.getSource();
                String s1 = desBookSource(source, ebook.getBookId(), ebook.getUserName());
                ebook.setSource(s1);
                String cid = ebook.getCid();
                String cid2 = cidDecrypt(cid, ebook.getSource());
                ebook.setCid(cid2);
            }
            return ebook;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取本地书籍的信息
     */
    public synchronized Ebook getEBook(long bookId, String userPin) {
        // Also matches the primary key Id; a null or empty userPin leaves out the user filter, so
        // the first row with that Id for any user is returned.
        QueryBuilder<Ebook> builder = daoSession.getEbookDao().queryBuilder();
        builder.where(
                EbookDao.Properties.Id.eq(bookId)
        );
        if (!TextUtils.isEmpty(userPin)) {
            builder.where(
                    EbookDao.Properties.UserName.eq(userPin)
            );
        }
        List<Ebook> ebooks = builder.build().list();
        Ebook ebook = null;
        if (ebooks != null && ebooks.size() > 0) {
            ebook = ebooks.get(0);
            String source = ebook.getSource();
            String s1 = desBookSource(source, ebook.getBookId(), ebook.getUserName());
            ebook.setSource(s1);
            String cid = ebook.getCid();
            String cid2 = cidDecrypt(cid, ebook.getSource());
            ebook.setCid(cid2);
        }
        return ebook;
    }

    /**
     * 获取本地书籍的信息
     */
    public synchronized Ebook getEBookByEbookId(long bookId, String userPin) {
        // Matches BookId; with an empty pin several users' copies can match and only the first is
        // returned.
        QueryBuilder<Ebook> builder = daoSession.getEbookDao().queryBuilder();
        builder.where(
                EbookDao.Properties.BookId.eq(bookId)
        );
        if (!TextUtils.isEmpty(userPin)) {
            builder.where(
                    EbookDao.Properties.UserName.eq(userPin)
            );
        }
        List<Ebook> ebooks = builder.build().list();
        Ebook ebook = null;
        if (ebooks != null && ebooks.size() > 0) {
            ebook = ebooks.get(0);
            String source = ebook.getSource();
            String s1 = desBookSource(source, ebook.getBookId(), ebook.getUserName());
            ebook.setSource(s1);
            String cid = ebook.getCid();
            String cid2 = cidDecrypt(cid, ebook.getSource());
            ebook.setCid(cid2);
        }
        return ebook;
    }

    /**
     * 获取用户的图书信息
     */
    public synchronized List<Ebook> getEBookByUserpin(String userPin) {
        // userPin is applied with no empty check, so an empty pin matches only rows whose user
        // name equals that same value.
        QueryBuilder<Ebook> builder = daoSession.getEbookDao().queryBuilder();
        builder.where(
                EbookDao.Properties.UserName.eq(userPin)
        );
        List<Ebook> ebooks = builder.build().list();
        if (ebooks != null){
            for (int i = 0; i< ebooks.size(); i++){
                Ebook ebookList = ebooks.get(i);
                String source = ebookList.getSource();
                String s1 = desBookSource(source, ebookList.getBookId(), ebookList.getUserName());
                ebookList.setSource(s1);

                String cid = ebookList.getCid();
                String cid2 = cidDecrypt(cid, ebookList.getSource());
                ebookList.setCid(cid2);
            }
        }

        return ebooks;
    }


    /**
     * 获取本地书籍的信息
     */
    public synchronized Ebook getEBook(String userPin, long bookID) {

        // Same query as getEBookByEbookId; deleteEBook, updateEBookFileState, updateEBookCardNum
        // and deleteEbookOfAllRecord call this one, so their entities arrive with decrypted source
        // and cid.
        QueryBuilder<Ebook> builder = daoSession.getEbookDao().queryBuilder();
        builder.where(
                EbookDao.Properties.BookId.eq(bookID)
        );
        if (!TextUtils.isEmpty(userPin)) {
            builder.where(
                    EbookDao.Properties.UserName.eq(userPin)
            );
        }
        List<Ebook> ebooks = builder.build().list();
        Ebook ebook = null;
        if (ebooks != null && ebooks.size() > 0) {
            ebook = ebooks.get(0);
            String source = ebook.getSource();
            String s1 = desBookSource(source, ebook.getBookId(), ebook.getUserName());
            ebook.setSource(s1);
            String cid = ebook.getCid();
            String cid2 = cidDecrypt(cid, ebook.getSource());
            ebook.setCid(cid2);
        }
        return ebook;
    }

    /**
     * 判断一个source是否已经执行过加密:太极返回的source的为null或者为“”时不加密;固定值也不加密;
     */
    public static synchronized boolean alreadyEncrypt(String source) {
        // True for any non-empty string outside the nine fixed labels, which callers treat as
        // ciphertext. E.g. "buyed_book" gives false and is encrypted on write, while its stored
        // ciphertext gives true and is decrypted on read.
        return !TextUtils.isEmpty(source) && !source.equals("built_in") && !source.equals("borrowed_book")
                && !source.equals("buyed_book") && !source.equals("online_book")
                && !source.equals("tryread_book") && !source.equals("user_borrowed_book")
                && !source.equals("enterprise_publication") && !source.equals("sweep_code_give_book") && !source.equals("public_benefit_activities");
    }

    /**
     * 对外的Source解密方法:如果不是太极返回的source会加密，type直接返回
     */
    public static synchronized String desBookSource(String source, long bookId, String userPin) {
        // Falls back to the stored value: empty input and fixed labels pass through unchanged.
        String type = source;
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(String.valueOf(bookId)) && alreadyEncrypt(source)) {
            try {
                // If the native method behind SecretKeyUtil cannot be linked, the error is only
                // printed and the stored text is returned undecrypted; callers pass the row's own
                // user name as userPin.
                type = SecretKeyUtil.decrypt(String.valueOf(bookId), userPin, source);
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
            }
        }
        return type;
    }

    /**
     * 清除与用户相关的数据(书籍，阅读记录，阅读进度信息)
     */
    public synchronized void clearEbookDataByUserid() {
        // Progress and bookshelf rows go first, then the book rows, all chosen by the logged-in
        // pin as it is at call time.
        String userPin = JDReadApplicationLike.getInstance().getLoginUserPin();
        CommonDaoManager.getProgressDaoManager().deleteEbookByUserPin(userPin);
        CommonDaoManager.getBookShelfDaoManage().deleteBookShelfByUserPin(userPin);
        // A bulk SQL delete that does not detach entities from the session's identity scope, so
        // Ebook objects already loaded stay in the cache.
        daoSession.getEbookDao().queryBuilder().where(EbookDao.Properties.UserName.eq(JDReadApplicationLike.getInstance().getLoginUserPin())).buildDelete().executeDeleteWithoutDetachingEntities();

    }

    /**
     * Builds an unsaved note from a server note object; missing keys become "" or 0 through the
     * opt getters.
     */
    public synchronized static EbookNote parseFromJson(JSONObject noteJo, long documentId) {
        EbookNote note = new EbookNote();
        note.setUserId(noteJo.optString("user_id"));
        note.setEbookId(noteJo.optLong("book_id"));
        note.setDocumentId(documentId);
        note.setServerNoteId(noteJo.optLong("id"));
        note.setTimelineGuid(noteJo.optString("entity_guid"));
        note.setChapterName(noteJo.optString("chapter_name"));

        note.setStartParaIdx(noteJo.optInt("from_para_index"));
        note.setStartOffsetInPara(noteJo.optInt("from_offset_in_para"));
        note.setEndParaIdx(noteJo.optInt("to_para_index"));
        note.setEndOffsetInPara(noteJo.optInt("to_offset_in_para"));

        note.setChapterItemref(noteJo.optString("chapter_itemref"));
        note.setQuote(noteJo.optString("quote_text"));
        note.setContent(noteJo.optString("content"));
        // The server time is in seconds and the note stores milliseconds: 1504591588 becomes
        // 1504591588000.
        note.setUpdateTime(noteJo.optLong("updated_at_timestamp") * 1000L);
        // Deleted is set only when the key is present; otherwise the field is not touched.
        if (noteJo.has("deleted")) {
            note.setDeleted(noteJo.optInt("deleted"));
        }
        // optBoolean gives false for a missing or non-boolean value, so such a note is stored as
        // public (0).
        if(noteJo.optBoolean("is_private")){
            note.setIsPrivate(1);
        }else{
            note.setIsPrivate(0);
        }

        return note;
    }

    /**
     * 删除本地数据
     */
    public synchronized void deleteEBook(String userPin, long bookId) {
        // Looks the row up by BookId and user so the delete targets that row's primary key;
        // nothing happens when no row matches.
        Ebook eBook = getEBook(userPin, bookId);
        if (eBook != null) {
            daoSession.getEbookDao().delete(eBook);
        }
    }

    /**
     * 增加书籍
     */
    public synchronized long insertOrUpdateEBook(Ebook ebook) {
        // Only a fixed label is encrypted here, keyed by the logged-in pin rather than
        // ebook.getUserName(); the passed entity is changed in place and holds encrypted values
        // after the call.
        String source = ebook.getSource();
        if (!TextUtils.isEmpty(source) && !alreadyEncrypt(source)) {
            String encrypt = SecretKeyUtil.encrypt(String.valueOf(ebook.getBookId()), JDReadApplicationLike.getInstance().getLoginUserPin(), source);
            ebook.setSource(encrypt);
        }
        String cid = ebook.getCid();
        // source still holds the plain value captured before encryption, so an online_book cid
        // still gets its prefix-tagged encryption.
        String cid2 = cidEncrypt(cid, source);
        ebook.setCid(cid2);
        // insertOrReplace overwrites any row with the same primary key and returns the row id.
        return daoSession.getEbookDao().insertOrReplace(ebook);
    }

    /**
     * 判断书籍是否存在,存在返回true,反之false
     */
    public synchronized boolean checkEbookExits(String userPin, long bookId) {
        // Checks only that a row exists, without decrypting; an empty pin checks the book across
        // all users.
        QueryBuilder<Ebook> builder = daoSession.getEbookDao().queryBuilder();
        builder.where(
                EbookDao.Properties.BookId.eq(bookId)
        );
        if (!TextUtils.isEmpty(userPin)) {
            builder.where(
                    EbookDao.Properties.UserName.eq(userPin)
            );
        }
        List<Ebook> ebooks = builder.build().list();
        if (ebooks != null && ebooks.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 更新图书FileState
     */
    public synchronized void updateEBookFileState(String userPin, long bookID, int fileState) {
        // The fetched entity carries decrypted source and cid, so both are encrypted again before
        // update writes every field back to the row.
        Ebook eBook = getEBook(userPin, bookID);
        eBook.setFileState(fileState);
        String source = eBook.getSource();
        if (!TextUtils.isEmpty(source) && !alreadyEncrypt(source)) {
            String encrypt = SecretKeyUtil.encrypt(String.valueOf(eBook.getBookId()), JDReadApplicationLike.getInstance().getLoginUserPin(), source);
            eBook.setSource(encrypt);
        }
        String cid = eBook.getCid();
        // source is the plain value read before re-encryption, which cidEncrypt needs in order to
        // recognise online_book.
        String cid2 = cidEncrypt(cid, source);
        eBook.setCid(cid2);
        daoSession.getEbookDao().update(eBook);
    }

    /**
     * 获取用户企业出版物
     */
    public synchronized List<Ebook> getEnterprisePublicationBookList(String userPin) {
        // Filters by user only, with no test of the source, and an empty pin returns every row.
        // The rows are decrypted in place and copied into a new list, so the result is never null.
        List<Ebook>  eBooks = new ArrayList<Ebook>();
        QueryBuilder<Ebook> builder = daoSession.getEbookDao().queryBuilder();
        if (!TextUtils.isEmpty(userPin)) {
            builder.where(
                    EbookDao.Properties.UserName.eq(userPin)
            );
        }
        List<Ebook> ebooks = builder.build().list();
        if (ebooks != null && ebooks.size() > 0) {
            if (ebooks != null){
                for (int i=0; i< ebooks.size(); i++){
                    Ebook ebook = ebooks.get(i);
                    String source = ebook.getSource();
                    String s1 = desBookSource(source, ebook.getBookId(), ebook.getUserName());
                    ebook.setSource(s1);
                    String cid = ebook.getCid();
                    String cid2 = cidDecrypt(cid, ebook.getSource());
                    ebook.setCid(cid2);
                }
            }
            eBooks.addAll(ebooks);
        }

        return eBooks;
    }


    /**
     * 获取用户某家出版物
     */
    public synchronized List<Ebook> getEnterprisePublicationBookList(String userPin, String companyCode) {
        List<Ebook>  eBooks = new ArrayList<Ebook>();
        // An empty pin gives an empty list. A book matches when its source decrypted with the
        // logged-in pin, or its stored source, equals companyCode; matches keep their stored,
        // undecrypted source and cid.
        if(!TextUtils.isEmpty(userPin) ){
            QueryBuilder<Ebook> builder = daoSession.getEbookDao().queryBuilder();
            if (!TextUtils.isEmpty(userPin)) {
                builder.where(
                        EbookDao.Properties.UserName.eq(userPin)
                );
            }
            List<Ebook> ebooks = builder.build().list();
            if (ebooks != null && ebooks.size() > 0) {
                if (ebooks != null){
                    for (Ebook  ebook: ebooks) {
                        if(null!=ebook&& ebook.getBookId()>0 && !TextUtils.isEmpty(ebook.getSource())){
                            String sourceDecrypt = SecretKeyUtil.decrypt(String.valueOf(ebook.getBookId()), JDReadApplicationLike.getInstance().getLoginUserPin(), ebook.getSource());
                            if(sourceDecrypt.equals(companyCode)||ebook.getSource().equals(companyCode)){
                                eBooks.add(ebook);
                            }
                        }
                    }
                }
            }

        }
        return eBooks;
    }


    /**
     * 更新卡券信息
     */
    public  synchronized void updateEBookCardNum(long bookId, String cardNum) {
        // Looks the row up with the pin from LoginUser. Source and cid are encrypted again only
        // when the decrypted source is a fixed label, and cidEncrypt itself changes only an
        // online_book cid.
        Ebook eBook = getEBook(LoginUser.getpin(), bookId);
        if (eBook != null) {
            eBook.setCard_num(cardNum);
            String source = eBook.getSource();
            if (!TextUtils.isEmpty(source) && !alreadyEncrypt(source)) {
                String encrypt = SecretKeyUtil.encrypt(String.valueOf(eBook.getBookId()), JDReadApplicationLike.getInstance().getLoginUserPin(), source);
                eBook.setSource(encrypt);
                String cid = eBook.getCid();
                String cid2 = cidEncrypt(cid, source);
                eBook.setCid(cid2);
            }
            daoSession.getEbookDao().update(eBook);
        }
    }

    /**
     * 根据关键字 获取书籍列表
     */
    public synchronized List<Ebook> getEBookByKeyword(String userPin, String key) {

        QueryBuilder<Ebook> builder = daoSession.getEbookDao().queryBuilder();
        // A null pin becomes "", so the user filter then matches only rows whose user name is the
        // empty string. The key must occur as a substring of the author or the book name.
        userPin = TextUtils.isEmpty(userPin)?"":userPin;

        builder.where(
                EbookDao.Properties.UserName.eq(userPin),
                builder.or(
                        EbookDao.Properties.Author.like("%" + key + "%"),
                        EbookDao.Properties.BookName.like("%" + key + "%")
                )
        );

        List<Ebook> searchBookList = new ArrayList<Ebook>();
        List<Ebook> ebooks = builder.build().list();

        if (ebooks != null && ebooks.size() > 0) {

            // In the enterprise build companyId is the company's id, or "" when no company info is
            // loaded; an empty id lets every online book through because contains("") is true. In
            // other builds the fixed marker "tocversion" is used, so an online book is listed only
            // if its cid contains that text.
            String companyId = "";

            if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {

                if(null != JDReadApplicationLike.getInstance().getCompanInfoEntity()) {
                    companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                }
            }else{
                //切换账号时，将当前账号企业版信息注掉。
                //免得在普通版搜索出企业出版物。
                companyId = "tocversion";
            }
            for (int j = 0; j <= ebooks.size() - 1; j++) {
                Ebook ebook = ebooks.get(j);
                if (ebook != null) {
                    String source = ebook.getSource();
                    // Rows here come straight from the table. Fixed values such as "online_book"
                    // are stored encrypted, so source and cid are decrypted before the comparison below.
                    if(!TextUtils.isEmpty(source) && alreadyEncrypt(source)) {
                        String sourceDecrypt = desBookSource(source, ebook.getBookId(), ebook.getUserName());
                        ebook.setSource(sourceDecrypt);
                    }
                    // Runs for every row; cidDecrypt leaves cid unchanged unless the now-plain
                    // source is online_book and the cid carries the prefix.
                    ebook.setCid(cidDecrypt(ebook.getCid(), ebook.getSource()));

                    // 在线书只显示属于当前企业的
                    if("online_book".equals(ebook.getSource())){
                        if(ebook.getCid().contains(companyId)){
                            searchBookList.add(ebook);
                        }
                    }else {
                        searchBookList.add(ebook);
                    }
                }
            }

        }
        return searchBookList;
    }

    /**
     * 根据url得到bookid
     */
    public synchronized long getEBookId(String url) {
        // Returns the BookId of the first row with exactly this url, across all users, or -1 when
        // none matches.
        QueryBuilder<Ebook> builder = daoSession.getEbookDao().queryBuilder();
        builder.where(
                EbookDao.Properties.Url.eq(url)
        );
        List<Ebook> ebooks = builder.build().list();
        if (ebooks != null && ebooks.size() > 0) {
            Ebook ebook = ebooks.get(0);
            return ebook.getBookId();
        }
        return -1L;
    }

    /**
     * Encrypts only an online_book cid and only once: a cid that already contains the prefix is
     * returned unchanged, so a second call does not encrypt it twice. E.g. plain cid c is stored
     * as "cpf23" followed by EncryptUtil.encrypt(c).
     */
    public static String cidEncrypt(String cid, String source) {
        String PREFIX = "cpf23";
        if(!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(source) && source.equals("online_book") && !cid.contains(PREFIX)){
            cid = PREFIX+ EncryptUtil.encrypt(cid);
        }
        return cid;
    }
    public String cidDecrypt(String cid, String source){
        String PREFIX = "cpf23";
        // The prefix is stripped by its length from the start of the string and the rest goes to
        // EncryptUtil.decrypt; a cid that is only the prefix is returned as is.
        if(!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(source) && source.equals("online_book") && cid.contains(PREFIX) && cid.length()>PREFIX.length()){
            int pos = cid.indexOf(PREFIX);
            if (pos >= 0 && pos < cid.length()) {
                cid = cid.substring(PREFIX.length());
                cid = EncryptUtil.decrypt(cid);
            }
        }
        return cid;
    }

    /**
     * 删除图书所有记录信息
     */
    public synchronized void deleteEbookOfAllRecord(String userPin, long bookID, String downloadFileParameter, long bookShelfBookID ) {
        // Read before the row is deleted, because its book path is needed afterwards to remove the
        // files.
        Ebook ebook = getEBook(userPin, bookID);
        // Removal order: book row, reading progress, download record, the book's directory, then
        // the shelf entry.
        CommonDaoManager.getEbookDaoManager().deleteEBook(userPin, bookID);
        CommonDaoManager.getProgressDaoManager().deleteEBook(userPin, bookID);
        if(!TextUtils.isEmpty(downloadFileParameter)){
            FileDownloadManagerUtils.deleteFile(new DownloadFileParametersImpl(downloadFileParameter));
        }
        if (null != ebook && !TextUtils.isEmpty(ebook.getBookPath())) {
            try {
                String bookPath = ebook.getBookPath();
                // Deletes the whole parent directory of the book file. With no separator in the
                // path, lastIndexOf returns -1 and substring throws, which the catch only prints.
                String path = bookPath.substring(0, bookPath.lastIndexOf(File.separator));
                FileManagerUtils.deleteDirectory(path);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // The shelf entry is removed by bookShelfBookID, a separate argument from bookID.
        CommonDaoManager.getBookShelfDaoManage().deleteEbook(userPin, bookShelfBookID);
    }

    /**
     * 得到用户没有绑定userPin的图书
     */
    public synchronized List<Ebook> getEBookForNoPin() {
        // Books whose user name is null or empty, returned without decrypting; the result is null
        // if building or running the query throws.
        QueryBuilder<Ebook> builder = daoSession.getEbookDao().queryBuilder();
        List<Ebook> ebooks = null;
        try{
            builder.where(
                    builder.or(EbookDao.Properties.UserName.isNull(),
                    EbookDao.Properties.UserName.eq(""))
            );
            ebooks = builder.build().list();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return ebooks;
    }

}
