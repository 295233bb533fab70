package com.weltetia.app.reader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 可折叠的文本视图 <br>
 * 支持接口 <br>
 *
 * <li>{@link #setOnClickListener(View.OnClickListener)} 屏蔽点击监听 <br>
 * <li>{@link #toggle()} 切换展开关闭状态 <br>
 * <li>{@link #collapse()} 折叠文本视图 <br>
 * <li>{@link #expand()} 展开文本视图 <br>
 * <li>{@link #isExpanded()} 返回文本状体 <br>
 * <li>{@link #getEllipsis()} 获得省略字符串 <br>
 * <li>{@link #setEllipsis(String)} 设置省略字符串 <br>
 * <li>{@link #setFullText(CharSequence)} 设置未经过折叠的文本
 */
public class ExpandableTextView extends TextView
{
	// Fields
	private static final String MAXIMUM_FIELD_NAME = "mMaximum";

	/** 省略字符串 */
	private String ellipsis = "......";
	/** 完整文本 */
	private CharSequence fullText = null;

	/** 最大行数 */
	private Integer maxLines;
	/** 展开状态 */
	private Boolean expanded;

	// Public Constructors
	public ExpandableTextView(Context context)
	{
		super(context);
		initState();
	}

	public ExpandableTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initState();
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initState();
	}

	// Private Methods
	private void initState()
	{
		// expand() runs first so the superclass's line limit is read into maxLines before anything
		// changes it. collapse() then applies that limit.
		this.expand();
		this.collapse();
	}

	// Overrides
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		/*
		 * 展开状态或没有文本时不处理
		 */
		if (this.expanded || this.fullText == null)
			return;

		/*
		 * 计算折叠后可容纳的文本宽度
		 */
		final int textViewWidth = this.getRight() - this.getLeft() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
		final float postfixWidth = this.getPaint().measureText(this.ellipsis);
		// Room for text is the width left after the ellipsis, times the line count. For example,
		// width 300, ellipsis 40 and 2 lines give (300 - 40) * 2 = 520 px.
		final float targetWidth = (textViewWidth - postfixWidth) * this.maxLines;

		CharSequence stripText = this.fullText.toString().replace('\n', ' ').replace('\t', ' '); // 首先过滤换行符
		CharSequence result = TextUtils.ellipsize(stripText, this.getPaint(), targetWidth, TextUtils.TruncateAt.END);
		String truncatedText = result.toString();

		/*
		 * 如果需要折叠
		 */
		if (truncatedText.length() > 3 && !truncatedText.equals(stripText.toString()))
		{
			// The last three characters of the trimmed result are dropped before this view's
			// ellipsis is added, e.g. "abcdefg" becomes "abcd......".
			SpannableStringBuilder sb = new SpannableStringBuilder(truncatedText.trim(), 0, truncatedText.trim().length() - 3);
			sb.append(this.ellipsis);

			// fullText is already set, so setText leaves it alone and the full text survives the
			// truncation.
			this.setText(sb.toString());
		}
	}

	// Private Methods
	/**
	 * Reads the {@value #MAXIMUM_FIELD_NAME} field via reflection and stores
	 * its value in {@link #maxLines}. It represents the maximum number of lines
	 * possible before the text is ellipsized. The stored value is left
	 * unchanged if the field can't be read.
	 */
	private void readMaxLines()
	{
		try
		{
			// Looks on TextView itself, so subclasses of this view find the field as well.
			final Field f = TextView.class.getDeclaredField(MAXIMUM_FIELD_NAME);
			f.setAccessible(true);
			this.maxLines = f.getInt(this);
			f.setAccessible(false);
		}
		catch (SecurityException ignored)
		{}
		catch (NoSuchFieldException ignored)
		{}
		catch (IllegalArgumentException ignored)
		{}
		catch (IllegalAccessException ignored)
		{}
	}

	// Public Methods
	@Override
	public void setOnClickListener(View.OnClickListener l)
	{
		// Listeners are dropped, so no click listener is ever set through this method.
		return;
	}

	public void toggle()
	{
		final ExpandableTextView tv = this;
		this.toggleExpanded(tv);
	}

	private void toggleExpanded(ExpandableTextView textView)
	{
		if (textView.isExpanded())
			textView.collapse();
		else
			textView.expand();
	}

	public void collapse()
	{
		this.expanded = false;

		setMaxLines(this.maxLines);
		postInvalidate();
	}

	public void expand()
	{
		this.expanded = true;

		// The limit is read only before it is overwritten with Integer.MAX_VALUE below. Reading it
		// after that would return that value instead.
		if (this.maxLines == null)
			this.readMaxLines();
		if (this.maxLines == null)
			this.maxLines = getMaxLines();
		setEllipsize(null);
		setMaxLines(Integer.MAX_VALUE);
		setText(this.fullText); // 恢复最大文本
		postInvalidate();
	}

	/**
	 * 设置要折叠的文本
	 *
	 * @param text
	 *            完整文本
	 */
	public void setFullText(CharSequence text)
	{
		// Clearing fullText first makes setText store the new text as the full text.
		this.fullText = null;
		this.setText(text);
	}

	@Override
	public void setText(CharSequence text, BufferType type)
	{
		super.setText(text, type);

		/*
		 * 仅在第一次时读入文本
		 */
		if (this.fullText == null)
			this.fullText = text;
	}

	// Public Accessors
	public Boolean isExpanded()
	{
		return this.expanded;
	}

	public void setEllipsis(String ellipsis)
	{
		this.ellipsis = ellipsis;
	}

	public String getEllipsis()
	{
		return this.ellipsis;
	}

}
