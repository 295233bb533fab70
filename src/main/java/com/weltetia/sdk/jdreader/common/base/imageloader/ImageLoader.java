/*
 * Wraps Glide so callers describe a load with an ImageLoadConfig instead of building requests
 * themselves. The typed entry points only take the view's context and forward to load. load
 * chooses a gif, bitmap or cross-fade request and applies crop, transformations, caching,
 * priority, signature, placeholders, size and listener, then hands the request to a view or to a
 * target carried in the config. Book-cover helpers decide between a remote url and a local file,
 * falling back to a fixed placeholder, while the remaining methods issue direct bitmap requests or
 * pause, resume and clear Glide's requests and caches.
 */
package com.weltetia.sdk.jdreader.common.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;

import jp.a.a.a.a_2;
import jp.a.a.a.d;
import jp.a.a.a.g;
import jp.a.a.a.j;

/**
 * 图片加载
 *
 */
public class ImageLoader {

    /**
     * 默认加载配置
     */
    public static ImageLoadConfig defConfig = new ImageLoadConfig.Builder()
            .setAsBitmap(true)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    /**
     * Like the other typed entry points, target must be non-null because its context is read
     * before load runs.
     */
    public static void loadImage(ImageView target, String url, ImageLoadConfig loadConfig, LoaderListener loaderListener) {
        Context context = target.getContext();
        load(context, target, url, loadConfig, loaderListener);
    }

    public static void loadFile(ImageView target, File url, ImageLoadConfig loadConfig, LoaderListener loaderListener) {
        Context context = target.getContext();
        load(context, target, url, loadConfig, loaderListener);
    }

    public static void loadResId(ImageView target, Integer url, ImageLoadConfig loadConfig, LoaderListener loaderListener) {
        Context context = target.getContext();
        load(context, target, url, loadConfig, loaderListener);
    }

    public static void loadUri(ImageView target, Uri url, ImageLoadConfig loadConfig, LoaderListener loaderListener) {
        Context context = target.getContext();
        load(context, target, url, loadConfig, loaderListener);
    }

    /**
     * gif
     *
     * @param target
     * @param url
     * @param loadInfoContainer
     * @param listener
     */
    public static void loadGif(ImageView target, String url, ImageLoadConfig loadInfoContainer, LoaderListener listener) {
        Context context = target.getContext();
        // Derives a config from the caller's with the gif flag set, so load takes its gif branch.
        ImageLoadConfig container = ImageLoadConfig.parseBuilder(loadInfoContainer).setAsGif(true).build();
        load(context, target, url, container, listener);
    }

    public static void loadGifResId(ImageView target, Integer resId, ImageLoadConfig loadConfig, LoaderListener loaderListener) {
        Context context = target.getContext();
        ImageLoadConfig container = ImageLoadConfig.parseBuilder(loadConfig).setAsGif(true).build();
        load(context, target, resId, container, loaderListener);
    }

    public static void loadTarget(Context context, Object url, ImageLoadConfig loadConfig, LoaderListener loaderListener) {
        // No view is passed, so the config must carry a simple, view, notification or app-widget
        // target, because setTargetView otherwise falls back to the null view.
        load(context, null, url, loadConfig, loaderListener);
    }

    /**
     * glide
     *
     * @param context
     * @param view
     * @param source                数据源文件 可能为url等
     * @param imageLoadConfig       加载类型等配置
     * @param loadListener          加载结果的监听
     */
    public static void load(Context context, ImageView view, Object source, ImageLoadConfig imageLoadConfig, LoaderListener loadListener) {
        // A null config is replaced by defConfig, a high-priority bitmap load that caches source
        // data.
        if (imageLoadConfig == null) {
            imageLoadConfig = defConfig;
        }

        try {
            GenericRequestBuilder requestBuilder = null;
            // Flags are checked in the order gif, bitmap, cross-fade, and the first one set
            // decides the request type. At least one must be set, since requestBuilder is used
            // below and a null one ends in the catch block.
            if (imageLoadConfig.isAsGif()) {
                // The SOURCE strategy set here is overwritten by the config's own strategy in the
                // shared step below.
                GifRequestBuilder gifRequestBuilder = Glide.with(context).load(source).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE);
                requestBuilder = gifRequestBuilder;

                // Crop type 0 means center crop; any other value means fit center.
                if (imageLoadConfig.getCropType() == 0) {
                    gifRequestBuilder.centerCrop();
                } else {
                    gifRequestBuilder.fitCenter();
                }
            } else if (imageLoadConfig.isAsBitmap()) {
                BitmapTypeRequest stringRequest = Glide.with(context).load(source).asBitmap();
                requestBuilder = stringRequest;

                if (imageLoadConfig.getCropType() == 0) {
                    stringRequest.centerCrop();
                } else {
                    stringRequest.fitCenter();
                }

                // Only the first set flag in this chain gets its transformation; a rotate request,
                // for example, is skipped when grayscale is also set.
                if (imageLoadConfig.isRoundedCorners()) {
                    stringRequest.transform(new j(context, 50, 50));
                } else if (imageLoadConfig.isCropCircle()) {
                    stringRequest.transform(new d(context));
                } else if (imageLoadConfig.isGrayscale()) {
                    stringRequest.transform(new g(context));
                } else if (imageLoadConfig.isBlur()) {
                    stringRequest.transform(new a_2(context, 8, 8));
                } else if (imageLoadConfig.isRotate()) {
                    stringRequest.transform(new RotateTransformation(context, imageLoadConfig.getRotateDegree()));
                }
                // A transformation supplied by the config is applied after the built-in one.
                if (imageLoadConfig.getBitmapTransformation() != null) {
                    stringRequest.transform(imageLoadConfig.getBitmapTransformation());
                }
            } else if (imageLoadConfig.isCrossFade()) {
                DrawableRequestBuilder drawableTypeRequest = Glide.with(context).load(source).crossFade();
                requestBuilder = drawableTypeRequest;

                if (imageLoadConfig.getCropType() == 0) {
                    drawableTypeRequest.centerCrop();
                } else {
                    drawableTypeRequest.fitCenter();
                }
            }

            requestBuilder.diskCacheStrategy(imageLoadConfig.getDiskCacheStrategy().getStrategy())
                    .skipMemoryCache(imageLoadConfig.isSkipMemoryCache())
                    .priority(imageLoadConfig.getPrioriy().getPriority());

            // Animation is switched off first, so an animator or animation resource from the
            // config, applied below, is the only one used; with neither, images appear without
            // animation.
            requestBuilder.dontAnimate();
            // The signature is part of Glide's cache key: a tag lets callers separate or share
            // cache entries, otherwise the source's string form is used, so source must not be
            // null.
            if (imageLoadConfig.getTag() != null) {
                requestBuilder.signature(new StringSignature(imageLoadConfig.getTag()));
            } else {
                requestBuilder.signature(new StringSignature(source.toString()));
            }

            if (imageLoadConfig.getAnimator() != null) {
                requestBuilder.animate(imageLoadConfig.getAnimator());
            } else if (imageLoadConfig.getAnimResId() != null) {
                requestBuilder.animate(imageLoadConfig.getAnimResId());
            }

            // A positive value requests a thumbnail at that fraction of full size, e.g. 0.1f loads
            // a tenth-size preview first.
            if (imageLoadConfig.getThumbnail() > 0.0f) {
                requestBuilder.thumbnail(imageLoadConfig.getThumbnail());
            }
            if (imageLoadConfig.getErrorResId() != null) {
                requestBuilder.error(imageLoadConfig.getErrorResId());
            }

            if (imageLoadConfig.getPlaceHolderResId() != null) {
                requestBuilder.placeholder(imageLoadConfig.getPlaceHolderResId());
            }

            if (imageLoadConfig.getSize() != null) {
                // Fixed width and height replace the size Glide would take from the target.
                requestBuilder.override(imageLoadConfig.getSize().getWidth(), imageLoadConfig.getSize().getHeight());
            }

            if (loadListener != null) {
                final LoaderListener listener = loadListener;
                setListener(requestBuilder, listener);
            }

            if (imageLoadConfig.getThumbnailUrl() != null) {
                // A thumbnail url is loaded as a bitmap preview and the request goes straight into
                // the view, skipping any target carried in the config.
                requestBuilder.thumbnail(Glide.with(context).load(imageLoadConfig.getThumbnailUrl()).asBitmap()).into(view);
            } else {
                setTargetView(requestBuilder, imageLoadConfig, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure while the request is set up, the error resource is shown directly,
            // but only when there is a view to show it in.
            if (imageLoadConfig != null) {
                if (imageLoadConfig.getErrorResId() != null && view != null)
                    view.setImageResource(imageLoadConfig.getErrorResId());
            }
        }
    }

    private static void setListener(GenericRequestBuilder requestBuilder, final LoaderListener listener) {
        requestBuilder.listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                // Failures whose message is exactly "divide by zero" do not reach the caller's
                // onError; every other failure does. Returning false lets Glide show its error
                // image.
                if (e != null && e.getMessage() != null && e.getMessage().equals("divide by zero")) {
                    //nothing to do
                } else {
                    listener.onError();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                // The caller's boolean goes back to Glide: true means the listener handled the
                // resource, so Glide does not set it on the target.
                return listener.onSuccess();
            }
        });
    }

    /**
     * 明确加载一个bitmap
     *
     * @param context
     * @param imgUrl
     * @param listener
     */
    public static void loadBitmap(Context context, Object imgUrl, final BitmapLoadingListener listener) {
        // onError fires for a null source and for a load that fails.
        if (imgUrl == null) {
            if (listener != null) {
                listener.onError();
            }
        } else {
            // The application context ties the request to the app's lifetime rather than to a
            // screen, and NONE keeps this load out of the disk cache.
            Glide.with(context.getApplicationContext())
                    .load(imgUrl).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (listener != null) {
                                listener.onSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    });
        }
    }

    private static void setTargetView(GenericRequestBuilder requestBuilder, ImageLoadConfig imageLoadConfig, ImageView view) {
        // Targets from the config are tried in the order simple, view, notification, app widget;
        // the view argument is used only when none of them is set.
        if (imageLoadConfig.getSimpleTarget() != null) {
            requestBuilder.into(imageLoadConfig.getSimpleTarget());
        } else if (imageLoadConfig.getViewTarget() != null) {
            requestBuilder.into(imageLoadConfig.getViewTarget());
        } else if (imageLoadConfig.getNotificationTarget() != null) {
            requestBuilder.into(imageLoadConfig.getNotificationTarget());
        } else if (imageLoadConfig.getAppWidgetTarget() != null) {
            requestBuilder.into(imageLoadConfig.getAppWidgetTarget());
        } else {
            requestBuilder.into(view);
        }
    }

    public static void loadImageWithHighPriority(Object imgUrl, ImageView target, final LoaderListener listener) {
        if (imgUrl == null) {
            if (listener != null) {
                listener.onError();
            }
        } else {
            // target must be non-null here. Both callbacks return false, so Glide always puts the
            // bitmap or error image into the view itself, and the caller's onSuccess result is
            // ignored.
            Context context = target.getContext();

            Glide.with(context)
                    .load(imgUrl).asBitmap().priority(Priority.HIGH).dontAnimate().listener(new RequestListener<Object, Bitmap>() {
                @Override
                public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    if (listener != null)
                        listener.onError();
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (listener != null)
                        listener.onSuccess();
                    return false;
                }
            }).into(target);
        }
    }

    /**
     * 暂停所有的请求
     */
    public static void cancelAllTasks(Context context) {
        // Pauses rather than cancels: paused requests stay queued until resumeAllTasks.
        Glide.with(context).pauseRequests();
    }

    /**
     * 恢复加载
     */
    public static void resumeAllTasks(Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * 清除disk缓存
     *
     * @param context
     */
    public static void clearDiskCache(final Context context) {
        // Glide requires disk-cache clearing off the main thread, so it runs on a new thread and
        // this method returns before the cache is empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * 清除disk和mem缓存
     */
    public static void cleanAll(Context context) {
        clearDiskCache(context);
        // clearMemory runs on the caller's thread, and Glide requires the main thread for it; the
        // disk clear started above may still be running.
        Glide.get(context).clearMemory();
    }

    public static void clearTarget(View imageView) {
        Glide.clear(imageView);
    }

    public static void loadBookCover(String tag, String imgurl, ImageView view) {
        // A null view makes this a no-op. Empty urls and missing local files show the cover
        // placeholder without any Glide request; urls starting with "http" (https too) load
        // remotely, and anything else is treated as a file path.
        if (view != null) {
            ImageLoadConfig loadConfig = null;

            if (TextUtils.isEmpty(imgurl)) {
                view.setImageResource(com.weltetia.sdk.jdreader.common.R.mipmap.bookcover_loading_icon);
            } else if (imgurl.startsWith("http")) {
                //在线
                loadConfig = CommonImageConfig.getDefaultBookDisplayOptions(tag + imgurl);
                loadImage(view, imgurl, loadConfig, null);
            } else {
                //本地
                File imgFile = new File(imgurl);
                if (!imgFile.exists()) {
                    view.setImageResource(com.weltetia.sdk.jdreader.common.R.mipmap.bookcover_loading_icon);
                    return;
                }
                String fileUrl = "file://" + imgFile.getAbsolutePath();
                loadConfig = CommonImageConfig.getDefaultBookDisplayOptions(tag + fileUrl);
                loadImage(view, fileUrl, loadConfig, null);
            }

        }
    }

    public static void loadImageForDefaultPic(String tag, String imgurl, ImageView view, int resource) {
        if (view != null) {
            ImageLoadConfig loadConfig = null;

            // Only the Glide-loaded cases use the caller's resource; an empty url or a missing
            // local file still shows the standard cover placeholder.
            if (TextUtils.isEmpty(imgurl)) {
                view.setImageResource(com.weltetia.sdk.jdreader.common.R.mipmap.bookcover_loading_icon);
            } else if (imgurl.startsWith("http")) {
                //在线
                loadConfig = CommonImageConfig.getDefaultDisplayOptionsForDefaultPic(tag + imgurl, resource);
                loadImage(view, imgurl, loadConfig, null);
            } else {
                //本地
                File imgFile = new File(imgurl);
                if (!imgFile.exists()) {
                    view.setImageResource(com.weltetia.sdk.jdreader.common.R.mipmap.bookcover_loading_icon);
                    return;
                }
                String fileUrl = "file://" + imgFile.getAbsolutePath();
                loadConfig = CommonImageConfig.getDefaultDisplayOptionsForDefaultPic(tag + fileUrl, resource);
                loadImage(view, fileUrl, loadConfig, null);
            }

        }
    }

    /**
     * 加载封面图 封面图占位图统一
     *
     * @param unused
     * @param imgUrl
     * @param imageView
     */
    public static void loadBookCover(Context unused, String imgUrl, ImageView imageView) {
        // With the empty tag, the signature is just the url.
        loadBookCover("", imgUrl, imageView);
    }

    public static void loadImage(Context context, int imgResId, ImageView target) {
        if (target != null) {
            ImageLoadConfig imageLoadConfig = new ImageLoadConfig.Builder()
                    .setAsBitmap(true).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                    .build();

            // The context argument is not used; the resource id is boxed and loaded through the
            // view's own context.
            loadResId(target, imgResId, imageLoadConfig, null);
        }
    }

    /**
     * 清除view上的图片加载请求
     *
     * @param target
     */
    public static void recycle(View target) {
        // Same call as clearTarget.
        Glide.clear(target);
    }
}
