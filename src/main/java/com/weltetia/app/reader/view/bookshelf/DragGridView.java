/*
 * A GridView for the shelf. When headers were added, it wraps its adapter in HeaderViewGridAdapter
 * so each header fills a row of numColumns cells, and it turns adapter positions into data
 * positions by subtracting those cells. A wrapped long-click listener starts a drag when the
 * caller's listener handles the press: a bitmap copy of the cell is added to the root FrameLayout
 * and follows the finger. On release, drop chooses between moving into a folder, merging and
 * swapping, then stopDrag shows the cell again and removes the copy. Headers must be added before
 * setAdapter.
 */
package com.weltetia.app.reader.view.bookshelf;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.weltetia.app.reader.bookshelf.view.BookShelfGridPanel;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's grid. It can hold header views that fill a whole row each (the header takes as many
 * adapter positions as there are columns), and after a long press the pressed item can be dragged:
 * dropped on the middle of a folder it moves into it, on the middle of a book both make a new
 * folder, anywhere else it takes that place. The listener gets data positions (header cells not
 * counted).
 */
public class DragGridView extends GridView {

    public interface OnItemDragListener {
        /** The item moved from one place to another. */
        void onSwapItem(int fromPosition, int toPosition);

        /** Whether the item at the position is a folder. */
        boolean isFolder(int position);

        /** A book was dropped on a book: both go into a new folder. */
        void onItemMergeToFolder(int fromPosition, int toPosition);

        /** A book was dropped on a folder. */
        void onItemMoveToFolder(int fromPosition, int toPosition);
    }

    /**
     * Columns of the book grids: 3 on a phone held upright, more on wide or large screens.
     */
    public static int getGridColumnOfBookstore(Context context) {
        // Width in dp is pixels over density; 1080px at density 3 is 360dp.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float widthDp = dm.widthPixels / dm.density;
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // At 360dp the grid has 3 columns upright and 5 in landscape; at 800dp it has 5 upright
        // and 7 in landscape.
        if (widthDp >= 720) {
            return landscape ? 7 : 5;
        } else if (widthDp >= 480 || landscape) {
            return 5;
        }
        return 3;
    }

    private final List<View> headerViews = new ArrayList<View>();
    /**
     * Mirrors the value given to setNumColumns; it is 0 until that is called, and headerCells
     * treats 0 as 1.
     */
    private int numColumns;
    private OnItemDragListener dragListener;
    private BookShelfGridPanel.BookShelfGridListener searchLayoutListener;
    /**
     * When set, its size bounds the data positions; otherwise the bound is the adapter count minus
     * the header cells.
     */
    private List<BookShelfEntity> dataList;

    /**
     * True from startDrag to stopDrag; while it is set, onTouchEvent takes every event for the
     * drag.
     */
    private boolean dragEnabled;
    /**
     * Adapter position of the dragged item, header cells included.
     */
    private int dragPosition = INVALID_POSITION;
    private ImageView dragImage;
    /**
     * Where the finger sits inside the pressed cell, so the floating copy keeps that spot under
     * the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calls the superclass directly, bypassing the override below, so no long-click listener
        // is set at first.
        super.setOnItemLongClickListener(null);
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        this.dragListener = listener;
    }

    public void setSearchLayoutListener(BookShelfGridPanel.BookShelfGridListener listener) {
        this.searchLayoutListener = listener;
    }

    public void setDataList(List<BookShelfEntity> dataList) {
        this.dataList = dataList;
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        ListAdapter adapter = getAdapter();
        // Headers are read only when setAdapter wraps the adapter, so once a plain adapter is in
        // place, adding a header is refused.
        if (adapter != null && !(adapter instanceof HeaderViewGridAdapter)) {
            throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
        }
        // Each header is put in a FullWidthLayout so it is measured across the whole grid rather
        // than one column; the list holds that wrapper.
        FullWidthLayout fl = new FullWidthLayout(getContext());
        fl.addView(v);
        headerViews.add(fl);
        // The wrapping adapter shares this list, so it already sees the new header, and the notice
        // makes the grid lay it out.
        if (adapter != null) {
            ((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    @Override
    public void setNumColumns(int numColumns) {
        // The count is kept here as well so header cells and data positions can be worked out
        // whether or not the adapter is wrapped yet.
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).setNumColumns(numColumns);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Without headers the adapter is used as given and headerCells is 0, so positions need no
        // shift.
        if (headerViews.size() > 0) {
            HeaderViewGridAdapter hadapter = new HeaderViewGridAdapter(headerViews, adapter);
            // Passed only when greater than 1, because the wrapper starts at 1.
            if (numColumns > 1) {
                hadapter.setNumColumns(numColumns);
            }
            super.setAdapter(hadapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        // Null removes the listener, and with it the only way to start a drag.
        if (listener == null) {
            super.setOnItemLongClickListener(null);
            return;
        }
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean handled = listener.onItemLongClick(parent, view, position, id);
                // A drag starts only when the caller's listener returns true and the press is on a
                // data cell, not a header or a filler.
                if (handled && dataPosition(position) >= 0) {
                    startDrag(view, position);
                }
                return handled;
            }
        });
    }

    private int headerCells() {
        // One full row per header; one header in 3 columns takes positions 0 to 2, so adapter
        // position 4 is data position 1.
        return headerViews.size() * Math.max(1, numColumns);
    }

    private int dataPosition(int adapterPosition) {
        if (adapterPosition == INVALID_POSITION) {
            return INVALID_POSITION;
        }
        int p = adapterPosition - headerCells();
        // Positions outside the data give INVALID_POSITION; with 2 headers, 3 columns and 5 items,
        // adapter position 11 is data position 5, which is out of range.
        int count = dataList != null ? dataList.size() : getCount() - headerCells();
        return p >= 0 && p < count ? p : INVALID_POSITION;
    }

    private float lastDownX;
    private float lastDownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The long-click callback carries no coordinates, so the press point is kept here, in grid
        // coordinates, for startDrag.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownX = ev.getX();
            lastDownY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag(View itemView, int position) {
        // There is no drag without a drag listener or before the cell has a size, since a
        // zero-width bitmap cannot be created.
        if (dragListener == null || itemView.getWidth() <= 0) {
            return;
        }
        ViewGroup root = (ViewGroup) getRootView();
        // The copy is added with FrameLayout params, so a root of any other kind gets no drag.
        if (!(root instanceof FrameLayout)) {
            return;
        }
        // Snapshot of the cell as it looks now; the real cell is hidden below so only the copy
        // appears to move.
        Bitmap bitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
        itemView.draw(new Canvas(bitmap));
        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(bitmap);
        dragImage.setAlpha(0.8f);
        root.addView(dragImage, new FrameLayout.LayoutParams(itemView.getWidth(), itemView.getHeight()));
        // Offset of the press inside the cell, both values in grid coordinates.
        touchOffsetX = lastDownX - itemView.getLeft();
        touchOffsetY = lastDownY - itemView.getTop();
        dragPosition = position;
        dragEnabled = true;
        itemView.setVisibility(INVISIBLE);
        moveDragImage(lastDownX, lastDownY);
    }

    private void moveDragImage(float x, float y) {
        if (dragImage == null) {
            return;
        }
        int[] loc = new int[2];
        getLocationInWindow(loc);
        // Adds the grid's position in the window to turn grid coordinates into the root's, then
        // subtracts the touch offset so the copy keeps its place relative to the finger.
        dragImage.setX(loc[0] + x - touchOffsetX);
        dragImage.setY(loc[1] + y - touchOffsetY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While dragging, the grid neither scrolls nor clicks, because every event is consumed
        // here.
        if (!dragEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveDragImage(ev.getX(), ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
                drop((int) ev.getX(), (int) ev.getY());
                // drop runs before stopDrag because it reads dragPosition, which stopDrag resets.
                stopDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops nothing; the cell just reappears.
                stopDrag();
                return true;
            default:
                return true;
        }
    }

    private void drop(int x, int y) {
        int from = dataPosition(dragPosition);
        // pointToPosition gives INVALID_POSITION for a point on no cell, dataPosition passes that
        // through, and the drop does nothing.
        int target = pointToPosition(x, y);
        int to = dataPosition(target);
        // Dropping on a header, outside the cells, or back on the same item changes nothing.
        if (from < 0 || to < 0 || from == to || dragListener == null) {
            return;
        }
        // Children are indexed from the first visible position, so the adapter position is shifted
        // to find the view.
        View targetView = getChildAt(target - getFirstVisiblePosition());
        boolean inMiddle = false;
        if (targetView != null) {
            int w = targetView.getWidth();
            int h = targetView.getHeight();
            // The middle is the inner region a quarter of the size in from each edge; for a
            // 200x300 cell at (0,0), x must be 51 to 149 and y 76 to 224.
            inMiddle = x > targetView.getLeft() + w / 4 && x < targetView.getRight() - w / 4
                    && y > targetView.getTop() + h / 4 && y < targetView.getBottom() - h / 4;
        }
        // A dragged folder always swaps. A book dropped in the middle of a folder moves into it,
        // one dropped in the middle of a book merges with it, and one dropped nearer an edge
        // swaps.
        if (inMiddle && !dragListener.isFolder(from)) {
            if (dragListener.isFolder(to)) {
                dragListener.onItemMoveToFolder(from, to);
            } else {
                dragListener.onItemMergeToFolder(from, to);
            }
        } else {
            dragListener.onSwapItem(from, to);
        }
        // A wrapping adapter is told to refresh so the grid redraws; a plain adapter is not
        // notified here.
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
        }
    }

    private void stopDrag() {
        dragEnabled = false;
        // Shows the hidden cell again if its view is found among the current children.
        View dragged = getChildAt(dragPosition - getFirstVisiblePosition());
        if (dragged != null) {
            dragged.setVisibility(VISIBLE);
        }
        dragPosition = INVALID_POSITION;
        if (dragImage != null) {
            ViewGroup parent = (ViewGroup) dragImage.getParent();
            if (parent != null) {
                parent.removeView(dragImage);
            }
            dragImage = null;
        }
    }

    /**
     * Lays a header out across the whole width of the grid, whatever the column width is.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec offered is the column width, so it is replaced by the grid's inner
            // width with the same mode; before the grid is measured, targetWidth is 0 or less and
            // the spec is kept.
            int targetWidth = DragGridView.this.getMeasuredWidth() - DragGridView.this.getPaddingLeft()
                    - DragGridView.this.getPaddingRight();
            if (targetWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.getMode(widthMeasureSpec));
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Puts each header in the first cell of a row of its own and leaves the rest of that row empty.
     */
    private static class HeaderViewGridAdapter implements WrapperListAdapter {
        /**
         * The wrapper's own observable announces header and column changes, and observers are also
         * registered on the wrapped adapter so its changes reach the grid directly.
         */
        private final DataSetObservable observable = new DataSetObservable();
        private final List<View> headers;
        private final ListAdapter adapter;
        private int numColumns = 1;

        HeaderViewGridAdapter(List<View> headers, ListAdapter adapter) {
            this.headers = headers;
            this.adapter = adapter;
        }

        void setNumColumns(int numColumns) {
            // Zero, negative and unchanged counts are ignored, so a notice goes out only on a real
            // change.
            if (numColumns > 0 && this.numColumns != numColumns) {
                this.numColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        private int headerCells() {
            return headers.size() * numColumns;
        }

        @Override
        public int getCount() {
            return headerCells() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = headerCells();
            if (position < cells) {
                // In a header row only the first cell, the header itself, is enabled; fillers
                // cannot be clicked.
                return position % numColumns == 0;
            }
            return adapter == null || adapter.isEnabled(position - cells);
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCells();
            if (position < cells) {
                // Header and filler cells have no item, and getItemId gives them -1.
                return null;
            }
            return adapter == null ? null : adapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCells();
            if (position >= cells && adapter != null) {
                return adapter.getItemId(position - cells);
            }
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCells();
            if (position < cells) {
                // Position divided by columns gives the header's row; with 3 columns, position 4
                // is in header 1's row at cell 1, which is a filler.
                View header = headers.get(position / numColumns);
                if (position % numColumns == 0) {
                    return header;
                }
                // A recycled view is reused only when it is tagged as a filler, so data row views
                // are never turned into fillers.
                View filler = convertView != null && convertView.getTag() == FILLER
                        ? convertView : new View(parent.getContext());
                filler.setTag(FILLER);
                filler.setVisibility(INVISIBLE);
                // Fillers take the header's height so the row lines up; before the header is laid
                // out, that height is 0.
                filler.setMinimumHeight(header.getHeight());
                return filler;
            }
            return adapter.getView(position - cells, convertView, parent);
        }

        private static final Object FILLER = new Object();

        @Override
        public int getItemViewType(int position) {
            int cells = headerCells();
            if (position < cells) {
                // Headers are kept out of recycling with IGNORE_ITEM_VIEW_TYPE, and fillers get
                // the type one past the wrapped adapter's types, for example 2 when it has types 0
                // and 1.
                return position % numColumns == 0 ? IGNORE_ITEM_VIEW_TYPE : (adapter == null ? 0 : adapter.getViewTypeCount());
            }
            return adapter == null ? 0 : adapter.getItemViewType(position - cells);
        }

        @Override
        public int getViewTypeCount() {
            // One more type than the wrapped adapter has, for fillers.
            return adapter == null ? 1 : adapter.getViewTypeCount() + 1;
        }

        @Override
        public boolean isEmpty() {
            // Empty only when there are no headers and no data items.
            return (adapter == null || adapter.isEmpty()) && headers.size() == 0;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }
    }
}
