/*
 * Names the four int column status codes 0 to 3 as implicitly static final interface constants.
 */
package com.weltetia.sdk.jdreader.common.entity.tob;

public interface ColumnsStatus {

    /**
     * 普通状态
     */
    int STATUS_NORMAL = 0;

    /**
     * 推荐栏目
     */
    int STATUS_RECOMMENDED = 2;

    /**
     * 限免图书状态
     */
    int STATUS_LIMIT = 3;

    /**
     * 已开通
     */
    int STATUS_HAVE = 1;

}
