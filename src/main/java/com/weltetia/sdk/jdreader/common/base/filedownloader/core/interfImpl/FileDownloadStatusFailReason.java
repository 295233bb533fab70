package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interfImpl;

public class FileDownloadStatusFailReason {
}
