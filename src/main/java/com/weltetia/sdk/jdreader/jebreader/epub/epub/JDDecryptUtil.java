package com.weltetia.sdk.jdreader.jebreader.epub.epub;

public class JDDecryptUtil {
}
