package com.weltetia.sdk.jdreader.common.base.filedownloader.util;

/**
 * 下载模块日志；实现见 common.utils.LogUtils。
 */
public class LogUtils extends com.weltetia.sdk.jdreader.common.utils.LogUtils {
}
