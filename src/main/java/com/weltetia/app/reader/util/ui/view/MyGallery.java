/*
 * A horizontal Gallery that shows SearchInfo cover images as a banner, usually inside a
 * MyGalleryLayout used as a ListView header. init must run first: it creates the items list, hands
 * that same list to an ItemAdapter, and records the activity, the layout and the list.
 * setDataLoader then finds and collapses the header, restarts the request at page 0, attaches a
 * GalleryLoadListener and queues the request with the activity's request manager. The loaded and
 * resetting flags control whether reloadData or reset do anything. A tap records an analytics key
 * by mode, then opens an activity chosen by the item's linkType or targetType.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.activity.CT3LevelActivity;
import com.weltetia.app.reader.activity.CTECardBuyActivity;
import com.weltetia.app.reader.activity.ItemViewProvider;
import com.weltetia.app.reader.activity.JDSpecialColumnActivity;
import com.weltetia.app.reader.activity.OnlinePayActivity;
import com.weltetia.app.reader.common.pay.ObjectCache;
import com.weltetia.app.reader.data.BookParser;
import com.weltetia.app.reader.data.CoverLoader;
import com.weltetia.app.reader.model.ParsedResult;
import com.weltetia.app.reader.model.SearchInfo;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.ItemAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyGallery extends Gallery implements AdapterView.OnItemClickListener, ItemViewProvider
{
  /**
   * The adapter reads this same list, so adding items here and calling notifyDataSetChanged on the
   * adapter is how content appears. It is null until init runs.
   */
  ArrayList items;
  private Request dataLoader;
  ItemAdapter item;
  int startIndex = 0;
  int pageStep = 1;
  boolean loaded = false;
  private ItemViewProvider itemListener;
  private MyActivity activity;
  /**
   * Defaults to -1, so onItemClick records no analytics key until setMode is given 100 or 200.
   */
  private int mode = -1;
  private AbsListView.LayoutParams itemLayoutParams;
  IndicatorView indicator;
  public Handler handler = new GalleryHandler(this);

  public MyGallery(Context paramContext)
  {
    super(paramContext);
  }

  public MyGallery(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public MyGallery(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  /**
   * Static setter for loaded on the given gallery; isLoaded reports the flag and reloadData checks
   * it.
   */
  static void markLoaded(MyGallery paramMyGallery)
  {
    paramMyGallery.loaded = true;
  }

  public final void setMode(int paramInt)
  {
    this.mode = paramInt;
  }

  MyGalleryLayout galleryLayout;
  private ListView listView;

  /**
   * Must be called before setDataLoader, reset, onItemClick or refreshIndicator, all of which use
   * fields set here. The indicator is looked up inside the given layout, not inside this gallery.
   * itemLayoutParams is MATCH_PARENT in both directions and is later put on the header view.
   */
  public final void init(ItemViewProvider paramItemViewProvider, MyActivity paramMyActivity, MyGalleryLayout paramMyGalleryLayout, ListView paramListView)
  {
    this.items = new ArrayList();
    this.item = new ItemAdapter(getContext(), this.items, paramItemViewProvider);
    this.itemListener = paramItemViewProvider;
    this.activity = paramMyActivity;
    this.listView = paramListView;
    setAdapter(this.item);
    this.galleryLayout = paramMyGalleryLayout;
    setOnItemClickListener(this);
    this.indicator = ((IndicatorView)paramMyGalleryLayout.findViewById(R.id.indicatorView));
    this.itemLayoutParams = new AbsListView.LayoutParams(new AbsListView.LayoutParams(-1, -1));
  }

  @Override
  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    // Move by a single item: a fling to the right acts as DPAD_LEFT (21), to the left as DPAD_RIGHT (22)
    onKeyDown(paramMotionEvent2.getX() > paramMotionEvent1.getX() ? 21 : 22, null);
    return true;
  }

  public static ParsedResult parseItem(JSONObject paramJSONObject)
  {
    return BookParser.parseResult(paramJSONObject);
  }

  /**
   * Re-issues the last request only while nothing has loaded. It does nothing if setDataLoader was
   * never called.
   */
  public final void reloadData()
  {
    if ((this.dataLoader != null) && (!this.loaded))
      setDataLoader(this.dataLoader);
  }

  public final boolean isLoaded()
  {
    return this.loaded;
  }

  /**
   * Static setter that lifts the resetting guard so the next reset call runs again.
   */
  static void clearResetting(MyGallery paramMyGallery)
  {
    paramMyGallery.resetting = false;
  }

  boolean resetting = false;

  /**
   * The resetting flag makes repeated calls no-ops until clearResetting runs. loaded is cleared
   * even when the list is already empty, so reloadData will send the request again. The adapter is
   * only notified when there was something to remove.
   */
  public final void reset()
  {
    if (this.resetting)
      return;
    this.resetting = true;
    this.loaded = false;
    if ((this.items == null) || (this.items.size() <= 0))
      return;
    this.items.clear();
    this.item.notifyDataSetChanged();
  }

  View headerView;

  /**
   * The header search runs only while headerView is still null. It matches the header entry that
   * equals this gallery's layout and gives it full-size params. The request is always reset to
   * page 0 before it is queued. galleryLayout must be set by init, or the visibility call fails.
   */
  public final void setDataLoader(Request paramRequest)
  {
    if ((this.headerView == null) && (this.listView != null) && ((this.listView.getAdapter() instanceof HeaderViewListAdapter)))
    {
      HeaderViewListAdapter localHeaderViewListAdapter = (HeaderViewListAdapter)this.listView.getAdapter();
      for (int i = 0; i < localHeaderViewListAdapter.getHeadersCount(); i++)
      {
        Object localObject = localHeaderViewListAdapter.getItem(i);
        if ((localObject instanceof MyGalleryLayout) && (localObject.equals(this.galleryLayout)))
        {
          this.headerView = ((View)localObject);
          this.headerView.setLayoutParams(this.itemLayoutParams);
          break;
        }
      }
    }
    // Collapse the header until the data has been loaded
    if ((this.headerView != null) && (this.headerView.getLayoutParams() != null))
      this.headerView.getLayoutParams().height = 1;
    this.galleryLayout.setVisibility(0);
    this.dataLoader = paramRequest;
    paramRequest.setPage(0);
    paramRequest.setOnLoadListener(new GalleryLoadListener(this));
    // The instanceof test is false when activity is null, so without an activity the request is
    // configured but never queued.
    if ((this.activity instanceof MyActivity))
      this.activity.getRequestManager().add(paramRequest);
  }

  /**
   * Always returns null; the adapter builds views through newView and fills them through bindView
   * instead.
   */
  @Override
  public final View createView(int paramInt, View paramView, ViewGroup paramViewGroup, Context paramContext, ArrayList paramArrayList)
  {
    return null;
  }

  /**
   * Expects the tag that newView attaches and a SearchInfo item. A view from another layout or a
   * different item type causes a ClassCastException.
   */
  @Override
  public final void bindView(int paramInt, View paramView, ViewGroup paramViewGroup, Object paramObject)
  {
    GalleryViewHolder localViewHolder = (GalleryViewHolder)paramView.getTag();
    SearchInfo localSearchInfo = (SearchInfo)paramObject;
    CoverLoader.load(localSearchInfo, localViewHolder.imageView, this.activity, paramViewGroup);
  }

  @Override
  public final View newView(int paramInt, Context paramContext, ArrayList paramArrayList)
  {
    // Inflated without a parent, so the layout root's own layout params are not applied here.
    View localView = LayoutInflater.from(paramContext).inflate(R.layout.gallery_item_1, null, false);
    GalleryViewHolder localViewHolder = new GalleryViewHolder(this, (byte)0);
    localViewHolder.imageView = ((ImageView)localView.findViewById(R.id.imageView));
    localView.setTag(localViewHolder);
    return localView;
  }

  @Override
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Example: in mode 100, a tap at position 2 formats "sc_tjgg3_pv". Positions 4 and up record
    // nothing. Mode 200 uses the "sc_phgg" prefix and stops after position 2.
    if (this.mode == 100)
    {
      if (paramInt < 4)
      {
        Object[] arrayOfObject7 = new Object[1];
        arrayOfObject7[0] = String.valueOf(paramInt + 1);
        String str3 = String.format("sc_tjgg%s_pv", arrayOfObject7);
        com.b.a.a_2.a(this.activity, str3);
      }
    }
    else if (this.mode == 200)
    {
      if (paramInt < 3)
      {
        Object[] arrayOfObject6 = new Object[1];
        arrayOfObject6[0] = String.valueOf(paramInt + 1);
        String str2 = String.format("sc_phgg%s_pv", arrayOfObject6);
        com.b.a.a_2.a(this.activity, str2);
      }
    }
    SearchInfo localSearchInfo = (SearchInfo)this.items.get(paramInt);
    if (localSearchInfo.linkType == 1)
    {
      Intent localIntent = new Intent(this.activity, OnlinePayActivity.class);
      if ((!TextUtils.isEmpty(localSearchInfo.url)) && (localSearchInfo.url.contains("http://")))
      {
        localIntent.putExtra("url", localSearchInfo.url.toString());
        this.activity.startActivity(localIntent);
      }
    }
    else if (localSearchInfo.targetType == 4)
    {
      Intent localIntent = new Intent(this.activity, CTECardBuyActivity.class);
      this.activity.startActivity(localIntent);
    }
    else if (localSearchInfo.targetType == 1)
    {
      Intent localIntent = new Intent(this.activity, JDSpecialColumnActivity.class);
      // The SearchInfo object itself is stored in ObjectCache under a fresh key. Only that key
      // string travels in the Intent, under the "key" extra.
      String str1 = ObjectCache.newKey();
      ObjectCache.put(str1, localSearchInfo);
      localIntent.putExtra("key", str1);
      this.activity.startActivity(localIntent);
    }
    else if (localSearchInfo.targetType == 3)
    {
      Intent localIntent = new Intent(this.activity, CT3LevelActivity.class);
      String str1 = ObjectCache.newKey();
      ObjectCache.put(str1, localSearchInfo);
      localIntent.putExtra("key", str1);
      this.activity.startActivity(localIntent);
    }
  }

  /**
   * Shows the cover of the item at this position in the layout's background image. The position
   * must be inside items.
   */
  public final void refreshIndicator(int paramInt)
  {
    SearchInfo localSearchInfo = (SearchInfo)this.items.get(paramInt);
    this.galleryLayout.showItem(localSearchInfo, this.activity);
  }
}
