/*
 * Data holder for book-comment messages: a status code, a total item count, and a list of
 * comments. Each comment has a guid, nickname, message type, content and creation time, all as
 * strings. It has only getters and setters, with no validation.
 */
package com.weltetia.app.reader.personcenter.entry.personcenterentry;

import java.util.List;

/**
 * 书评消息列表
 */
public class BookCommentEntitry {

    private String code;
    /**
     * The reported total is kept apart from the list and may not equal the size of comments.
     */
    private int totalItem;
    /**
     * Null when never set, not an empty list, so check it before iterating.
     */
    private List<CommentsBean> comments;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    public static class CommentsBean {
        private String guid;
        private String nickName;
        /**
         * The message type is a raw string; this class gives its values no meaning.
         */
        private String typeMsg;
        private String content;
        /**
         * The creation time stays a raw string, so parsing and formatting are left to callers.
         */
        private String created;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getTypeMsg() {
            return typeMsg;
        }

        public void setTypeMsg(String typeMsg) {
            this.typeMsg = typeMsg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

    }
}
