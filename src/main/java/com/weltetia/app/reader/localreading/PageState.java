package com.weltetia.app.reader.localreading;

/**
 * The page a mesh shows and the bookmark fold animation on it.
 */
public class PageState {
    public PageInfo pageInfo;
    public final BookmarkAnimator bookmarkAnimator = new BookmarkAnimator();

    /**
     * Advances the bookmark animation by one frame.
     */
    public void step() {
        bookmarkAnimator.step();
    }

    /**
     * A fold animation running for a fixed time.
     */
    public static class BookmarkAnimator {
        private long start;
        private long duration;
        private float progress = 1f;

        /**
         * Starts the fold (forward: a bookmark is set; else it is removed).
         */
        public void start(boolean forward) {
            start = System.currentTimeMillis();
            duration = 300;
            progress = 0f;
        }

        public void step() {
            if (duration <= 0) {
                progress = 1f;
                return;
            }
            progress = Math.min(1f, (System.currentTimeMillis() - start) / (float) duration);
        }

        public float getProgress() {
            return progress;
        }

        public boolean isFinished() {
            return progress >= 1f;
        }
    }
}
