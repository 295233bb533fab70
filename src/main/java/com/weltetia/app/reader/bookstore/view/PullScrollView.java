/*
 * A pull-to-refresh container that stacks an inflated header above mScrollView, into which callers
 * put their content. When the content can't scroll any further, a vertical drag scrolls this
 * container itself, at 0.6 of the finger's travel. A negative offset reveals the header and a
 * positive one overscrolls past the bottom. onInterceptTouchEvent and onTouchEvent call
 * checkDragIntent to decide whether to take the gesture. onTouchEvent then moves the container and
 * calls judgeState to set mViewState, and endDrag turns that state into a Scroller animation,
 * which computeScroll runs and completeScroll closes. A refresh calls RefreshListener.onRefresh,
 * keeps the header open until refreshComplete and saves the refresh time in SharedPreferences.
 */
package com.weltetia.app.reader.bookstore.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.weltetia.app.reader.R;

import java.util.ArrayList;
import java.util.List;

public class PullScrollView extends LinearLayout {

	/**
	 * Drag resistance. A 50 px finger move scrolls the container by 30 px.
	 */
	private static final float PULL_RATIO = 0.6f;// 拉动阻力
	private static final String LOG_TAG = "PullScrollView";
	private Context mContext;
	/**
	 * Marks that no pointer is tracked. findValidPointerIndex writes the same -1 when the pointer
	 * has gone.
	 */
	private static final int NO_VALUE = -1;

	/**
	 * Set in onMeasure. It is both the pull distance that arms a refresh and the offset at which
	 * the header stays open while refreshing.
	 */
	private int mHeadViewHeight;

	/**
	 * Measured height of mScrollView, set in onMeasure. It sizes the content area and bounds a
	 * drag to plus or minus this value.
	 */
	private int mContentHeight;

	private int mFootViewHeight;

	/**
	 * Obtained lazily by trackVelocity and released by recycleVelocityTracker when a drag or
	 * animation ends.
	 */
	private VelocityTracker mVelocityTracker;

	private int mMinFlingVelocity;

	private int mMaxFlingVelocity;

	private Scroller mScroller;

	private int mActivePointerId;

	/**
	 * Last finger y used to compute per-move deltas. It is reset on ACTION_DOWN and when a drag
	 * starts.
	 */
	private float mLastMotionY;
	
	private float mLastTouchX;
	
	private float mLastMotionX;

	private ProgressBar mHeadProgressBar;

	private ImageView mHeadArrowImageView;

	private TextView mHeadTipsTextView;

	private TextView mHeadLastUpdatedTextView;

	private List<View> mExcludedViews = new ArrayList<View>();

	private static final String PREFS_NAME = "pull2Refresh";

	private static final String LAST_UPDATE_KEY = "key_last_updata_timestamp";

	/**
	 * Value that mScrollState returns to when a snap animation completes.
	 */
	private final int mInitialScrollState = 0;

	/**
	 * True from flipUpToRefresh until refreshComplete. While it is set, move events neither start
	 * nor continue a drag.
	 */
	private boolean isRereshingData = false;
	
	/**
	 * Set by checkDragIntent once the gesture is recognized as a vertical pull, and cleared by
	 * endDrag and completeScroll. onInterceptTouchEvent returns it to take the gesture away from
	 * the children.
	 */
	private boolean mIsBeingDragged = false;

	private LayoutInflater mInflater;

	private View mHeadView;

	private int mTouchSlop;

	private String TAG = "PullScrollView";

	/**
	 * While this equals SCROLL_STATE_SMOOTH_SCROLLING, both touch handlers consume every event, so
	 * a new gesture can't start mid-animation.
	 */
	private int mScrollState = 0;

	private int SCROLL_STATE_SMOOTH_SCROLLING = 11111;

	/**
	 * Once set, the rest of the gesture goes to the children. onInterceptTouchEvent clears it
	 * through endDrag on any event other than ACTION_DOWN.
	 */
	private boolean mIsUnableToDrag = false;
	
	public static final long ONE_MINUTE = 60 * 1000;
	public static final long ONE_HOUR = 60 * ONE_MINUTE;
	public static final long ONE_DAY = 24 * ONE_HOUR;
	public static final long ONE_MONTH = 30 * ONE_DAY;
	/**
	 * Calendar approximations for updateLastUpdateText: a month is 30 days and a year is 12 such
	 * months, or 360 days.
	 */
	public static final long ONE_YEAR = 12 * ONE_MONTH;
	
	/**
	 * Markers stored in mHeadAnimState and mFootAnimState. They are only compared for equality, so
	 * they need only differ from each other and from 0 (200 and 2001).
	 */
	private final int mHeadReleaseMark = 200;
	private final int mHeadPrepareMark = 1 + mHeadReleaseMark * 10;

	public RefreshListener mListener;

	/**
	 * View states that judgeState sets from the container's scroll offset and that endDrag maps to
	 * an animation.
	 */
	private final static int STATE_IDLE = 0;
	private final static int STATE_HEAD_PREPARE = 1000;
	private final static int STATE_HEAD_RELEASE_TO_REFRESH = 1001;

	private final static int STATE_FOOT_PREPARE = 1100;
	private final static int STATE_FOOT_RELEASE_TO_PAGE = 1101;

	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	/**
	 * Scroll targets assigned in onLayout.
	 */
	private int mHeadRefreshPosition;
	private int mUpIDLpostion;
	private int mFootIDLPostion;
	private int mFootTriggerPosition;

	private InnerScrollView mScrollView;

	private SharedPreferences mPreferences;
	private long mLastUpdateTime;
	/**
	 * Last header marker applied, so that each arrow animation starts once per state change and
	 * not on every move. endDrag resets it to 0.
	 */
	private int mHeadAnimState = 0;
	private int mFootAnimState = 0;

	private String mLastUpdateText = "";

	private int mViewState;

	private static final Interpolator scrollInterpolator = new PullInterpolator();
	private static final View nullView = null;

	public PullScrollView(Context context) {
		this(context, null);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Runs the setup in order. The header's views have to be found before updateLastUpdateText
	 * writes to one of them. The header becomes child 0 and mScrollView child 1.
	 */
	private void initView(Context context) {
		mContext = context;
		
		mInflater = LayoutInflater.from(mContext);

		mPreferences = mContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);

		mScroller = new Scroller(context, scrollInterpolator);

		LayoutParams headLayoutParams = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mHeadView = mInflater.inflate(R.layout.mylistview_head, null);
		mHeadArrowImageView = (ImageView) mHeadView
				.findViewById(R.id.head_arrowImageView);
		mHeadTipsTextView = (TextView) mHeadView
				.findViewById(R.id.head_tipsTextView);
		mHeadLastUpdatedTextView = (TextView) mHeadView
				.findViewById(R.id.head_lastUpdatedTextView);
		mHeadProgressBar = (ProgressBar) mHeadView
				.findViewById(R.id.head_progressBar);
		// -1 means no refresh has been saved yet, and updateLastUpdateText shows the
		// never-refreshed text for it.
		mLastUpdateTime = mPreferences.getLong(LAST_UPDATE_KEY, -1);
		updateLastUpdateText();
		addView(mHeadView, headLayoutParams);

		LayoutParams inputLayoutParams = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mScrollView = new InnerScrollView(mContext);
		mScrollView.setVerticalScrollBarEnabled(false);
		addView(mScrollView, inputLayoutParams);

		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();

		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		initAnimations();
	}

	/**
	 * Builds the two 250 ms arrow flips, 0 to -180 degrees and back, about the arrow's centre.
	 * fillAfter keeps the arrow at its end angle after the animation stops.
	 */
	private void initAnimations() {
		mFlipAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);

		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);
	}

	/**
	 * Adds content to mScrollView, not to this layout. checkDragIntent and judgeState read
	 * mScrollView's first child, so content must be added before the user drags.
	 */
	public void addContentView(View view) {
		mScrollView.addView(view, new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Decides whether to take the touch stream from the children. It never does over excluded
	 * views, always does during a snap animation, and otherwise does once checkDragIntent sets
	 * mIsBeingDragged.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (isTouchExcluded(ev)) {
			Log.e(LOG_TAG, "onInterceptTouchEvent---viewConficked");
			return false;
		}

		if (mScrollState == SCROLL_STATE_SMOOTH_SCROLLING) {
			Log.e(LOG_TAG, "onInterceptTouchEvent---scrollState == SCROLL_STATE_SMOOTH_SCROLLING:"
					+ (mScrollState == SCROLL_STATE_SMOOTH_SCROLLING													
							)+"---------" + isRereshingData
					);
			return true;
		}

		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// A cancel, or any later event after the gesture was given to the children, ends the drag.
		// The next ACTION_DOWN starts afresh.
		if (action == MotionEvent.ACTION_CANCEL || (action != MotionEvent.ACTION_DOWN && mIsUnableToDrag)) {
			Log.e(LOG_TAG, "onInterceptTouchEvent- action:  " + action + "  mIsUnableToDrag:" + mIsUnableToDrag);
			endDrag();
			return false;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.e(LOG_TAG, "onInterceptTouchEvent--MotionEvent.ACTION_DOWN:");

			final int index = MotionEventCompat.getActionIndex(ev);
			mActivePointerId = MotionEventCompat.getPointerId(ev, index);

			if (mActivePointerId == NO_VALUE) {
				break;
			}

			// The down position is the reference that checkDragIntent measures dx and dy from.
			mLastMotionX = MotionEventCompat.getX(ev, index);
			mLastMotionY = MotionEventCompat.getY(ev, index);

			break;

		case MotionEvent.ACTION_MOVE:
			Log.v(LOG_TAG, "onInterceptTouchEvent--MotionEvent.ACTION_MOVE:");

			if (!isRereshingData) {
				checkDragIntent(ev);
			}
			break;
		}

		// Velocity is tracked here only until the drag starts. After that onTouchEvent receives
		// the events and tracks them itself.
		if (!mIsBeingDragged) {
			trackVelocity(ev);
		}

		return mIsBeingDragged;
	}

	/**
	 * Handles touches that reach this view, either because no child took them or because
	 * onInterceptTouchEvent stole the gesture. Once dragging, each move scrolls the container.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		Log.e("J", "---onTouchEvent----");

		if (isTouchExcluded(ev)) {
			Log.v(LOG_TAG, "onTouchEvent--viewConficked ");
			return false;
		}

		if (mScrollState == SCROLL_STATE_SMOOTH_SCROLLING) {
			Log.v(LOG_TAG, "onTouchEvent--scrollState == SCROLL_STATE_SMOOTH_SCROLLING:"
					+ (mScrollState == SCROLL_STATE_SMOOTH_SCROLLING)
					+ "  mIsBeingDragged:" + mIsBeingDragged
					+ "  viewState:" + mViewState 
					+ " isRereshingData:" + isRereshingData);
				return true;
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
			// 禁止从边缘区域开始拖动
			Log.e("J","onTouchEvent---- MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0");
			return false;
		}

		trackVelocity(ev);

		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN: 
			Log.e(LOG_TAG, "onTouchEvent--MotionEvent.ACTION_DOWN: +mIsBeingDragged:" + mIsBeingDragged + "  viewState:" + mViewState);

			// refreshComplete starts the Scroller without setting mScrollState, so a new touch can
			// reach this point and stop that return animation where it is.
			mActivePointerId = MotionEventCompat.getPointerId(ev,
					MotionEventCompat.getActionIndex(ev));

			mLastMotionY = ev.getY();
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			
			// Returning true on down keeps the rest of the gesture coming to this view.
			return true;

		case MotionEvent.ACTION_MOVE:
			
			if (!isRereshingData) {

				Log.e(LOG_TAG, "onTouchEvent--MotionEvent.ACTION_MOVE1:" + "+mIsBeingDragged:" + mIsBeingDragged+ "  viewState:" + mViewState);
				if (!mIsBeingDragged) {
					checkDragIntent(ev);
					if (mIsUnableToDrag) {
						Log.e(LOG_TAG, "onTouchEvent--MotionEvent.ACTION_MOVE3:" + "+mIsBeingDragged:" + mIsBeingDragged+ "  viewState:" + mViewState );
						return false;
					}
				}

				Log.e(LOG_TAG,"onTouchEvent--MotionEvent.ACTION_MOVE2:" + "+mIsBeingDragged:" + mIsBeingDragged+ "  viewState:" + mViewState );
				if (mIsBeingDragged) {
					// If the tracked pointer is missing from the event, findValidPointerIndex
					// clears mActivePointerId and the move is ignored.
					final int activePointerIndex = findValidPointerIndex(ev,mActivePointerId);
					if (mActivePointerId == NO_VALUE) {
						return true;
					}
					float y = MotionEventCompat.getY(ev, activePointerIndex);

					float deltaY = y - mLastMotionY;
					mLastMotionY = y;

					float oldScrollY = getScrollY();

					// Example: oldScrollY 0 and the finger moves down 50 px, so scrollY = 0 - 30 =
					// -30, which shows 30 px of header.
					float scrollY = oldScrollY - (int) (deltaY * PULL_RATIO);

					Log.e("J","@@@@@@@@@@@@@@\n y="+y+"\n deltaY="+deltaY+"\n oldScrollY="+oldScrollY+"\n scrollY="+scrollY+"\n upIDLpostion="+mUpIDLpostion+"\n footIDLPostion="+mFootIDLPostion+"\n@@@@@@@@@@@@@@");
					// Clamps to [-mContentHeight, mContentHeight]. With 800 px of content a pull
					// can't go past -800 or 800.
					if (scrollY < mUpIDLpostion - mContentHeight) {
						scrollY = mUpIDLpostion - mContentHeight;
					} else if (scrollY > mFootIDLPostion) {
						scrollY = mFootIDLPostion;
					}
					mLastMotionY += scrollY - (int) scrollY;

					// Runs before scrollTo, so the state is judged from the previous offset and
					// lags one move behind.
					judgeState(deltaY);

					 deltaY *= PULL_RATIO;
					 Log.e("J","############\nmLastMotionY="+mLastMotionY+"\nscrollDp="+deltaY+"\n############");
					scrollTo(getScrollX(), (int) scrollY);
				}
			}

			break;

		case MotionEvent.ACTION_UP:
			Log.v(LOG_TAG, "onTouchEvent--MotionEvent.ACTION_UP:" + "+mIsBeingDragged:" + mIsBeingDragged + "  viewState:" + mViewState);
			endDrag();
			break;

		case MotionEvent.ACTION_CANCEL:
			
			Log.v(LOG_TAG, "onTouchEvent--MotionEvent.ACTION_CANCEL:" + "+mIsBeingDragged:" + mIsBeingDragged + "  viewState:" + mViewState);            
			endDrag();
			break;
		// Default also covers pointer-down and pointer-up, so a second finger ends the drag just
		// as lifting or cancelling does.
		default:
			Log.v(LOG_TAG, "onTouchEvent--default:" + ev.getAction() + "   mIsBeingDragged:" + mIsBeingDragged + "  viewState:" + mViewState);
			endDrag();
			break;

		}

		return true;
	}

	/**
	 * Decides between pulling the container and leaving the gesture to the content. The content
	 * keeps it while it can still scroll in the finger's direction. Otherwise a move past the
	 * touch slop that is more vertical than horizontal starts a drag. Movement within the slop
	 * decides nothing, and the check repeats on the next move.
	 */
	private void checkDragIntent(MotionEvent ev) {

		final float x, y, dx, dy, xDiff, yDiff;

		// If reading the pointer throws, the method returns with both flags unchanged.
		try {
			final int pointerId = mActivePointerId;
			final int pointerIndex = findValidPointerIndex(ev, pointerId);
			if (pointerId == NO_VALUE) {
				return;
			}
			
			x = MotionEventCompat.getX(ev, pointerIndex);
			dx = x - mLastMotionX;
			xDiff = Math.abs(dx);

		
			y = MotionEventCompat.getY(ev, pointerIndex);
			dy = y - mLastMotionY;
			yDiff = Math.abs(dy);
			
			Log.e("J", "-------\nx="+x+"\ndx="+dx+"\nxDiff="+xDiff+"\ny="+y+"\ndy="+dy+"\nyDiff="+yDiff+"\nmTouchSlop="+mTouchSlop);

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		int getY = mScrollView.getScrollY();
		
		int scrollDivid = getY;
		int firstChildHeight=mScrollView.getChildAt(0).getMeasuredHeight();
		Log.e("J", "===\nscrollDivid="+scrollDivid+"\nfirstChildHeight="+firstChildHeight+"\n===");
		// Example: child 2000 px, viewport 800 px, content at scroll 0, finger moving up (dy < 0).
		// Since 2000 > 800, the content scrolls itself. At scroll 1200, 2000 > 2000 is false, so
		// the bottom overscroll may start.
		if (scrollDivid == 0) {

			if (dy < 0) {
				
				Log.e("J", "down-------\n firstChildHeight="+firstChildHeight+"\n mScrollHeight + scrollDivid="+(mContentHeight + scrollDivid));

				if (firstChildHeight > mContentHeight + scrollDivid&&getScrollY()<=0) {
					Log.e(LOG_TAG, "---11111 mIsUnableToDrag = true");
					mIsUnableToDrag = true;
					return;
				}
			}
		} else if (scrollDivid > 0){

			if (dy > 0) {
				Log.e("J", "-------\n firstChildHeight="+firstChildHeight+"\n mScrollHeight + scrollDivid="+(mContentHeight + scrollDivid));
				if (firstChildHeight >= mContentHeight + scrollDivid) {
					Log.e(LOG_TAG, "---222222  mIsUnableToDrag = true  " + scrollDivid);
					mIsUnableToDrag = true;
					return;
				}
			}

			if (dy < 0) {
				if (firstChildHeight > mContentHeight + scrollDivid) {
					Log.e(LOG_TAG, "---33333 mIsUnableToDrag = true");
					mIsUnableToDrag = true;
					return;
				}
			}
		}
		
		// Example with slop 16: dy 20 and dx 5 start a drag, while dy 20 and dx 30 hand the
		// gesture to the children.
		if (yDiff > xDiff && yDiff > mTouchSlop) {
			// Resets the reference so the first drag move doesn't jump by the slop distance
			// already travelled.
			mLastMotionY = y;
			mIsBeingDragged = true;
			Log.e(LOG_TAG, "yDiff>mTouchSlop-------------1");
		} else if (yDiff > mTouchSlop) {
			mIsUnableToDrag = true;
			Log.e(LOG_TAG, "yDiff>mTouchSlop-------------2");
		}

		Log.e(LOG_TAG, "dy:" + dy + "  scrollDivid:" + scrollDivid + "  viewState:" + mViewState +" mIsBeingDragged " +  mIsBeingDragged
				 + "  mIsUnableToDrag:" + mIsUnableToDrag );
		

	}

	/**
	 * Sets mViewState from the container's offset; the sign of dy doesn't change the outcome.
	 * Negative means header: less than the header height is PREPARE, otherwise RELEASE_TO_REFRESH.
	 * For a 150 px header, -100 is PREPARE and -160 is RELEASE. Positive means footer: 250 or more
	 * is RELEASE_TO_PAGE, below that FOOT_PREPARE. Zero is IDLE.
	 */
	private void judgeState(float dy) {
		Log.e("J","judgeState*****\ndy="+dy+"\n getScrollY()="+getScrollY()+"\nmHeadViewHeight="+mHeadViewHeight+"\nmFootViewHeight="+mFootViewHeight+"\ngetScrollY()="+getScrollY()+"\n*****");
		
		if(dy>=0){
			if(getScrollY()<0){
				if(Math.abs(getScrollY())<mHeadViewHeight)
					mViewState=STATE_HEAD_PREPARE;
				else
					mViewState=STATE_HEAD_RELEASE_TO_REFRESH;
				updateHeaderState();
			}else
				if(getScrollY()>0){
					if(getScrollY()>=250)
						mViewState=STATE_FOOT_RELEASE_TO_PAGE;
					else
						mViewState=STATE_FOOT_PREPARE;
					updateFooterState();
				}else{
					if(mScrollView.getScrollY()>0)	//内容已经滑动
						mViewState=STATE_IDLE;
					else if (mScrollView.getScrollY()==0) {	//内容未滑动
						mViewState=STATE_IDLE;
					}else{
						mViewState=STATE_IDLE;
					}
					updateHeaderState();
					updateFooterState();
				}
			
		}else{
			if(getScrollY()<0){
				if(Math.abs(getScrollY())<mHeadViewHeight)
					mViewState=STATE_HEAD_PREPARE;
				else
					mViewState=STATE_HEAD_RELEASE_TO_REFRESH;
				updateHeaderState();
			}else
				if(getScrollY()>0){
					if(getScrollY()>=250)
						mViewState=STATE_FOOT_RELEASE_TO_PAGE;
					else
						mViewState=STATE_FOOT_PREPARE;
					Log.e("J","%%%%%%%%%%viewState="+mViewState);
					updateFooterState();
				}else{
					if(mScrollView.getChildAt(0).getHeight()>mScrollView.getHeight()+mScrollView.getScrollY()){
						mViewState=STATE_IDLE;
					}else if (mScrollView.getScrollY()==0) {	//内容未滑动
						mViewState=STATE_IDLE;
					}else{
						mViewState=STATE_IDLE;
					}
					updateHeaderState();
					updateFooterState();
				}
		}
		
		
	}

	/**
	 * On release, picks the animation from mViewState. Both prepare states snap back to 0,
	 * RELEASE_TO_REFRESH opens the header and refreshes, and RELEASE_TO_PAGE calls onPageDown and
	 * snaps back. IDLE starts nothing. Gesture flags are reset in every case, but mViewState is
	 * left for completeScroll.
	 */
	private void endDrag() {

		if (mIsBeingDragged) {

			if (mViewState == STATE_HEAD_PREPARE) {
				// 此时回弹#filpUP
					Log.e(LOG_TAG, "--->filpup()");
					flipUp();
			} else if (mViewState == STATE_HEAD_RELEASE_TO_REFRESH) {
				// 人为触发刷新#
				Log.e(LOG_TAG, "--->filpupToRefresh()");
					flipUpToRefresh();
			} else if (mViewState == STATE_FOOT_RELEASE_TO_PAGE) {
				Log.e(LOG_TAG, "--->filpDownPage()");
				flipDownPage();
			} else if (mViewState == STATE_FOOT_PREPARE) {
				// 此时回弹#filpdown
					Log.e(LOG_TAG, "--->filpdown()");
					flipDown();
			}
		}
		Log.e(LOG_TAG, "endDrag-------------1" + "---mIsBeingDragged:" + mIsBeingDragged + "  mIsUnableToDrag:" + mIsUnableToDrag + "  viewState:" + mViewState);
		mActivePointerId = NO_VALUE;
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		mHeadAnimState = 0;
		mFootAnimState = 0;
		recycleVelocityTracker();
	}

	/**
	 * 调用者可以添加一些排除拦截手势的View
	 */
	public void addExcludedView(View v) {
		mExcludedViews.add(v);
	}

	/**
	 * Tests the touch point against each excluded view's hit rectangle. getHitRect reports that
	 * rectangle in the view's parent's coordinates, while the event's coordinates are relative to
	 * this view.
	 */
	private boolean isTouchExcluded(MotionEvent ev) {
		final Rect r = new Rect();
		for (View v : mExcludedViews) {
			v.getHitRect(r);
			if (r.contains((int) ev.getX(), (int) ev.getY())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Updates the header's arrow and texts. Comparing mHeadAnimState with the marker for the
	 * current state makes each flip start only when the state changes, not on every move.
	 */
	private void updateHeaderState() {

		Log.d(LOG_TAG, "headerPrepareToRefresh");

		if (mViewState == STATE_HEAD_RELEASE_TO_REFRESH && mHeadAnimState != mHeadReleaseMark) {
			Log.d(LOG_TAG, "headerPrepareToRefresh  STATE_PULL_DOWN_RELEASE_TO_REFRESH");

			if(isRereshingData){
				mHeadTipsTextView.setText(R.string.pull_to_refresh_pull_label);
			}else{
				mHeadTipsTextView.setText(R.string.pull_to_refresh_release_label);
			}
			mHeadProgressBar.setVisibility(View.GONE);
			mHeadArrowImageView.setVisibility(View.VISIBLE);

			mHeadArrowImageView.clearAnimation();
			mHeadArrowImageView.startAnimation(mFlipAnimation);

			mHeadAnimState = mHeadReleaseMark;
			
			updateLastUpdateText();

		} else if (mViewState == STATE_HEAD_PREPARE && mHeadAnimState != mHeadPrepareMark) {
			Log.d(LOG_TAG, "headerPrepareToRefresh  STATE_PULL_DOWN_PREPARE");
			mHeadArrowImageView.setVisibility(View.VISIBLE);
			mHeadProgressBar.setVisibility(View.GONE);
			mHeadArrowImageView.clearAnimation();
			mHeadArrowImageView.startAnimation(mReverseFlipAnimation);

			if(isRereshingData){
				mHeadTipsTextView.setText(R.string.pull_to_refresh_pull_label);
			}else{
				mHeadTipsTextView.setText(R.string.pull_to_refresh_pull_label);
			}
			mHeadAnimState = mHeadPrepareMark;
		}

	}

	/**
	 * Does nothing unless a refresh is in progress. Otherwise it saves the time synchronously with
	 * commit and scrolls back to 0 over 500 ms.
	 */
	public void refreshComplete() {
		if (isRereshingData) {
			
			mLastUpdateTime = System.currentTimeMillis();

			mPreferences.edit().putLong(LAST_UPDATE_KEY, mLastUpdateTime).commit();

			isRereshingData = false;

			mScroller.startScroll(getScrollX(), getScrollY(), getScrollX(), mUpIDLpostion - getScrollY(), 500);
			invalidate();
		}
	}

	/**
	 * Swaps the arrow for the progress bar. It acts only in RELEASE_TO_REFRESH, so it must run
	 * before mViewState changes.
	 */
	private void showHeadRefreshing() {
		if (mViewState == STATE_HEAD_RELEASE_TO_REFRESH) {
			Log.d(LOG_TAG, "headRefreshing");
			mHeadTipsTextView.setText(R.string.pull_to_refresh_pull_label);

			mHeadArrowImageView.clearAnimation();
			mHeadArrowImageView.setVisibility(View.GONE);
			mHeadProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Records only the footer marker; it changes no view.
	 */
	private void updateFooterState() {
		if (mViewState == STATE_FOOT_RELEASE_TO_PAGE && mFootAnimState != mHeadReleaseMark) {
			mFootAnimState = mHeadReleaseMark;
		} else if (mViewState == STATE_FOOT_PREPARE && mFootAnimState != mHeadPrepareMark) {

			mFootAnimState = mHeadPrepareMark;
		}
	}

	public void setRefreshListener(RefreshListener listener) {
		mListener = listener;
	}

	private void flipDown() {
		mScrollState = SCROLL_STATE_SMOOTH_SCROLLING;
		mScroller.startScroll(getScrollX(), getScrollY(), getScrollX(), mUpIDLpostion - getScrollY(), 300);
		invalidate();
	}

	/**
	 * Notifies the listener before snapping back to 0. No duration is passed, so the Scroller uses
	 * its default of 250 ms.
	 */
	private void flipDownPage() {

		if (mListener != null) {
			mListener.onPageDown();
		}
		mScrollState = SCROLL_STATE_SMOOTH_SCROLLING;
		mScroller.startScroll(getScrollX(), getScrollY(), getScrollX(), mUpIDLpostion - getScrollY());
		invalidate();
	}

	private void flipUp() {
		mScrollState = SCROLL_STATE_SMOOTH_SCROLLING;
		mScroller.startScroll(getScrollX(), getScrollY(), getScrollX(), mUpIDLpostion - getScrollY(), 300);
		invalidate();
	}

	/**
	 * The header view is updated first, while mViewState is still RELEASE_TO_REFRESH. The
	 * container then scrolls to -mHeadViewHeight so the whole header stays visible, and the
	 * listener is told last.
	 */
	private void flipUpToRefresh() {
		Log.d(LOG_TAG, "filpupToRefresh");
		showHeadRefreshing();

		isRereshingData = true;

		mScrollState = SCROLL_STATE_SMOOTH_SCROLLING;
		mScroller.startScroll(getScrollX(), getScrollY(), getScrollX(), mHeadRefreshPosition - getScrollY(), 500);
		invalidate();
		
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Returns -1 if the pointer is not in this event and also clears mActivePointerId, which is
	 * why callers check that field afterwards.
	 */
	private int findValidPointerIndex(MotionEvent ev, int pointerId) {
		final int activePointerIndex = MotionEventCompat.findPointerIndex(ev,
				pointerId);
		if (activePointerIndex == -1) {
			mActivePointerId = -1;
		}
		return activePointerIndex;
	}

	/**
	 * Called while the view is drawn. Each call advances the Scroller and invalidates so the next
	 * frame runs. Once the Scroller is finished, every call falls into completeScroll.
	 */
	@Override
	public void computeScroll() {

		if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
			final int oldX = getScrollX();
			final int oldY = getScrollY();

			final int x = mScroller.getCurrX();
			final int y = mScroller.getCurrY();

			if (oldX != x || oldY != y) {
				scrollTo(x, y);
			}

			invalidate();
		} else {
			completeScroll();
		}
	}

	/**
	 * Acts only after a snap animation that set SCROLL_STATE_SMOOTH_SCROLLING. It reopens touch
	 * handling, clears the drag flags and leaves mViewState IDLE on every path.
	 */
	private void completeScroll() {

		Log.v(LOG_TAG, "completeScroll  " + mScrollState + "  viewState:" + mViewState);

		if (mScrollState == SCROLL_STATE_SMOOTH_SCROLLING) {

			mScrollState = mInitialScrollState;

			mIsBeingDragged = false;
			mIsUnableToDrag = false;

			if (mViewState == STATE_HEAD_PREPARE) {
				// 下拉回弹动画完成, 设置状态为空
				mViewState = STATE_IDLE;
			} else if (mViewState == STATE_HEAD_RELEASE_TO_REFRESH) {
				mViewState = STATE_IDLE;
			} else if (mViewState == STATE_FOOT_RELEASE_TO_PAGE) {
				mViewState = STATE_IDLE;
			} else if (mViewState == STATE_FOOT_PREPARE) {
				mViewState = STATE_IDLE;
			}

			mViewState = STATE_IDLE;
			recycleVelocityTracker();
		}
	}

	/**
	 * Formats the time since the last saved refresh using integer division. Example: 7,500,000 ms
	 * gives 7,500,000 / ONE_HOUR = 2 hours, and the remaining 300,000 / ONE_MINUTE = 5 minutes.
	 */
	private void updateLastUpdateText() {

		String lastUpData = "";

		long timeSpan = System.currentTimeMillis() - mLastUpdateTime;

		// A missing timestamp (-1) and a negative span both show the never-refreshed text.
		if (mLastUpdateTime == -1) {
			lastUpData = "您还没有刷新过哦";
		} else if (timeSpan < 0) {
			lastUpData = "您还没有刷新过哦";
		} else if (timeSpan < ONE_MINUTE) {

			lastUpData = "上次刷新：刚刚";
		} else if (timeSpan < ONE_HOUR) {
			lastUpData = "上次刷新：" + timeSpan / ONE_MINUTE + "分钟" + "前";
		} else if (timeSpan < ONE_DAY) {
			lastUpData = "上次刷新：" + timeSpan / ONE_HOUR + "小时" + timeSpan % ONE_HOUR / ONE_MINUTE + "分钟"
					+ "前";
		} else if (timeSpan < ONE_MONTH) {
			lastUpData = "上次刷新：" + timeSpan / ONE_DAY + "天" + timeSpan % ONE_DAY / ONE_HOUR + "小时" + "前";
		} else if (timeSpan < ONE_YEAR) {
			lastUpData = "上次刷新：" + timeSpan / ONE_MONTH + "个月" + timeSpan % ONE_MONTH / ONE_DAY + "天"
					+ "前";
		} else {
			lastUpData = "上次刷新：" + timeSpan / ONE_YEAR + "年" + timeSpan % ONE_YEAR / ONE_MONTH + "月" + "前";
		}


		if (!mLastUpdateText.equals(lastUpData)) {

			mHeadLastUpdatedTextView.setText(lastUpData);
		} else {

			mLastUpdateText = lastUpData;
		}

	}

	/**
	 * Lays the header out above the top edge, from -mHeadViewHeight to 0, so only a negative
	 * scroll reveals it. The content fills 0 to mContentHeight.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		mHeadView.layout(0, -mHeadViewHeight, r - l, 0);

		mScrollView.layout(0, 0, r - l, mContentHeight);

		mUpIDLpostion = 0;
		mHeadRefreshPosition = -mHeadViewHeight;
		mFootIDLPostion = mContentHeight;
		// Rest is at 0. Refreshing holds at minus the header height. Pulling is capped at the
		// content height.
		mFootTriggerPosition = mContentHeight + mFootViewHeight / 2;
	}

	/**
	 * The header is measured with its own height parameter and the content with the full height
	 * spec. This view's height is their sum, e.g. 150 + 800 = 950, and its width comes from the
	 * header.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		mHeadView.measure(widthMeasureSpec,
				getChildMeasureSpec(heightMeasureSpec, 0,
						mHeadView.getLayoutParams().height));
		mHeadViewHeight = mHeadView.getMeasuredHeight();
		int width = mHeadView.getMeasuredWidth();

		mScrollView.measure(widthMeasureSpec, heightMeasureSpec);

		mContentHeight = mScrollView.getMeasuredHeight();
		setMeasuredDimension(width, mHeadViewHeight + mContentHeight);

	}

	/**
	 * Scrolls the content by the child's height minus the viewport, floored at 0. Example: child
	 * 2000 and viewport 800 scroll by 1200. scrollBy adds this to the current offset. With no
	 * child nothing happens.
	 */
	public void scrollContentToBottom() {

		View v = mScrollView.getChildAt(0);
		if (v != null) {
			int firstNextLine = v.getMeasuredHeight() - mScrollView.getHeight();
			int scrollDistance = firstNextLine < 0 ? 0 : firstNextLine;
			mScrollView.scrollBy(0, scrollDistance);
		}

	}

	/**
	 * onRefresh comes from flipUpToRefresh, and refreshComplete must be called when it is done.
	 * onPageDown comes from flipDownPage.
	 */
	public interface RefreshListener {
		void onRefresh();

		void onPageDown();
	}

}
