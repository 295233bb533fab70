// Small working replacement for com.f.a.b.d_2, an obfuscated image loader of an older version (its library
// needs a setup that the program never makes): d_2.a() is the one loader, a(uri, imageView, options) shows
// the image at uri (http(s), file:// or a path) in the view, loaded through Glide. The display options are
// not used.
package com.f.a.b;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class d_2 {
    private static volatile d_2 instance;

    public static d_2 a() {
        if (instance == null) {
            synchronized (d_2.class) {
                if (instance == null) {
                    instance = new d_2();
                }
            }
        }
        return instance;
    }

    public void a(String uri, ImageView imageView, Object displayOptions) {
        if (imageView == null) {
            return;
        }
        if (uri == null || uri.length() == 0) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(imageView.getContext()).load(uri).into(imageView);
    }
}
