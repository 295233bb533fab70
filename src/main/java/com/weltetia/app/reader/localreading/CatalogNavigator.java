package com.weltetia.app.reader.localreading;

import android.app.Activity;
import android.content.Intent;

import com.elnonex.jebkit.CatalogInfo;
import com.elnonex.jebkit.NativeJeb;

/**
 * Opens the book at a catalog entry: the native engine goes to the entry's page and the
 * navigation screen closes with RESULT_OK, so the reading screen shows that page.
 */
public class CatalogNavigator {
    public static void open(Activity activity, CatalogInfo catalog) {
        if (catalog == null) {
            return;
        }
        NativeJeb.JEBGotoCatalogPage(NativeJeb.JEBGetCatalogID(catalog.chapter_index, catalog.catalog_index));
        Intent data = new Intent();
        data.putExtra("chapter_index", catalog.chapter_index);
        data.putExtra("catalog_index", catalog.catalog_index);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
