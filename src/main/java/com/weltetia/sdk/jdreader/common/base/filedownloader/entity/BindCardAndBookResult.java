package com.weltetia.sdk.jdreader.common.base.filedownloader.entity;

public class BindCardAndBookResult {
}
