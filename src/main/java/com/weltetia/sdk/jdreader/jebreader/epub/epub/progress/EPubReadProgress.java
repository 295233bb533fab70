/*
 * Holds the reader's position as six Progress objects side by side: a main one plus start, end,
 * back, current and local positions. Each is replaced only through its plain setter, with no
 * checks or links between them.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.epub.progress;

import com.weltetia.sdk.jdreader.common.Progress;

public class EPubReadProgress {

    /**
     * The only field given a value on construction; the other five stay null until their setters
     * run, so callers must check them before use.
     */
    private Progress progress;
    private Progress startProgress;
    private Progress endProgress;
    private Progress backProgress;
    private Progress currentProgress;
    private Progress localProgress;

    public EPubReadProgress() {
        progress = new Progress();
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    public Progress getStartProgress() {
        return startProgress;
    }

    public void setStartProgress(Progress startProgress) {
        this.startProgress = startProgress;
    }

    public Progress getEndProgress() {
        return endProgress;
    }

    public void setEndProgress(Progress endProgress) {
        this.endProgress = endProgress;
    }

    public Progress getBackProgress() {
        return backProgress;
    }

    public void setBackProgress(Progress backProgress) {
        this.backProgress = backProgress;
    }

    public Progress getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(Progress currentProgress) {
        this.currentProgress = currentProgress;
    }

    public Progress getLocalProgress() {
        return localProgress;
    }

    public void setLocalProgress(Progress localProgress) {
        this.localProgress = localProgress;
    }
}
