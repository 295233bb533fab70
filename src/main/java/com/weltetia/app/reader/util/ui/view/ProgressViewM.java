/*
 * A container that passes progress to the inner ProgressViewE found by bindViews, which must run
 * first. It hides itself once a book is fully downloaded.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.client.ProgressCallback;
import com.weltetia.app.reader.entity.LocalBook;

public class ProgressViewM extends RelativeLayout implements ProgressCallback {
	ProgressViewE progressView;

	public ProgressViewM(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProgressViewM(Context context) {
		super(context);
	}

	public final void bindViews() {
		progressView = (ProgressViewE) findViewById(R.id.progressLayout);
		progressView.bindViews();
	}

	@Override
	public final void setProgress(int progress, int state) {
		progressView.setProgress(progress, state);
		this.postInvalidate();
		// Example: downloaded at 99 stays visible, and any later non-finished update makes it
		// visible again.
		if (state == LocalBook.STATE_DOWNLOADED && progress == 100) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}

	}

	@Override
	public final void setSize(long size) {
		
	}
}
