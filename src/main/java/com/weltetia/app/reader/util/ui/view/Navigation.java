/*
 * A tab bar that moves an ImageView slider under the tabs of a TabGroupView. mode comes from
 * styled attribute index 0. On inflate it counts the tabs, derives the slider's start offset and
 * per-tab step from the screen width, and places the slider at once on the first tab. In mode 1 it
 * instead uses the tab index cached under "tab_currentIndex" and adds a click listener.
 * createAnimation and playAnimation are static entry points that build a TranslateAnimation
 * between two tab positions and play it over 300 ms with fill-after.
 */
package com.weltetia.app.reader.util.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.Styleable;
import com.weltetia.app.reader.common.pay.ObjectCache;
import com.weltetia.app.reader.util.ui.TabChangeListener;
import com.weltetia.app.reader.util.ui.TabGroupView;

public class Navigation extends RelativeLayout
{
  private ImageView slideView;
  TabGroupView tabGroup;
  /**
   * Distance the slider moves per tab; it equals the screen width divided by tabCount.
   */
  private float slideStep;
  /**
   * Left margin that centres the slider within the first tab's share of the screen.
   */
  private float slideStartOffset;
  private int tabCount;
  int currentIndex = 0;
  private final TabChangeListener tabListener = new NavigationTabListener(this);
  final int mode;
  final Context context;

  public Navigation(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.Navigation);
    // Attribute index 0, default 0. Only the value 1 changes behaviour: it adds the click listener
    // and restores the cached tab.
    this.mode = typedArray.getInteger(0, 0);
    typedArray.recycle();
  }

  @Override
  protected boolean canAnimate()
  {
    // Always false.
    return false;
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.tabGroup = ((TabGroupView)findViewById(R.id.item_tab_5_item));
    if (this.mode == 1)
    {
      NavigationClickListener clickListener = new NavigationClickListener(this);
      this.tabGroup.setOnClickListener(clickListener);
    }
    // Stays 0 when no TabGroupView is found; the geometry below divides by it.
    if (this.tabGroup != null)
      this.tabCount = this.tabGroup.getChildCount();
    this.slideView = ((ImageView)findViewById(R.id.imageView_slide));
    if (this.slideView != null)
    {
      int sliderWidth = this.slideView.getLayoutParams().width;
      DisplayMetrics displayMetrics = new DisplayMetrics();
      ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      int screenWidth = displayMetrics.widthPixels;
      // The slider is centred within each tab's share of the screen width
      this.slideStartOffset = (((float)screenWidth / this.tabCount - sliderWidth) / 2.0F);
      // Example: a 1080 px screen, 4 tabs and a 120 px slider give offset (270 - 120) / 2 = 75 and
      // step 270. Tab 2 then sits at 2 * 270 + 75 = 615.
      this.slideStep = (2.0F * this.slideStartOffset + sliderWidth);
      if (this.mode == 1)
      {
        Object cachedIndex = ObjectCache.get("tab_currentIndex");
        int selectedIndex;
        if (cachedIndex != null)
        {
          // The cached value is parsed from its string form and stored back as an Integer. It must
          // be a valid child index for getChildAt below.
          selectedIndex = Integer.parseInt(cachedIndex.toString());
          ObjectCache.put("tab_currentIndex", Integer.valueOf(selectedIndex));
        }
        else
        {
          selectedIndex = 0;
        }
        // Zero duration with fill-after puts the slider on the tab at once, with no visible
        // motion.
        slideTo(selectedIndex, selectedIndex);
        this.tabGroup.getChildAt(selectedIndex).setSelected(true);
      }
      else
      {
        slideTo(0, 0);
      }
      // The tab listener is only registered when a slider view exists.
      this.tabGroup.setTabChangeListener(this.tabListener);
    }
  }

  /**
   * Static so helpers outside this class can reach the private createSlideAnimation.
   */
  static Animation createAnimation(Navigation navigation, int fromIndex, int toIndex)
  {
    return navigation.createSlideAnimation(fromIndex, toIndex);
  }

  private Animation createSlideAnimation(int fromIndex, int toIndex)
  {
    // Both ends are absolute offsets from the slider's laid-out position, so any pair of indices
    // maps to the same coordinates whatever the slider's current place.
    float fromX = fromIndex * this.slideStep + this.slideStartOffset;
    float toX = toIndex * this.slideStep + this.slideStartOffset;
    return new TranslateAnimation(fromX, toX, 0.0F, 0.0F);
  }

  static void playAnimation(Navigation navigation, Animation animation)
  {
    navigation.startSlide(animation, 300L);
  }

  private void startSlide(Animation animation, long duration)
  {
    if (animation == null)
      return;
    animation.setFillAfter(true);
    animation.setDuration(duration);
    this.slideView.startAnimation(animation);
  }

  private void slideTo(int fromIndex, int toIndex)
  {
    startSlide(createSlideAnimation(fromIndex, toIndex), 0L);
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
  }

  @Override
  protected void onAttachedToWindow()
  {
    // Looks up the tab group again on every attach.
    this.tabGroup = ((TabGroupView)findViewById(R.id.item_tab_5_item));
    super.onAttachedToWindow();
  }
}
