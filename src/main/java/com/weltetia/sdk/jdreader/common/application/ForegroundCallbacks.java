package com.weltetia.sdk.jdreader.common.application;

public class ForegroundCallbacks {
}
