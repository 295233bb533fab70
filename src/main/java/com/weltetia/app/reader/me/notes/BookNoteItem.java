/*
 * Wraps a BookNote as a timeline item grouped by its chapter title.
 */
package com.weltetia.app.reader.me.notes;

import com.weltetia.app.reader.reading.BookNote;
import com.weltetia.app.reader.timeline.model.core.TimelineItem;

/**
 * 书中的一条本地笔记，按所在章节分组
 */
public class BookNoteItem extends TimelineItem {

    private final BookNote note;

    public BookNoteItem(BookNote note) {
        this.note = note;
    }

    public BookNote getNote() {
        return note;
    }

    @Override
    public String getGroupName() {
        // A missing title becomes "" so the name comparisons in NoteGrouping never meet null.
        return note.chapterTitle == null ? "" : note.chapterTitle;
    }
}
