/*
 * Gives subclasses swipe-based page navigation: every touch event is fed to a GestureDetector, and
 * a fast horizontal fling calls pre or next. pre finishes the activity with the pre_out exit
 * animation, while next does nothing here and is left for subclasses to override.
 */
package com.weltetia.app.reader.personcenter;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;

public class BaseHandScrollowActivity extends BaseActivity {

	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Flings under 50 px/s horizontally are consumed without navigating.
						if (Math.abs(velocityX) < 50) {
							return true;
						}
						int gestureInit = (int) (e2.getRawX() - e1.getRawX());
						int gestureInitEnd = (int) (e2.getRawY() - e1.getRawY());
						// Example: dx=200, dy=-80 gives 200 > 80, so pre runs. With dx=-200 the
						// first test fails but dx < 0, so next runs. With dx=30, dy=100 neither
						// branch runs.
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
		this.gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Feeding the detector here sees events before child views, so flings that start over
		// buttons or lists still count.
		this.gestureDetector.onTouchEvent(event);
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
