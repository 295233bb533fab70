/*
 * Dialog preference that edits an integer through a SeekBar and decrease and increase buttons. The
 * stored value is the bar's progress plus 10, so progress 0 to max maps to 10 to max+10. Each
 * progress change updates the label, persists the value when persistence is on, and calls the
 * change listener. Message, prefix, default and max come from android-namespace attributes.
 */
package com.weltetia.app.reader.localreading;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weltetia.app.reader.R;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
	private View decreaseButton;
	private View increaseButton;
	/**
	 * Value in stored units, always progress plus 10 once the bar has moved.
	 */
	private int currentValue = 0;
	private SeekBar seekBar;
	private TextView messageView;
	private TextView valueView;
	private final String dialogMessage;
	private final String prefixText;
	private final int defaultValue;
	private int maxValue;
	private final Context context;

	public SeekBarPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		dialogMessage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
		prefixText = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		// Without the attributes, the default is 15 and max is 30, giving a range of 10 to 40.
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 15);

		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 30);
	}

	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);
		this.seekBar.setMax(this.maxValue);
		// Needs the seek bar created in onCreateDialogView, which DialogPreference calls before
		// binding.
		this.seekBar.setProgress(this.currentValue - 10);
		String str = String.valueOf(this.currentValue);
		TextView valueText = this.valueView;
		if (this.prefixText != null)
			str = this.prefixText+str;
		valueText.setText(str);
	}

	@Override
	public void onClick(View v)
	{
		// Moves one step. SeekBar clamps progress to 0..max, and a real change goes through
		// onProgressChanged, so button presses are persisted too.
		int progress = this.seekBar.getProgress();
		switch (v.getId())
		{
		case R.id.nb:
			this.seekBar.setProgress(progress - 1);
			break;
		case R.id.nc:
			this.seekBar.setProgress(progress + 1);
			break;
		}
	}

	@Override
	protected View onCreateDialogView()
	{
		LayoutInflater inflater = LayoutInflater.from(this.context);
		RelativeLayout layoutSeek = (RelativeLayout) inflater.inflate(R.layout.cb, null);
		this.messageView = (TextView) layoutSeek.findViewById(android.R.id.message);
		if (this.dialogMessage != null && this.messageView != null)
			this.messageView.setText(dialogMessage);
		this.valueView = (TextView) layoutSeek.findViewById(R.id.tm);
		this.seekBar = (SeekBar) layoutSeek.findViewById(R.id.nt);
		this.decreaseButton = layoutSeek.findViewById(R.id.nb);
		this.decreaseButton.setOnClickListener(this);
		this.increaseButton = layoutSeek.findViewById(R.id.nc);
		this.increaseButton.setOnClickListener(this);

		// When not persisting, currentValue keeps whatever onSetInitialValue set.
		if (shouldPersist())
			currentValue = getPersistedInt(defaultValue);

		// the seek bar starts at 0 while the stored value starts at 10
		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue - 10);
		seekBar.setOnSeekBarChangeListener(this);

		return layoutSeek;
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		// Example: progress 5 gives 15, shown as the prefix followed by 15.
		currentValue = arg1 + 10;
		String str = String.valueOf(currentValue);
		str = prefixText != null ? prefixText+str : str;
		valueView.setText(str);
		if (shouldPersist()){
			persistInt(currentValue);
		}
		// The value is already persisted before the listener is called, and its return value is
		// not used.
		callChangeListener(Integer.valueOf(currentValue));
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		super.onSetInitialValue(restorePersistedValue, defaultValue);
		if (restorePersistedValue) { 
			currentValue = (shouldPersist() ? getPersistedInt(this.defaultValue) : 10);  
        } else {  
        	currentValue = (Integer) defaultValue;  
        }  
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}
}
