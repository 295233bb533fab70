/*
 * Shows the paged list of books a user has notes in, and opens that user's notes for a book when a
 * row is tapped. The user id and name come from the launching intent and go, with the current
 * page, to a NoteListLoaderImpl, which answers through onNotesLoaded or onLoadFailed. Each loaded
 * page is appended to the list shared with the adapter. The page counter moves forward only while
 * fewer notes are held than the reported total. An empty result switches the empty layout to a
 * state whose button leads to the friend-circle screens.
 */
package com.weltetia.app.reader.personcenter.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.entity.BookNoteEntity;
import com.weltetia.app.reader.commonbusiness.entity.BookNoteEntity.BookNotesBean;
import com.weltetia.app.reader.find.FriendCircleMainActivity;
import com.weltetia.app.reader.personcenter.note.booknotes.NoteListLoader;
import com.weltetia.app.reader.personcenter.note.booknotes.NoteListLoaderImpl;
import com.weltetia.app.reader.personcenter.readdata.readingdata.ReadingDataActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import java.util.ArrayList;
import java.util.List;

public class BookNoteListActivity extends BaseActivityWithTopBar implements OnItemClickListener, BookNoteListView {

  public static final int FIRST_PAGE = 1;
  protected SwipeToLoadLayout swipeLayout;
  private long        userId;
  private String      userName;
  private EmptyLayout            emptyLayout;
  private ListView               listView;
  /**
   * This is the same list instance the adapter reads; onNotesLoaded appends to it and nothing here
   * clears it, so pages accumulate.
   */
  private List<BookNotesBean> notes = new ArrayList<BookNotesBean>();
  private BookNoteAdapter adapter;
  private Context                context;
  private NoteListLoader presenter;
  /**
   * Always the next page to request: it stays put after a load that reached the total and after a
   * failure, so a retry asks for the same page again.
   */
  private int page = FIRST_PAGE;
  private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
  protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
    @Override
    public void onLoadMore() {
      // Uses whatever page currently holds; the counter is advanced in onNotesLoaded, not here.
      presenter.loadNotes(userId, userName, page);
    }
  };
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_book_list);
    getTopBarView().setTitle("笔记");
    context = this;
    initViews();
  }

  private void initViews() {
    readIntentExtras();
    swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
    listView = (ListView) findViewById(R.id.swipe_target);
    // Only load-more is used here; pull-to-refresh is switched off.
    swipeLayout.setRefreshEnabled(false);
    swipeLayout.setOnLoadMoreListener(loadMoreListener);
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // start loading more once the list rests at its very bottom
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()
            - 1 && !ViewCompat.canScrollVertically(view, 1)) {
          swipeLayout.setLoadingMore(true);
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

      }
    });
    emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);
    // Set before the first request; the click handler below sets it again before retrying the same
    // page.
    emptyLayout.setErrorType(2);
    emptyLayout.setAlertText("暂无笔记\n阅读时长按以选中文字可添加笔记");
    adapter = new BookNoteAdapter(context, notes);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    presenter = new NoteListLoaderImpl(this);
    // The first request is made only after the views and adapter exist, because the callback
    // writes to both.
    presenter.loadNotes(userId, userName, page);
    emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        emptyLayout.setErrorType(2);
        presenter.loadNotes(userId, userName, page);
      }
    });
  }

  @Override
  public void onNotesLoaded(BookNoteEntity bookNoteEntity) {
    stopLoading();
    // A null entity or null note list adds nothing, but the paging and empty-state checks below
    // still run.
    if(bookNoteEntity != null && bookNoteEntity.getBook_notes() != null){
      notes.addAll(bookNoteEntity.getBook_notes());
    }
    // Example: with a total of 25 and 20 held after page 1, page becomes 2 and load-more stays on;
    // once 25 are held, load-more is turned off and page is left unchanged.
    if (null != bookNoteEntity && notes.size() < bookNoteEntity.getTotal()) {
      page++;
      swipeLayout.setLoadMoreEnabled(true);
    } else {
      swipeLayout.setLoadMoreEnabled(false);
    }
    // Only an empty accumulated list shows the empty state, so an empty later page after earlier
    // results keeps the rows visible.
    if (notes.size() <= 0) {
      emptyLayout.setErrorType(3);
      String buttonText = JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER
          ? context.getString(R.string.to_community) : context.getString(R.string.to_circle);
      boolean flag;
      // The flag is true only when the viewed user's id, as a string, equals the logged-in user's
      // id; no logged-in id gives false.
      if( LoginUser.getUserId() != null && String.valueOf(userId).equals(LoginUser.getUserId())){
        flag = true;

      }else{
        flag = false;
      }
      emptyLayout.setButtonStatus(flag, buttonText, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Enterprise builds switch the launcher to its friend-circle tab; all others open
          // FriendCircleMainActivity on tab 1 and expect a result under request code 21.
          if (clickChecker.checkPassedClickInterval()) {
            Intent intent = new Intent();
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
              intent.setClass(context, LauncherActivity.class);
              intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_FRIEND_CIRCLE);
              startActivity(intent);
            } else {
              intent.setClass(context, FriendCircleMainActivity.class);
              intent.putExtra("tabIndex", 1);
              startActivityForResult(intent, 21);
            }
          }
        }
      });
    } else {
      emptyLayout.setErrorType(4);
      // Refresh is needed only when rows exist, since the adapter already reads the shared list.
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onLoadFailed() {
    stopLoading();
    // The error state shows only while page is still FIRST_PAGE, which lasts until a successful
    // load leaves notes remaining; later failures keep the rows already shown.
    if (page == FIRST_PAGE) {
      emptyLayout.setErrorType(1);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Taps at positions at or past the adapter's count are ignored.
    if (clickChecker.checkPassedClickInterval() && position < adapter.getCount()) {
      BookNotesBean bookNotesBean = (BookNotesBean) parent.getAdapter().getItem(position);
      if (bookNotesBean != null) {
        Intent intent = new Intent();
        intent.setClass(context, ReadingDataActivity.class);
        intent.putExtra("user_id", String.valueOf(userId));
        intent.putExtra("user_name", userName);
        // Book rows send the store book id and name. Document rows set is_document and pass the
        // document id, cover, author and name instead. A row with neither opens the screen with
        // only the user extras.
        if (bookNotesBean.getBook() != null) {
          intent.putExtra("book_name", bookNotesBean.getBook().getName());
          intent.putExtra("book_id", bookNotesBean.getBook().getEbookId());
        } else if (bookNotesBean.getDocument() != null) {
          intent.putExtra("is_document", true);
          intent.putExtra("documentId", bookNotesBean.getDocument().getId());
          intent.putExtra("bookCover", bookNotesBean.getDocument().getImageUrl());
          intent.putExtra("author", bookNotesBean.getDocument().getAuthor());
          intent.putExtra("book_name", bookNotesBean.getDocument().getName());
        }
        startActivity(intent);
      }
    }
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    // The id arrives as a string and must parse as a long; without it, userId stays 0.
    if (intent.getStringExtra("user_id") != null) {
      this.userId = Long.valueOf(intent.getStringExtra("user_id"));
    }
    this.userName = intent.getStringExtra("user_name");
  }

  private void stopLoading() {
    // Clears whichever loading state is active, checking load-more first; does nothing before the
    // layout has been found.
    if (swipeLayout != null && swipeLayout.isLoadingMore()) {
      swipeLayout.setLoadingMore(false);

    } else if (swipeLayout != null && swipeLayout.isRefreshing()) {
      swipeLayout.setRefreshing(false);
    }

  }
}
