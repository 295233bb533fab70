/*
 * Shows a vertical list of recommended books in a ModuleListView, backed by a ForYouBookAdapter
 * over the books list. Each bind hides the module when no books arrive. Otherwise it shows the
 * divider and title only for the module flagged as first, refills books in place and notifies the
 * adapter. Tapping a row opens that book's details.
 */
package com.weltetia.app.reader.bookstore.moduleview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.bookstore.adapter.ForYouBookAdapter;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.view.bookstore.ModuleListView;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 为您推荐
 */
public class ForYouBookView extends ModuleBaseView {
    private LinearLayout rootLayout;
    private LinearLayout divider;
    private LinearLayout titleLayout;
    private ModuleListView bookList;
    private ForYouBookAdapter adapter;
    /**
     * Created once and handed to the adapter; binds clear and refill this same object instead of
     * replacing it.
     */
    private List<RecommendBook> books = new ArrayList<RecommendBook>();

    public ForYouBookView(View View, Context context) {
        super(View, context);
        initViews();
        // Must run after initViews, which finds bookList.
        setupList();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        rootLayout = (LinearLayout) itemView.findViewById(R.id.foryou_root_ll);
        bookList = (ModuleListView) itemView.findViewById(R.id.booklist);
        divider = (LinearLayout) itemView.findViewById(R.id.cutline);
        titleLayout = (LinearLayout) itemView.findViewById(R.id.title_ll);
    }

    @Override
    public synchronized void bindModule(BookStoreChildModule item) {
        List<RecommendBook> tempBookList = item.getResultList();
        // An empty result hides the module. A non-empty result shows it again.
        if (null == tempBookList || tempBookList.size() <= 0) {
            rootLayout.setVisibility(View.GONE);
            return;
        }
        rootLayout.setVisibility(View.VISIBLE);

        // Only the module flagged as first shows the divider and title; the others hide both and
        // also lose their root padding.
        if (!item.getModuleBookChild().isFisrtForYou) {
            divider.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            rootLayout.setPadding(0, 0, 0, 0);
        } else {
            divider.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }

        books.clear();
        books.addAll(tempBookList);
        refreshList();
    }

    private void setupList() {
        adapter = new ForYouBookAdapter(context, books);
        bookList.setAdapter(adapter);
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickChecker.checkPassedClickInterval()) {
                    StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T12-为您推荐-图书" + (position + 1));
                    Intent intent = new Intent(context, BookDetailActivity.class);
                    // position indexes books directly, so the rows must stay in the same order as
                    // the list.
                    intent.putExtra("bookId", books.get(position).ebookId);
                    StatisticsUtils.getInstance().setIntentStatistic(intent);
                    context.startActivity(intent);
                    // The slide-in animation is applied only when the context is an Activity.
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(R.anim.bottom_in, 0);
                    }
                }
            }
        });
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }
}
