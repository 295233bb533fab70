package com.weltetia.sdk.jdreader.jebreader.epub.epub.css;

public class CSSCollection {
}
