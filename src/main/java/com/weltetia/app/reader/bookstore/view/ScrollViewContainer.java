/*
 * Makes a two-page vertical ScrollView. Its single LinearLayout child must hold a
 * RefreshableScrollView at index 0 and a LinearLayout at index 1, and both are set to screen
 * height on the first measure. When the finger lifts, the view snaps smoothly to the top page
 * (offset 0) or the bottom page (offset screenHeight), and atTop records which. collapse, expand
 * and toggle switch pages from code, and the inner view blocks this container's interception until
 * its content is scrolled to the end.
 */
package com.weltetia.app.reader.bookstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 图文混排的scrollview容器，上下两个子视图各占一屏高度，松手时滚动到其中一个
 * 
 */
public class ScrollViewContainer extends ScrollView {

	private static final String TAG = "ScrollViewContainer";

	private RefreshableScrollView refreshableView;// 上面的可下拉刷新视图

	private LinearLayout bottomView;// 下面的视图

	/**
	 * Makes the child lookup and height setting happen only on the first measure pass.
	 */
	private boolean layoutReady = false;
	private boolean atTop = true;// 默认滚动条在顶部

	boolean touchHandled = false;

	private int screenHeight;
	
	public ScrollViewContainer(Context context) {
		this(context, null);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		screenHeight = outMetrics.heightPixels;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!layoutReady) {
			LinearLayout linearLayout = (LinearLayout) getChildAt(0);

			refreshableView = (RefreshableScrollView) linearLayout.getChildAt(0);
			bottomView = (LinearLayout) linearLayout.getChildAt(1);
			// Set before super.onMeasure so the very first measure already uses one screen height
			// per page.
			refreshableView.getLayoutParams().height = screenHeight;
			bottomView.getLayoutParams().height = screenHeight;

			layoutReady = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Any layout change resets the view to the top page.
		if (changed) {
			scrollTo(0, 0);
			atTop = true;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean handled = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int currentScroll = getScrollY();
			// Snap threshold is one fifth of the screen: on a 1920 px screen it is 384. From the
			// top page, scrolling past 384 snaps down; from the bottom page, scrolling back to
			// 1536 or less snaps up.
			int middleHeight = screenHeight / 5;
			if (atTop) {
				if (currentScroll <= middleHeight) {
					smoothScrollTo(0, 0);
				} else {
					smoothScrollTo(0, screenHeight);
					setFocusable(false);
					atTop = false;
				}
			} else {
				if (screenHeight - currentScroll >= middleHeight) {
					smoothScrollTo(0, 0);
					atTop = true;
				} else {
					smoothScrollTo(0, screenHeight);
				}
			}
			// A lift is always consumed here; other actions keep normal ScrollView scrolling.
			handled = true;

			break;

		default:
			handled = super.onTouchEvent(ev);
			break;
		}
		return handled;
	}

	public void collapse() {
		if (!atTop) {
			smoothScrollTo(0, 0);
			atTop = true;
		}
	}

	public void expand() {
		if (atTop) {
			smoothScrollTo(0, screenHeight);
			atTop = false;
		}
	}

	/**
	 * Moves to the other page, and atTop flips through expand or collapse.
	 */
	public void toggle() {
		if (atTop) {
			expand();
		} else {
			collapse();
		}
	}
}
