/*
 * Shows a single-page list of free books. The title comes from a BookSource fetched from
 * ObjectCache under the intent's key, with a fixed fallback title when there is none.
 * createRequest asks RequestFactory for a category book list, parseJson turns the response into
 * items through BookParser, and getView and bindView build and fill rows through a BookViewHolder
 * stored as each row's tag. Tapping a row puts its BookItem into ObjectCache under a fresh key and
 * opens BookInforActivity with that key.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.data.BookParser;
import com.weltetia.app.reader.data.CoverLoader;
import com.weltetia.app.reader.model.BookItem;
import com.weltetia.app.reader.model.ParsedResult;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.ScoreView;

import java.util.ArrayList;

import org.json.JSONObject;

public class FreeBookActivity extends DownLoadListActivity {
    private BookSource bookSource;
    private String bookTitle;
    /**
     * Holds the opposite of the item type the last inflated row was built for: inflating for
     * itemType 1 sets it to 0, and inflating for itemType 2 sets it to 1. getView reads it to
     * decide whether to inflate again.
     */
    private int lastItemType = 0;

    @Override
    public final Class getDetailClass() {
        return null;
    }

    @Override
    public final void setContentLayout() {
        setContentView(R.layout.activity_ct_2level);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoRefresh = false;
        String key = getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(key)) {
            // The object cached under this key is cast to BookSource, so an object of any other
            // type here throws ClassCastException.
            bookSource = ((BookSource) ObjectCache.get(key));
        }
        if (bookSource != null) {
            bookTitle = bookSource.title;
        } else {
            bookTitle = "免费书领取";
        }
        setTitleText(bookTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent, Context context, ArrayList listItems) {
        // A fresh holder is made on every call, even when convertView is reused, and its views are
        // looked up again each time.
        BookViewHolder bookInfoViewHolder = new BookViewHolder(this, (byte) 0);
        int itemType = ((BookItem) listItems.get(index)).itemType;
        if (itemType == 1) {
            // Both item types inflate the same layout. A new row is inflated when there is nothing
            // to recycle or when lastItemType points at the other type. For example, a type 1 row
            // inflates and sets 0; a following type 2 row sees 0, inflates again and sets 1.
            if (convertView == null || lastItemType == 1) {
                convertView = LayoutInflater
                        .from(context)
                        .inflate(
                                R.layout.list_item_book_infor_e,
                                null, false);
                lastItemType = 0;
            }
        } else if (itemType == 2 && (convertView == null || lastItemType == 0)) {
            convertView = LayoutInflater
                    .from(context)
                    .inflate(
                            R.layout.list_item_book_infor_e,
                            null, false);
            lastItemType = 1;
        }

        bookInfoViewHolder.priceView = ((TextView) convertView.findViewById(R.id.textViewPrice));
        bookInfoViewHolder.authorView = ((TextView) convertView.findViewById(R.id.textViewAuthor));
        bookInfoViewHolder.titleView = ((TextView) convertView.findViewById(R.id.textViewTitle));
        bookInfoViewHolder.coverView = ((ImageView) convertView.findViewById(R.id.imageViewBookPic));
        bookInfoViewHolder.scoreView = ((ScoreView) convertView.findViewById(R.id.item_score_view));
        bookInfoViewHolder.ratingView = ((TextView) convertView.findViewById(R.id.textView2));
        convertView.setTag(bookInfoViewHolder);
        return convertView;
    }

    @Override
    public final void bindView(int index, View view, ViewGroup parent, Object book) {

        super.bindView(index, view, parent, book);
        BookViewHolder bookInfoViewHolder = (BookViewHolder) view.getTag();
        BookItem bookItem = (BookItem) book;
        bookInfoViewHolder.authorView.setText(bookItem.author);
        // The price text is always the fixed free label, whatever the item holds.
        bookInfoViewHolder.priceView.setText("免费");
        bookInfoViewHolder.titleView.setText(bookItem.title);
        bookInfoViewHolder.ratingView.setVisibility(bookItem.hasRating ? View.VISIBLE : View.GONE);
        if (bookInfoViewHolder.salesView != null)
            bookInfoViewHolder.salesView.setText(String.valueOf(bookItem.sales));

        // scoreView is set only when the layout provided an item_score_view.
        if (bookInfoViewHolder.scoreView != null)
            bookInfoViewHolder.scoreView.setScore(bookItem.score);

        // The bound item is kept on the holder so onListItemClick can read it back from the view
        // tag.
        bookInfoViewHolder.book = book;
        // Passes the row index and parent to CoverLoader together with the row's image view for
        // the cover.
        CoverLoader.loadCover(bookItem, index, bookInfoViewHolder.coverView, this, parent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    public final Request createRequest() {

        // Uses category 306 with the shared page index and size from RequestFactory. Since
        // hasNextPage returns false, only this first page is ever shown.
        return RequestFactory.getCategoryBookList(306, 1, 1, 1, RequestFactory.pageIndex, RequestFactory.pageSize);
    }

    @Override
    public final boolean hasNextPage(int index, ArrayList listItems) {
        return false;
    }

    @Override
    public final ParsedResult parseJson(JSONObject jsonObject) {
        return BookParser.parseBookList(jsonObject);
    }


    @Override
    public final boolean onListItemClick(AdapterView parent, View view, int position, long l) {

        BookViewHolder bookInfoViewHolder = (BookViewHolder) view.getTag();
        // Rows without a holder tag are not handled; returning false reports the click as not
        // consumed.
        if (bookInfoViewHolder == null) {
            return false;
        }
        BookItem bookItem = (BookItem) bookInfoViewHolder.book;
        Intent intent = new Intent(getApplicationContext(), BookInforActivity.class);
        // A fresh cache key for each click passes the BookItem to the next screen, and only the
        // key string goes into the intent.
        String key = ObjectCache.createKey();
        ObjectCache.put(key, bookItem);
        intent.putExtra("key", key);
        startActivity(intent);
        return true;
    }
}
