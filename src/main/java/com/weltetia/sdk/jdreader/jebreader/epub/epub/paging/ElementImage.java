package com.weltetia.sdk.jdreader.jebreader.epub.epub.paging;

/**
 * An image of a chapter, given by its file path.
 */
public class ElementImage extends Element {
    private String imagePath;

    public ElementImage(int paraIndex, String imagePath) {
        this.paraIndex = paraIndex;
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String getContent() {
        return imagePath;
    }
}
