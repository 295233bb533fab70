/*
 * Draws one reader page. It fills the view with the configured background, then stretches the
 * cover image over a cover page, stops for a finish page, and for a text page paints the
 * spoken-sentence highlight, the page's lines and note underlines at density-scaled margins. The
 * page title goes in the top margin and the page's book position in the bottom margin. setPage
 * stores the page and invalidates so onDraw runs again with it.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.epub.paging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageBoxConstant;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageViewConfig;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.CoverPage;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.FinishPage;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSManager;

/**
 * The view of one page of the reader: draws the page's lines on the reading background with its
 * notes underlined, the chapter title above and the page position below; a cover page shows the
 * cover image.
 */
public class Kit42View extends View {
    /**
     * Vertical slides while speaking move the spoken sentence up or down.
     */
    public interface SlideUpAndDownForTTS {
        void slideToUp();

        void slideToDown();
    }

    /**
     * Null when built with the context-only constructor; onDraw then keeps this view's own paint
     * settings except for the color.
     */
    private IReadFunction readFunction;
    private Page page;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint highlightPaint = new Paint();

    public Kit42View(Context context) {
        super(context);
    }

    public Kit42View(Context context, IReadFunction readFunction) {
        super(context);
        this.readFunction = readFunction;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
        invalidate();
    }

    /**
     * Marks the sentence being read aloud, where it lies on this page.
     */
    private void drawSpokenSentence(Canvas canvas, float left, float top) {
        if (!TTSManager.hasInstance()) {
            return;
        }
        TTSManager.SpeechSentenceEntity sentence = TTSManager.getInstance().getCurrentSentence();
        if (sentence == null) {
            return;
        }
        highlightPaint.setColor(0x33FF9900);
        for (PageLine line : page.getLineList()) {
            for (Element element : line.getElementList()) {
                // contains relies on equals, which Element does not override, so only the very
                // element objects of this layout match; a chapter laid out again produces new
                // elements.
                if (sentence.elements.contains(element)) {
                    RectF r = element.getRect();
                    canvas.drawRect(left + r.left, top + r.top, left + r.right, top + r.bottom, highlightPaint);
                }
            }
        }
    }

    /**
     * Underlines the text of the chapter's notes that lies on this page.
     */
    private void drawNotes(Canvas canvas, float left, float top) {
        Chapter chapter = page.getChapter();
        if (chapter == null || chapter.getNoteList() == null) {
            return;
        }
        for (EbookNote note : chapter.getNoteList()) {
            if ((note.getDeleted() != null && note.getDeleted() == 1) || note.getStartParaIdx() == null || note.getEndParaIdx() == null) {
                continue;
            }
            // A missing start offset starts the note at its paragraph's beginning; a missing end
            // offset runs it to the end of its last paragraph.
            int startOffset = note.getStartOffsetInPara() == null ? 0 : note.getStartOffsetInPara();
            int endOffset = note.getEndOffsetInPara() == null ? Integer.MAX_VALUE : note.getEndOffsetInPara();
            for (PageLine line : page.getLineList()) {
                for (Element element : line.getElementList()) {
                    if (element instanceof ElementText) {
                        ElementText text = (ElementText) element;
                        // Overlap test, e.g. a note from paragraph 3 offset 10 to paragraph 5
                        // offset 4: a paragraph-3 run [0,12) is underlined since 12 > 10, while
                        // [0,10) is not.
                        boolean afterStart = text.getParaIndex() > note.getStartParaIdx()
                                || (text.getParaIndex() == note.getStartParaIdx() && text.getEndOffset() > startOffset);
                        boolean beforeEnd = text.getParaIndex() < note.getEndParaIdx()
                                || (text.getParaIndex() == note.getEndParaIdx() && text.getStartOffset() < endOffset);
                        if (afterStart && beforeEnd) {
                            RectF r = element.getRect();
                            canvas.drawLine(left + r.left, top + r.bottom, left + r.right, top + r.bottom, paint);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Filled before any early return, so a null or finish page still shows the reading
        // background.
        canvas.drawColor(PageViewConfig.getBgColor());
        if (page == null) {
            return;
        }
        if (page instanceof CoverPage) {
            String path = ((CoverPage) page).getCoverPath();
            if (!TextUtils.isEmpty(path)) {
                // The cover is decoded on every draw, scaled to the full view, and recycled right
                // after drawing; an undecodable file leaves only the background.
                Bitmap bmp = BitmapFactory.decodeFile(path);
                if (bmp != null) {
                    canvas.drawBitmap(bmp, null, new Rect(0, 0, getWidth(), getHeight()), null);
                    bmp.recycle();
                }
            }
            return;
        }
        if (page instanceof FinishPage) {
            return;
        }
        // Without a positive configured density, margins and text sizes are taken in raw pixels.
        float density = PageViewConfig.getDensity() > 0 ? PageViewConfig.getDensity() : 1;
        if (readFunction != null && readFunction.getTextPaint() != null) {
            // The screen's text paint is copied, and the configured text color is then applied
            // over it.
            paint.set(readFunction.getTextPaint());
        }
        paint.setColor(PageViewConfig.getTextColor());
        float left = PageBoxConstant.getPageMarginLeft() * density;
        float top = PageBoxConstant.PageMarginTop * density;
        // Drawn before the text so the highlight lies under the glyphs.
        drawSpokenSentence(canvas, left, top);
        page.draw(canvas, paint, left, top);
        // Underlines come after the text and use the same paint, so they take the text color.
        drawNotes(canvas, left, top);

        headPaint.setColor(PageViewConfig.getTextColor());
        headPaint.setAlpha(128);
        headPaint.setTextSize(12 * density);
        String head = page.getPageHead();
        if (!TextUtils.isEmpty(head)) {
            // The baseline sits half a text height below the middle of the top margin, roughly
            // centering the title there.
            canvas.drawText(head, left, top / 2 + headPaint.getTextSize() / 2, headPaint);
        }
        Chapter chapter = page.getChapter();
        if (chapter != null) {
            // E.g. chapter page offset 40 and this page at index 2 give offset 42, shown as
            // "43/300"; nothing is shown while either count is still -1.
            int offset = chapter.getPageOffset(page);
            int count = chapter.getBookPageCount();
            if (offset >= 0 && count > 0) {
                String pos = (offset + 1) + "/" + count;
                // Right-aligned to the left-margin inset, with its baseline halfway through the
                // bottom margin.
                canvas.drawText(pos, getWidth() - left - headPaint.measureText(pos),
                        getHeight() - PageBoxConstant.PageMarginBottom * density / 2, headPaint);
            }
        }
    }
}
