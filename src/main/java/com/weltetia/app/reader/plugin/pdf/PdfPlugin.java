package com.weltetia.app.reader.plugin.pdf;

/**
 * Gets the PDF plugin ready at start: loads its native libraries once.
 */
public class PdfPlugin {
    private static boolean prepared = false;

    public static synchronized void prepare() {
        if (!prepared) {
            prepared = LePDFLibraryLoader.loadNativeLibraries();
        }
    }

    public static boolean isPrepared() {
        return prepared;
    }
}
