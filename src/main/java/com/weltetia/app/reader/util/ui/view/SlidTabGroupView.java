/*
 * A FrameLayout that wraps a TabGroupView and moves its own slider ImageView behind the selected
 * tab in place of per-tab backgrounds. On inflate it creates the slider once, finds the
 * TabGroupView child, strips the tabs' backgrounds and registers a SlidTabListener. Each measure
 * pass sizes the slider to the first tab and puts it back on selectedIndex. slideTo moves the
 * slider between tab left edges. animateTabs slides the old and new tabs' content views in the
 * direction of the switch. handleTouch turns a horizontal swipe into selecting the neighbouring
 * tab, unless animating is set.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.util.ui.TabChangeListener;
import com.weltetia.app.reader.util.ui.TabGroupView;

public class SlidTabGroupView extends FrameLayout
{
  TabGroupView tabGroup;
  private ImageView slider;
  private final Context context;
  int selectedIndex = 0;
  /**
   * handleTouch ignores swipes while this is true.
   */
  boolean animating = false;
  private TabChangeListener tabListener = new SlidTabListener(this);
  Animation.AnimationListener animationListener = new TabAnimationListener(this);

  public SlidTabGroupView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // The slider is created once and added after the inflated children, with wrap_content size
    // until onMeasure sets it.
    if (this.slider == null)
    {
      this.slider = new ImageView(this.context);
      this.slider.setBackgroundResource(R.drawable.tab_child_bg_selected);
      addView(this.slider, new FrameLayout.LayoutParams(-2, -2));
    }
    if (this.tabGroup == null)
    {
      int childCount = getChildCount();
      // If there are several TabGroupView children, the last one found is used.
      for (int j = 0; j < childCount; j++)
      {
        View child = getChildAt(j);
        if ((child != null) && ((child instanceof TabGroupView)))
          this.tabGroup = ((TabGroupView)child);
      }
    }
    if (this.tabGroup != null)
    {
      int tabCount = this.tabGroup.getChildCount();
      // Tab backgrounds are removed so the slider drawable is the only selected highlight.
      for (int m = 0; m < tabCount; m++)
        this.tabGroup.getChildAt(m).setBackgroundDrawable(null);
      this.tabGroup.setTabChangeListener(this.tabListener);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Needs tabGroup from onFinishInflate. The slider takes the first tab's measured size, so
    // every tab is highlighted with that size.
    View firstTab = this.tabGroup.getChildAt(0);
    if ((this.slider != null) && (firstTab != null))
    {
      FrameLayout.LayoutParams sliderParams = (FrameLayout.LayoutParams)this.slider.getLayoutParams();
      sliderParams.width = firstTab.getMeasuredWidth();
      sliderParams.height = firstTab.getMeasuredHeight();
      // 16 is Gravity.CENTER_VERTICAL.
      sliderParams.gravity = 16;
      // Runs after every measure, with zero duration, so the slider returns to the selected tab
      // whenever layout changes.
      slideTo(this.selectedIndex, this.selectedIndex, 0L);
    }
  }

  // Slides the old tab's content out and the new tab's content in, in the direction of the switch
  static void animateTabs(SlidTabGroupView view, int oldIndex, int newIndex)
  {
    if ((view.tabGroup.getTab(oldIndex) != null) && (view.tabGroup.getTab(oldIndex).tabView != null))
    {
      // The old tab content's width is the travel distance for all four 800 ms animations.
      // Example: switching from tab 2 to tab 0 sends the old content out to the right and brings
      // the new content in from the left.
      int tabWidth = view.tabGroup.getTab(oldIndex).tabView.getWidth();
      Animation outToRight = new TranslateAnimation(0.0F, tabWidth, 0.0F, 0.0F);
      Animation inFromLeft = new TranslateAnimation(-tabWidth, 0.0F, 0.0F, 0.0F);
      Animation outToLeft = new TranslateAnimation(0.0F, -tabWidth, 0.0F, 0.0F);
      Animation inFromRight = new TranslateAnimation(tabWidth, 0.0F, 0.0F, 0.0F);
      inFromRight.setFillAfter(true);
      inFromRight.setDuration(800L);
      inFromRight.setAnimationListener(view.animationListener);
      outToLeft.setFillAfter(true);
      outToLeft.setDuration(800L);
      outToLeft.setAnimationListener(view.animationListener);
      inFromLeft.setFillAfter(true);
      inFromLeft.setDuration(800L);
      inFromLeft.setAnimationListener(view.animationListener);
      outToRight.setFillAfter(true);
      outToRight.setDuration(800L);
      outToRight.setAnimationListener(view.animationListener);
      if (newIndex < oldIndex)
      {
        view.tabGroup.getTab(oldIndex).tabView.startAnimation(outToRight);
        view.tabGroup.getTab(newIndex).tabView.startAnimation(inFromLeft);
      }
      else
      {
        view.tabGroup.getTab(oldIndex).tabView.startAnimation(outToLeft);
        view.tabGroup.getTab(newIndex).tabView.startAnimation(inFromRight);
      }
    }
  }

  /**
   * Moves the slider from one tab's left edge to another's. Both indices must be existing tabs,
   * and a duration of 0 jumps there at once.
   */
  public final void slideTo(int fromIndex, int toIndex, long duration)
  {
    View fromTab = this.tabGroup.getChildAt(fromIndex);
    View toTab = this.tabGroup.getChildAt(toIndex);
    int fromLeft = fromTab.getLeft();
    int toLeft = toTab.getLeft();
    TranslateAnimation animation = new TranslateAnimation(fromLeft, toLeft, 0.0F, 0.0F);
    animation.setFillAfter(true);
    animation.setDuration(duration);
    this.slider.startAnimation(animation);
  }

  float downX = 0.0F;
  float downY = 0.0F;

  // A mostly horizontal swipe longer than 60px switches to the neighbouring tab
  public final boolean handleTouch(MotionEvent event)
  {
    float x = event.getX();
    float y = event.getY();
    switch (event.getAction())
    {
    case 0:
      this.downX = x;
      this.downY = y;
      break;
    case 1:
      float dx = Math.abs(x - this.downX);
      if ((dx > Math.abs(y - this.downY)) && (dx > 60.0F) && (!this.animating))
      {
        if (x - this.downX < 0.0F)
          this.tabGroup.selectTab(this.tabGroup.getSelectedIndex() + 1);
        else
          this.tabGroup.selectTab(this.tabGroup.getSelectedIndex() - 1);
        return true;
      }
      break;
    default:
      break;
    }
    return false;
  }
}
