// Stand-in for Tinker's TinkerLoadResult (hotfix library, not served): the fields callers read. The
// stand-in never produces one, as no patch is loaded.
package com.tencent.tinker.lib.tinker;

public class TinkerLoadResult {
    public String currentVersion;
    public boolean useInterpretMode;
    public int loadCode;
}
