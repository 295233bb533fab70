/*
 * Shows a paged list of alert items with pull-to-refresh. onCreate registers with MessageManager,
 * resets paging, binds the views and requests the first batch with an empty alert id. loadAlerts
 * sends the page size and that id to the alerts endpoint and hands the reply to
 * AlertsResponseHandler. A refresh clears the list and requests again with an empty id. The
 * adapter reads the shared alerts list directly, so a change to that list needs
 * notifyDataSetChanged before the ListView shows it. Scrolling goes to AlertScrollListener and row
 * taps go to AlertClickListener.
 */
package com.weltetia.app.reader.me.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.app.reader.entity.extra.Alert;
import com.weltetia.app.reader.entity.extra.AlertItem;
import com.weltetia.app.reader.message.model.MessageManager;
import com.weltetia.app.reader.network.HttpClient;
import com.weltetia.app.reader.network.ParamBuilder;
import com.weltetia.app.reader.util.TextUtil;
import com.weltetia.sdk.jdreader.common.base.utils.TimeFormat;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知中心
 * 
 */

public class NotifiationActivity extends BaseActivityWithTopBar implements SwipeRefreshLayout.OnRefreshListener {
    RelativeLayout rootLayout;
    LinearLayout contentLayout;
    /**
     * 列表
     */

    private ListView listView;
    NotificationAdapter adapter;
    /**
     * Static, so it holds the swipe layout set by the last initViews call, shared by every
     * instance.
     */
    static  SwipeRefreshLayout refreshLayout;
    private int currentPage;
    /**
     * pageIndex, loading and hasMore are the paging state that resetPaging restores: page 1, not
     * loading, more to come.
     */
    private int pageIndex = 1;
    private int perPage = 10;
    boolean loading = false;
    boolean hasMore = true;
    static int pageSize = 10;
    /**
     * Row data that the adapter reads on each getCount and getView call.
     */
    List<AlertItem> alerts = new ArrayList<AlertItem>();
    View loadingView;
    String lastAlertId;
    Alert alert;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifition);
        MessageManager.getInstance().register(NotifiationActivity.this);
        resetPaging();
        initViews();
        loadAlerts("");
    }

    public void resetPaging(){
        pageIndex = 1;
        loading = false;
        hasMore = true;
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading);
        // Made visible before the first request; no method of this class hides it again.
        loadingView.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.mlistview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.ptr_layout);
        refreshLayout.setOnRefreshListener(this);
        // Four color resource ids for the refresh indicator.
        refreshLayout.setColorScheme(R.color.red_main,
                R.color.bg_main, R.color.red_sub, R.color.bg_main);
        contentLayout = (LinearLayout) findViewById(R.id.linearLayout);
        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        emptyText = (TextView) findViewById((R.id.text));
        listView.setOnScrollListener(new AlertScrollListener(this));
        adapter = new NotificationAdapter(NotifiationActivity.this);
        listView.setAdapter(adapter);

    }




    /**
     * Sends perPage as a string, so 10 becomes "10", together with alertId to the address built by
     * URLText.url. The same alertId is also given to AlertsResponseHandler. onCreate and onRefresh
     * both pass an empty id.
     */
    final void loadAlerts(String alertId) {

        String url = URLText.url("http://community.ebook.example/alerts");
        HttpClient.request(url, ParamBuilder.buildAlertsParams(perPage + "", alertId), true,
                new AlertsResponseHandler(this, this, true, alertId));


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // The list is emptied, if anything is loaded, before the reload is requested.
        if (alerts.size() != 0) {
            alerts.clear();
            adapter.notifyDataSetChanged();
        }
        loadAlerts("");
    }

    /**
     * 通知中心列表适配器
     */
    class NotificationAdapter extends BaseAdapter {

        private Context context;


        /**
         * The context is kept only for inflating row layouts and styling text.
         */
        public NotificationAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return alerts.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag, so child lookups happen
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.notifityitem, parent, false);
                holder = new ViewHolder();
                /**得到各个控件的对象*/
                holder.container = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
                holder.timeText = (TextView) convertView.findViewById(R.id.time);
                holder.contentText = (TextView) convertView.findViewById(R.id.content);
                holder.linkIcon = (ImageView) convertView.findViewById(R.id.image);
                holder.unreadDot = (ImageView) convertView.findViewById(R.id.dot);
                // 绑定ViewHolder对象
                convertView.setTag(holder);
            } else {
                // 取出ViewHolder对象
                holder = (ViewHolder) convertView.getTag();
            }

            /**设置TextView显示的内容，即我们存放在动态数组中的数据*/
            TextUtil.setStyledText(context, holder.contentText, alerts.get(position).getText());
            // The timestamp string is parsed as a long; a non-numeric or null value makes
            // parseLong throw, and binding the row fails.
            holder.timeText.setText(TimeFormat.formatTime(getResources(), Long.parseLong(alerts.get(position).getCreated_at_timestamp())));
            // Only an exactly empty link hides the icon; any other text, even a single space,
            // shows it.
            if (alerts.get(position).getLink().equals("")) {
                holder.linkIcon.setVisibility(View.GONE);
            } else {
                holder.linkIcon.setVisibility(View.VISIBLE);
            }
            // An is_read value of 0 shows the unread dot; any other value hides it.
            if (alerts.get(position).getIs_read() == 0) {
                holder.unreadDot.setVisibility(View.VISIBLE);
            } else {
                holder.unreadDot.setVisibility(View.GONE);
            }
            // A new listener on each bind carries this call's position, so a recycled row never
            // keeps the position of the item it showed before.
            holder.container.setOnClickListener(new AlertClickListener(this, position));


            return convertView;
        }

        /**
         * Caches the five child views of one row so that getView need not look them up again.
         */
        private class ViewHolder {

            RelativeLayout container;
            ImageView linkIcon;
            TextView timeText;
            TextView contentText;
            ImageView unreadDot;

        }

    }

}
