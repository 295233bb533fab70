package com.weltetia.sdk.jdreader.common.base.utils.parse_data;

import com.weltetia.sdk.jdreader.common.EbookNote;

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
        boolean hasServerId = serverId != null && serverId != -1;
        String action;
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
            node.put("document_id", note.getDocumentId());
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
            node.put("written_at", note.getUpdateTime() / 1000);
        }
        return node;
    }
}
