/*
 * Shows a book's images full screen in a swipeable pager. The list of images comes from a JSON
 * string kept in shared preferences under a key named in the launching intent. Each page decodes
 * its image file to fit the screen and can be zoomed, and a tap shows or hides the bottom bar and
 * the finish text. Selecting a page calls initImagePosition, which updates the position field and
 * the jump label. The jump button returns that image's location to the caller. Save and share
 * decode the file again, so the displayed bitmap is never the one they recycle.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.epub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.album.PhotoViewAttacher;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.ImageUtil;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.my_interface.OnShareItemClickedListener;
import com.weltetia.sdk.jdreader.common.base.utils.share.CommonShareResultListener;
import com.weltetia.sdk.jdreader.common.base.utils.share.SharePopupWindow;
import com.weltetia.sdk.jdreader.common.base.utils.share.WBShareHelper;
import com.weltetia.sdk.jdreader.common.base.utils.share.WXShareHelper;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.entity.EpubImageInfo;

import java.io.File;
import java.util.Date;
import java.util.List;

public class BookImagesEnlargeActivity extends BaseActivity {

    private ViewPager mPicVp;
    private ImageView saveIv, shareIv;
    private RelativeLayout mOperationRl;
    private TextView mPicpositionTv, mFinishTv;
    private ImageVpAdapter vpAdapter;
    private List<EpubImageInfo> bookImages;
    /**
     * Screen size in pixels, read in onCreate before the adapter is attached. Used as the decode
     * bounds for every bitmap.
     */
    private int width = 0, height = 0;
    /**
     * Index of the image that the jump and save buttons act on. Changed only through
     * initImagePosition, which rejects indices outside the list.
     */
    private int position = -1;
    private boolean isShowMenu = false;
    private Bitmap bitmap;
    /**
     * Intent extra holding the index of the starting image. It defaults to 0 when absent.
     */
    public static final String INIT_POSITION = "position";
    private String bookName;
    private long bookId;

    private SharePopupWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_layout);
        mPicVp = (ViewPager) findViewById(R.id.pic_vp);
        saveIv = (ImageView) findViewById(R.id.save_image);
        shareIv = (ImageView) findViewById(R.id.share_image);
        mOperationRl = (RelativeLayout) findViewById(R.id.bottom_rl);
        mPicpositionTv = (TextView) findViewById(R.id.toPicPosition);
        mFinishTv = (TextView) findViewById(R.id.finishTv);
        String imgShareKey = null;
        // The bookId extra defaults to 0, which selects a share text without the book id. bookName
        // may be null, which also changes the share text.
        if (getIntent() != null) {
            imgShareKey = getIntent().getStringExtra("imageShareKey");
            bookId = getIntent().getLongExtra("bookId", 0);
            bookName = getIntent().getStringExtra("bookName");
            position = getIntent().getIntExtra(INIT_POSITION, 0);
        } else {
            finish();
        }

        if (imgShareKey != null) {
            String json = SharedPreferencesUtils.getInstance().getString(this, imgShareKey);
            // An empty string or the value "nopic" means there are no images, and bookImages stays
            // null.
            if (!TextUtils.isEmpty(json) && !json.equals("") && !json.equals("nopic")) {
                // Only fields marked @Expose are read. The UPPER_CAMEL_CASE policy maps a field
                // such as imgPath to the JSON key "ImgPath". Version 1.0 skips fields marked with
                // a later @Since. Pretty printing and serializeNulls affect only serialization.
                bookImages = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .enableComplexMapKeySerialization()
                        .serializeNulls()
                        .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                        .setPrettyPrinting()
                        .setVersion(1.0)
                        .create().fromJson(json, new TypeToken<List<EpubImageInfo>>() {
                        }.getType());
            }
        }

        if (null == bookImages || bookImages.size() <= 0) {
            finish();
        }

        // Must run before the adapter is set, because instantiateItem decodes to width × height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        vpAdapter = new ImageVpAdapter();
        mPicVp.setAdapter(vpAdapter);
        mPicVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                initImagePosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // ViewPager fires onPageSelected only when the item changes. Starting at page 0 would
        // therefore never set the label, and the explicit call below covers that case.
        mPicVp.setCurrentItem(position);

        initImagePosition(mPicVp.getCurrentItem());

        mPicpositionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Sends back the chapter itemref, offset and paragraph index of the selected image
                // as RESULT_OK data, so the caller can move the reader to where the image appears.
                intent.putExtra("ChapterItemref", bookImages.get(position).getChapterItemref());
                intent.putExtra("OffsetInParam", bookImages.get(position).getOffsetInParam());
                intent.putExtra("ParaIdx", bookImages.get(position).getParaIdx());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        saveIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the last path segment as the file name, for example "/a/b/img01.png"
                // becomes "img01.png". Falls back to the current time in milliseconds plus ".jpg"
                // when the path is null or splits into no segments, as "/" does.
                String picName = null;
                String imgPath = bookImages.get(position).getImgPath();
                String tempPicNames[] = null == imgPath ? null : imgPath.split("/");
                if (null == tempPicNames || tempPicNames.length <= 0) {
                    picName = String.valueOf(new Date().getTime()) + ".jpg";
                } else {
                    picName = tempPicNames[tempPicNames.length - 1];
                }
                // Saves under the application cache path in a "downloads" folder, creating it
                // first if it does not exist.
                String path = JDReadApplicationLike.getInstance().getCachePath()
                        + File.separator + "downloads";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String filename = path + File.separator + picName;
                // Decodes a separate bitmap so that recycling it after saving does not touch the
                // bitmap shown in the pager.
                Bitmap bitmap = getImageBitmap(bookImages.get(mPicVp.getCurrentItem()).getImgPath());
                if (bitmap == null) {
                    ToastUtil.showToast(BookImagesEnlargeActivity.this, BookImagesEnlargeActivity.this.getString(R.string.image_info_error));
                } else {
                    boolean bRet = ImageUtil.saveFileFromBitmap(bitmap, filename);
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (bRet) {
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        MediaScannerConnection.scanFile(BookImagesEnlargeActivity.this, new String[]{filename}, null, null);
                        filename = getResources().getString(R.string.save_image_success_tip) + ": " + filename;
                        ToastUtil.showToast(BookImagesEnlargeActivity.this, filename);
                    } else {
                        ToastUtil.showToast(BookImagesEnlargeActivity.this, getResources().getString(R.string.save_image_fail_tip));
                    }
                }
            }
        });
        shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bitmap shareLogoBitmap = BitmapFactory.decodeResource(BookImagesEnlargeActivity.this.getResources(), R.mipmap.jdlebook_water_mark);
                final Bitmap imageBitmap = getImageBitmap(bookImages.get(mPicVp.getCurrentItem()).getImgPath());
                if (null == imageBitmap) {
                    ToastUtil.showToast(BookImagesEnlargeActivity.this, BookImagesEnlargeActivity.this.getString(R.string.image_info_error));
                    return;
                }

                // The watermarked copy is used only for share types 102 and 103. Type 101 is given
                // the original imageBitmap.
                final Bitmap bitmap = ImageUtil.watermarkBitmap(imageBitmap, shareLogoBitmap);
                final String shareText;
                // Builds one of three texts: with both book id and name, with the name only, or a
                // generic one when there is no name.
                if (bookId > 0 && !TextUtils.isEmpty(bookName)) {
                    shareText = String.format("分享了来自《%s》的图片 @示例书城 http://books.example/ebook/%d.html", bookName, bookId);
                } else if (!TextUtils.isEmpty(bookName)) {
                    shareText = String.format("分享了来自《%s》的图片 @示例书城", bookName);
                } else {
                    shareText = "分享了一张图片 @示例书城";
                }

                menuWindow = new SharePopupWindow(BookImagesEnlargeActivity.this, true, new OnShareItemClickedListener() {
                    @Override
                    public void onShareItemClicked(int shareType, int id) {
                        switch (shareType) {
                            // 微博
                            case 101:
                                WBShareHelper.WBShareEntity shareEntity = new WBShareHelper.WBShareEntity();
                                shareEntity.shareContent = shareText;
                                shareEntity.shareBitmap = imageBitmap;
                                WBShareHelper.getInstance().doShare(BookImagesEnlargeActivity.this, shareEntity, new CommonShareResultListener(getApplicationContext()));
                                break;
                            case 102:
                                WXShareHelper.getInstance().shareImage(BookImagesEnlargeActivity.this, bitmap, 1, new CommonShareResultListener(getApplicationContext()));
                                break;
                            case 103:
                                WXShareHelper.getInstance().shareImage(BookImagesEnlargeActivity.this, bitmap, 0, new CommonShareResultListener(getApplicationContext()));
                                break;
                        }
                        // Runs after every choice, including share types not handled above: it
                        // closes the popup and recycles both bitmaps.
                        menuWindow.dismiss();
                        if (null != bitmap && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        if (null != imageBitmap && !imageBitmap.isRecycled()) {
                            imageBitmap.recycle();
                        }
                    }
                }, -1);
                menuWindow.showAtLocation((View) findViewById(R.id.rootrl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        mFinishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Ignores indices outside the list. When the image has a page number above 0, the label shows
     * it through the to_this_page format string; otherwise it shows the default text.
     */
    private void initImagePosition(int cp) {
        if (null == bookImages || cp < 0 || cp >= bookImages.size()) {
            return;
        }
        position = cp;
        String positionTxt = "跳转至该页";
        final EpubImageInfo epubImageInfo = bookImages.get(position);
        if (epubImageInfo.getPageNumber() > 0) {
            positionTxt = String.format(getString(R.string.to_this_page), epubImageInfo.getPageNumber());
        }
        mPicpositionTv.setText(positionTxt);
    }

    class ImageVpAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                int count = container.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = container.getChildAt(i);
                    if (view == object) {
                        container.removeView(view);
                        return;
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return bookImages == null ? 0 : bookImages.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int cp) {
            // Returns null when the path is empty or the file is missing, so no view is added and
            // that page stays blank.
            if (null == bookImages || cp >= bookImages.size() || TextUtils.isEmpty(bookImages.get(cp).getImgPath())) {
                return null;
            }
            File imgFile = new File(bookImages.get(cp).getImgPath());
            if (null == imgFile || !imgFile.exists()) {
                return null;
            }
            ImageView imgview = new ImageView(BookImagesEnlargeActivity.this);
            imgview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The field keeps only the most recently built page's bitmap, and onDestroy recycles
            // only that one.
            bitmap = ImageUtil.getBitmapFromNamePath(imgFile.getAbsolutePath(), width, height);
            imgview.setImageBitmap(bitmap);
            // PhotoViewAttacher adds pinch zoom, up to 10 times the original size, and reports
            // taps on the image.
            PhotoViewAttacher attacher = new PhotoViewAttacher(imgview);
            attacher.setMaxScale(10);
            attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Shows or hides the bottom bar and the finish text together, keeping them in
                    // step with isShowMenu.
                    if (isShowMenu) {
                        mOperationRl.setVisibility(View.GONE);
                        mFinishTv.setVisibility(View.GONE);
                        isShowMenu = false;
                    } else {
                        mOperationRl.setVisibility(View.VISIBLE);
                        mFinishTv.setVisibility(View.VISIBLE);
                        isShowMenu = true;
                    }
                }
            });
            imgview.setTag(cp);
            container.addView(imgview);
            return imgview;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Returns null for an empty path, a directory or a missing file. Otherwise it decodes a new
     * bitmap bounded by the screen size, which the caller is responsible for recycling.
     */
    private Bitmap getImageBitmap(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) return null;
        File imgFile = new File(imgPath);
        if (imgFile.isDirectory() || !imgFile.exists()) {
            return null;
        }
        return ImageUtil.getBitmapFromNamePath(imgFile.getAbsolutePath(), width, height);
    }

    @Override
    protected void onDestroy() {
        // Recycles the last pager bitmap once the screen is gone (not at finish, as its page still
        // shows while the screen fades out) and clears the field.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every call plays the short fade-out animation in place of the default transition,
        // including the early finish calls in onCreate.
        super.finish();
        overridePendingTransition(0, R.anim.alpha_out_shorttime);
    }
}
