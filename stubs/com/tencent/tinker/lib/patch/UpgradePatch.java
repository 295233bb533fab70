// Stand-in for Tinker's UpgradePatch (hotfix library, not served): applies nothing.
package com.tencent.tinker.lib.patch;

import android.content.Context;

public class UpgradePatch extends AbstractPatch {
    @Override
    public boolean tryPatch(Context context, String tempPatchPath, Object patchResult) {
        return false;
    }
}
