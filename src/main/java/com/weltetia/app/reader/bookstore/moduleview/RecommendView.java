/*
 * Shows a three-image recommendation strip that is visible only when the bound module carries
 * exactly three links. The constructor sizes the strip once. Each bindModule stores the link list,
 * then either hides the item or starts one asynchronous bitmap load per image and attaches this
 * view as the click listener. A click maps the tapped image's id to the link at the same index,
 * opens it through ModuleLinkRouter and records a statistics event, so clicks always use the list
 * from the latest bind.
 */
package com.weltetia.app.reader.bookstore.moduleview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.ModuleLinkRouter;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.ModuleLinkChildList;
import com.weltetia.sdk.jdreader.common.base.imageloader.BitmapLoadingListener;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import java.util.List;

public class RecommendView extends ModuleBaseView implements View.OnClickListener {
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private View rootView;
    /**
     * Shared between binding and click handling; clicks index it 0 to 2, which the size check in
     * bindModule guarantees whenever the strip is visible.
     */
    private List<ModuleLinkChildList> moduleLinkList;

    public RecommendView(View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    private void initViews() {
        rootView = itemView.findViewById(R.id.recommend_root);
        firstImage = (ImageView) itemView.findViewById(R.id.recommend_1);
        secondImage = (ImageView) itemView.findViewById(R.id.recommend_2);
        thirdImage = (ImageView) itemView.findViewById(R.id.recommend_3);

        // The height is a fixed share of the screen height and is cast to int before multiplying,
        // so the math is integer and truncates: a 1920 px screen gives 530, and a 1280 px screen
        // gives 1280 * 530 / 1920 = 353.
        int height = ((int) ScreenUtils.getHeightJust(context)) * 530 / 1920;
        int width = (int) ScreenUtils.getWidthJust(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(width, height);
        rootView.setLayoutParams(rootParams);
    }

    @Override
    public synchronized void bindModule(final BookStoreChildModule module) {
        moduleLinkList = module.getModuleLinkChildList();
        // Any count other than three, including null or empty, hides the whole item with GONE
        // instead of showing a partial strip.
        if (moduleLinkList == null || moduleLinkList.size() != 3) {
            setVisible(false);
        } else {
            setVisible(true);
            loadRecommendImages();
        }
    }

    private void loadRecommendImages() {
        // Each image is requested only when its address is non-empty; with an empty address or a
        // failed load, the ImageView keeps whatever bitmap it already had.
        if (!TextUtils.isEmpty(moduleLinkList.get(0).picAddressAll)) {
            ImageLoader.loadBitmap(context, moduleLinkList.get(0).picAddressAll, new BitmapLoadingListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    firstImage.setImageBitmap(bitmap);
                }

                @Override
                public void onError() {

                }
            });
        }
        if (!TextUtils.isEmpty(moduleLinkList.get(1).picAddressAll)) {
            ImageLoader.loadBitmap(context, moduleLinkList.get(1).picAddressAll, new BitmapLoadingListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    secondImage.setImageBitmap(bitmap);
                }

                @Override
                public void onError() {

                }
            });
        }
        if (!TextUtils.isEmpty(moduleLinkList.get(2).picAddressAll)) {
            ImageLoader.loadBitmap(context, moduleLinkList.get(2).picAddressAll, new BitmapLoadingListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    thirdImage.setImageBitmap(bitmap);
                }

                @Override
                public void onError() {

                }
            });
        }
        // Listeners are attached on every shown bind right after the loads are started, not after
        // they finish, so an image is clickable before its bitmap arrives.
        setClickListeners();

    }

    private void setClickListeners() {
        firstImage.setOnClickListener(this);
        secondImage.setOnClickListener(this);
        thirdImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps inside the interval enforced by the inherited clickChecker are dropped entirely,
        // with no routing and no statistics; each case passes 4 to the router along with its own
        // per-position statistics label.
        if (clickChecker.checkPassedClickInterval()) {
            switch (v.getId()) {
                case R.id.recommend_1:
                    ModuleLinkRouter.getInstance().openModuleLink(context, moduleLinkList.get(0), 4, true);
                    StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T4-MK1");
                    break;
                case R.id.recommend_2:
                    ModuleLinkRouter.getInstance().openModuleLink(context, moduleLinkList.get(1), 4, true);
                    StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T4-MK2");
                    break;
                case R.id.recommend_3:
                    ModuleLinkRouter.getInstance().openModuleLink(context, moduleLinkList.get(2), 4, true);
                    StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T4-MK3");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden module takes no space in the list.
     */
    private void setVisible(boolean isVisible) {
        if (isVisible) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
