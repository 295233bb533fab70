/*
 * Wraps a Gallery between two arrow images and toggles the arrows' selected state to show whether
 * more items lie to either side. The children are looked up on the first layout pass rather than
 * in the constructor. The layout also registers itself then as the gallery's selection listener,
 * so selection callbacks only arrive after the arrows are assigned.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.util.Logger;

public class MyGalleryLayoutWithArrow extends LinearLayout implements
		AdapterView.OnItemSelectedListener {
	@SuppressWarnings("unused")
	private Context context;
	private Gallery gallery;
	private boolean initialized;
	private ImageView leftArrow;
	private ImageView rightArrow;

	public MyGalleryLayoutWithArrow(Context context) {
		super(context);
		this.context = context;
	}

	public MyGalleryLayoutWithArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {

		// Example with 10 items: positions 0–1 turn the left arrow off, positions 2–7 turn both
		// arrows on, and positions 8–9 turn the right arrow off.
		if (position <= 1) {
			leftArrow.setSelected(false);
		} else {
			leftArrow.setSelected(true);
		}

		if (position < gallery.getCount() - 2) {
			rightArrow.setSelected(true);
		} else {
			rightArrow.setSelected(false);
		}

	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}

	@Override
	public void onLayout(boolean isChanged, int left, int top, int right,
			int bottom) {
		super.onLayout(isChanged, left, top, right, bottom);
		Logger.d("zhoubo", "onLayout");
		// The flag keeps lookups and listener registration to one run across repeated layouts.
		if (!initialized) {
			gallery = (Gallery) findViewById(R.id.gallery);
			gallery.setOnItemSelectedListener(this);
			leftArrow = (ImageView) findViewById(R.id.ivLeftArrow);
			rightArrow = (ImageView) findViewById(R.id.ivRightArrow);
			initialized = true;
		}
	}
}
