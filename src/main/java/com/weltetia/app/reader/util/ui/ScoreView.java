/*
 * Shows a book's score as a read-only row of five small stars in half-star steps; both
 * constructors run the same setup, and setScore hands the value straight to the rating bar.
 */
package com.weltetia.app.reader.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A book's score as five stars (score 0..5, halves shown).
 */
public class ScoreView extends RatingBar {
    public ScoreView(Context context) {
        super(context, null, android.R.attr.ratingBarStyleSmall);
        init();
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        init();
    }

    private void init() {
        setNumStars(5);
        setStepSize(0.5f);
        setIsIndicator(true);
    }

    public final void setScore(float score) {
        setRating(score);
    }
}
