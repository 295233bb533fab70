package com.weltetia.app.reader.plugin.pdf;

/**
 * How a selection on a PDF page is marked.
 */
public enum AnnotationMode {
    HIGHLIGHT,
    UNDERLINE,
    STRIKEOUT
}
