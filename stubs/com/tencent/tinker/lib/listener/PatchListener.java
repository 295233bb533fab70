// Stand-in for Tinker's PatchListener (hotfix library, not served).
package com.tencent.tinker.lib.listener;

public interface PatchListener {
    int onPatchReceived(String path);
}
