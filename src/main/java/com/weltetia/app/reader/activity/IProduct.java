package com.weltetia.app.reader.activity;

/**
 * A store product a book is opened for, handed to the reader under an ObjectCache key.
 */
public interface IProduct {
}
