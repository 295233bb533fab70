package com.weltetia.sdk.jdreader.common.base.notification;

public class NotificationService {
}
