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

/**
 * Tab row with a slider image moved under the selected tab. mode comes from styled attribute 0 and
 * defaults to 0. The Context must be an Activity, because it is cast to one to read the screen
 * width.
 */
public class Navigation extends RelativeLayout
{
  private ImageView slideView;
  TabGroupView tabGroup;
  private float slideStep;
  private float slideStartOffset;
  private int tabCount;
  int currentIndex = 0;
  private final TabChangeListener tabListener = new NavigationTabListener(this);
  final int mode;
  final Context context;

  public Navigation(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, Styleable.Navigation);
    this.mode = localTypedArray.getInteger(0, 0);
    localTypedArray.recycle();
  }

  @Override
  protected boolean canAnimate()
  {
    return false;
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // In mode 1 the tab group gets a click listener and the selected index is restored from
    // ObjectCache.
    this.tabGroup = ((TabGroupView)findViewById(R.id.item_tab_5_item));
    if (this.mode == 1)
    {
      NavigationClickListener localClickListener = new NavigationClickListener(this);
      this.tabGroup.setOnClickListener(localClickListener);
    }
    if (this.tabGroup != null)
      this.tabCount = this.tabGroup.getChildCount();
    this.slideView = ((ImageView)findViewById(R.id.imageView_slide));
    if (this.slideView != null)
    {
      int i = this.slideView.getLayoutParams().width;
      DisplayMetrics localDisplayMetrics = new DisplayMetrics();
      ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
      int j = localDisplayMetrics.widthPixels;
      // The slider is centred within each tab's share of the screen width
      this.slideStartOffset = (((float)j / this.tabCount - i) / 2.0F);
      // One step equals one tab's share of the width. For example, 720 px wide, 4 tabs and a 100
      // px slider give offset (180 - 100) / 2 = 40 and step 180.
      this.slideStep = (2.0F * this.slideStartOffset + i);
      if (this.mode == 1)
      {
        // The cached value must parse as an int and be a valid child index, or parseInt or
        // getChildAt fails. The value is stored back as an Integer.
        Object cachedIndex = ObjectCache.get("tab_currentIndex");
        int k;
        if (cachedIndex != null)
        {
          k = Integer.parseInt(cachedIndex.toString());
          ObjectCache.put("tab_currentIndex", Integer.valueOf(k));
        }
        else
        {
          k = 0;
        }
        // Equal start and end with 0 ms places the slider at once.
        slideTo(k, k);
        this.tabGroup.getChildAt(k).setSelected(true);
      }
      else
      {
        slideTo(0, 0);
      }
      this.tabGroup.setTabChangeListener(this.tabListener);
    }
  }

  static Animation createAnimation(Navigation paramNavigation, int paramInt1, int paramInt2)
  {
    return paramNavigation.createSlideAnimation(paramInt1, paramInt2);
  }

  private Animation createSlideAnimation(int paramInt1, int paramInt2)
  {
    // Slider x for tab i is i * step + offset. With the numbers above, tab 2 sits at 2 * 180 + 40
    // = 400.
    float f1 = paramInt1 * this.slideStep + this.slideStartOffset;
    float f2 = paramInt2 * this.slideStep + this.slideStartOffset;
    return new TranslateAnimation(f1, f2, 0.0F, 0.0F);
  }

  static void playAnimation(Navigation paramNavigation, Animation paramAnimation)
  {
    // Tab changes animate over 300 ms. fillAfter in startSlide keeps the slider at the end
    // position.
    paramNavigation.startSlide(paramAnimation, 300L);
  }

  private void startSlide(Animation paramAnimation, long paramLong)
  {
    if (paramAnimation == null)
      return;
    paramAnimation.setFillAfter(true);
    paramAnimation.setDuration(paramLong);
    this.slideView.startAnimation(paramAnimation);
  }

  private void slideTo(int paramInt1, int paramInt2)
  {
    startSlide(createSlideAnimation(paramInt1, paramInt2), 0L);
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
  }

  @Override
  protected void onAttachedToWindow()
  {
    // The tab group is looked up again on every attach.
    this.tabGroup = ((TabGroupView)findViewById(R.id.item_tab_5_item));
    super.onAttachedToWindow();
  }
}
