/*
 * Shows one full-width banner image taken from the first link of the bound module and opens that
 * link when tapped. The constructor fixes the image and container sizes from the screen width.
 * bindModule hides the item when there are no links; otherwise bindBanner shows the first link's
 * picture, or hides the item when that picture address is empty. Links after the first are
 * ignored.
 */
package com.weltetia.app.reader.bookstore.moduleview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.ModuleLinkRouter;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.ModuleLinkChildList;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class SingleBannerView extends ModuleBaseView {
    private ImageView bannerImage;

    private LinearLayout bannerContainer;

    public SingleBannerView(View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    private void initViews() {
        bannerContainer = (LinearLayout) itemView.findViewById(R.id.single_banner_ll);
        bannerImage = (ImageView) itemView.findViewById(R.id.single_banner_image);
        // Image width is the screen width less the container's horizontal padding, and the height
        // keeps a 990:261 shape in integer math: a 1080 px screen with 30 + 30 padding gives 1020
        // wide and 1020 * 261 / 990 = 268 high.
        int imageWidth = ((int) ScreenUtils.getWidthJust(context)) - bannerContainer.getPaddingLeft() - bannerContainer.getPaddingRight();
        int imageHeight = imageWidth * 261 / 990;
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        bannerImage.setLayoutParams(imageLayoutParams);

        // The container spans the full screen width and is exactly as tall as the image plus its
        // vertical padding, so it wraps the banner with no slack.
        PtrFrameLayout.LayoutParams contentParams = new PtrFrameLayout.LayoutParams(((int) ScreenUtils.getWidthJust(context)), imageHeight + bannerContainer.getPaddingTop() + bannerContainer.getPaddingBottom());
        bannerContainer.setLayoutParams(contentParams);
    }

    @Override
    public void bindModule(BookStoreChildModule module) {
        List<ModuleLinkChildList> bannerItems = module.getModuleLinkChildList();
        if (bannerItems == null || bannerItems.size() <= 0) {
            setVisible(false);
        } else {
            bindBanner(bannerItems);
        }
    }

    private void bindBanner(List<ModuleLinkChildList> bannerItems) {
        final ModuleLinkChildList link = bannerItems.get(0);

        if (!TextUtils.isEmpty(link.picAddressAll)) {
            setVisible(true);
            // The listener captures this bind's link; a later bind sets a new listener that
            // replaces it.
            ImageLoader.loadImage(bannerImage, link.picAddressAll, null, null);
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The statistics event is recorded before the interval check, so throttled
                    // taps are still counted, while only taps that pass open the link through the
                    // router with 2.
                    StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T2-广告（单条）-" + link.showName);
                    if (clickChecker.checkPassedClickInterval()) {
                        ModuleLinkRouter.getInstance().openModuleLink(context, link, 2, true);
                    }
                }
            });
        } else {
            setVisible(false);
        }
    }

    private void setVisible(boolean isVisible) {
        if (isVisible) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
