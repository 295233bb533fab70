/*
 * Stores and looks up per-user reading positions for e-books and documents through the greenDAO
 * Progress table reached via the inherited daoSession, and converts them to and from a sync JSON
 * format. Lookups filter by user pin plus an e-book id or a document id and usually take the first
 * matching row. Missing rows yield a default Progress that is never saved. The synchronized
 * methods lock on this manager instance, so they serialize only with each other, not with the
 * unsynchronized ones. Book types 1, 2 and 4 on the entity map to JSON ebookType 0, 1 and 2.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.Progress;
import com.weltetia.sdk.jdreader.common.ProgressDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressDaoManager extends BaseDao<Progress> {

    public ProgressDaoManager(Context context) {
        super(context);
    }

    /**
     * 获取所有阅读进度信息，根据更新时间排序
     */
    public List<Progress> getAllProgressList(String userPin) {
        // Always returns a fresh list, empty when no rows match. With an empty or null user pin,
        // the where clause is skipped and rows of every user are returned, newest first.
        List<Progress> resultList = new ArrayList<>();
        QueryBuilder<Progress> qb = daoSession.getProgressDao().queryBuilder();
        if (!TextUtils.isEmpty(userPin)) {
            qb.where(ProgressDao.Properties.UserPin.eq(userPin));
        }
        qb.orderDesc(ProgressDao.Properties.UpdateTime);
        Query<Progress> query = qb.build();
        List<Progress> ProgressList = query.list();
        if (ProgressList != null && ProgressList.size() > 0) {
            resultList.addAll(ProgressList);
        }
        return resultList;
    }

    /**
     * The same as getAllProgressList, except that it never filters by user.
     */
    public List<Progress> getAllProgressListAll() {
        List<Progress> resultList = new ArrayList<>();
        QueryBuilder<Progress> qb = daoSession.getProgressDao().queryBuilder();
        qb.orderDesc(ProgressDao.Properties.UpdateTime);
        Query<Progress> query = qb.build();
        List<Progress> ProgressList = query.list();
        if (ProgressList != null && ProgressList.size() > 0) {
            resultList.addAll(ProgressList);
        }
        return resultList;
    }

    public List<Progress> getProgressList(String userPin) {
        List<Progress> resultList = new ArrayList<>();
        QueryBuilder<Progress> qb = daoSession.getProgressDao().queryBuilder();
        if (!TextUtils.isEmpty(userPin)) {
            qb.where(ProgressDao.Properties.UserPin.eq(userPin));
        }
        // The limit is applied after sorting, so the result is at most the five most recently
        // updated rows.
        qb.limit(5);
        qb.orderDesc(ProgressDao.Properties.UpdateTime);
        Query<Progress> query = qb.build();
        List<Progress> ProgressList = query.list();
        if (ProgressList != null && ProgressList.size() > 0) {
            resultList.addAll(ProgressList);
        }
        return resultList;
    }

    /**
     * A filter is added only for a non-empty user pin and for ids greater than zero, so callers
     * pass -1 or 0 to ignore an id. If every filter is skipped, the result is simply the first row
     * of the table. Returns null when nothing matches.
     */
    public Progress getProgress(String userPin, long ebookId, long docId) {
        List<Progress> resultList;
        QueryBuilder<Progress> qb = daoSession.getProgressDao().queryBuilder();
        if (!TextUtils.isEmpty(userPin)) {
            qb.where(ProgressDao.Properties.UserPin.eq(userPin));
        }
        if (ebookId > 0) {
            qb.where(ProgressDao.Properties.EbookId.eq(ebookId));
        }
        if (docId > 0) {
            qb.where(ProgressDao.Properties.DocumentId.eq(docId));
        }
        resultList = qb.build().list();
        if (resultList != null && resultList.size() > 0) {
            return resultList.get(0);
        } else {
            return null;
        }
    }
    /**
     * 删除一本电子书阅读进度数据
     */
    public void deleteEBook(String userPin,long ebookId) {
        // The -1 document id drops the document filter, so this finds the first row for this user
        // and e-book.
        Progress progress = getProgress(userPin,ebookId,-1);
        if (progress != null) {
            daoSession.getProgressDao().delete(progress);
        }
    }

    /**
     * 删除一本文档阅读进度数据
     */
    public void deleteDocument(String userPin,long documentId) {
        // The -1 e-book id drops the e-book filter, so the lookup is by user and document only.
        Progress progress = getProgress(userPin,-1,documentId);
        if (progress != null) {
            daoSession.getProgressDao().delete(progress);
        }
    }

    /**
     * 获取电子书阅读进度，没有记录时返回默认进度
     *
     * @return 返回电子书阅读进度
     */
    public Progress getEbookReadProgress(String userPin, long ebookId) {
        Progress readProgress = null;
        QueryBuilder qb = daoSession.getProgressDao().queryBuilder();
        if (!TextUtils.isEmpty(userPin)) {
            qb.where(ProgressDao.Properties.UserPin.eq(userPin));
        }
        // Unlike getProgress, the e-book id is always filtered on, even when it is 0 or negative.
        qb.where(ProgressDao.Properties.EbookId.eq(ebookId));
        List<Progress> resultList = qb.build().list();
        if (resultList != null && resultList.size() > 0) {
            readProgress = resultList.get(0);
        } else {
            // The default is only returned and is never inserted. Percent -1 and update time 0 let
            // callers tell it apart from a stored position, and the PDF zoom starts at 1
            // (unscaled).
            readProgress = new Progress();
            readProgress.setBookType(0);
            readProgress.setParaIdx(0);
            readProgress.setOffsetInPara(0);
            readProgress.setUpdateTime(0L);
            readProgress.setOperatingState(0);
            readProgress.setPercent(-1f);
            readProgress.setPdfPage(0);
            readProgress.setPdfZoom(1f);
            readProgress.setPdfXOffsetPercent(0f);
            readProgress.setPdfYOffsetPercent(0f);
        }
        return readProgress;
    }

    /**
     * 获取文档阅读进度，没有记录时返回默认进度
     *
     * @return 返回文档阅读进度
     */
    public Progress getDocumentReadProgress(String userPin, long documentId) {
        Progress readProgress = null;
        QueryBuilder qb = daoSession.getProgressDao().queryBuilder();
        if (!TextUtils.isEmpty(userPin)) {
            qb.where(ProgressDao.Properties.UserPin.eq(userPin));
        }
        // The document id is always filtered on, even when it is 0 or negative, in the same way as
        // the e-book lookup above.
        qb.where(ProgressDao.Properties.DocumentId.eq(documentId));
        List<Progress> resultList = qb.build().list();
        if (resultList != null && resultList.size() > 0) {
            readProgress = resultList.get(0);
        } else {
            readProgress = new Progress();
            readProgress.setBookType(0);
            readProgress.setParaIdx(0);
            readProgress.setOffsetInPara(0);
            readProgress.setUpdateTime(0L);
            readProgress.setOperatingState(0);
            readProgress.setPercent(-1f);
            readProgress.setPdfPage(0);
            readProgress.setPdfZoom(1f);
            readProgress.setPdfXOffsetPercent(0f);
            readProgress.setPdfYOffsetPercent(0f);
        }
        return readProgress;
    }

    /**
     * Copies only the location fields into a new entity, so key and owner fields such as userPin,
     * ebookId, documentId and showAllNotes are left unset on the copy. A null paragraph index
     * becomes 0, and null PDF zoom or offsets become 0f. Note that this zoom default is 0, not the
     * 1 used for a fresh default.
     */
    public static Progress clone(Progress old) {
        Progress progress = new Progress();
        progress.setChapterItemRef(old.getChapterItemRef());
        progress.setBookType(old.getBookType());
        progress.setParaIdx(old.getParaIdx() != null ? old.getParaIdx() : 0);
        progress.setOffsetInPara(old.getOffsetInPara());
        progress.setUpdateTime(old.getUpdateTime());
        progress.setPercent(old.getPercent());
        progress.setOperatingState(old.getOperatingState());
        progress.setPdfPage(old.getPdfPage());
        progress.setPdfZoom(old.getPdfZoom() != null ? old.getPdfZoom() : 0f);
        progress.setPdfXOffsetPercent(old.getPdfXOffsetPercent() != null ? old.getPdfXOffsetPercent() : 0f);
        progress.setPdfYOffsetPercent(old.getPdfYOffsetPercent() != null ? old.getPdfYOffsetPercent() : 0f);
        progress.setChapterTitle(old.getChapterTitle());
        return progress;
    }

    public Progress fromJSON(JSONObject jsonObject) {
        Progress progress = new Progress();
        progress.setChapterItemRef(jsonObject.optString("epubItem"));
        int ebookType = jsonObject.optInt("ebookType");
        // An unrecognised ebookType leaves the book type unset. The mapping is the inverse of the
        // one in toJSON.
        if (ebookType == 1) {
            progress.setBookType(2);
        } else if (ebookType == 0) {
            progress.setBookType(1);
        } else if (ebookType == 2) {
            progress.setBookType(4);
        }
        progress.setParaIdx(jsonObject.optInt("x1"));
        progress.setOffsetInPara(jsonObject.optInt("y1"));
        String currentTimeStr = String.valueOf(System.currentTimeMillis());
        String versionStr = String.valueOf(jsonObject.optLong("version"));
        // A version value with as many digits as the current time in milliseconds is treated as
        // milliseconds and divided by 1000, so 1234567890123 becomes 1234567890. A value with
        // fewer digits is stored as it is, which keeps the update time in seconds, as updateTime
        // writes it.
        if (currentTimeStr.length() == versionStr.length()) {
            progress.setUpdateTime(jsonObject.optLong("version") / 1000);
        } else {
            progress.setUpdateTime(jsonObject.optLong("version"));
        }

        //百分比可能带有%
        String percentStr = jsonObject.optString("percent");
        // For "45.5%", the text before the sign parses to 45.5 and is then divided by 100, giving
        // 0.455. For "0.3", the value is kept as 0.3. A non-numeric string throws a
        // NumberFormatException out of this method.
        if (!TextUtils.isEmpty(percentStr)) {
            if (percentStr.endsWith("%")) {
                progress.setPercent(Float.parseFloat(percentStr.substring(0, percentStr.length() - 1)));
                progress.setPercent(progress.getPercent() / 100);
            } else {
                progress.setPercent(Float.parseFloat(percentStr));
            }
        }
        progress.setPdfPage(jsonObject.optInt("offset"));
        // All three values must parse. A missing key gives "" from optString, and that fails to
        // parse, so any single failure resets all three to zoom 1 and offsets 0, including any
        // that had already been set.
        try {
            progress.setPdfZoom(Float.parseFloat(jsonObject.optString("pdfScaling")));
            progress.setPdfXOffsetPercent(Float.parseFloat(jsonObject.optString("pdfScalingLeft")));
            progress.setPdfYOffsetPercent(Float.parseFloat(jsonObject.optString("pdfScalingTop")));
        } catch (Throwable throwable) {
            progress.setPdfZoom(1f);
            progress.setPdfXOffsetPercent(0f);
            progress.setPdfYOffsetPercent(0f);
        }
        progress.setChapterTitle(jsonObject.optString("epubChapterTitle"));
        return progress;
    }

    /**
     * Returns true only when both positions have the same book type and identical location fields.
     * For types 2 and 4 these are the chapter item, paragraph index and offset in paragraph. For
     * type 1 they are the PDF page and the X and Y offsets; zoom is not compared. Any other type,
     * or a null field on the old progress, gives false. The old progress must not be null.
     */
    public boolean inSameLocation(Progress oldReadProgress, Progress newReadProgress) {
        if (newReadProgress == null)
            return false;

        if (oldReadProgress.getBookType() != newReadProgress.getBookType())
            return false;

        // Exceptions from the comparisons are printed and reported as "not the same location"
        // rather than rethrown.
        try {
            if (oldReadProgress.getBookType() == 2 || 4 == oldReadProgress.getBookType()) {
                if (oldReadProgress.getChapterItemRef() != null && oldReadProgress.getChapterItemRef().equals(newReadProgress.getChapterItemRef())) {
                    if (oldReadProgress.getParaIdx() != null && oldReadProgress.getParaIdx().equals(newReadProgress.getParaIdx())) {
                        if (oldReadProgress.getOffsetInPara() != null && oldReadProgress.getOffsetInPara().equals(newReadProgress.getOffsetInPara()))
                            return true;
                        else
                            return false;
                    } else
                        return false;
                } else
                    return false;
            } else if (oldReadProgress.getBookType() == 1) {
                if (oldReadProgress.getPdfPage() != null && oldReadProgress.getPdfPage().equals(newReadProgress.getPdfPage())) {
                    if (oldReadProgress.getPdfXOffsetPercent() != null && oldReadProgress.getPdfXOffsetPercent().equals(newReadProgress.getPdfXOffsetPercent())) {
                        if (oldReadProgress.getPdfYOffsetPercent() != null && oldReadProgress.getPdfYOffsetPercent().equals(newReadProgress.getPdfYOffsetPercent()))
                            return true;
                        else
                            return false;
                    } else
                        return false;
                } else
                    return false;
            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Produces the upload shape that fromJSON reads, with fixed note, valid, force and dataType
     * values. The update time is written as "deviceTime", whereas fromJSON reads "version". A book
     * type other than 1, 2 or 4 omits ebookType. Null paragraph, page, zoom and offsets are
     * written as 0.
     */
    public static JSONObject toJSON(Progress readProgress) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("note", "");
        jsonObject.put("valid", 1);
        jsonObject.put("epubItem", readProgress.getChapterItemRef());
        jsonObject.put("force", 2);
        if (readProgress.getBookType() == 2) {
            jsonObject.put("ebookType", 1);
        } else if (readProgress.getBookType() == 1) {
            jsonObject.put("ebookType", 0);
        } else if (readProgress.getBookType() == 4) {
            jsonObject.put("ebookType", 2);
        }
        jsonObject.put("dataType", 0);
        jsonObject.put("x1", readProgress.getParaIdx() != null ? readProgress.getParaIdx() : 0);
        jsonObject.put("y1", readProgress.getOffsetInPara());
        jsonObject.put("deviceTime", readProgress.getUpdateTime() != null ? readProgress.getUpdateTime() : 0);
        jsonObject.put("percent", String.valueOf(readProgress.getPercent()));
        jsonObject.put("offset", readProgress.getPdfPage() != null ? readProgress.getPdfPage() : 0);
        jsonObject.put("pdfScaling", String.valueOf(readProgress.getPdfZoom() != null ? readProgress.getPdfZoom() : 0));
        jsonObject.put("pdfScalingLeft", String.valueOf(readProgress.getPdfXOffsetPercent() != null ? readProgress.getPdfXOffsetPercent() : 0));
        jsonObject.put("pdfScalingTop", String.valueOf(readProgress.getPdfYOffsetPercent() != null ? readProgress.getPdfYOffsetPercent() : 0));
        jsonObject.put("epubChapterTitle", readProgress.getChapterTitle());

        return jsonObject;
    }

    /**
     * 判断是否显示所有笔记
     */
    synchronized public boolean isShowAllNotes(String userPin, long ebookId, long documentId) {
        QueryBuilder qb = daoSession.getProgressDao().queryBuilder();

        // The e-book id takes precedence, and the document id is used only when the e-book id is
        // 0. When both are 0, the only filter is the user pin and the first row of that user
        // decides the result. The same rule applies in the three methods below.
        if (ebookId != 0) {
            qb.where(ProgressDao.Properties.EbookId.eq(ebookId));
        } else if (documentId != 0) {
            qb.where(ProgressDao.Properties.DocumentId.eq(documentId));
        }

        qb.where(ProgressDao.Properties.UserPin.eq(userPin));
        List<Progress> resultList = qb.build().list();
        // A missing row or a null flag both count as false; only a stored value of 1 means true.
        if (resultList != null && resultList.size() > 0 && resultList.get(0).getShowAllNotes() != null) {
            return resultList.get(0).getShowAllNotes() == 1;
        }
        return false;
    }

    synchronized public void insertOrUpdateReadProgress(String userPin, long ebookId, long documentId, Progress progress) {
        Progress readProgress = null;

        QueryBuilder qb = daoSession.getProgressDao().queryBuilder();

        if (ebookId != 0) {
            qb.where(ProgressDao.Properties.EbookId.eq(ebookId));
        } else if (documentId != 0) {
            qb.where(ProgressDao.Properties.DocumentId.eq(documentId));
        }

        qb.where(ProgressDao.Properties.UserPin.eq(userPin));
        List<Progress> resultList = qb.build().list();
        // An existing row keeps its own book type and PDF fields. Only the percent, chapter,
        // paragraph, offset, title, update time and show-all-notes flag are copied in, with null
        // numbers stored as 0.
        if (resultList != null && resultList.size() > 0) {
            readProgress = resultList.get(0);
            readProgress.setPercent(progress.getPercent());
            readProgress.setChapterItemRef(progress.getChapterItemRef());
            readProgress.setChapterId(progress.getChapterId() != null ? progress.getChapterId() : 0);
            readProgress.setParaIdx(progress.getParaIdx() != null ? progress.getParaIdx() : 0);
            readProgress.setOffsetInPara(progress.getOffsetInPara());
            readProgress.setChapterTitle(progress.getChapterTitle());
            readProgress.setUpdateTime(progress.getUpdateTime() != null ? progress.getUpdateTime() : 0l);
            readProgress.setShowAllNotes(progress.getShowAllNotes() != null ? progress.getShowAllNotes() : 0);
            try {
                daoSession.getProgressDao().update(readProgress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The new entity is stored as passed. It must already carry the user pin and ids,
                // since none are set here. Errors from update or insert are printed and swallowed,
                // so the caller is not told if the write failed.
                daoSession.getProgressDao().insertOrReplace(progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新是否显示所有笔记
     */
    synchronized public void updateShowAllNotes(String userPin, long ebookId, long documentId, boolean isShowAllNotes) {
        QueryBuilder qb = daoSession.getProgressDao().queryBuilder();
        if (ebookId != 0) {
            qb.where(ProgressDao.Properties.EbookId.eq(ebookId));
        } else if (documentId != 0) {
            qb.where(ProgressDao.Properties.DocumentId.eq(documentId));
        }
        qb.where(ProgressDao.Properties.UserPin.eq(userPin));
        List<Progress> resultList = qb.build().list();
        if (resultList != null && resultList.size() > 0) {
            // Only the first matching row is changed, and nothing happens when no row exists.
            resultList.get(0).setShowAllNotes(isShowAllNotes ? 1 : 0);
            daoSession.getProgressDao().update(resultList.get(0));
        }
    }

    /**
     * 更新书籍时间
     */

    public void updateTime(String userPin, long ebookId, long documentId) {
        QueryBuilder qb = daoSession.getProgressDao().queryBuilder();
        if (ebookId != 0) {
            qb.where(ProgressDao.Properties.EbookId.eq(ebookId));
        } else if (documentId != 0) {
            qb.where(ProgressDao.Properties.DocumentId.eq(documentId));
        }
        qb.where(ProgressDao.Properties.UserPin.eq(userPin));
        List<Progress> resultList = qb.build().list();
        if (resultList != null && resultList.size() > 0) {
            // Stored in seconds, matching the seconds that fromJSON produces from millisecond
            // versions.
            resultList.get(0).setUpdateTime(System.currentTimeMillis() / 1000);
            daoSession.getProgressDao().update(resultList.get(0));
        }
    }

    public void deleteEbookByUserPin(String userPin) {
        // Removes every e-book row of the user in a single delete statement, while document rows
        // (e-book id not above 0) are kept. Entity objects already loaded stay attached to the
        // session cache after the delete.
        daoSession.getProgressDao().queryBuilder().where(
                ProgressDao.Properties.UserPin.eq(userPin),
                ProgressDao.Properties.EbookId.gt(0)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
