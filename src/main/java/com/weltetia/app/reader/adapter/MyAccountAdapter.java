/*
 * Adapts a list of MyAccountItem entries to two-line rows. getView reads each entry's code. The
 * first line shows the name from nameOf with the entry's icon on its left, and the second line
 * shows the figure that figureOf takes from the shared MyAccountData. With no data, every second
 * line is empty.
 */
package com.weltetia.app.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltetia.app.reader.model.MyAccountData;
import com.weltetia.app.reader.model.MyAccountItem;

import java.util.ArrayList;

/**
 * The account menu: each entry's icon and the name of its code, with the account figure that
 * belongs to it (balance, cart, orders, collection) when known.
 */
public class MyAccountAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList items;
    private final MyAccountData data;

    public MyAccountAdapter(Context context, ArrayList items, MyAccountData data) {
        this.context = context;
        this.items = items;
        this.data = data;
    }

    /** The entry names by code: "0" cart ... "10" reading card. */
    static String nameOf(String code) {
        // The code must be a decimal number; Integer.parseInt throws NumberFormatException for a
        // null or non-numeric code.
        switch (Integer.parseInt(code)) {
            case 0: return "购物车";
            case 1: return "我的订单";
            case 2: return "我的收藏";
            case 3: return "已购电子书";
            case 5: return "试读";
            case 6: return "账户余额";
            case 7: return "登录";
            case 8: return "在线畅读";
            case 10: return "畅读卡";
            // Codes with no case here, such as 4 or 9, get an empty name.
            default: return "";
        }
    }

    private String figureOf(String code) {
        if (data == null) {
            return "";
        }
        // Data is checked before parsing, so without data the code is never parsed here.
        switch (Integer.parseInt(code)) {
            // Counts show only when positive, e.g. cartCount 3 gives "3" and 0 gives "". Codes 5,
            // 8 and 10 have names but never a figure.
            case 0: return data.cartCount > 0 ? String.valueOf(data.cartCount) : "";
            case 1: return data.orderCount > 0 ? String.valueOf(data.orderCount) : "";
            case 2: return data.collectCount > 0 ? String.valueOf(data.collectCount) : "";
            case 3: return data.bookCount > 0 ? String.valueOf(data.bookCount) : "";
            // The balance gets the full-width yuan sign U+FFE5 in front of its text form.
            case 6: return data.balance != null ? "\uffe5" + data.balance : "";
            // For the login entry, the second line shows the user name once it is known.
            case 7: return data.userName != null ? data.userName : "";
            default: return "";
        }
    }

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no recycled view is given. A recycled row gets both
            // texts and the icon set again below, so nothing from its earlier entry stays.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        MyAccountItem item = (MyAccountItem) items.get(position);
        TextView name = (TextView) convertView.findViewById(android.R.id.text1);
        name.setText(nameOf(item.code));
        // The icon is placed left of the name at its own size; the zeros leave top, right and
        // bottom empty.
        name.setCompoundDrawablesWithIntrinsicBounds(item.iconId, 0, 0, 0);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(figureOf(item.code));
        return convertView;
    }
}
