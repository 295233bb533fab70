package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the font page (PluginFontActivity in picking mode, "key1" 1); its font comes back for
 * request code 1.
 */
class FontManageClickListener implements View.OnClickListener {
    private final ReadSetActivity activity;

    FontManageClickListener(ReadSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PluginFontActivity.class);
        intent.putExtra("key1", 1);
        activity.startActivityForResult(intent, 1);
    }
}
