package com.weltetia.app.reader.utils.theme;

public class StatusBarUtil {
}
