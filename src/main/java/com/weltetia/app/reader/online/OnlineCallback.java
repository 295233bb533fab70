package com.weltetia.app.reader.online;

/**
 * Answers of the online reading service to the screen that reads an online book.
 */
public interface OnlineCallback {
}
