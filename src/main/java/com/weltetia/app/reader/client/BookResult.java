package com.weltetia.app.reader.client;

/**
 * A book whose download ended (the shelf record, model.BookRecord).
 */
public interface BookResult {
}
