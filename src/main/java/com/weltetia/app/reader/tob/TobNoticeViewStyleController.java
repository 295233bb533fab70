/*
 * Builds a notice banner that cycles through up to five notice titles in a TextSwitcher, with a
 * "more" link and a separator line. getBannerView stores the notices and the switcher, and
 * startTimer then drives rotation: a Timer task posts a message every 4 seconds and viewHandler
 * shows the next title. count, timer and notices are static, so all callers of the single instance
 * share one position, one schedule and one list. Tapping the switcher opens the current notice's
 * detail page in WebViewActivity.
 */
package com.weltetia.app.reader.tob;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.tob.ReadingroomNoticeEntity;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TobNoticeViewStyleController {

    private static TobNoticeViewStyleController mInstance;

    private RelativeLayout mContainer;

    private static final int DEFAULT_LEFT_MARGIN = 16;//左边边距
    private static final int DEFAULT_RIGHT_MARGIN = 16;//右边边距
    private static final int DEFAULT_TOP_MARGIN = 16;//标题栏上边边距
    private static final int DEFAULT_BOTTOM_MARGIN = 16;//Bottom横线边距
    private static final int DEFAULT_VIEW_BACKGROUND = 0xFFFFFFFF;//最底层背景颜色


    /**
     * Index of the title last shown by the handler; -1 means no tick has run yet.
     */
    static int count = -1;
    /**
     * Replaced, not reused, by startTimer, since a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    static Timer timer = new Timer();

    private TextSwitcher textSwitcher = null;

    private TobNoticeViewStyleController() {
    }

    /**
     * Read by the click listener and the handler; getBannerView replaces it on each call.
     */
    private static List<ReadingroomNoticeEntity.Notice> notices = new ArrayList<>();

    /**
     * 获取单例
     */
    public static TobNoticeViewStyleController getInstance() {
        if (null == mInstance) {
            mInstance = new TobNoticeViewStyleController();
        }
        return mInstance;
    }


    /**
     * Returns null for a null or empty list; otherwise keeps at most the first five notices and
     * returns the banner with a line beneath it.
     */
    public LinearLayout getBannerView(final Context context, List<ReadingroomNoticeEntity.Notice> datas, final View.OnClickListener onClickListener) {

        if (datas == null || datas.size() == 0)
            return null;

        // subList yields a view of the caller's list, so the stored notices follow that list
        // rather than a copy.
        if (datas.size() > 5) {
            notices = datas.subList(0, 5);
        } else {
            notices = datas;
        }
        mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.tob_style_notice, null);
        mContainer.setBackgroundColor(DEFAULT_VIEW_BACKGROUND);

        int bookItemLeftMargin = ScreenUtils.dip2px(context, DEFAULT_LEFT_MARGIN);
        int bookItemRightMargin = ScreenUtils.dip2px(context, DEFAULT_RIGHT_MARGIN);
        int bookItemTopMargin = ScreenUtils.dip2px(context, DEFAULT_TOP_MARGIN);
        int bookItemBottomMargin = ScreenUtils.dip2px(context, DEFAULT_BOTTOM_MARGIN);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = bookItemLeftMargin;
        params.rightMargin = bookItemRightMargin;
        params.topMargin = bookItemTopMargin;
        mContainer.setLayoutParams(params);

        textSwitcher = (TextSwitcher) mContainer.findViewById(R.id.tv_notice);
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView tv = new TextView(context);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size));
                tv.setTextColor(context.getResources().getColor(R.color.text_main));
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                return tv;
            }
        });
        textSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStatisticsManager.onEvent(context, R.string.sta_tob_event_readingroom_notice);
                // Math.max keeps the index at 0 before the first tick (count = -1); afterwards
                // count modulo size matches the title the handler last set.
                String detailUrl = notices.get(Math.max(count, 0) % notices.size()).detailUrl;
                if (!TextUtils.isEmpty(detailUrl)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("UrlKey", detailUrl);
                    intent.putExtra("TitleKey", context.getString(R.string.notice_detail));
                    context.startActivity(intent);
                }
            }
        });

        // The "more" area delegates to the caller's listener, so this class defines no behavior
        // for it.
        mContainer.findViewById(R.id.notice_more_linearlayout).setOnClickListener(onClickListener);

        // 底部的横线
        LinearLayout buttomLayout = new LinearLayout(context);
        buttomLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams sepLine_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                1);
        View buttomView = TobNoticeViewStyleController.getLineView(context);
        sepLine_params.setMargins(0, bookItemBottomMargin, 0, 0);

        buttomLayout.addView(mContainer);
        buttomLayout.addView(buttomView, sepLine_params);
        return buttomLayout;
    }

    public static View getLineView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.tob_lineview, null);
    }


    /**
     * 滚动器任务
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread; it only posts message 0 so the view change
            // happens on the handler's thread.
            viewHandler.sendEmptyMessage(0);
        }
    }

    public void stopTimer() {
    }

    /**
     * Needs getBannerView to have run first, since both branches use textSwitcher and notices set
     * there; one notice is shown statically with no timer.
     */
    public void startTimer() {
        if (notices != null && notices.size() == 1) {
            textSwitcher.setText(notices.get(0).title);
        } else {
            if (timer != null) {
                // Cancelling and removing pending message 0 stops an earlier schedule from
                // double-firing alongside the new one.
                timer.cancel();
                viewHandler.removeMessages(0);
                timer = null;
            }
            timer = new Timer();
            // The first tick fires at once, then every 4000 ms.
            timer.schedule(new MyTask(), 0, 4000);
        }
    }

    /**
     * Handler
     */
    private Handler viewHandler = new Handler() {
        // Each message sets the slide animations, advances count and shows notices[count % size];
        // with three notices the titles go 0, 1, 2, 0.
        @Override
        public void handleMessage(Message msg) {
            if (textSwitcher != null) {
                textSwitcher.setInAnimation(AnimationUtils.loadAnimation(JDReadApplicationLike.getInstance().getApplication(), R.anim.slide_in_from_bottom));
                textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(JDReadApplicationLike.getInstance().getApplication(), R.anim.slide_out_to_top));
                count++;
                textSwitcher.setText(notices.get(count % notices.size()).title);
                super.handleMessage(msg);
            }
        }
    };

}
