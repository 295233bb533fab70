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

    /** 设置保存在 Builder 的一份副本中 */
    private final Builder b;

    private ImageLoadConfig(Builder builder) {
        this.b = builder.copy();
    }

    /** 以已有设置为起点的 Builder */
    public static Builder parseBuilder(ImageLoadConfig config) {
        return config.b.copy();
    }

    public int getCropType() { return b.cropType; }
    public boolean isAsGif() { return b.asGif; }
    public boolean isAsBitmap() { return b.asBitmap; }
    public boolean isCrossFade() { return b.crossFade; }
    public boolean isSkipMemoryCache() { return b.skipMemoryCache; }
    public DiskCache getDiskCacheStrategy() { return b.diskCacheStrategy; }
    public LoadPriority getPrioriy() { return b.prioriy; }
    public float getThumbnail() { return b.thumbnail; }
    public String getThumbnailUrl() { return b.thumbnailUrl; }
    public Integer getPlaceHolderResId() { return b.placeHolderResId; }
    public Integer getErrorResId() { return b.errorResId; }
    public Integer getAnimResId() { return b.animResId; }
    public ViewPropertyAnimation.Animator getAnimator() { return b.animator; }
    public OverrideSize getSize() { return b.size; }
    public String getTag() { return b.tag; }
    public boolean isRoundedCorners() { return b.roundedCorners; }
    public boolean isCropCircle() { return b.cropCircle; }
    public boolean isGrayscale() { return b.grayscale; }
    public boolean isBlur() { return b.blur; }
    public boolean isRotate() { return b.rotate; }
    public int getRotateDegree() { return b.rotateDegree; }
    public BitmapTransformation getBitmapTransformation() { return b.bitmapTransformation; }
    public SimpleTarget<Bitmap> getSimpleTarget() { return b.simpleTarget; }
    public ViewTarget getViewTarget() { return b.viewTarget; }
    public NotificationTarget getNotificationTarget() { return b.notificationTarget; }
    public AppWidgetTarget getAppWidgetTarget() { return b.appWidgetTarget; }

    public static class Builder implements Cloneable {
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

        Builder copy() {
            try {
                return (Builder) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
