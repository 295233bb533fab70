/*
 * Cycles a module's notices through a TextSwitcher, one every three seconds, with slide
 * animations. At most the first three notices are used. A single notice is shown without a timer.
 * With more than three, an enter mark appears that opens SpecialTopicActivity. A java.util.Timer
 * thread only posts MSG_SWITCH to NoticeHandler, which advances currentIndex and changes the text
 * on the handler's looper thread. Tapping the text opens the link of the notice selected by
 * currentIndex.
 */
package com.weltetia.app.reader.bookstore.moduleview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.ModuleLinkRouter;
import com.weltetia.app.reader.bookstore.SpecialTopicActivity;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.ModuleLinkChildList;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NoticeView extends ModuleBaseView implements View.OnClickListener {
    public static final int MSG_SWITCH = 2;

    /**
     * Static, so all NoticeView instances share one Timer: startTimer or stopTimer on any instance
     * replaces or cancels it.
     */
    static Timer sliderTimer = new Timer();

    /**
     * Handler() with no looper argument binds to the looper of the thread that builds this view.
     */
    private final NoticeHandler handler = new NoticeHandler(this);

    private List<ModuleLinkChildList> noticeList;

    private RelativeLayout rootLayout;
    private ImageView tagView;
    private TextSwitcher noticeSwitcher;
    private ImageView enterMark;

    private BookStoreChildModule module;

    /**
     * Starts at -1 so the first tick, fired with no delay, moves it to 0 and shows the first
     * notice. It keeps growing, and uses modulo the list size: with 3 notices, index 4 shows
     * notice 1.
     */
    private int currentIndex = -1;

    public NoticeView(View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.notice_root);
        tagView = (ImageView) itemView.findViewById(R.id.notice_tag);
        noticeSwitcher = (TextSwitcher) itemView.findViewById(R.id.tv_notice);
        enterMark = (ImageView) itemView.findViewById(R.id.item_notice_list_enter_mark);

        noticeSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(context);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.stSize13));
                tv.setTextColor(context.getResources().getColor(R.color.black));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                return tv;
            }
        });
        JDThemeStyleUtils.checkImageViewStyle(tagView);
    }

    @Override
    public void bindModule(BookStoreChildModule module) {
        this.module = module;

        noticeList = module.getModuleLinkChildList();
        if (noticeList != null && noticeList.size() > 0) {
            setRootVisible(true);
            showNotices();
        } else {
            setRootVisible(false);
        }
    }

    private void showNotices() {
        int count = noticeList.size();
        if (count == 0) {
            setRootVisible(false);
        } else {
            // For example, 5 notices cycle only the first three and show the enter mark. Two or
            // three notices make the mark INVISIBLE, so it keeps its space. The subList is a view
            // over the module's own list.
            if (count > 3) {
                enterMark.setVisibility(View.VISIBLE);
                noticeList = noticeList.subList(0, 3);
            } else {
                enterMark.setVisibility(View.INVISIBLE);
            }
            startTimer();
            enterMark.setOnClickListener(this);
            noticeSwitcher.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickChecker.checkPassedClickInterval()) {
            switch (v.getId()) {
                case R.id.item_notice_list_enter_mark:
                    StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T5-展开更多阅读快报");
                    // The inner ModuleBookChild needs an outer BookStoreChildModule instance to be
                    // created. It carries ftype 5, the first notice's fid and the read_notice
                    // label to the topic screen.
                    BookStoreChildModule m = new BookStoreChildModule();
                    BookStoreChildModule.ModuleBookChild c = m.new ModuleBookChild();
                    c.ftype = 5;
                    c.id = noticeList.get(0).fid;
                    c.showName = context.getString(R.string.read_notice);
                    Intent intent = new Intent(context, SpecialTopicActivity.class);
                    StatisticsUtils.getInstance().setIntentStatistic(intent);
                    intent.putExtra("module", c);
                    context.startActivity(intent);
                    break;
                case R.id.tv_notice:
                    StatisticsUtils.getInstance().onActionClick((Activity) context, 1,
                            "T5-第" + (currentIndex % noticeList.size() + 1) + "条");

                    ModuleLinkChildList link = noticeList.get(currentIndex % noticeList.size());
                    ModuleLinkRouter.getInstance().openModuleLink(context, link, 5, true);
                    break;
                default:
                    break;
            }
        }
    }

    public void startTimer() {
        // One notice is set directly and the mark is removed from layout (GONE), so no timer is
        // started.
        if (noticeList != null && noticeList.size() == 1) {
            noticeSwitcher.setText(noticeList.get(0).expressDesc);
            enterMark.setVisibility(View.GONE);
        } else {
            // A cancelled Timer cannot be scheduled again, so it is dropped and rebuilt. Pending
            // MSG_SWITCH messages are removed so a stale tick does not advance the index.
            if (sliderTimer != null) {
                sliderTimer.cancel();
                handler.removeMessages(MSG_SWITCH);
                sliderTimer = null;
            }
            sliderTimer = new Timer();
            // First tick right away, then one every 3000 ms.
            sliderTimer.schedule(new NoticeTickTask(), 0, 3000);
        }
    }

    public void stopTimer() {
        if (sliderTimer != null) {
            sliderTimer.cancel();
            handler.removeMessages(MSG_SWITCH);
            sliderTimer = null;
        }
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the view alive. A
     * message for a view that has been collected is ignored.
     */
    private static class NoticeHandler extends Handler {
        private final WeakReference<NoticeView> viewRef;

        public NoticeHandler(NoticeView view) {
            super();
            viewRef = new WeakReference<NoticeView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            NoticeView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case MSG_SWITCH:
                        if (view.noticeSwitcher != null) {
                            // The animations are set on each switch, so the very first text set by
                            // startTimer for a single notice appears without them.
                            view.noticeSwitcher.setInAnimation(AnimationUtils.loadAnimation(view.context,
                                    R.anim.slide_in_from_bottom));
                            view.noticeSwitcher.setOutAnimation(AnimationUtils.loadAnimation(view.context,
                                    R.anim.slide_out_to_top));
                            view.currentIndex++;
                            view.noticeSwitcher.setText(view.noticeList.get(view.currentIndex
                                    % view.noticeList.size()).expressDesc);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Runs on the Timer's own thread and only posts a message, so every UI change happens in
     * NoticeHandler.
     */
    class NoticeTickTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_SWITCH);
        }
    }

    private void setRootVisible(boolean visible) {
        if (visible) {
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }
}
