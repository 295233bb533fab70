/*
 * A page view that shows a BookBackCoverView instead of PDF content. The render, touch, marking,
 * link and bitmap hooks inherited from PDFPageView do nothing, and getLinkAt reports NONE. The
 * view's own size grows past the parent along the axis selected by
 * PDFBookViewActivity.scrollOrientation. The back cover, meanwhile, is always measured to exactly
 * the parent size and laid out centred on that axis.
 */
package com.weltetia.app.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.plugin.pdf.PDFCore;
import com.weltetia.app.reader.reading.BookBackCoverView;

/**
  * <p><strong>PDF 书籍展示完成图</strong></p>
  *
  * <ul>
  *     <strong>基类</strong>
  *     <li>{@link PDFPageView}</li>
  * </ul>
  */
public class PDFFinishPage extends PDFPageView
{
	private BookBackCoverView backCover;
	
	private int pageWidth = 0;
	private int pageHeight = 0;
	
	public PDFFinishPage(Context context, PDFCore core, Point parentSize) {
		super(context, core, parentSize);
		setBackgroundColor(0xFFF2F2F2);
	}
	
	public void setBackCover(BookBackCoverView view)
	{
		backCover = view;
		addView(backCover,new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Only stored; the new width takes effect at the next measure and layout, which this setter
	 * does not request.
	 */
	public void setPageWidth(int value)
	{
		pageWidth = value;
	}
	
	public void setPageHeight(int value)
	{
		pageHeight = value;
	}
	
	@Override
	public void onTouchAt(int x ,PointF p)
    {
		
    }
	
	@Override
	public void markRect(Rect rect, boolean isMultiLine)
    {
		
    }
	
	@Override
	public void cancelRender()
    {
		
    }
	
	@Override
	public int getLinkAt(float x, float y)
    {
		return NONE;
    }

	@Override
	protected void drawBitmap(Bitmap bm, int sx, int sy,
			int patchX, int patchY, int patchWidth, int patchHeight) {
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {    
		// Orientation 1 widens only the width and 0 only the height: a 1080x1920 parent with
		// pageWidth 1500 and orientation 1 measures 1500x1920.
		int posx = Math.max(parentSize.x, pageWidth);
        int posy = Math.max(parentSize.y, pageHeight);
        
        if (PDFBookViewActivity.scrollOrientation == 1)
        {
	        this.setMeasuredDimension(posx, parentSize.y);
        }
        else if (PDFBookViewActivity.scrollOrientation == 0)
        {
        	this.setMeasuredDimension(parentSize.x, posy);
		}
        
        if (backCover != null)
        	backCover.measure(MeasureSpec.makeMeasureSpec(parentSize.x, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(parentSize.y, MeasureSpec.EXACTLY));
        
    }
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
		if (backCover != null)
		{
			if (PDFBookViewActivity.scrollOrientation == 1)
        	{
				// Centres the cover within the wider page: pageWidth 1500 and a parent width of
				// 1080 give x = 210, so the cover spans 210 to 1290. A narrower page gives a
				// negative x, which is clamped to 0.
				int x = (pageWidth - parentSize.x)/2;
	        	if (x <= 0) x = 0;
	            backCover.layout(x, 0, parentSize.x+x, parentSize.y);
        	}
        	else if (PDFBookViewActivity.scrollOrientation == 0)
        	{
        		int y = (pageHeight - parentSize.y)/2;
            	if (y <= 0) y = 0;
	            backCover.layout(0, y, parentSize.x, parentSize.y+y);
        	}
		}
        
    }
}
