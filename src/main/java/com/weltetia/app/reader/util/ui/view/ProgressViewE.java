/*
 * Shows a book's download progress with an ImageProgressView, a percent label and a status icon,
 * plus an optional outside size label. Call bindViews after inflation and before setProgress,
 * because statusIcon is only assigned there. ProgressViewM forwards its updates here.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.client.ProgressCallback;
import com.weltetia.app.reader.data.BookImageLoader;
import com.weltetia.app.reader.entity.LocalBook;
import com.weltetia.app.reader.util.Logger;

public class ProgressViewE extends RelativeLayout implements ProgressCallback {

	ImageProgressView progressView = (ImageProgressView) findViewById(R.id.progressView);
	TextView percentView = (TextView) findViewById(R.id.fileLoadingTxt);
	TextView hintView = (TextView) findViewById(R.id.fileLoadingHint);
	TextView sizeView;
	ImageView statusIcon;
	long currentSize;

	public ProgressViewE(Context context) {
		super(context);
	}

	public ProgressViewE(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public final void bindViews() {
		progressView = (ImageProgressView) findViewById(R.id.progressView);
		percentView = (TextView) findViewById(R.id.fileLoadingTxt);
		hintView = (TextView) findViewById(R.id.fileLoadingHint);
		statusIcon = (ImageView) findViewById(R.id.fileSave);

	}

	@Override
	public final void setProgress(int progress, int state) {
		Logger.i("zhoubo", " run setProgress state ===" + state);
		progressView.setProgress(progress, state);
		percentView.setText(progress + "%");
		// When the state is downloaded, the icon shows and the percent hides. When there is no
		// progress, only the percent hides. Every other state shows the percent.
		if (state == LocalBook.STATE_DOWNLOADED) {
			statusIcon.setVisibility(VISIBLE);
		} else {
			statusIcon.setVisibility(View.GONE);
		}

		if (state == LocalBook.STATE_DOWNLOADED || state == LocalBook.STATE_NO_PROGRESS) {
			percentView.setVisibility(View.GONE);
		} else {
			percentView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void setSize(long size) {
		// Nothing happens until setSizeView supplies a label. currentSize starts at 0, so a first
		// size of 0 is never written, and repeated equal sizes skip formatting.
		if (null != sizeView) {
			if (currentSize != size) {
				String string = BookImageLoader.formatFileSize(size);
				sizeView.setText(string);
				currentSize = size;
			}
		}
	}

	public final void setSizeView(TextView sizeView) {
		this.sizeView = sizeView;
	}
}
