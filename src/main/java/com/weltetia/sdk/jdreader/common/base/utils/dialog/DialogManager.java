package com.weltetia.sdk.jdreader.common.base.utils.dialog;

public class DialogManager {
}
