package com.weltetia.app.reader.gallery.widget;

import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;

/**
 * Shares the shelf screen between the cover flow and the panel with the recommendations: while
 * the panel is open in landscape the cover flow gives way; in portrait both stay. The gallery is
 * shown only while the panel is open.
 */
public class CoverFlowController {
    private final CoverFlow coverFlow;
    private final Gallery gallery;
    private final CoverFlowAdapter coverFlowAdapter;
    private final GalleryAdapter galleryAdapter;
    private final LinearLayout galleryContainer;

    public CoverFlowController(CoverFlow coverFlow, Gallery gallery, CoverFlowAdapter coverFlowAdapter,
                               GalleryAdapter galleryAdapter, LinearLayout galleryContainer) {
        this.coverFlow = coverFlow;
        this.gallery = gallery;
        this.coverFlowAdapter = coverFlowAdapter;
        this.galleryAdapter = galleryAdapter;
        this.galleryContainer = galleryContainer;
    }

    public final void onPanelStateChanged(PanelState state) {
        apply(state);
    }

    public final void onOrientationChanged(PanelState state) {
        apply(state);
        coverFlowAdapter.notifyDataSetChanged();
    }

    private void apply(PanelState state) {
        boolean open = state == PanelState.OPENED_LANDSCAPE || state == PanelState.OPENED_PORTRAIT;
        coverFlow.setVisibility(state == PanelState.OPENED_LANDSCAPE ? View.INVISIBLE : View.VISIBLE);
        if (galleryContainer != null) {
            galleryContainer.setVisibility(open ? View.VISIBLE : View.GONE);
        }
        gallery.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            galleryAdapter.notifyDataSetChanged();
        }
    }
}
