/*
 * Declares two callbacks, onAttach and onDisattach, for implementers to fill in.
 */
package com.weltetia.app.reader.tob;

public interface onBannerAttachListener {

    void onAttach();

    void onDisattach();
}
