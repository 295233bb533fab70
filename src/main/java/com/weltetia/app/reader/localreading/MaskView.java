/*
 * Lets the user select text over a rendered book page and shows the selection with handles,
 * magnifiers and a popup menu. setTouchPoint and then setSelecting(true) ask NativeJeb for the
 * selection rectangles at a point. onTouchEvent then drags the start handle, the end handle or the
 * whole selection, asking NativeJeb again on every move, and places the menu when the finger
 * lifts. onDraw copies the current page into magnifierBuffer, tints the rectangles and draws the
 * lenses, then copies the buffer to the screen. setBookPages must be called before a selection
 * ends. magnifierBuffer, touchX and touchY are shared with the TuningMagnifierView in the
 * magnifier popup.
 */
package com.weltetia.app.reader.localreading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elnonex.jebkit.NativeJeb;
import com.elnonex.jebkit.SelectRect;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.common.image.BitmapUtil;
import com.weltetia.app.reader.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class MaskView extends ImageView implements GestureDetector.OnGestureListener
{
	Context context;

	/**
	 * Off-screen RGB_565 copy of the page with the selection painted in. onDraw allocates it at
	 * the page bitmap's size, and it is recycled when a selection ends.
	 */
	Bitmap magnifierBuffer = null;
	private BookPages bookPages;
	private int pageIndex;
	
	private Paint maskPaint;
	private Paint edgePaint;
	/**
	 * RectF copies of selectRects, rebuilt by buildRectList and tinted by onDraw.
	 */
	private ArrayList rectList;
	private Drawable leftHandle;
	private Drawable rightHandle;
	private Drawable magnifierIcon;
	private BitmapDrawable magnifierImage;
	private Drawable magnifierDrawable;
	private ViewGroup menuLayout;

	
	/**
	 * Last answer from NativeJeb. The first rectangle's start and the last rectangle's end mark
	 * the two ends of the selection.
	 */
	private SelectRect[] selectRects;
	private Rect leftHandleRect;
	private Rect rightHandleRect;
	/**
	 * Area that touches are clamped to, recomputed from ReaderLayout on each setSelecting call.
	 */
	private Rect selectBounds;
	
	/**
	 * ReaderLayout.minSelectSize, raised to at least SELECT_MIN_SIZE. It sizes the fallback
	 * selection and scales the magnifier frame.
	 */
	private int selectMinSize = 20;
	
	private static int SELECT_MIN_SIZE = 25;
	/**
	 * The frame scale is 1.5 * selectMinSize / referenceSize: with selectMinSize 25 that is about
	 * 0.43 of the drawable's intrinsic size.
	 */
	private static float referenceSize = 88.0f;
	/**
	 * Frame insets around the lens area, scaled by the same factor as the frame.
	 */
	private static float paddingXBase = 13.0f;
	private static float paddingYBase = 14.0f;
	
	/**
	 * True while the whole selection follows the finger rather than a handle. onDraw then draws
	 * the circular lens and skips the edge bars, and ACTION_UP queries NativeJeb again.
	 */
	private boolean dragging;
	/**
	 * Move events change the selection only while this is set, from a touch down until the finger
	 * lifts.
	 */
	private boolean touchActive;

	private boolean showMagnifier;
	private boolean draggingStart;
	private boolean draggingEnd;
	private boolean usePopupMenu = true;
	private int menuPadding = 18;  // padding for the nine-patch menu background
	/**
	 * When false, onDraw draws the framed magnifier inline and showMagnifierAt does nothing. When
	 * true, the popup is used instead.
	 */
	private boolean magnifierSuppressed = false;
	
	/**
	 * circlePath clips the circular lens. The two matrices scale the buffer by 1.5 for the
	 * circular and the framed lens.
	 */
	private Path circlePath;
	private Matrix circleMatrix;
	private Path clipPath;
	private Matrix clipMatrix;
	
	private GestureDetector gestureDetector;
	private Drawable menuBackgroundDown;
	private Drawable menuBackgroundUp;
	
	/**
	 * Set by updateLeftHandle and updateRightHandle. They also gate the framed magnifier in
	 * onDraw.
	 */
	private boolean showLeftHandle;
	private boolean showRightHandle;

	private int magnifierPadX = 13;
	private int magnifierPadY = 14;
	
	/**
	 * Last touch point, clamped to selectBounds. Package-visible so the tuning view can centre its
	 * zoom on it.
	 */
	int touchX;
	int touchY;
	
	/**
	 * Start of the selection, swapped with the end on ACTION_UP so that the anchor is the upper
	 * point.
	 */
	private int anchorX;
	private int anchorY;
	
	private int endX;
	private int endY;
	
	/**
	 * Set to null by hideMenu, so the next ACTION_UP builds it again.
	 */
	private PopupWindow menuPopup;
	private android.widget.PopupWindow magnifierPopup;

	public MaskView(Context context) {
		super(context);
		initView(context);
	}

	public MaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	/**
	 * Ending a visible selection here dismisses both popups and frees magnifierBuffer before the
	 * view leaves its window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if(this.getVisibility() == View.VISIBLE){
			setSelecting(false);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Creates the paints, paths, drawables and both popups up front, because setSelecting,
	 * onTouchEvent and onDraw dereference them without null checks.
	 */
	private void initView(Context viewContext) {
		context = viewContext;	
		// Sets the shared density used by DisplayUtil.dpToPx, which the handle sizing below
		// depends on.
		DisplayUtil.density = context.getResources().getDisplayMetrics().density;
		
		rectList = new ArrayList();

		leftHandleRect = new Rect();
		rightHandleRect = new Rect();
		selectBounds = new Rect();
		circlePath = new Path();
		// A radius-100 circle centred at (100,100). onDraw shifts by 100 so that the circle
		// centres on the lens point.
		circlePath.addCircle(100.0f, 100.0f, 100.0f, Path.Direction.CW);
		
		circleMatrix = new Matrix();
		circleMatrix.setScale(1.5f, 1.5f);
		
		clipPath = new Path();
		
		clipMatrix = new Matrix();
		clipMatrix.setScale(1.5f, 1.5f);
		
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// setColor also sets the alpha, to 0 for this value, so setAlpha must come after it. This
		// gives a faint tint, and the edge paint below is nearly opaque.
		maskPaint.setColor(0xff005a);
		maskPaint.setAlpha(25);
		maskPaint.setStyle(Paint.Style.FILL);
		
		edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		edgePaint.setColor(0xff005a);
		edgePaint.setAlpha(250);
		edgePaint.setStyle(Paint.Style.FILL);
	

	
		leftHandle = context.getResources().getDrawable(R.drawable.select_handle_left);
		rightHandle = context.getResources().getDrawable(R.drawable.select_handle_right);
		magnifierIcon = context.getResources().getDrawable(R.drawable.magnifier);

		// Only a single tap is consumed by the detector. Every other callback returns false, so
		// onTouchEvent goes on to its own handling.
		gestureDetector = new GestureDetector(this);

		// createMenuPopup also loads the nine-patch backgrounds, whose heights ACTION_UP reads to
		// place the menu.
		this.createMenuPopup();
		this.createMagnifierPopup();
	}
	
	/**
	 * Must be called before setSelecting(true), which queries NativeJeb at this point.
	 */
	public final void setTouchPoint(Point point) {
		this.touchX = point.x;
		this.touchY = point.y;
	}
	
	/**
	 * Each SelectRect becomes a RectF with (xStart,yStart) as the top-left corner. A null or empty
	 * selectRects leaves the list empty.
	 */
	private void buildRectList()
	{
		rectList.clear();
		if((selectRects == null) || (selectRects.length <= 0))
		{
			return;
		}
		int len = selectRects.length;
		
		SelectRect sr = null;
		RectF rect;
		for(int i = 0; i < len; i++){
			sr = selectRects[i];
			
			rect = new RectF(sr.xStart, sr.yStart, sr.xEnd, sr.yEnd);
			rectList.add(rect);
		}
	}
	

	/**
	 * With true, starts a selection at the touch point and shows the circular lens. With false,
	 * clears every flag, hides the view and popups, frees the buffer and moves NativeJeb to the
	 * next page's bookmark. Both paths finish by resetting the handle-drag flags.
	 */
	public final void setSelecting(boolean selecting)
	{
		// The right and bottom edges are the ReaderLayout width and height less their insets.
		selectBounds.set(ReaderLayout.left, ReaderLayout.top, ReaderLayout.width - ReaderLayout.rightInset, ReaderLayout.height - ReaderLayout.bottomInset);
		if (selecting)
		{
			dragging = false;
			touchActive = false;
			showMagnifier = false;
			
			// The old native selection is cleared before querying again, with the same argument 3
			// that every click query here passes.
			NativeJeb.JEBClearSelectRectangle();
			selectRects = NativeJeb.JEBOnMouseClick(touchX, touchY, 3);
			
			selectMinSize = ReaderLayout.minSelectSize;
			if(selectMinSize < SELECT_MIN_SIZE)
			{
				selectMinSize = SELECT_MIN_SIZE;
			}
			
			// The ends snap to the native rectangles. With none returned, the end is a square of
			// selectMinSize past the touch: a touch at (100,200) with size 25 gives an end at
			// (125,225).
			if((selectRects != null) && (selectRects.length > 0))
			{
				touchX = this.anchorX = selectRects[0].xStart;
				touchY = this.anchorY = selectRects[0].yStart;
				
				int last = selectRects.length -1;
				endX = selectRects[last].xEnd;
				endY = selectRects[last].yEnd;
			}else
			{
				endX = touchX + selectMinSize;
				endY = touchY + selectMinSize;
				this.anchorX = touchX;
				this.anchorY = touchY;
			}
			
			// rescale the magnifier frame when the selection size changed
			if (null != this.magnifierImage && magnifierImage.getBitmap().getHeight() != (int) (1.5f * selectMinSize / referenceSize * magnifierDrawable.getIntrinsicHeight()))
			{
				// The frame is rebuilt only when its height differs from the scaled height. An
				// intrinsic height of 200 with selectMinSize 25 gives (int)(1.5*25/88*200) = 85.
				// The old bitmap is recycled first, and the pads are recomputed so that onDraw's
				// lens inset matches the new frame.
				try
				{								
					if ((null != magnifierImage.getBitmap()) && (!magnifierImage.getBitmap().isRecycled()))
						magnifierImage.getBitmap().recycle();
					int width = (int) (1.5f * selectMinSize / referenceSize * magnifierDrawable.getIntrinsicWidth());
					int height = (int) (1.5f * selectMinSize / referenceSize * magnifierDrawable.getIntrinsicHeight());
					this
							.magnifierPadX = (int) (1.5f * selectMinSize
									/ referenceSize * paddingXBase);
					this
							.magnifierPadY = (int) (1.5f * selectMinSize
									/ referenceSize * paddingYBase);
					Bitmap magnifierSource = BitmapUtil.drawableToBitmap(magnifierDrawable);
					Bitmap magnifierScaled = BitmapUtil.scaleBitmap(magnifierSource, width, height);
					this.magnifierImage = new BitmapDrawable(magnifierScaled);
					magnifierSource.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// onDraw shows the circular lens at once. The handles stay hidden until ACTION_UP
			// places them.
			dragging = true;
			touchActive = true;
			showMagnifier = true;
			showLeftHandle = false;
			showRightHandle = false;
			this.hideMenu();

			buildRectList();
			
			SelectionWorker w = new SelectionWorker(this);
			w.start();
		}
		else
		{
			// Ending a selection: every piece of selection state is cleared so that the next
			// setSelecting(true) starts from scratch.
			selectRects = null;
			rectList.clear();
			showLeftHandle = false;
			showRightHandle = false;
			
			draggingStart = false;
			draggingEnd = false;
			dragging = false;
			touchActive = false;
			showMagnifier = false;

			if (this.menuLayout != null) {
				this.menuLayout.setVisibility(View.GONE);
			}
			setVisibility(View.GONE);
			this.hideMenu();
			this.dismissMagnifierPopup();

			// magnifierBuffer is set to null after recycling, so onDraw allocates a fresh buffer
			// next time.
			if ((this.magnifierBuffer != null)
					&& (!this.magnifierBuffer.isRecycled())) {
				this.magnifierBuffer.recycle();
				this.magnifierBuffer = null;
			}

			// Needs bookPages. If the page after pageIndex has a bookmark, NativeJeb is moved
			// there and that page's progress is filled.
			BookPage nextPage = this.bookPages
					.getPage(1 + this.pageIndex);
			if ((nextPage != null) && (nextPage.bookmark != null)) {
				NativeJeb.JEBGotoBookmarkPage(
						nextPage.bookmark.paragraph_index,
						nextPage.bookmark.element_index,
						nextPage.bookmark.char_index);
				NativeJeb.JEBGetReadProgressInfo(nextPage.progress);
			}
		}
		draggingStart = false;
		draggingEnd = false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A tap consumed here has already ended the selection, so no menu is placed.
		if(gestureDetector.onTouchEvent(event)){
			return true;
		}

		// Touches outside selectBounds are pinned to its edges. With bounds (0,0,700,1100), a
		// touch at (-5,1200) becomes (0,1100).
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		
		if(!selectBounds.contains(touchX, touchY)){
			if(touchX < selectBounds.left){
				touchX = selectBounds.left;
			}
			if(touchX > selectBounds.right){
				touchX = selectBounds.right;
			}
			if(touchY < selectBounds.top){
				touchY = selectBounds.top;
			}
			if(touchY > selectBounds.bottom){
				touchY = selectBounds.bottom;
			}
		}  

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
			{
				dragging = false;
				showMagnifier = true;
				touchActive = true;
				draggingStart = false;
				draggingEnd = false;
				
				// Each handle's hot spot is widened by one handle width on each side and half a
				// handle height above and below, so that a small handle is easy to grab.
				Rect leftHandleRectL = new Rect(this.leftHandleRect);
				leftHandleRectL.left = leftHandleRectL.left - DisplayUtil.dpToPx(leftHandle.getIntrinsicWidth()); 
				leftHandleRectL.right = leftHandleRectL.right + DisplayUtil.dpToPx(leftHandle.getIntrinsicWidth()); // extend hot spot area
				leftHandleRectL.top = leftHandleRectL.top - DisplayUtil.dpToPx(leftHandle.getIntrinsicHeight()/2);
				leftHandleRectL.bottom = leftHandleRectL.bottom + DisplayUtil.dpToPx(leftHandle.getIntrinsicHeight()/2);
				Rect rightHandleRectL = new Rect(this.rightHandleRect);
				rightHandleRectL.left = rightHandleRectL.left - DisplayUtil.dpToPx(rightHandle.getIntrinsicWidth());
				rightHandleRectL.right = rightHandleRectL.right + DisplayUtil.dpToPx(rightHandle.getIntrinsicWidth()); // extend hot spot area
				rightHandleRectL.top = rightHandleRectL.top - DisplayUtil.dpToPx(rightHandle.getIntrinsicHeight()/2);
				rightHandleRectL.bottom = rightHandleRectL.bottom + DisplayUtil.dpToPx(rightHandle.getIntrinsicHeight()/2);
				
				// The left handle wins when both areas contain the touch. A touch on neither
				// handle clears the native selection and starts a new one there.
				if (leftHandleRectL.contains(touchX, touchY)) {
					draggingStart = true;
					anchorX = touchX;
					anchorY = touchY;
				} else if (rightHandleRectL.contains(touchX, touchY)) {
					draggingEnd = true;
					endX = touchX;
					endY = touchY;
				} else {
					NativeJeb.JEBClearSelectRectangle();
					anchorX = touchX;
					anchorY = touchY;
					showLeftHandle = false;
					showRightHandle = false;
				}
				this.hideMenu();
				this.dismissMagnifierPopup();
				// falls through: a touch down is also handled like a move
			}
			case MotionEvent.ACTION_MOVE:
			{
				if (touchActive) {
					if (draggingStart) {
						// The start may not move to or below the end's line. The event is dropped
						// without a redraw.
						if (touchY >= endY)
							return false;
						selectRects = NativeJeb.JEBOnMouseSelectRectangle((int)event.getX(), (int)event.getY(), endX, endY);
						anchorX = touchX;
						anchorY = touchY;
						
						if((selectRects != null) && (selectRects.length > 0))
						{
							// The handles follow the native rectangles' outer corners, or the raw
							// anchor and end when NativeJeb returns none.
							updateLeftHandle(selectRects[0].xStart, selectRects[0].yStart);
							updateRightHandle(selectRects[selectRects.length-1].xEnd, selectRects[selectRects.length-1].yEnd);
						}
						else {
							updateLeftHandle(anchorX, anchorY);
							updateRightHandle(endX, endY);	
						}
						buildRectList();
						showMagnifierAt(touchX, touchY);
					}else if(draggingEnd){
						// Mirror of the start case: the end may not move to or above the anchor's
						// line.
						if (touchY <= anchorY)
							return false;
						selectRects = NativeJeb.JEBOnMouseSelectRectangle(anchorX, anchorY, (int)event.getX(), (int)event.getY());
						endX = touchX;
						endY = touchY;
						
						if((selectRects != null) && (selectRects.length > 0))
						{
							updateRightHandle(selectRects[selectRects.length-1].xEnd, selectRects[selectRects.length-1].yEnd);
							updateLeftHandle(selectRects[0].xStart, selectRects[0].yStart);
						}
						else {
							updateRightHandle(endX, endY);
							updateLeftHandle(anchorX, anchorY);	
						}
						buildRectList();
						showMagnifierAt(touchX, touchY);
					}else{
						// Not on a handle, so the selection is asked for again at the finger and
						// dragging turns on the circular lens.
						selectRects = NativeJeb.JEBOnMouseClick((int)event.getX(), (int)event.getY(), 3);
						anchorX = touchX;
						anchorY = touchY;
						dragging = true;
						buildRectList();
					}
					showMagnifier = true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{		
				// A drag that did not start on a handle ends where the finger lifted.
				if((!draggingStart) && (!draggingEnd))
				{
					endX = touchX;
					endY = touchY;
				}
				
				// After a whole-selection drag, one last click query at the lift point sets the
				// final selection and shows both handles.
				if (dragging) {
					NativeJeb.JEBClearSelectRectangle();
					selectRects = NativeJeb.JEBOnMouseClick(touchX, touchY, 3);
	
					if ((selectRects != null) && (selectRects.length > 0)) {
						updateLeftHandle(selectRects[0].xStart, selectRects[0].yStart);
						updateRightHandle(selectRects[(selectRects.length - 1)].xEnd, selectRects[(selectRects.length - 1)].yEnd);
					} else {
						updateLeftHandle(anchorX, anchorY);
						updateRightHandle(endX, endY);
					}
				}
				
				showMagnifier = false;
				touchActive = false;
				dragging = false;
				draggingStart = false;
				draggingEnd = false;
				// Keeps the anchor as the upper end: anchorY 500 and endY 300 are swapped, so the
				// menu logic below can rely on the order.
				if (anchorY > endY) {
					int tempX = anchorX;
					anchorX = endX;
					endX = tempX;

					int tempY = anchorY;
					anchorY = endY;
					endY = tempY;
				}
				
				this.dismissMagnifierPopup();
				
				// The menu goes above the start if the menu background plus a handle fits there,
				// else below the end if it fits, else in the middle. With a background 80 high, a
				// handle 40 high, anchorY 100, endY 300 and a view 1000 high: 100 > 120 fails, 300
				// < 880 holds, so the menu goes below at y 340.
				int menuX = 0;
				int menuY = 0;
				boolean menuUp = false;
				if(anchorY > (menuBackgroundDown.getIntrinsicHeight() + leftHandle.getIntrinsicHeight())){
					menuUp = false;
					menuX = anchorX;
					menuY = anchorY - menuBackgroundDown.getIntrinsicHeight() - leftHandle.getIntrinsicHeight();
				}
				else if(endY < (getHeight() - menuBackgroundDown.getIntrinsicHeight() - leftHandle.getIntrinsicHeight())){
					menuUp = true;
					menuX = endX;
					menuY = endY + leftHandle.getIntrinsicHeight();
				}
				else{
					menuUp = false;
					menuX = getWidth() / 2 - menuBackgroundDown.getIntrinsicWidth() / 2;
					menuY = getHeight() / 2 - menuBackgroundDown.getIntrinsicHeight() / 2;
				}
				
				if(usePopupMenu){
					if(menuPopup == null){
						createMenuPopup();
					}
					if(menuPopup != null){
						// The background and the side of the padding flip together.
						// createMenuPopup's default is bottom padding with the down background.
						menuPopup.getContentView().setBackgroundDrawable(menuUp ? menuBackgroundUp : menuBackgroundDown);
						menuPopup.getContentView().setPadding(0, (menuUp?menuPadding:0), 0, (menuUp?0:menuPadding));
						// hideMenu sets the popup to null on touch down, so it is usually rebuilt
						// and shown here, while update moves one that is still showing.
						if(!menuPopup.isShowing()){
							menuPopup.showAtLocation(this, Gravity.NO_GRAVITY, menuX,menuY);
						}
						else{	
							menuPopup.update(menuX,menuY, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						}
					}
				}
				else{
					if (menuLayout != null) {
						menuLayout.setBackgroundResource(menuUp ? R.drawable.select_btn_up : R.drawable.select_btn_down);
						menuLayout.setVisibility(View.VISIBLE);
						AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, menuX - 25, menuY - 90 - leftHandle.getIntrinsicHeight());
						menuLayout.setLayoutParams(layoutParams);
					}
				}
				break;
			}
		}
		// Every event that reaches here redraws the buffer, lens and handles.
		invalidate();
		return true;
	}
	

	/**
	 * Returning false keeps the detector from consuming the down event, so the handle hit test
	 * above still runs.
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * A quick tap ends the selection and consumes the event, so the menu code in ACTION_UP does
	 * not run for it.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		setSelecting(false);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float x, float y) {
		
		return false;
	}
	/**
	 * Makes sure magnifierBuffer matches the page, paints the page, tint, edge bars and circular
	 * lens into it, and copies it to the screen. The overlay, the framed magnifier and the handles
	 * are then drawn straight onto the view canvas above it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The buffer is reallocated only when it is missing or the page bitmap's size has changed.
		if (bookPages != null){
			BookPage bookPage = bookPages.getPage(pageIndex);
			if ((bookPage != null)
					&& (bookPage.pageBitmap != null)
					&& (!bookPage.pageBitmap.isRecycled())
					&& ((magnifierBuffer == null) || ((magnifierBuffer.getWidth() != bookPage.pageBitmap.getWidth()) || (magnifierBuffer
							.getHeight() != bookPage.pageBitmap.getHeight())))) {

				if ((magnifierBuffer != null)
						&& (!magnifierBuffer.isRecycled())) {
					magnifierBuffer.recycle();
					magnifierBuffer = null;
				}

				magnifierBuffer = Bitmap.createBitmap(
						bookPage.pageBitmap.getWidth(),
						bookPage.pageBitmap.getHeight(),
						Bitmap.Config.RGB_565);

			}
		}
		
		

		if (magnifierBuffer == null || magnifierBuffer.isRecycled())
			return;
		
		// The page is copied first, so the tint blends over the text.
		Canvas useCanvas = new Canvas(magnifierBuffer);	
		
		BookPage bookPage = bookPages.getPage(pageIndex);
		if ((bookPage != null) && (bookPage.pageBitmap != null) && (!bookPage.pageBitmap.isRecycled())) {

			useCanvas.drawBitmap(bookPage.pageBitmap, 0, 0, null);

			Iterator iterator = rectList.iterator();
			while(iterator.hasNext()){
				useCanvas.drawRect((RectF)iterator.next(), maskPaint);
			}
		
			// Once the drag ends, 3-pixel bars mark the left edge of the first rectangle and the
			// right edge of the last.
			if((!dragging) && (rectList != null) && (rectList.size() > 0)){
				RectF rectF = (RectF)rectList.get(0);
				rectF = new RectF(rectF.left - 3, rectF.top, rectF.left, rectF.bottom);
				useCanvas.drawRect(rectF, edgePaint);
				
				rectF = (RectF) rectList.get(rectList.size()-1);
				rectF = new RectF(rectF.right, rectF.top, rectF.right + 3, rectF.bottom);
				useCanvas.drawRect(rectF, edgePaint);
			}
		
	 
			if(dragging){
				// The lens centre sits 25 px left of and 130 px above the touch: a touch at
				// (400,600) gives (375,470). The first translate centres the circle there. The
				// second translate makes the scaled point touch*1.5 land at the circle's centre,
				// since 100 - touchX*1.5 + touchX*1.5 = 100.
				int w2 = touchX - 25;
				int h2 = touchY - 100 - 30;

				useCanvas.save();
				useCanvas.translate(w2 - 100, h2 - 100);
				useCanvas.clipPath(circlePath);
				useCanvas.translate(100 - touchX * 1.5f, 100 - touchY * 1.5f);
				useCanvas.drawBitmap(magnifierBuffer, circleMatrix, null);
				useCanvas.restore();
				
				
				Rect dst = new Rect();
				
				// The icon is centred on the same lens point.
				dst.left = w2 - DisplayUtil.dpToPx(magnifierIcon.getIntrinsicWidth()) / 2;
				dst.right = w2 + DisplayUtil.dpToPx(magnifierIcon.getIntrinsicWidth()) / 2;
				dst.top = h2 - DisplayUtil.dpToPx(magnifierIcon.getIntrinsicHeight()) / 2;
				dst.bottom = h2 + DisplayUtil.dpToPx(magnifierIcon.getIntrinsicHeight()) / 2;
				magnifierIcon.setBounds(dst);
				magnifierIcon.draw(useCanvas);
			}

			canvas.drawBitmap(magnifierBuffer, 0, 0, null);

			// The overlay is drawn after the buffer, so it is never magnified.
			if (bookPage.hasOverlay)
				ReaderOverlay.overlay.draw(canvas);
		
			// The framed magnifier sits 90 px above the touch, centred on it horizontally. When it
			// would not fit, it goes 90 px below: with a frame 85 high and touchY 150, 150 < 175,
			// so the top becomes 240.
			if(showMagnifier && ((showLeftHandle || showRightHandle)) && !magnifierSuppressed)
			{			
				Rect dst = new Rect();
				dst.left = touchX - magnifierImage.getBitmap().getWidth() / 2;
				dst.right = dst.left + magnifierImage.getBitmap().getWidth();
				dst.top = touchY - magnifierImage.getBitmap().getHeight() - 90;
				if(touchY < (90 + magnifierImage.getBitmap().getHeight())){
					dst.top = touchY + 90;
				}
				
				dst.bottom = dst.top + magnifierImage.getBitmap().getHeight();			
				
				// keep the magnifier horizontally inside the view
				if(dst.left < 0){
					dst.left = 0;
					dst.right = dst.left + magnifierImage.getBitmap().getWidth();
				}
				if(dst.right > getWidth()){
					dst.right = getWidth(); 
					dst.left =  dst.right - magnifierImage.getBitmap().getWidth();
				}
				
				magnifierImage.setBounds(dst);
				magnifierImage.draw(canvas);
				
				// The lens area is the frame less its pads on each side, clipped to a rounded
				// rectangle with radius 15.
				int w = magnifierImage.getBitmap().getWidth() - magnifierPadX * 2;
				int h = magnifierImage.getBitmap().getHeight() - magnifierPadY * 2;
				
				clipPath.reset();
				clipPath.addRoundRect(new RectF(0f, 0f, w, h), 15.0f, 15.0f, Path.Direction.CW);

				canvas.save();
				canvas.translate(dst.left + magnifierPadX,
						dst.top + magnifierPadY);
				canvas.clipPath(clipPath);

				// x centres the scaled touch point horizontally. y centres the middle of the first
				// rectangle while the start is dragged, otherwise the last one, or the touch when
				// there is none. yStart 300 and yEnd 340 give 300 - (-40)/2 = 320.
				int x = (int) (w / 2 - touchX * 1.5f);
				int y;
				if (selectRects != null && selectRects.length > 0) {
					if (draggingStart) {
						y = (int) (h
								/ 2
								- (selectRects[0].yStart - (selectRects[0].yStart - selectRects[0].yEnd)
										/ 2) * 1.5f);
					} else {
						y = (int) (h
								/ 2
								- (selectRects[selectRects.length - 1].yStart - (selectRects[selectRects.length - 1].yStart - selectRects[selectRects.length - 1].yEnd)
										/ 2) * 1.5f);
					}
				} else {
					y = (int) (h / 2 - touchY * 1.5f);
				}
				// The view is then offset by 12 px plus a fifth of ReaderLayout's line height.
				y = y - 12; 
				canvas.translate(x, y - (ReaderLayout.lineBottom - ReaderLayout.lineTop) * 1 / 5);
				canvas.drawBitmap(magnifierBuffer, clipMatrix, null);
				canvas.restore();
			}
		}
		
		// Handles are drawn last so that they sit above the magnifier.
		if(showLeftHandle && !leftHandleRect.isEmpty()){
			leftHandle.setBounds(leftHandleRect);
			leftHandle.draw(canvas);
		}
		if(showRightHandle && !rightHandleRect.isEmpty()){
			rightHandle.setBounds(rightHandleRect);
			rightHandle.draw(canvas);
		}
	}



	public final void setPageIndex(int index) {
		pageIndex = index;
	}

	/**
	 * Must be set before onDraw or setSelecting(false) can use pages.
	 */
	public final void setBookPages(BookPages pages) {
		bookPages = pages;	
	}

	

	/**
	 * The two nine-patch backgrounds are decoded once and kept. The popup itself is built on every
	 * call: one centred button wired to copyClickListener, not focusable, so touches still reach
	 * the view.
	 */
	private void createMenuPopup(){
		if(menuBackgroundDown == null){
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_btn_down);
			byte[] ninePatchChunk = bitmap.getNinePatchChunk();
			menuBackgroundDown = new NinePatchDrawable(getResources(), bitmap, ninePatchChunk, new Rect(), null);
		}
		if(menuBackgroundUp == null  ){
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_btn_up);
			byte[] ninePatchChunk = bitmap.getNinePatchChunk();
			menuBackgroundUp = new NinePatchDrawable(getResources(), bitmap, ninePatchChunk, new Rect(), null);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundDrawable(menuBackgroundDown);
		layout.setLayoutParams(params);
		layout.setPadding(0, 0, 0,menuPadding);
		
		Button button = new Button(context);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		button.setLayoutParams(params);
		button.setBackgroundColor(0);
		button.setText("复制");
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.tSize14));
		button.setTextColor(Color.WHITE);
		button.setOnClickListener(copyClickListener);
		layout.addView(button);
		
		menuPopup = new PopupWindow(layout, LayoutParams .WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		menuPopup.setHeight(LayoutParams.WRAP_CONTENT);
		
		menuPopup.setFocusable(false);
		menuPopup.setOutsideTouchable(true);
		
		menuPopup.update();
	}
	
	/**
	 * Also sets the popup to null, which makes ACTION_UP build it again through createMenuPopup.
	 */
	private void hideMenu(){
		if(menuPopup != null){
			menuPopup.dismiss();
		}
		menuPopup = null;
		
		if(menuLayout != null){
			menuLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Field initialisers run before the constructor body, so the listener already exists when
	 * initView builds the menu.
	 */
	private OnClickListener copyClickListener = new CopyClickListener(this);
	
	/**
	 * The frame drawable, its scaled image and the pads are set up only on the first call, while
	 * magnifierDrawable is null. An intrinsic size of 200x100 with selectMinSize 25 scales to
	 * 85x42. The popup holds one TuningMagnifierView over magnifierImage as its background.
	 */
	private void createMagnifierPopup(){
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		int height, width;
		if(magnifierDrawable == null){
			selectMinSize = ReaderLayout.minSelectSize;
			
			if(selectMinSize < SELECT_MIN_SIZE){
				selectMinSize = SELECT_MIN_SIZE;
			}
			
			magnifierDrawable = context.getResources().getDrawable(R.drawable.select_magnifier);
			height = (int) (1.5f * selectMinSize / referenceSize * magnifierDrawable.getIntrinsicHeight());
			width = (int) (1.5f * selectMinSize / referenceSize * magnifierDrawable.getIntrinsicWidth());
			this.magnifierPadX = (int) (1.5f * selectMinSize
					/ referenceSize * paddingXBase);
			this.magnifierPadY = (int) (1.5f * selectMinSize
					/ referenceSize * paddingYBase);
			
			if(magnifierImage == null){
				try {							
					Bitmap magnifierSource = BitmapUtil.drawableToBitmap(magnifierDrawable);
					Bitmap magnifierScaled = BitmapUtil.scaleBitmap(magnifierSource, width, height);
					magnifierImage = new BitmapDrawable(magnifierScaled);
					magnifierSource.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		}

	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		View view = new MaskView$TuningMagnifierView(this, context);
		view.setLayoutParams(params);
		layout.addView(view);
		
		magnifierPopup = new PopupWindow(layout, LayoutParams .WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false); 
		
		magnifierPopup.setBackgroundDrawable(magnifierImage);
		magnifierPopup.setHeight(LayoutParams.WRAP_CONTENT);
		magnifierPopup.update();
	}
	
	/**
	 * Setting it to null makes showMagnifierAt build a new popup next time.
	 */
	private void dismissMagnifierPopup(){
		if(magnifierPopup != null){
			magnifierPopup.dismiss();
		}
		magnifierPopup = null;
	}
	
	/**
	 * Places the popup like the framed magnifier: 90 px above y, or below when too close to the
	 * top, centred on x. The invalidate makes the tuning view redraw around the new touch point.
	 */
	private void showMagnifierAt(final int x, final int y){
		if(magnifierSuppressed){
			if(magnifierPopup == null){
				createMagnifierPopup();
			}

			int yNew = y - 90 - magnifierImage.getBitmap().getHeight();
			if(y < (90 + magnifierImage.getBitmap().getHeight())){
				yNew = y + 90;
			}
			if(magnifierPopup != null){
				if(!magnifierPopup.isShowing()){
					magnifierPopup.showAtLocation(this, Gravity.NO_GRAVITY, (x - magnifierImage.getBitmap().getWidth()/2),yNew);
				}
				else{	
					magnifierPopup.update(x - magnifierImage.getBitmap().getWidth()/2,yNew, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
		
				magnifierPopup.getContentView().invalidate();
			}
		}
	}
	
	/**
	 * The left handle's box is centred on x with its bottom at y, so it sits above the start of
	 * the selection.
	 */
	private void updateLeftHandle(int x, int y){
		showLeftHandle = true;
		leftHandleRect.left = x - DisplayUtil.dpToPx(leftHandle.getIntrinsicWidth()/2);
		leftHandleRect.top = y - DisplayUtil.dpToPx(leftHandle.getIntrinsicHeight());
		leftHandleRect.right = leftHandleRect.left + DisplayUtil.dpToPx(leftHandle.getIntrinsicWidth());
		leftHandleRect.bottom = leftHandleRect.top + DisplayUtil.dpToPx(leftHandle.getIntrinsicHeight());
	}
	
	/**
	 * The right handle's box is centred on x with its top at y, so it hangs below the end of the
	 * selection.
	 */
	private void updateRightHandle(int x, int y){
		showRightHandle = true;
		rightHandleRect.left = x - DisplayUtil.dpToPx(rightHandle.getIntrinsicWidth()/2);
		rightHandleRect.top = y;
		rightHandleRect.right = rightHandleRect.left + DisplayUtil.dpToPx(rightHandle.getIntrinsicWidth());
		rightHandleRect.bottom = rightHandleRect.top + DisplayUtil.dpToPx(rightHandle.getIntrinsicHeight());
	}
}
