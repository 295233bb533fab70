package com.weltetia.app.reader.personcenter.readdata;

import com.weltetia.app.reader.entity.tob.BookwormEntity;

import java.util.List;

import org.json.JSONObject;

/**
 * Receives the parsed results of TeamReadingDataProvider's requests, one method per request. A
 * method is called only when the response code is "0". The two chart methods get x and y data of
 * equal length, one entry per key.
 */
public interface TeamReadingDataInterface {
    /**
     * 刷新小组相关信息
     *
     * @param jsonObject
     */
    void initTeamInfo(JSONObject jsonObject);

    /**
     * 刷新最喜爱的类型
     */
    void initLikeReadInfo(JSONObject jsonObject);

    /**
     * 刷新最喜爱的书籍信息
     */
    void initLikeReadBookList(TobLikeReadBookEntity tobLikeReadBookEntity);

    /**
     * 刷新自定义舒适阅读模式
     */
    void initCustomModeInfo(CustomModeInfoEntity customModeInfoEntity);

    /**
     * 刷新小组阅读时间信息
     *
     * @param xData
     * @param yData
     * @param tip
     */
    void initTeamReadTimeLineChart(List<String> xData, float[] yData, String tip, int totalTime);

    /**
     * 刷新阅读时间阶段信息
     *
     * @param xData
     * @param yData
     * @param tip
     */
    void initTeamReadTimeIntervalLineChart(List<String> xData, List<Integer> yData, String tip);

    /**
     * 刷新读后感和批注柱状图信息
     *
     * @param jsonObject
     */
    void initTeamReadFeelColumnChart(JSONObject jsonObject);

    /**
     * 刷新园内杂志信息
     */
    void initInnerMagazine(MagazineReadingBookEntity magazineReadingBook);

    /**
     * 刷新书虫报名信息
     *
     * @param bookwormEntity
     */
    void initBookwormList(BookwormEntity bookwormEntity);

}
