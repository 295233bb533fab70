/*
 * Shows a user's reading history as month headings, each followed by that month's books, fetched
 * in pages of 20 by pin. Each parsed page is appended to books, and then rows is rebuilt from
 * scratch by grouping all books by month. A month split across two pages therefore still appears
 * under one heading. loading and noMore keep loadPage from sending overlapping or pointless
 * requests. Loads start on create, when the list comes to rest with its last row visible, and when
 * the empty layout is tapped.
 */
package com.weltetia.app.reader.personcenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.personcenter.entry.personcenterentry.YueLiBookListEntitry;
import com.weltetia.app.reader.personcenter.yuelitimeline.TimelineGrouper;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅历：读过的书按最近阅读的月份分组显示，滑到底部时加载下一页。
 * 额外参数 pin 为要看的用户，缺省为当前用户。
 */
public class ReadDataActivity extends BaseActivityWithTopBar {

    /**
     * Page length requested; a reply shorter than this marks the last page.
     */
    private static final int PAGE_SIZE = 20;

    private EmptyLayout emptyLayout;
    private ListView listView;
    private TimelineAdapter adapter;

    private String pin;
    /**
     * 1-based number of the next page to fetch. It advances only after a parsed reply, so a failed
     * page is requested again on the next trigger.
     */
    private int currentPage = 1;
    /**
     * True while a request is out; every callback clears it.
     */
    private boolean loading = false;
    /**
     * Set once a short or missing page arrives; after that, loadPage does nothing for the rest of
     * this screen's life.
     */
    private boolean noMore = false;
    /**
     * Every book fetched so far, in reply order; rows is rebuilt from this list.
     */
    private final List<YueLiBookListEntitry.ResultListBean> books = new ArrayList<>();
    /** 行：String 为月份标题，ResultListBean 为一本书 */
    private final List<Object> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_data);
        getTopBarView().setTitle("阅历");

        pin = getIntent().getStringExtra("pin");
        // Without a pin extra, the logged-in user's pin is used.
        if (TextUtils.isEmpty(pin)) {
            pin = LoginUser.getpin();
        }
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new TimelineAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last row visible, not on every scroll
                // frame. loadPage's guards drop the call while loading or once finished.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same state set before the first request is set again before retrying.
                emptyLayout.setErrorType(2);
                loadPage();
            }
        });
        emptyLayout.setErrorType(2);
        loadPage();
    }

    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getYueLiZuiJInReadBookList(currentPage, PAGE_SIZE, pin),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        loading = false;
                        YueLiBookListEntitry entity = null;
                        try {
                            JSONObject json = new JSONObject(result);
                            // Only code "0" is decoded. The payload in encryptResult is decoded
                            // with the RSA entity before Gson parses it.
                            if ("0".equals(json.optString("code"))) {
                                String decoded = RequestParamsPool.stringBodyDecoder(json.optString("encryptResult"), RsaEncoder.getEncodeEntity());
                                entity = GsonUtils.fromJson(decoded, YueLiBookListEntitry.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A bad code, a parse error and a failed decode all end here. Only a
                        // failure on the first page changes the empty layout, so later failures
                        // leave the list as it was.
                        if (entity == null) {
                            if (currentPage == 1) {
                                emptyLayout.setErrorType(1);
                            }
                            return;
                        }
                        List<YueLiBookListEntitry.ResultListBean> page = entity.getResultList();
                        // Example: 20 books leave noMore false; 7 books or a null list set it, and
                        // a null list adds nothing.
                        if (page == null || page.size() < PAGE_SIZE) {
                            noMore = true;
                        }
                        if (page != null) {
                            books.addAll(page);
                        }
                        currentPage++;
                        // Only true when nothing at all has been fetched, which shows the
                        // no-history alert instead of the list.
                        if (books.isEmpty()) {
                            emptyLayout.setErrorType(3);
                            emptyLayout.setAlertText("还没有阅读记录");
                            return;
                        }
                        emptyLayout.setErrorType(4);
                        // Rows are rebuilt from all books rather than appended, so grouping covers
                        // every page together.
                        rows.clear();
                        for (TimelineGrouper.MonthGroup group : TimelineGrouper.groupByMonth(books)) {
                            // Each group adds one month string row, then its book rows; the
                            // adapter tells them apart by type.
                            rows.add(group.getMonth());
                            rows.addAll(group.getBooks());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed() {
                        loading = false;
                        // Only a failed first page shows the error state, since later pages
                        // already have rows on screen.
                        if (currentPage == 1) {
                            emptyLayout.setErrorType(1);
                        }
                    }

                    @Override
                    public void onNeedLogin() {
                        // Clears loading so a later trigger can retry; nothing is shown.
                        loading = false;
                    }
                });
    }

    /**
     * Adapter over rows, mixing month heading rows and book rows.
     */
    private class TimelineAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        TimelineAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make ListView hand month rows only month views and book rows only
            // book views, so the casts in getView match.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof String) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_read_data_month, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.month)).setText((String) row);
                return convertView;
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_read_data_book, parent, false);
            }
            YueLiBookListEntitry.ResultListBean book = (YueLiBookListEntitry.ResultListBean) row;
            ((TextView) convertView.findViewById(R.id.book_name)).setText(book.getEbookName());
            ((TextView) convertView.findViewById(R.id.book_author)).setText(book.getAuthor());
            ImageView cover = (ImageView) convertView.findViewById(R.id.book_cover);
            // A recycled row may still have a cover request from an earlier book. With no URL,
            // that pending load is cleared and the image emptied, so an old cover doesn't show.
            if (!TextUtils.isEmpty(book.getPicUrl())) {
                ImageLoader.loadImage(cover, book.getPicUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
            } else {
                ImageLoader.clearTarget(cover);
                cover.setImageDrawable(null);
            }
            return convertView;
        }
    }
}
