package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weltetia.app.reader.model.MyAccountItem;

import java.util.Map;

/**
 * A tap on a row of the account menu (opens the entry's screen) or of the candidate books of the
 * book binding screen (chooses that book).
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final JDMyAccountActivity accountActivity;
    private final Bookcase3rdBindActivity bindActivity;

    ItemClickListener(JDMyAccountActivity activity) {
        this.accountActivity = activity;
        this.bindActivity = null;
    }

    ItemClickListener(Bookcase3rdBindActivity activity) {
        this.accountActivity = null;
        this.bindActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (accountActivity != null) {
            openAccountEntry((MyAccountItem) parent.getItemAtPosition(position));
        } else if (bindActivity != null && position < bindActivity.bookList.size()) {
            bindActivity.selectedIndex = position;
            Map<String, String> book = bindActivity.bookList.get(position);
            bindActivity.serverBookName.setText(book.get("bookName"));
        }
    }

    /** Entry codes: 6 balance, 8 online books, 10 reading cards, 2 collection; the others have no screen here. */
    private void openAccountEntry(MyAccountItem item) {
        Class target = null;
        switch (Integer.parseInt(item.code)) {
            case 2:
                target = JDMyCollectedEBookActivity.class;
                break;
            case 6:
                target = JDMyAccountBalanceActivity.class;
                break;
            case 8:
                target = JDMyOnlineReadBookActivity.class;
                break;
            case 10:
                target = OnlineReadCardActivity.class;
                break;
            default:
                break;
        }
        if (target != null) {
            accountActivity.startActivity(new Intent(accountActivity, target));
        }
    }
}
