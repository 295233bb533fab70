/*
 * Shows a book-store module's link entries as a grid inside a circle layout, hiding the layout
 * when the module has no entries. bindModule stores the module and its entry list, and the grid's
 * click listener and the background task later read both. When the module gives a background image
 * URL, an AsyncTask downloads it on a worker thread. The result is applied only if the module
 * bound at that moment still names the same URL. Clicks are throttled by clickChecker, routed
 * through ModuleLinkRouter and recorded with StatisticsUtils.
 */
package com.weltetia.app.reader.bookstore.moduleview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.ModuleLinkRouter;
import com.weltetia.app.reader.bookstore.adapter.ModuleCircleAdapter;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.ModuleLinkChildList;
import com.weltetia.app.reader.view.bookstore.ModuleGridView;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ModuleCircleView extends ModuleBaseView {
    private LinearLayout circleLayout;
    private ModuleGridView gridView;
    /**
     * Entries of the module bound most recently; the click listener reads positions from this
     * list.
     */
    private List<ModuleLinkChildList> linkChildList;
    private BookStoreChildModule module;
    private Drawable defaultBackground;

    public ModuleCircleView(View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    private void initViews() {
        circleLayout = (LinearLayout) itemView.findViewById(R.id.module_circle_ll);
        gridView = (ModuleGridView) itemView.findViewById(R.id.module_grid);
        defaultBackground = gridView.getBackground();
    }

    @Override
    public synchronized void bindModule(BookStoreChildModule module) {
        // On the first bind, or when the background URL differs from the previous module's, the
        // grid goes back to its default background. This keeps an image from an earlier module
        // from staying on screen until the new download ends. If the URL is unchanged, the loaded
        // image is kept.
        if (this.module == null || !TextUtils.equals(this.module.getBackgroundImgAll(), module.getBackgroundImgAll())) {
            gridView.setBackgroundDrawable(defaultBackground);
        }
        this.module = module;
        // Only type 11 sets padding: 22dp left and right and 10dp at the bottom. Other types keep
        // whatever padding the grid already has.
        if (module.getModuleType() == 11) {
            gridView.setPadding(ScreenUtils.dip2px(context, 22.0F), 0, ScreenUtils.dip2px(context, 22.0F),
                    ScreenUtils.dip2px(context, 10.0F));
        }
        linkChildList = module.getModuleLinkChildList();
        if (linkChildList != null && linkChildList.size() > 0) {
            if (!TextUtils.isEmpty(module.getBackgroundImgAll())) {
                // The background is fetched only when a URL is given. The grid shows its default
                // background until the task delivers a drawable.
                new CircleBackgroundTask().execute(module.getBackgroundImgAll());
            }
            setLayoutVisible(true);
            bindGrid();
        } else {
            setLayoutVisible(false);
        }
    }

    private void bindGrid() {
        // The padding is read after bindModule may have changed it, so the adapter gets the
        // current horizontal total.
        int paddings = gridView.getPaddingLeft() + gridView.getPaddingRight();
        ModuleCircleAdapter adapter = new ModuleCircleAdapter(context, linkChildList, paddings);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickChecker.checkPassedClickInterval()) {
                    ModuleLinkChildList link = linkChildList.get(position);
                    // The request code comes from the position: position 0 gives 111, and position
                    // 2 gives (2+1)*100+11 = 311.
                    ModuleLinkRouter.getInstance().openModuleLink(context, link,
                            (position + 1) * 100 + 11, true);
                    // Type 9 clicks are labelled by the entry's showName. All others are labelled
                    // by their 1-based position.
                    if (module != null && module.getModuleType() == 9) {
                        StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T9-" + link.showName);
                    } else {
                        StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T11-第" + (position + 1) + "个圈");
                    }
                }
            }
        });
    }

    private void setLayoutVisible(boolean visible) {
        if (visible) {
            circleLayout.setVisibility(View.VISIBLE);
        } else {
            circleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the AsyncTask worker thread, because it opens a blocking network stream. An
     * IOException is logged and yields null, as does a stream that cannot be decoded. The stream
     * is closed in finally whether or not decoding succeeded.
     */
    private Drawable loadDrawable(String urlPath) {
        Drawable d = null;
        InputStream is = null;
        try {
            is = new URL(urlPath).openStream();
            d = Drawable.createFromStream(is, null);
        } catch (IOException e) {
            JDLog.d("skythinking", e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (d == null) {
            JDLog.d("skythinking", "null drawable");
        } else {
            JDLog.d("skythinking", "not null drawable");
        }
        return d;
    }

    //异步加载图片
    private class CircleBackgroundTask extends AsyncTask<String, Void, Drawable> {
        /**
         * Remembers which URL this task fetched, so onPostExecute can compare it with the module
         * bound now.
         */
        private String url;
        protected Drawable doInBackground(String... urls) {
            url = urls[0];
            return loadDrawable(urls[0]);
        }

        protected void onPostExecute(Drawable d) {
            // onPostExecute runs on the UI thread. A late result from an earlier bind whose URL no
            // longer matches is dropped, and so is a failed load.
            if (d != null && module != null && TextUtils.equals(url, module.getBackgroundImgAll())) {
                gridView.setBackgroundDrawable(d);
            }
        }
    }
}
