package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

public class TryReadBookDownloadImpl {
}
