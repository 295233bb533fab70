/*
 * Reads a PDF file whose path comes from the launching intent. It opens the file through PDFCore
 * and, once any password is accepted, pages through it in a ViewPager whose last item is a
 * back-cover page. onCreate chooses between failing, asking for a password and calling showPages;
 * showPages is the only place the adapter is installed. pageCount, set there, is read by the
 * adapter, the page-number label and onPause. The current page is saved in private shared
 * preferences, keyed by the file path, on each pause, and is restored, clamped into range, on the
 * next open.
 */
package com.weltetia.app.reader.pdf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.plugin.pdf.PDFCore;
import com.weltetia.app.reader.reading.BookBackCoverView;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;

import java.io.File;

/**
 * The PDF reader: opens the file given as BookPathKey (name BookNameKey) with the PDF library,
 * shows one page at a time (swipe to turn), ends with the back cover page, and remembers the page
 * read. A document that can not be opened closes the screen with a message; a protected one asks
 * for its password first.
 */
public class PDFBookViewActivity extends BaseActivity {
    public static final String BOOK_PATH_KEY = "BookPathKey";
    public static final String BOOK_NAME_KEY = "BookNameKey";
    /**
     * Name of the shared-preferences file that maps each book path to the index of its last page
     * read.
     */
    private static final String PREFS = "pdf_reading_progress";

    /** 1: pages turn sideways; 0: pages follow each other downwards. */
    public static int scrollOrientation = 1;

    /**
     * Null when the file could not be opened; onPause and onDestroy check this before touching the
     * library.
     */
    private PDFCore core;
    private ViewPager pager;
    private TextView pageNumberView;
    private String bookPath;
    private String bookName;
    /**
     * Number of document pages, not counting the back cover. It stays 0 until showPages runs,
     * which keeps onPause from saving progress for a book that never opened.
     */
    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_book_view);
        pager = (ViewPager) findViewById(R.id.pdf_pager);
        pageNumberView = (TextView) findViewById(R.id.pdf_page_number);
        bookPath = getIntent().getStringExtra(BOOK_PATH_KEY);
        bookName = getIntent().getStringExtra(BOOK_NAME_KEY);
        // An empty path or a file that does not exist fails before the PDF library is touched at
        // all.
        if (TextUtils.isEmpty(bookPath) || !new File(bookPath).exists()) {
            openFailed();
            return;
        }
        // Any Throwable is caught, errors included, so a document the library rejects leads to
        // openFailed instead of a crash.
        try {
            core = new PDFCore(bookPath, new byte[0], 0, new byte[0], 0, new byte[0], 0, this);
        } catch (Throwable e) {
            e.printStackTrace();
            core = null;
        }
        if (core == null) {
            openFailed();
        } else if (core.needsPassword()) {
            askPassword();
        } else {
            showPages();
        }
    }

    public PDFCore getCore() {
        return core;
    }

    /**
     * Shows a short toast and closes the screen; used for bad paths, unreadable documents and
     * documents reporting no pages.
     */
    private void openFailed() {
        Toast.makeText(this, "文件打开失败", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The dialog can't be dismissed by back or by tapping outside. The only ways out are a correct
     * password, which shows the pages, or the cancel button, which closes the screen. A wrong
     * password shows a toast and opens a fresh dialog.
     */
    private void askPassword() {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle("请输入文档密码")
                .setView(input)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (core.authenticatePassword(input.getText().toString())) {
                            showPages();
                        } else {
                            Toast.makeText(PDFBookViewActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                            askPassword();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void showPages() {
        pageCount = core.getPageCount();
        // A document reporting zero or a negative page count is treated like one that failed to
        // open.
        if (pageCount <= 0) {
            openFailed();
            return;
        }
        pager.setAdapter(new PdfPagesAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNumber(position);
            }
        });
        int saved = getSharedPreferences(PREFS, MODE_PRIVATE).getInt(bookPath, 0);
        // Clamps the saved index into the valid range. Example: a saved 57 for a 40-page book
        // gives min(57, 39) = 39, the last page; a negative saved value gives 0.
        int start = Math.max(0, Math.min(saved, pageCount - 1));
        // Jumps without the scroll animation.
        pager.setCurrentItem(start, false);
        // Set directly because the listener can't be relied on for the first label; for a start of
        // 0 the selected item does not change at all.
        showPageNumber(start);
    }

    /**
     * Positions 0 to pageCount-1 show as "n/total", so position 4 of 120 shows "5/120". The
     * back-cover position, pageCount, clears the label.
     */
    private void showPageNumber(int position) {
        if (position < pageCount) {
            pageNumberView.setText((position + 1) + "/" + pageCount);
        } else {
            pageNumberView.setText("");
        }
    }

    /**
     * The page shown now (0-based); the back cover counts as the page after the last.
     */
    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    public void setCurrentPage(int page) {
        // Animated scroll; passing pageCount reaches the back cover.
        pager.setCurrentItem(page, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (core != null && pageCount > 0) {
            SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
            // The back-cover position is stored as the last document page, so reopening lands on
            // that page rather than the cover. apply writes in the background.
            editor.putInt(bookPath, Math.min(pager.getCurrentItem(), pageCount - 1)).apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (core != null) {
            // Static call on PDFCore, made only when this screen created a core.
            PDFCore.destroying();
        }
    }

    /**
     * Full display size in pixels; each page view measures itself to this size and fits its page
     * into it.
     */
    private Point parentSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * The document's pages, then the back cover.
     */
    private class PdfPagesAdapter extends PagerAdapter {
        /**
         * Page views by position, added in instantiateItem and removed in destroyItem.
         */
        private final SparseArray<PDFPageView> views = new SparseArray<PDFPageView>();

        @Override
        public int getCount() {
            // One extra item for the back cover after the last page.
            return pageCount + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key object, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PDFPageView view;
            // The item after the last page is a PDFFinishPage carrying a back-cover view with the
            // book name; it gets no page number.
            if (position == pageCount) {
                PDFFinishPage finishPage = new PDFFinishPage(PDFBookViewActivity.this, core, parentSize());
                BookBackCoverView cover = new BookBackCoverView(PDFBookViewActivity.this);
                cover.setBookName(bookName);
                finishPage.setBackCover(cover);
                view = finishPage;
            } else {
                // Ordinary pages get their 0-based number before rendering is requested.
                view = new PDFPageView(PDFBookViewActivity.this, core, parentSize());
                view.setPageNumber(position);
                view.requestRender();
            }
            container.addView(view);
            views.put(position, view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Every item, the finish page included, was stored as a PDFPageView, so the cast
            // holds. Rendering is cancelled before the view leaves the container.
            PDFPageView view = (PDFPageView) object;
            view.cancelRender();
            container.removeView(view);
            views.remove(position);
        }
    }
}
