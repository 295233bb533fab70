package com.weltetia.app.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Draws its text itself, line by line. Every non-empty line that does not end in a line break is
 * stretched to the view width.
 */
public class JustifyTextView extends TextView
{
	private int lineY;
	private int viewWidth;

	public JustifyTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		final TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		this.viewWidth = getMeasuredWidth();

		// Requires the text to be a plain String, since the cast accepts no other CharSequence.
		final String text = (String) getText();

		this.lineY = 0;
		// The first baseline sits one text size below the top, and each later line steps down by
		// the line height.
		this.lineY += getTextSize();

		final Layout layout = getLayout();
		for (int lineIndex = 0; lineIndex < layout.getLineCount(); ++lineIndex)
		{
			int startPosition = layout.getLineStart(lineIndex);
			int endPosition = layout.getLineEnd(lineIndex);
			String subString = text.substring(startPosition, endPosition);
			float lineWidth = StaticLayout.getDesiredWidth(text, startPosition, endPosition, getPaint());

			// last line + '\n'
			if (!this.isFullLine(subString))
				canvas.drawText(subString, 0, this.lineY, paint);
			else
				drawJustifiedLine(canvas, startPosition, subString, lineWidth);

			this.lineY += getLineHeight();
		}
	}

	private void drawJustifiedLine(Canvas canvas, int startPosition, String subString, float stringWidth)
	{
		float partX = 0f;
		if (this.hasIndent(startPosition, subString))
		{
			// An indented line has its two spaces drawn as they are, then those two characters are
			// skipped.
			String stringOfSpace = new String("  ");
			canvas.drawText(stringOfSpace, partX, this.lineY, getPaint());
			partX += StaticLayout.getDesiredWidth(stringOfSpace, getPaint());
			subString = subString.substring(2); // skip the leading indent
		}

		// rest space on this line
		float spaceWidth = this.viewWidth - stringWidth;
		// Extra gap after each character. For example, 60 px spare over 21 characters gives 60 /
		// (21 - 1) = 3 px.
		float letterspacing = spaceWidth / (subString.length() - 1);

		String letter = null;
		for (int letterIndex = 0; letterIndex < subString.length(); ++letterIndex)
		{
			letter = String.valueOf(subString.charAt(letterIndex));
			float letterWidth = StaticLayout.getDesiredWidth(letter, getPaint());
			canvas.drawText(letter, partX, this.lineY, getPaint());
			partX += letterWidth + letterspacing;
		}
	}

	private boolean hasIndent(int startPos, String subString)
	{
		// startPos is unused. The length check keeps substring(2) from running past the end.
		return subString.length() > 3 && subString.charAt(0) == ' ' && subString.charAt(1) == ' ';
	}

	/** is not last line ? */
	private boolean isFullLine(String subString)
	{
		return subString.length() != 0 && subString.charAt(subString.length() - 1) != '\n';
	}
}
