/*
 * Builds a ranking block for a reading-room book list as one vertical LinearLayout. It holds a
 * header row whose "更多" action calls the caller's listener, then one inflated row per shown book
 * with cover, name, author and summary. Each row opens that book's detail page on tap, and the
 * caller adds the returned layout itself.
 */
package com.weltetia.app.reader.tob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.tob.ReadingroomBookListEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.app.reader.personcenter.dongdong.BooksViewStyleController;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;

import java.util.List;

/**
 * 阅览室书单的排行榜样式：标题栏（带“更多”）下竖排前 showNum 本书，前三名带名次角标
 */
public class TobRankingListViewStyleController {

    /**
     * @param startRank 第一本书的名次
     * @return 没有书时返回 null
     */
    public static LinearLayout getRankingListStyleView(final Context context, String title,
                                                       final ReadingroomFrameworkEntity.Modules module, int showNum, int startRank,
                                                       final List<ReadingroomBookListEntity.Book> books,
                                                       final BooksViewStyleController.OnHeaderActionClickListener listener) {
        // Either a null or an empty list gives null, so callers must check before adding the
        // result.
        if (books == null || books.isEmpty()) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        // Inflated with a null parent, so the header's own layout params are dropped and root's
        // defaults apply.
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.tob_readingroom_style_booklist_header, null);
        ((TextView) header.findViewById(R.id.title)).setText(title);
        LinearLayout action = (LinearLayout) header.findViewById(R.id.action);
        ((TextView) action.findViewById(R.id.action_info)).setText("更多");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the action does nothing.
                if (listener != null) {
                    listener.onHeaderActionClick();
                }
            }
        });
        root.addView(header);

        // Caps the rows at the books available: showNum 10 with 4 books gives 4 rows, and showNum
        // 0 or less gives a header with no rows.
        int count = Math.min(showNum, books.size());
        for (int i = 0; i < count; i++) {
            final ReadingroomBookListEntity.Book book = books.get(i);
            View item = inflater.inflate(R.layout.tob_bookstore_list_item, root, false);
            ImageView cover = (ImageView) item.findViewById(R.id.mBookIcon);
            ImageView rankIcon = (ImageView) item.findViewById(R.id.mHotIcon);
            ((TextView) item.findViewById(R.id.mBookName)).setText(book.ebookName);
            ((TextView) item.findViewById(R.id.mAuthor)).setText(book.author);
            ((TextView) item.findViewById(R.id.mBookDetail)).setText(book.summary);
            ImageLoader.loadImage(cover, book.imageUrl, CommonImageConfig.getDefaultBookDisplayOptions(), null);
            // The rank continues from startRank, so a block starting at 4 shows no badges at all.
            // With startRank 1, rows i=0 to 2 get badges 1 to 3.
            int rank = startRank + i;
            if (rank == 1) {
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setImageResource(R.mipmap.list_ranking_icon_bg1);
            } else if (rank == 2) {
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setImageResource(R.mipmap.list_ranking_icon_bg2);
            } else if (rank == 3) {
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setImageResource(R.mipmap.list_ranking_icon_bg3);
            } else {
                // Hidden explicitly for rank 4 and above, whatever the inflated layout's default
                // visibility is.
                rankIcon.setVisibility(View.GONE);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BookDetailActivity.class);
                    intent.putExtra("bookId", book.ebookId);
                    // The column id is sent as a string, and only when a module is given.
                    if (module != null) {
                        intent.putExtra("columnId", module.moduleId + "");
                    }
                    // NEW_TASK lets the start work from a non-Activity context such as the
                    // application.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // The slide-in animation applies only when the context is an Activity.
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(R.anim.bottom_in, 0);
                    }
                }
            });
            root.addView(item);
        }
        return root;
    }
}
