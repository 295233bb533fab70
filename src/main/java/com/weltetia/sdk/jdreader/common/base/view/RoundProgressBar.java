package com.weltetia.sdk.jdreader.common.base.view;

public class RoundProgressBar {
}
