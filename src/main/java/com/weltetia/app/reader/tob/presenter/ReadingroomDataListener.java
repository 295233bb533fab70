package com.weltetia.app.reader.tob.presenter;

import java.io.Serializable;

/**
 * 阅览室View用于上报数据
 */

public interface ReadingroomDataListener {
    //flush结束，上报数据
    void showData(Serializable response);

    //请求数据失败
    void onFail();
}
