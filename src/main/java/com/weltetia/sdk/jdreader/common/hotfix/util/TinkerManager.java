package com.weltetia.sdk.jdreader.common.hotfix.util;

public class TinkerManager {
}
