package com.weltetia.app.reader.entity;

/**
 * The rows of the "my online books" answer (OnlineBookInfo).
 */
public class OnlineBookList extends ParsedResult {
}
