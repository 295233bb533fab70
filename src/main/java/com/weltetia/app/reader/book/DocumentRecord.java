package com.weltetia.app.reader.book;

/**
 * A user's record of a document: the server's id for it (0 until the server has created it) and
 * the store book it is bound to.
 */
public class DocumentRecord {
    public int documentId;
    public String userId;
    public long serverId;
    public String bookId;
}
