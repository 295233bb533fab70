/*
 * ImageView that hands touch handling and its image matrix to a PhotoViewAttacher built in the
 * constructor, and has the attacher refit the image after each of the three image setters.
 */
package com.weltetia.sdk.jdreader.common.base.album;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 可缩放的图片控件（见 PhotoViewAttacher）。
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        super(context);
        attacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The field is assigned only after super(context) returns, so a setter called during the
        // superclass constructor sees null here.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }
}
