/*
 * Shows the bookstore inside a screen with a custom top bar, placing the bar below the status bar
 * and letting the store fragment fill the remaining height. onCreate builds the layout and then
 * loadBookStore puts a BookStoreRootFragment into the container. The top bar's back button and the
 * system back key both finish the activity; its centre menu opens a two-entry popup whose first
 * entry also closes the activity. onResume and onPause report page start and end to StatService
 * under one page name.
 */
package com.weltetia.app.reader.tob;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.mobstat.StatService;
import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.app.reader.application.MZBookApplication;
import com.weltetia.app.reader.bookstore.fragment.BookStoreRootFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.weltetia.app.reader.util.DisplayUtil;
import com.weltetia.app.reader.view.MiddleMenuPopup;
import com.weltetia.app.reader.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tob用户:书城界面
 * 
 */
public class TobBookstoreFragmentActivity extends BaseActivity implements TopBarView.TopBarClickListener,
		TopBarView.TopBarMenuListener, MiddleMenuPopup.PopupItemListener {
	private static final String BOOKSTORE_TAG = "BookStore";
	private BookStoreRootFragment bookStoreFragment = null;

	TopBarView topBarView = null;

	MiddleMenuPopup popupMenu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int statusBarOffset = this.getStatusBarHeight();
		LayoutInflater inflater = LayoutInflater.from(this);
		View rootView = inflater.inflate(R.layout.tob_bookstore_fragment_activity, null);
		// 标题栏
		topBarView = (TopBarView) rootView.findViewById(R.id.mTopBarView);
		topBarView.setTitleStyle("noRightButton");
		topBarView.setTopBarTitle("示例书城");
		topBarView.setTopBarClickListener(this);
		topBarView.setListener(this);
		topBarView.setLeftButton(true, R.drawable.tabbar_back);
		topBarView.enableCenterMenu();
		// The bar is 44 dp tall and pushed down by the status bar height so it is not drawn
		// beneath the status bar.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44));
		lp.topMargin = statusBarOffset;
		topBarView.setLayoutParams(lp);
		// 书城等界面部分
		FrameLayout tabContainer = (FrameLayout) rootView.findViewById(R.id.tabcontent);
		// Height 0 with weight 1 lets the container take whatever vertical space the top bar
		// leaves.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		lp1.weight = 1;
		tabContainer.setLayoutParams(lp1);
		setContentView(rootView);

		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);

		loadBookStore();
	}

	/** The status bar's height (0 when the platform names none). */
	private int getStatusBarHeight() {
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * Back always closes this screen instead of popping fragment back stack entries.
	 */
	public void onBackPressed() {
		this.finish();
	}

	/**
	 * Replaces whatever sits in R.id.tabcontent with a new store fragment under the BookStore tag.
	 */
	public void loadBookStore() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft;
		ft = fm.beginTransaction();
		bookStoreFragment = new BookStoreRootFragment();
		// storeType is a static field, so setting it to 0 here affects every
		// BookStoreRootFragment, not only this one.
		BookStoreRootFragment.storeType = 0;
		bookStoreFragment.setRetainInstance(true);
		ft.replace(R.id.tabcontent, bookStoreFragment, BOOKSTORE_TAG);
		// commitAllowingStateLoss does not throw when the activity's state has already been saved,
		// at the cost of the change being lost on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onLeftMenuClick() {
		this.finish();
	}

	@Override
	public void onLeftAlertClick() {

	}

	@Override
	public void onRightMenuOneClick() {

	}

	@Override
	public void onRightMenuTwoClick() {

	}

	@Override
	public void onCenterMenuItemClick(int position) {

	}

	/**
	 * An existing popup is toggled: dismissed if showing, otherwise shown under the top bar with
	 * the bar marked open; when none exists yet it is created with the tag checked in
	 * onMenuItemClick, and its dismiss listener marks the bar closed.
	 */
	@Override
	public void showPopupMenu() {
		List<String> itemslist = new ArrayList<String>();
		// The first entry is named after the company's short name when company info exists,
		// otherwise a default title; its position 0 is what onMenuItemClick treats as leaving this
		// screen.
		String title1 = "移动书城";
		if (MZBookApplication.getInstance().getCompanyInfo() != null) {
			title1 = MZBookApplication.getInstance().getCompanyInfo().companyShort + "书城";
		}
		String title2 = "示例书城";

		itemslist.add(title1);
		itemslist.add(title2);

		if (popupMenu != null) {
			if (popupMenu.isShowing()) {
				popupMenu.dismiss();
			} else {
				popupMenu.show(topBarView);
				topBarView.setMenuOpened(TobBookstoreFragmentActivity.this, true);
			}
		} else {
			popupMenu = new MiddleMenuPopup(TobBookstoreFragmentActivity.this, itemslist, "middle_menu2");
			popupMenu.setPopupItemListener(TobBookstoreFragmentActivity.this);
			popupMenu.setDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					topBarView.setMenuOpened(TobBookstoreFragmentActivity.this, false);
				}
			});
		}
	}

	@Override
	public void onMenuItemClick(String tag, int position) {
		// Only the popup created with this tag is handled; picking position 0 closes this
		// activity, while position 1, this store, only dismisses the menu.
		if (tag.equals("middle_menu2")) {
			popupMenu.dismiss();
			if (position == 0) {
				finish();
			}
		}
	}

	@Override
	public void onMenuItemLongClick(String tag, int position) {
	
	}
	
    /**
     * onPageStart and onPageEnd use the same name string so StatService can pair them into one
     * page visit.
     */
    protected void onResume(){
    	super.onResume();
    	StatService.onPageStart(this, MZBookApplication.getInstance().getString(R.string.mtj_tob_jd_bookstore)); 	
    }
    protected void onPause(){
    	super.onPause();
    	StatService.onPageEnd(this, MZBookApplication.getInstance().getString(R.string.mtj_tob_jd_bookstore));
    }
	
}
