/*
 * Runs a reading-progress overlay: a seek bar over zero-based page positions, a chapter title,
 * page and percentage text, elapsed and estimated remaining reading time, previous/next chapter
 * buttons and a jump back/forward button. Data arrives through initData, setShowProgress,
 * flushReadTime and local broadcasts from the reading screen. User actions leave as local
 * broadcasts (page jump, go back, go forward) or through the onChangeProgressClick callback.
 * localProgress, pageCount and bookType are shared by the seek bar listener, the title logic and
 * the time logic. initView registers the broadcast receiver, so onDestory has to run to unregister
 * it.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.dialog.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weltetia.app.reader.commonbusiness.nettext.entity.TOCItem;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.entity.WordProgressInfo;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.OutlineItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ReadProgressView extends ReadOverlyItemView implements View.OnClickListener {
    private TextView chapterName;
    private TextView pageNumber;
    private TextView beforeTv;
    private TextView afterTv;
    private SeekBar readSeek;
    /**
     * Direction of the next tap on the jump image: true sends the go-back broadcast, false the
     * go-forward one, and the value flips after each accepted tap.
     */
    private boolean isBackProgress;
    private ImageView progressBackForwardImage;
    private View pageIndicator;
    /**
     * Zero-based page index shown by the bar; text adds one, so index 0 reads as page 1.
     */
    private int localProgress;
    private int pageCount;
    private List<TOCItem> chapterPageIndexList;
    private ReadingReceiver readingReceiver;
    /**
     * Gates the jump image; it becomes true after any seek-bar drag or chapter step, which leaves
     * a position to jump back to.
     */
    private boolean isCanBack;
    /**
     * One-shot flag: when set, the next setProgressTitle leaves the chapter buttons' enabled state
     * alone and clears the flag instead of re-enabling both.
     */
    private boolean autoProgress;
    /**
     * Chapter index from the last getTitleByProgress result; for bookType 1 it is sent as the
     * page-change key instead of the raw bar position.
     */
    private int netTextProgress;
    private onChangeProgressClick onChangeProgressClick;

    /**
     * Elapsed reading time in milliseconds; setReadTime divides by 60000 to get minutes, and a
     * negative value hides the time update entirely.
     */
    private long readTime;
    private TextView readTimeTv;
    private ArrayList<OutlineItem> pdfChapterPageIndexList;


    public ReadProgressView(@NonNull Context context) {
        super(context);
    }

    public ReadProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadProgressView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取阅读位置百分比
     * number/totlePage
     *
     * @param totlePage 总页数
     * @param number    当前页数
     */
    public static String getProgressString(long totlePage, long number) {
        if (totlePage == 0) {
            return "";
        }
        // number and totlePage are pages, so the ratio is scaled to a percentage before rounding.
        // Example: 3 of 7 gives 42.857…, rounded half up to 42.86, returned as "42.86%"; 1 of 2
        // gives 50.0 as a double, so "50.0%".
        BigDecimal bigDecimal = new BigDecimal(((number * 100d) / (totlePage)));
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue() + "%";
    }

    public void setCanBack(boolean canBack) {
        isCanBack = canBack;
    }

    public void setLocalProgress(int localProgress) {
        this.localProgress = localProgress;
    }

    public void setOnChangeProgressClick(onChangeProgressClick onChangeProgressClick) {
        this.onChangeProgressClick = onChangeProgressClick;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Inflates into this view itself, so the findViewById calls below resolve against the
        // overlay layout.
        LayoutInflater.from(context).inflate(R.layout.read_overly_progress, this);
        chapterName = findViewById(R.id.chapterName);
        pageNumber = findViewById(R.id.pageNumber);
        readTimeTv = findViewById(R.id.read_time_tv);
        beforeTv = findViewById(R.id.before_tv);
        afterTv = findViewById(R.id.after_tv);
        readSeek = findViewById(R.id.readSeek);
        progressBackForwardImage = findViewById(R.id.progress_back_forward_image);
        beforeTv.setOnClickListener(this);
        afterTv.setOnClickListener(this);
        progressBackForwardImage.setOnClickListener(this);
        pageIndicator = findViewById(R.id.pageIndicator);
        pageIndicator.setOnClickListener(this);
        findViewById(R.id.pageIndicator1).setOnClickListener(this);
        initReadProgressSeekBar();
        // Registered once per view; the null check in registerReceiver keeps a repeated initView
        // from adding a second receiver.
        registerReceiver();
    }

    /**
     * 初始化数据
     */
    public void initData(int type, int localProgress, boolean isCanBack, long readTime, int pageCount, List<TOCItem> pageIndexList, ArrayList<OutlineItem> pdfChapterPageIndexList) {
        this.readTime = readTime;
        this.bookType = type;
        this.pageCount = pageCount;
        this.chapterPageIndexList = pageIndexList;
        this.pdfChapterPageIndexList = pdfChapterPageIndexList;
        this.isCanBack = isCanBack;
        // An unchanged position means the call is a refresh rather than a move, so the chapter
        // buttons keep their current enabled state on the title update that follows.
        if (this.localProgress == localProgress) {
            autoProgress = true;
        }
        this.localProgress = localProgress;
        // Runs before setupBackForward so the bar, title and time reflect the new pageCount and
        // progress before the icon is chosen from isCanBack.
        initReadSpeechData();
        setupBackForward(isBackProgress);
    }

    private void registerReceiver() {
        if (readingReceiver == null) {
            readingReceiver = new ReadingReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.weltetia.app.reader.readoverlayactivity.pagecountdone");
            filter.addAction("com.weltetia.app.reader.readoverlayactivity.changeprogressdone");
            filter.addAction("com.weltetia.app.reader.readoverlayactivity.pagenumberchangedone");
            filter.addAction("com.weltetia.app.reader.readoverlayactivity.backprogressdone");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(readingReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (readingReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(readingReceiver);
        }
    }

    /**
     * 初始化进度条数据
     */
    private void initReadSpeechData() {
        // With zero pages there is no valid bar range, so the bar is disabled and the page
        // indicator hidden; the title is still written below with the current index.
        if (pageCount == 0) {
            readSeek.setEnabled(false);
            pageIndicator.setVisibility(GONE);
        } else {
            readSeek.setEnabled(true);
            // Progress is a zero-based page index, so the last page is pageCount - 1. Displayed
            // page numbers add one. The max is set first so that the progress is not clamped to
            // the old max. setMax reports the bar's old progress to the listener, which stores it
            // in localProgress, so the progress to show is read before.
            int progress = localProgress;
            readSeek.setMax(pageCount - 1);
            readSeek.setProgress(progress);
        }
        setProgressTitle(localProgress);
        setReadTime();
    }

    private void setReadTime() {
        if (readTime >= 0) {
            int readTime = (int) (this.readTime / 60000);
            int r = 0;
            // The remaining time assumes the pace so far continues: remaining pages times minutes
            // read, divided by pages read. Example: max 199, progress 49, 30 minutes read gives
            // 150 * 30 / 49 = 91, shown as 1 hour 31 minutes. At progress 0 the estimate stays 0
            // rather than dividing by zero.
            if (readSeek.getMax() - readSeek.getProgress() >= 0 && readSeek.getProgress() > 0) {
                r = (((readSeek.getMax() - readSeek.getProgress()) * readTime) / readSeek.getProgress());
            }
            int remainHour = r / 60;
            int remainMin = r % 60;
            int hour = readTime / 60;
            int min = readTime % 60;

            // Under five minutes of total reading the estimate is left out, since it would rest on
            // too little reading.
            if (hour == 0 && min < 5) {
                readTimeTv.setText("本书已经阅读" + hour + "小时" + min + "分钟");
            } else {
                readTimeTv.setText("本书已经阅读" + hour + "小时" + min + "分钟, 还需" + remainHour + "小时" + remainMin + "分钟读完");
            }
            if (readTimeTv.getVisibility() != VISIBLE) {
                readTimeTv.setVisibility(VISIBLE);
            }
        }
    }

    public void flushReadTime(long readTime) {
        this.readTime = readTime;
        setReadTime();
    }

    /**
     * 进度条初始化
     */
    private void initReadProgressSeekBar() {
        readSeek.setOnClickListener(this);
        readSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //进度条改变调用
                if (seekBar.getMax() == pageCount - 1) {
                    setProgressTitle(progress);
                    setReadTime();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drag leaves a position to return to, so jumping back becomes possible.
                isCanBack = true;
                int progress = seekBar.getProgress();
                int key = progress;
                // bookType 1 positions map to chapters, so the chapter index found by the last
                // title lookup is sent instead of the bar value.
                if (bookType == 1) {
                    key = netTextProgress;
                }

                Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.pagenumberchange");
                intent.putExtra("ChangePageKey", key);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                // Disabled until the reader answers with the back-progress-done broadcast, which
                // re-enables it in ReadingReceiver.
                progressBackForwardImage.setEnabled(false);
            }
        });
    }

    /**
     * 设置章节名/总页数/当前页数/总共页百分比/
     */
    private void setProgressTitle(int localProgress) {
        // Stored first so every branch below and later time estimates use the position being
        // shown.
        this.localProgress = localProgress;
        if (chapterPageIndexList != null) {
            if (bookType != 1) {
                String chapterTilte = "";
                // TOC page numbers are one-based, hence localProgress + 1. The loop keeps the last
                // entry whose page does not exceed the current one, assuming entries in ascending
                // page order. Example: entries at pages 1, 5 and 12 with localProgress 7 (page 8)
                // pick the entry at page 5; an exact page match stops at once.
                for (TOCItem pageIndexConsumer : chapterPageIndexList) {
                    if (localProgress + 1 == pageIndexConsumer.pageNumber) {
                        chapterTilte = pageIndexConsumer.navLabel;
                        break;
                    } else if (localProgress + 1 < pageIndexConsumer.pageNumber) {
                        break;
                    }
                    chapterTilte = pageIndexConsumer.navLabel;
                }
                chapterName.setVisibility(VISIBLE);
                chapterName.setText(chapterTilte);
                pageNumber.setText("全书" + (localProgress + 1) + " / " + pageCount + "页" + "，位置" + getProgressString(pageCount, (localProgress + 1)));
                if (pageIndicator.getVisibility() != VISIBLE && pageCount != 0) {
                    pageIndicator.setVisibility(VISIBLE);
                }
            } else {
                chapterName.setVisibility(VISIBLE);
                WordProgressInfo titleByProgress = null;
                if (onChangeProgressClick != null) {
                    // For bookType 1 the title and chapter index come only from the callback;
                    // without a callback or with an empty name the chapter line is hidden and
                    // netTextProgress keeps its last value.
                    titleByProgress = onChangeProgressClick.getTitleByProgress(localProgress);
                }
                if (titleByProgress != null && !TextUtils.isEmpty(titleByProgress.getChapterName())) {
                    chapterName.setVisibility(VISIBLE);
                    chapterName.setText(titleByProgress.getChapterName());
                    netTextProgress = titleByProgress.getChapterIndex();
                } else {
                    chapterName.setVisibility(GONE);
                }
                // Percentage here uses the zero-based position directly, without the + 1 used by
                // the page-based branches.
                pageNumber.setText("位置" + String.format("%.2f", ((double) localProgress * 100 / (double) pageCount)) + "%");
                if (pageIndicator.getVisibility() != VISIBLE && pageCount != 0) {
                    pageIndicator.setVisibility(VISIBLE);
                }
            }
        } else if (pdfChapterPageIndexList != null) {
            String chapterTilte = "";
            for (OutlineItem pageIndexConsumer : pdfChapterPageIndexList) {
                // Outline pages are compared with the zero-based index as is, keeping the last
                // outline entry whose page is not past the current one.
                if (localProgress < pageIndexConsumer.page) {
                    break;
                }
                chapterTilte = pageIndexConsumer.title;
            }
            chapterName.setVisibility(VISIBLE);
            chapterName.setText(chapterTilte);
            pageNumber.setText("全书" + (localProgress + 1) + " / " + pageCount + "页" + "，位置" + getProgressString(pageCount, (localProgress + 1)));
            if (pageIndicator.getVisibility() != VISIBLE && pageCount != 0) {
                pageIndicator.setVisibility(VISIBLE);
            }
        } else {
            // Without any chapter list only the page text is shown.
            chapterName.setVisibility(GONE);
            pageNumber.setText("全书" + (localProgress + 1) + " / " + pageCount + "页" + "，位置" + getProgressString(pageCount, (localProgress + 1)));
            if (pageIndicator.getVisibility() != VISIBLE && pageCount != 0) {
                pageIndicator.setVisibility(VISIBLE);
            }
        }
        // A move by the user re-enables both chapter buttons, while a move flagged by autoProgress
        // keeps whatever state the last chapter step set and just consumes the flag.
        if (autoProgress == false) {
            beforeTv.setEnabled(true);
            afterTv.setEnabled(true);
        } else {
            autoProgress =false;
        }
    }

    @Override
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            // Refreshes the jump icon only when going from hidden to visible, since its state may
            // have changed while hidden.
            setupBackForward(isBackProgress);
        }
    }

    @Override
    public void hide() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onNightModeChange(boolean isNightMode) {
        super.onNightModeChange(isNightMode);
        // The jump icon and seek bar thumb have separate day and night images, so both are
        // refreshed along with the colors below.
        setupBackForward(isBackProgress);
        setUpSeekbarThumb(readSeek);
        if (isNightMode) {
            chapterName.setTextColor(getResources().getColor(R.color.n_text_sub));
            pageNumber.setTextColor(getResources().getColor(R.color.n_text_sub));
            readTimeTv.setTextColor(getResources().getColor(R.color.night_black));
            readTimeTv.setBackgroundResource(R.color.night_bg);
            beforeTv.setTextColor(getResources().getColorStateList(R.color.text_color_change_chapter_night));
            afterTv.setTextColor(getResources().getColorStateList(R.color.text_color_change_chapter_night));
            findViewById(R.id.lin_progress).setBackgroundResource(R.color.night_bg);
        } else {
            chapterName.setTextColor(getResources().getColor(R.color.white));
            pageNumber.setTextColor(getResources().getColor(R.color.gray));
            readTimeTv.setTextColor(getResources().getColor(R.color.black));
            readTimeTv.setBackgroundResource(R.color.white);
            beforeTv.setTextColor(getResources().getColorStateList(R.color.text_color_change_chapter));
            afterTv.setTextColor(getResources().getColorStateList(R.color.text_color_change_chapter));
            findViewById(R.id.lin_progress).setBackgroundResource(R.color.white);
        }
    }

    @Override
    public void onScreenOrientationChange(int screenOrientation) {

    }

    @Override
    public void onDestory() {
        unregisterReceiver();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The click on pageIndicator1 is registered in initView, but only these four ids are
        // handled here.
        if (id == R.id.progress_back_forward_image) {
            clickReadBack();
        } else if (id == R.id.before_tv) {
            clickBeforeChapter();
        } else if (id == R.id.after_tv) {
            clickAfterChapter();
        } else if (id == R.id.pageIndicator) {
            clickDismiss();
        }
    }

    private void clickDismiss() {
        if (onChangeProgressClick != null) {
            onChangeProgressClick.onClickDismiss();
        }
    }


    /**
     * "跳转"前进/后退""的点击
     */
    private void clickReadBack() {
        // Ignored until a drag or chapter step has made a jump possible; otherwise the broadcast
        // is sent for the current direction, then the direction flips and the icon follows it.
        if (isCanBack) {
            if (isBackProgress) {
                //发送跳转后退的广播
                Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.gobackprogress");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            } else {
                //发送跳转前进的广播
                Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.goforwardprogress");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            isBackProgress = !isBackProgress;
            setupBackForward(isBackProgress);
        }

    }

    private void clickBeforeChapter() {
        // A chapter step leaves a position to jump back to, just as a drag does.
        isCanBack = true;
        if (onChangeProgressClick != null) {
            // The callback's result says whether stepping further back is still possible; false
            // disables only the previous button and keeps next enabled. Without a callback nothing
            // changes.
            if (onChangeProgressClick.onClickBefore()) {
                beforeTv.setEnabled(true);
                afterTv.setEnabled(true);
            } else {
                beforeTv.setEnabled(false);
                afterTv.setEnabled(true);
            }
        }
    }

    private void clickAfterChapter() {
        isCanBack = true;
        if (onChangeProgressClick != null) {
            // Mirrors clickBeforeChapter: false means no later chapter, so only the next button is
            // disabled.
            if (onChangeProgressClick.onClickAfter()) {
                beforeTv.setEnabled(true);
                afterTv.setEnabled(true);
            } else {
                beforeTv.setEnabled(true);
                afterTv.setEnabled(false);
            }
        }
    }

    /**
     * 后退前进图标
     */
    private void setupBackForward(boolean isBack) {
        // The back icon shows both when the next tap goes back and when no jump is possible yet;
        // the forward icon only when a jump exists and the next tap goes forward.
        if (isBack || !isCanBack) {
            if (isNightMode) {
                progressBackForwardImage.setImageResource(R.mipmap.reader_icon_progress_back_standard_night);


            } else {
                progressBackForwardImage.setImageResource(R.mipmap.reader_icon_progress_back_standard);
            }
        } else {
            if (isNightMode) {
                progressBackForwardImage.setImageResource(R.mipmap.reader_icon_progress_forward_standard_night);

            } else {
                progressBackForwardImage.setImageResource(R.mipmap.reader_icon_progress_forward_standard);
            }
        }
    }

    public void setShowProgress(int localProgress) {
        // Ignored while the page count is unknown. setProgress triggers the seek bar listener,
        // which refreshes the title and time when the bar's max matches pageCount.
        if (pageCount != 0) {
            this.localProgress = localProgress;
            if (readSeek != null) {
                readSeek.setProgress(localProgress);
            }
        }
    }

    /**
     * Host hooks: getTitleByProgress supplies bookType 1 chapter names and indexes, onClickBefore
     * and onClickAfter return whether further stepping in that direction remains, and
     * onClickDismiss handles a tap on the page indicator.
     */
    public interface onChangeProgressClick {
        public WordProgressInfo getTitleByProgress(int progress);

        public boolean onClickBefore();

        public boolean onClickAfter();

        public void onClickDismiss();
    }

    private class ReadingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.weltetia.app.reader.readoverlayactivity.pagecountdone")) {
                //保存页数
                ReadProgressView.this.pageCount = intent.getIntExtra("PageCountKey", 0);
                // The bar is only touched through runOnUiThread, so the update is skipped when the
                // context is not an Activity; the page count is stored either way.
                if (ReadProgressView.this.mContext != null && ReadProgressView.this.mContext instanceof Activity) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //设置SeekBar最大值和进度
                            if (readSeek != null) {
                                // bookType 1 keeps its existing bar range, since its positions do
                                // not follow the page count; the bar is still enabled and the time
                                // refreshed.
                                if (bookType != 1) {
                                    readSeek.setMax(pageCount - 1);
                                    readSeek.setProgress(localProgress);
                                }
                                readSeek.setEnabled(true);
                                setReadTime();
                            }
                        }
                    });
                }


            } else if (intent.getAction().equals("com.weltetia.app.reader.readoverlayactivity.changeprogressdone")) {
                if (ReadProgressView.this.readSeek != null) {
                    int pageNumber = intent.getIntExtra("PageNumberKey", 0);
                    // Set before setProgress so the title refresh it triggers leaves the chapter
                    // buttons as the last chapter step set them.
                    autoProgress = true;
                    readSeek.setProgress(pageNumber);
                    setReadTime();
                }

            } else if (intent.getAction().equals("com.weltetia.app.reader.readoverlayactivity.pagenumberchangedone")) {
                if (ReadProgressView.this.readSeek != null) {
                    ReadProgressView.this.readSeek.setEnabled(true);
                }

            } else if (intent.getAction().equals("com.weltetia.app.reader.readoverlayactivity.backprogressdone")) {
                // The reader has completed a jump, so the next tap goes back again; this
                // re-enables the image disabled at the end of a drag.
                ReadProgressView.this.isBackProgress = true;
                ReadProgressView.this.progressBackForwardImage.setEnabled(true);
                ReadProgressView.this.setupBackForward(isBackProgress);
            }
        }
    }
}
