/*
 * A white layout holding one full-size ImageView that shows a page rendered into a bitmap. setPage
 * computes one scale that fits the page inside parentSize, allocates a bitmap of the scaled size
 * and lets the subclass's drawBitmap fill it; releasePage frees that bitmap again. The view always
 * measures to parentSize, whatever its parent asks, and FIT_CENTER centres the image inside it.
 */
package com.weltetia.app.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.plugin.pdf.outline.LinkInfo;

/**
 * One page of a PDF reader: renders its page, fitted into the parent size, into a bitmap through
 * drawBitmap and shows it. Subclasses render with the PDF library and give the page's links.
 */
public abstract class PageView extends RelativeLayout {
    /**
     * Size in pixels that the view always measures to and that pages are fitted into.
     */
    protected final Point parentSize;
    protected int pageNumber;
    protected Point pageSize;
    /**
     * Page-to-pixel factor from the last setPage with a valid size. It keeps its previous value, 1
     * at first, when setPage returns early.
     */
    protected float sourceScale = 1f;
    protected Bitmap pageContent;
    private final ImageView imageView;

    public PageView(Context context, Point parentSize) {
        super(context);
        this.parentSize = parentSize;
        setBackgroundColor(Color.WHITE);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Renders the page of the given size (in page units) fitted into the parent size.
     */
    public void setPage(int page, Point size) {
        // The previous bitmap is freed first, so a page with an invalid size ends up showing
        // nothing.
        releasePage(pageNumber);
        pageNumber = page;
        pageSize = size;
        if (size == null || size.x <= 0 || size.y <= 0 || parentSize.x <= 0 || parentSize.y <= 0) {
            return;
        }
        // Takes the smaller ratio so the whole page fits. Example: parent 1080x1920 and page
        // 600x800 give min(1.8, 2.4) = 1.8, a 1080x1440 bitmap.
        sourceScale = Math.min((float) parentSize.x / size.x, (float) parentSize.y / size.y);
        // Truncation can give 0 for a tiny page, so each side is kept at one pixel or more.
        int w = Math.max(1, (int) (size.x * sourceScale));
        int h = Math.max(1, (int) (size.y * sourceScale));
        pageContent = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        pageContent.eraseColor(Color.WHITE);
        // The whole bitmap is both the target and the placement, with zero offsets.
        drawBitmap(pageContent, w, h, 0, 0, w, h);
        imageView.setImageBitmap(pageContent);
    }

    /**
     * Frees the rendered bitmap of the page.
     */
    public void releasePage(int page) {
        // Only the page currently held is released; a call with any other page number does
        // nothing.
        if (page == pageNumber && pageContent != null) {
            imageView.setImageBitmap(null);
            pageContent.recycle();
            pageContent = null;
        }
    }

    public void onTouchAt(int x, PointF p) {
    }

    public void markRect(Rect rect, boolean isMultiLine) {
    }

    protected abstract void drawBitmap(Bitmap bitmap, int targetWidth, int targetHeight, int leftOffset,
                                       int topOffset, int placementWidth, int placementHeight);

    protected abstract LinkInfo[] getLinks();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs entirely and forces the child to the same exact size.
        setMeasuredDimension(parentSize.x, parentSize.y);
        measureChildren(MeasureSpec.makeMeasureSpec(parentSize.x, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(parentSize.y, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        imageView.layout(0, 0, r - l, b - t);
    }
}
