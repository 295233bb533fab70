/*
 * Reply listing the team-library columns available to recommend.
 */
package com.weltetia.sdk.jdreader.common.entity.tob;

import java.util.List;

/**
 * 可推荐的团队馆栏目列表。
 */
public class ColumnsBean {
    private String code;
    private List<Columns> columns;

    public String getCode() {
        return code;
    }

    public List<Columns> getColumns() {
        return columns;
    }
}
