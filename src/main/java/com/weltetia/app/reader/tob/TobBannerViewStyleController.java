/*
 * Builds a banner carousel: getBannerView inflates a container, sizes the pager to 0.344 of screen
 * width, adds one indicator dot per banner and attaches an adapter whose endless page count wraps
 * back onto the list. One shared instance holds the current pager, dots and cycle flag, so each
 * build replaces the previous banner's state. onAttach and onDisattach restart and stop
 * auto-scrolling. Page changes recolour the dots and forward scroll-state changes to the caller's
 * listener; tapping a banner records a statistics event and opens its detail URL in a web view.
 */
package com.weltetia.app.reader.tob;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.tob.ReadingroomBannerEntity.Banner;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.app.reader.view.ViewpagerScrollStateChangeListener;
import com.weltetia.app.reader.view.customviewpager.JDViewPager;
import com.weltetia.app.reader.view.customviewpager.RecyclingPagerAdapter;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;

import java.util.List;

public class TobBannerViewStyleController implements onBannerAttachListener {

    // 默认 类参数
    private static final int DEFAULT_VIEW_BACKGROUND = 0xffffff;
    private static final int DEFAULT_TOP_MARGIN = 0;
    private static final int DEFAULT_BOTTOM_MARGIN = 0;
    private static final int DEFAULT_LEFT_MARGIN = 0;
    private static final int DEFAULT_RIGHT_MARGIN = 0;

    private LinearLayout mContainer;
    private ImageView[] imageViews = null;
    private ImageView imageView = null;
    private JDViewPager mAdvPager = null;
    private GuidePageChangeListener changeListener = null;
    private ViewpagerScrollStateChangeListener listener;
    /**
     * Created lazily on first use without locking, and shared by every caller.
     */
    private static TobBannerViewStyleController mInstance;
    private boolean cycleable;
    /**
     * Auto-scroll interval handed to the pager's setInterval.
     */
    private static final long time = 5000;

    // 单例模式
    private TobBannerViewStyleController() {
    }

    public static TobBannerViewStyleController getInstance() {

        if (mInstance == null) {
            mInstance = new TobBannerViewStyleController();
        }

        return mInstance;
    }

    // 获取广告视图
    public LinearLayout getBannerView(Context context, List<Banner> bannerList,
                                 ViewpagerScrollStateChangeListener listener) {

        // 传入参数为空，直接返回 null
        if(bannerList == null || bannerList.size() == 0) {
            return null;
        }

        // One listener is reused across builds; it reads the imageViews field at event time, so it
        // always works on the latest dot array.
        if (changeListener == null) {
            changeListener = new GuidePageChangeListener();
        }

        this.listener = listener;

        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.readingroom_style_banner, null);

        // 设置边距
        int left = ScreenUtils.dip2px(context, DEFAULT_LEFT_MARGIN);
        int right = ScreenUtils.dip2px(context, DEFAULT_RIGHT_MARGIN);
        int top = ScreenUtils.dip2px(context, DEFAULT_TOP_MARGIN);
        int bottom = ScreenUtils.dip2px(context, DEFAULT_BOTTOM_MARGIN);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left;
        lp.rightMargin = right;
        lp.topMargin = top;
        lp.bottomMargin = bottom;
        mContainer.setLayoutParams(lp);

        // Stops the previous pager's auto-scroll before its reference is replaced, so an old
        // banner does not keep scrolling.
        if (mAdvPager != null) {
            mAdvPager.stopAutoScroll();
            mAdvPager = null;
        }

        int width = (int) ScreenUtils.getWidthJust();

        mAdvPager = (JDViewPager) mContainer.findViewById(R.id.view_pager);

        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Fixed aspect ratio: a 1080-pixel-wide screen gives a 371-pixel-tall pager, the same size
        // getView gives each page image.
        pagerParams.height = (int) (width * 0.344);
        mAdvPager.setLayoutParams(pagerParams);
        ViewGroup group = (ViewGroup) mContainer.findViewById(R.id.view_group);

        if (group.getChildCount() > 0) {
            group.removeAllViews();
        }

        // One dot per banner; the first starts highlighted with the enterprise colour, the rest
        // grey with no filter.
        imageViews = new ImageView[bannerList.size()];

        for (int i = 0; i < bannerList.size(); i++) {
            imageView = new ImageView(context);
            // Dot size and padding are raw pixels, not converted from dp.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(40, 40));
            imageView.setPadding(8, 5, 8, 5);
            imageViews[i] = imageView;

            if (i == 0) {
                imageViews[i].setImageResource(R.mipmap.icon_slideshows_dot_red);
                imageViews[i].setColorFilter(context.getResources().getColor(R.color.enterprise_color));
            } else {
                imageViews[i].setImageResource(R.mipmap.icon_slideshows_dot_grey);
                imageViews[i].setColorFilter(null);
            }

            group.addView(imageViews[i]);
        }

        // Only more than one banner cycles; a single banner stays still and is never
        // auto-scrolled.
        cycleable = bannerList.size() == 1 ? false : true;
        mAdvPager.setCycle(cycleable);

        // The adapter loops endlessly even for one banner, so getCount is always Integer.MAX_VALUE
        // here.
        mAdvPager.setAdapter(new AdvAdapter(context, bannerList).setInfiniteLoop(true));
        mAdvPager.setOnPageChangeListener(changeListener);
        mAdvPager.setInterval(time);

        if(cycleable) {
            mAdvPager.startAutoScroll();
            // Start page is MAX_VALUE/2 rounded down to a multiple of the banner count, so it maps
            // to banner 0 with room to scroll either way; for 4 banners 1073741823 - 3 =
            // 1073741820.
            mAdvPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
                    % imageViews.length);
        }

        return mContainer;
    }

    @Override
    public void onAttach() {

        JDLog.d("JD_Reader", "onAttach");

        if (mAdvPager != null) {

            // Restarts auto-scroll only for a banner that cycles.
            if(cycleable) {
                mAdvPager.startAutoScroll();
            }
        }
    }

    @Override
    public void onDisattach() {

        JDLog.d("JD_Reader", "onDisattach");

        if (mAdvPager != null) {
            mAdvPager.stopAutoScroll();
        }
    }

    /**
     * Pages wrap onto the banner list by position modulo its size while infinite looping is on.
     */
    private class AdvAdapter extends RecyclingPagerAdapter {

        private List<Banner> urls = null;
        private Context context;
        private int size;
        private boolean isInfiniteLoop;

        public AdvAdapter(Context context, List<Banner> urls) {
            this.urls = urls;
            this.context = context;
            this.size = urls.size();
            // Stays non-looping until setInfiniteLoop is called.
            isInfiniteLoop = false;
        }

        private int getPosition(int position) {
            // Example with 3 banners: page 1073741824 maps to banner 1.
            return isInfiniteLoop ? position % size : position;
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {

            ViewHolder holder;

            // The holder and image view are built once per recycled page; the image is reloaded on
            // every bind.
            if (view == null) {
                holder = new ViewHolder();

                view = holder.layout = new RelativeLayout(context);
                holder.imageView = new ImageView(context);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                int width = (int) ScreenUtils.getWidthJust();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        width, (int) (width * 0.344));
                holder.layout.addView(holder.imageView, lp);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            ImageLoader.loadImage(holder.imageView, urls.get(getPosition(position)).imageUrl,
                    ImageConfigUtils.getBannerImageLoadConfig(context), null);

            // Set again on each bind so the click uses this page's position, not the one the
            // recycled view showed before.
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AppStatisticsManager.onEvent(context, R.string.sta_tob_event_readingroom_banner);

                    String url = urls.get(getPosition(position)).detailUrl;

                    // A banner without a detail URL still records the statistics event but opens
                    // nothing.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("UrlKey", url);
                        intent.putExtra("TitleKey", "公告详情");
                        context.startActivity(intent);
                    }
                }
            });

            return view;
        }

        private class ViewHolder {
            RelativeLayout layout;
            ImageView imageView;
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the looping pager appear endless.
            return isInfiniteLoop ? Integer.MAX_VALUE : size;
        }

        public boolean isInfiniteLoop() {
            return isInfiniteLoop;
        }

        /**
         * Returns the adapter itself so the call can be chained into setAdapter.
         */
        public AdvAdapter setInfiniteLoop(boolean isInfiniteLoop) {
            this.isInfiniteLoop = isInfiniteLoop;
            return this;
        }
    }

    // 指引页面更改事件监听器
    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            if (listener != null) {
                listener.onScrollStateChange(arg0);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            // Wraps the huge page index onto the dot array; with 4 dots page 1073741821 selects
            // dot 1.
            int position = arg0 % imageViews.length;

            // After the loop only the selected dot is red with the enterprise colour; every other
            // dot ends grey with its filter cleared.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setImageResource(R.mipmap.icon_slideshows_dot_red);
                imageViews[i].setColorFilter(JDReadApplicationLike.getInstance().getApplication()
                        .getResources().getColor(R.color.enterprise_color));

                if (position != i) {
                    imageViews[i].setImageResource(R.mipmap.icon_slideshows_dot_grey);
                    imageViews[i].setColorFilter(null);
                }
            }
        }
    }

}
