/*
 * Supplies ViewPager pages, one for each ImageData entry. Each page is a full-size RelativeLayout
 * holding a PhotoView with a black background, and Glide loads the image file into that view. The
 * constructor casts its context to Activity to read the display width, so the context must be an
 * Activity. getBitmap and putBitmap expose an LRU Bitmap cache limited to a fifth of the maximum
 * heap, but page loading goes through Glide and does not use that cache. destory empties the
 * cache.
 */
package com.weltetia.sdk.jdreader.common.base.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.weltetia.app.reader.application.JDReadApplicationLike;

import java.io.File;
import java.util.List;

public class PreviewPhotoAdapter extends PagerAdapter {

    private LruCache<String, Bitmap> mLruCache = null;
    private List<ImageData> mDataList;
    private Context mContext;
    private int imgWidth;
    private DisplayMetrics dm;

    public PreviewPhotoAdapter(Context context, List<ImageData> list) {
        mContext = context;
        mDataList = list;
        dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        imgWidth = dm.widthPixels;
        initCache();
    }

    private void initCache() {
        // The capacity is in bytes, matching sizeOf. A 256 MB heap limit gives 53687091 bytes,
        // about 51 MB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 5);

        mLruCache = new LruCache<String, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(String url, Bitmap bitmap) {
                // Each entry is weighed as row bytes times height, so the cache limit counts pixel
                // memory rather than entries.
                return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public Bitmap getBitmap(String url) {
        return mLruCache.get(url);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        mLruCache.put(url, bitmap);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        RelativeLayout layout = new RelativeLayout(mContext);
        PhotoView ivPreivewPhoto = new PhotoView(mContext);
        ivPreivewPhoto.setBackgroundColor(Color.rgb(0, 0, 0));

        // The layout, not the PhotoView, is added to the container and returned. It is therefore
        // the object that isViewFromObject compares by identity and that destroyItem removes.
        container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadImage(ivPreivewPhoto, mDataList.get(position));
        // The tag joins the prefix with the ImageData object's string form, not with its path
        // field.
        ivPreivewPhoto.setTag("image:" + mDataList.get(position));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(ivPreivewPhoto, params);
        return layout;
    }

    private void loadImage(PhotoView ivPreivewPhoto, ImageData mImageData) {
        String path = mImageData.imagePath;
        File file = new File(path);
        Glide.with(JDReadApplicationLike.getInstance().getApplication()).load(file).into(ivPreivewPhoto);

    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        container.removeView(v);
        String path = (String) v.getTag();
    }

    /**
     * Evicts every cached Bitmap. Later getBitmap calls return null until putBitmap refills the
     * cache.
     */
    public void destory() {
        mLruCache.evictAll();
    }
}
