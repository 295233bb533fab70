// Small working replacement for the com.bob slide library's SlideListener (library not served): told which
// screen the Workspace settled on (0 = side panel open, 1 = main view).
package com.bob.android.lib.slide;

public interface SlideListener {
    void onScreenChanged(int whichScreen);
}
