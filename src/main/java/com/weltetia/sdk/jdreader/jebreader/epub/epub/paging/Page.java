package com.weltetia.sdk.jdreader.jebreader.epub.epub.paging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out page of a chapter: its lines, and the paragraph/offset where it starts, which is
 * what reading progress and bookmarks store.
 */
public class Page {
    protected Chapter chapter;
    protected List<PageLine> lineList = new ArrayList<PageLine>();
    protected int paraIndex;
    protected int offsetInPara;
    /** Share of the whole book read at this page (0..1), or -1 when not known. */
    protected float pageProgress = -1;

    public Page(Chapter chapter, int paraIndex, int offsetInPara) {
        this.chapter = chapter;
        this.paraIndex = paraIndex;
        this.offsetInPara = offsetInPara;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public List<PageLine> getLineList() {
        return lineList;
    }

    public int getParaIndex() {
        return paraIndex;
    }

    public int getOffsetInPara() {
        return offsetInPara;
    }

    public String getPageHead() {
        return chapter == null ? "" : chapter.getPageHead("");
    }

    public int getPlayOrder() {
        return chapter == null ? 0 : chapter.getChapterIndex();
    }

    public float getPageProgress() {
        return pageProgress;
    }

    public void setPageProgress(float pageProgress) {
        this.pageProgress = pageProgress;
    }

    /**
     * The text shown on this page, line after line.
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (PageLine line : lineList) {
            for (Element element : line.getElementList()) {
                if (element instanceof ElementText) {
                    sb.append(element.getContent());
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Draws the lines with the given paint, shifted by the page margins.
     */
    public void draw(Canvas canvas, Paint paint, float left, float top) {
        for (PageLine line : lineList) {
            for (Element element : line.getElementList()) {
                RectF r = element.getRect();
                if (element instanceof ElementText) {
                    canvas.drawText(element.getContent(), left + r.left, top + line.getBaseline(), paint);
                } else if (element instanceof ElementImage) {
                    Bitmap bmp = BitmapFactory.decodeFile(((ElementImage) element).getImagePath());
                    if (bmp != null) {
                        canvas.drawBitmap(bmp, null, new RectF(left + r.left, top + r.top, left + r.right, top + r.bottom), paint);
                        bmp.recycle();
                    }
                }
            }
        }
    }
}
