/*
 * Converts one local note into the JSON node used for note upload. It picks the action and
 * attaches the server id when known. It identifies the book by ebook id or, for the user's own
 * documents, by the document's server id, and it copies the position, quote, content, privacy and
 * time fields.
 */
package com.weltetia.sdk.jdreader.common.base.utils.parse_data;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.DocBind;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记同步：把本地笔记转成上传用的动作节点。
 * action：没有服务器 id 的为 "create"，已删除的为 "delete"，其余为 "update"。
 */
public class ReadNoteSyncService {

    public static JSONObject buildActionNode(EbookNote note) throws JSONException {
        JSONObject node = new JSONObject();
        Long serverId = note.getServerNoteId();
        // A server id of -1 counts as none, the same as null.
        boolean hasServerId = serverId != null && serverId != -1;
        String action;
        // The deleted check comes first, so a deleted note without a server id is still sent as
        // "delete", with no "id" key.
        if (note.getDeleted() != null && note.getDeleted() == 1) {
            action = "delete";
        } else if (hasServerId) {
            action = "update";
        } else {
            action = "create";
        }
        node.put("action", action);
        if (hasServerId) {
            node.put("id", serverId);
        }
        if (note.getEbookId() != null && note.getEbookId() > 0) {
            node.put("book_id", note.getEbookId());
        } else if (note.getDocumentId() != null) {
            // When documentServerId returns null, JSONObject.put with a null value removes the
            // key, so the node then carries neither book_id nor document_id.
            node.put("document_id", documentServerId(note.getDocumentId()));
        }
        node.put("chapter_name", note.getChapterName());
        node.put("chapter_itemref", note.getChapterItemref());
        node.put("from_para_index", note.getStartParaIdx());
        node.put("from_offset_in_para", note.getStartOffsetInPara());
        node.put("to_para_index", note.getEndParaIdx());
        node.put("to_offset_in_para", note.getEndOffsetInPara());
        node.put("quote_text", note.getQuote());
        node.put("content", note.getContent());
        node.put("private", note.getIsPrivate() != null && note.getIsPrivate() == 1);
        if (note.getUpdateTime() != null) {
            // Divides the millisecond update time by 1000 to send whole seconds, e.g.
            // 1500000000123 becomes 1500000000.
            node.put("written_at", note.getUpdateTime() / 1000);
        }
        return node;
    }

    /**
     * The server's id of an own document, under which its notes are pulled: the one bound to the
     * user, else the document's own (a cloud document); null while neither is known.
     */
    private static Long documentServerId(long documentId) {
        // The binding is looked up for the logged-in user's pin, so the bound server id depends on
        // who is logged in.
        DocBind bind = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(documentId,
                JDReadApplicationLike.getInstance().getLoginUserPin());
        if (bind != null && bind.getServerId() != null) {
            return bind.getServerId();
        }
        Document document = CommonDaoManager.getDocumentDaoManager().getDocumentById(documentId);
        return document == null ? null : document.getServerId();
    }
}
