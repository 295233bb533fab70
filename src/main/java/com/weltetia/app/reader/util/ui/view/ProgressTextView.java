/*
 * A TextView that can be passed wherever a ProgressCallback is expected. Its setProgress and
 * setSize overrides have empty bodies, so updates leave the view unchanged.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weltetia.app.reader.client.ProgressCallback;

public class ProgressTextView extends TextView implements ProgressCallback {

	public ProgressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void setProgress(int progress, int state) {
	}

	@Override
	public final void setSize(long size) {
	}

}
