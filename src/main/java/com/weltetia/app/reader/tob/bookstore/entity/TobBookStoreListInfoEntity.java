/*
 * Plain holder for one bookstore entry: a logo, a name, an identifier, an author and text content.
 */
package com.weltetia.app.reader.tob.bookstore.entity;

public class TobBookStoreListInfoEntity {
    public String logo;
    public String ebookName;
    public String ebookId;
    public String author;
    public String content;
}
