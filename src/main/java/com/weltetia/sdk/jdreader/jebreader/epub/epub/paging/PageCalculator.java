/*
 * Lays a chapter's blocks out into pages of lines by measuring text with a copy of the paint.
 * calculate walks the blocks in order and keeps one running y position on the current page. It
 * starts a new Page whenever the next line or image would pass pageHeight. Each Page records the
 * block index and character offset it starts at. Spacing comes from the PageContext, and an image
 * gets a full page width box whose height follows the image's aspect ratio.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.epub.paging;

import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.weltetia.sdk.jdreader.jebreader.epub.epub.css.CSSCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the paragraphs of a chapter out in pages of the given size: plain text flow, each
 * paragraph broken in lines by measuring with the paint, lines stacked until the page is full.
 * Images take a page width box scaled to their aspect ratio.
 */
public class PageCalculator {
    private float pageWidth;
    private float pageHeight;
    private PageContext pageContext;
    private CSSCollection css;
    private Paint paint;

    public PageCalculator(float pageWidth, float pageHeight, PageContext pageContext, CSSCollection css, Paint paint) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.pageContext = pageContext;
        this.css = css;
        this.paint = paint;
    }

    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setPageHeight(float pageHeight) {
        this.pageHeight = pageHeight;
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public void setPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    public PageContext getPageContext() {
        return pageContext;
    }

    public CSSCollection getCss() {
        return css;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * Blocks are paragraphs of text; a block starting with Chapter.IMAGE_PREFIX is an image path.
     */
    public List<Page> calculate(Chapter chapter, List<String> blocks, float textSize) {
        List<Page> pages = new ArrayList<Page>();
        // A copy is made so that setting the text size here leaves the shared paint untouched;
        // with no paint a default one is used.
        Paint p = new Paint(paint == null ? new Paint() : paint);
        p.setTextSize(textSize);
        Paint.FontMetrics fm = p.getFontMetrics();
        // ascent is negative, so this is the full glyph height, e.g. ascent -28 and descent 7 give
        // 35; a zero or negative result falls back to the text size.
        float lineHeight = (fm.descent - fm.ascent);
        if (lineHeight <= 0) {
            lineHeight = textSize;
        }
        // Without a PageContext both spacings are zero.
        float lineSpace = pageContext == null ? 0 : pageContext.getLineSpace();
        float blockSpace = pageContext == null ? 0 : pageContext.getBlockSpace();
        // breakText needs a positive width, so an unset width becomes 1 px.
        float width = pageWidth > 0 ? pageWidth : 1;

        Page page = null;
        float y = 0;
        for (int paraIndex = 0; paraIndex < blocks.size(); paraIndex++) {
            String block = blocks.get(paraIndex);
            if (block.startsWith(Chapter.IMAGE_PREFIX)) {
                String path = block.substring(Chapter.IMAGE_PREFIX.length());
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the image size into opts without building a
                // bitmap; an unreadable file leaves the size at 0 or below, and the height falls
                // back to one line.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                // For example, a width of 600 and an 800x400 image give 600*400/800 = 300.
                float h = (opts.outWidth > 0 && opts.outHeight > 0) ? width * opts.outHeight / opts.outWidth : lineHeight;
                h = Math.min(h, pageHeight);
                // An image that does not fit moves to a new page only when the current page
                // already has lines, so it is never pushed off an empty page; the cap above keeps
                // it within one page.
                if (page == null || (y + h > pageHeight && !page.getLineList().isEmpty())) {
                    page = new Page(chapter, paraIndex, 0);
                    pages.add(page);
                    y = 0;
                }
                PageLine line = new PageLine(y + h);
                ElementImage image = new ElementImage(paraIndex, path);
                image.getRect().set(0, y, width, y + h);
                line.getElementList().add(image);
                page.getLineList().add(line);
                y += h + blockSpace;
                continue;
            }
            int start = 0;
            int length = block.length();
            // Empty blocks add no line and no block spacing, but paraIndex still advances, so
            // indices stay aligned with blocks.
            if (length == 0) {
                continue;
            }
            while (start < length) {
                // count is how many characters from start fit in width; forcing at least 1 keeps
                // the loop moving when a single character is wider than the page.
                int count = p.breakText(block, start, length, true, width, null);
                if (count <= 0) {
                    count = 1;
                }
                if (page == null || y + lineHeight > pageHeight) {
                    // The page starts at this block and character offset, which is what progress
                    // and bookmarks are stored as.
                    page = new Page(chapter, paraIndex, start);
                    pages.add(page);
                    y = 0;
                }
                // The baseline is the line top plus the ascent distance, e.g. y 0 and ascent -28
                // give 28.
                PageLine line = new PageLine(y - fm.ascent);
                ElementText text = new ElementText(paraIndex, block, start, start + count);
                text.getRect().set(0, y, p.measureText(block, start, start + count), y + lineHeight);
                line.getElementList().add(text);
                page.getLineList().add(line);
                // Spacing is added after every line, and a new page resets y to 0, so a page never
                // starts with leftover spacing.
                y += lineHeight + lineSpace;
                start += count;
            }
            y += blockSpace;
        }
        // Callers always get at least one page, even for a chapter with no blocks.
        if (pages.isEmpty()) {
            pages.add(new Page(chapter, 0, 0));
        }
        return pages;
    }
}
