// Small working replacement for the com.bob slide library's obfuscated listener "b" (library not served):
// told which screen a slide settled on (0 = side panel open, 1 = main view).
package com.bob.android.lib.slide;

public interface b {
    void a(int whichScreen);
}
