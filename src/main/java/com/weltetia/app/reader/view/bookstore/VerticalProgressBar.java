/*
 * Draws a vertical bar that fills from the bottom, using two full-size child views stacked in a
 * RelativeLayout. Child 0 is painted with the edition color, or with progressColor when that is
 * set. Child 1 sits on top and is painted with backgroundColor. onLayout shortens child 1 from its
 * bottom edge by the progress percentage, which uncovers that much of child 0. setProgress clamps
 * the value to 0..100 and requests a new layout.
 */
package com.weltetia.app.reader.view.bookstore;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;

public class VerticalProgressBar extends RelativeLayout {

	/**
	 * 背景色
	 */
	private int backgroundColor = 0xAAFFFFFF;
	/**
	 * 进度条颜色
	 */
	private int progressColor = 0;
	/**
	 * 进度
	 */
	private int progress;

	private Context mContext;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public VerticalProgressBar(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only this constructor reads the styled colors, by index 0 and 1; the one- and
		// two-argument constructors keep the default colors.
		TypedArray typedArrays = context.obtainStyledAttributes(attrs, R.styleable.VerticalProgress);
		backgroundColor = typedArrays.getColor(0, backgroundColor);
		progressColor = typedArrays.getColor(1, progressColor);
		typedArrays.recycle();
		initView(context);
	}
	
	/**
	 * Children must be added in this order, because onLayout reads getChildAt(0) as the fill layer
	 * and getChildAt(1) as the cover drawn above it.
	 */
	private void initView (Context context){
		mContext = context;
		CustomTextView child = new CustomTextView(context);
		CustomTextView child1 = new CustomTextView(context);
		if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
			child.setBackgroundColor(context.getResources().getColor(R.color.enterprise_color));
		} else {
			child.setBackgroundColor(context.getResources().getColor(R.color.red_main));
		}
		// The cover's drawable is replaced by a plain color on every layout pass, so only its
		// theme check here affects the first frame.
		child1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_red_board));
		JDThemeStyleUtils.checkViewBGStyle(child1);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(child, layoutParams);
		addView(child1, layoutParams);
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		// Clamps to the 0..100 range onLayout expects: -5 becomes 0 and 150 becomes 100.
		if (progress < 0) {
			progress = 0;
		}

		if (progress > 100) {
			progress = 100;
		}

		this.progress = progress;

		// A layout is requested rather than only a redraw, because progress changes child bounds,
		// which are set only in onLayout.
		requestLayout();
	}
	
	public void updateText(String text) {
		invalidate();
	}

	/**
	 * 布局子视图：底层为进度色，上层背景按进度收缩
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = getWidth();
		int h = getHeight();
		// One percent of the height: with h = 200 and progress = 30 this is 2.0, so the cover
		// spans 0..140 and the bottom 60 px of the fill show. The cast truncates: h = 150 and
		// progress = 33 gives 49.5, cut to 49.
		float progressHeight = (float) h / (float) 100;

		CustomTextView c = (CustomTextView)getChildAt(0);
		CustomTextView c1 = (CustomTextView)getChildAt(1);
		c.layout(0, 0, w, h);
		c1.layout(0, 0, w, h - (int) (progressHeight * progress));
		
		// A progressColor of 0 means no color was given, so the fill keeps the edition color from
		// initView; a fully transparent color cannot be selected this way.
		if (progressColor != 0) {
			c.setBackgroundColor(progressColor);
		}
		c1.setBackgroundColor(backgroundColor);
	}
	
	/**
	 * Draws one line of text, centered horizontally and shifted by x, and vertically centered in a
	 * rect of the given height.
	 */
	public class CustomTextView extends View{
		Paint mPaint;
		private Rect  targetRect;  
		private String text = "";  
		private int x = 0;
		private int height;
		private int color;
		public CustomTextView(Context context) {
			super(context);
			mPaint = new Paint();
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			mPaint.setAntiAlias(true);
			mPaint.setColor(color);
			
			// The rect is built once, from the width and height at first draw; later setText
			// heights or size changes do not resize it.
			if (targetRect == null) {  
				targetRect = new Rect(0, 0, getWidth(), height);  
			}
			
			Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();  
			// Centers text vertically. For a rect of 0..40 with font top -30 and bottom 8, the
			// baseline is (40 + 0 - 8 + 30) / 2 = 31.
			int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;  
			mPaint.setTextAlign(Paint.Align.CENTER);
			// 水平居中，再加上偏移 x
			int drawX = getWidth() / 2;  
			canvas.drawText(text, drawX + x, baseline, mPaint);  
		}
		
		public void setText(int x, int height, String text, int color) {
			this.x = x;
			this.height = height;
			this.text = text;
			this.color = color;
			invalidate();
		}
	}
}
