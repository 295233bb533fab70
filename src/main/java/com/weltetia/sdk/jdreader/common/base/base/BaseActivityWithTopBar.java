package com.weltetia.sdk.jdreader.common.base.base;

public class BaseActivityWithTopBar {
}
