package com.weltetia.sdk.jdreader.common.base.imageloader;

public class RotateTransformation {
}
