package com.weltetia.sdk.jdreader.common.base.utils.share;

public class CommonSharePopupWindow {
}
