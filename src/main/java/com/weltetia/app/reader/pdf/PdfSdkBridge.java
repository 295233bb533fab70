package com.weltetia.app.reader.pdf;

/**
 * Records the version of the PDF library that was loaded.
 */
public class PdfSdkBridge {
    public static void setVersion(String version) {
        PdfConfig.getInstance().setVersion(version);
    }
}
