/*
 * Sets the content description of the selected gallery view to the title of the recommended book
 * at that position.
 */
package com.weltetia.app.reader.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * The chosen recommendation of the shelf panel: its name is shown as the gallery's description.
 */
class GallerySelectListener implements AdapterView.OnItemSelectedListener {
    private final FirstActivity activity;

    GallerySelectListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // A null view or an item of another type leaves the description unchanged.
        if (item instanceof com.weltetia.app.reader.model.RecommendBook && view != null) {
            view.setContentDescription(((com.weltetia.app.reader.model.RecommendBook) item).title);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
