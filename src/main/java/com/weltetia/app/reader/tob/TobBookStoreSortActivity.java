/*
 * Shows the book-store categories held by the application object as a grid of four cells per row
 * and returns the tapped category's position to the caller. When no category data is stored,
 * onCreate shows a toast and finishes before any view is built. A tap puts the position in the
 * "index" extra, sets result code 0 and finishes, while the close button finishes without a
 * result.
 */
package com.weltetia.app.reader.tob;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.entity.login.TobBookStoreSortEntity;

public class TobBookStoreSortActivity extends BaseActivity {

	private RelativeLayout mCloseBtn       = null;
	private LinearLayout   mSortLayout     = null;
	private TobBookStoreSortEntity mData   = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tob_bookstore_sort_activity);

		// Category data comes from the application object, not the intent, so it has to be stored
		// there before this activity starts.
		mData = JDReadApplicationLike.getInstance().getTobBookStoreSortEntity();
		if (mData == null) {
			ToastUtil.showToast(this, getString(R.string.book_sort_fail));
			finish();
			return;
		}

		initView();
	}
	
	private void initView() {
		mCloseBtn   = (RelativeLayout)findViewById(R.id.mCloseBtn);
		mSortLayout = (LinearLayout)findViewById(R.id.mSortLayout);

		ImageView back_img = (ImageView)findViewById(R.id.back_img);
		JDThemeStyleUtils.checkViewBGStyle(back_img);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 每行四个分类
		int nItemW = (dm.widthPixels)/4;
		// Cells are a quarter of the screen width wide and 0.55 of that tall; a 1080-pixel-wide
		// screen gives 270 by 148, with 148.5 truncated.
		int nItemH = (int)(nItemW*0.55);
		
		LinearLayout mItemLayout = null;
		LinearLayout.LayoutParams mLayoutParams = null;
		for (int nIndex=0; nIndex<mData.getCategoryList().size(); nIndex++) {
				View mRootLayout = LayoutInflater.from(TobBookStoreSortActivity.this).inflate(R.layout.tob_sort_item, null, false);
				TextView mSortName = (TextView)mRootLayout.findViewById(R.id.mSortName);
				ImageView mHotIcon = (ImageView)mRootLayout.findViewById(R.id.mHotIcon);
				mSortName.setText(mData.getCategoryList().get(nIndex).catName);
				mHotIcon.setVisibility(View.GONE);
				
				// Positions 0, 4, 8 and so on start a new horizontal row, which is added to
				// mSortLayout at once; the next three cells join it with the same layout params.
				if (nIndex%4 != 0) {
					if (mItemLayout != null ) {
						mItemLayout.addView(mRootLayout, mLayoutParams);
					}
				} else {
					mItemLayout = new LinearLayout(TobBookStoreSortActivity.this);
					mItemLayout.setOrientation(LinearLayout.HORIZONTAL);
					mLayoutParams = new LinearLayout.LayoutParams(nItemW, nItemH);
					mItemLayout.addView(mRootLayout, mLayoutParams);
					mSortLayout.addView(mItemLayout);
				}
				
				// Copied to a final local so each click listener keeps its own cell's position.
				final int index = nIndex;
				mRootLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();

						intent.putExtra("index", index);
						// Result code 0 equals Activity.RESULT_CANCELED, so a caller has to look
						// for the "index" extra rather than test for RESULT_OK.
						setResult(0, intent);
						finish();
					}
				});
		}
		
		initListener();
	}
	
	private void initListener() {
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing sets no result, so the caller gets no "index" extra.
				finish();
			}
		});
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

}
