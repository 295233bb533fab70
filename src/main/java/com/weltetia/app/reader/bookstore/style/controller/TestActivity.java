/*
 * Builds a test screen: it inflates a test layout, finds its LinearLayout holder and appends five
 * views made by ViewFactory, namely one plain view, one titled view and three section views with
 * codes 103, 102 and 101.
 */
package com.weltetia.app.reader.bookstore.style.controller;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.book.Book;
import com.weltetia.app.reader.util.AppLog;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.ArrayList;
import java.util.List;

public class TestActivity  extends Activity{
	
	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List imageUrls = new ArrayList();
		for(int i = 0;i < 29;i ++){
			imageUrls.add(URLText.url("http://img1.imgtn.bdimg.com/it/u=3208430431,1758092482&fm=21&gp=0.jpg"));
		}
		AppLog.log("devtester", "设置界面");
		List livingHabitFollowList = new ArrayList();
		for(int i = 0;i < 41;i ++){
			livingHabitFollowList.add(new Book());
		}
		// setContentView has to run before findViewById, or the holder lookup finds nothing to
		// cast.
		setContentView(R.layout.aaaaaaaaa_for_test);
		LinearLayout holder = (LinearLayout) findViewById(R.id.holder);
		
		// The holder shows its views in the order they are added here.
		holder.addView(ViewFactory.createView(this));
		holder.addView(ViewFactory.createTitleView(this, "查看目录"));
		holder.addView(ViewFactory.createSectionView(this, 103, "书评", "更多书评"));
		holder.addView(ViewFactory.createSectionView(this, 102, "书评", "更多书评"));
		holder.addView(ViewFactory.createSectionView(this, 101, "书评", "更多书评"));
		
	}

}
