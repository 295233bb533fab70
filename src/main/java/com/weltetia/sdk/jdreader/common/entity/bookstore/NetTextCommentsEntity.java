/*
 * Reply of the web-novel review list: an int code, the reply time and a ResultListBean holding the
 * reviews as JDBookComments.
 */
package com.weltetia.sdk.jdreader.common.entity.bookstore;

import com.weltetia.sdk.jdreader.common.entity.JDBookComments;

import java.util.List;

/**
 * 网络文学书评列表接口的返回。code 为 0 表示成功。
 */
public class NetTextCommentsEntity {
    private int code;
    private String currentTime;
    private ResultListBean resultList;

    public int getCode() {
        return code;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public ResultListBean getResultList() {
        return resultList;
    }

    /**
     * totalCount is a field of its own, set apart from list, so it need not equal list.size(); use
     * it for the overall count and the list for this page.
     */
    public static class ResultListBean {
        private int totalCount;
        private List<JDBookComments> list;

        public int getTotalCount() {
            return totalCount;
        }

        public List<JDBookComments> getList() {
            return list;
        }
    }
}
