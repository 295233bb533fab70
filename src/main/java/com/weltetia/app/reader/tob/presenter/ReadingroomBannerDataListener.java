package com.weltetia.app.reader.tob.presenter;

/**
 * 接口用于显示阅览室数据
 */

public interface ReadingroomBannerDataListener {
}
