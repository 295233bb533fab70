/*
 * Contract the reading-data screen calls to load data and to delete a note or change its
 * visibility, passing the row position through.
 */
package com.weltetia.app.reader.personcenter.readdata.readingdata;

/**
 * 一本书的阅读数据：取数据、删除笔记、设置笔记公开
 */
public interface ReadingDataPresenter {

    void getReadingData(int userId, long bookId, long documentId);

    void deleteNote(long noteId, int position);

    void updateNotePublicStatus(long noteId, boolean isPublic, int position);
}
