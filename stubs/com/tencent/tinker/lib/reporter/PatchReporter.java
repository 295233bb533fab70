// Stand-in for Tinker's PatchReporter (hotfix library, not served).
package com.tencent.tinker.lib.reporter;

public interface PatchReporter {
}
