/*
 * Static lookups over caller-supplied lists of books, documents, notes and reading progress. Each
 * scans the list in order and stops at the first matching id, so when ids repeat, list order
 * decides the result. Only the ebook lookup alters what it returns: it rewrites the source field
 * through EbookDaoManager.
 */
package com.weltetia.app.reader.entity.bookshelf.LocalBook;

import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.Progress;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.EbookDaoManager;

import java.util.List;

public class BookShelfInfo {
    /**
     * 查找指定ID的书籍，并解密其来源字段
     *
     * @param id    书籍ID
     * @param list  书籍对像列表
     */
    public static Ebook getEBook(Long id, List<Ebook> list) {
        // A null id throws NullPointerException once the list has an element, since equals is
        // called on it; when nothing matches, null is returned.
        for (Ebook ebook : list) {
            if (id.equals(ebook.getId())) {
                // The element is changed in place, so the caller's list keeps the rewritten
                // source.
                ebook.setSource(EbookDaoManager.desBookSource(ebook.getSource(),ebook.getBookId(),ebook.getUserName()));
                return ebook;
            }
        }
        return null;
    }

    /**
     * 查找指定ID的文档
     *
     * @param id    文档ID
     * @param list  文档对像列表
     */
    public static Document getDocumentById(Long id, List<Document> list) {
        for (Document document : list) {
            if (id.equals(document.getId())) {
                return document;
            }
        }
        return null;
    }

    /**
     * 查询指定图书或文档的笔记总数
     *
     * @param ebookId   书籍ID
     * @param documentId   文档ID
     * @param list      笔记对像列表
     */
    public static int listEbookNoteNum(long ebookId, long documentId, List<EbookNote> list) {
        int totalcount = 0;
        // The ebook id takes precedence over the document id. For example, ebookId 5, documentId 9
        // and notes with ebook ids 5, null, 5 give 2. Both ids 0 give 0.
        if (ebookId != 0) {
            for (EbookNote ebookNote : list) {
                // A null id reads as 0, which never equals the nonzero id being searched, so such
                // notes are skipped.
                long id = ebookNote.getEbookId()!=null?ebookNote.getEbookId():0;
                if (id == ebookId) {
                    totalcount++;
                }
            }
        } else if (documentId!=0) {
            for (EbookNote ebookNote : list) {
                long id = ebookNote.getDocumentId()!=null?ebookNote.getDocumentId():0;
                if (id == documentId) {
                    totalcount++;
                }
            }
        }
        return totalcount;
    }

    /**
     * 本地查询书籍进度，未找到时返回默认进度
     *
     * @param ebookId    书籍id
     * @param list      进度对像列表
     */
    public static Progress getEbookReadProgress(long ebookId, List<Progress> list) {
        // A fresh default with percent -1 and zoom 1 is built on every call and returned only when
        // no record matches.
        Progress progress = new Progress();
        progress.setBookType(0);
        progress.setParaIdx(0);
        progress.setOffsetInPara(0);
        progress.setUpdateTime(0l);
        progress.setOperatingState(0);
        progress.setPercent(-1);
        progress.setPdfPage(0);
        progress.setPdfZoom(1f);
        progress.setPdfXOffsetPercent(0f);
        progress.setPdfYOffsetPercent(0f);
        for (Progress progressbook : list) {
            // A null ebook id reads as 0, so asking for ebookId 0 returns the first record with a
            // null or 0 ebook id, not the default.
            long id = (progressbook.getEbookId() != null ? progressbook.getEbookId() : 0);
            if (id == ebookId) {
                // The list element itself is returned, so changes the caller makes show up in the
                // list.
                progress = progressbook;
                return progress;
            }
        }
        return progress;
    }


    /**
     * 本地查询文档进度，未找到时返回默认进度
     *
     * @param documentId    文档id
     * @param list      进度对像列表
     */
    public static Progress getDocumenReadProgress(long documentId, List<Progress> list) {
        Progress progress = new Progress();
        progress.setBookType(0);
        progress.setParaIdx(0);
        progress.setOffsetInPara(0);
        progress.setUpdateTime(0l);
        progress.setOperatingState(0);
        progress.setPercent(-1);
        progress.setPdfPage(0);
        progress.setPdfZoom(1f);
        progress.setPdfXOffsetPercent(0f);
        progress.setPdfYOffsetPercent(0f);
        for (Progress progressDoc : list) {
            long id = (progressDoc.getDocumentId() != null ? progressDoc.getDocumentId() : 0);
            if (id == documentId) {
                progress = progressDoc;
                return progress;
            }
        }
        return progress;
    }

}
