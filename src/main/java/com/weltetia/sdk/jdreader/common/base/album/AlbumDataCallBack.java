/*
 * Receives the loaded album's ImageData list; only success is reported.
 */
package com.weltetia.sdk.jdreader.common.base.album;

import java.util.List;

/**
 * 相册数据回调
 * */
public interface AlbumDataCallBack {
    public void onSuccess(List<ImageData> imageData);
}
