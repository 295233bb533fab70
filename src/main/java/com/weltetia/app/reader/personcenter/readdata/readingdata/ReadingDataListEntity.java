/*
 * One row of the reading-data list: a type constant, the note and book objects, and the book name
 * and nickname shown with it. ReadingDataActivity builds only TYPE_NOTE rows, filling all four
 * other fields for each note.
 */
package com.weltetia.app.reader.personcenter.readdata.readingdata;

import com.weltetia.app.reader.entity.personcenter.readingdata.ReadingDataEntity;

/**
 * 阅读数据列表里的一行。type 0 是书的概况，type 1 是一条笔记（note 不为空）。
 */
public class ReadingDataListEntity {

    public static final int TYPE_BOOK = 0;
    public static final int TYPE_NOTE = 1;

    /**
     * Should hold TYPE_BOOK or TYPE_NOTE, but the setter accepts any int.
     */
    private int type;
    private ReadingDataEntity.BookBean book;
    private ReadingDataEntity.NotesBean note;
    private String bookName;
    private String nickName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ReadingDataEntity.BookBean getBook() {
        return book;
    }

    public void setBook(ReadingDataEntity.BookBean book) {
        this.book = book;
    }

    public ReadingDataEntity.NotesBean getNote() {
        return note;
    }

    public void setNote(ReadingDataEntity.NotesBean note) {
        this.note = note;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
