/*
 * Sets up the reading screen for EPUB books. It measures the display and derives the page size,
 * margins, line and paragraph spacing and the text paint from stored level settings. It restores a
 * book's saved per-book style and position, and manages a shared bitmap cache and the system UI
 * bars. A page-load observer built in the constructor passes each loaded page to the page adapter,
 * or switches the adapter to an error page. iniEPubViewSettings needs ePubSetting to be loaded
 * first, because it indexes its level tables. It then calls setupReadSpaceSetting, which depends
 * on the screen size and density stored just before it.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.document.DocumentSyncHelper;
import com.weltetia.sdk.jdreader.common.BookPage;
import com.weltetia.sdk.jdreader.common.base.utils.ImageUtil;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.config.FontConstant;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageBoxConstant;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageViewConfig;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Page;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.ReadViewPager;
import com.weltetia.sdk.jdreader.jebreader.plugin.FontItem;
import com.weltetia.sdk.jdreader.jebreader.util.DaoManageUtils;

import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

/**
 * Subclasses must supply checkIsBuyedCurrBook, which getBookPageInfo calls only for store books,
 * meaning those with getJdEBook non-null.
 */
public abstract class EPubViewActivity extends EPubNoteActivity {
    protected RelativeLayout fragmentContainer;
    protected FragmentManager fragmentManager;
    protected FragmentTransaction fragmentTransaction;
    protected final int defaultPageAdapterIndex = 10000;
    protected LinearLayout mGuideLayout;
    public static boolean isPageTurnBotnEnabled = false;
    /**
     * Holds the prompt for the font download bar. prepareShowDownloadFontBar sets it when any
     * listed font plugin still needs downloading and resets it to null otherwise.
     */
    protected String downloadFontText = null;
    protected Paint textPaint;
    /**
     * One static cache serves every instance. getBitmapCache creates it lazily, and
     * removeBitmapCache removes entries by path key.
     */
    public static LruCache<String, Bitmap> bitmapCache = null;
    /**
     * Set to true in getBookPageInfo for trial, borrowed, user-borrowed and online source books.
     */
    protected boolean isShowPurchaseButton = false;
    protected boolean isShowSearchBar = false;
    private Observer pageLoadObserver;

    protected boolean isChangeFontFace = false;
    protected static int userSettingBgColor = 0;
    protected static int origialBgColor = 0;
    protected static int mergedBgColor = 0;
    protected static int origialFontColor = 0;
    protected static int matchFontColor = 0;
    protected long pageAnimationTime = 0;
    protected boolean isPageAnimationTurning = false;

    /**
     * The observer is built per instance because it works on this activity's pageAdapter and
     * eBookInfo.
     */
    public EPubViewActivity() {
        pageLoadObserver = new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                // The notifier must pass an Object[] whose first two slots are a String page id
                // and a Page, or the casts throw. Any other argument, including null, marks the
                // book as failed to open.
                if (arg instanceof Object[]) {
                    Object[] objs = (Object[]) arg;

                    String currentPageId = (String) objs[0];
                    Page currentPage = (Page) objs[1];

                    // Updates that arrive before the adapter exists are dropped.
                    if (pageAdapter != null) {
                        pageAdapter.refreshPage(currentPageId, currentPage);
                    }
                } else {//for bad book cases
                    eBookInfo.setBookOpenError(true);
                    if (pageAdapter != null) {
                        pageAdapter.loadErrorPage();
                    }
                }
            }


        };
    }


    /**
     * All sizes are in kilobytes. The cache gets a tenth of the heap limit, but only when that is
     * below half of the heap the runtime has not yet taken. Otherwise the method returns null and
     * the cache stays uncreated, so a later call tries again. Example: maxMemory 262144 KB and
     * totalMemory 65536 KB give an available size of 98304 and a cacheSize of 26214, so the cache
     * is built. Callers must handle null.
     */
    public static LruCache<String, Bitmap> getBitmapCache() {
        if (bitmapCache == null) {

            int MemoryCacheTotalSize = (int) (Runtime.getRuntime().totalMemory() / 1024);
            int MaxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            int memoryAvaiableSize = (MaxMemory - MemoryCacheTotalSize) / 2;
            int cacheSize = MaxMemory / 10;
            if (cacheSize >= memoryAvaiableSize) {
                return null;
            }
            bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Entries are weighed in kilobytes so that they match the kilobyte capacity
                    // given to the constructor.
                    int imgSizeInByte = value.getByteCount() / 1024;
                    return imgSizeInByte;
                }
            };
        }
        return bitmapCache;
    }

    /**
     * Does nothing for an empty path or before the cache has been created.
     */
    public static void removeBitmapCache(String path) {
        if (!TextUtils.isEmpty(path) && bitmapCache != null) {
            bitmapCache.remove(path);
        }
    }

    /**
     * Looks the pager up again on each call, stores it in the viewPager field and applies the
     * current background color.
     */
    protected ReadViewPager getViewPager() {
        viewPager = (ReadViewPager) findViewById(R.id.pager);
        viewPager.setBackgroundColor(PageViewConfig.getBgColor());
        return viewPager;
    }

    /**
     * 显示用户拖动引导界面
     */
    protected void checkUserGuide() {
        // The flag defaults to false, so the guide appears until a dismiss click saves true.
        boolean is_first = SharedPreferencesUtils.getInstance().getBoolean(
                JDReadApplicationLike.getInstance().getApplication(), "guide_first_read", false);
        if (!is_first) {
            mGuideLayout = (LinearLayout) findViewById(R.id.user_guide_layout);
            final View nightGrayView = findViewById(R.id.guid_night_mengceng);
            // The night overlay is shown only in night mode and is hidden again together with the
            // guide.
            if (LocalUserSettingUtils.isNight()) {
                nightGrayView.setVisibility(View.VISIBLE);
            }
            mGuideLayout.setVisibility(View.VISIBLE);
            // The first tap on the guide shows only the child lin_oritation and hides every other
            // child. A tap on that child hides the guide and the overlay and saves the flag, so
            // the guide is not shown again.
            mGuideLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mGuideLayout.getChildCount(); i++) {
                        View view = mGuideLayout.getChildAt(i);
                        if (view.getId() == R.id.lin_oritation) {
                            view.setVisibility(View.VISIBLE);
                            view.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mGuideLayout.setVisibility(View.GONE);
                                    nightGrayView.setVisibility(View.GONE);
                                    SharedPreferencesUtils.getInstance().putBoolean(
                                            JDReadApplicationLike.getInstance().getApplication(), "guide_first_read",
                                            true);
                                }
                            });
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            });

        }
    }


    /**
     * 初始化epub 设定(初始化时用)
     */
    protected void iniEPubViewSettings(Context context, int screenOritation) {


        // In portrait, the width comes from the display size but the height comes from
        // ScreenUtils. Otherwise the larger side is taken as the width, so a display that still
        // reports portrait sizes is swapped.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        if (screenOritation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            pageViewConfig.setScreenWidth(point.x);
            pageViewConfig.setScreenHeight(ScreenUtils.getScreentHeight(JDReadApplicationLike.getInstance().getApplication()));
        } else {
            if (point.x > point.y) {
                pageViewConfig.setScreenWidth(point.x);
                pageViewConfig.setScreenHeight(point.y);
            } else {
                pageViewConfig.setScreenWidth(point.y);
                pageViewConfig.setScreenHeight(point.x);
            }
        }
        // Stores the x positions at one third and two thirds of the width as the left and right
        // click bounds. For example, a width of 1080 gives 356.4 and 723.6.
        PageViewConfig.setLeftClickX(pageViewConfig.getScreenWidth() * 0.33f);
        PageViewConfig.setRightClickX(pageViewConfig.getScreenWidth() * 0.67f);
        PageViewConfig.setDensity(getResources().getDisplayMetrics().density);

        // Must come after the screen size and density are set, because the page width and height
        // are derived from them.
        setupReadSpaceSetting(context);

        //字体大小

        int font_level = SharedPreferencesUtils.getInstance().getInt(context, "textsizelevel",
                context.getResources().getInteger(R.integer.default_textsize_level));

        //初始化textPaint

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        //this text size is paint used for render draw on canvas
        float textSize = ePubSetting.getTextSizeLevelSet()[font_level] * PageViewConfig.getDensity();
        // The stored level is used directly as an index into the text size table, so it must lie
        // within the table. The table value is scaled by density and rounded to the nearest pixel
        // by adding 0.5 before the int cast. For example, 17 at density 1.5 gives 25.5, which
        // becomes 26.
        textPaint.setTextSize((int) (textSize + 0.5f));
        textPaint.setSubpixelText(true);
        //font face init
        textPaint.setTypeface(FontConstant.FONT_DEFAULT);
    }

    /**
     * Recomputes the margins, the page box, line spacing and paragraph spacing from the stored
     * levels. Each level indexes a table in ePubSetting, so ePubSetting must already be loaded.
     */
    protected void setupReadSpaceSetting(Context context) {
        //阅读间距
        int margin_level = SharedPreferencesUtils.getInstance().getInt(context, "pageEdgeSpacelevel",
                context.getResources().getInteger(R.integer.default_pageedgespace_level));
        // Table values are percentages of the resource default margins. For example, a value of 80
        // with a resource margin of 20 gives 16 on each side.
        float margin_scale = ePubSetting.getPageEdgeSpaceLevelSet()[margin_level] / 100f;
        PageBoxConstant.pageMarginLeft = margin_scale * getResources().getInteger(R.integer.default_bookpageview_margin_left);
        PageBoxConstant.pageMarginRight = margin_scale * getResources().getInteger(R.integer.default_bookpageview_margin_right);

        // The margins are in density-independent units, so they are multiplied by density before
        // being subtracted. For example, width 1080, margins of 16 and density 3 give 1080 - 48 -
        // 48 = 984 px.
        pageViewConfig.setPageWidth(pageViewConfig.getScreenWidth() - PageBoxConstant.getPageMarginLeft() * PageViewConfig.getDensity()
                - PageBoxConstant.getPageMarginRight() * PageViewConfig.getDensity()
        );

        boolean show_status_bar_system_enabled = SharedPreferencesUtils.getInstance().getBoolean(context, "show_status_bar_system_enabled", false);
        // Two 44 dp bands are always removed, plus 20 dp more when the preference is on. For
        // example, height 1920 at density 3 gives 1656, or 1596 with the preference set.
        if (show_status_bar_system_enabled) {
            pageViewConfig.setPageHeight(pageViewConfig.getScreenHeight()
                    - 44 * PageViewConfig.getDensity()
                    - 44 * PageViewConfig.getDensity()
                    - 20 * PageViewConfig.getDensity());
        } else {
            pageViewConfig.setPageHeight(pageViewConfig.getScreenHeight()
                            - 44 * PageViewConfig.getDensity()
                            - 44 * PageViewConfig.getDensity()
            );
        }


        //行间距
        int line_level = SharedPreferencesUtils.getInstance().getInt(context, "lineSpacelevel",
                context.getResources().getInteger(R.integer.default_linespace_level));
        // Converts the percentage table value to a fraction, so 150 becomes 1.5. Paragraph spacing
        // below follows the same rule.
        PageBoxConstant.PageLineSpace = ePubSetting.getLineSpaceLevelSet()[line_level] / 100f;


        //段间距
        int block_level = SharedPreferencesUtils.getInstance().getInt(context, "blockSpacelevel",
                context.getResources().getInteger(R.integer.default_blockspace_level));
        PageBoxConstant.PageBlockSpace = ePubSetting.getBlockSpaceLevelSet()[block_level] / 100f;
    }

    /**
     * 是否有翻页封面(如无翻页封面，则跳过epub首页的封面)
     *
     * @param filePath
     */
    @Override
    public void confirmCoverPage(String filePath) {
        //只处理拥有封面的情况，如果filePath为"",表示当前epub没有封面页
        if (!TextUtils.isEmpty(filePath) && eBookInfo.getJdEBook() == null) {
            // Only books without a store entry and with a non-empty path get here. The image is
            // decoded at screen size just to prove it is readable, then recycled. The cover flag
            // and path are set only when decoding succeeds.
            Bitmap bmp = ImageUtil.getBitmapFromNamePath(filePath, pageViewConfig.getScreenWidth(),
                    pageViewConfig.getScreenHeight());
            if (bmp != null && !bmp.isRecycled()) {
                isShowBookCover = true;
                eBookInfo.setCoverPath(filePath);
                bmp.recycle();
            }
        }
    }

    public void hideNavigationBar() {
        int uiFlags;

        // Picks a raw flag set by API level. From level 19 the sticky immersive flag is added.
        if (Build.VERSION.SDK_INT < 19) uiFlags = 1799;
        else uiFlags = 1798 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }


    protected void showBottomUIMenu() {//显示虚拟按键
        int uiFlags;
        // From API 19 the navigation bar is also hidden and low-profile mode is set. Earlier
        // levels get only the layout flags.
        if (Build.VERSION.SDK_INT >= 19)//19表示4.4
            uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        else
            uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }


    /**
     * 获取书本page的相关信息
     *
     * @param isFirstOpen
     */
    protected void getBookPageInfo(boolean isFirstOpen) {
        // Both branches can run when the book info holds a store book and a document. In that case
        // the document lookup overwrites bookPage.
        BookPage bookPage = null;
        if (eBookInfo.getJdEBook() != null) {
            eBookInfo = progressManager.iniJdEbookBaseInfoByBookObject(eBookInfo, userId, isFirstOpen);
            // The saved page record is keyed by book id and the current screen orientation, so
            // each orientation keeps its own layout.
            bookPage = DaoManageUtils.getBookPageDaoManager().getBookPageByEbookId(eBookInfo.getJdEBook().getBookId(), JDReadApplicationLike.getInstance().getCurrentScreenOrientation());
            // These sources mark the book as not owned, so the purchase button is shown.
            if ("tryread_book".equals(eBookInfo.getJdEBook().getSource()) ||
                    "borrowed_book".equals(eBookInfo.getJdEBook().getSource()) ||
                    "user_borrowed_book".equals(eBookInfo.getJdEBook().getSource()) ||
                    "online_book".equals(eBookInfo.getJdEBook().getSource())) {
                isShowPurchaseButton = true;
            }
            checkIsBuyedCurrBook();
        }
        if (eBookInfo.getDocument() != null) {
            eBookInfo = progressManager.iniOwnBookBaseInfoByBookObject(eBookInfo, userId);
            bookPage = DaoManageUtils.getBookPageDaoManager().getBookPageByDocumentId(eBookInfo.getDocument().getId(), JDReadApplicationLike.getInstance().getCurrentScreenOrientation());
            requestDocumentServerIDTask();
            DocumentSyncHelper.syncCoverAuthor(eBookInfo.getDocument());

        }
        //本地样式设定（字体 字号 字间距 行间距 页面边距）
        if (bookPage != null && bookPage.getFontFace() != null
                && bookPage.getFontFace().equals(ePubSetting.getFontPath())) {
            // The saved style applies only when it was stored with the current font path;
            // otherwise the defaults stay. Null fields become 0.
            pageViewConfig.setLocalTextSize(bookPage.getTextSize() != null ? bookPage.getTextSize() : 0);
            pageViewConfig.setLocalLineSpace(bookPage.getLineSpace() != null ? bookPage.getLineSpace() : 0);
            pageViewConfig.setLocalBlockSpace(bookPage.getBlockSpace() != null ? bookPage.getBlockSpace() : 0);
            pageViewConfig.setLocalPageEdgeSpace(bookPage.getPageEdgeSpace() != null ? bookPage.getPageEdgeSpace() : 0);
            if (bookPage.getChapterPage() != null) {
                // chapterPage is stored as "toc|chapter", so "3|12" gives "3" and "12". When the
                // bar is missing or comes first, both local indexes stay unchanged.
                int index = bookPage.getChapterPage().indexOf("|");
                if (index > 0) {
                    localTocPageIndex = bookPage.getChapterPage().substring(0, index);
                    localChapterPageIndex = bookPage.getChapterPage().substring(index + 1);
                }
            }
            localChapterBlockIndex = bookPage.getChapterBlock() != null ? bookPage.getChapterBlock() : "";
        }
        // A progress with no chapter item ref but a positive paragraph index is marked with
        // setJDProgress(true).
        if (TextUtils.isEmpty(eBookInfo.getReadProgressInfo().getProgress().getChapterItemRef()) &&
                eBookInfo.getReadProgressInfo().getProgress().getParaIdx() != null &&
                eBookInfo.getReadProgressInfo().getProgress().getParaIdx() > 0) {
            eBookInfo.setJDProgress(true);
        }
    }


    /**
     * Called only from getBookPageInfo, for store books.
     */
    protected abstract void checkIsBuyedCurrBook();


    //预测字体下载的需要的内存空间
    protected void prepareShowDownloadFontBar() {
        // Sums the byte sizes of the three font plugins that are present, have a size and are not
        // in STATE_LOADED.
        long totalSize = 0;
        if (FontConstant.getFzssFontItem() != null &&
                FontConstant.getFzssFontItem().getPluginTotalSize() != null &&
                FontConstant.getFzssFontItem().getPluginDownloadStatus() != FontItem.STATE_LOADED) {
            totalSize += FontConstant.getFzssFontItem().getPluginTotalSize();
        }
        if (FontConstant.getFzlthFontItem() != null &&
                FontConstant.getFzlthFontItem().getPluginTotalSize() != null &&
                FontConstant.getFzlthFontItem().getPluginDownloadStatus() != FontItem.STATE_LOADED) {
            totalSize += FontConstant.getFzlthFontItem().getPluginTotalSize();
        }
        if (FontConstant.getFzktFontItem() != null &&
                FontConstant.getFzktFontItem().getPluginTotalSize() != null &&
                FontConstant.getFzktFontItem().getPluginDownloadStatus() != FontItem.STATE_LOADED) {
            totalSize += FontConstant.getFzktFontItem().getPluginTotalSize();
        }
        // For example, 5242880 + 3145728 bytes format as "8.00 MB" in the prompt. The setting also
        // keeps the raw total.
        if (totalSize > 0) {
            ePubSetting.setFontTotalSize(totalSize);
            DecimalFormat df = new DecimalFormat("0.00");
            String total = df.format(totalSize / (1024f*1024f)) + " MB";
            downloadFontText = "为提高阅读质量，请下载字体文件 " + total + "，点击继续";
            // Redraws the page so that the new prompt appears.
            if (pageAdapter != null) {
                pageAdapter.invalidatePage();
            }
        } else {
            downloadFontText = null;
        }
    }

    @Override
    public Paint getTextPaint() {
        return textPaint;
    }

    /**
     * Returns the single observer created in the constructor, so every caller gets the same
     * instance.
     */
    @Override
    public Observer getPageLoadObserver() {
        return pageLoadObserver;
    }

}
