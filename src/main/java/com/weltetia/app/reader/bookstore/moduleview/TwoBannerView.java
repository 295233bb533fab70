/*
 * Binds a book-store child module's first two links to a pair of side-by-side banner images, which
 * initViews sizes from the screen width. The constructor records the mode and ad style and lays
 * out the views. bindModule then stores the links and decides from the module type whether the
 * module is the single kind, which also shows a "more" link to a topic list. It hides the whole
 * item when fewer than two links exist, and otherwise loads both images and wires their taps. Each
 * tap logs a statistics event chosen by isSingle and adStyle, then openItem opens a topic detail
 * screen or hands the link to ModuleLinkRouter.
 */
package com.weltetia.app.reader.bookstore.moduleview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.ModuleLinkRouter;
import com.weltetia.app.reader.bookstore.SpecialTopicActivity;
import com.weltetia.app.reader.bookstore.TopicDetailActivity;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.ModuleLinkChildList;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import java.util.List;

/**
 * 单双条栏目
 */
public class TwoBannerView extends ModuleBaseView {
    /**
     * Constructor modes; any other value leaves isSingle at its default false, so the cut line is
     * hidden.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    private ImageView hotReadImage;
    private ImageView hotSaleImage;
    private LinearLayout hotBookLayout;
    private View cutView;   //分割图
    private TextView moreText;
    private RelativeLayout moreThemeLayout;  //更多
    private LinearLayout bannerContainer;
    private LinearLayout cutLine;
    /**
     * Set in bindModule and read by the tap listeners at click time; openItem indexes it at 0 and
     * 1, and those listeners are attached only when it holds at least two entries.
     */
    private List<ModuleLinkChildList> linkList;
    private BookStoreChildModule module;

    /**
     * The constructor sets this from the mode, which only decides cutLine visibility; bindModule
     * overwrites it from the module type, and that later value drives the more link, the
     * statistics labels and openItem.
     */
    private boolean isSingle = false;  //如果是单条
    /**
     * Only 2 and 3 select a statistics label in the non-single tap handlers; other values log
     * nothing but still open the link.
     */
    private int adStyle;


    /**
     * 单双条栏目
     */
    public TwoBannerView(View itemView, Context context, int mode, int adStyle) {
        super(itemView, context);
        if (mode == MODE_SINGLE) {
            this.isSingle = true;
        } else if (mode == MODE_MULTI) {
            this.isSingle = false;
        }
        this.adStyle = adStyle;
        initViews();
    }


    private void initViews() {
        hotBookLayout = (LinearLayout) itemView.findViewById(R.id.hot_book_ll);

        hotReadImage = (ImageView) itemView.findViewById(R.id.hot_read);
        hotSaleImage = (ImageView) itemView.findViewById(R.id.hot_sale);

        cutView = itemView.findViewById(R.id.cutview);
        moreThemeLayout = (RelativeLayout) itemView.findViewById(R.id.more_theme);
        moreText = (TextView) itemView.findViewById(R.id.more);

        bannerContainer = (LinearLayout) itemView.findViewById(R.id.banner_container);
        cutLine = (LinearLayout) itemView.findViewById(R.id.cutline);

        int screenWidth = (int) ScreenUtils.getWidthJust(context);
        // Splits the width left after the divider and the layout's horizontal padding into two
        // equal images, e.g. a 1080 px screen, a 10 px divider and 15 px padding on each side give
        // total 1040 and 520 px per image.
        int total = screenWidth - cutView.getLayoutParams().width - hotBookLayout.getPaddingRight()
                - hotBookLayout.getPaddingLeft(); //计算单个图片宽度
        int singlecWidth = total / 2;
        // Integer arithmetic keeps the 468:264 width-to-height ratio with truncation: 520 * 264 /
        // 468 = 293.
        int singleHeight = singlecWidth * 264 / 468;  //单个图片高度
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.height = singleHeight;
        // The container is exactly two images plus the divider wide, 1050 px in the example above,
        // and one image high.
        bannerContainer.setLayoutParams(new LinearLayout.LayoutParams(singlecWidth * 2
                + cutView.getLayoutParams().width, singleHeight));
        hotReadImage.setLayoutParams(new LinearLayout.LayoutParams(singlecWidth, singleHeight));
        hotSaleImage.setLayoutParams(new LinearLayout.LayoutParams(singlecWidth, singleHeight));
        // FIT_XY stretches each picture to the computed box regardless of its own proportions.
        hotReadImage.setScaleType(ImageView.ScaleType.FIT_XY);
        hotSaleImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // Cut line visibility follows the constructor mode only; bindModule never changes it.
        if (isSingle) {
            cutLine.setVisibility(View.VISIBLE);
        } else {
            cutLine.setVisibility(View.GONE);
        }

    }


    @Override
    public void bindModule(BookStoreChildModule childModule) {
        // The listeners read linkList when tapped, so they always act on the most recently bound
        // module.
        this.module = childModule;
        this.linkList = childModule.getModuleLinkChildList();

        // Only a non-empty link list with module type 8 counts as single; a null or empty list
        // forces false even for type 8.
        isSingle = linkList != null && linkList.size() > 0 ? childModule.getModuleType() == 8 : false;
        if (isSingle) {
            // The more link is shown and wired only in the single case; it opens
            // SpecialTopicActivity for the first link.
            moreThemeLayout.setVisibility(View.VISIBLE);
            moreText.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickChecker.checkPassedClickInterval()) {
                                // The cast requires context to be an Activity; any other Context
                                // throws ClassCastException here and in the banner handlers.
                                StatisticsUtils.getInstance().onActionClick((Activity) context,
                                            1, "T8-往期专题");

                                BookStoreChildModule module = new BookStoreChildModule();
                                // ModuleBookChild is an inner class, so a throwaway
                                // BookStoreChildModule is created as its enclosing instance; this
                                // local shadows the module field.
                                BookStoreChildModule.ModuleBookChild moduleBookChild = module.new ModuleBookChild();
                                moduleBookChild.ftype = 8;
                                // The list is non-empty here because isSingle requires size > 0;
                                // the first link's fid becomes the id sent to the topic list.
                                moduleBookChild.id = linkList.get(0).fid;
                                moduleBookChild.showName = linkList.get(0).showName;
                                Intent intent = new Intent(context, SpecialTopicActivity.class);
                                intent.putExtra("module", moduleBookChild);
                                StatisticsUtils.getInstance().setIntentStatistic(intent);
                                context.startActivity(intent);
                            }
                        }
                    });
        }

        // With fewer than two links the whole item view is hidden and no images or click handlers are set.
        if (null == linkList || linkList.size() < 2) {
            setSectionVisible(false);
        } else {
            setSectionVisible(true);
            loadBanners();
        }
    }


    //加载banner图片
    private void loadBanners() {
        // An empty picture address is skipped, leaving whatever image the view already shows.
        if (!TextUtils.isEmpty(linkList.get(0).picAddressAll)) {
            ImageLoader.loadImage(hotReadImage, linkList.get(0).picAddressAll, null, null);
        }
        if (!TextUtils.isEmpty(linkList.get(1).picAddressAll)) {
            ImageLoader.loadImage(hotSaleImage, linkList.get(1).picAddressAll, null, null);
        }
        // Listeners are attached only after the list is known to hold two links, so the fixed
        // indices in openItem stay in range.
        bindClickListeners();
    }


    private void bindClickListeners() {
        hotReadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickChecker.checkPassedClickInterval()) {
                    // The statistic is logged before the link opens; its label depends on isSingle
                    // and, otherwise, on adStyle being 2 or 3.
                    if (isSingle) {
                        StatisticsUtils.getInstance().onActionClick((Activity) context,
                                 1, "T8-往期专题-MK1");
                    } else {
                        if (adStyle == 2) {
                            StatisticsUtils.getInstance().onActionClick((Activity) context,
                                     1, "T3-广告（非单条）2-MK1");
                        } else if (adStyle == 3) {
                            StatisticsUtils.getInstance().onActionClick((Activity) context,
                                    1, "T3-广告（非单条）3-MK1");
                        }
                    }
                    openItem(0);
                }
            }
        });

        // Mirrors the first banner with the MK2 labels and the second link.
        hotSaleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickChecker.checkPassedClickInterval()) {
                    if (isSingle) {
                        StatisticsUtils.getInstance().onActionClick((Activity) context,
                                 1, "T8-往期专题-MK2");
                    } else {
                        if (adStyle == 2) {
                            StatisticsUtils.getInstance().onActionClick((Activity) context,
                                     1, "T3-广告（非单条）2-MK2");
                        } else if (adStyle == 3) {
                            StatisticsUtils.getInstance().onActionClick((Activity) context,
                                    1, "T3-广告（非单条）3-MK2");
                        }
                    }
                    openItem(1);
                }
            }
        });


    }


    /**
     * In single mode the link's id and showName go to TopicDetailActivity as subjectId and
     * showName; otherwise the whole link object goes to ModuleLinkRouter with the arguments 3 and
     * true.
     */
    private void openItem(int position) {
        if (isSingle) {
            Intent intent = new Intent(context, TopicDetailActivity.class);
            intent.putExtra("subjectId", linkList.get(position).id);
            intent.putExtra("showName", linkList.get(position).showName);
            StatisticsUtils.getInstance().setIntentStatistic(intent);
            context.startActivity(intent);
        } else if (linkList != null && position <= linkList.size()) {
            ModuleLinkRouter.getInstance().openModuleLink(context, linkList.get(position),
                    3, true);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden item takes no space in its parent.
     */
    private void setSectionVisible(boolean visible) {
        if (visible) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }


}
