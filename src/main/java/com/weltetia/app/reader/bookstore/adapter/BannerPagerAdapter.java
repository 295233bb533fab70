/*
 * Supplies an endless banner carousel for a ViewPager. The count is reported as Integer.MAX_VALUE,
 * and each page position is mapped back onto the banner list by taking it modulo the list size, so
 * paging keeps cycling through the same entries. Each page is a new full-size ImageView whose
 * picture is loaded from the entry's picAddressAll, and destroyItem detaches it again.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.entity.bookstore.ModuleLinkChildList;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<ModuleLinkChildList> bannerList;

    public BannerPagerAdapter(Context context, List<ModuleLinkChildList> bannerList) {
        this.context = context;
        this.bannerList = bannerList;
    }

    @Override
    public int getCount() {
        // The huge count lets the pager scroll as if the list never ends; instantiateItem wraps
        // positions back into range.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Needs a non-empty bannerList, because the index is position modulo its size; with 3
        // banners, position 7 shows entry 1. An entry with an empty address gets no view, and null
        // is returned for it.
        if(!TextUtils.isEmpty(bannerList.get((position % bannerList.size())).picAddressAll)) {
            ImageLoader.loadImage(imageView, bannerList.get((position % bannerList.size())).picAddressAll, null, null);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            container.addView(imageView);
        }else{
            imageView = null;
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
