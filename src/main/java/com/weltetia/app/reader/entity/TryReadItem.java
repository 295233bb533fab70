package com.weltetia.app.reader.entity;

import java.util.ArrayList;

/**
 * A node of the try-read tree: a folder with children or a book, with its category.
 */
public class TryReadItem {
    public long id;
    public String title;
    public boolean isFolder;
    public ArrayList children = new ArrayList();
    public BookCategory category;
}
