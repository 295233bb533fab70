/*
 * Public-field record of a document joined with its binding row. It has no methods, so unset
 * fields are 0 or null.
 */
package com.weltetia.app.reader.personcenter.oldchangdu;

/**
 * 本地文档连同它与用户的绑定（docbind）：文档表的各列，加上绑定状态、用户、服务端 id 和服务端的书名、作者、封面
 */
public class LocalDocument {

    public int _id;
    public String title;
    public String author;
    public String book_path;
    public int format;
    public String localImageUrl;
    public String bookSource;
    public long size;
    public long progress;
    public int state;
    public int bookState;
    public long add_time;
    public long access_time;
    public long mod_time;
    public String opf_md5;
    /**
     * An int flag whose values are not checked here; user_id and server_id together describe the
     * bound account.
     */
    public int bind;
    public String user_id;
    public long server_id;
    public long bookid;
    public String serverTitle;
    public String serverAuthor;
    public String serverImageUrl;
}
