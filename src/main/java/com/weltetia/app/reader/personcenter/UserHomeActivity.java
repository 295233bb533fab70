/*
 * Shows a user's profile page: a header with avatar, nickname, remark and follow counts, plus
 * sections for recent reads, finished reads, favourites, notes, tweets and book comments. onCreate
 * reads the user identifiers from the launching Intent, binds the views and calls requestUserInfo.
 * Its callback decodes and parses the response in parseUserInfo, stores it in the profile field
 * and posts a message to ActivityHandler, which runs refreshProfile to fill the header and the
 * sections. Click listeners other than the back button are attached only after a profile has been
 * parsed, so onClick can rely on profile being set. Follow calls, profile edits and finish keep
 * the local follow state and counts in step with what is shown and with what is returned to the
 * caller.
 */
package com.weltetia.app.reader.personcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.bookshelf.localdocument.UserInfo;
import com.weltetia.app.reader.find.util.FollowHelper;
import com.weltetia.app.reader.personcenter.entry.personcenterentry.UserHomeEntity;
import com.weltetia.app.reader.personcenter.home.CommentActivity;
import com.weltetia.app.reader.personcenter.home.FansActivity;
import com.weltetia.app.reader.personcenter.home.FocusActivity;
import com.weltetia.app.reader.personcenter.message.ChatActivity;
import com.weltetia.app.reader.personcenter.note.BookNoteListActivity;
import com.weltetia.app.reader.personcenter.readdata.UserReadBooksActivity;
import com.weltetia.app.reader.personcenter.userhomepage.readedbook.UserReadedBookActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.view.bookstore.MyScrollView;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.CollectionUtil;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.base.view.RoundNetworkImageView;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserInfoEvent;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.login.UnifiedLoginActivity;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户主界面
 */
public class UserHomeActivity extends BaseHandScrollowActivity implements View.OnClickListener {

    /**
     * Keys for Intent extras. onCreate reads the id, user name, pin and head URL with them, and
     * the id and pin keys are reused when starting the focus and fans screens.
     */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_JD_USER_NAME = "jd_user_name";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_USER_HEAD_URL = "user_headurl";
    /**
     * 修改用户信息回调
     */
    private static final int REQUEST_MODIFY_INFO = 0x64;
    /**
     * Request code for the login screen opened from onNeedLogin; onActivityResult closes this page
     * when that screen answers with result code 3.
     */
    private static final int REQUEST_LOGIN = 0x65;
    /**
     * Starts true and is cleared by initViews when the pin from the Intent differs from the
     * logged-in pin. It decides which header buttons show and whether finish hands a result back.
     */
    private boolean isSelfProfile = true;
    private TextView noteCount;
    private TextView bookCommentCount;
    private TextView bookCommentDetail;
    private TextView yiCommentCount;
    private TextView yiNoteCount;
    private TextView recentReadCommentCount;
    private ImageView userFlagImage;
    private TextView recentReadNoteCount;
    private TextView collectReadCount;
    private TextView collectTitle;
    private TextView collectAuthor;
    private ImageView collectCover;
    private ImageView yiCover;
    private TextView yiTitle;
    private TextView yiAuthor;
    private TextView yiReadCount;
    private ImageView recentReadCover;
    private TextView recentReadTitle;
    private TextView recentReadAuthor;
    private TextView recentReadCountText;
    private TextView talkCount;
    private TextView followingCountText, fansCountText;
    private ImageView noteIcon, bookCommentIcon, recentReadIcon, readedIcon, talkIcon, collectIcon;
    private TextView recentReadMore;
    private ImageView recentReadMoreIcon;
    private TextView readedMore;
    private ImageView readedMoreIcon;
    private RelativeLayout recentReadEmptyLayout, readedEmptyLayout, collectEmptyLayout;
    private TextView recentReadEmptyText, readedEmptyText, collectEmptyText, personDetail;
    private ImageView followButton, settingsButton;
    private RelativeLayout titleLayout, noteLayout, composeLayout, selfLayout;
    private LinearLayout bookCommentsLayout, collectLayout, readedLayout, recentReadLayout;
    private RoundNetworkImageView headPhoto;
    private TextView titleText, nicknameText, privateMessageButton;
    private ImageView backButton;
    private View dividerLine;
    /**
     * Both flags come from the profile in fillHeader. following decides whether the follow button
     * unfollows or follows, is flipped by each successful call and is returned by finish.
     */
    private boolean following, followed;
    private boolean isFollowRequesting;
    private boolean isDataLoaded;
    private int position;
    /**
     * Throttles onClick: a click that arrives before the checker's interval has passed is dropped.
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
    /**
     * Parsed server response; null until parseUserInfo succeeds, then read by every fill method
     * and by the settings click.
     */
    private UserHomeEntity profile;
    /**
     * userId and userPin start as Intent extras and are replaced by the values in the parsed
     * profile; userName is overwritten with the profile nickname in fillHeader.
     */
    private String userId, userName, userPin, headUrl;
    Intent intent;
    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper
     * and refreshProfile runs on the UI thread whichever thread sends the message.
     */
    private final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Totals copied from the profile by the fill methods. fansCount also moves by one on each
     * successful follow or unfollow, so the shown fans number tracks the button.
     */
    private int noteTotal;
    private int bookCommentTotal;
    private int tweetCount;
    private int followingCount;
    private int fansCount;
    private int finishedReadCount;
    private int favouriteCount;
    private int recentReadCount;

    /**
     * Set from the edit screen's result in onActivityResult and shown in the header without
     * reloading the profile.
     */
    private Bitmap headBitmap;
    private String newNickName;
    /**
     * Scroll offset at which the title bar becomes fully opaque: header height minus title bar
     * height. It is measured on the first scroll event because view heights read zero before
     * layout.
     */
    private int scrollThreshold = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        // Missing extras leave these fields null; position defaults to -1.
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        userPin = getIntent().getStringExtra(EXTRA_JD_USER_NAME);
        position = getIntent().getIntExtra("position", -1);
        headUrl = getIntent().getStringExtra(EXTRA_USER_HEAD_URL);
        initViews();//初始化控件
        // Only the back button is wired here; the other listeners wait for setListeners after the
        // profile arrives.
        backButton.setOnClickListener(this);
        // The request is built from the pin and name extras; userId is taken from the response
        // later.
        requestUserInfo(userPin, userName);//获取用户信息
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds every view once. The fields must be set before requestUserInfo runs, because its
     * callbacks and the fill methods write to them.
     */
    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        headPhoto = (RoundNetworkImageView) findViewById(R.id.iv_user_head_photo);
        userFlagImage = (ImageView) findViewById(R.id.home_changdu_label);
        settingsButton = (ImageView) findViewById(R.id.iv_set);
        nicknameText = (TextView) findViewById(R.id.tv_user_nickname);
        followingCountText = (TextView) findViewById(R.id.tv_guanzhun_count);
        fansCountText = (TextView) findViewById(R.id.tv_fans_count);
        composeLayout = (RelativeLayout) findViewById(R.id.rl_compose);
        bookCommentsLayout = (LinearLayout) findViewById(R.id.ll_bookcomments);
        collectLayout = (LinearLayout) findViewById(R.id.ll_shouchang);
        readedLayout = (LinearLayout) findViewById(R.id.ll_yidu);
        recentReadLayout = (LinearLayout) findViewById(R.id.ll_zuijinyuedu);
        noteLayout = (RelativeLayout) findViewById(R.id.rl_note);
        selfLayout = (RelativeLayout) findViewById(R.id.rl_myself);
        dividerLine = findViewById(R.id.divider_line);
        recentReadCountText = (TextView) findViewById(R.id.tv_zuijin_read);
        recentReadCover = (ImageView) findViewById(R.id.iv_last_read);
        recentReadTitle = (TextView) findViewById(R.id.tv_last_detail);
        bookCommentDetail = (TextView) findViewById(R.id.tv_book_comment_detail);
        bookCommentCount = (TextView) findViewById(R.id.tv_book_comment_count);
        talkCount = (TextView) findViewById(R.id.tv_talk_count);
        noteCount = (TextView) findViewById(R.id.tv_note_count);
        collectAuthor = (TextView) findViewById(R.id.tv_collect_auther);
        collectTitle = (TextView) findViewById(R.id.tv_collect_detail);
        collectCover = (ImageView) findViewById(R.id.iv_collect_read);
        collectReadCount = (TextView) findViewById(R.id.tv_collect_read);
        yiCommentCount = (TextView) findViewById(R.id.tv_yidu_comment_count);
        yiNoteCount = (TextView) findViewById(R.id.tv_yidu_note_count);
        yiAuthor = (TextView) findViewById(R.id.tv_yi_auther);
        yiCover = (ImageView) findViewById(R.id.iv_yi_read);
        yiReadCount = (TextView) findViewById(R.id.tv_yi_read);
        recentReadCommentCount = (TextView) findViewById(R.id.tv_last_comment_count);
        recentReadAuthor = (TextView) findViewById(R.id.tv_last_auther);
        recentReadNoteCount = (TextView) findViewById(R.id.tv_lastread_note_count);
        yiTitle = (TextView) findViewById(R.id.tv_yidu_detail);
        bookCommentIcon = (ImageView) findViewById(R.id.iv_bookcomment_icon);
        recentReadIcon = (ImageView) findViewById(R.id.iv_zuijin_icon);
        readedIcon = (ImageView) findViewById(R.id.iv_yidu_icon);
        collectIcon = (ImageView) findViewById(R.id.iv_collect_icon);
        recentReadMore = (TextView) findViewById(R.id.tv_zuijin_more);
        recentReadMoreIcon = (ImageView) findViewById(R.id.img_recently_more);
        readedMore = (TextView) findViewById(R.id.tv_yiread_more);
        readedMoreIcon = (ImageView) findViewById(R.id.img_read_more);
        recentReadEmptyLayout = (RelativeLayout) findViewById(R.id.rl_zuijin_empty);
        readedEmptyLayout = (RelativeLayout) findViewById(R.id.rl_yidu_empty);
        collectEmptyLayout = (RelativeLayout) findViewById(R.id.rl_collect_empty);
        recentReadEmptyText = (TextView) findViewById(R.id.tv_zuijin_empty);
        readedEmptyText = (TextView) findViewById(R.id.tv_yidu_empty);
        collectEmptyText = (TextView) findViewById(R.id.tv_collect_empty);
        noteIcon = (ImageView) findViewById(R.id.iv_note_icon);
        talkIcon = (ImageView) findViewById(R.id.iv_talk_icon);
        privateMessageButton = (TextView) findViewById(R.id.tv_private_message);
        followButton = (ImageView) findViewById(R.id.follow_btn);
        personDetail = (TextView) findViewById(R.id.tv_person_detail);

        JDThemeStyleUtils.checkImageViewStyle(recentReadIcon);
        JDThemeStyleUtils.checkImageViewStyle(readedIcon);
        JDThemeStyleUtils.checkImageViewStyle(collectIcon);
        JDThemeStyleUtils.checkImageViewStyle(bookCommentIcon);
        // Shows the name and avatar passed by the caller at once, so the header is not blank while
        // the request is in flight; fillHeader later overwrites both.
        if (!UiStaticMethod.isNullString(userName)) {
            nicknameText.setText(userName);
        }
        if (!UiStaticMethod.isNullString(headUrl)) {
            String headurl = "";
            if (!headUrl.startsWith("http")) {
                headurl = "http://" + headUrl;
            } else {
                headurl = headUrl;
            }
            if (!UiStaticMethod.isNullString(headurl)) {
                ImageLoader.loadImage(headPhoto, headurl, null, null);
            }
        }
        // A missing pin extra is compared as an empty string. A match means the logged-in user is
        // viewing their own page, which shows settings instead of follow and private message.
        String userPin2 = userPin == null ? "" : userPin;
        if (LoginUser.getpin().equals(userPin2)) {
            followButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.VISIBLE);
            privateMessageButton.setVisibility(View.GONE);
        } else {
            isSelfProfile = false;
            settingsButton.setVisibility(View.GONE);
            privateMessageButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the image from both flags: both true gives btn_both_follow, following alone gives
     * btn_followed, and followed alone or neither gives btn_add_follow.
     */
    private void updateFollowButton(boolean followed, boolean following) {
        if (following && followed) {
            followButton.setImageResource(R.mipmap.btn_both_follow);
        } else if (followed) {
            followButton.setImageResource(R.mipmap.btn_add_follow);
        } else if (following) {
            followButton.setImageResource(R.mipmap.btn_followed);
        } else {
            followButton.setImageResource(R.mipmap.btn_add_follow);
        }
    }

    /**
     * Called from parseUserInfo after a successful parse, so every click target except back
     * becomes active only once a profile exists. The scroll listener switches the title bar
     * between a fading and an opaque look.
     */
    private void setListeners() {
        noteLayout.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        findViewById(R.id.tv_guanzhun).setOnClickListener(this);
        findViewById(R.id.tv_fans).setOnClickListener(this);
        composeLayout.setOnClickListener(this);
        bookCommentsLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        readedLayout.setOnClickListener(this);
        recentReadLayout.setOnClickListener(this);
        findViewById(R.id.rl_zuijin_empty).setOnClickListener(this);
        findViewById(R.id.rl_yidu_empty).setOnClickListener(this);
        followButton.setOnClickListener(this);
        privateMessageButton.setOnClickListener(this);

        // The title text stays hidden until the page is scrolled past the threshold.
        titleText.setVisibility(View.GONE);
        MyScrollView scrollView = (MyScrollView) findViewById(R.id.scrollView);
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            // Remembers that the opaque styling was already applied, so the theme calls run once
            // per crossing instead of on every scroll event.
            private boolean titleShown;
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Recomputed while still zero; for example, a 600 px header and a 150 px title bar
                // give 450.
                if(scrollThreshold == 0) {
                    int bannerImageHeight = findViewById(R.id.rl_myself).getHeight();
                    int titlebarHeight = findViewById(R.id.titleLayout).getHeight();
                    scrollThreshold = bannerImageHeight - titlebarHeight;
                }
                // Past the threshold the bar is opaque with a divider, themed icons and a visible
                // title.
                if (t > scrollThreshold) {
                    if(!titleShown) {
                        dividerLine.setVisibility(View.VISIBLE);
                        // The same light grey as the fade, now at full alpha 255.
                        titleLayout.setBackgroundColor(Color.argb(255, 246, 246, 246));
                        JDThemeStyleUtils.setImageViewStyle(backButton);
                        JDThemeStyleUtils.setImageViewStyle(settingsButton);
                        JDThemeStyleUtils.checkTextViewStyle(privateMessageButton);
                        titleText.setVisibility(View.VISIBLE);
                    }
                    titleShown = true;
                } else {
                    titleShown = false;
                    dividerLine.setVisibility(View.GONE);
                    // Fades the bar in with the offset: with a threshold of 450 and t = 225, alpha
                    // = 0.5 × 255 = 127 after truncation.
                    int alpha = (int) (((float) t / (float) scrollThreshold) * 255f);
                    int color = Color.argb(alpha, 246, 246, 246);
                    titleLayout.setBackgroundColor(color);
                    // While the bar is see-through, the icons lose any colour filter and the
                    // private message text goes back to white.
                    backButton.setColorFilter(null);
                    settingsButton.setColorFilter(null);
                    privateMessageButton.setTextColor(getResources().getColor(R.color.white));
                    titleText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Drops taps that come too soon after the last accepted one, so a double tap does not
        // launch a screen twice.
        if (!clickChecker.checkPassedClickInterval()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back://返回键
                pre(null);
                break;
            case R.id.tv_guanzhun://关注按钮
                // Each navigation case runs only when LoginGuard.checkNetwork returns false. It
                // then logs a statistics event whose key depends on whether the app runs as the
                // enterprise version, and starts the target screen.
                if (!LoginGuard.checkNetwork(this)) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(this, R.string.sta_tob_event_pernsoncenter_focus);
                    } else {
                        AppStatisticsManager.onEvent(this, R.string.sta_toc_event_pernsoncenter_focus);
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, FocusActivity.class);
                    intent.putExtra(EXTRA_USER_ID, userId);
                    intent.putExtra(EXTRA_JD_USER_NAME, userPin);
                    startActivity(intent);
                }
                break;
            case R.id.tv_fans://粉丝按钮
                if (!LoginGuard.checkNetwork(this)) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(this, R.string.sta_tob_event_pernsoncenter_fans);
                    } else {
                        AppStatisticsManager.onEvent(this, R.string.sta_toc_event_pernsoncenter_fans);
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, FansActivity.class);
                    intent.putExtra(EXTRA_USER_ID, userId);
                    intent.putExtra(EXTRA_JD_USER_NAME, userPin);
                    startActivity(intent);
                }
                break;
            case R.id.follow_btn: //关注
                // following picks unfollow or follow. On success the callback flips it, moves
                // fansCount by one (10 becomes 9 or 11), redraws the button and posts
                // UpdateUserInfoEvent for EventBus subscribers; a failed call changes nothing.
                if (following) {
                    FollowHelper.unfollow(this, userId, new FollowHelper.FollowCallback() {
                        @Override
                        public void success() {
                            following = !following;
                            updateFollowButton(followed, following);
                            fansCount--;
                            fansCountText.setText(String.valueOf(fansCount));
                            EventBus.getDefault().post(new UpdateUserInfoEvent());
                        }

                        @Override
                        public void fail() {
                        }
                    });
                } else {
                    FollowHelper.follow(this, userId, new FollowHelper.FollowCallback() {
                        @Override
                        public void success() {
                            following = !following;
                            updateFollowButton(followed, following);
                            fansCount++;
                            fansCountText.setText(String.valueOf(fansCount));
                            EventBus.getDefault().post(new UpdateUserInfoEvent());
                        }

                        @Override
                        public void fail() {
                        }
                    });
                }
                break;
            case R.id.ll_zuijinyuedu://最近阅读
            // Tapping the empty placeholder opens the same list as the filled section.
            case R.id.rl_zuijin_empty:
                if (!LoginGuard.checkNetwork(this)) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(this, R.string.sta_tob_event_pernsoncenter_recentread);
                    } else {
                        AppStatisticsManager.onEvent(this, R.string.sta_toc_event_pernsoncenter_recentread);
                    }
                    Intent intent = new Intent(this, UserReadBooksActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("userPin", userPin);
                    // CLEAR_TOP brings an instance of the target already in the task to the front,
                    // closing what is above it, instead of stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.ll_yidu://已读
            case R.id.rl_yidu_empty:
                if (!LoginGuard.checkNetwork(this)) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(this, R.string.sta_tob_event_pernsoncenter_readed);
                    } else {
                        AppStatisticsManager.onEvent(this, R.string.sta_toc_event_pernsoncenter_readed);
                    }
                    Intent intent = new Intent(this, UserReadedBookActivity.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }
                break;
            case R.id.ll_shouchang://收藏
                if (!LoginGuard.checkNetwork(this)) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(this, R.string.sta_tob_event_pernsoncenter_collectbooks);
                    } else {
                        AppStatisticsManager.onEvent(this, R.string.sta_toc_event_pernsoncenter_collectbooks);
                    }
                    Intent intent = new Intent(this, MyCollectActivity.class);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("from", 0);
                    startActivity(intent);
                }
                break;
            case R.id.rl_note://笔记
                if (!LoginGuard.checkNetwork(this)) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(this, R.string.sta_tob_event_pernsoncenter_note);
                    } else {
                        AppStatisticsManager.onEvent(this, R.string.sta_toc_event_pernsoncenter_note);
                    }
                    Intent intent = new Intent(this, BookNoteListActivity.class);
                    intent.putExtra("user_id", userId);
                    startActivity(intent);
                }
                break;
            case R.id.rl_compose://随便说说
                if (!LoginGuard.checkNetwork(this)) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(this, R.string.sta_tob_event_pernsoncenter_tweet);
                    } else {
                        AppStatisticsManager.onEvent(this, R.string.sta_toc_event_pernsoncenter_tweet);
                    }
                    Intent intent = new Intent(this, CommentActivity.class);
                    // Tweets and book comments share CommentActivity and are told apart by the
                    // title extra; only the tweets screen also gets the pin.
                    intent.putExtra("title", "随便说说");
                    intent.putExtra("user_id", userId);
                    intent.putExtra("jd_user_name", userPin);
                    startActivity(intent);
                }
                break;
            case R.id.ll_bookcomments://书评
                if (!LoginGuard.checkNetwork(this)) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(this, R.string.sta_tob_event_pernsoncenter_comment);
                    } else {
                        AppStatisticsManager.onEvent(this, R.string.sta_toc_event_pernsoncenter_comment);
                    }
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("title", "书评");
                    intent.putExtra("user_id", userId);
                    startActivity(intent);
                }
                break;
            case R.id.iv_set://设置
                if (!LoginGuard.checkNetwork(this)) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(this,
                                R.string.sta_tob_event_pernsoncenter_editinfo);
                    } else {
                        AppStatisticsManager.onEvent(this,
                                R.string.sta_toc_event_pernsoncenter_editinfo);
                    }
                    Intent intent = new Intent(this, ModifyUserInfoActivity.class);
                    // profile is non-null here because this listener is attached only after
                    // parseUserInfo stored it; the edit result comes back under
                    // REQUEST_MODIFY_INFO.
                    intent.putExtra("userMarkString", profile.getResult().getUremark());
                    startActivityForResult(intent, REQUEST_MODIFY_INFO);
                }
                break;
            case R.id.tv_private_message://私信
                if (!LoginGuard.checkNetwork(this)) {
                    // A private message to one's own pin is ignored.
                    if (LoginUser.getpin().equals(userPin)) {
                        return;
                    }
                    // The chat screen gets a UserInfo built from this page's id, pin and name
                    // rather than the profile object.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setId(userId);
                    userInfo.setJd_user_name(userPin);
                    userInfo.setName(userName);

                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("user_info", userInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新用户信息
     */
    private void refreshProfile() {
        // Called from ActivityHandler on the main thread after each parsed response.
        fillHeader();//填充主页头部信息
        fillSections();//填充主体内容
    }

    private void onProfileReady() {

    }

    /**
     * 填充头部信息
     */
    private void fillHeader() {
        // Returns on a missing result, so a partial response leaves the Intent-supplied name and
        // avatar on screen.
        if (profile == null || profile.getResult() == null) {
            return;
        }

        // Stored in fields so the follow callbacks can adjust fansCount later.
        followingCount = profile.getResult().getFollowingCount();//关注数
        fansCount = profile.getResult().getFollowedCount();//粉丝数
        String nickName = profile.getResult().getNickName();//昵称
        if (TextUtils.isEmpty(nickName)) {
            nickName = "";
        }
        // From here on userName follows the profile, so the private message screen gets the server
        // nickname.
        userName = nickName;
        // The title is "我的主页" only when someone is logged in and the profile pin equals the
        // logged-in pin; otherwise it is the nickname followed by "的主页".
        if (!TextUtils.isEmpty(LoginUser.getpin())) {
            if (!TextUtils.isEmpty(profile.getResult().getPin()) && profile.getResult().getPin().equals(LoginUser.getpin())) {
                titleText.setText("我的主页");
            } else {
                titleText.setText(userName + "的主页");
            }
        } else {
            titleText.setText(userName + "的主页");
        }

        String photoUrlString = profile.getResult().getYunBigImageUrl();//头像
        String userFlagImageUrl = profile.getResult().getUserFlagImageUrl();//常读标签
        String uremark = profile.getResult().getUremark();
        String userMarkString = "";
        // The remark is shown with all whitespace removed: "read\n every day" becomes
        // "readeveryday".
        if (!TextUtils.isEmpty(uremark)) {
            uremark = uremark.replaceAll("\n", "");
            userMarkString = uremark.replaceAll("\\s", "");
        }
        followingCountText.setText(String.valueOf(followingCount));
        fansCountText.setText(String.valueOf(fansCount));
        if (photoUrlString != null) {
            ImageLoader.loadImage(headPhoto, photoUrlString, null, null);
        }
        nicknameText.setText(nickName);
        personDetail.setText(userMarkString);
        // The flag image is shown only in the consumer version and only when the profile has a URL
        // for it; otherwise the view keeps its layout visibility.
        if (userFlagImageUrl != null && JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
            userFlagImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(userFlagImage, userFlagImageUrl, null, null);
        }

        // The relation flags are read from the server on each refresh and drive the follow button.
        followed = profile.getResult().isFollowed();
        following = profile.getResult().isFollowing();
        updateFollowButton(followed, following);
    }

    /**
     * 填充主体内容
     */
    private void fillSections() {
        // Each section reads profile.getResult() directly and handles its own empty state.
        fillRecentRead();
        fillFinishedRead();
        fillFavourite();
        fillNoteCount();
        fillTweetCount();
        fillBookComment();
    }

    /**
     * 填充最近阅读内容
     */
    private void fillRecentRead() {
        // A count of 0 shows the empty state. A positive count shows the total and, if the list
        // has entries, the first book.
        recentReadCount = profile.getResult().getRecentlyReadBookCount();
        if (recentReadCount == 0) {
            setRecentReadEmpty(true);
        } else {
            // The empty setter rewrites the count text, so the real count has to be set after it.
            setRecentReadEmpty(false);
            recentReadCountText.setText(" " + recentReadCount + "本");
            if (CollectionUtil.isEmpty(profile.getResult().getRecentlyReadBook())) {
                return;
            }
            UserHomeEntity.ResultBean.RecentlyReadBookBean bean = profile.getResult().getRecentlyReadBook().get(0);
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getPicUrl())) {
                    ImageLoader.loadImage(recentReadCover, bean.getPicUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
                } else {
                    //加载本地图片
                    String localImgPath = LocalBookUtils.generateBookCover(bean.getEbookName());
                    // Without a picture URL, the cover is loaded from a file path that
                    // LocalBookUtils generates from the book name.
                    ImageLoader.loadFile(recentReadCover, new File(localImgPath), CommonImageConfig.getDefaultBookDisplayOptions(), null);
                }
                if (!TextUtils.isEmpty(bean.getEbookName())) {
                    recentReadTitle.setText(bean.getEbookName());
                }
                // A null author falls back to "佚名"; note and comment counts get the "条" suffix.
                recentReadAuthor.setText(bean.getAuthor() != null ? bean.getAuthor() : "佚名");
                recentReadNoteCount.setText(bean.getNoteCount() + "条");
                recentReadCommentCount.setText(bean.getBookCommentCount() + "条");
            }

        }
    }

    /**
     * 填收藏的书籍信息
     */
    private void fillFavourite() {
        // Works like the recent reads section, but a positive count with an empty book list falls
        // back to the empty state, so the placeholder shows instead of unfilled fields.
        favouriteCount = profile.getResult().getFavouriteBookCount();
        if (favouriteCount == 0) {
            setFavouriteEmpty(true);
        } else {
            setFavouriteEmpty(false);
            collectReadCount.setText(" " + favouriteCount + "本");
            if (CollectionUtil.isEmpty(profile.getResult().getFavouriteBook())) {
                setFavouriteEmpty(true);//收藏图书为空，则显示空界面
                return;
            }
            // Cover, title and author are each set only when non-empty, so a blank value leaves
            // the layout default.
            if (!TextUtils.isEmpty(profile.getResult().getFavouriteBook().get(0).getNewImgUrl())) {
                ImageLoader.loadImage(collectCover, profile.getResult().getFavouriteBook().get(0).getNewImgUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
            }
            if (!TextUtils.isEmpty(profile.getResult().getFavouriteBook().get(0).getTitle())) {
                collectTitle.setText(profile.getResult().getFavouriteBook().get(0).getTitle());
            }
            if (!TextUtils.isEmpty(profile.getResult().getFavouriteBook().get(0).getAuthor())) {
                collectAuthor.setText(profile.getResult().getFavouriteBook().get(0).getAuthor());
            }
        }
    }

    /**
     * 填充已读图书信息
     */
    private void fillFinishedRead() {
        // Same pattern: a count of 0 or an empty list shows the empty state, and a null first book
        // keeps the count but fills nothing else.
        finishedReadCount = profile.getResult().getFinishedReadBookCount();
        if (finishedReadCount == 0) {
            setReadedEmpty(true);
        } else {
            setReadedEmpty(false);
            yiReadCount.setText(" " + finishedReadCount + "本");
            if (CollectionUtil.isEmpty(profile.getResult().getFinishedReadBook())) {
                setReadedEmpty(true);
                return;
            }
            if (profile.getResult().getFinishedReadBook().get(0) == null) {//第一本已读图书为空时
                return;
            }
            UserHomeEntity.ResultBean.FinishedReadBookBean bean = profile.getResult().getFinishedReadBook().get(0);//获取已读图书信息
            if (!TextUtils.isEmpty(bean.getNewImgUrl())) {
                ImageLoader.loadImage(yiCover, bean.getNewImgUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
            } else {
                //加载本地图片
                String localImgPath = LocalBookUtils.generateBookCover(bean.getTitle());
                ImageLoader.loadFile(yiCover, new File(localImgPath), CommonImageConfig.getDefaultBookDisplayOptions(), null);
            }
            if (!TextUtils.isEmpty(bean.getTitle())) {
                yiTitle.setText(bean.getTitle());
            }
            // An empty author uses the author_unknown string resource.
            yiAuthor.setText(!TextUtils.isEmpty(bean.getAuthor()) ? bean.getAuthor() : getString(R.string.author_unknown));
            yiNoteCount.setText(bean.getNoteCount() + "条");
            yiCommentCount.setText(bean.getCommentCount() + "条");
        }
    }

    /**
     * 填充笔记数
     */
    private void fillNoteCount() {
        // Notes and tweets have no empty state; a total of 0 is shown as " 0条".
        noteTotal = profile.getResult().getBookNoteCount();
        noteCount.setText(" " + noteTotal + "条");
    }

    /**
     * 填充说说数
     */
    private void fillTweetCount() {
        tweetCount = profile.getResult().getUserTweetCount();
        talkCount.setText(" " + tweetCount + "条");
    }

    /**
     * 填充书评
     */
    private void fillBookComment() {
        // Only the zero case changes layout: setBookCommentEmpty centres the detail text and
        // writes a placeholder. With a positive count, the comment body is shown when present.
        bookCommentTotal = profile.getResult().getBookCommentCount();
        if (bookCommentTotal == 0) {
            setBookCommentEmpty(true);
        } else {
            bookCommentCount.setText(" " + bookCommentTotal + "条");
            if (profile.getResult() != null && profile.getResult().getBookComment() != null && !TextUtils.isEmpty(profile.getResult().getBookComment().getContent())) {
                bookCommentDetail.setText(profile.getResult().getBookComment().getContent());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same version-dependent key,
        // so each visible period is recorded once.
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            AppStatisticsManager.onPageStart(this,
                    R.string.sta_tob_personcenter_userhomeactivity);
        } else {
            AppStatisticsManager.onPageStart(this,
                    R.string.sta_toc_personcenter_userhomeactivity);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            AppStatisticsManager.onPageEnd(this, R.string.sta_tob_personcenter_userhomeactivity);
        } else {
            AppStatisticsManager.onPageEnd(this, R.string.sta_toc_personcenter_userhomeactivity);
        }
    }

    /**
     * 显示缓存在本地的用户信息
     */
    public void showCachedUserInfo() {
        // Reads the avatar URL, nickname and remark stored under "user_header_url",
        // "user_nick_name" and "user_mark", each defaulting to an empty string, and shows them in
        // the header without a network call.
        String userPhotoUrl = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(), "user_header_url", "");
        String userNikeName = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(), "user_nick_name", "");
        String userMark = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(), "user_mark", "");
        if (personDetail != null) {
            personDetail.setText(userMark);
        }
        nicknameText.setText(userNikeName);
        headPhoto.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(headPhoto, userPhotoUrl, null, null);
    }

    /**
     * With no network only a toast is shown and setListeners is never reached, so back stays the
     * only active control.
     */
    private void requestUserInfo(String user, String name) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(this, getString(R.string.network_connect_error));
            return;
        }
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getPersonalParams(user, name), new ResponseCallback() {
            @Override
            public void onSuccess(String webResponse) {
                try {
                    if (webResponse == null) {
                        NetworkErrorToast.showNetworkErrorToast(true);
                    } else {
                        // The body is a JSON envelope: "code" "0" means success and
                        // "encryptResult" carries the encoded profile. Any other code, or
                        // malformed JSON, shows the cannot_search_userdata toast.
                        JSONObject object = new JSONObject(webResponse);
                        String code = object.optString("code");
                        String encryptResult = object.optString("encryptResult");
                        if ("0".equals(code)) {
                            parseUserInfo(encryptResult);
                        } else {
                            ToastUtil.showToast(UserHomeActivity.this, getString(R.string.cannot_search_userdata));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is logged and reported to the user.
                    e.printStackTrace();
                    ToastUtil.showToast(UserHomeActivity.this, getString(R.string.cannot_search_userdata));
                }
            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(UserHomeActivity.this, getString(R.string.network_connect_error));
            }

            // The server asked for a login: unless this page is closing, the unified login screen
            // opens, and its answer comes back under REQUEST_LOGIN.
            @Override
            public void onNeedLogin() {
                //弹出登陆框
                if (!isFinishing()) {
                    Intent intent = new Intent(UserHomeActivity.this, UnifiedLoginActivity.class);
                    intent.putExtra("from", "userActivity");
                    startActivityForResult(intent, REQUEST_LOGIN);
                }
            }
        });
    }

    private void parseUserInfo(String result) {
        // Decodes the payload with the entity from RsaEncoder; a null result is reported as a
        // network error and nothing is filled.
        String decodedResult = RequestParamsPool.stringBodyDecoder(result, RsaEncoder.getEncodeEntity());
        if (decodedResult == null) {
            showNetworkError();
            return;
        }
        // A null parse result shows the cannot_search_userdata toast and leaves the page unfilled
        // and unclickable.
        profile = GsonUtils.fromJson(decodedResult, UserHomeEntity.class);
        if (profile == null) {
            ToastUtil.showToast(UserHomeActivity.this, UserHomeActivity.this.getString(R.string.cannot_search_userdata));
        } else {
            // The server's ids replace the Intent values, so later clicks and finish use them;
            // getUserId is joined with "" to give a String.
            userId = profile.getResult().getUserId() + "";
            userPin = profile.getResult().getPin();
            // The message only triggers refreshProfile, and its what value 0 is not read.
            // setListeners follows so the targets become clickable once profile is set.
            handler.sendEmptyMessage(0);
            setListeners();
        }
    }

    private void showNetworkError() {
        ToastUtil.showToast(this, "网络连接错误,请检查网络");
    }

    /**
     * 设置最近阅读空状态
     */
    private void setRecentReadEmpty(boolean isEmpty) {
        // Always writes " ( 0 )" to the count, which fillRecentRead overwrites when the count is
        // positive. When isEmpty is true, the more link, its icon and the empty layout are hidden
        // and the empty text is shown; otherwise the reverse.
        recentReadCountText.setText(" ( 0 )");
        recentReadMore.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        recentReadMoreIcon.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        recentReadEmptyLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        recentReadEmptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // Your own profile gets the plain message and another user's gets the "Ta" prefix; the
        // other empty setters follow the same rule.
        if (LoginUser.getpin().equals(userPin)) {
            recentReadEmptyText.setText(getString(R.string.zuijin_meidu));
        } else {
            recentReadEmptyText.setText("Ta" + getString(R.string.zuijin_meidu));
        }
    }

    /**
     * 设置已读空状态
     */
    private void setReadedEmpty(boolean isEmpty) {
        // Same layout switch as setRecentReadEmpty, with the count reset to " 0本".
        yiReadCount.setText(" " + 0 + "本");
        readedMore.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        readedMoreIcon.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        readedEmptyLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        readedEmptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (LoginUser.getpin().equals(userPin)) {
            readedEmptyText.setText(getString(R.string.hai_meidu));
        } else {
            readedEmptyText.setText("Ta" + getString(R.string.hai_meidu));
        }
    }

    /**
     * 设置收藏空状态
     */
    private void setFavouriteEmpty(boolean isEmpty) {
        // Favourites have no more link, so only the empty layout and the empty text switch.
        collectReadCount.setText(" " + 0 + "本");
        collectEmptyLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        collectEmptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (LoginUser.getpin().equals(userPin)) {
            collectEmptyText.setText(getString(R.string.hai_tianjia));
        } else {
            collectEmptyText.setText("Ta" + getString(R.string.hai_tianjia));
        }
    }

    /**
     * 设置书评空状态
     */
    private void setBookCommentEmpty(boolean isEmpty) {
        // Does nothing for false, so the filled state depends on fillBookComment writing the count
        // and the content.
        if (isEmpty) {
            bookCommentCount.setText(" " + 0 + "条");
            bookCommentDetail.setGravity(Gravity.CENTER);
            if (LoginUser.getpin().equals(userPin)) {
                bookCommentDetail.setText(getString(R.string.hai_book_comment));
            } else {
                bookCommentDetail.setText("Ta" + getString(R.string.hai_book_comment));
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the two screens this page starts for a result.
        switch (requestCode) {
            case REQUEST_LOGIN:
                //登录页返回结果码3时，关闭当前界面
                if (resultCode == 3 && !UserHomeActivity.this.isFinishing()) {
                    finish();
                }
                break;
            case REQUEST_MODIFY_INFO:
                // Any result that carries data is applied straight to the header: bitmap, nickname
                // and remark.
                if (data != null) {
                    headBitmap = data.getParcelableExtra("bitmap");
                    newNickName = data.getStringExtra("nickName");
                    String userMarkString = data.getStringExtra("userMarkString");
                    personDetail.setText(userMarkString);
                    headPhoto.setImageBitmap(headBitmap);
                    nicknameText.setText(newNickName);
                    // Posted after the header update so EventBus subscribers learn of the changed
                    // profile.
                    EventBus.getDefault().post(new UpdateUserInfoEvent());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Only for another user's profile, the current follow flag and pin are handed back with
        // RESULT_OK. setResult has to run before super.finish for the caller to receive it.
        if (!isSelfProfile) {
            Intent intent = new Intent();
            intent.putExtra("follow", following);
            intent.putExtra("userPin", userPin);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a destroyed
     * activity reachable; once the reference is cleared, a message does nothing.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<UserHomeActivity> activityRef;

        public ActivityHandler(UserHomeActivity activity) {
            activityRef = new WeakReference<UserHomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserHomeActivity activity = activityRef.get();
            if (activity != null) {
                // Every message, whatever its what value, triggers a full refresh of header and
                // sections.
                activity.refreshProfile();
                super.handleMessage(msg);
            }
        }
    }

}
