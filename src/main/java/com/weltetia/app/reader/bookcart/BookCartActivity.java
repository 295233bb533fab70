/*
 * Shows the cart's books from BookCartManager in a list with their summed price, lets a row's
 * delete button remove that book, and hands the remaining books on to payment. onResume reloads
 * the list and the total each time the screen comes back, so changes made on other screens show
 * up. A successful removal, answered on the main thread by the manager, reloads the same way.
 * Settling writes each book's id into the static OnlinePayActivity.payidList before calling
 * BookPayHelper.
 */
package com.weltetia.app.reader.bookcart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookcart.cart.BookCartManager;
import com.weltetia.app.reader.bookcart.pay.OnlinePayActivity;
import com.weltetia.app.reader.entity.shopcart.BookCardItemEntity;
import com.weltetia.app.reader.personcenter.LoginGuard;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.entity.SimplifiedDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The cart screen: the books put in the cart, their total, removing a book and going on to pay
 * (the order and its pay page come from the shop, through BookPayHelper).
 */
public class BookCartActivity extends BaseActivity {

    private ListView listView;
    private View emptyView;
    private TextView totalText;
    private TextView settleBtn;
    /**
     * Copy of the cart that the adapter reads; only reload() changes it, by emptying and refilling
     * it.
     */
    private final List<SimplifiedDetail> items = new ArrayList<SimplifiedDetail>();
    private CartAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_cart);
        findViewById(R.id.cart_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.cart_list);
        emptyView = findViewById(R.id.cart_empty);
        totalText = (TextView) findViewById(R.id.cart_total);
        settleBtn = (TextView) findViewById(R.id.cart_settle);
        adapter = new CartAdapter();
        listView.setAdapter(adapter);
        settleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settle();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in onCreate, also picks up changes made while another screen, such
        // as the pay page, was on top.
        reload();
    }

    private void reload() {
        items.clear();
        items.addAll(BookCartManager.getInstance().getCartItems(this));
        adapter.notifyDataSetChanged();
        // The total is the plain sum of each item's jdPrice, e.g. 12.50 and 3.99 give 16.49, shown
        // with two decimals; Locale.CHINA keeps the decimal separator a dot.
        double total = 0;
        for (SimplifiedDetail d : items) {
            total += d.jdPrice;
        }
        totalText.setText(String.format(Locale.CHINA, "合计：￥%.2f", total));
        // With no items the empty view replaces the list and settling is disabled.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        settleBtn.setEnabled(!items.isEmpty());
    }

    private void remove(SimplifiedDetail detail) {
        // Only this one book id is sent, as a string; the list reloads only on success, and a
        // failure just shows a toast and leaves the rows as they were.
        BookCartManager.getInstance().removeFromCart(this, false, new String[]{String.valueOf(detail.bookId)},
                new BookCartManager.CartRemoveCallback() {
                    @Override
                    public void onRemoved(boolean isCompression, BookCardItemEntity rEntity) {
                        reload();
                    }

                    @Override
                    public void onRemoveFailed() {
                        ToastUtil.showToast(BookCartActivity.this, "删除失败");
                    }
                });
    }

    /**
     * Hands the ebook ids to the order server, which answers with the pay page.
     */
    private void settle() {
        if (items.isEmpty()) {
            return;
        }
        // When the login guard returns true, settling stops before the pay list is touched.
        if (LoginGuard.checkLoginForResult(this, 1)) {
            return;
        }
        // The static list is shared with OnlinePayActivity; it is created on first use and emptied
        // otherwise, so ids from an earlier order do not carry over.
        if (OnlinePayActivity.payidList == null) {
            OnlinePayActivity.payidList = new ArrayList<String>();
        } else {
            OnlinePayActivity.payidList.clear();
        }
        for (SimplifiedDetail d : items) {
            // Each item gives its ebookId, or its bookId when ebookId is 0: ebookId 0 with bookId
            // 305 gives "305". Ids follow the cart order.
            OnlinePayActivity.payidList.add(String.valueOf(d.ebookId != 0 ? d.ebookId : d.bookId));
        }
        BookPayHelper.payBook(this, null, false);
    }

    private class CartAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id does not stay with a book across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is set afresh for the current item.
            if (convertView == null) {
                convertView = LayoutInflater.from(BookCartActivity.this).inflate(R.layout.item_book_cart, parent, false);
            }
            final SimplifiedDetail d = items.get(position);
            ImageView cover = (ImageView) convertView.findViewById(R.id.cart_item_cover);
            ((TextView) convertView.findViewById(R.id.cart_item_name)).setText(d.bookName);
            ((TextView) convertView.findViewById(R.id.cart_item_author)).setText(d.author);
            ((TextView) convertView.findViewById(R.id.cart_item_price)).setText(String.format(Locale.CHINA, "￥%.2f", d.jdPrice));
            // Clearing the image when there is no logo keeps a recycled row from showing the
            // previous book's cover.
            if (d.logo != null) {
                ImageLoader.loadImage(cover, d.logo, CommonImageConfig.getDefaultBookDisplayOptions(), null);
            } else {
                cover.setImageDrawable(null);
            }
            // The listener is replaced on each bind so a recycled row deletes the book it now
            // shows, not the one it showed before.
            convertView.findViewById(R.id.cart_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(d);
                }
            });
            return convertView;
        }
    }
}
