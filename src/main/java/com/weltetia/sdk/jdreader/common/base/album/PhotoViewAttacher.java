package com.weltetia.sdk.jdreader.common.base.album;

public class PhotoViewAttacher {
}
