package com.weltetia.app.reader.plugin.pdf;

import com.weltetia.app.reader.control.ReaderController;

/**
 * The reading controller of an online PDF: moves the reader to pages asked for.
 */
public class PdfReaderController implements ReaderController {
    private final LePDFActivity activity;

    public PdfReaderController(LePDFActivity activity) {
        this.activity = activity;
    }

    public void gotoPage(int page) {
        LePDFActivity.setCurrentPage(page);
    }

    public int getCurrentPage() {
        return LePDFActivity.getCurrentPage();
    }
}
