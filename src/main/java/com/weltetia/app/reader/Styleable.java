package com.weltetia.app.reader;

/**
 * Attribute sets of the old custom views (res/values/attrs_startstore.xml). Each array lists its
 * attributes in the index order the view reads, which is also their ascending id order, as
 * obtainStyledAttributes needs.
 */
public final class Styleable {

    /** gallery.widget.Panel: duration, position, handle, content, initially open, open ratio, opened/closed handle. */
    public static final int[] PANEL = {
            R.attr.panelAnimationDuration,
            R.attr.panelPosition,
            R.attr.panelHandle,
            R.attr.panelContent,
            R.attr.panelInitiallyOpen,
            R.attr.panelOpenRatio,
            R.attr.panelOpenedHandle,
            R.attr.panelClosedHandle,
    };

    /** util.ui.view.Navigation: the mode. */
    public static final int[] Navigation = {
            R.attr.oldNavigationMode,
    };

    private Styleable() {
    }
}
