package com.weltetia.sdk.jdreader.common.hotfix.reporter;

public class JDTinkerReport {
}
