/*
 * Stores two kinds of note-relation rows for each logged-in user and book. One is a sync-time row
 * whose TargetUserId is null; the others are one row per user whose notes were imported, keyed by
 * that user's TargetUserId. Most lookups filter by EbookId when it is non-zero, otherwise by
 * DocumentId when that is non-zero, and then by UserId. parseFromJson turns a server record into
 * an import row, and the entity overload of insertOrUpdateNoteSyncTime saves it. updateNoteCount
 * refreshes its count, and deletImportNotes removes it along with the imported notes.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.EbookNoteDao;
import com.weltetia.sdk.jdreader.common.EbookNoteRelateUser;
import com.weltetia.sdk.jdreader.common.EbookNoteRelateUserDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class EbookNoteRelateUserDaoManager extends BaseDao<EbookNoteRelateUser> {

    public EbookNoteRelateUserDaoManager(Context ctx) {
        super(ctx);
    }

    /**
     * Returns only import rows, where TargetUserId is set, and never the sync-time row. When
     * ebookId and docId are both 0 no book filter is added, so rows for every book of this user
     * are returned.
     */
    public List<EbookNoteRelateUser> listAllNotesModel(String userPin, long ebookId, long docId){
        QueryBuilder<EbookNoteRelateUser> queryBuilder = daoSession.getEbookNoteRelateUserDao().queryBuilder();

        //判断是电子书还是pdf
        if (ebookId !=0){//电子书
            queryBuilder.where(EbookNoteRelateUserDao.Properties.EbookId.eq(ebookId));
        }else if (docId!=0){//pdf
            queryBuilder.where(EbookNoteRelateUserDao.Properties.DocumentId.eq(docId));
        }
        queryBuilder.where(EbookNoteRelateUserDao.Properties.UserId.eq(userPin));
        queryBuilder.where(EbookNoteRelateUserDao.Properties.TargetUserId.isNotNull()).build();

        return queryBuilder.list();
    }

    //获取本地笔记同步时间
    public synchronized long getNoteSyncTime(String userPin, long ebookId, long docId){
        // Only rows without a TargetUserId are considered, so the first such row for this user
        // and book supplies the time. Returns 0 when no row matches or its time is
        // null.
        QueryBuilder<EbookNoteRelateUser> queryBuilder = daoSession.getEbookNoteRelateUserDao().queryBuilder();

        //判断是电子书还是pdf
        if (ebookId !=0){//电子书
            queryBuilder.where(EbookNoteRelateUserDao.Properties.EbookId.eq(ebookId));
        }else if (docId!=0){//pdf
            queryBuilder.where(EbookNoteRelateUserDao.Properties.DocumentId.eq(docId));
        }
        queryBuilder.where(EbookNoteRelateUserDao.Properties.UserId.eq(userPin));
        queryBuilder.where(EbookNoteRelateUserDao.Properties.TargetUserId.isNull()).build();
        List<EbookNoteRelateUser> list = queryBuilder.list();
        if (list!=null && list.size()>0){
            if (list.get(0).getLastUpdateTime()!=null) {
               // The stored time is a boxed Long, so it is checked for null before being unboxed
               // into the return value.
               return list.get(0).getLastUpdateTime();
            }
        }
        return 0;
    }

    //存储或更新本地笔记最后同步时间
    public synchronized void insertOrUpdateNoteSyncTime(String userPin, long ebookId, long docId, long lastUpdateTime){
        // Uses the same filter as getNoteSyncTime, so the row written here is the one that method
        // reads back. The first TargetUserId-null row is overwritten, or a new row is inserted
        // when none exists. Both ids are written as passed, so an update also stores the id the
        // filter ignored.
        QueryBuilder<EbookNoteRelateUser> queryBuilder = daoSession.getEbookNoteRelateUserDao().queryBuilder();

        //判断是电子书还是pdf
        if (ebookId !=0){//电子书
            queryBuilder.where(EbookNoteRelateUserDao.Properties.EbookId.eq(ebookId));
        }else if (docId!=0){//pdf
            queryBuilder.where(EbookNoteRelateUserDao.Properties.DocumentId.eq(docId));
        }
        queryBuilder.where(EbookNoteRelateUserDao.Properties.UserId.eq(userPin));
        queryBuilder.where(EbookNoteRelateUserDao.Properties.TargetUserId.isNull()).build();
        List<EbookNoteRelateUser> list = queryBuilder.list();
        if (list!=null && list.size()>0){
            EbookNoteRelateUser note = list.get(0);
            note.setEbookId(ebookId);
            note.setDocumentId(docId);
            note.setUserId(userPin);
            note.setLastUpdateTime(lastUpdateTime);
            daoSession.getEbookNoteRelateUserDao().update(note);
        }else {
            EbookNoteRelateUser note = new EbookNoteRelateUser();
            note.setEbookId(ebookId);
            note.setDocumentId(docId);
            note.setUserId(userPin);
            note.setLastUpdateTime(lastUpdateTime);
            daoSession.getEbookNoteRelateUserDao().insert(note);
        }
    }

    /**
     * Builds an unsaved import row from a server record. note_count and the book and document ids
     * come from the top level; the target user's name, pin, role, id and avatar come from the
     * nested "user" object. UserId is the currently logged-in pin. Missing numbers default to 0
     * through optInt and optLong.
     */
    public static EbookNoteRelateUser parseFromJson(JSONObject jsonObject){
        EbookNoteRelateUser noteRelateUser = new EbookNoteRelateUser();
        noteRelateUser.setTargetUserNoteCount(jsonObject.optInt("note_count"));

        JSONObject userJson = jsonObject.optJSONObject("user");
        String userPin = JDReadApplicationLike.getInstance().getLoginUserPin();

        noteRelateUser.setUserId(userPin);
        noteRelateUser.setTargetUserNickname(userJson.optString("name"));
        noteRelateUser.setTargetUserPin(userJson.optString("jd_user_name"));
        noteRelateUser.setTargetUserRole(userJson.optInt("role"));
        noteRelateUser.setTargetUserId(userJson.optString("id"));
        noteRelateUser.setTargetUserAvatar(userJson.optString("avatar"));
        noteRelateUser.setDocumentId(jsonObject.optLong("document_id"));
        noteRelateUser.setEbookId(jsonObject.optLong("book_id"));

        return noteRelateUser;
    }

    /**
     * 判断是否已经导入该用户笔记
     * @param userPin
     * @param ebookId
     * @param docId
     * @param targetID
     * @return
     */
    public synchronized boolean isNotesImported(String userPin,long ebookId,long docId, String targetID){
        // True when an import row for targetID already exists for this user and book, using the
        // same ebook-before-document choice as the other lookups.
        QueryBuilder<EbookNoteRelateUser> queryBuilder = daoSession.getEbookNoteRelateUserDao().queryBuilder();
        if (ebookId !=0){
            queryBuilder.where(EbookNoteRelateUserDao.Properties.EbookId.eq(ebookId));
        }else if (docId!=0){
            queryBuilder.where(EbookNoteRelateUserDao.Properties.DocumentId.eq(docId));
        }
        queryBuilder.where(EbookNoteRelateUserDao.Properties.UserId.eq(userPin));
        queryBuilder.where(EbookNoteRelateUserDao.Properties.TargetUserId.eq(targetID)).build();
        List<EbookNoteRelateUser> list = queryBuilder.list();
        if (list!=null && list.size()>0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 更新用户笔记关系
     * @param noteRelateUser
     */
    public synchronized long insertOrUpdateNoteSyncTime(String userPin, long ebookId, long docId, EbookNoteRelateUser noteRelateUser){
        // Returns the row key: the stored row's id on a match, otherwise the key greenDAO assigns
        // to the inserted entity.
        long id;
        QueryBuilder<EbookNoteRelateUser> queryBuilder = daoSession.getEbookNoteRelateUserDao().queryBuilder();

        //判断是电子书还是pdf
        if (ebookId !=0){//电子书
            queryBuilder.where(EbookNoteRelateUserDao.Properties.EbookId.eq(ebookId));
        }else if (docId !=0){//pdf
            queryBuilder.where(EbookNoteRelateUserDao.Properties.DocumentId.eq(docId));
        }
        queryBuilder.where(EbookNoteRelateUserDao.Properties.UserId.eq(userPin));
        // Matches on the incoming entity's TargetUserId, so importing the same target user again
        // updates that row instead of adding another.
        queryBuilder.where(EbookNoteRelateUserDao.Properties.TargetUserId.eq(noteRelateUser.getTargetUserId())).build();
        List<EbookNoteRelateUser> list = queryBuilder.list();
        if (list!=null && list.size()>0){
            EbookNoteRelateUser note = list.get(0);
            // The stored row takes nickname, target id, avatar, note count and role from the
            // incoming entity, and the incoming object itself is not saved in this branch.
            note.setUserId(userPin);
            note.setEbookId(ebookId);
            note.setDocumentId(docId);
            note.setTargetUserNickname(noteRelateUser.getTargetUserNickname());
            note.setTargetUserId(noteRelateUser.getTargetUserId());
            note.setTargetUserAvatar(noteRelateUser.getTargetUserAvatar());
            note.setTargetUserNoteCount(noteRelateUser.getTargetUserNoteCount());
            note.setTargetUserRole(noteRelateUser.getTargetUserRole());
            daoSession.getEbookNoteRelateUserDao().update(note);
            id = note.getId();
        }else {
            // Here the caller's own entity is stamped with the user and book ids and inserted.
            noteRelateUser.setUserId(userPin);
            noteRelateUser.setEbookId(ebookId);
            noteRelateUser.setDocumentId(docId);
            id = daoSession.getEbookNoteRelateUserDao().insert(noteRelateUser);
        }

        return id;
    }

    /**
     * Unlike the other methods, this one matches EbookId and DocumentId exactly instead of
     * choosing one, so an ebook row saved with docId 0 needs docId 0 here. The relation row goes
     * first. Then the imported notes, which are stored under the target user's id, are removed by
     * matching UserId to targetUserId for the same book. Both deletes skip detaching entities, so
     * copies already cached in the session stay there.
     */
    public synchronized void deletImportNotes(String userPin, long ebookId, long docId,String targetUserId){
        //删除笔记关联关系
        daoSession.getEbookNoteRelateUserDao().queryBuilder()
                .where(EbookNoteRelateUserDao.Properties.UserId.eq(userPin),
                        EbookNoteRelateUserDao.Properties.EbookId.eq(ebookId),
                        EbookNoteRelateUserDao.Properties.DocumentId.eq(docId),
                        EbookNoteRelateUserDao.Properties.TargetUserId.eq(targetUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        //删除导入的笔记
        daoSession.getEbookNoteDao().queryBuilder()
                .where(EbookNoteDao.Properties.UserId.eq( targetUserId),
                        EbookNoteDao.Properties.EbookId.eq(ebookId),
                        EbookNoteDao.Properties.DocumentId.eq(docId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Changes only the stored count of the first matching import row, and does nothing when no row
     * matches the user, book and targetUserId.
     */
    public synchronized void updateNoteCount(String userPin, long ebookId, long docId,int count,String targetUserId){
        QueryBuilder<EbookNoteRelateUser> queryBuilder = daoSession.getEbookNoteRelateUserDao().queryBuilder();

        //判断是电子书还是pdf
        if (ebookId !=0){//电子书
            queryBuilder.where(EbookNoteRelateUserDao.Properties.EbookId.eq(ebookId));
        }else if (docId!=0){//pdf
            queryBuilder.where(EbookNoteRelateUserDao.Properties.DocumentId.eq(docId));
        }
        queryBuilder.where(EbookNoteRelateUserDao.Properties.UserId.eq(userPin));
        queryBuilder.where(EbookNoteRelateUserDao.Properties.TargetUserId.eq(targetUserId)).build();
        List<EbookNoteRelateUser> list = queryBuilder.list();
        if (list!=null && list.size()>0){
            list.get(0).setTargetUserNoteCount(count);
            daoSession.getEbookNoteRelateUserDao().update(list.get(0));
        }
    }
}
