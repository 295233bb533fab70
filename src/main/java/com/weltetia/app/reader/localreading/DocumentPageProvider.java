package com.weltetia.app.reader.localreading;

/**
 * A page provider whose pages follow the view size.
 */
public interface DocumentPageProvider extends PageProvider {
    void resize(int width, int height);
}
