package com.weltetia.sdk.jdreader.jebreader.epub.reading;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.jebreader.epub.epub.epub.EpubPackage;

import java.io.File;

/**
 * Finds the cover image of an EPUB file.
 */
public class EpubCover {

    /**
     * Unpacks the book into the cache and returns the path of its cover image, or null when the
     * book has none or can not be read.
     */
    public static String generateCover(Context context, String epubPath, String bookName) {
        if (TextUtils.isEmpty(epubPath)) {
            return null;
        }
        try {
            File file = new File(epubPath);
            File dir = file.isDirectory() ? file : new File(context.getCacheDir(), "epub" + File.separator + Math.abs(epubPath.hashCode()));
            if (!file.isDirectory()) {
                EpubPackage.unzip(file, dir);
            }
            EpubPackage pkg = EpubPackage.parse(dir);
            if (pkg.coverPath != null && new File(pkg.coverPath).exists()) {
                return pkg.coverPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
