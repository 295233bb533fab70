/*
 * Builds, once in the constructor, the display rows of one book's notes from the local database.
 * Each BookNote record is wrapped as a BookNoteItem. NoteGrouping first collects the chapter names
 * and then builds rows from those names and the notes. getRowNumber and getRowAt only read the
 * finished rows.
 */
package com.weltetia.app.reader.me.model;

import android.content.Context;

import com.weltetia.app.reader.data.db.DbManager;
import com.weltetia.app.reader.me.notes.NoteGrouping;
import com.weltetia.app.reader.personcenter.readdata.BookNoteModelInterface;
import com.weltetia.app.reader.me.notes.BookNoteItem;
import com.weltetia.app.reader.reading.BookNote;
import com.weltetia.app.reader.timeline.model.core.TimelineItem;

import java.util.LinkedList;
import java.util.List;

public class LocalBookNoteModel implements BookNoteModelInterface{

    private List<TimelineItem> notes  = new LinkedList<TimelineItem>();
    private List<String> chapterNames = new LinkedList<String>();
    private List<Object> rows         = new LinkedList<Object>();

    public LocalBookNoteModel(Context context, String bookId, int pageNum, int pageCount){
        List<BookNote> list;

        DbManager.init(context);
        // Passing ILLEGAL (-1) as pageNum switches from the per-page query to the document query,
        // which takes pageCount.
        if( pageNum != ILLEGAL ){
            list = DbManager.DocumentDao.getBookNotes(bookId, pageNum);
        }else{
            list = DbManager.DocumentDao.getDocumentNotes(bookId, (long) pageCount);
        }

        for(BookNote note : list){
            notes.add(new BookNoteItem(note));
        }

        NoteGrouping.collectChapterNames(chapterNames, notes);
        NoteGrouping.buildRows(rows, chapterNames, notes);
    }

    @Override
    public int getRowNumber(){
        return rows.size();
    }

    @Override
    public Object getRowAt(int index){
        // Indexing a LinkedList walks the list, and an index outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return rows.get(index);
    }

    public static final int ILLEGAL = -1;
}
