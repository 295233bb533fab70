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

/**
 * Wraps a TabGroupView with a slider drawn behind the selected tab. It also animates tab content
 * when tabs switch and turns horizontal swipes into tab changes.
 */
public class SlidTabGroupView extends FrameLayout
{
  TabGroupView tabGroup;
  private ImageView slider;
  private final Context context;
  int selectedIndex = 0;
  boolean animating = false;
  private TabChangeListener tabListener = new SlidTabListener(this);
  Animation.AnimationListener animationListener = new TabAnimationListener(this);

  public SlidTabGroupView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // The slider is created and added only once, even if onFinishInflate runs again.
    if (this.slider == null)
    {
      this.slider = new ImageView(this.context);
      this.slider.setBackgroundResource(R.drawable.tab_child_bg_selected);
      addView(this.slider, new FrameLayout.LayoutParams(-2, -2));
    }
    if (this.tabGroup == null)
    {
      int i = getChildCount();
      // If several TabGroupView children exist, the last one wins. The slider is an ImageView, so
      // it is never picked.
      for (int j = 0; j < i; j++)
      {
        View localView = getChildAt(j);
        if ((localView != null) && ((localView instanceof TabGroupView)))
          this.tabGroup = ((TabGroupView)localView);
      }
    }
    if (this.tabGroup != null)
    {
      int k = this.tabGroup.getChildCount();
      // Tab backgrounds are cleared so the slider's drawable shows as the selection background.
      for (int m = 0; m < k; m++)
        this.tabGroup.getChildAt(m).setBackgroundDrawable(null);
      this.tabGroup.setTabChangeListener(this.tabListener);
    }
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    // Requires a tab group. The slider takes the first tab's measured size, so all tabs are
    // treated as equally wide. Gravity 16 centres it vertically. Every measure puts it back at
    // selectedIndex with no animation.
    View localView = this.tabGroup.getChildAt(0);
    if ((this.slider != null) && (localView != null))
    {
      FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)this.slider.getLayoutParams();
      localLayoutParams.width = localView.getMeasuredWidth();
      localLayoutParams.height = localView.getMeasuredHeight();
      localLayoutParams.gravity = 16;
      slideTo(this.selectedIndex, this.selectedIndex, 0L);
    }
  }

  // Slides the old tab's content out and the new tab's content in, in the direction of the switch
  static void animateTabs(SlidTabGroupView paramView, int paramInt1, int paramInt2)
  {
    // Runs only if the old tab has a tabView, whose width sets the travel distance. All four
    // animations last 800 ms, keep their end state and share animationListener. Equal indexes take
    // the "higher index" branch.
    if ((paramView.tabGroup.getTab(paramInt1) != null) && (paramView.tabGroup.getTab(paramInt1).tabView != null))
    {
      int i = paramView.tabGroup.getTab(paramInt1).tabView.getWidth();
      Animation localAnimation1 = new TranslateAnimation(0.0F, i, 0.0F, 0.0F);
      Animation localAnimation2 = new TranslateAnimation(-i, 0.0F, 0.0F, 0.0F);
      Animation localAnimation3 = new TranslateAnimation(0.0F, -i, 0.0F, 0.0F);
      Animation localAnimation4 = new TranslateAnimation(i, 0.0F, 0.0F, 0.0F);
      localAnimation4.setFillAfter(true);
      localAnimation4.setDuration(800L);
      localAnimation4.setAnimationListener(paramView.animationListener);
      localAnimation3.setFillAfter(true);
      localAnimation3.setDuration(800L);
      localAnimation3.setAnimationListener(paramView.animationListener);
      localAnimation2.setFillAfter(true);
      localAnimation2.setDuration(800L);
      localAnimation2.setAnimationListener(paramView.animationListener);
      localAnimation1.setFillAfter(true);
      localAnimation1.setDuration(800L);
      localAnimation1.setAnimationListener(paramView.animationListener);
      // Going to a lower index, the old tab leaves to the right and the new one enters from the
      // left. Going higher mirrors this.
      if (paramInt2 < paramInt1)
      {
        paramView.tabGroup.getTab(paramInt1).tabView.startAnimation(localAnimation1);
        paramView.tabGroup.getTab(paramInt2).tabView.startAnimation(localAnimation2);
      }
      else
      {
        paramView.tabGroup.getTab(paramInt1).tabView.startAnimation(localAnimation3);
        paramView.tabGroup.getTab(paramInt2).tabView.startAnimation(localAnimation4);
      }
    }
  }

  /**
   * Both indexes must be existing children. The slider moves between their left edges; for
   * example, with 120 px tabs, 0 to 2 moves from 0 to 240.
   */
  public final void slideTo(int paramInt1, int paramInt2, long paramLong)
  {
    View localView1 = this.tabGroup.getChildAt(paramInt1);
    View localView2 = this.tabGroup.getChildAt(paramInt2);
    int i = localView1.getLeft();
    int j = localView2.getLeft();
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(i, j, 0.0F, 0.0F);
    localTranslateAnimation.setFillAfter(true);
    localTranslateAnimation.setDuration(paramLong);
    this.slider.startAnimation(localTranslateAnimation);
  }

  float downX = 0.0F;
  float downY = 0.0F;

  // A mostly horizontal swipe longer than 60px switches to the neighbouring tab
  public final boolean handleTouch(MotionEvent paramMotionEvent)
  {
    float f1 = paramMotionEvent.getX();
    float f2 = paramMotionEvent.getY();
    switch (paramMotionEvent.getAction())
    {
    // Action 0 (down) records the start point, and action 1 (up) decides the swipe.
    case 0:
      this.downX = f1;
      this.downY = f2;
      break;
    case 1:
      float f3 = Math.abs(f1 - this.downX);
      // For example, down at (300,100) and up at (200,120) gives dx 100 > dy 20 and > 60, so the
      // next tab is selected. A rightward swipe selects the previous tab. No swipe is accepted
      // while animating. Only an accepted swipe returns true.
      if ((f3 > Math.abs(f2 - this.downY)) && (f3 > 60.0F) && (!this.animating))
      {
        if (f1 - this.downX < 0.0F)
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
