/*
 * Plain public-field holder for one page of the purchased-ebook list: paging counts, a total
 * amount, a BubbleCount and the books in resultList.
 */
package com.weltetia.sdk.jdreader.common.entity;

import java.util.List;

/**
 * 一页已购电子书（加书页、回收站列表解析用）。code 为 0 表示成功。
 */
public class BuyedEbook {
    public int code;
    public int currentPage;
    public int totalPage;
    public int amount;
    public BubbleCount bubbleCount;
    public List<JDEBook> resultList;
}
