/*
 * Contract for requesting a book's notes by book, owner and note type.
 */
package com.weltetia.app.reader.personcenter.note.booknotes;

public interface NoteListLoader {

    void loadNotes(long bookId, String bookOwner, int noteType);
}
