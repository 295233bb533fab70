package com.weltetia.app.reader.utils;

public class DataInfoCache {
}
