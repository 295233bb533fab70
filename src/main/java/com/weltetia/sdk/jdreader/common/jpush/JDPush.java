package com.weltetia.sdk.jdreader.common.jpush;

public class JDPush {
}
