/*
 * Pairs one page of list data with the total page count.
 */
package com.weltetia.app.reader.entity;

import java.util.ArrayList;

public class DataPage {

    /**
     * 数据
     */
    public ArrayList list;
    /**
     * 总页面数
     */
    public int pageNum;

}
