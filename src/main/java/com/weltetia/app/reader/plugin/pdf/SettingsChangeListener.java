/*
 * Re-renders the PDF pages after the reading settings change by reloading the adapter of
 * LePDFActivity's static readerView.
 */
package com.weltetia.app.reader.plugin.pdf;

/**
 * Reading settings changed (online reading): the pages are rendered again.
 */
public class SettingsChangeListener {
    private final LePDFActivity activity;

    public SettingsChangeListener(LePDFActivity activity) {
        this.activity = activity;
    }

    public void onSettingsChanged() {
        // Does nothing until a reader view exists and has a PdfPageAdapter set.
        if (LePDFActivity.readerView != null && LePDFActivity.readerView.getAdapter() instanceof PdfPageAdapter) {
            ((PdfPageAdapter) LePDFActivity.readerView.getAdapter()).reload();
        }
    }
}
