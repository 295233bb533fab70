package com.weltetia.sdk.jdreader.common.base.imageloader;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * 图片加载设置（见 ImageLoader.load）。用 Builder 创建。
 */
public class ImageLoadConfig {

    /** 磁盘缓存策略 */
    public enum DiskCache {
        NONE(DiskCacheStrategy.NONE),
        ALL(DiskCacheStrategy.ALL),
        SOURCE(DiskCacheStrategy.SOURCE),
        RESULT(DiskCacheStrategy.RESULT);

        private final DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }

    /** 加载优先级 */
    public enum LoadPriority {
        LOW(Priority.LOW),
        NORMAL(Priority.NORMAL),
        HIGH(Priority.HIGH),
        IMMEDIATE(Priority.IMMEDIATE);

        private final Priority priority;

        LoadPriority(Priority priority) {
            this.priority = priority;
        }

        public Priority getPriority() {
            return priority;
        }
    }

    /** 指定的加载尺寸 */
    public static class OverrideSize {
        private final int width;
        private final int height;

        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private int cropType;
    private boolean asGif;
    private boolean asBitmap;
    private boolean crossFade;
    private boolean skipMemoryCache;
    private DiskCache diskCacheStrategy = DiskCache.SOURCE;
    private LoadPriority prioriy = LoadPriority.NORMAL;
    private float thumbnail;
    private String thumbnailUrl;
    private Integer placeHolderResId;
    private Integer errorResId;
    private Integer animResId;
    private ViewPropertyAnimation.Animator animator;
    private OverrideSize size;
    private String tag;
    private boolean roundedCorners;
    private boolean cropCircle;
    private boolean grayscale;
    private boolean blur;
    private boolean rotate;
    private int rotateDegree;
    private BitmapTransformation bitmapTransformation;
    private SimpleTarget<Bitmap> simpleTarget;
    private ViewTarget viewTarget;
    private NotificationTarget notificationTarget;
    private AppWidgetTarget appWidgetTarget;

    private ImageLoadConfig(Builder builder) {
        this.cropType = builder.cropType;
        this.asGif = builder.asGif;
        this.asBitmap = builder.asBitmap;
        this.crossFade = builder.crossFade;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.prioriy = builder.prioriy;
        this.thumbnail = builder.thumbnail;
        this.thumbnailUrl = builder.thumbnailUrl;
        this.placeHolderResId = builder.placeHolderResId;
        this.errorResId = builder.errorResId;
        this.animResId = builder.animResId;
        this.animator = builder.animator;
        this.size = builder.size;
        this.tag = builder.tag;
        this.roundedCorners = builder.roundedCorners;
        this.cropCircle = builder.cropCircle;
        this.grayscale = builder.grayscale;
        this.blur = builder.blur;
        this.rotate = builder.rotate;
        this.rotateDegree = builder.rotateDegree;
        this.bitmapTransformation = builder.bitmapTransformation;
        this.simpleTarget = builder.simpleTarget;
        this.viewTarget = builder.viewTarget;
        this.notificationTarget = builder.notificationTarget;
        this.appWidgetTarget = builder.appWidgetTarget;
    }

    /** 以已有设置为起点的 Builder */
    public static Builder parseBuilder(ImageLoadConfig config) {
        Builder builder = new Builder();
        builder.cropType = config.cropType;
        builder.asGif = config.asGif;
        builder.asBitmap = config.asBitmap;
        builder.crossFade = config.crossFade;
        builder.skipMemoryCache = config.skipMemoryCache;
        builder.diskCacheStrategy = config.diskCacheStrategy;
        builder.prioriy = config.prioriy;
        builder.thumbnail = config.thumbnail;
        builder.thumbnailUrl = config.thumbnailUrl;
        builder.placeHolderResId = config.placeHolderResId;
        builder.errorResId = config.errorResId;
        builder.animResId = config.animResId;
        builder.animator = config.animator;
        builder.size = config.size;
        builder.tag = config.tag;
        builder.roundedCorners = config.roundedCorners;
        builder.cropCircle = config.cropCircle;
        builder.grayscale = config.grayscale;
        builder.blur = config.blur;
        builder.rotate = config.rotate;
        builder.rotateDegree = config.rotateDegree;
        builder.bitmapTransformation = config.bitmapTransformation;
        builder.simpleTarget = config.simpleTarget;
        builder.viewTarget = config.viewTarget;
        builder.notificationTarget = config.notificationTarget;
        builder.appWidgetTarget = config.appWidgetTarget;
        return builder;
    }

    public int getCropType() { return cropType; }
    public boolean isAsGif() { return asGif; }
    public boolean isAsBitmap() { return asBitmap; }
    public boolean isCrossFade() { return crossFade; }
    public boolean isSkipMemoryCache() { return skipMemoryCache; }
    public DiskCache getDiskCacheStrategy() { return diskCacheStrategy; }
    public LoadPriority getPrioriy() { return prioriy; }
    public float getThumbnail() { return thumbnail; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public Integer getPlaceHolderResId() { return placeHolderResId; }
    public Integer getErrorResId() { return errorResId; }
    public Integer getAnimResId() { return animResId; }
    public ViewPropertyAnimation.Animator getAnimator() { return animator; }
    public OverrideSize getSize() { return size; }
    public String getTag() { return tag; }
    public boolean isRoundedCorners() { return roundedCorners; }
    public boolean isCropCircle() { return cropCircle; }
    public boolean isGrayscale() { return grayscale; }
    public boolean isBlur() { return blur; }
    public boolean isRotate() { return rotate; }
    public int getRotateDegree() { return rotateDegree; }
    public BitmapTransformation getBitmapTransformation() { return bitmapTransformation; }
    public SimpleTarget<Bitmap> getSimpleTarget() { return simpleTarget; }
    public ViewTarget getViewTarget() { return viewTarget; }
    public NotificationTarget getNotificationTarget() { return notificationTarget; }
    public AppWidgetTarget getAppWidgetTarget() { return appWidgetTarget; }

    public static class Builder {
        private int cropType;
        private boolean asGif;
        private boolean asBitmap;
        private boolean crossFade;
        private boolean skipMemoryCache;
        private DiskCache diskCacheStrategy = DiskCache.SOURCE;
        private LoadPriority prioriy = LoadPriority.NORMAL;
        private float thumbnail;
        private String thumbnailUrl;
        private Integer placeHolderResId;
        private Integer errorResId;
        private Integer animResId;
        private ViewPropertyAnimation.Animator animator;
        private OverrideSize size;
        private String tag;
        private boolean roundedCorners;
        private boolean cropCircle;
        private boolean grayscale;
        private boolean blur;
        private boolean rotate;
        private int rotateDegree;
        private BitmapTransformation bitmapTransformation;
        private SimpleTarget<Bitmap> simpleTarget;
        private ViewTarget viewTarget;
        private NotificationTarget notificationTarget;
        private AppWidgetTarget appWidgetTarget;

        /** 0 centerCrop，其它 fitCenter */
        public Builder setCropType(int cropType) {
            this.cropType = cropType;
            return this;
        }

        public Builder setAsGif(boolean asGif) {
            this.asGif = asGif;
            return this;
        }

        public Builder setAsBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder setPrioriy(LoadPriority prioriy) {
            this.prioriy = prioriy;
            return this;
        }

        public Builder setPlaceHolderResId(Integer placeHolderResId) {
            this.placeHolderResId = placeHolderResId;
            return this;
        }

        public Builder setErrorResId(Integer errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        /** 缓存签名，同一地址不同 tag 分别缓存 */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRoundedCorners(boolean roundedCorners) {
            this.roundedCorners = roundedCorners;
            return this;
        }

        public Builder setCropCircle(boolean cropCircle) {
            this.cropCircle = cropCircle;
            return this;
        }

        public Builder setBitmapTransformation(BitmapTransformation bitmapTransformation) {
            this.bitmapTransformation = bitmapTransformation;
            return this;
        }

        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
