// Stand-in for Tinker's LoadReporter (hotfix library, not served).
package com.tencent.tinker.lib.reporter;

public interface LoadReporter {
}
