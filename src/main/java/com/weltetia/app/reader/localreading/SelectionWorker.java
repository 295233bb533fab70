package com.weltetia.app.reader.localreading;

/**
 * Redraws the selection layer for a short while after a selection started, so the magnifier
 * follows the native selection as it comes in.
 */
public class SelectionWorker extends Thread {
    private final MaskView maskView;

    public SelectionWorker(MaskView maskView) {
        this.maskView = maskView;
    }

    @Override
    public void run() {
        for (int i = 0; i < 10; i++) {
            maskView.postInvalidate();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
