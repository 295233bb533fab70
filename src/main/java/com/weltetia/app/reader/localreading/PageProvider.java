package com.weltetia.app.reader.localreading;

/**
 * Gives the page view its pages, rendering them on request.
 */
public interface PageProvider {
    PageInfo getPage(int index);

    boolean isReady();

    /**
     * Asks for the page at target to be rendered while the view shows current.
     */
    void requestPage(int current, int target);

    void onPageChanged(int oldIndex, int newIndex);

    boolean needsRefresh();

    void setScale(float scale);

    void onScaleEnd();
}
