/*
 * Shows a bookstore banner carousel. bindModule hides the banner when there are no links;
 * otherwise it rebuilds one radio-button dot per link and a fresh pager adapter. A WeakHandler
 * posts MSG_SCROLL every scrollDelay milliseconds to move forward one page, and it reschedules
 * itself while more than one link exists. A touch down cancels pending scrolls, and a touch up or
 * cancel starts them again. The page listener maps the pager position to currentDot, which checks
 * the matching dot and also picks the link that a single tap opens.
 */
package com.weltetia.app.reader.bookstore.moduleview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.ModuleLinkRouter;
import com.weltetia.app.reader.bookstore.adapter.BannerPagerAdapter;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.ModuleLinkChildList;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.view.bookstore.AutoViewPager;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告模块
 */
public class BannerMainView extends ModuleBaseView {
    /**
     * 广告
     */
    private AutoViewPager bannerPager;
    private RelativeLayout bannerLayout;
    private RadioGroup dotLayout;
    private BannerPagerAdapter pagerAdapter;

    private LayoutInflater inflater;
    private int currentPosition;
    /**
     * Holds the view only weakly, so a queued scroll message does not keep a detached banner
     * alive.
     */
    private final WeakHandler handler = new WeakHandler(this);
    private static final int MSG_SCROLL = 2;
    /**
     * A throttle separate from the inherited clickChecker, used only for banner taps: a tap opens
     * a link only when checkPassedClickInterval passes.
     */
    ICheckClickWithTime clickChecker7 = new CheckClickWithTimeImpl();

    /**
     * Milliseconds between automatic page advances, and also the delay before scrolling resumes
     * after a touch ends.
     */
    private int scrollDelay = 3000;
    /**
     * Index of the visible banner into both moduleLinks and dotButtons; the page listener keeps it
     * in 0..size-1.
     */
    private int currentDot = 0;
    /**
     * One dot per link, in link order, so currentDot indexes it directly.
     */
    private List<RadioButton> dotButtons = new ArrayList<>();

    public BannerMainView(View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        bannerLayout = (RelativeLayout) itemView.findViewById(R.id.banner_rl);
        bannerPager = (AutoViewPager) itemView.findViewById(R.id.banner_vp);
        dotLayout = (RadioGroup) itemView.findViewById(R.id.dot_layout);

        updateBannerHeight();
        inflater = LayoutInflater.from(context);
    }

    private void updateBannerHeight() {
        int screenHeight = (int) ScreenUtils.getHeightJust(context);
        // Scales the banner to 523/1920 of the screen height, multiplying before dividing to keep
        // precision; for example, 1920 px gives 523 px and 1280 px gives 348 px.
        int bannerHeight = screenHeight * 523 / 1920;
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = bannerHeight;
        bannerLayout.setLayoutParams(layoutParams);
    }


    /**
     * Links currently shown. Null until the first non-empty bind, then compared against each new
     * bind to decide whether to rebuild.
     */
    private List<ModuleLinkChildList> moduleLinks;

    @Override
    public synchronized void bindModule(BookStoreChildModule item) {
        List<ModuleLinkChildList> list = item.getModuleLinkChildList();
        if (null == list || list.size() <= 0) {
            this.setBannerVisible(false);
            return;
        }
        this.setBannerVisible(true);
        // If the links already bound match the incoming links, the pager, its position and the
        // dots are kept as they are. Otherwise both are rebuilt.
        if (moduleLinks != null && moduleLinks.size() == list.size() && moduleLinks.containsAll(list)) {
            return;
        }
        moduleLinks = list;

        // Dots are created before the pager, so the page listener can index dotButtons as soon as
        // a page is selected.
        createDots();
        setupPager();
    }

    private void setupPager() {
        pagerAdapter = new BannerPagerAdapter(context, moduleLinks);
        bannerPager.setAdapter(pagerAdapter);
        // Always evaluates to 0, the first dot, because a multiple of the size leaves no
        // remainder.
        currentDot = (1000 * moduleLinks.size()) % moduleLinks.size();

        // Clears scrolls queued for the previous list, so a rebind does not leave an older scroll
        // message queued alongside the new one.
        handler.removeCallbacksAndMessages(null);
        if (moduleLinks != null && moduleLinks.size() > 1) {
            handler.sendEmptyMessageDelayed(MSG_SCROLL, scrollDelay);
        }
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.removeCallbacksAndMessages(null);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (moduleLinks != null && moduleLinks.size() > 1) {
                            handler.sendEmptyMessageDelayed(MSG_SCROLL, scrollDelay);
                        }
                        break;
                }
                // Returning false lets the pager still handle the touch for swipes and taps.
                return false;
            }
        });
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;

                // Equals position modulo the link count. With 3 links, position 3000 gives (3001 %
                // 3) - 1 = 0, and position 3002 gives 3003 % 3 == 0, so the dot is 2.
                currentDot = ((position + 1) % moduleLinks.size()) == 0 ? moduleLinks.size() - 1 : (position + 1) % moduleLinks.size() - 1;
                RadioButton dotButton = dotButtons.get(currentDot);
                dotButton.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        bannerPager.setOnSingleTouchListener(new AutoViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(View view) {
                if (clickChecker7.checkPassedClickInterval()) {
                    ModuleLinkChildList moduleLinkChildList = moduleLinks.get(currentDot);
                    String title = moduleLinkChildList.showName;
                    if (!TextUtils.isEmpty(title)) {
                        if (title.length() > 5) {
                            title = title.substring(0, 5);
                        }
                    }
                    // Logs the one-based frame number of the tapped banner, then routes to that
                    // banner's link.
                    StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T1-第" + (currentDot + 1) + "帧");
                    ModuleLinkRouter.getInstance().openModuleLink(context, moduleLinkChildList, 1, true);
                }
            }
        });

        // Starts 1000 laps in, at a multiple of the link count, so position modulo the count is 0
        // and the first link and first dot match; for example, 4 links start at index 4000.
        bannerPager.setCurrentItem(moduleLinks.size() * 1000);
    }

    /**
     * 创建指示点
     */
    private void createDots() {
        // An empty list has nothing to build, so the existing dots are left as they are.
        if (moduleLinks == null || moduleLinks.size() == 0) {
            return;
        }
        // Old dots are removed from both the group and the list, so indexes restart at 0 and match
        // the new links.
        dotLayout.removeAllViews();
        if (dotButtons != null) {
            dotButtons.clear();
        }
        for (int i = 0; i < moduleLinks.size(); i++) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.item_radiobutton, null);
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding = ScreenUtils.dip2px(context, 3.0F);
            radioButton.setPadding(padding, padding, padding, padding);
            ((RelativeLayout.LayoutParams) layoutParams).setMargins(padding, padding, padding, padding);
            radioButton.setButtonDrawable(R.drawable.banner_dot_bg);

            // The tag records which link index this dot stands for.
            radioButton.setTag(i);
            dotLayout.addView(radioButton);
            dotButtons.add(radioButton);
        }
    }

    private void setBannerVisible(boolean bannerVisible) {
        if (bannerVisible) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so it holds no implicit reference to the view; the view is reached only through
     * viewRef.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<BannerMainView> viewRef;

        public WeakHandler(BannerMainView view) {
            viewRef = new WeakReference<BannerMainView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            BannerMainView bannerView = viewRef.get();
            // The view has been collected, so the message is dropped and no further scroll is
            // scheduled.
            if (bannerView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SCROLL:
                    // Moves forward one page with animation; the page listener then updates
                    // currentDot and the checked dot.
                    int position = bannerView.bannerPager.getCurrentItem() + 1;
                    bannerView.bannerPager.setCurrentItem(position, true);
                    // Reschedules only while more than one link exists, which forms the repeating
                    // auto-scroll loop.
                    if (bannerView.moduleLinks != null && bannerView.moduleLinks.size() > 1) {
                        bannerView.handler.sendEmptyMessageDelayed(MSG_SCROLL, bannerView.scrollDelay);
                    }
                default:
                    break;
            }
        }
    }
}
