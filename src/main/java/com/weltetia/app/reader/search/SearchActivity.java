/*
 * Runs a search screen with three tabs, bookshelf, store and community, each a fragment in a
 * ViewPager, that all share one search box. Text reaches the box by typing, from a barcode scan
 * result, from speech recognition, or from a keyword in the launching intent. Most of these paths
 * set the box's text, which fires the text watcher; the watcher sets keyword and searchMode and
 * calls performSearch, which passes them to the fragment of the current tab. The flags searchMode,
 * pendingSubmit and presetKeywordPending are shared state that let each path mark how its search
 * began. onCreate builds the pager before it attaches the listeners, so the fragments exist before
 * any search can fire.
 */
package com.weltetia.app.reader.search;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.voice.jdvoicesdk.JdVoiceConfig;
import com.jd.voice.jdvoicesdk.JdVoiceRecogner;
import com.jd.voice.jdvoicesdk.JdVoiceRecognitionLintener;
import com.jd.voice.jdvoicesdk.entity.ResultEntity;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.search.MipcaCaptureActivity;
import com.weltetia.app.reader.search.adapter.SearchFragmentAdapter;
import com.weltetia.app.reader.search.fragment.SearchBookShelfFragment;
import com.weltetia.app.reader.search.fragment.SearchBookStoreFragment;
import com.weltetia.app.reader.search.fragment.SearchCommunityFragment;
import com.weltetia.app.reader.view.bookshelf.PagerSlidingTabStrip;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.KeyBoardUtils;
import com.weltetia.sdk.jdreader.common.base.utils.StringUtil;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.permission.PermissionCallBack;
import com.weltetia.sdk.jdreader.common.permission.PermissionData;
import com.weltetia.sdk.jdreader.common.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs the TAB_EXTRA int extra, one of the PAGE_ constants; without it the activity finishes at
 * once. The "result" keyword and the searchFlunt boolean extras are optional.
 */
public class SearchActivity extends BaseActivity {
    /**
     * Search modes go to the fragments as they are: TYPED for live edits, SUBMIT for an explicit
     * search action or a scan result, PRESET for the intent keyword, and NONE for an empty box.
     */
    public static final int SEARCH_MODE_TYPED = 1;
    public static final int SEARCH_MODE_SUBMIT = 2;
    public static final int SEARCH_MODE_PRESET = 3;
    /**
     * Page indexes; they must match the order in which setupPager adds the fragments and the
     * titles.
     */
    public static final int PAGE_BOOKSHELF = 0;
    public static final int PAGE_BOOKSTORE = 1;
    public static final int PAGE_COMMUNITY = 2;
    public static final int SEARCH_MODE_NONE = 0;
    public static final String TAB_EXTRA = "tab";
    public static final String SEARCH_FLUNT_EXTRA = "searchFlunt";

    /**
     * Text as it was before the latest edit, restored when an emoji is typed.
     */
    private String previousText = "";
    private String keyword;
    /**
     * Current page; it stays -1 until read from the intent, and onCreate finishes if it is still
     * -1.
     */
    private int tabIndex = -1;
    private ArrayList<Fragment> fragments;

    private SearchFragmentAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private EditText searchEdit;
    private ImageView clearButton;
    private ImageView cancelButton;
    private ImageView scanButton;
    private ImageView micButton;

    private SearchBookShelfFragment bookShelfFragment;
    private SearchBookStoreFragment bookStoreFragment;
    private SearchCommunityFragment communityFragment;
    /**
     * Public field; performSearch reads it to decide whether to close the keyboard and which mode
     * the fragments get.
     */
    public int searchMode = SEARCH_MODE_NONE;
    private static final int REQUEST_CODE = 1;
    /**
     * When set, the next non-preset performSearch runs as SUBMIT and clears it; onActivityResult
     * sets it before putting scan text into the box.
     */
    public boolean pendingSubmit = false;

    private int lastSearchMode;
    private int lastTabIndex;
    /**
     * True only while setupPager selects the starting page, so that selection is logged as the
     * default action and not as a tab click.
     */
    private boolean tabJustSelected;

    private JdVoiceRecogner voiceRecogner = null;
    private ImageView closeVoiceButton, volumeImage;
    private LinearLayout voiceRecordingHint, voiceTooShortHint, voiceLoadingHint;
    private View voicePopup;
    private String initialKeyword;
    /**
     * While set, the watcher skips one change and clears it.
     */
    private boolean suppressTextWatcher;
    /**
     * Set just before the intent keyword is written into the box, so the watcher call this causes
     * turns that single edit into a PRESET search.
     */
    private boolean presetKeywordPending = false;
    private boolean openedFromFlunt = false;
    private boolean extraFlag = false;
    /**
     * Decides whether the next mic tap starts or stops recognition.
     */
    private boolean voiceRecording = false;
    private boolean voiceResultReceived = false;
    PermissionHelper permissionHelper;

    // Focuses the search box and shows the soft keyboard
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one handled; onResume posts it after a delay.
            switch (msg.what) {
                case 0:
                    if (null != searchEdit) {
                        // Runs only while the box is not yet focusable; once it has been made
                        // focusable here, later messages do nothing.
                        if (!searchEdit.hasFocusable()) {
                            searchEdit.setFocusable(true);
                            searchEdit.setFocusableInTouchMode(true);
                            searchEdit.requestFocus();
                            InputMethodManager imm = (InputMethodManager) searchEdit
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(searchEdit, 0);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_search);
        initViews();

        StatisticsUtils.getInstance().onCreat(this, "搜索P");

        if (getIntent() != null) {
            // A missing tab extra gives -1, and the check below then finishes the activity.
            tabIndex = getIntent().getIntExtra(TAB_EXTRA, -1);
            initialKeyword = getIntent().getStringExtra("result");
            openedFromFlunt = getIntent().getBooleanExtra("searchFlunt", false);

            if (tabIndex != -1) {
                // The pager comes first so the fragment fields that performSearch uses are set
                // before setupSearchListeners can fire a search.
                setupPager();
                setupSearchListeners();
            } else {
                finish();
            }


        } else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted again on every resume; the handler ignores it once the box is focusable.
        uiHandler.sendEmptyMessageDelayed(0, 800);
    }

    private void initViews() {
        scanButton = (ImageView) findViewById(R.id.scanning);
        cancelButton = (ImageView) findViewById(R.id.cancel);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        clearButton = (ImageView) findViewById(R.id.clear_edit);
        micButton = (ImageView) findViewById(R.id.search_mic);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.topbar);
        viewPager = (ViewPager) findViewById(R.id.pager);
        closeVoiceButton = (ImageView) findViewById(R.id.img1);
        voicePopup = findViewById(R.id.rcChat_popup);
        voiceRecordingHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
        voiceLoadingHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
        voiceTooShortHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
        volumeImage = (ImageView) findViewById(R.id.volume);
        JDThemeStyleUtils.checkImageViewStyle(scanButton);
        JDThemeStyleUtils.checkImageViewStyle(cancelButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher, which hides this button and runs a search
                // with mode NONE.
                searchEdit.setText("");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voiceRecogner != null) {
                    voiceRecogner.stop();
                }
                // Hides the popup and resets the flag so the next mic tap starts recording again.
                voicePopup.setVisibility(View.GONE);
                voiceRecording = false;
            }
        });
    }

    private void setupPager() {
        fragments = new ArrayList<Fragment>();
        bookShelfFragment = new SearchBookShelfFragment();
        bookStoreFragment = new SearchBookStoreFragment();
        communityFragment = new SearchCommunityFragment();
        Bundle bundle = new Bundle();
        if (openedFromFlunt) {
            bundle.putBoolean("isSelectFlunt", openedFromFlunt);
        }
        if (initialKeyword != null) {
            bundle.putString("keyword", initialKeyword);
        }
        // Only the fragment of the starting page gets these arguments; the other two start without
        // a keyword.
        if (openedFromFlunt || initialKeyword != null) {
            switch (tabIndex) {
                case PAGE_BOOKSHELF:
                    bookShelfFragment.setArguments(bundle);
                    break;
                case PAGE_BOOKSTORE:
                    bookStoreFragment.setArguments(bundle);
                    break;
                case PAGE_COMMUNITY:
                    communityFragment.setArguments(bundle);
                    break;
            }
        }
        // This order defines what the PAGE_ constants mean and must match the titles list below.
        fragments.add(bookShelfFragment);
        fragments.add(bookStoreFragment);
        fragments.add(communityFragment);
        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.bookshelf));
        list.add(getString(R.string.book_store));
        list.add(getString(R.string.community));
        pagerAdapter = new SearchFragmentAdapter(
                getSupportFragmentManager(), fragments, list);
        // With three pages, a limit of 3 keeps all three fragments retained when off screen
        // instead of destroyed.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        tabIndex = i;
                        // The text in the box, not the keyword field, decides what the newly
                        // selected tab searches for.
                        keyword = searchEdit.getText().toString().trim();
                        // An empty box still calls performSearch, with the mode reset to NONE, so
                        // the newly selected tab can show its empty state. A non-empty box keeps
                        // the last mode, except that a preset search runs as a submit.
                        if (!TextUtils.isEmpty(keyword)) {
                            if (searchMode == SEARCH_MODE_PRESET) {
                                searchMode = SEARCH_MODE_SUBMIT;
                            }
                            performSearch();
                        } else {
                            searchMode = SEARCH_MODE_NONE;
                            performSearch();
                        }
                        // Tab clicks are logged only when tabJustSelected is false; the hint is
                        // updated in every case.
                        switch (tabIndex) {
                            case PAGE_BOOKSHELF:
                                if (!tabJustSelected) {
                                    StatisticsUtils.getInstance().onActionClick(SearchActivity.this, "书架");
                                }
                                searchEdit
                                        .setHint(getString(R.string.bookshelf_title_searchbook));
                                break;
                            case PAGE_BOOKSTORE:
                                if (!tabJustSelected) {
                                    StatisticsUtils.getInstance().onActionClick(SearchActivity.this, "书店");
                                }
                                searchEdit
                                        .setHint(getString(R.string.search_book_store_hint));
                                break;
                            case PAGE_COMMUNITY:
                                if (!tabJustSelected) {
                                    StatisticsUtils.getInstance().onActionClick(SearchActivity.this, "社区");
                                }
                                searchEdit
                                        .setHint(getString(R.string.search_community_hint));
                                break;
                        }
                        if (tabJustSelected) {
                            tabJustSelected = false;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
        // Records the starting page as the default statistics action before it is selected.
        switch (tabIndex) {
            case PAGE_BOOKSHELF:
                tabJustSelected = true;
                StatisticsUtils.getInstance().setDefaultAction(this, 0, "书架");
                break;
            case PAGE_BOOKSTORE:
                tabJustSelected = true;
                StatisticsUtils.getInstance().setDefaultAction(this, 0, "书店");
                break;
            case PAGE_COMMUNITY:
                tabJustSelected = true;
                StatisticsUtils.getInstance().setDefaultAction(this, 0, "社区");
                break;
        }
        // Any onPageSelected that this call fires still sees tabJustSelected and skips click
        // logging; the flag is cleared right after.
        viewPager.setCurrentItem(tabIndex);
        tabJustSelected = false;
    }

    private void setupSearchListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the text before each edit so an emoji edit can be rolled back.
                if (!suppressTextWatcher) {
                    previousText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!suppressTextWatcher) {
                    // A match restores previousText and moves the caret to the end; that setText
                    // enters this watcher again, so the restored text is passed through
                    // onKeywordChanged.
                    if (StringUtil.isEmoji(s.toString())) {
                        ToastUtil.showToast(SearchActivity.this, getString(R.string.can_not_input_emoji));
                        searchEdit.setText(previousText);
                        CharSequence text = searchEdit.getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }
                    } else {
                        onKeywordChanged(s.toString());
                    }
                } else {
                    // The skipped change is dropped and the flag is cleared, so each setting of
                    // the flag skips only one change.
                    suppressTextWatcher = false;
                }
            }
        });
        searchEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Handles both the keyboard's search action and a hardware Enter key;
                        // event can be null for IME actions, hence the null check.
                        if ((actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event
                                .getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                            keyword = searchEdit.getText().toString().trim();
                            // Empty input shows a toast instead of searching; the event is
                            // consumed in both cases.
                            if (!TextUtils.isEmpty(keyword)) {
                                KeyBoardUtils.closeKeybord(searchEdit,
                                        SearchActivity.this);
                                searchMode = SEARCH_MODE_SUBMIT;
                                performSearch();
                            } else {
                                ToastUtil
                                        .showToast(
                                                SearchActivity.this,
                                                getString(R.string.search_content_null));
                            }
                            return true;

                        }
                        return false;
                    }
                });
        setupScanClick();
        setupMicClick();
        setupVoiceRecognizer();
        // The flag is set before setKeyword because setText calls the watcher synchronously, and
        // onKeywordChanged reads the flag during that call.
        if (initialKeyword != null) {
            presetKeywordPending = true;
            setKeyword(initialKeyword);
        }
    }

    private void setupVoiceRecognizer() {
        JdVoiceConfig config = new JdVoiceConfig();
        config.setType(5);
        config.setAutoRecognition(true);
        config.setTimeOut(50000);

        // Uses the application context for the recognizer from getInstance; onDestroy detaches the
        // listener again.
        voiceRecogner = JdVoiceRecogner.getInstance(getApplicationContext());
        voiceRecogner.setRecognitionLintener(new JdVoiceRecognitionLintener() {

            @Override
            public void onVolumeChanged(int arg0) {

                // Volume maps to an icon through (arg0 - 20) / 4 with integer division toward
                // zero: 30 gives 2 and amp3, 44 or more gives 6 or higher and amp7, and 17 to 23
                // all give 0 because -3 / 4 is 0. A value of 16 or lower gives -1 and clears the
                // icon.
                if ((arg0 - 20) / 4 >= 0) {
                    updateVolumeIcon((arg0 - 20) / 4);
                } else {
                    volumeImage.setImageDrawable(null);
                }
            }

            @Override
            public void onRecognitionStart() {
                voiceLoadingHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(int arg0, ResultEntity arg) {
                // This text is built only for the debug log.
                String st = "识别结果：\n";
                st += "识别结果------->" + (arg != null ? arg.jsonString : "") + "\n";
                JDLog.d("SearchVoice", "speech=" + st);
                // Clearing voiceRecording lets the next mic tap start a new session.
                voiceRecording = false;
                voiceResultReceived = true;
                JSONObject obj;
                try {
                    // Expects the result JSON to hold an object under value with a text string;
                    // setKeyword puts it into the box, and the watcher then runs a search with it.
                    obj = (JSONObject) new JSONObject(arg.jsonString).get("value");
                    String result = obj.getString("text");
                    setKeyword(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The hiding comes after the try block, so the popup closes even when the JSON
                // cannot be parsed.
                voicePopup.setVisibility(View.GONE);
                voiceLoadingHint.setVisibility(View.GONE);
            }

            @Override
            public void onError(String arg0) {
                voicePopup.setVisibility(View.GONE);
                voiceLoadingHint.setVisibility(View.GONE);
                voiceRecordingHint.setVisibility(View.GONE);
                voiceRecording = false;
                // Only errors whose message contains UnknownHostException get a toast; other
                // errors just close the popup.
                if (!TextUtils.isEmpty(arg0)) {
                    if (arg0.contains("UnknownHostException")) {
                        ToastUtil.showToast(SearchActivity.this, getResources().getString(R.string.load_network_error));
                    }
                }
            }

            @Override
            public void onEndOfSpeech() {
                // At the end of speech the recording hint is swapped for the loading hint, which
                // stays until onResult or onError.
                voiceRecordingHint.setVisibility(View.GONE);
                voiceLoadingHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBeginOfSpeech() {
                // The popup shown here is hidden again by the close button, a result, an error or
                // a second mic tap.
                voiceLoadingHint.setVisibility(View.GONE);
                voicePopup.setVisibility(View.VISIBLE);
                voiceRecordingHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVoiceServiceUnavailable() {

            }

        }, config);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any running recognition once the screen is no longer visible.
        if (voiceRecogner != null) {
            voiceRecogner.stop();
        }
    }

    @Override
    protected void onDestroy() {
        if (voiceRecogner != null) {
            // Replaces the listener with null so the recognizer no longer calls into this activity
            // after it is destroyed.
            voiceRecogner.setRecognitionLintener(null, new JdVoiceConfig());
        }
        super.onDestroy();


    }

    private void onKeywordChanged(String text) {
        // Text that is only whitespace counts as empty: the clear button is hidden and the search
        // runs with an empty keyword and mode NONE.
        if (!TextUtils.isEmpty(text.trim())) {
            clearButton.setVisibility(View.VISIBLE);
            keyword = text.toString().trim();
            searchMode = SEARCH_MODE_TYPED;
        } else {
            clearButton.setVisibility(View.GONE);
            keyword = "";
            searchMode = SEARCH_MODE_NONE;
        }
        // The single edit made for the intent keyword overrides the values above with the
        // untrimmed initialKeyword and PRESET mode; the flag is cleared so later edits behave
        // normally.
        if (presetKeywordPending) {
            presetKeywordPending = false;
            keyword = initialKeyword;
            searchMode = SEARCH_MODE_PRESET;
        }
        performSearch();
    }

    /**
     * Marks the next search as SUBMIT; performSearch consumes the flag.
     */
    public void setPendingSubmit(boolean s) {
        pendingSubmit = s;
    }

    private void setupMicClick() {
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.getInstance().onActionClick(SearchActivity.this, 0, "语音AN");
                // A new helper is built on each tap, and onRequestPermissionsResult forwards to
                // the latest one. Recording toggles only on success; a denial does nothing here.
                List<PermissionData> list = new ArrayList<>();
                list.add(new PermissionData(Manifest.permission.RECORD_AUDIO, "麦克风"));
                permissionHelper = new PermissionHelper(list, new PermissionCallBack() {
                    @Override
                    public void onSuccess() {
                        toggleVoiceRecording();
                    }

                    @Override
                    public void onFail(int permissionCount) {
                    }
                }, 118);
                permissionHelper.start(SearchActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Before the first mic tap there is no helper, so results go to the base class.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void toggleVoiceRecording() {
        // Creates the recognizer if it is missing; a tap while recording stops it instead of
        // starting it.
        if (voiceRecogner == null) setupVoiceRecognizer();
        if (!voiceRecording) {
            // Logs a different voice-search event for the enterprise version status than for any
            // other status.
            if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
                AppStatisticsManager.onEvent(this,R.string.sta_tob_event_voicesearch);
            }else{
                AppStatisticsManager.onEvent(this,R.string.sta_toc_event_voicesearch);
            }
            voiceRecogner.start();
            // The loading hint stays hidden until onRecognitionStart or onEndOfSpeech shows it.
            voiceLoadingHint.setVisibility(View.GONE);
            voiceRecording = true;
        } else {
            voiceRecogner.stop();
            voicePopup.setVisibility(View.GONE);
            voiceRecording = false;
        }
    }

    private void performSearch() {
        // PRESET only closes the keyboard and calls no fragment; that fragment already got the
        // keyword through its arguments in setupPager.
        if (searchMode == SEARCH_MODE_PRESET) {
            KeyBoardUtils.closeKeybord(searchEdit, SearchActivity.this);
        } else {
            // A pending submit turns a TYPED or NONE call into SUBMIT once. For a scan,
            // onActivityResult sets the flag and then the text; the watcher sets TYPED, and this
            // step changes it to SUBMIT and closes the keyboard.
            if (pendingSubmit) {
                searchMode = SEARCH_MODE_SUBMIT;
                pendingSubmit = false;
            }
            if (searchMode == SEARCH_MODE_SUBMIT) {
                KeyBoardUtils.closeKeybord(searchEdit, SearchActivity.this);
            }
            // Only the fragment of the current tab is told; each fragment has its own method, and
            // the store call passes an extra true.
            switch (tabIndex) {
                case PAGE_BOOKSHELF:
                    if (bookShelfFragment != null)
                        bookShelfFragment.performSearch(keyword, searchMode);
                    break;
                case PAGE_BOOKSTORE:
                    if (bookStoreFragment != null)
                        bookStoreFragment.searchKeyword(keyword, searchMode, true);
                    break;
                case PAGE_COMMUNITY:
                    if (communityFragment != null)
                        communityFragment.updateSearch(keyword, searchMode);
                    break;
            }
        }
    }

    private void setupScanClick() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.getInstance().onActionClick(SearchActivity.this, 0, "条形码");
                if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
                    AppStatisticsManager.onEvent(SearchActivity.this,R.string.sta_tob_event_zxingsearch);
                }else{
                    AppStatisticsManager.onEvent(SearchActivity.this,R.string.sta_toc_event_zxingsearch);
                }
                Intent intent = new Intent(SearchActivity.this,
                        MipcaCaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The scanner's reply arrives in onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs a data intent with a result string; other request codes and replies without data
        // are ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            String resultString = data.getExtras().getString("result");
            if (resultString != null) {
                // The flag is set before setText because setText runs the watcher at once, and
                // performSearch consumes the flag there to run a SUBMIT search.
                setPendingSubmit(true);
                searchEdit.setText(resultString);
            }
        }
    }

    public void setKeyword(String s) {
        keyword = s;
        // setText fires the watcher, so this also runs a search: TYPED, unless a preset or a
        // pending submit changes the mode.
        searchEdit.setText(s);
        searchEdit.postInvalidate();
        CharSequence text = searchEdit.getText();
        // Moves the caret to the end so further typing appends to the keyword.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    private void updateVolumeIcon(int rate) {
        if (volumeImage != null) {
            // Rates 0 to 5 select amp1 to amp6; any higher rate shows amp7.
            switch (rate) {
                case 0:
                    volumeImage.setImageResource(R.mipmap.amp1);
                    break;
                case 1:
                    volumeImage.setImageResource(R.mipmap.amp2);
                    break;
                case 2:
                    volumeImage.setImageResource(R.mipmap.amp3);
                    break;
                case 3:
                    volumeImage.setImageResource(R.mipmap.amp4);
                    break;
                case 4:
                    volumeImage.setImageResource(R.mipmap.amp5);
                    break;
                case 5:
                    volumeImage.setImageResource(R.mipmap.amp6);
                    break;
                default:
                    volumeImage.setImageResource(R.mipmap.amp7);
                    break;
            }
        }
    }
}
