/*
 * Holds one line's slice of a paragraph as the whole paragraph string plus start and end offsets,
 * so note underlining can compare positions within the paragraph.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.epub.paging;

/**
 * A run of text of one paragraph shown on one line: [startOffset, endOffset) of fullText.
 */
public class ElementText extends Element {
    private String fullText;
    private int startOffset;
    private int endOffset;

    public ElementText(int paraIndex, String fullText, int startOffset, int endOffset) {
        this.paraIndex = paraIndex;
        this.fullText = fullText;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public String getFullText() {
        return fullText;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    @Override
    public String getContent() {
        // substring throws if the offsets fall outside fullText or if the start offset exceeds the
        // end offset.
        return fullText == null ? null : fullText.substring(startOffset, endOffset);
    }
}
