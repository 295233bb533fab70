/*
 * Shows a swipeable image guide followed by an entry into the app. onCreate inflates one view per
 * guide image up front, and the pager adapter only adds and removes those stored views. Only the
 * last page carries an enter button. That button starts LauncherActivity, requests the
 * public-benefit switch and finishes this screen. Pressing back exits the application instead.
 */
package com.weltetia.app.reader.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils.PublicBenefitSwitchManager;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;

import java.util.ArrayList;

public class UserGuidSplashActivity extends BaseActivity {

	/**
	 * Page order follows this array, and its last entry is the page that gets the enter button.
	 */
	private int[] guideImages = { R.mipmap.gui_1, R.mipmap.gui_2 };
	private ViewPager pager;
	private ArrayList<View> pageViews;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_guid);
		// All pages are built before the adapter is set, so the adapter never inflates views
		// itself.
		pageViews = new ArrayList<>();
		for (int i = 0; i < guideImages.length; i++) {
			View view = createPageView(i);
			pageViews.add(view);
		}

		pager = (ViewPager) findViewById(R.id.guidePages);
		pager.setAdapter(new GuidePagerAdapter());

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	public View createPageView(int index)
	{
		View layout = LayoutInflater.from(this).inflate(R.layout.item_user_guid, null);
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		ImageView enterBtn = (ImageView) layout.findViewById(R.id.enterBtn);
		// Keeps the index inside the array; with two images, index 3 maps to 1.
		index = index % guideImages.length;
		image.setScaleType(ScaleType.FIT_XY);
		image.setImageResource(guideImages[index]);
		// Every page inflates the same layout, so the button is hidden first and shown only on the
		// last page.
		enterBtn.setVisibility(View.GONE);
		// Only the last guide page shows the enter button
		if (guideImages.length == index + 1) {
			enterBtn.setVisibility(View.VISIBLE);
			enterBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent i = new Intent();
					i.setClass(UserGuidSplashActivity.this, LauncherActivity.class);
					// CLEAR_TOP removes activities above an existing LauncherActivity instead of
					// stacking a new copy on top.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					PublicBenefitSwitchManager.requestPublicBnefitSwitch();
					// Finishing here keeps back navigation from the launcher from returning to the
					// guide.
					UserGuidSplashActivity.this.finish();
				}

			});
		}
		return layout;
	}

	class GuidePagerAdapter extends PagerAdapter {

		/**
		 * The view stays in pageViews after removal, so instantiateItem can add the same instance
		 * back when the page returns.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2)
		{
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		public int getCount()
		{
			return pageViews.size();
		}

		public Object instantiateItem(View arg0, int arg1)
		{
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// This identity check works because instantiateItem returns the page view itself as
			// the page key.
			return arg0 == arg1;
		}

		public void startUpdate(View arg0)
		{
		}

		@Override
		public int getItemPosition(Object object)
		{
			return super.getItemPosition(object);
		}

	}

	@Override
	public void onBackPressed()
	{
		// The whole application is exited before the default back handling closes this screen.
		JDReadApplicationLike.getInstance().exitApplication();
		super.onBackPressed();
	}

}
