/*
 * Drives the bookstore search screen across three tabs: tab 0 shows saved history and hot words,
 * tab 1 shows title suggestions as the user types, and tab 2 shows paged search results. Searches
 * go out through the presenter, and its callbacks (showThinkKeywords, showThinkShelf,
 * showThinkBooks, showStoreEmpty) fill the shared lists and adapters, but only if the tab and
 * keyword still match the request. Results first page through e-books and then switch to a
 * paper-book phase that restarts at page 1. The pageIndex, isPaperPhase, isSelectMode, loading and
 * isRequesting flags are shared by the request methods and the callbacks, so every path that
 * restarts a search resets them together.
 */
package com.weltetia.app.reader.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.bookstore.LackBookSignActivity;
import com.weltetia.app.reader.entity.SearchBooksEntity;
import com.weltetia.app.reader.search.adapter.SearchBookStoreAdapter;
import com.weltetia.app.reader.search.adapter.SearchHistoryAdapter;
import com.weltetia.app.reader.search.adapter.ThinkSearchAdapter;
import com.weltetia.app.reader.search.presenter.BookSearchPresenter;
import com.weltetia.app.reader.search.presenter.BookSearchPresenterImpl;
import com.weltetia.app.reader.search.callback.ThinkSearchView;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.entity.JDBookDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBookStoreFragment extends SearchBaseFragment implements ThinkSearchView {

  /**
   * Holds the last parsed response from either the result or the suggestion callback; each new
   * response overwrites it.
   */
  public SearchBooksEntity searchResult;
  private BookSearchPresenter presenter;
  private String statLabel;
  /**
   * Set by a hot-word tap so that the next keyboard-flagged search on tab 2 keeps selectedHotWord
   * for statistics instead of clearing it.
   */
  private boolean hotWordClicked;
  private String selectedHotWord;
  public ArrayList<JDBookDetail> bookDetails = new ArrayList<JDBookDetail>();
  public ArrayList<JDBookDetail> thinkBooks = new ArrayList<JDBookDetail>();
  /**
   * False while e-book pages are being fetched and true once they run out and paper books are
   * being paged; it is sent to the presenter as "1" or an empty string.
   */
  private boolean isPaperPhase = false;
  private boolean isFlagged = false;
  /**
   * The "fluent" filter; it starts from the "isSelectFlunt" argument and is flipped by the
   * checkFluentLayout click.
   */
  private boolean isSelectMode = false;
  /**
   * Set only by the filter toggle and cleared by the result callbacks, so a second toggle is
   * ignored until the first request answers.
   */
  private boolean isRequesting = false;
  private String storeHistoryKey = null;
  private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
  private int resultCount = 0;
  /**
   * Re-runs a search that arrived before the views were created; what 0 carries the tab in arg1
   * and the keyword in obj.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        searchWithType(msg.obj.toString(), msg.arg1);
      }
    }
  };

  public SearchBookStoreFragment() {
    this.storeHistoryKey = "bookstore_history";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Select mode is read before the base view setup so the icon state is already known when the
    // views are built.
    if (getArguments() != null && getArguments().getBoolean("isSelectFlunt", false)) {
      isSelectMode = true;
    }
    presenter = new BookSearchPresenterImpl(this);
    super.onCreateView(inflater, container, savedInstanceState);
    // The filter control is hidden in the enterprise build and shown otherwise; it is only touched
    // after the base call has built the views.
    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
      checkFluentLayout.setVisibility(View.GONE);
    } else {
      checkFluentLayout.setVisibility(View.VISIBLE);
    }
    return rootView;
  }

  @Override
  public void loadMore() {
    // Load-more fetches the next page using the current pageIndex and phase, which showThinkBooks
    // has already advanced.
    initAdapters();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      // Page-view statistics use a different label resource for the enterprise and consumer
      // builds, and visibility changes open and close the page.
      if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
        AppStatisticsManager.onPageStart(getActivity(), R.string.sta_tob_searchbookstore);
      } else {
        AppStatisticsManager.onPageStart(getActivity(), R.string.sta_toc_searchbookstore);
      }
    } else {
      if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
        AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_tob_searchbookstore);
      } else {
        AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_toc_searchbookstore);
      }
    }
  }

  public void searchWithType(String key, int type) {
    searchKeyword(key, type, false);
  }

  public void searchKeyword(String key, int type, boolean keyboard) {
    // A repeated search for the same keyword on the same tab is dropped, so list state and paging
    // are not reset needlessly.
    if (tabIndex == type && keyword.equals(key)) {
      return;
    }
    // If the views do not exist yet, the search is posted back through the handler after 500 ms
    // and checked again then.
    if (!viewCreated) {
      // views not ready yet, retry the search shortly
      Message msg = Message.obtain();
      msg.what = 0;
      msg.arg1 = type;
      msg.obj = key;
      handler.sendMessageDelayed(msg, 500);
    } else {
      keyword = key;
      tabIndex = type;
      resetForType(type);
      switch (tabIndex) {
        // Tab 0 reloads history and hot words, tab 1 requests suggestions, and tab 2 requests the
        // first result page.
        case 0:
          initListeners();
          break;
        case 1:
          refreshData();
          break;
        case 2:
          // selectedHotWord survives only when the search comes from the keyboard path right after
          // a hot-word tap; any other tab-2 search clears it, so hot-word statistics are not
          // applied to a typed search.
          if (keyboard) {
            if (hotWordClicked) {
              hotWordClicked = false;
            } else {
              selectedHotWord = null;
            }
          } else {
            selectedHotWord = null;
          }
          initAdapters();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Every tab change restarts paging: first page, e-book phase, and a result count of 0.
   */
  private void resetForType(int type) {
    tabIndex = type;
    showPage(tabIndex);
    isPaperPhase = false;
    pageIndex = 1;
    setResultCount(0);
    updateSelectIcon(isSelectMode);
    if (historyLayout != null) {
      // Only tab 2 stores the keyword in history and shows the history layout.
      if (tabIndex == 2) {
        saveHistory(keyword, false, storeHistoryKey);
        historyLayout.setVisibility(View.VISIBLE);
      } else {
        historyLayout.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void initData() {
    updateSelectIcon(isSelectMode);
    tabIndex = 0;
    historyScroll.setVisibility(View.VISIBLE);
    swipeLayout.setVisibility(View.GONE);
    thinkListView.setVisibility(View.GONE);
    // The history adapter and its listeners are built only once; later calls reuse them.
    if (historyAdapter == null) {
      historyAdapter =
          new SearchHistoryAdapter(activity, searchHistory,
              new SearchHistoryAdapter.DeleteClickListener() {
                @Override
                public void deleteClick(int position) {
                  // Deleting a row passes its entry with the remove flag set, so history is
                  // updated through saveHistory rather than by changing the list here.
                  saveHistory(searchHistory.get(position), true, storeHistoryKey);
                }
              });
      historyListView.setAdapter(historyAdapter);
      historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // All click handlers go through clickChecker so rapid repeated taps inside its interval
          // are ignored.
          if (clickChecker.checkPassedClickInterval()) {
            activity.setPendingSubmit(true);
            activity.setKeyword(searchHistory.get(position));
          }
        }
      });
    }
    checkFluentLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Filter statistics are sent only when the current keyword came from a hot-word tap.
        if (isKeywordMatched(keyword)) {
          //书店
          StatisticsUtils.getInstance().setDefaultAction(activity, 0, "书店");
          StatisticsUtils.getInstance().setDefaultAction(activity, 1, statLabel);
          //筛选畅读
          StatisticsUtils.getInstance().onActionClick(activity, 2, "筛选畅读");
        }
        // The toggle is ignored while a page request is in flight, since the callbacks read
        // isSelectMode and pageIndex.
        if (isRequesting || loading) {
          return;
        }
        isRequesting = true;
        // Turning the filter off also runs resetForType(2), which returns to the e-book phase,
        // zeroes the count and saves history. Turning it on only resets the page and phase. Either
        // way, page 1 is requested next.
        if (isSelectMode) {
          isSelectMode = false;
          pageIndex = 1;
          selectFluentImage.setImageResource(R.mipmap.select_nor);
          resetForType(2);
        } else {
          isSelectMode = true;
          isPaperPhase = false;
          selectFluentImage.setImageResource(R.mipmap.select);
          pageIndex = 1;
        }
        initAdapters();
      }
    });
    bookstoreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickChecker.checkPassedClickInterval()) {
          hotWordClicked = true;
          selectedHotWord = hotWords.get(position);
          //书店
          StatisticsUtils.getInstance().setDefaultAction(activity, 0, "书店");
          // The statistics label uses the 1-based grid position, so the first hot word gets suffix
          // 1.
          statLabel = "关键词" + (position + 1);
          StatisticsUtils.getInstance().onActionClick(activity, 1, statLabel);
          // The search is not started here: the keyword is handed to the activity with a pending
          // submit.
          activity.setPendingSubmit(true);
          activity.setKeyword(selectedHotWord);
        }
      }
    });
    deleteHistoryLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (clickChecker.checkPassedClickInterval()) {
          // Clearing history removes the stored preference entry, empties the in-memory list and
          // hides the layout.
          SharedPreferencesUtils.getInstance()
              .remove(activity, historyKey(storeHistoryKey));
          searchHistory.clear();
          historyLayout.setVisibility(View.GONE);
        }
      }
    });
    // The result and suggestion adapters wrap bookDetails and thinkBooks directly, so the
    // callbacks only change those lists and notify.
    bookStoreAdapter = new SearchBookStoreAdapter(activity, bookDetails, keyword);
    swipeTarget.setAdapter(bookStoreAdapter);
    thinkAdapter = new ThinkSearchAdapter(activity, thinkBooks);
    thinkListView.setAdapter(thinkAdapter);
    // A "keyword" argument jumps straight to a tab-2 search; otherwise the screen opens on history
    // and hot words.
    if (getArguments() != null && getArguments().getString("keyword") != null) {
      keyword = getArguments().getString("keyword");
      searchWithType(keyword, 2);
    } else {
      initListeners();
    }
  }

  @Override
  public void initListeners() {
    emptyLayout.setErrorType(4);
    // History is reloaded from preferences each time tab 0 is entered, then hot words are
    // requested through clearData.
    searchHistory = loadHistory(storeHistoryKey);
    saveHistory(null, false, storeHistoryKey);
    clearData();
  }

  @Override
  public void initAdapters() {
    loading = true;
    // The count is zeroed for a first page with nothing shown yet, or after a filter toggle, so a
    // stale count is not left on screen.
    if ((pageIndex == 1 && bookDetails.size() <= 0) || isRequesting) {
      setResultCount(0);
    }
    // The loading state appears only for the first e-book page; the first paper page loads under
    // the e-book results already shown.
    if (pageIndex == 1 && !isPaperPhase) {
      emptyLayout.setErrorType(2);
    }
    if (!TextUtils.isEmpty(keyword)) {
      bookStoreAdapter.setKeyword(keyword);
    }
    presenter.searchBooksPaged(keyword, pageIndex, pageSize, isPaperPhase ? "1" : "", isSelectMode);
  }

  @Override
  public void refreshData() {
    tabIndex = 1;
    showPage(tabIndex);
    // Suggestions are cleared before each request because showThinkShelf appends to thinkBooks.
    if (thinkBooks.size() > 0) {
      thinkBooks.clear();
      thinkAdapter.notifyDataSetChanged();
    }
    presenter.searchThink(keyword);
  }

  @Override
  public void clearData() {
    // Hot words are requested for columnCount, the grid width, and arrive in showThinkKeywords.
    presenter.searchHotWords(columnCount, null);
  }

  @Override
  public void showThinkBooks(final String respBooks, final String requestKeyword) {
    finishLoading();
    // Any answer ends the filter-toggle lock, even one dropped below as stale.
    if (isRequesting) {
      isRequesting = false;
    }
    // A response is used only if it belongs to the keyword still on tab 2; one for an older
    // keyword is ignored.
    if (tabIndex == 2 && activity != null && requestKeyword.equals(keyword)) {
      searchResult = GsonUtils.fromJson(respBooks, SearchBooksEntity.class);
      // Codes "51" and "0" both count as a usable response; anything else, including a failed
      // parse, goes to the retry state at the bottom.
      if (searchResult != null && (searchResult.getCode().equals("51") || searchResult.getCode()
          .equals("0"))) {
        // The lack-of-book view is enabled only on the last page, when currentPage is no longer
        // below totalPage.
        if (searchResult.currentPage < searchResult.getTotalPage()) {
          if (bookStoreAdapter != null) {
            bookStoreAdapter.setLackViewEnable(false);
          }
        } else {
          if (bookStoreAdapter != null) {
            bookStoreAdapter.setLackViewEnable(true);
          }
        }
        // Only the first e-book page replaces the list. Later pages and all paper pages are
        // appended to what is already shown.
        if (!isPaperPhase && pageIndex == 1) {
          bookDetails.clear();
          if (bookStoreAdapter != null) {
            bookStoreAdapter.setBookList(bookDetails);
            bookStoreAdapter.notifyDataSetChanged();
            bookStoreAdapter.setHotWordSearch(isKeywordMatched(requestKeyword));
            bookStoreAdapter.setHotWordPath(statLabel);
          }
        }
        // The total count comes from the first e-book page only; paper pages never change it.
        if (pageIndex == 1 && !isPaperPhase && searchResult.getBookList() != null
            && searchResult.getBookList().size() > 0) {
          setResultCount(searchResult.getResultCount());
        } else if (pageIndex == 1 && !isPaperPhase && (searchResult.getBookList() == null
            || searchResult.getBookList().size() == 0)) {
          setResultCount(0);
        }
        // pageIndex now names the next page to fetch. Example: totalPage 3 and this was page 3, so
        // pageIndex becomes 4 and paging for this phase is over.
        pageIndex++;
        if (pageIndex > searchResult.getTotalPage()) {
          // Select mode and the enterprise build never move on to paper books, so paging stops at
          // the last e-book page.
          if (isSelectMode || JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            swipeLayout.setLoadMoreEnabled(false);
          } else if (!isPaperPhase) {
            // e-books exhausted, continue with paper books
            if (searchResult.getBookList() != null && searchResult.getBookList().size() > 0) {
              pageIndex = 1;
              isPaperPhase = true;
              swipeLayout.setLoadMoreEnabled(true);
              if (swipeTarget != null && !swipeLayout.isLoadingMore()) {
                ToastUtil.showToast(activity, getString(R.string.pull_to_load_paperbook));
              }
            } else {
              // No e-books were found, so the first paper page is requested at once. The return
              // skips the empty-state handling below, so no empty screen flashes before paper
              // results arrive.
              pageIndex = 1;
              isPaperPhase = true;
              swipeLayout.setLoadMoreEnabled(true);
              initAdapters();
              return;
            }
          } else {
            swipeLayout.setLoadMoreEnabled(false);
          }
        } else {
          swipeLayout.setLoadMoreEnabled(true);
        }
        if (searchResult.getBookList() != null && searchResult.getBookList().size() > 0) {
          List<JDBookDetail> bookList = searchResult.getBookList();
          bookDetails.addAll(bookList);
        }
        if (bookDetails != null && bookDetails.size() > 0) {
          if (bookStoreAdapter != null) {
            bookStoreAdapter.notifyDataSetChanged();
            bookStoreAdapter.setHotWordSearch(isKeywordMatched(requestKeyword));
            bookStoreAdapter.setHotWordPath(statLabel);
          } else {
            bookStoreAdapter = new SearchBookStoreAdapter(activity, bookDetails, keyword);
            // A newly built adapter gets the same last-page rule applied to it.
            if (searchResult.currentPage < searchResult.getTotalPage()) {
              bookStoreAdapter.setLackViewEnable(false);
            } else {
              bookStoreAdapter.setLackViewEnable(true);
            }
            swipeTarget.setAdapter(bookStoreAdapter);
            bookStoreAdapter.setHotWordSearch(isKeywordMatched(requestKeyword));
            bookStoreAdapter.setHotWordPath(statLabel);
          }
          // The listener is reattached after every page so it captures this response's
          // requestKeyword for statistics.
          swipeTarget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
              // The bounds check guards against the list changing between layout and tap.
              if (clickChecker.checkPassedClickInterval() && 0 <= position
                  && position < bookDetails.size()) {
                // E-books open by ebookId and paper books by paperBookId, both under the "bookId"
                // extra. An entry whose matching id is 0 does nothing when tapped.
                if (bookDetails.get(position).isEBook() && bookDetails
                    .get(position).getEbookId() != 0) {
                  Intent intent = new Intent(activity, BookDetailActivity.class);
                  intent.putExtra("bookName", bookDetails.get(position)
                      .getName());
                  intent.putExtra("bookId", bookDetails.get(position)
                      .getEbookId());
                  if (isKeywordMatched(requestKeyword)) {
                    StatisticsUtils.getInstance().setIntentStatistic(intent);
                    //书店
                    StatisticsUtils.getInstance().setDefaultAction(activity, 0, "书店");
                    StatisticsUtils.getInstance().setDefaultAction(activity, 1, statLabel);
                  }
                  startActivity(intent);
                  if (activity instanceof Activity) {
                    activity.overridePendingTransition(R.anim.bottom_in, 0);
                  }
                } else if (!bookDetails
                    .get(position).isEBook() && bookDetails
                    .get(position).getPaperBookId() != 0) {
                  Intent intent = new Intent(activity, BookDetailActivity.class);
                  intent.putExtra("bookName", bookDetails.get(position)
                      .getName());
                  intent.putExtra("bookId", bookDetails.get(position)
                      .getPaperBookId());
                  if (isKeywordMatched(requestKeyword)) {
                    StatisticsUtils.getInstance().setIntentStatistic(intent);
                    //书店
                    StatisticsUtils.getInstance().setDefaultAction(activity, 0, "书店");
                    StatisticsUtils.getInstance().setDefaultAction(activity, 1, statLabel);
                  }
                  startActivity(intent);
                  if (activity instanceof Activity) {
                    activity.overridePendingTransition(R.anim.bottom_in, 0);
                  }
                }
              }
            }
          });
          emptyLayout.setErrorType(4);
        }
        // 搜索结果为空
        else {
          // The list is empty after this page, so the empty state offers book registration and
          // passes the current keyword to LackBookSignActivity.
          setResultCount(0);
          emptyLayout.setErrorType(9);
          emptyLayout
              .setButtonStatus(true, getString(R.string.book_sign), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (clickChecker.checkPassedClickInterval()) {
                    if (isKeywordMatched(requestKeyword)) {
                      //书店
                      StatisticsUtils.getInstance().setDefaultAction(activity, 0, "书店");
                      StatisticsUtils.getInstance().setDefaultAction(activity, 1, statLabel);
                      //缺书登记
                      StatisticsUtils.getInstance().onActionClick(activity, 2, "缺书登记");
                    }
                    Intent intent = new Intent(activity, LackBookSignActivity.class);
                    intent.putExtra("key_no_book_sign", keyword);
                    startActivity(intent);
                  }
                }
              }
              );
        }
      } else {
        // Tapping the image retries from the first e-book page.
        emptyLayout.setImageStatus(R.mipmap.lackofbooks, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            pageIndex = 1;
            isPaperPhase = false;
            emptyLayout.setErrorType(2);
            initAdapters();
          }
        }
        );
        emptyLayout.setAlertText(getString(R.string.load_fail_alert));
        emptyLayout.setErrorType(3);
      }
    }
  }

  /**
   * True only when keyword is non-empty and equals the hot word that started the search; an empty
   * or null keyword gives false.
   */
  private boolean isKeywordMatched(String keyword) {
    if (!TextUtils.isEmpty(keyword)) {
      return !TextUtils.isEmpty(selectedHotWord) && keyword.equals(selectedHotWord);
    }
    return false;
  }

  /**
   * Keeps the field and the on-screen number in step; the text view may not exist yet, so it is
   * checked first.
   */
  private void setResultCount(int count) {
    resultCount = count;
    if (bookNumText != null) {
      bookNumText.setText(String.valueOf(count));
    }
  }

  @Override
  public void showStoreEmpty() {
    finishLoading();
    if (isRequesting) {
      isRequesting = false;
    }
    // Example: in the paper phase at page 1 with e-books already listed, a failure leaves the list
    // alone.
    if (tabIndex == 2 && activity != null) {
      // Only a failed first page with nothing loaded shows an error state. A failure on a later
      // page leaves the loaded list in place.
      if (pageIndex == 1 && (!isPaperPhase || bookDetails.isEmpty())) {
        setResultCount(0);
        // Tapping the error state restarts from the first e-book page.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            pageIndex = 1;
            isPaperPhase = false;
            emptyLayout.setErrorType(2);
            initAdapters();
          }
        });
        // The error state differs by connectivity: one type when a network exists and another when
        // none is connected.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
          emptyLayout.setErrorType(1);
        } else {
          emptyLayout.setErrorType(8);
        }
      }
    }
  }

  @Override
  public void showThinkShelf(String respBooks, final String requestKeyword) {
    // Suggestions are applied only for the keyword still typed on tab 1. They are appended because
    // refreshData clears the list before each request.
    if (tabIndex == 1 && activity != null && requestKeyword.equals(keyword)) {
      searchResult = GsonUtils.fromJson(respBooks, SearchBooksEntity.class);
      if (searchResult != null && (searchResult.getCode().equals("51") || searchResult.getCode()
          .equals("0"))) {
        if (searchResult.getBookList() != null && searchResult.getBookList().size() > 0) {
          List<JDBookDetail> bookList = searchResult.getBookList();
          thinkBooks.addAll(bookList);
        }
        if (thinkBooks != null && thinkBooks.size() > 0) {
          if (thinkAdapter != null) {
            thinkAdapter.notifyDataSetChanged();
          } else {
            thinkAdapter = new ThinkSearchAdapter(activity, thinkBooks);
            thinkListView.setAdapter(thinkAdapter);
          }
          thinkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
              // Picking a suggestion submits its title as the new keyword through the activity.
              activity.setPendingSubmit(true);
              activity.setKeyword(thinkBooks.get(position).getName());
            }
          });
        }
      }
      // The empty layout is set to the same type used after results are shown, whether or not any
      // suggestions came back.
      emptyLayout.setErrorType(4);
    }
  }

  @Override
  public void showThinkShelfEmpty() {
    if (tabIndex == 1 && activity != null) {
      emptyLayout.setErrorType(4);
    }
  }

  @Override
  public void showThinkKeywords(String respKeywords) {
    if (tabIndex == 0 && activity != null) {
      try {
        JSONObject root = new JSONObject(respKeywords);
        if (root.getInt("code") == 0) {
          JSONArray keywords = null;
          // Enterprise builds read hot words from "hotword" and consumer builds from "keywords";
          // any other build status leaves the grid unchanged.
          if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            keywords = root.getJSONArray("hotword");
          } else if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
            keywords = root.getJSONArray("keywords");
          }
          if (keywords != null && keywords.length() > 0) {
            // The old list is replaced only when the response has at least one hot word, so an
            // empty response keeps the previous grid.
            hotWords.clear();
            ArrayList<String> resultList = new ArrayList<String>();
            for (int i = 0; i < keywords.length(); i++) {
              hotWords.add(keywords.getString(i));
            }
            if (hotWords.size() > 0) {
              bookstoreGrid.setVisibility(View.VISIBLE);
              hotWordAdapter.setHotWordList(hotWords);
              hotWordAdapter.notifyDataSetChanged();
              bookstoreGrid.invalidate();
            } else {
              bookstoreGrid.setVisibility(View.GONE);
            }
          }
        }
      } catch (JSONException e) {
        // A malformed response is logged and the current hot words stay as they are.
        e.printStackTrace();
      }
    }
  }

  @Override
  public void showThinkError() {
    // A suggestion failure only resets the empty layout; the list and tab are left unchanged.
    emptyLayout.setErrorType(4);
    if (tabIndex == 0 && activity == null) {
      return;
    }
  }

  /**
   * Called first in each result callback so that loading is cleared and the load-more spinner
   * stops before the next page can be requested.
   */
  private void finishLoading() {
    loading = false;
    swipeLayout.setLoadingMore(false);
  }

  private void updateSelectIcon(boolean isSelect) {
    // The image may be missing before the views exist, so the icon update is skipped then; it
    // shows the selected or unselected filter state.
    if (selectFluentImage != null) {
      if (isSelect) {
        selectFluentImage.setImageResource(R.mipmap.select);
      } else {
        selectFluentImage.setImageResource(R.mipmap.select_nor);
      }
    }
  }
}
