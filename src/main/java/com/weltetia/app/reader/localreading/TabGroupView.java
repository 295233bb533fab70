/*
 * Turns each child of a LinearLayout into a tab. A click marks the clicked child selected, clears
 * the previous one, and reports the new tab's index to a TabHandler and to the listener given to
 * setOnClickListener.
 */
package com.weltetia.app.reader.localreading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabGroupView
  extends LinearLayout
  implements View.OnClickListener
{
  private TabHandler tabHandler;
  private boolean initialized = false;
  private View selectedView;
  private View.OnClickListener clickListener;

  public TabGroupView(Context context, AttributeSet attribute)
  {
    super(context, attribute);
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
    // Runs once, at the first layout, so children added later get no listener or index id.
    if (!this.initialized)
    {
      // each child becomes a tab whose id is its position
      for (int i = 0; i < getChildCount(); i++)
      {
        getChildAt(i).setOnClickListener(this);
        // Overwrites any id from XML with the index, which onClick passes to the TabHandler.
        getChildAt(i).setId(i);
      }
      this.initialized = true;
    }
  }

  public void setOnTabSwitchListener(TabHandler handler)
  {
    this.tabHandler = handler;
  }

  /**
   * Marks the tab at index as chosen, without telling the listener.
   */
  public void selectTab(int index)
  {
    if (index >= 0 && index < getChildCount())
    {
      View v = getChildAt(index);
      if (this.selectedView != null) {
        this.selectedView.setSelected(false);
      }
      v.setSelected(true);
      this.selectedView = v;
    }
  }

  @Override
  public void setOnClickListener(View.OnClickListener l)
  {
    // Stored for tab clicks instead of being passed on, so the group itself gets no click listener
    // this way.
    this.clickListener = l;
  }

  @Override
  public void onClick(View v)
  {
    v.setSelected(true);
    if (this.selectedView != null)
    {
      // Tapping the selected tab again returns before any listener is called.
      if (this.selectedView.equals(v)) {
        return;
      }
      this.selectedView.setSelected(false);
    }
    if (this.tabHandler != null)
    {
      TabHandler handler = this.tabHandler;
      handler.onTabSwitched(v.getId());
    }
    if (this.clickListener != null) {
      this.clickListener.onClick(v);
    }
    this.selectedView = v;
  }
}
