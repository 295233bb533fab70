/*
 * Sliding drawer built on LinearLayout whose handle child and content child, named by required
 * layout attributes, are reordered so the handle sits on the chosen side, with the content hidden
 * at first. slideMode fixes both the axis and the side, openRatio can size the open panel as a
 * fraction of its parent, and onLayout records the content size. startAnimation moves the state
 * from READY to ABOUT_TO_ANIMATE and shows the content, and dispatchDraw then offsets the drawing
 * by that size or by the drag offsets. updateHandle swaps the handle background and reports open
 * or closed to the listener.
 */
package com.weltetia.app.reader.gallery.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weltetia.app.reader.Styleable;

public class Panel extends LinearLayout
{
  View handleView;
  View contentView;
  int orientation;
  boolean attached;
  Interpolator interpolator;
  PanelState state;
  float dragOffset;
  float offsetX;
  float offsetY;
  Drawable openBackground;
  Drawable closedBackground;
  int animationDuration;
  int slideMode;
  boolean initiallyOpen;
  
  public Panel(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray array = context.obtainStyledAttributes(attrs, Styleable.PANEL);
    // Attribute indexes 0 to 7 of Styleable.PANEL are read here; duration defaults to 750 and
    // slideMode to 1, a vertical mode.
    this.animationDuration = array.getInteger(0, 750);
    this.slideMode = array.getInteger(1, 1);
    this.initiallyOpen = array.getBoolean(4, false);
    this.openRatio = array.getFraction(5, 0, 1, 0.0F);
    // A fraction outside 0..1 turns the ratio feature off, e.g. 1.5 becomes 0.
    if ((this.openRatio < 0.0F) || (this.openRatio > 1.0F)) {
      this.openRatio = 0.0F;
    }
    this.openBackground = array.getDrawable(6);
    this.closedBackground = array.getDrawable(7);
    // Errors are held until the array is recycled; if both ids are missing, only the content error
    // is thrown.
    IllegalArgumentException error = null;
    this.handleId = array.getResourceId(2, 0);
    if (this.handleId == 0) {
      error = new IllegalArgumentException(array.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
    }
    this.contentId = array.getResourceId(3, 0);
    if (this.contentId == 0) {
      error = new IllegalArgumentException(array.getPositionDescription() + ": The content attribute is required and must refer to a valid child.");
    }
    array.recycle();
    if (error != null) {
      throw error;
    }
    // slide modes 0 and 1 move the content vertically, the others horizontally
    this.orientation = ((this.slideMode == 0) || (this.slideMode == 1) ? VERTICAL : HORIZONTAL);
    setOrientation(this.orientation);
    this.state = PanelState.READY;
    this.gestureListener = new PanelGestureListener(this);
    this.gestureDetector = new GestureDetector(this.gestureListener);
    this.gestureDetector.setIsLongpressEnabled(false);
    setBaselineAligned(false);
  }
  
  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.handleView = findViewById(this.handleId);
    if (this.handleView == null)
    {
      String entryName = getResources().getResourceEntryName(this.handleId);
      throw new RuntimeException("Your Panel must have a child View whose id attribute is 'R.id." + entryName + "'");
    }
    this.handleView.setOnClickListener(this.clickListener);
    this.contentView = findViewById(this.contentId);
    if (this.contentView == null)
    {
      String entryName = getResources().getResourceEntryName(this.contentId);
      throw new RuntimeException("Your Panel must have a child View whose id attribute is 'R.id." + entryName + "'");
    }
    // The view holding the handle is moved, not the handle itself; modes 0 and 2 put the content
    // before it (above or to the left), and other modes put it after.
    removeView((View)this.handleView.getParent());
    removeView(this.contentView);
    if ((this.slideMode == 0) || (this.slideMode == 2))
    {
      addView(this.contentView);
      addView((View)this.handleView.getParent());
    }
    else
    {
      addView((View)this.handleView.getParent());
      addView(this.contentView);
    }
    if (this.closedBackground != null) {
      this.handleView.setBackgroundDrawable(this.closedBackground);
    }
    this.contentView.setClickable(true);
    // After inflation the panel shows only the handle.
    this.contentView.setVisibility(GONE);
    if (this.openRatio > 0.0F)
    {
      // Content fills the slide axis, and onMeasure limits the panel itself to the ratio of its
      // parent.
      ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
      if (this.orientation == VERTICAL) {
        layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
      } else {
        layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
      }
      this.contentView.setLayoutParams(layoutParams);
    }
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    ViewParent parent = getParent();
    if ((parent != null) && ((parent instanceof FrameLayout))) {
      this.attached = true;
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // E.g. a vertical panel with openRatio 0.5 inside an 800px-high parent is measured exactly
    // 400px high, but only while the content is visible.
    if ((this.openRatio > 0.0F) && (this.contentView.getVisibility() == VISIBLE))
    {
      View parent = (View)getParent();
      if (parent != null)
      {
        int width = parent.getWidth();
        int height = parent.getHeight();
        if (this.orientation == VERTICAL) {
          heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(height * this.openRatio), View.MeasureSpec.EXACTLY);
        } else {
          widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(width * this.openRatio), View.MeasureSpec.EXACTLY);
        }
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
    // Cached for dispatchDraw, which needs the content size before the animation starts.
    this.contentWidth = this.contentView.getWidth();
    this.contentHeight = this.contentView.getHeight();
  }
  
  @Override
  protected void dispatchDraw(Canvas canvas)
  {
    // After startAnimation shows the content of a closed panel, everything is drawn shifted by the
    // content size so the panel still looks closed: e.g. content 300px high gives translate(0,
    // -300) in mode 0 and translate(0, 300) in mode 1.
    if ((this.state == PanelState.ABOUT_TO_ANIMATE) && (!this.opened))
    {
      int size = this.orientation == VERTICAL ? this.contentHeight : this.contentWidth;
      int offset = (this.slideMode == 2) || (this.slideMode == 0) ? -size : size;
      if (this.orientation == VERTICAL) {
        canvas.translate(0.0F, offset);
      } else {
        canvas.translate(offset, 0.0F);
      }
    }
    // While dragging or flinging, the drawing follows offsetX and offsetY.
    if ((this.state == PanelState.TRACKING) || (this.state == PanelState.FLYING)) {
      canvas.translate(this.offsetX, this.offsetY);
    }
    super.dispatchDraw(canvas);
  }
  
  /**
   * E.g. clamp(-5, 0, 100) is 0 and clamp(150, 0, 100) is 100; if min exceeds max, max wins.
   */
  static float clamp(float value, int min, int max)
  {
    return Math.min(Math.max(value, min), max);
  }
  
  /**
   * Succeeds only from READY, so a call during an animation returns false and changes nothing;
   * opened keeps the state before the move, with true meaning this run closes the panel.
   */
  public final boolean startAnimation()
  {
    if (this.state == PanelState.READY)
    {
      this.state = PanelState.ABOUT_TO_ANIMATE;
      this.opened = (this.contentView.getVisibility() == VISIBLE);
      if (!this.opened) {
        this.contentView.setVisibility(VISIBLE);
      }
      return true;
    }
    return false;
  }
  
  /**
   * Treats opened as the state before the move: a panel that was open gets the closed background
   * and onPanelClosed, otherwise the open background and onPanelOpened; a missing drawable leaves
   * the background unchanged.
   */
  static void updateHandle(Panel panel)
  {
    if (panel.opened && panel.closedBackground != null) {
      panel.handleView.setBackgroundDrawable(panel.closedBackground);
    } else if (!panel.opened && panel.openBackground != null) {
      panel.handleView.setBackgroundDrawable(panel.openBackground);
    }
    if (panel.panelListener != null) {
      if (panel.opened) {
        OnPanelListener listener = panel.panelListener;
        listener.onPanelClosed();
      } else {
        OnPanelListener listener = panel.panelListener;
        listener.onPanelOpened();
      }
    }
  }
  
  View.OnTouchListener touchListener = new HandleTouchListener(this);
  GestureDetector gestureDetector;
  PanelGestureListener gestureListener;
  private int contentId;
  private int handleId;
  boolean opened;
  private float openRatio;
  int contentWidth;
  int contentHeight;
  View.OnClickListener clickListener = new HandleClickListener(this);
  Runnable animateRunnable = new StartAnimationRunnable(this);
  Animation.AnimationListener animationListener = new PanelAnimationListener(this);
  long defaultDuration = 500L;
  OnPanelListener panelListener;

  public final void setPanelListener(OnPanelListener listener)
  {
    this.panelListener = listener;
  }

  /** The length of the open and close animation in milliseconds. */
  public final void setDuration(long duration)
  {
    // Replaces the value read from the layout attribute, which defaults to 750.
    this.animationDuration = (int) duration;
  }
}
