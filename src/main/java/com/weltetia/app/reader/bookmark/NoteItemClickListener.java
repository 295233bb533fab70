package com.weltetia.app.reader.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weltetia.app.reader.reading.BookNote;

/**
 * A note of the list tapped: hands its place (chapter and offset) back to the reading screen,
 * which jumps there.
 */
class NoteItemClickListener implements AdapterView.OnItemClickListener {
    private final BookNotesFragment fragment;

    NoteItemClickListener(BookNotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookNote note = fragment.displayNotes.get(position);
        Intent data = new Intent();
        data.putExtra("chapterIndex", note.chapterIndex);
        data.putExtra("offset", note.offset);
        fragment.getActivity().setResult(Activity.RESULT_OK, data);
        fragment.getActivity().finish();
    }
}
