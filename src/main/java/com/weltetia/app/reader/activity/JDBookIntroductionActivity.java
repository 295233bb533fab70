/*
 * Book detail screen with four tabs. The BookInfo passed through ObjectCache under the intent's
 * key supplies the title and the book id, and each tab view gets its own request built from that
 * id. The first tab uses the book-detail request, and the other three use intro-section requests
 * with section codes 1, 2 and 3. Touch events are also fed to slidTabView before normal dispatch.
 */
package com.weltetia.app.reader.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.ui.TabGroupView;
import com.weltetia.app.reader.util.ui.view.SlidTabGroupView;
import com.weltetia.app.reader.util.ui.widget.BookInfoView;
import com.weltetia.app.reader.util.ui.widget.CommentListView;

import java.util.Vector;

public class JDBookIntroductionActivity extends MyActivity {
    private BookInfo bookInfo = null;
    private SlidTabGroupView slidTabView;

    @Override
    public final void applyTitle() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookintro);
        bookInfo = (BookInfo) ObjectCache.get(getIntent()
                .getStringExtra("key"));
        // With no cached entry for the key the screen ends at once, and the return keeps the rest
        // of onCreate from using a null bookInfo.
        if (bookInfo == null) {
            finish();
            return;
        }
        setTitleText(bookInfo.title);

        // Views are added in tab order and are paired by position with the four titles set below.
        Vector viewVectors = new Vector();
        ViewGroup contentLayout = (ViewGroup) findViewById(R.id.contentLayout);
        // The numeric book id is converted to a string for each request.
        Request requestBook = RequestFactory.getBookDetail(String
                .valueOf(bookInfo.bookId));
        viewVectors.add(new BookInfoView(this,
                contentLayout, requestBook));
        Request requestComment = RequestFactory.getBookIntroSection(String.valueOf(bookInfo.bookId), "1");
        viewVectors.add(new CommentListView(this, contentLayout, requestComment));
        Request requestContent = RequestFactory.getBookIntroSection(String.valueOf(bookInfo.bookId), "2");
        viewVectors.add(new CommentListView(this, contentLayout, requestContent));
        Request requestDirectory = RequestFactory.getBookIntroSection(String.valueOf(bookInfo.bookId), "3");
        viewVectors.add(new CommentListView(this, contentLayout, requestDirectory));

        slidTabView = (SlidTabGroupView) findViewById(R.id.slidTabView);
        tabGroupView = (TabGroupView) findViewById(R.id.item_tab_4_item);
        tabGroupView.setViews(viewVectors);
        tabGroupView.setCurrentTab(1);
        String[] strings = new String[]{getString(R.string.book_detail_branch_basic),
                getString(R.string.book_detail_branch_content), getString(R.string.book_detail_branch_author), getString(R.string.book_detail_branch_directory)};
        tabGroupView.setTabTitles(strings);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch reaches slidTabView first, whatever child later handles it; the return value
        // still comes from normal dispatch.
        slidTabView.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

}
