/*
 * Extends RecyclerView with one internal scroll listener, which each constructor installs, that
 * reports scrolling and bottom-of-list stops to a ScrollListener. onScrolled reads positions from
 * the LinearLayoutManager cached by setLayoutManager and marks when real vertical movement
 * happened. On reaching idle, onScrollStateChanged uses that mark to clear the scrolling flag of
 * the RecyclerBaseAdapter cached by setAdapter. It also asks for more data when the list cannot
 * scroll further down.
 */
package com.weltetia.app.reader.view.bookshelf;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.weltetia.app.reader.view.bookstore.RecyclerBaseAdapter;

/**
 * Description:自定义 recycleview ，增加滚动监听
 */
public class CustomRecyclerViewForScrollListen extends RecyclerView {

	private Context mContext;
	/**
	 * 布局管理器
	 */
	private LinearLayoutManager mLayoutManager;
	private int firstVisibleItemPostion;//记录当前可见的第一项
	private int readCount = 0;
	/**
	 * 判断列表是否在滚动
	 */
	private boolean scrlled;
	private RecyclerBaseAdapter mAdapter;

	public CustomRecyclerViewForScrollListen(Context context) {
		super(context);
		setOnScrollListener(context);
	}

	public CustomRecyclerViewForScrollListen(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(context);
	}

	public CustomRecyclerViewForScrollListen(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(context);
	}

	private void setOnScrollListener(Context context) {
		mContext = context;
		addOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {//手指滑动屏幕都会调用
				super.onScrolled(recyclerView, dx, dy);
				// Precondition: setLayoutManager must have run before the first scroll callback,
				// because mLayoutManager is dereferenced here without a null check.
				mLayoutManager.findFirstVisibleItemPosition();
				if (listener != null) {
					// Fires on every onScrolled call, including those where dy is 0.
					listener.scrollDistance();
				}
				if (dy != 0) {
					// Only calls with vertical movement set the mark that the idle handling later
					// checks.
					scrlled = true;
				}

				/**
				 *每次滚动都重新记录第一个和最后一个可见的位置
				 */
				firstVisibleItemPostion = mLayoutManager.findFirstVisibleItemPosition();
				int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
				int totalItemCount = mLayoutManager.getItemCount();//总数量
				// readCount only grows. For example, reaching last visible 12 and then scrolling
				// back to 5 keeps 12.
				if (readCount <= lastVisibleItemPosition) {
					readCount = lastVisibleItemPosition;
				}

			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				switch (newState) {
					case SCROLL_STATE_IDLE: {
						//滑动停止
						if (mAdapter != null && mAdapter.getScrolling() && scrlled) {
							mAdapter.setScrolling(false);
						}
						
						// Direction 1 checks downward, so load-more fires on every stop at the
						// bottom, including when the content never fills the view.
						if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
							//滑动到底
							if (listener != null) {
								listener.startloadMore();
							}
						}
						// Resetting here means the next idle acts only on new movement.
						scrlled = false;
						break;
					}
					case SCROLL_STATE_DRAGGING: {
						//手指拖动
						break;
					}
					case SCROLL_STATE_SETTLING: {
						//惯性滚动
						break;
					}
				}

				super.onScrollStateChanged(recyclerView, newState);

			}
		});
    }

	public int getFirstVisibleItemPostion() {
		return firstVisibleItemPostion;
	}

	public void setFirstVisibleItemPostion(int firstVisibleItemPostion) {
		this.firstVisibleItemPostion = firstVisibleItemPostion;
	}

	public LinearLayoutManager getLayoutManager1() {
        return mLayoutManager;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof LinearLayoutManager) {
            mLayoutManager = (LinearLayoutManager) layout;
        }else
        {
            // For any other manager, the cached field holds a new LinearLayoutManager that is not
            // the one passed to super.
            mLayoutManager = new LinearLayoutManager(mContext);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
		// Other adapter types leave mAdapter at its previous value.
		if (adapter instanceof RecyclerBaseAdapter) {
			mAdapter = (RecyclerBaseAdapter) adapter;
		}
    }

	/**
	 * 设置接口回调
	 * @param listener 设置监听
	 */
	public void setScrollListener(ScrollListener listener) {
		this.listener = listener;
	}

	private ScrollListener listener;

	public interface ScrollListener {
		/**
		 * 滑动停止且已到底部时回调，用于加载更多数据
		 */
		public void startloadMore();

		/**
		 * 滑动时回调
		 */
		public void scrollDistance();
	}


}
