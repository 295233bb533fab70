package com.weltetia.sdk.jdreader.common.entity.tob;

public class ColumnsBean {
}
