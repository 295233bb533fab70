/*
 * Lists users matching the "query" extra, fetching pages of twenty from SearchApi as the list
 * scrolls to its end. loadPage is the only path that fetches. The loading and hasMore flags gate
 * it, and each successful reply appends parsed users to the shared users list and advances page.
 * The adapter renders that same list, a tap opens the user's home page, and the empty view appears
 * whenever no user is loaded after a reply.
 */
package com.weltetia.app.reader.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.find.square.entity.UserBaseInfoEntity;
import com.weltetia.app.reader.personcenter.UserHomeActivity;
import com.weltetia.app.reader.search.api.SearchApi;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * All users whose nick name matches the community search (extra "query"), page by page; the
 * community tab shows only the first ten. A tap opens the user's home page.
 */
public class SearchUserListActivity extends BaseActivity {

    /**
     * Sent as the page size with each request, and also the threshold for deciding whether another
     * page exists.
     */
    private static final int PAGE_SIZE = 20;
    /** SearchApi type for users by nick name. */
    private static final int TYPE_USER = 0;

    /**
     * Backs both the adapter and the tap handler, so row positions index it directly. It only ever
     * grows.
     */
    private final List<UserBaseInfoEntity> users = new ArrayList<UserBaseInfoEntity>();
    private final SearchApi api = new SearchApi();
    private UserAdapter adapter;
    private View emptyView;
    private String query;
    /**
     * The next page to request, starting at 1. It advances after every successful reply, even one
     * that added nobody.
     */
    private int page = 1;
    /**
     * True while a request is out, so the repeated onScroll calls at the end of the list don't
     * send duplicates.
     */
    private boolean loading;
    /**
     * Cleared once a reply brings fewer than PAGE_SIZE users. After that, no further page is
     * requested.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user_list);
        query = getIntent().getStringExtra("query");
        findViewById(R.id.user_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.user_list_title)).setText("用户");
        emptyView = findViewById(R.id.user_list_empty);
        ListView listView = (ListView) findViewById(R.id.user_list);
        adapter = new UserAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserBaseInfoEntity user = users.get(position);
                Intent intent = new Intent(SearchUserListActivity.this, UserHomeActivity.class);
                intent.putExtra("jd_user_name", user.pin);
                intent.putExtra("user_id", user.userId);
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires once the last row is visible, for example first 15 plus visible 5 is at
                // least total 20. The total > 0 check keeps an empty list from triggering it, so
                // the first page comes from onCreate.
                if (total > 0 && first + visible >= total) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        if (loading || !hasMore || query == null) {
            return;
        }
        loading = true;
        api.searchByType(page, PAGE_SIZE, query, TYPE_USER, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                loading = false;
                int added = 0;
                try {
                    JSONObject obj = new JSONObject(result);
                    // Rows are read only when the reply's code is "0". Any other code, or a
                    // missing result array, adds nobody.
                    JSONArray array = "0".equals(obj.optString("code")) ? obj.optJSONArray("result") : null;
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            UserBaseInfoEntity entity = GsonUtils.fromJson(array.getJSONObject(i).toString(), UserBaseInfoEntity.class);
                            if (entity != null) {
                                users.add(entity);
                                added++;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A full page means more may follow: 20 added keeps paging on, while 7 added stops
                // it. A reply that failed to parse also ends paging.
                hasMore = added >= PAGE_SIZE;
                page++;
                adapter.notifyDataSetChanged();
                // Shown only when no user has been loaded at all, not when a later page comes back
                // empty.
                emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError() {
                loading = false;
                // On error, loading is cleared but page and hasMore are kept, so the next scroll
                // to the end retries the same page.
                emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchUserListActivity.this).inflate(R.layout.item_search_user_row, parent, false);
            }
            UserBaseInfoEntity user = users.get(position);
            ((TextView) convertView.findViewById(R.id.user_row_name)).setText(user.nickName);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.user_row_avatar);
            // Clearing the image first keeps a recycled row from showing the previous user's
            // avatar when this user has no URL.
            avatar.setImageDrawable(null);
            if (user.yunBigImageUrl != null && user.yunBigImageUrl.length() > 0) {
                ImageLoader.loadImage(avatar, user.yunBigImageUrl, CommonImageConfig.getDefaultBookDisplayOptions(), null);
            }
            return convertView;
        }
    }
}
