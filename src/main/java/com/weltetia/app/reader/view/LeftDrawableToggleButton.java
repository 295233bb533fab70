/*
 * ToggleButton that draws one left drawable beside its label: the setter stores it sized to its
 * intrinsic bounds, onMeasure makes the view tall enough for it, and onDraw offsets the label
 * right and draws the icon before it. The drawable has to be set before the first measure or draw.
 */
package com.weltetia.app.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class LeftDrawableToggleButton extends ToggleButton
{

	private Drawable leftDrawable;

	public LeftDrawableToggleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LeftDrawableToggleButton(Context context)
	{
		super(context);
	}

	public LeftDrawableToggleButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom)
	{
		// Only a non-null left drawable is stored; top, right and bottom are discarded and not
		// passed to the superclass.
		if (left != null)
		{
			// 设定大小
			left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
			this.leftDrawable = left;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.save();
		// 移动画布的坐标系，所有绘制将移动(移动文字)
		canvas.translate(this.leftDrawable.getIntrinsicWidth() / 2 + 2, 0);
		super.onDraw(canvas);
		canvas.restore();

		// 绘制左边的图标
		canvas.save();
		int textWidth = (int) this.getPaint().measureText(this.getText().toString());
		// With width 200, label 80 and icon 24, the icon is drawn at x = 60 - 26 = 34.
		canvas.translate((this.getWidth() - textWidth) / 2 - this.leftDrawable.getIntrinsicWidth() - 2, (this.getHeight() - this.leftDrawable.getIntrinsicHeight()) / 2);
		this.leftDrawable.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A measured height of 40 with icon 48 and padding 8 and 8 becomes 64.
		int height = Math.max(getMeasuredHeight(), this.leftDrawable.getIntrinsicHeight() + this.getPaddingTop() + this.getPaddingBottom());
		this.setMeasuredDimension(getMeasuredWidth(), height);
	}

}
