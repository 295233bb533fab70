/*
 * Callbacks through which a note loader reports a finished or failed page.
 */
package com.weltetia.app.reader.personcenter.note;

import com.weltetia.app.reader.commonbusiness.entity.BookNoteEntity;

public interface BookNoteListView {
  void onNotesLoaded(BookNoteEntity bookNoteEntity);

  void onLoadFailed();

}
