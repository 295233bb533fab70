package com.weltetia.app.reader.find.main.presenter;

import android.app.Activity;

/**
 * Loads each section of the find page; results arrive through FindView.
 */
public interface FindPresenter {

    /**
     * 获取时间轴数据
     * @param activity
     */
    void loadTimeLine(Activity activity);

    /**
     * 获取广场数据
     */
    void loadSquare();

    /**
     * 获取热门问答数据
     */
    void loadAsk();

    /**
     * 加载往期话题
     * @param page 当前页
     */
    void loadPastSubject(int page);

}
