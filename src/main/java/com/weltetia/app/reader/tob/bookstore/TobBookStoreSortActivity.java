/*
 * Shows all bookstore categories as a grid of four columns. Each cell names one category and
 * carries a click listener that knows its index, and a close button has its own listener. The
 * categories come from the application-wide cached sort entity. The page is tracked for statistics
 * between onResume and onPause.
 */
package com.weltetia.app.reader.tob.bookstore;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.MZBookApplication;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.entity.login.TobBookStoreSortEntity;

public class TobBookStoreSortActivity extends BaseActivity
{
	private RelativeLayout closeButton=null;
	private LinearLayout sortLayout=null;
	private TobBookStoreSortEntity sortEntity=null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tob_bookstore_sort_activity);
		sortEntity=MZBookApplication.getInstance().getTobBookStoreSortEntity();
		setupViews();
	}

	private void setupViews()
	{
		closeButton=(RelativeLayout)findViewById(R.id.mCloseBtn);
		sortLayout=(LinearLayout)findViewById(R.id.mSortLayout);
		DisplayMetrics metrics=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int colCount=4;
		// Cells split the screen width into four and are 0.55 times as tall as they are wide; on a
		// 1080-pixel-wide screen that is 270 by 148 pixels.
		int itemWidth=(int)(metrics.widthPixels/colCount);
		int itemHeight=(int)(itemWidth*0.55);
		LinearLayout currentItemRow=null;
		LinearLayout.LayoutParams params=null;
		for(int i=0;i<sortEntity.getCategoryList().size();i++)
		{
		 View view=LayoutInflater.from(this).inflate(R.layout.tob_sort_item, null,false);
		 TextView txtName=(TextView)view.findViewById(R.id.mSortName);
		 ImageView imgHot=(ImageView)view.findViewById(R.id.mHotIcon);
		 txtName.setText(((TobBookStoreSortEntity.TobBookStoreSortInfoEntity) this.sortEntity.getCategoryList().get(i)).catName);
		 // 畅销图标不显示
		 imgHot.setVisibility(View.GONE);
		 // A new horizontal row starts at every fourth item, so 10 categories give rows of 4, 4
		 // and 2. The layout params made for a row's first cell are reused for the rest of that
		 // row.
		 if(i%colCount==0)
		 {
			currentItemRow=new LinearLayout(this);
			currentItemRow.setOrientation(LinearLayout.HORIZONTAL);
			params=new LinearLayout.LayoutParams(itemWidth, itemHeight);
			currentItemRow.addView(view,params);
			sortLayout.addView(currentItemRow);
		 }
		 else
		 {
			currentItemRow.addView(view,params); 
		 }
		 // The listener is given the item's position in the category list.
		 view.setOnClickListener(new SortItemClickListener(this,i));
		}
		bindListeners();
	}
	
	private void bindListeners()
	{
		closeButton.setOnClickListener(new SortCloseClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		
		com.baidu.mobstat.StatService.onPageStart(this,MZBookApplication.getInstance().getString(R.string.mtj_tob_bookstore_sort));
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		com.baidu.mobstat.StatService.onPageEnd(this,MZBookApplication.getInstance().getString(R.string.mtj_tob_bookstore_sort));
	}
	
}
