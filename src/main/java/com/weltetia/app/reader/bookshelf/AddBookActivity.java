/*
 * Hosts a three-page pager of book lists (bought books, then either team reading records on the
 * enterprise build or the 畅读 list otherwise, then cloud books) under a search box that drives
 * searches in the visible page. onCreate reads the launch extras and builds the tabs before it
 * installs the text and click listeners. The watcher, the editor-action listener and the page
 * listener share the keyword, searching and bubbleLoaded fields. A submitted search is routed to
 * the current page's fragment and repeated when the user switches page; clearing the text resets
 * every fragment and zeroes the tab bubbles. The top bar's right menu opens a file browser for
 * local import.
 */
package com.weltetia.app.reader.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.addbook.BuyedBookFragment;
import com.weltetia.app.reader.bookshelf.addbook.ChangDuBookFragment;
import com.weltetia.app.reader.bookshelf.addbook.CloudBookFragment;
import com.weltetia.app.reader.bookshelf.addbook.TeamReadBookFragment;
import com.weltetia.app.reader.bookshelf.localdocument.FileBrowserActivity;
import com.weltetia.app.reader.entity.bookshelf.TabCategory;
import com.weltetia.app.reader.view.bookshelf.PagerSlidingTabStrip;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.StringUtil;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.entity.BubbleCount;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加图书界面
 */
public class AddBookActivity extends BaseActivityWithTopBar implements View.OnClickListener {

    /**
     * Pager positions for the EXTRA_TAB_INDEX extra; the pager passes the value straight to
     * setCurrentItem, and only positions 0 to 2 exist because initTabs adds three pages.
     */
    public static final int TAB_BOUGHT = 0;

    public static final int TAB_TEAM_READ = 1;

    public static final int TAB_CHANGDU = 2;

    public static final int TAB_CLOUD = 3;

    public static final int TAB_LOCAL = 4;

    /**
     * Intent extra keys read in initViews: an initial search keyword, the page to select, and a
     * TYPE_* value that picks the title.
     */
    public static final String EXTRA_KEYWORD = "keyword";

    public static final String EXTRA_TAB_INDEX = "tabIndex";

    public static final String EXTRA_TYPE = "type";

    /**
     * 个人书架
     **/
    public static final int TYPE_MY_BOOK = 0;

    /**
     * 添加图书
     **/
    public static final int TYPE_ADD_BOOK = 1;

    /**
     * SharedPreferences file and key from which getBookPath reads the starting folder for local
     * import.
     */
    public static final String PREF_BOOK_PATH = "book_path";

    public static final String PREFERENCES_NAME = "MZBookPreferences";

    private EditText searchEdit;

    private ImageButton deleteButton;

    /**
     * True while a submitted search is active; set on submit or when a keyword arrives by intent,
     * cleared when the box is emptied, and checked on page change to repeat the search.
     */
    private boolean searching = false;

    public PagerSlidingTabStrip tabStrip;

    private ViewPager viewPager;

    /**
     * Tab titles and bubble counts; the adapter and tab strip read this same list, so setNum here
     * changes what the strip draws after notifyDataSetChanged.
     */
    public List<TabCategory> tabCategories;

    private BookFragmentAdapter adapter;

    private List<Fragment> fragments;

    /**
     * All four fragments are always created, even though only three go into the pager, so the
     * clear-search path in the watcher can call each one without null checks.
     */
    private BuyedBookFragment buyedFragment;

    private TeamReadBookFragment teamReadFragment;

    private ChangDuBookFragment changDuFragment;

    private CloudBookFragment cloudFragment;

    /**
     * 气泡数量是否已加载
     */
    private boolean bubbleLoaded = false;

    /**
     * 可指定默认选中项
     */
    private int tabIndex = TAB_BOUGHT;

    /**
     * Text as it was just before the latest edit, kept so an edit that contains emoji can be
     * rolled back.
     */
    private String lastText;

    /**
     * Last submitted search term, first seeded from the intent; page changes reuse it rather than
     * the live box text.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews reads keyword and tabIndex that initTabs needs, and
        // initTabs sets the box text before initTextListeners installs the watcher, so that preset
        // text does not run the watcher.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbook);
        initViews();
        initTabs();
        initTextListeners();
        bindListeners();
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.edittext_serach);
        deleteButton = (ImageButton) findViewById(R.id.delete_edit);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_title);
        viewPager = (ViewPager) findViewById(R.id.book_vp);

        if (getIntent() != null) {
            tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, TAB_BOUGHT);
            keyword = getIntent().getStringExtra(EXTRA_KEYWORD);

            // -1 matches neither type, so the top bar keeps its default title when the extra is
            // absent.
            int type = getIntent().getIntExtra(EXTRA_TYPE, -1);
            if (type == TYPE_MY_BOOK) {
                getTopBarView().setTitle(getString(R.string.my_book));
            } else if (type == TYPE_ADD_BOOK) {
                getTopBarView().setTitle(getString(R.string.add_book));
            }

            // Shows the local-import entry in the top bar; a tap on it lands in
            // onRightMenuOneClick.
            getTopBarView().setRightMenuOneVisiable(true, "本地导入", R.color.red_main, false);
        }
    }

    private void bindListeners() {
        deleteButton.setOnClickListener(this);
    }

    private void initTextListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured on every edit so afterTextChanged can restore it.
                lastText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box ends search mode, whether the delete button was used or the text
                // was erased by hand.
                if (TextUtils.isEmpty(s)) {
                    deleteButton.setVisibility(View.GONE);

                    // 退出搜索
                    searching = false;
                    // A fresh BubbleCount zeroes every tab's number, and it also sets bubbleLoaded
                    // to true.
                    updateBubbles(new BubbleCount());
                    // Each fragment is told to leave search mode, including the one left out of
                    // the pager.
                    buyedFragment.refreshBooks();
                    teamReadFragment.applySearchResults();
                    changDuFragment.exitSearchMode();
                    cloudFragment.restoreCloudBooks();
                } else {
                    deleteButton.setVisibility(View.VISIBLE);

                    // Restoring lastText calls the watcher again with the old text, which passes
                    // this check, and the cursor is then moved to the end of the restored text.
                    if (StringUtil.isEmoji(s.toString())) {
                        ToastUtil.showToast(AddBookActivity.this, getString(R.string.can_not_input_emoji));

                        searchEdit.setText(lastText);
                        CharSequence text = searchEdit.getText();
                        if (text != null && text instanceof Spannable) {
                            Selection.setSelection((Spannable) text, text.length());
                        }
                    }
                }
            }

        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A user who is not logged in is sent to login and the action is consumed, so
                    // no search runs.
                    if (!JDReadApplicationLike.getInstance().isLogin()) {
                        Intent intent = new Intent(AddBookActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return true;
                    }

                    keyword = searchEdit.getText().toString().trim();
                    // An empty trimmed keyword or no focused view gives a toast; the focus check
                    // is needed because the next branch takes its window token from
                    // getCurrentFocus.
                    if (TextUtils.isEmpty(keyword) || getCurrentFocus() == null) {
                        ToastUtil.showToast(AddBookActivity.this, getString(R.string.search_content_null));
                    } else {
                        // 隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        searching = true;
                        // The first search after submitting always passes 0 for the bubble flag,
                        // while page changes pass 1 once updateBubbles has run.
                        searchBooks(keyword, viewPager.getCurrentItem(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initTabs() {
        // Titles and fragments are added in the same order, so that position i of tabCategories
        // names position i of fragments; updateBubbles and searchBooks rely on this layout.
        tabCategories = new ArrayList<TabCategory>();
        tabCategories.add(new TabCategory("已购", 0));

        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            tabCategories.add(new TabCategory("团队版阅读记录", 0));
        } else {
            tabCategories.add(new TabCategory("畅读", 0));
        }

        tabCategories.add(new TabCategory("云盘", 0));

        fragments = new ArrayList<Fragment>();
        buyedFragment = new BuyedBookFragment();
        teamReadFragment = new TeamReadBookFragment();
        changDuFragment = new ChangDuBookFragment();
        cloudFragment = new CloudBookFragment();

        fragments.add(buyedFragment);
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            fragments.add(teamReadFragment);
        } else {
            fragments.add(changDuFragment);
        }
        fragments.add(cloudFragment);

        // A keyword from the intent starts the screen already searching; the box is filled here,
        // before the watcher exists.
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            deleteButton.setVisibility(View.VISIBLE);

            searching = true;
            Bundle args = new Bundle();
            args.putString("keyword", keyword);
            // Only the bought tab receives the keyword as fragment arguments; for other tab
            // indices the keyword is kept but no page is given it up front.
            switch (tabIndex) {
                case TAB_BOUGHT:
                    buyedFragment.setArguments(args);
                    break;
            }
        }

        adapter = new BookFragmentAdapter(getSupportFragmentManager(), fragments, tabCategories);
        // A limit of 3 is at least the page count, so all three fragments stay alive while the
        // user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // Selecting the page after setAdapter; when tabIndex is 0 this does not fire
        // onPageSelected, as the listener is added afterwards.
        viewPager.setCurrentItem(tabIndex);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Re-runs the active search on the newly shown page, with hasBubble 1 once counts
                // have been loaded and 0 before that.
                if (searching && !TextUtils.isEmpty(keyword)) {
                    searchBooks(keyword, position, bubbleLoaded ? 1 : 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void updateBubbles(BubbleCount count) {
        // Sets the flag that later page-change searches pass as hasBubble 1.
        bubbleLoaded = true;

        // 获取当前选中页
        int currPageIndex = viewPager.getCurrentItem();

        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            // The visible tab always shows 0 and the others show their count: with page 0 selected
            // and counts buyed 3, netEbook 2, settlement 4, cloud 1, the bubbles read 0, 4, 1;
            // with page 1 selected they read 5, 0, 1. The enterprise build uses tobSettlement for
            // the middle tab instead.
            tabCategories.get(0).setNum(currPageIndex == 0 ? 0 : count.buyedCount + count.netEbookCount);
            tabCategories.get(1).setNum(currPageIndex == 1 ? 0 : count.tobSettlement);
            tabCategories.get(2).setNum(currPageIndex == 2 ? 0 : count.cloudCount);
        } else {
            tabCategories.get(0).setNum(currPageIndex == 0 ? 0 : count.buyedCount + count.netEbookCount);
            tabCategories.get(1).setNum(currPageIndex == 1 ? 0 : count.settlementCount);
            tabCategories.get(2).setNum(currPageIndex == 2 ? 0 : count.cloudCount);
        }

        // Redraws the strip so it reads the updated numbers through the adapter.
        tabStrip.notifyDataSetChanged();
    }

    /**
     * Logs a statistics event for the build, then hands the keyword to the fragment at
     * currPageIndex; the bought tab filters its list and the other two search, and indices outside
     * 0 to 2 do nothing.
     */
    private void searchBooks(String keyword, int currPageIndex, int hasBubble) {
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            AppStatisticsManager.onEvent(this, R.string.sta_tob_event_bookshelf_addbook_search);
        } else {
            AppStatisticsManager.onEvent(this, R.string.sta_toc_event_bookshelf_addbook_search);
        }

        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            switch (currPageIndex) {
                case 0:
                    buyedFragment.filterBooks(keyword, hasBubble);
                    break;
                case 1:
                    teamReadFragment.searchBooks(keyword, hasBubble);
                    break;
                case 2:
                    cloudFragment.searchBooks(keyword, hasBubble);
                    break;
            }
        } else {
            switch (currPageIndex) {
                case 0:
                    buyedFragment.filterBooks(keyword, hasBubble);
                    break;
                case 1:
                    changDuFragment.searchBooks(keyword, hasBubble);
                    break;
                case 2:
                    cloudFragment.searchBooks(keyword, hasBubble);
                    break;
            }
        }
    }


    @Override
    public void onRightMenuOneClick() {
        super.onRightMenuOneClick();
        // Starts the file browser with its select-file action, limited to epub and pdf files and
        // opening in the saved book folder.
        Intent intent = new Intent("ua.com.vassiliev.androidfilebrowser.SELECT_FILE_ACTION", null, this, FileBrowserActivity.class);
        String bookPath = AddBookActivity.getBookPath(this);

        intent.putExtra("ua.com.vassiliev.androidfilebrowser.filterExtension", new String[] {"epub", "pdf"});
        intent.putExtra("ua.com.vassiliev.androidfilebrowser.directoryPath", bookPath);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_edit:
                // Setting null empties the box, which runs the watcher's exit-search branch.
                searchEdit.setText(null);
                break;
        }
    }

    /**
     * Returns the saved import folder, or null when none has been stored.
     */
    public static String getBookPath(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(AddBookActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
        return mPrefs.getString(AddBookActivity.PREF_BOOK_PATH, null);
    }
}
