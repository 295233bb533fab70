package com.weltetia.app.reader.entity;

import java.util.ArrayList;

/**
 * A package of gift books: its id and type, its status (100: a single book), whether taking it
 * needs a login (and for whom), its books and how many of them are downloaded.
 */
public class GiftPackage {
    public String id;
    public int type;
    public int status;
    public boolean needLogin;
    public String userName;
    public ArrayList books = new ArrayList();
    public int downloadedCount;
}
