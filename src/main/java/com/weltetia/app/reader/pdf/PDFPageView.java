/*
 * Binds a PageView to a PDFCore for its page number. Page size lookup, bitmap rendering, link
 * lists and link hit tests each go to core with pageNumber. requestRender sets the page only while
 * pageContent is null, so repeated calls do not reload it, and cancelRender releases it. The
 * offsets and visible size are stored for callers and are not read here.
 */
package com.weltetia.app.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import com.weltetia.app.reader.plugin.pdf.PDFCore;
import com.weltetia.app.reader.plugin.pdf.outline.LinkInfo;

/**
 * <p>
 * <strong>PDF 书籍展示容器</strong>
 * </p>
 *
 * <ul>
 * <strong>基类</strong>
 * <li>{@link PageView}</li>
 * </ul>
 */
public class PDFPageView extends PageView {
    /**
     * Sentinel that PDFFinishPage.getLinkAt returns to mean no link.
     */
    public static final int NONE = -1;
    /**
     * <strong>PDF 核心</strong>
     * {@link PDFCore}
     */
    private final PDFCore core;
    private int offsetX;
    private int offsetY;

    /**
     * <p>
     * <strong>设置可视宽度</strong>
     * </p>
     */
    private int visibleWidth;

    /**
     * <p>
     * <strong>设置可视高度</strong>
     * </p>
     */
    private int visibleHeight;

    public void requestRender() {
        if (pageContent == null) {
            // The core's float page size is truncated to whole pixels, so 595.9 becomes 595.
            PointF sizeF = core.getPageSize(pageNumber);
            Point size = new Point((int) sizeF.x, (int) sizeF.y);
            setPage(pageNumber, size);
        }
    }

    public void cancelRender() {
        releasePage(pageNumber);
    }

    public int getLinkAt(float x, float y) {
        // Maps a point given relative to the parent into page units. With sourceScale 1, a width
        // of 1080 and pageSize.x 540, scale is 2, so x 300 with a left edge of 100 gives docRelX
        // 100.
        float scale = sourceScale * getWidth() / pageSize.x;
        float docRelX = (x - getLeft()) / scale;
        float docRelY = (y - getTop()) / scale;
        return core.hitTestLink(pageNumber, docRelX, docRelY);
    }

    @Override
    protected void drawBitmap(Bitmap bitmap, final int targetWidth,
            final int targetHeight, final int leftOffset, final int topOffset,
            final int placementWidth, final int placementHeight) {
        // All seven arguments pass through unchanged, along with this view's pageNumber.
        core.renderPageAt(pageNumber, bitmap, targetWidth, targetHeight, leftOffset,
                topOffset, placementWidth, placementHeight);
    }

    /**
     * <strong>页面链接</strong>
     * {@link LinkInfo}
     */
    @Override
    protected LinkInfo[] getLinks() {
        return core.getPageLinks(pageNumber);
    }

    /**
     * <p>
     * <strong>构造函数</strong>
     * </p>
     *
     * @param context
     *            <strong>上下文</strong>
     * @param core
     *            <strong>PDF核心</strong> {@link PDFCore}
     * @param parentSize
     *            <strong>父容器的大小</strong>
     */
    public PDFPageView(Context context, PDFCore core, Point parentSize) {
        super(context, parentSize);
        this.core = core;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getVisibleWidth() {
        return visibleWidth;
    }

    public void setVisibleWidth(int visibleWidth) {
        this.visibleWidth = visibleWidth;
    }

    public int getVisibleHeight() {
        return visibleHeight;
    }

    public void setVisibleHeight(int visibleHeight) {
        this.visibleHeight = visibleHeight;
    }
}
