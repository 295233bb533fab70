package com.weltetia.app.reader.util.ui.view;

/**
 * Every 3 s, unless the user chose an item in that time, the gallery moves on one item (back to
 * the first after the last).
 */
class AutoScrollTask implements Runnable {
    private final MyGalleryLayout layout;

    AutoScrollTask(MyGalleryLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (!layout.scheduled || layout.gallery == null) {
            return;
        }
        int count = layout.gallery.getCount();
        if (count > 1 && System.currentTimeMillis() - layout.lastSelectTime >= 3000L) {
            int next = (layout.currentPosition + 1) % count;
            layout.gallery.setSelection(next, true);
            if (layout.slideAnimation != null && layout.gallery.getSelectedView() != null) {
                layout.gallery.getSelectedView().startAnimation(layout.slideAnimation);
            }
        }
        layout.autoScrollHandler.postDelayed(this, 3000L);
    }
}
