/*
 * Shows the team bookstore as one swipeable page per category, with a tab strip above the pager.
 * The category list comes from an application-wide cached entity when one exists; otherwise it
 * comes from a network request whose callback is given this activity. setupPager then builds one
 * list fragment per category and, if the launching intent carried a catId, jumps to that
 * category's page. The top bar offers back and search, and when the bookstore switch is on, a
 * title dropdown that can open the other bookstore screen. A cancelled result that carries an
 * index also moves the pager to that page.
 */
package com.weltetia.app.reader.tob.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.MZBookApplication;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.app.reader.bookstore.search.BookStoreSearchActivity;
import com.weltetia.app.reader.http.HttpClient;
import com.weltetia.app.reader.http.RequestParams;
import com.weltetia.app.reader.tob.TobBookstoreFragmentActivity;
import com.weltetia.sdk.jdreader.common.entity.login.TobBookStoreSortEntity;
import com.weltetia.app.reader.view.MiddleMenuPopup;
import com.weltetia.app.reader.view.TopBarView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TobBookStoreActivity extends BaseActivity implements TopBarView.TopBarMenuListener, TopBarView.TopBarClickListener, MiddleMenuPopup.PopupItemListener
{
	private ViewPager viewPager=null;
	private RelativeLayout sortButton=null;
	private RelativeLayout indicatorLayout;
	private TabPageIndicator tabIndicator=null; 
	TopBarView topBarView=null;
	TobBookStoreSortEntity sortEntity=null;
	MiddleMenuPopup menuPopup = null;
	/**
	 * Category id from the launching intent; -1 means none was passed, so setupPager leaves the
	 * pager on its first page.
	 */
	private long initialCatId=-1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tob_bookstore_activity);
		
		bindViews();
		// Read before setupPager runs below, because setupPager uses it to choose the starting
		// page.
		initialCatId = this.getIntent().getLongExtra("catId", -1);
		// 加载排序数据
		sortEntity = MZBookApplication.getInstance().getTobBookStoreSortEntity();
		// With no cached categories they are fetched first; otherwise the pager can be built right
		// away.
		if (sortEntity == null)
		{
			loadSortData();
		}
		else
		{
			setupPager();
		}
	}

	private void loadSortData()
	{
		String url = "https://gw.bookstore.example/client.action";
		HttpClient.request(url, RequestParams.getTobSortParams(), false, new SortLoadCallback(this, this));
	}

	private void bindViews()
	{
		topBarView = (TopBarView) findViewById(R.id.mTopBarView);
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		sortButton = (RelativeLayout) findViewById(R.id.mSortBtn);
		indicatorLayout = (RelativeLayout) findViewById(R.id.mIndicatorLayout);
		setupTopBar();
		bindListeners();
	}
	
	/**
	 * 设置TopBar
	 */
	private void setupTopBar()
	{
		// The title is the company's short name plus 书城 when a non-empty short name exists, and
		// the default team bookstore title otherwise.
		String companyName="团队书城";
		if(MZBookApplication.getInstance().getCompanyInfo()!=null && !TextUtils.isEmpty(MZBookApplication.getInstance().getCompanyInfo().companyShort))
		{
			companyName=MZBookApplication.getInstance().getCompanyInfo().companyShort+"书城";
		}
		topBarView.setListener(this);
		topBarView.setLeftMenu(true,R.drawable.tabbar_back);
		topBarView.setRightMenuOne(true, R.drawable.topbar_search,false);		// 只设置搜索按钮
		// With the switch enabled the title becomes a styled title with its own click listener;
		// otherwise it is plain text.
		if(MZBookApplication.getInstance().isBookStoreSwitchEnabled())
		{
			topBarView.setTitleStyle("noRightButton");
			topBarView.setTopBarTitle(companyName);
			topBarView.setTopBarClickListener(this);
			topBarView.initTopBarTitle();
		}
		else
		{
			topBarView.setTitle(companyName);
		}
	}
	
	/**
	 * 配置分页数据
	 */
	public void setupPager()
	{
		// Does nothing until the category list exists. Fragment i is built from category i, and
		// the adapter's page titles rely on that same ordering.
		if (sortEntity != null && sortEntity.categoryList!=null)
		{
			sortButton.setVisibility(View.VISIBLE);
			List<Fragment> fragments = new ArrayList<Fragment>();
			for (int i = 0; i < sortEntity.categoryList.size(); i++)
			{
				TobBookStoreListFragment fragment = new TobBookStoreListFragment();
				Bundle args = new Bundle();
				// Each fragment receives its category id as an argument, which it reads when its
				// view is created.
				args.putSerializable("catId",sortEntity.categoryList.get(i).catId);
				fragment.setArguments(args);
				fragments.add(fragment);
			}
			CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), fragments);
			viewPager.setAdapter(adapter);
			
			// 显示Tab
			if (tabIndicator == null)
			{
				// Created only once, so calling setupPager again swaps the adapter without adding
				// a second indicator to the layout.
				tabIndicator = new TabPageIndicator(this);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
				indicatorLayout.addView(tabIndicator, layoutParams);
				tabIndicator.setViewPager(viewPager);
			}
			
			// 如果有初始分类id，设置当前页面
			if(initialCatId!=-1)
			{
				int currentIndex=findCategoryIndex();
				viewPager.setCurrentItem(currentIndex);
			}
		}
	}
	
	/**
	 * 为适配分类排序，查找初始跳转catId所在的分类index
	 */
	private int findCategoryIndex()
	{
		// Falls back to the first page (0) when the id is not in the list; e.g. with category ids
		// [7, 12, 30] and initialCatId 12 the result is 1.
		int index=0;
		if(this.sortEntity!=null)
		{
			for(int i=0;i<sortEntity.categoryList.size();i++)
			{
			 TobBookStoreSortEntity.TobBookStoreSortInfoEntity info=sortEntity.categoryList.get(i);
			 if(initialCatId==info.catId)
			   {
			     index=i;
			     break;
			   }
			}
		}
		return index;	
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners()
	{
		sortButton.setOnClickListener(new SortButtonListener(this));
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public void showPopupMenu() {
		// Only acts when the bookstore switch is on; entry 0 is this company's store and entry 1
		// is the other bookstore.
		if(MZBookApplication.getInstance().isBookStoreSwitchEnabled())
		{
			List menuList = new ArrayList();
			String companyName="团队书城";
			if(MZBookApplication.getInstance().getCompanyInfo()!=null && !TextUtils.isEmpty(MZBookApplication.getInstance().getCompanyInfo().companyShort))
			{
				companyName=MZBookApplication.getInstance().getCompanyInfo().companyShort+"书城";
			}
			menuList.add(companyName);
			menuList.add("星河书城");
			
			// An existing popup toggles: it is dismissed if open, otherwise shown under the top
			// bar with the title arrow updated. When none exists yet, this call only creates and
			// wires it, so it appears on the next call.
			if(menuPopup!=null)
			{
				if(menuPopup.isShowing())
				{
					menuPopup.dismiss();
				}
				else
				{
					menuPopup.show(topBarView);
					topBarView.updateTitleArrow(this,true);
				}
			}
			else
			{
				menuPopup = new MiddleMenuPopup(this, menuList, "middle_menu2");
				menuPopup.setPopupItemListener(this);
				menuPopup.setMenuItemListener(new MenuItemListener(this));
			}
		}
			
	}
	
	
	@Override
	public void onPopupItemClick(String tag, final int position)
	{
		// Position 1, the second bookstore entry, opens the other bookstore screen; position 0
		// only closes the popup, since this screen is that store.
		if (tag.equals("middle_menu2"))
		{
			menuPopup.dismiss();
			if(1 == position){
				startActivity(new Intent(this, TobBookstoreFragmentActivity.class));
			}
		}
			
	}
	
	@Override
	public void onPopupItemSelected(String tag, int position)
	{
		
	}
	
	@Override
	public void onLeftMenuClick() {
		finish();
	}

	@Override
	public void onLeftAlertClick() {
		
	}

	@Override
	public void onRightMenuOneClick() {
		Intent intent = new Intent();
		intent.putExtra("isTob", true);
		intent.setClass(this, BookStoreSearchActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRightMenuTwoClick() {
		
	}

	@Override
	public void onCenterMenuItemClick(int index) {
	 
	}

	/**
	 * Serves the prebuilt fragments by index. As a FragmentStatePagerAdapter it may destroy the
	 * views of off-screen fragments and keep their saved state, so fragments recreate their views
	 * when the user swipes back.
	 */
	class CategoryPagerAdapter extends FragmentStatePagerAdapter
	{
		private List<Fragment> fragments;
		public CategoryPagerAdapter(FragmentManager fm,List list)
		{
			super(fm);
			fragments=list;
		}
		
		@Override
		public Fragment getItem(int index)
		{
			return fragments.get(index);
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position)
		{
			// Titles are looked up in sortEntity by position, so they match the pages only because
			// the fragment list was built from this same category list.
			return ((TobBookStoreSortEntity.TobBookStoreSortInfoEntity) sortEntity.getCategoryList().get(position)).catName;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 0 is Activity.RESULT_CANCELED. The index is applied only when it falls inside
		// the category list, and a missing extra defaults to the first page.
		if (resultCode == 0)
		{
			if (data != null)
			{
				int index = data.getIntExtra("index", 0);
				if(sortEntity != null && index >= 0 && index < sortEntity.getCategoryList().size()){
					viewPager.setCurrentItem(index);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Page tracking starts here and is paired with onPageEnd in onPause under the same label,
		// so each visit is measured between the two.
		com.baidu.mobstat.StatService.onPageStart(this,MZBookApplication.getInstance().getString(R.string.mtj_tob_bookstore));
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		com.baidu.mobstat.StatService.onPageEnd(this,MZBookApplication.getInstance().getString(R.string.mtj_tob_bookstore));
	}
	
}
