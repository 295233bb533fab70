package com.weltetia.app.reader.plugin.pdf;

import com.weltetia.app.reader.pdf.PdfConfig;

/**
 * Initialises the PDF plugin before local books are listed: loads it and records the version of
 * the library found.
 */
public class PdfPluginHelper {
    public static void init() {
        PdfPlugin.prepare();
        if (PdfPlugin.isPrepared()) {
            LePDFLibraryLoader.applyVersion(PdfConfig.getInstance().getVersion());
        }
    }
}
