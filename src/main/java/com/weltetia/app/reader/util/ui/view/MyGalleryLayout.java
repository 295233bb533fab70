/*
 * A RelativeLayout that hosts a Gallery, an IndicatorView and a background ImageView, and acts as
 * the gallery's item-selection listener. On first attach it looks up those children, loads the
 * push_left_in animation with a SlideInListener, and marks itself initialized. Each attach that
 * finds scheduled false posts autoScrollTask on autoScrollHandler 3000 ms later. Selection changes
 * update currentPosition, refresh the indicator and stamp lastSelectTime.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.data.CoverLoader;
import com.weltetia.app.reader.model.SearchInfo;
import com.weltetia.app.reader.util.MyActivity;

public class MyGalleryLayout extends RelativeLayout
  implements AdapterView.OnItemSelectedListener
{
  private Context context;
  private boolean initialized;
  Animation slideAnimation;
  private IndicatorView indicator;
  private ImageView backgroundView;
  int currentPosition = 0;
  Gallery gallery;
  /**
   * True once autoScrollTask has been posted on attach. Detaching clears it, so the next attach
   * posts the task again.
   */
  boolean scheduled = false;
  public Handler autoScrollHandler = new AutoScrollHandler(this);
  Runnable autoScrollTask = new AutoScrollTask(this);

  public MyGalleryLayout(Context context)
  {
    super(context);
    this.context = context;
  }

  public MyGalleryLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
  }

  /**
   * Restarts counting from position 0 and posts the task 3000 ms later. It does not read or set
   * scheduled.
   */
  public final void startAutoScroll()
  {
    this.currentPosition = 0;
    this.autoScrollHandler.postDelayed(this.autoScrollTask, 3000L);
  }

  /**
   * Wall-clock milliseconds of the most recent gallery selection; 0 until the first one.
   */
  long lastSelectTime = 0L;

  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    this.currentPosition = position;
    this.indicator.refreshIndicator(position);
    this.lastSelectTime = System.currentTimeMillis();
  }

  /**
   * Does nothing until onAttachedToWindow has found the background image view.
   */
  public final void showItem(SearchInfo searchInfo, MyActivity activity)
  {
    if (this.backgroundView == null)
      return;
    CoverLoader.load(searchInfo, this.backgroundView, activity, this);
  }

  @Override
  public void onNothingSelected(AdapterView parent)
  {
  }

  @Override
  protected void onDetachedFromWindow()
  {
    this.scheduled = false;
    super.onDetachedFromWindow();
  }

  @Override
  protected void onAttachedToWindow()
  {
    // The child lookups and the animation setup happen once; later attaches skip them.
    if (!this.initialized)
    {
      this.gallery = ((Gallery)findViewById(R.id.gallery));
      this.gallery.setOnItemSelectedListener(this);
      this.indicator = ((IndicatorView)findViewById(R.id.indicatorView));
      this.slideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.push_left_in);
      this.slideAnimation.setAnimationListener(new SlideInListener(this));
      this.backgroundView = ((ImageView)findViewById(R.id.bgImageVIew));
      this.initialized = true;
    }
    if (!this.scheduled)
    {
      this.autoScrollHandler.postDelayed(this.autoScrollTask, 3000L);
      this.scheduled = true;
    }
    super.onAttachedToWindow();
  }
}
