package com.weltetia.app.reader.gallery.widget;

/**
 * The screen of the shelf panel: hears it close and open, and fills its recommendations.
 */
public interface PanelListener extends OnPanelListener {
    void fetchRecommendations();
}
