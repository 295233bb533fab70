// Stand-in for Tinker's AbstractPatch (hotfix library, not served).
package com.tencent.tinker.lib.patch;

import android.content.Context;

public abstract class AbstractPatch {
    public abstract boolean tryPatch(Context context, String tempPatchPath, Object patchResult);
}
