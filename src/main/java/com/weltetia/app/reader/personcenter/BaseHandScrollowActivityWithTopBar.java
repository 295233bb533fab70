/*
 * Adds the same fling-to-navigate behaviour on top of the top-bar base activity. A quick rightward
 * fling that outweighs vertical travel calls pre, which finishes with the pre_out animation. A
 * leftward fling calls next, an empty hook for subclasses.
 */
package com.weltetia.app.reader.personcenter;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;

public class BaseHandScrollowActivityWithTopBar extends BaseActivityWithTopBar {

	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Horizontal velocity below 50 px/s ends handling here, with no page
						// change.
						if (Math.abs(velocityX) < 50) {
							return true;
						}
						int gestureInit = (int) (e2.getRawX() - e1.getRawX());
						int gestureInitEnd = (int) (e2.getRawY() - e1.getRawY());
						// Rightward travel must exceed the absolute vertical travel, so a mostly
						// vertical scroll does not close the screen. Any leftward travel goes to
						// next regardless of vertical travel.
						if (gestureInit > Math.abs(gestureInitEnd)) {
							showPrePage();
						} else if (gestureInit < 0) {
							showNextPage();
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.detector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Running the detector at dispatch time lets it see gestures even when a child view
		// consumes the touch.
		this.detector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	public void showNextPage() {
		next(null);
	}

	public void showPrePage() {
		pre(null);
	}

	public void next(View v) {

	}

	public void pre(View v) {
		overridePendingTransition(0, R.anim.pre_out);
		finish();
	}

}
