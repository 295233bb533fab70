package com.weltetia.sdk.jdreader.common.error.collect;

public class HtmlTagFilter {
}
