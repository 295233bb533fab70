/*
 * Shows one category's book list with two tabs, newest and hottest, that share a single list view
 * but keep separate lists, adapters and page counters. Loading waits until the view exists and the
 * fragment has also become visible, so pager pages that are never shown do not fetch. loadIfReady
 * is called from both onCreateView and setUserVisibleHint, and whichever arrives second starts the
 * request. Requests go through HttpClient with a ListLoadCallback holding this fragment.
 * updateList binds or refreshes the active tab's adapter, advances its page counter and enables
 * pull-to-load while pages remain.
 */
package com.weltetia.app.reader.tob.bookstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.http.HttpClient;
import com.weltetia.app.reader.http.RequestParams;
import com.weltetia.app.reader.tob.bookstore.entity.TobBookStoreListInfoEntity;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.app.reader.view.xlistview.PullRefreshHeadView;
import com.weltetia.app.reader.view.xlistview.XListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TobBookStoreListFragment extends Fragment implements XListView.ListLoadListener
{
	/**
	 * Number of items asked for per request.
	 */
	final private int PAGE_SIZE=20;

	/**
	 * These values are sent as the sort parameter and also select which tab's list, adapter and
	 * page counter are active.
	 */
	public static final String TYPE_NEW = "1";
	public static final String TYPE_HOT = "2";
	
	String currentType=TYPE_NEW;										// 当前类型
	String lastRequestType=TYPE_NEW;							// 记录最后一次请求的类型
	/**
	 * Next page to request for each tab, starting at 1; updateList advances it each time it
	 * displays that tab.
	 */
	int newPage = 1;
	int hotPage = 1;
	/**
	 * Total page counts. They start at zero, so pull-to-load stays off until they are assigned.
	 */
	int newPageCount;
	int hotPageCount;
	public int categoryId;
	private Button hotButton=null;
	private Button newButton=null;
	private XListView listView = null;
	BookListAdapter newAdapter=null;
	BookListAdapter hotAdapter=null;
	PtrClassicFrameLayout refreshLayout=null;
	EmptyLayout emptyLayout=null;
	List<TobBookStoreListInfoEntity> newList = new ArrayList<TobBookStoreListInfoEntity>();
	List<TobBookStoreListInfoEntity> hotList = new ArrayList<TobBookStoreListInfoEntity>();
	
	private boolean viewCreated=false;								// 视图已创建
	private boolean dataRequested=false;							// 已请求加载数据
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.tob_bookstore_list, container,false);
		// The view may be rebuilt after the pager discards it, so adapters, lists and page
		// counters are reset here to bind afresh to the new list view.
		categoryId = getArguments().getInt("catId");
		bindViews(view);
		viewCreated = true;
		newAdapter=null;
		hotAdapter=null;
		newList.clear();
		hotList.clear();
		newPage = 1;
		hotPage = 1;
		loadIfReady();
		return view;
	}
	
	private void loadIfReady()
	{
		if(viewCreated && dataRequested)
		{
			//显示loading图标
			emptyLayout.setErrorType(2);
			
			// 加载数据
			requestData(currentType);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			// Returning to a tab that already holds items redisplays them without a request; an
			// empty tab requests page 1.
			if (currentType.equals(TYPE_NEW))
			{
				// Dropped so that updateList creates a new adapter on the current list view.
				newAdapter = null;
				if (newList.size() == 0)
				{
					newPage = 1;
					dataRequested = true;
					this.loadIfReady();
				}
				else
				{
					// updateList advances the counter, so step it back as nothing new was loaded.
					newPage = newPage - 1;
					// E.g. after pages 1 and 2 have loaded, newPage is 3; it drops to 2 and
					// updateList brings it back to 3, enabling load-more if newPageCount is at
					// least 3.
					updateList();
				}
			}
			else
			{
				hotAdapter = null;
				if (hotList.size() == 0)
				{
					hotPage = 1;
					dataRequested = true;
					this.loadIfReady();
				}
				else
				{
					hotPage = hotPage - 1;
					updateList();
				}
			}

		}
	}
	
	private void bindViews(final View view)
	{
		hotButton = (Button) view.findViewById(R.id.mHotBtn);
		newButton = (Button) view.findViewById(R.id.mNewBtn);
		listView = (XListView) view.findViewById(R.id.mListView);
		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.mPtrClassicFrameLayout);
		emptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		
		PullRefreshHeadView headerView=new PullRefreshHeadView(getActivity());
		refreshLayout.setHeaderView(headerView);    
		refreshLayout.addPtrUIHandler(headerView);
		refreshLayout.setLastUpdateTimeRelateObject(this);  
		
		setListeners();
	}

	final void updateList()
	{
		if (this.getActivity() != null)
		{
			//显示列表
			emptyLayout.setErrorType(4);
			
			updateTabColors();
			if (currentType.equals(TYPE_NEW))
			{
				if (newAdapter == null)
				{
					newAdapter = new BookListAdapter(getActivity(), newList, currentType);
					listView.setAdapter(newAdapter);
				}
				else if (newAdapter != null)
				{
					newAdapter.notifyDataSetChanged();
				}
				
				// Moves the counter past the page just shown. Load-more stays enabled while that
				// next page is within newPageCount; e.g. with 3 pages, after page 3 the counter is
				// 4 and load-more turns off.
				newPage=newPage+1;
				if (newPage <= newPageCount)
				{
					listView.setPullLoadEnable(true);
				}
				else
				{
					listView.setPullLoadEnable(false);
				}
			}
			else if (currentType.equals(TYPE_HOT))
			{
				if (hotAdapter == null)
				{
					hotAdapter = new BookListAdapter(getActivity(), hotList, currentType);
					listView.setAdapter(hotAdapter);
				}
				else if (hotAdapter != null)
				{
					hotAdapter.notifyDataSetChanged();
				}
				
				hotPage=hotPage+1;
				if (hotPage <= hotPageCount)
				{
					listView.setPullLoadEnable(true);
				}
				else
				{
					listView.setPullLoadEnable(false);
				}
			}
		}
	}

	private void updateTabColors()
	{
		// Highlights the active tab's button and greys the other; skipped when the views or the
		// activity are gone.
		if (newButton != null && hotButton != null&&getActivity()!=null)
		{
			if (currentType.equals(TYPE_NEW))
			{
				newButton.setTextColor(getActivity().getResources().getColor(R.color.enterprise_color));
				hotButton.setTextColor(getActivity().getResources().getColor(R.color.community_color_title));
			}
			else if (currentType.equals(TYPE_HOT))
			{
				newButton.setTextColor(getActivity().getResources().getColor(R.color.community_color_title));
				hotButton.setTextColor(getActivity().getResources().getColor(R.color.enterprise_color));
			}
		}
	}
	

	private void requestData(final String sort)
	{
		lastRequestType=sort;
		String url = "https://gw.bookstore.example/client.action";
		// The page number follows currentType rather than sort; every caller passes currentType,
		// so the two agree.
		HttpClient.request(url, RequestParams.getTobBookListParams((currentType.equals(TYPE_NEW) ? newPage : hotPage),PAGE_SIZE,sort,categoryId), false, new ListLoadCallback(this, getActivity()));
	}
	
	/**
	 * 绑定事件
	 */
	private void setListeners()
	{
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		
		hotButton.setOnClickListener(new HotTabClickListener(this));
		
		newButton.setOnClickListener(new NewTabClickListener(this));
		
		// 设置刷新事件监听
		refreshLayout.setPtrHandler(new ListRefreshListener(this));
		
		//点击错误页面的监听事件
		emptyLayout.setOnLayoutClickListener(new EmptyLayoutClickListener(this));
	}

	@Override
	public void onRefresh()
	{
		
	}

	@Override
	public void onLoadMore()
	{
		// Pull-to-load asks for the active tab's next page, which newPage or hotPage already
		// points at.
		requestData(currentType);
	}

	final void stopRefreshing()
	{
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	/**
	 * 重新加载当前列表类型的数据
	 */
	final void reloadList()
	{
		// Restarts only the active tab, at page 1 with a fresh adapter; its list is not cleared
		// here.
		if (currentType.equals(TYPE_NEW))
		{
			newPage = 1;
			newAdapter = null;
		}
		else
		{
			hotPage = 1;
			hotAdapter = null;
		}
		requestData(currentType);
	}
}
