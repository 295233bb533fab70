// Stand-in for Tinker's PatchResult (hotfix library, not served): the result fields callers read.
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class PatchResult implements Serializable {
    public boolean isSuccess;
    public String rawPatchFilePath;
    public long costTime;
    public Throwable e;
    public String patchVersion;

    @Override
    public String toString() {
        return "\nPatchResult: \nisSuccess:" + isSuccess + "\nrawPatchFilePath:" + rawPatchFilePath
                + "\ncostTime:" + costTime + "\npatchVersion:" + patchVersion
                + (e != null ? "\nThrowable:" + e.getMessage() : "") + "\n";
    }
}
