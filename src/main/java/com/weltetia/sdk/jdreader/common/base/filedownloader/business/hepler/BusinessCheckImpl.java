package com.weltetia.sdk.jdreader.common.base.filedownloader.business.hepler;

public class BusinessCheckImpl {
}
