/*
 * Stores reading notes with greenDAO and turns server note JSON into EbookNote entities. Queries
 * choose a book by its ebook id when that is non-zero and otherwise by the local document id.
 * Notes carry Deleted and Modified flags: the listing skips deleted notes, the unsynced list takes
 * Modified = 1, and cleanReadNote removes deleted notes that have no server id or no pending
 * change. insertOrUpdateEbookNote matches incoming notes on the server note id, so a note fetched
 * again replaces its local row. The two JSON parsers differ only in the key they read the user
 * from.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.DocBind;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.EbookNoteDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;
import org.wlf.filedownloader.util.CollectionUtil;

public class EbookNoteDaoManager extends BaseDao<EbookNote> {


    public EbookNoteDaoManager(Context context) {
        super(context);
    }

    /**
     * 获取我的笔记
     *   ebookId 和 documentId 只使用其中第一个非零的
     * @param bookId 书籍ID
     * @param documentId 本地Document Id
     * @param chapterItemref 本地章节Guid
     */
    public synchronized List<EbookNote> listChapterReadNote(long bookId, long documentId, String chapterItemref){
        // With both ids zero no id filter is added, so the chapter ref alone decides, across all
        // books and users; deleted notes are included.
        QueryBuilder<EbookNote> builder = daoSession.getEbookNoteDao().queryBuilder();
        if (bookId != 0) {
            builder.where(EbookNoteDao.Properties.EbookId.eq(bookId));
        } else if (documentId != 0) {
            builder.where(EbookNoteDao.Properties.DocumentId.eq(documentId));
        }
        builder.where(EbookNoteDao.Properties.ChapterItemref.eq(chapterItemref));
        return builder.build().list();
    }

    public synchronized List<EbookNote> listAllUnsyncReadNote(String userId) {
        QueryBuilder<EbookNote> builder = daoSession.getEbookNoteDao().queryBuilder();
        // Takes this user's notes with Modified = 1.
        builder.where(EbookNoteDao.Properties.UserId.eq(userId), EbookNoteDao.Properties.Modified.eq(1));
        List<EbookNote> list = builder.build().list();
        if (list != null) {
            final Iterator<EbookNote> iterator = list.iterator();
            while (iterator.hasNext()) {
                final EbookNote next = iterator.next();
                // Notes with no document id, or whose document row is gone, stay in the list; a
                // note is dropped only when its document exists but has no bind for this user with
                // a server id.
                if (next.getDocumentId() != null && next.getDocumentId() != 0) {
                    final Document document = daoSession.getDocumentDao().load(next.getDocumentId());
                    if (document != null) {
                        final DocBind docBind = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(document.getId(), userId);
                        if (docBind == null || docBind.getServerId() == null) {
                            // Removes the note from the returned list only; the row stays in the
                            // table.
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return list;
    }

    public synchronized void insertOrUpdateEbookNote(EbookNote note) {

        // A null or -1 server id skips the lookup, and the note is inserted or replaced under its
        // own Id.
        if (note != null && note.getServerNoteId() != null && note.getServerNoteId() != -1) {
            final QueryBuilder<EbookNote> builder = daoSession.getEbookNoteDao().queryBuilder();
            builder.where(EbookNoteDao.Properties.ServerNoteId.eq(note.getServerNoteId()));
            final List<EbookNote> ebookNoteList = builder.build().list();

            if (null != ebookNoteList && ebookNoteList.size() > 0) {
                final EbookNote noteInDB = ebookNoteList.get(0);
                // Copying the local key onto the incoming note makes insertOrReplace overwrite the
                // existing row instead of adding a second row with the same server id; every
                // column of the old row takes the incoming note's values.
                note.setId(noteInDB.getId());
            }

        }

        daoSession.getEbookNoteDao().insertOrReplaceInTx(note);
    }

    /**
     * 清除被删除过的无mid标记数据
     */
    public synchronized void cleanReadNote() {

        // First delete: notes marked deleted that never received a server id.
        QueryBuilder<EbookNote> builder = daoSession.getEbookNoteDao().queryBuilder();
        // where() adds to the conditions already on this builder, so the second delete uses a
        // new builder.
        builder.where(EbookNoteDao.Properties.ServerNoteId.isNull(), EbookNoteDao.Properties.Deleted.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
        // Second delete: notes marked deleted with no pending change, with or without a server id.
        daoSession.getEbookNoteDao().queryBuilder().where(
                EbookNoteDao.Properties.Deleted.eq(1),
                EbookNoteDao.Properties.Modified.eq(0)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    public synchronized void deleteReadNote(long serverId) {
        // Removes every local row with this server id, without detaching cached entities from the
        // session.
        daoSession.getEbookNoteDao().queryBuilder().where(EbookNoteDao.Properties.ServerNoteId.eq(serverId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     *
     * @param documentId 本地Document Id
     * @param noteJo
     *         {
     *             "id":"24",
     *             "entity_guid":"358f7cb0",
     *             "book_id":"484586",
     *             "jd_user_name":"sample_reader",
     *             "from_para_index":"0",
     *             "from_offset_in_para":"33",
     *             "to_para_index":"0",
     *             "to_offset_in_para":"55",
     *             "chapter_guid":"358f7cb0",
     *             "chapter_itemref":"c0012",
     *             "quote_text":"引的小张的",
     *             "content":"弯弯之下的",
     *             "updated_at_timestamp":"1504591588",
     *             "update_uuid":"67981e8b7ee04080add6275d58ed04dc",
     *             "client":"JD_ANDROID_EBOOK",
     *             "chapter_name":"第1章",
     *             "total_para_count":"417",
     *             "deleted":"1",
     *             "is_private":false
     *         }
     * @return note
     */
    public static EbookNote parseMyNoteFromJson(JSONObject noteJo, long documentId){

        // The user id comes from "jd_user_name" here, while parseFromJson reads "user_id". The
        // sample values are strings; org.json optInt and optLong convert numeric strings, so "33"
        // becomes 33, and give 0 for a missing key.
        EbookNote note = new EbookNote();
        note.setUserId(noteJo.optString("jd_user_name"));
        note.setEbookId(noteJo.optLong("book_id"));
        note.setDocumentId(documentId);
        note.setServerNoteId(noteJo.optLong("id"));
        note.setTimelineGuid(noteJo.optString("entity_guid"));
        note.setChapterName(noteJo.optString("chapter_name"));

        note.setStartParaIdx(noteJo.optInt("from_para_index"));
        note.setStartOffsetInPara(noteJo.optInt("from_offset_in_para"));
        note.setEndParaIdx(noteJo.optInt("to_para_index"));
        note.setEndOffsetInPara(noteJo.optInt("to_offset_in_para"));

        note.setChapterItemref((noteJo.optString("chapter_itemref")));
        note.setQuote(noteJo.optString("quote_text"));
        note.setContent(noteJo.optString("content"));
        // Seconds to milliseconds; the deleted key shown in the sample is not read.
        note.setUpdateTime(noteJo.optLong("updated_at_timestamp") * 1000L);
        // A boolean maps to 1 or 0; otherwise falls back to 1 when the key is absent or not numeric.
        Object isPrivate = noteJo.opt("is_private");
        note.setIsPrivate(isPrivate instanceof Boolean ? (((Boolean) isPrivate) ? 1 : 0) : noteJo.optInt("is_private", 1));

        return note;

    }


    /**
     * Unlike parseFromJson in EbookDaoManager, the deleted flag is not read, and is_private is
     * read as a boolean or a number with fallback 1.
     */
    public static EbookNote parseFromJson(JSONObject noteJo, long documentId){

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

        note.setChapterItemref((noteJo.optString("chapter_itemref")));
        note.setQuote(noteJo.optString("quote_text"));
        note.setContent(noteJo.optString("content"));
        note.setUpdateTime(noteJo.optLong("updated_at_timestamp") * 1000L);
        Object isPrivate = noteJo.opt("is_private");
        note.setIsPrivate(isPrivate instanceof Boolean ? (((Boolean) isPrivate) ? 1 : 0) : noteJo.optInt("is_private", 1));

        return note;

    }

    /**
     * 获取我的笔记
     *   ebookId 和 documentId 只使用其中第一个非零的
     * @param userId 用户ID
     * @param ebookId 书籍ID
     * @param documentId 本地Document Id
     */
    public synchronized List<EbookNote> listEbookNote(String userId, long ebookId, long documentId){
        QueryBuilder<EbookNote> builder = daoSession.getEbookNoteDao().queryBuilder();
        // Keeps only notes whose Deleted is exactly 0, so a row with a null Deleted is left out,
        // though listEbookNoteNum counts such rows.
        builder.where(EbookNoteDao.Properties.UserId.eq(userId));
        if (ebookId != 0) {
            builder.where(EbookNoteDao.Properties.EbookId.eq(ebookId));
        } else if (documentId != 0) {
            builder.where(EbookNoteDao.Properties.DocumentId.eq(documentId));
        }
        builder.where( EbookNoteDao.Properties.Deleted.eq(0));
        return builder.build().list();
    }

    /**
     * 获取当前账号所有的笔记
     * @param userId 用户ID
     */
    public synchronized List<EbookNote> listEbookNoteAllByUserPin(String userId){
        QueryBuilder<EbookNote> builder = daoSession.getEbookNoteDao().queryBuilder();
        // Deleted notes are included.
        builder.where(EbookNoteDao.Properties.UserId.eq(userId));
        return builder.build().list();
    }

    /**
     * 得到我的笔记的数量
     *   ebookId 和 documentId 只使用其中第一个非零的
     * @param userId 用户ID
     * @param ebookId 书籍ID
     * @param documentId 本地Document Id
     */
    public synchronized int listEbookNoteNum(String userId, long ebookId, long documentId){
        int noteNum = 0;
        // Counts by loading the matching rows and taking the list size; an empty or null list
        // gives 0.
        QueryBuilder<EbookNote> builder = daoSession.getEbookNoteDao().queryBuilder();
        builder.where(EbookNoteDao.Properties.UserId.eq(userId));
        if (ebookId != 0) {
            builder.where(EbookNoteDao.Properties.EbookId.eq(ebookId));
        } else if (documentId != 0) {
            builder.where(EbookNoteDao.Properties.DocumentId.eq(documentId));
        }
        // Counts rows whose Deleted is not 1 or is null; e.g. three notes with Deleted 0, null and
        // 1 give 2.
        builder.where(builder.or( EbookNoteDao.Properties.Deleted.notEq(1),
                EbookNoteDao.Properties.Deleted.isNull()));
        List<EbookNote> list = builder.build().list();
        if(!CollectionUtil.isEmpty(list)){
            noteNum = list.size();
        }
        return noteNum;
    }
}
