/*
 * Data holder for messages that mention the user: a status code, a total item count, and a list of
 * entries. Each entry carries a guid, nickname, message type, text and creation time, all as
 * strings. Its entries have the same fields as BookCommentEntitry's but are a separate type, so a
 * change to one does not carry over to the other.
 */
package com.weltetia.app.reader.personcenter.entry.personcenterentry;

import java.util.List;

/**
 * “@我的”消息列表
 */
public class AtMeEntitry {

    private String code;
    /**
     * The reported total is stored apart from atUsers and may not equal its size.
     */
    private int totalItem;
    /**
     * Null, not an empty list, when never set.
     */
    private List<AtUsersBean> atUsers;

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

    public List<AtUsersBean> getAtUsers() {
        return atUsers;
    }

    public void setAtUsers(List<AtUsersBean> atUsers) {
        this.atUsers = atUsers;
    }

    public static class AtUsersBean {
        private String guid;
        private String nickName;
        private String typeMsg;
        private String content;
        /**
         * The time is kept as the raw string; this class neither parses nor formats it.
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
