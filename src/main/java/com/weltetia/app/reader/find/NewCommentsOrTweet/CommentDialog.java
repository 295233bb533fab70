/*
 * Shows a four-option dialog whose buttons report the codes 101 to 104 to a listener and then
 * close it. The listener can only be given through the two-argument constructor, which also
 * applies the common dialog style. With the one-argument constructor taps are ignored and the
 * dialog stays open. A night-mode overlay is shown or hidden when the content is built.
 */
package com.weltetia.app.reader.find.NewCommentsOrTweet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

public class CommentDialog extends Dialog implements View.OnClickListener
{
	private OnButtonClickListener listener = null;
	private Context context = null;

	/**
	 * Leaves the listener null and uses the default dialog theme, so no button tap is reported and
	 * none closes the dialog.
	 */
	public CommentDialog(Context context)
	{
		super(context);
	}
	
	public CommentDialog(Context context, OnButtonClickListener listener)
	{
		super(context, R.style.common_dialog_style);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_comment_dialog);
		setCanceledOnTouchOutside(false);
		LinearLayout button1 = (LinearLayout) findViewById(R.id.common_dialog_button1);
		LinearLayout button2 = (LinearLayout) findViewById(R.id.common_dialog_button2);
		LinearLayout button3 = (LinearLayout) findViewById(R.id.common_dialog_button3);
		LinearLayout button4 = (LinearLayout) findViewById(R.id.common_dialog_button4);
		JDThemeStyleUtils.checkTextViewStyle((TextView)findViewById(R.id.cancel_textview));

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		// The gray_night view is shown in night mode and hidden otherwise, checked each time the
		// content is created.
		if(LocalUserSettingUtils.isNight()){
			findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.gray_night).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// The listener runs before dismiss, while the dialog is still showing; clicks from ids
		// other than the four buttons are ignored.
		if(listener != null)
		{
			switch (view.getId())
			{
				case R.id.common_dialog_button1:
					listener.onButtonClick(101);
					dismiss();
					break;
				case R.id.common_dialog_button2:
					listener.onButtonClick(102);
					dismiss();
					break;
				case R.id.common_dialog_button3:
					listener.onButtonClick(103);
					dismiss();
					break;
				case R.id.common_dialog_button4:
					listener.onButtonClick(104);
					dismiss();
					break;
			}
				
		}
			
	}
	
	/**
	 * Receives 101, 102, 103 or 104 for the first to fourth button.
	 */
	public interface OnButtonClickListener
	{
		void onButtonClick(int msg);
	}

}
