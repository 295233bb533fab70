/*
 * Shows the detail page for one book. It reads the book id and its context from the launching
 * intent, asks a presenter for the book's JSON, and fills the header, info view, comment list and
 * recommendation lists from the parsed result in onLoadSuccess. The lifecycle callbacks post
 * messages to a weak-reference handler, so setup and refreshes run in later passes of the main
 * looper, in the order they were posted. State set by onLoadSuccess (bookInfo, bookDetail,
 * isTryReadBook) is then read by the sharing, comment, download and event-bus handlers. Scrolling
 * slides a header bar in and out, and pulling down at the top closes the page.
 */
package com.weltetia.app.reader.bookstore;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookcart.BookCartActivity;
import com.weltetia.app.reader.bookcart.cart.BookCartManager;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.bookstore.presenter.BookInfoPresenter;
import com.weltetia.app.reader.bookstore.presenter.BookInfoPresenterImpl;
import com.weltetia.app.reader.bookstore.presenter.CommentPresenter;
import com.weltetia.app.reader.bookstore.presenter.CommentPresenterImpl;
import com.weltetia.app.reader.bookstore.bookdetailview.BookEvaluteView;
import com.weltetia.app.reader.bookstore.bookdetailview.BookinfoView;
import com.weltetia.app.reader.bookstore.bookdetailview.RecommendBookView;
import com.weltetia.app.reader.bookstore.view.BookListView;
import com.weltetia.app.reader.bookstore.view.ProgressView;
import com.weltetia.app.reader.commonbusiness.nettext.NetTextBookManager;
import com.weltetia.app.reader.find.NewCommentsOrTweet.TimelineBookListCommentsActivity;
import com.weltetia.app.reader.personcenter.LoginGuard;
import com.weltetia.app.reader.recommend.RecommendCompanyHelper;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.bookstore.ReadCardUpdateEntity;
import com.weltetia.app.reader.utils.bookstore.ReadCardUpdateManager;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.app.reader.view.bookstore.MyScrollView;
import com.weltetia.app.reader.view.dialog.BookShelfBottomDialog;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service.PublicBenefitSwitchIntentServiceManage;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils.PublicBenefitSwitchCacheManage;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadStatusListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.eventbuspost.IDetectUrlFileFailedPost;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.share.CommonShareResultListener;
import com.weltetia.sdk.jdreader.common.base.utils.share.WBShareHelper;
import com.weltetia.sdk.jdreader.common.base.utils.share.WXShareHelper;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.PublicBenefitActivitiesEventBusBean;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateBookinfoCidEvent;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;
import com.weltetia.sdk.jdreader.jebreader.util.MZLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * The presenters built in initialize receive this activity and report back through the overridden
 * view callbacks below: onLoadSuccess, onLoadError, showLoading, hideLoading, updateProgress and
 * showProgress.
 */
public class BookDetailActivity extends BaseActivity implements BookListView, ProgressView {
    /**
     * These message codes are used only inside this class, where MessageHandler maps each one to
     * initialize, onResumeRefresh or onRestartRefresh, so only their distinctness matters.
     */
    private static final int MSG_INIT = 904;
    private static final int MSG_RESUME = 714;
    private static final int MSG_RESTART = 203;
    public static final int VIEW_MODE_DETAIL = 3;
    public static final String EXTRA_BOOK_NAME = "bookName";

    /**
     * These intent keys are read in initialize. A missing book id reads as 0, and that value makes
     * the activity finish at once.
     */
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_MODULE_ID = "moduleId";
    public static final String EXTRA_MODULE_NAME = "moduleName";
    public static final String EXTRA_COLUMN_ID = "columnId";
    public static final String EXTRA_SPECIAL_PRICE = "specialPrice";
    /**
     * This flag is read in initialize and passed to the info view through setFromDeleteList.
     */
    public static final String EXTRA_FORM_DELETE_LIST = "formDeleteList";

    /**
     * A REQUEST_RATING result opens a comment dialog built from the returned extras, and any
     * REQUEST_CART result reloads the book info.
     */
    public static final int REQUEST_RATING = 0x65;
    public static final int REQUEST_CART = 0x66;
    public static final String TAG = BookDetailActivity.class.getSimpleName();
    private final int baseRequestCode = 0x64;
    private MyScrollView scrollView;
    public ImageView shopCartIcon;
    public ImageView shareIcon;
    public ImageView favoriteIcon;
    private MessageHandler messageHandler;
    private CommentPresenter commentLoader;
    private BookInfoPresenter bookInfoLoader;
    public RecommendBookView authorBooksView;
    private RecommendBookView recommendBooksView;
    private BookEvaluteView commentView;
    private BookinfoView bookInfoView;
    private TextView cartBadge;
    /**
     * This holds the most recent parsed response. It is replaced on every onLoadSuccess call,
     * including calls whose response code is non-zero.
     */
    private JDBookInfo bookInfo;
    private RecommendCompanyHelper buyHelper;
    /**
     * This is the size of the last scroll step, recorded when the header is about to hide. A value
     * of 100 or more makes animateHeadBar hide the bar at once instead of animating it.
     */
    private int scrollOffset;
    /**
     * Only the hide path sets this flag. While it is true, every later animateHeadBar call returns
     * early.
     */
    private boolean isAnimating;
    /**
     * This is set only when a load succeeds. Several methods below (loadCommentList, setupActions,
     * loadRecommendBooks) dereference it without a null check, so they must run after
     * onLoadSuccess.
     */
    public JDBookInfo.Detail bookDetail;
    private long bookId;
    /**
     * initialSpecialBookIds fills this list, and checkSpecialBook compares bookId against it to
     * set isInSpecialList. Special books skip the second info request and the recommendation
     * lists.
     */
    public List<Long> specialBookIds = new ArrayList<>();
    public boolean isInSpecialList = false;
    private String moduleId;
    private String moduleName;
    private String columnId;
    private String bookType;
    /**
     * This is set to true in onLoadSuccess when ebookType is 1 and is never reset in this class.
     * tryReadOpened keeps the finished try-read download from opening the book more than once.
     */
    public boolean isTryReadBook = false;
    public boolean tryReadOpened = false;
    private RelativeLayout headLayout;
    public RelativeLayout shopCartLayout;
    private LinearLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Each download callback is turned into a numeric status for updateDownloadStatus: waiting 1,
     * preparing 2, prepared 3, downloading 4, completed 5, paused 6, failed 7. The listener is
     * registered in initialize and removed in onDestroy. A null file info makes a callback do
     * nothing.
     */
    InterfFileDownloadStatusListener downloadListener = new InterfFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null) {
                updateDownloadStatus(1, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null) {
                updateDownloadStatus(2, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null) {
                updateDownloadStatus(3, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            if (downloadFileInfo != null) {
                updateDownloadStatus(4, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null) {
                updateDownloadStatus(6, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo != null) {
                updateDownloadStatus(5, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
            if (downloadFileInfo != null) {
                updateDownloadStatus(7, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSize());
                // Besides reporting status 7, a failure logs the reason's type and message.
                MZLog.eOutConsole(TAG, "*****************" + failReason.getType() + "&&&&&&&&&&&&&&&&&&&&&&&&&" + failReason.getMessage());
            }
        }

        @Override
        public String getSingleMark() {
            // The identifying mark is this listener object's hashCode rendered as a decimal
            // string.
            return hashCode() + "";
        }
    };
    /**
     * These fields track the pull-to-close gesture. A touchStartY of -1 means no start position
     * has been recorded yet, and pullDistance is clamped to zero or more while moving.
     */
    private float touchStartY = -1;
    private float pullDistance = 0;
    private float touchCurrentY;
    /**
     * This throttles repeated clicks. Every click handler treats a null checker as "click
     * allowed".
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
    private boolean fromDeleteList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is cleared before super.onCreate. Night dimming is handled in onStart by showing or
        // hiding the gray_night overlay.
        isNeedNightModel = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        messageHandler = new MessageHandler(this);
        // Setup runs through the handler rather than inline. Because onResume later posts
        // MSG_RESUME to the same handler and messages are handled in order, initialize always runs
        // before the first onResumeRefresh.
        messageHandler.sendEmptyMessage(MSG_INIT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so the overlay follows night-mode changes made while the page
        // was in the background.
        if (LocalUserSettingUtils.isNight()) {
            findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gray_night).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart comes before onStart and onResume, so MSG_RESTART is queued, and handled,
        // before that cycle's MSG_RESUME.
        messageHandler.sendEmptyMessage(MSG_RESTART);
    }

    @Override
    protected void onResume() {
        super.onResume();
        messageHandler.sendEmptyMessage(MSG_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name chosen here depends on isTryReadBook, the same test onResumeRefresh uses
        // when it starts the page statistics.
        if (isTryReadBook) {
            AppStatisticsManager.onPageEnd(this, "ATC-XS-图书详情P");
        } else {
            AppStatisticsManager.onPageEnd(this, "ATC-CB-图书详情P");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These undo the registrations made in initialize, so the event bus and the download
        // manager stop calling into a destroyed activity.
        EventBus.getDefault().unregister(this);
        FileDownloadManagerUtils.unresigerDownloadListerCustom(downloadListener);
    }

    /**
     * The handler keeps only a weak reference to the activity. Messages that arrive after the
     * activity has been collected are dropped instead of keeping it alive.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<BookDetailActivity> activityRef;

        public MessageHandler(BookDetailActivity context) {
            activityRef = new WeakReference<BookDetailActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            BookDetailActivity context = activityRef.get();
            if (context != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_INIT:
                        context.initialize();
                        break;
                    case MSG_RESUME:
                        context.onResumeRefresh();
                        break;
                    case MSG_RESTART:
                        context.onRestartRefresh();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The order matters here. initSpecialBookIds must fill the list before checkSpecialBook reads
     * it, and bindViews must find the views before loadBookInfo and setupScrollListener use them.
     * The event bus and the download listener are registered before the book id is checked, so
     * they are also set up for a page that finishes straight away.
     */
    private void initialize() {
        bookInfoLoader = new BookInfoPresenterImpl(this);
        commentLoader = new CommentPresenterImpl(this);
        buyHelper = new RecommendCompanyHelper(this);

        // The isRegistered guard avoids registering the same subscriber twice, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        StatisticsUtils.getInstance().onCreat(this, "图书详情P");

        fromDeleteList = getIntent().getBooleanExtra(EXTRA_FORM_DELETE_LIST, false);
        initSpecialBookIds();

        FileDownloadManagerUtils.resigerDownloadListerCustom(downloadListener);

        if (getIntent() != null) {
            bookId = getIntent().getLongExtra(BookDetailActivity.EXTRA_BOOK_ID, 0);
            moduleId = getIntent().getStringExtra(BookDetailActivity.EXTRA_MODULE_ID);
            moduleName = getIntent().getStringExtra(BookDetailActivity.EXTRA_MODULE_NAME);
            columnId = getIntent().getStringExtra(BookDetailActivity.EXTRA_COLUMN_ID);
            bookType = getIntent().getStringExtra("type");
            // Zero is both the default for a missing extra and an invalid id, so either case
            // closes the page.
            if (bookId == 0) {
                finish();
            } else {
                // This must run before loadBookInfo, which reads isInSpecialList to decide whether
                // to send the second request.
                checkSpecialBook();
                bindViews();
                loadBookInfo();
                setupScrollListener();
            }
        } else {
            finish();
        }
    }

    /**
     * This reloads only when bookInfoView.buyStarted is set. The flag is cleared first so that a
     * later restart does not reload again. The public-benefit check then runs against whatever
     * bookInfo was last parsed, which may be null before the first load.
     */
    private void onRestartRefresh() { //重新启动时
        if (bookInfoView != null && bookInfoView.buyStarted) {
            bookInfoView.buyStarted = false;
            loadBookInfo(); //重新刷新单本书信息
        }
        checkPublicBenefit(bookInfo);
    }

    /**
     * Every resume re-queries the cart badge. The favourite status and the bookshelf or download
     * button are refreshed only once a book has been loaded and bound.
     */
    private void onResumeRefresh() {
        observeCartCount();
        if (bookDetail != null && bookInfoView != null) {
            bookInfoView.requestWishChange("getstatus"); // 请求收藏状态
            if (isTryReadBook) {
                bookInfoView.setupBookshelfButton();
            } else {
                bookInfoView.refreshDownloadState();
            }
        }
        if (isTryReadBook) {
            AppStatisticsManager.onPageStart(this, "ATC-XS-图书详情P");
        } else {
            AppStatisticsManager.onPageStart(this, "ATC-CB-图书详情P");
        }
    }

    /**
     * Without a network, only a toast is shown and nothing is requested. When online,
     * updateBookInfo is always sent, and the plain loadBookInfo request is sent only for books
     * outside the special list.
     */
    public void loadBookInfo() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtil.showToastInThread(R.string.network_not_find);
        } else {
            bookInfoLoader.updateBookInfo(bookId, bookType, moduleId, moduleName);
            if (!isInSpecialList) {
                bookInfoLoader.loadBookInfo(bookId);
            }
        }
    }

    /**
     * These fixed ids form the whole special list checked by checkSpecialBook.
     */
    private void initSpecialBookIds() {
        specialBookIds.add(30120439L);
        specialBookIds.add(30104685L);
        specialBookIds.add(30104684L);
        specialBookIds.add(30104683L);
    }

    private void setupScrollListener() {
        scrollView.smoothScrollTo(0, 0);
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY, int oldx, int oldy) {
                // The spacer's top edge, in window coordinates, decides the header state. For
                // example, with a spacer height of 200, a top at -150 means part of the spacer is
                // still on screen, so a visible bar hides; a top at -250 means the spacer has
                // scrolled fully off, so a hidden bar shows. A top of exactly -200 changes
                // nothing.
                int emptySpaceHeight = bookInfoView.emptyTransView.getLayoutParams().height;
                int statusHeight = ScreenUtils.getStatusHeight(BookDetailActivity.this);
                int title_bar_height = headLayout.getLayoutParams().height;

                int[] slocation = new int[2];
                bookInfoView.emptyTransView.getLocationInWindow(slocation);
                int emptyTopLoc = slocation[1];
                if (emptyTopLoc > -emptySpaceHeight && headLayout.getVisibility() == View.VISIBLE) {
                    // This records the absolute distance of this scroll step. For example, a fling
                    // from 40 to 180 gives 140, which is 100 or more, so animateHeadBar hides the
                    // bar without animating.
                    scrollOffset = Math.abs(scrollY - oldy);
                    animateHeadBar(false);
                }
                if (emptyTopLoc < -emptySpaceHeight && headLayout.getVisibility() == View.GONE) {
                    animateHeadBar(true);
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pulling down from the top closes the page
                if (pullDistance < 0 || scrollView.canScrollVertically(-1)) {
                    // Once the content can scroll upward, touches go to the scroll view as normal.
                    // The pull gesture only applies while the view sits at its top.
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The start position is not taken here. It is captured from the raw Y of
                        // the first ACTION_MOVE, because touchStartY is reset to -1 here.
                        touchStartY = -1;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Any pull greater than zero that ends while the content is still at the
                        // top closes the page. The pull state is then reset for the next gesture.
                        if (pullDistance > 0 && !scrollView.canScrollVertically(-1)) {
                            finish();
                        }
                        pullDistance = 0;
                        touchStartY = -1;
                        touchCurrentY = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        touchCurrentY = event.getRawY();
                        if (touchStartY == -1) {
                            touchStartY = touchCurrentY;
                        }
                        // The pull distance is the current Y minus the start Y, floored at 0. For
                        // example, a start of 500 and a current of 620 give 120, which becomes the
                        // top padding and pushes the content down by 120px; moving back above 500
                        // gives 0.
                        pullDistance = (touchCurrentY - touchStartY) < 0 ? 0 : (touchCurrentY - touchStartY);
                        if (pullDistance >= 0) {
                            scrollView.setPadding(0, (int) pullDistance, 0, 0);
                        }
                        break;
                }

                // Consuming the event while pulling stops the scroll view from also handling the
                // move.
                if (pullDistance > 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * To show the bar, it slides from 46dp above its place to 0 and becomes visible when the
     * animation starts; nothing happens if it is already visible. To hide it, the bar either
     * vanishes at once when scrollOffset is 100 or more, or slides from 0 up 46dp and becomes GONE
     * at the end. Only the hide path sets isAnimating, and only onAnimationEnd of a hide clears it
     * again.
     */
    private void animateHeadBar(final boolean show) {
        synchronized (this) {
            if (isAnimating)
                return;
            float startY, endY;
            if (show) {
                if (headLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                endY = 0;
                startY = -ScreenUtils.dip2px(this, 46);
            } else {
                isAnimating = true;
                if (scrollOffset >= 100) {
                    headLayout.setVisibility(View.GONE);
                    isAnimating = false;
                    return;
                }

                if (headLayout.getAnimation() != null) {
                    return;
                }
                endY = -ScreenUtils.dip2px(this, 46);
                startY = 0;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(headLayout, "translationY", startY, endY);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (show)
                        headLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    headLayout.clearAnimation();
                    if (!show) {
                        headLayout.setVisibility(View.GONE);
                        isAnimating = false;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Both directions run for 300 ms on the translationY property.
            animator.setDuration(300).start();
        }
    }

    /**
     * The header starts hidden and appears only once scrolling has moved the spacer off screen.
     * The enterprise build swaps in its own cart icon, badge background and badge text colour.
     */
    private void bindViews() {
        bookInfoView = findViewById(R.id.bookinfo);
        commentView = findViewById(R.id.bookcomment);
        recommendBooksView = findViewById(R.id.recommendBooks);
        authorBooksView = findViewById(R.id.authorBooks);
        bookInfoView.setFromDeleteList(fromDeleteList);
        bookInfoView.setColumnId(columnId);

        scrollView = findViewById(R.id.book_detail_scroll);
        rootLayout = findViewById(R.id.root_ll);
        shopCartLayout = findViewById(R.id.shop_cart_relativelayout);
        shopCartIcon = findViewById(R.id.shop_cart);
        cartBadge = findViewById(R.id.good_num);
        headLayout = findViewById(R.id.head_root);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        shareIcon = (ImageView) findViewById(R.id.right_icon2);
        favoriteIcon = (ImageView) findViewById(R.id.right_icon);
        headLayout.setVisibility(View.GONE);
        shareIcon.setVisibility(View.VISIBLE);
        favoriteIcon.setVisibility(View.VISIBLE);
        JDThemeStyleUtils.checkImageViewStyle(backButton);
        JDThemeStyleUtils.checkImageViewStyle(shareIcon);
        JDThemeStyleUtils.checkImageViewStyle(favoriteIcon);

        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) { //如果是企业版则启用企业版自己的布局。
            shopCartIcon.setImageResource(R.mipmap.detail_shoppingcart_tob);
            cartBadge.setBackgroundResource(R.mipmap.bubble_bg_blue);
            cartBadge.setTextColor(getResources().getColor(R.color.enterprise_color));
        } else {
            shopCartIcon.setImageResource(R.mipmap.detail_shoppingcart);
            cartBadge.setBackgroundResource(R.mipmap.bubble_bg);
            cartBadge.setTextColor(getResources().getColor(R.color.red_text));
        }

        shopCartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart opens only when both LoginGuard checks return false. Request code 1 is
                // the code given for the login result, and onActivityResult reloads the book info
                // when that code comes back.
                if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                    if (!LoginGuard.checkNetwork(BookDetailActivity.this)
                            && !LoginGuard.checkLoginForResult(BookDetailActivity.this, 1)) {
                        Intent intent = new Intent(BookDetailActivity.this, BookCartActivity.class);
                        startActivityForResult(intent, REQUEST_CART);
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((clickChecker == null || clickChecker.checkPassedClickInterval())) {
                    finish();
                }
            }
        });
    }

    /**
     * In the consumer build, comments are bound and requested only while the comment list is still
     * empty, so a later successful load does not fetch them again. Other builds hide the comment
     * section entirely.
     */
    public void showComments() {
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) { //图书详情读者版
            if (commentView != null && commentView.comments.size() == 0) {
                commentView.setBookInfo(bookDetail);
                loadCommentList();
            }
        } else {
            commentView.setVisibility(View.GONE);
        }
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Each request asks for page 1 with 20 items. Try-read books go through loadComments keyed by
     * bookId. E-books post the "qualityEbook" type with bookId, and paper books post "paperBook"
     * with paperBookId. The replies come back through updateProgress, which matches them on the
     * same type and id.
     */
    private void loadCommentList() {
        if (isTryReadBook) {
            commentLoader.loadComments(bookId, 1, 20);
        } else {
            if (bookDetail.isEBook) {
                commentLoader.postComment("qualityEbook", bookId, 1, 20);
            } else {
                commentLoader.postComment("paperBook", bookDetail.paperBookId, 1, 20);
            }
        }
    }

    private void checkSpecialBook() {
        if (specialBookIds.contains(bookId)) {
            isInSpecialList = true;
        } else {
            isInSpecialList = false;
        }
    }

    /**
     * Mode 0 binds the general recommendation list; loadAuthorBooks uses mode 1 for the author's
     * other books. Both pass the author and bookId.
     */
    private void loadRecommendBooks() {
        if (recommendBooksView != null) {
            recommendBooksView.bind(0, bookDetail.author, bookId);
            recommendBooksView.getData();
        } else {
            recommendBooksView.setVisibility(View.GONE);
        }
    }

    /**
     * The author list is hidden when the author is empty or equals the fixed literal compared
     * here. Otherwise it is bound and asked for its data.
     */
    private void loadAuthorBooks() {
        if (TextUtils.isEmpty(bookDetail.author) || bookDetail.author.equals("佚名")) {
            authorBooksView.setVisibility(View.GONE);
        } else {
            if (this.authorBooksView != null) {
                this.authorBooksView.bind(1, bookDetail.author, bookId);
                authorBooksView.getData();
            }
        }
    }

    /**
     * Because && binds tighter than ||, the link is hidden when the author is null, when it equals
     * the literal, or when the author has no authorInfo and there are no author books. For
     * example, author "X" with empty authorInfo and 0 author books is hidden, while the same
     * author with 3 author books is shown.
     */
    public void updateAuthorMoreVisibility() {
        if ((bookDetail.author == null || bookDetail.author.equals("佚名")) ||
                (bookDetail.author != null && UiStaticMethod.isNullString(bookDetail.authorInfo))
                        && (authorBooksView == null || authorBooksView.recommendBooks.size() == 0)) {
            bookInfoView.setAuthorMoreVisiable(false);
        } else {
            bookInfoView.setAuthorMoreVisiable(true);
        }
    }

    /**
     * This is called after every successful load, and it replaces the previous click listeners
     * each time. The favourite button sends logged-out users to login. The share icon is greyed
     * when the book is not sellable and hidden for try-read books.
     */
    public void setupActions() {
        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickChecker != null && !clickChecker.checkPassedClickInterval()) {
                    return;
                }
                if (!JDReadApplicationLike.getInstance().isLogin()) {
                    startActivity(new Intent(BookDetailActivity.this, LoginActivity.class));
                } else {
                    StatisticsUtils.getInstance().onActionClick(BookDetailActivity.this, 0, "我喜欢");
                    bookInfoView.onCollectClick();
                }
            }
        });

        if (!bookDetail.pass) { // 商品不可售时分享图标置灰
            shareIcon.setColorFilter(getResources().getColor(R.color.text_gray_999));
        }

        if (isTryReadBook) {
            shareIcon.setVisibility(View.GONE);
        }

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.getInstance().onActionClick(BookDetailActivity.this, 0, "分享");
                // The share statistic is recorded before the throttle check, so even throttled
                // clicks are counted.
                if (clickChecker != null && !clickChecker.checkPassedClickInterval()) {
                    return;
                }
                if (!bookDetail.pass) {
                    ToastUtil.showToast(BookDetailActivity.this, getString(R.string.productsoldout));
                } else if (isCompanyRecommend()) {
                    buyBook();
                } else {
                    showShareDialog();
                }
            }
        });
    }

    /**
     * All four conditions must hold: the company-version flag, the enterprise build, a non-null
     * company entity, and that entity's isRecommend flag.
     */
    public boolean isCompanyRecommend() {
        boolean isCompanyVersion = JDReadApplicationLike.getInstance().getIsCompanyVersion();
        boolean isTobVersion = LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus();
        CompanyInfoEntity entity = JDReadApplicationLike.getInstance().getCompanInfoEntity();
        return isCompanyVersion && isTobVersion && (entity != null) && entity.isRecommend;
    }

    public void buyBook() {
        buyHelper.showRecommendDialog();
    }

    /**
     * Once the favourite icon is hidden, the share icon gets a 10dp right margin so it sits in the
     * freed slot. The visibility check keeps this from running twice.
     */
    public void hideFavoriteIcon() {
        if (favoriteIcon != null) {
            if (favoriteIcon.getVisibility() == View.VISIBLE) {
                favoriteIcon.setVisibility(View.GONE);
                RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) shareIcon.getLayoutParams();
                llp.setMargins(0, 0, ScreenUtils.dip2px(this, 10), 0);
                shareIcon.setLayoutParams(llp);
            }
        }
    }

    // 书籍分享到微信好友，微信朋友圈，微博，社区，短信，邮件
    public void showShareDialog() {
        // Sharing needs a network connection and a logged-in user. Without a login, the login
        // screen opens instead, and without a loaded bookDetail nothing happens.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtil.showToastInThread(R.string.network_connect_error);
            return;
        }
        if (!JDReadApplicationLike.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (bookDetail != null) {
            final BookShelfBottomDialog dialog = new BookShelfBottomDialog(this, true, true, new BookShelfBottomDialog.BookShelfDialogShareClickListener() {
                @Override
                public void CLick(BookShelfBottomDialog dialog, int id) {
                    dialog.dismiss();
                    final String name = bookDetail.bookName;
                    String author = bookDetail.author;
                    // The cover prefers newLogo, falls back to logo, and stays null when both are
                    // empty.
                    String coverUrl = null;
                    if (!TextUtils.isEmpty(bookDetail.newLogo)) {
                        coverUrl = bookDetail.newLogo;
                    } else if (!TextUtils.isEmpty(bookDetail.logo)) {
                        coverUrl = bookDetail.logo;
                    }
                    final String shareUrl = URLText.url("http://books.example/ebook/") + bookDetail.ebookId + ".html";
                    String desc;
                    // The HTML in the book info is flattened to plain text, and a fixed fallback
                    // string is used when there is no info.
                    if (bookDetail.info != null)
                        desc = Html.fromHtml(bookDetail.info).toString();
                    else
                        desc = "暂无简介";
                    // The shared text is the author followed by a newline and the description. An
                    // author that is null, the string "null", or empty is replaced by the
                    // author_unknown resource.
                    final String str = ((author != null && !"null".equals(author) && !"".equals(author)) ? author : getString(R.string.author_unknown)) + "\n" + desc;
                    // Dialog ids map as follows: 0 and 1 go to the WeChat helper with that id as
                    // its target, and 1 also adds a free or for-sale suffix to the title; 2 goes
                    // to Weibo; 3 goes to the in-app community screen; 4 goes to the system share
                    // chooser.
                    switch (id) {
                        case 0:
                            shareToWeChat(name, str, coverUrl, shareUrl, 0);
                            break;
                        case 1:
                            String strBooCar = "";
                            if (bookDetail.isFree) {
                                strBooCar = "可免费下载";
                            } else {
                                strBooCar = "书店有售";
                            }
                            shareToWeChat(name + " - " + strBooCar, str, coverUrl, shareUrl, 1);
                            break;
                        case 2:
                            String authorName = (author == null || "null".equals(author) || "".equals(author)) ? getString(R.string.author_unknown) : author;
                            String bookName = bookDetail.bookName;
                            // A title that already ends with the closing bracket is left as is,
                            // and any other title is wrapped. For example, Foo becomes 《Foo》.
                            if (bookName != null && bookName.endsWith("》")) {
                                bookName = bookDetail.bookName;
                            } else {
                                bookName = "《" + bookDetail.bookName + "》";
                            }

                            String weiboContent = "\n" + authorName + " - " + bookName + "\n" + Html.fromHtml(desc);
                            shareToWeibo(name, weiboContent, coverUrl, shareUrl, "");

                            break;
                        case 3:
                            shareToCommunity(bookId, name, str, coverUrl);
                            break;
                        case 4:
                            shareByIntent(name, str, shareUrl);
                            break;
                        default:
                            break;
                    }
                }
            });
            // 设置监控事件
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    // Page statistics are paused while the dialog is shown and resumed when it is
                    // dismissed.
                    StatisticsUtils.getInstance().onResume(BookDetailActivity.this);
                }
            });
            dialog.show();
            StatisticsUtils.getInstance().onPause(BookDetailActivity.this);
        }
    }

    /**
     * The badge shows the count for 1 to 99, shows "99+" for anything above 99, and is hidden with
     * empty text for 0 or less. For example, 150 shows "99+" and 0 hides the badge.
     */
    public void observeCartCount() {
        BookCartManager.getInstance().queryCartCount(this, new BookCartManager.CartCountListener() {
            @Override
            public void onCountChanged(int count) {
                if (cartBadge == null) {
                    return;
                }
                if (count > 0) {
                    cartBadge.setVisibility(View.VISIBLE);
                } else {
                    cartBadge.setVisibility(View.GONE);
                }
                if (count > 0 && count < 100) {
                    cartBadge.setText(count + "");
                } else if (count > 99) {
                    cartBadge.setText("99+");
                } else {
                    cartBadge.setText("");
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.bottom_out);
    }

    /**
     * The local record is looked up by this page's bookId and the current user. Events are applied
     * only when their URL equals that record's URL, so progress for other downloads is ignored. A
     * completed (status 5) download whose source is tryread_book opens the book, and tryReadOpened
     * limits this to once per page.
     */
    private void updateDownloadStatus(int status, String url, long finished, long total) {
        Ebook eb = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(bookId, JDReadApplicationLike.getInstance().getLoginUserPin());
        if (eb != null) {
            if (eb.getUrl() != null && eb.getUrl().equals(url)) {
                bookInfoView.updateDownloadState(eb.getSource(), status, finished, total, eb.getId(), eb.getUrl());
                //下载完成直接打开试读书
                if (5 == status && "tryread_book".equals(eb.getSource())) {
                    if (!tryReadOpened) {
                        tryReadOpened = true;
                        OpenBookHelper.openEBook(this, new OpenBookInfo(eb.getBookId()), null);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onEventBackgroundThread(UpdateBookinfoCidEvent e) {
        // Nothing happens until a book with a detail has been loaded.
        if (bookInfo == null || bookInfo.detail == null) {
            return;
        }
        // The cid is kept as a JSON array of tags. An empty cid becomes a one-element array
        // holding either the company id (enterprise build) or "tocversion". A non-empty cid is
        // parsed and the tag is appended only if it is missing. For example, ["a1"] with company
        // "b2" becomes ["a1","b2"].
        String cid = bookInfo.getCid();
        String newCId = "";
        if (TextUtils.isEmpty(cid)) {
            JSONArray jsonArray = new JSONArray();
            if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
                if (JDReadApplicationLike.getInstance().getCompanInfoEntity() == null) return;
                jsonArray.put(JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId);
            } else {
                jsonArray.put("tocversion");
            }
            newCId = jsonArray.toString();
        } else {
            JSONArray jsonArray = null;
            try {
                if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
                    if (JDReadApplicationLike.getInstance().getCompanInfoEntity() == null) return;
                    String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                    if (TextUtils.isEmpty(companyId))
                        return;
                    // The presence test checks the array elements for an exact match.
                    JSONArray parsed = new JSONArray(cid);
                    // When the company id is already present, jsonArray stays null and the method
                    // returns at the null check below. That return also skips the read-card
                    // binding at the end.
                    if (!containsElement(parsed, companyId)) {
                        jsonArray = parsed;
                        jsonArray.put(JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId);
                    }
                } else {
                    // The consumer build tests the raw string with a substring match, while the
                    // enterprise branch matches whole array elements.
                    if (!cid.contains("tocversion")) {
                        jsonArray = new JSONArray(cid);
                        jsonArray.put("tocversion");
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // A parse failure or an already-present tag leaves jsonArray null, and the method
            // stops here.
            if (jsonArray == null)
                return;
            newCId = jsonArray.toString();
        }
        if (!TextUtils.isEmpty(newCId)) {
            // The new cid is written to the view, the in-memory info and the database only when a
            // local ebook record exists for this book and user.
            Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(bookInfo.detail.ebookId, JDReadApplicationLike.getInstance().getLoginUserPin());
            if (ebook != null) {
                bookInfoView.updateCid(newCId);
                bookInfo.setCid(newCId);
                ebook.setCid(newCId);
                CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
            }
        }
        // When the event has no expire time, an online card is bound for this book, and the book
        // opens only if the binding succeeds.
        if (TextUtils.isEmpty(e.getExpireTime())) {
            ReadCardUpdateEntity updateEntity = new ReadCardUpdateEntity(bookInfo.detail.ebookId, bookInfo.detail.ebookId, bookInfo.detail.isFree);
            ReadCardUpdateManager.bindOnlineCard(updateEntity, new ReadCardUpdateManager.BindCallBack() {
                @Override
                public void success() {
                    OpenBookHelper.openEBook(BookDetailActivity.this, new OpenBookInfo(bookInfo.detail.ebookId), null);
                }

                @Override
                public void fail() {

                }
            });
        }
    }

    /**
     * This compares each element's string form, as returned by optString, for exact equality. For
     * example, ["12", 34] contains "34", but "3" matches neither element.
     */
    private static boolean containsElement(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    @Subscribe
    public void onEventMainThread(BaseEvent baseEvent) {
        // Public-benefit replies are applied only for action 1002, the same code this page sends
        // in its switch requests. A failed URL check is reported as status 7 with zero sizes, so
        // the download state shows as failed.
        if (baseEvent instanceof PublicBenefitActivitiesEventBusBean) {
            PublicBenefitActivitiesEventBusBean publicBenefitActivitiesEventBusBean = (PublicBenefitActivitiesEventBusBean) baseEvent;
            if (publicBenefitActivitiesEventBusBean != null && publicBenefitActivitiesEventBusBean.getDataBean() != null && publicBenefitActivitiesEventBusBean.getAction() == 1002) {
                bookInfoView.bindActionButtons(publicBenefitActivitiesEventBusBean.getDataBean());
            }
        } else if (baseEvent instanceof IDetectUrlFileFailedPost) {
            IDetectUrlFileFailedPost iDetectUrlFileFailedPost = (IDetectUrlFileFailedPost) baseEvent;
            if (!TextUtils.isEmpty(iDetectUrlFileFailedPost.getDownloadUrl())) {
                updateDownloadStatus(7, iDetectUrlFileFailedPost.getDownloadUrl(), 0, 0);
            }
        }
    }


    /**
     * 分享到微信好友、朋友圈
     *
     * @param bookName
     * @param description
     * @param iconUrl
     * @param targetUrl
     */

    public void shareToWeChat(String bookName, String description, String iconUrl,
                              String targetUrl, int id) {
        // The id chosen in the share dialog is passed on unchanged as the share target.
        WXShareHelper.getInstance().doShare(this, bookName, description, iconUrl, targetUrl, id, new CommonShareResultListener(getApplicationContext()));
    }

    /**
     * 分享到微博
     *
     * @param bookName    书名
     * @param description 描述
     * @param iconUrl     图片
     * @param targetUrl   分享链接
     */
    public void shareToWeibo(String bookName, String description, String iconUrl, String targetUrl,
                             String path) {
        WBShareHelper.WBShareEntity entity = new WBShareHelper.WBShareEntity();
        // The Weibo text is the book name, the description and the link joined with no separators.
        String content = bookName + description + targetUrl;
        entity.shareContent = content;
        entity.imageUrl = iconUrl;
        WBShareHelper.getInstance().doShare(this, entity, new CommonShareResultListener(getApplicationContext()));
    }

    /**
     * 分享到社区
     *
     * @param bookName
     * @param description
     * @param iconUrl
     */
    private void shareToCommunity(long bookId, String bookName, String description, String iconUrl) {
        // The composed author-plus-description text is sent under the book_author key, and
        // noRating is set to true.
        Intent intentToAddComment = new Intent(this, TimelineBookListCommentsActivity.class);
        intentToAddComment.putExtra("type", "share_to_comunity");
        intentToAddComment.putExtra("book_id", bookId);
        intentToAddComment.putExtra("book_name", bookName);
        intentToAddComment.putExtra("book_author", description);
        intentToAddComment.putExtra("book_cover", iconUrl);
        intentToAddComment.putExtra("noRating", true);
        startActivity(intentToAddComment);
    }

    private void shareByIntent(String bookName, String description, String targetUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, bookName + description + targetUrl);
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sending through a chooser lets the user pick an app. If no activity can handle the
        // intent, a toast is shown instead of crashing.
        Intent chooserIntent = Intent.createChooser(intent, "分享到");
        if (chooserIntent != null) {
            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast(this, "Can't find share component to share");
            }
        }
    }

    @RequiresApi(api = 17)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while the page is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        if (1 == requestCode) {
            if (null != bookInfoView) {
                loadBookInfo();
            }
        } else if (UserBuyBorrowActivity.REQUEST_CODE_BUY_BORROW == requestCode) {
            // The buy or borrow result is applied only while the loaded book is not yet marked as
            // bought or borrowed. The start and end times are copied only when the result carries
            // them.
            if (data != null && (bookDetail != null && !bookDetail.isAlreadyUserBuyBorrow)) {

                bookDetail.isAlreadyUserBuyBorrow = data.getBooleanExtra(UserBuyBorrowActivity.EXTRA_IS_ALREADY_BUY_BORROW, false);
                if (bookDetail.isAlreadyUserBuyBorrow) {
                    if (data.hasExtra(UserBuyBorrowActivity.EXTRA_BUY_BORROW_START_TIME)) {
                        bookDetail.userBuyBorrowStartTime = data.getStringExtra(UserBuyBorrowActivity.EXTRA_BUY_BORROW_START_TIME);
                        MZLog.eOutConsole(TAG, "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&userBuyBorrowStartTime:[" + bookDetail.userBuyBorrowStartTime + "]");
                    }
                    if (data.hasExtra(UserBuyBorrowActivity.EXTRA_BUY_BORROW_END_TIME)) {
                        bookDetail.userBuyBorrowEndTime = data.getStringExtra(UserBuyBorrowActivity.EXTRA_BUY_BORROW_END_TIME);
                        MZLog.eOutConsole(TAG, "******************************userBuyBorrowEndTime:[" + bookDetail.userBuyBorrowEndTime + "]");
                    }
                }
            }

        } else if (requestCode == REQUEST_RATING) {
            // The rating result is read only when the result is RESULT_OK, which is the only case
            // where the returned intent is used.
            if (resultCode == RESULT_OK) {
                Intent intent = data;
                float ratingNum = intent.getFloatExtra("ratingNum", -1);
                String commentStr = intent.getStringExtra("commentStr");
                String bookName = intent.getStringExtra("bookName");
                long mbookid = intent.getLongExtra("bookid", -1);
                BookShareUtils.showCommentDialog(this, ratingNum, commentStr, bookName, mbookid);
            }
        } else if (requestCode == REQUEST_CART) {
            // Any cart result, whatever its code, reloads the book info so the page reflects cart
            // changes.
            loadBookInfo();
        }
    }


    @Override
    public void onLoadSuccess(String result) {
        // A response counts as successful only when it parses, has code 0 and has a non-null
        // detail; anything else shows the error toast. The steps are ordered: isTryReadBook is set
        // before the info view is bound, and setupActions and showComments run only after
        // bookDetail is assigned.
        bookInfo = GsonUtils.fromJson(result, JDBookInfo.class);
        if (bookInfo != null && bookInfo.code == 0 && bookInfo.detail != null) {
            bookDetail = bookInfo.detail;

            if (!UiStaticMethod.isNullString(bookDetail.bookName)) {
                titleView.setText(bookDetail.bookName);
            }

            JDReadApplicationLike application = JDReadApplicationLike.getInstance();
            if (!bookInfo.detail.isEBook) {
                // 书店商品只能分享，无法加入收藏
                hideFavoriteIcon();
            }
            // ebookType is a boxed value, so it is null-checked before being compared with 1.
            if (bookDetail.ebookType != null && bookDetail.ebookType == 1) {
                isTryReadBook = true;
            }

            bookInfoView.setBookId(bookId);
            // The cached public-benefit switch is passed only for logged-in users; otherwise null
            // is passed.
            bookInfoView.bindBookInfo(bookInfo, application.isLogin() ? PublicBenefitSwitchCacheManage.getPublicBenefitSwitchCache() : null);
            // Try-read books hide both the share icon and the cart and start downloading the first
            // table-of-contents item.
            if (isTryReadBook) {
                bookInfoView.shareIcon.setVisibility(View.GONE);
                shopCartLayout.setVisibility(View.GONE);
                NetTextBookManager.downloadFirstTocItem(bookId);
            } else {
                shopCartLayout.setVisibility(View.VISIBLE);
            }
            setupActions();
            showComments();

            // Special books hide both recommendation lists instead of loading them.
            if (!isInSpecialList) {
                loadRecommendBooks();
                loadAuthorBooks();
            } else {
                authorBooksView.setVisibility(View.GONE);
                recommendBooksView.setVisibility(View.GONE);
            }

            bookInfoView.requestWishChange("getstatus"); // 请求收藏状态

            //获取后台开关
            PublicBenefitSwitchIntentServiceManage.sendPublicBenefitSwitchIntentService(1002, JDReadApplicationLike.getInstance().isLogin());

        } else {
            showLoading();
        }
    }

    @Override
    public void showLoading() {
        // This callback shows the book-info error toast and is also used when a response fails to
        // parse.
        ToastUtil.showToast(this, this.getString(R.string.book_info_geterror));
    }

    @Override
    public void onLoadError(String error) {
        // The error string is shown through the info view's read-count field, and hideLoading
        // hides that same field.
        bookInfoView.setReadNum(error);
    }

    @Override
    public void hideLoading() {
        bookInfoView.hideReadNum();
    }

    /**
     * The type decides the id. "ebook" and "qualityEbook" use bookId, and "paperBook" uses
     * paperBookId. Any other type leaves the id at 0, and no request is sent.
     */
    public void loadCommentsByType(String type, int pageSize) {
        long id = 0;
        if (type.equals("ebook") || type.equals("qualityEbook")) {
            id = bookId;
        } else if (type.equals("paperBook")) {
            id = bookDetail.paperBookId;
        }
        if (id > 0) {
            commentLoader.postComment(type, id, 1, pageSize);
        }
    }

    @Override
    public void updateProgress(String type, long id, String response) {
        // Responses are applied only when their type and id match the book on this page, so a late
        // reply for another id is dropped. Try-read books parse the raw JSON directly.
        if (isTryReadBook) { // 试读书评论单独处理
            if (id == bookId) {
                commentView.parseCommentsJson(response);
            }
        } else {
            if (type.equals("paperBook") && id == bookDetail.paperBookId) {
                commentView.loadComments(type, response);
            } else if ((type.equals("qualityEbook") || type.equals("ebook")) && id == bookId) {
                commentView.loadComments(type, response);
            }
        }
    }

    @Override
    public void showProgress() {
        // This callback hides the whole comment section.
        commentView.setVisibility(View.GONE);
    }

    public long getBookId() {
        return bookId;
    }

    /**
     * The switch request is sent only for e-books that can be bought, are free or have a
     * non-negative price, and are not in the "exe" format. For example, a paid e-book priced -1 is
     * skipped.
     */
    private void checkPublicBenefit(JDBookInfo bookInfo) {
        //public benefit activities
        if (bookInfo == null || bookInfo.detail == null || bookInfoView == null) {
            return;
        }
        if (!bookInfo.detail.isEBook
                || !bookInfo.detail.isCanBuy
                || (!bookInfo.detail.isFree && (bookInfo.detail.price < 0))
                || (!TextUtils.isEmpty(bookInfo.detail.format) && bookInfo.detail.format.equals("exe"))) {
            return;
        }
        PublicBenefitSwitchIntentServiceManage.sendPublicBenefitSwitchIntentService(1002, JDReadApplicationLike.getInstance().isLogin());
    }
}
