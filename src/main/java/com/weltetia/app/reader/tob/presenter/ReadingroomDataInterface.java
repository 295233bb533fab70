package com.weltetia.app.reader.tob.presenter;

/**
 * 接口用于获取阅览室数据
 */

public interface ReadingroomDataInterface {

    //获取页面数据
    void getPageData();
}
