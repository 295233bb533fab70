package com.weltetia.sdk.jdreader.common.utils;

public class FileOperation {
}
