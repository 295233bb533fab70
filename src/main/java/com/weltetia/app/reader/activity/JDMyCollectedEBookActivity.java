/*
 * Collections screen with two tabs, one CollectedListView per collection type, 1 and 2. Each tab
 * loads its own paged request and has its own empty-list text. The tab group starts hidden.
 * loadCollectedBooks sends a separate one-item request for type 1, whose CollectCountCallback
 * receives this activity, and handler is a CollectHandler bound to it.
 */
package com.weltetia.app.reader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.TabGroupView;
import com.weltetia.app.reader.util.ui.widget.CollectedListView;

import java.util.Vector;

public class JDMyCollectedEBookActivity extends MyActivity {

    private Vector collectList;

    @Override
    public final void applyTitle() {
        super.setTitleText(getString(R.string.my_care));
    }

    static void loadCollectedBooks(JDMyCollectedEBookActivity activity) {
        // Requests type 1 with page index 1 and page size 1, so at most one record comes back
        // rather than a full page.
        Request request = RequestFactory.getCollectedBooks(1, 1, 1);
        request.setListener(new CollectCountCallback(activity));
        request.setShowProgress(true);
        activity.getHttpGroup().add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myjd_mycollect);

        // Holds the tab views in the order the tab group shows them.
        collectList = new Vector();

        ViewGroup contentView = (ViewGroup) findViewById(R.id.contentLayout);
        Request ebookReq = RequestFactory.getCollectedBooks(1, RequestFactory.pageIndex, RequestFactory.pageSize);
        collectList.add(new CollectedListView(this,
                contentView, ebookReq, 1));
        Request mediaReq = RequestFactory.getCollectedBooks(2, RequestFactory.pageIndex, RequestFactory.pageSize);
        collectList.add(new CollectedListView(this,
                contentView, mediaReq, 2));
        ((CollectedListView) collectList.get(0)).setEmptyText("您目前还没电子书收藏记录");
        ((CollectedListView) collectList.get(1)).setEmptyText("您目前还没多媒体书收藏记录");
        tabGroupView = (TabGroupView) findViewById(R.id.item_tab_2_item);
        tabGroupView.setViews(collectList);
        tabGroupView.setCurrentTab(0);
        // The tab group is set to tab 0 and then hidden right after setup.
        tabGroupView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    public Handler handler = new CollectHandler(this);
}
