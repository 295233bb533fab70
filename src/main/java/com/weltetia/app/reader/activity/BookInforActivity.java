/*
 * Shows a book's detail page for a BookItem that the caller stores in ObjectCache and passes by
 * the "key" intent extra. onCreate builds the metadata layout for the book type and queues handler
 * messages carrying the book id. showBookInfo then fills the page from a BookInfo, and
 * bindBookState chooses the action buttons from the book's BookRecord download state and the
 * BookInfo flags. Most views are looked up in onResume, so code that touches them needs onResume
 * to have run. onPause unregisters the download listener and sets needsReload, so the next
 * onResume rebinds the buttons; onBookLoad forwards download updates for the shown book through
 * post.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.client.BookLoadListener;
import com.weltetia.app.reader.client.BookResult;
import com.weltetia.app.reader.client.DownloadHelper;
import com.weltetia.app.reader.client.DownloadService;
import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.common.cache.ObjectCache;
import com.weltetia.app.reader.data.CoverLoader;
import com.weltetia.app.reader.model.BookDownloadInfo;
import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.model.BookItem;
import com.weltetia.app.reader.model.BookRecord;
import com.weltetia.app.reader.model.RecommendBook;
import com.weltetia.app.reader.model.share.ShareHelper;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.RequestCallback;
import com.weltetia.app.reader.util.ui.ScoreView;
import com.weltetia.app.reader.util.ui.view.HorizontalListView;
import com.weltetia.app.reader.util.ui.view.SharePopupMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 书籍信息页
 */
public class BookInforActivity extends MyActivity implements View.OnClickListener,
        BookCallback, BookLoadListener {

    /**
     * Holds the most recently created page. It is set at the start of onCreate, even when that
     * page then finishes at once, and onDestroy resets it to null, so getInstance returns null
     * once that page is gone.
     */
    private static MyActivity instance = null;

    public static MyActivity getInstance() {
        return instance;
    }

    private ArrayAdapter adapter;
    private SharePopupMenu sharePopupMenu;

    /**
     * Package-visible and never assigned in this class. While it is null, onClick, the collect
     * menu item and onBookLoad do nothing, buildSkuJson returns null and onResume skips the
     * rebind.
     */
    com.weltetia.app.reader.entity.BookInfo bookInfo;
    TextView bookNameView;
    ScoreView scoreView;
    TextView introView;
    TextView likeCountView;
    TextView okCountView;
    TextView noLikeCountView;

    private LinearLayout readOnlineLayout;
    private LinearLayout addCartLayout;
    private LinearLayout fastBuyLayout;
    private LinearLayout downloadProgressLayout;

    private TextView actionText;
    private TextView progressText;
    private TextView mediaNoticeView;
    private Button tryReadButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.onEvent(this, "sc_tsxq_pv");
        instance = this;
        setContentView(R.layout.activity_ebookinfor);
        // Only a cache key crosses the intent, not the book itself. A missing or empty key, or a
        // key that is no longer in ObjectCache, finishes the page before any layout work is done.
        final String key = getIntent().getStringExtra("key");
        if (TextUtils.isEmpty(key)) {
            finish();
            return;
        }
        final BookItem wrapper = (BookItem) ObjectCache.get(key);
        if (wrapper == null) {
            finish();
            return;
        }
        bookType = wrapper.bookType;
        String logMessage = "book.bookType :" + wrapper.bookType + "  ;  " + wrapper.bookId;

        setTitleText(getString(R.string.bookInfo));
        // The id is turned into a string and parsed back to an int. An id outside the int range
        // makes parseInt throw, and an id of -1 makes initBook skip everything.
        initBook(Integer.parseInt(String.valueOf((wrapper.bookId))), wrapper.bookType);
        sharePopupMenu = new SharePopupMenu(this);
        // The popup offers share and collect. SharePopupListener handles item clicks, and
        // onKeyDown opens or closes the popup.
        sharePopupMenu.setItems(new String[]{getString(R.string.share),
                getString(R.string.collect)});
        sharePopupMenu.setOnMenuItemClickListener(new SharePopupListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Download updates reach this page only while it is in the foreground. onPause passes
        // null, so no update arrives while the page is paused.
        DownloadService.setDownloadListener(this, 0);
        // These lookups run on every resume rather than in onCreate, so showBookInfo,
        // bindBookState and the three recommendation helpers read null views until the first
        // onResume has run.
        includeView = findViewById(R.id.include2);
        progressBarView = findViewById(R.id.include_progressBar);
        galleryNoDataView = findViewById(R.id.layout_gallery_nodata);
        coverView = (ImageView) findViewById(R.id.imagecover);
        bookNameView = (TextView) findViewById(R.id.textView_BookName);
        scoreView = (ScoreView) findViewById(R.id.item_score_view);
        introView = (TextView) findViewById(R.id.textViewinfo);
        likeCountView = (TextView) findViewById(R.id.textViewPrefect);
        okCountView = (TextView) findViewById(R.id.textViewGood);
        noLikeCountView = (TextView) findViewById(R.id.textViewWeek);


        LinearLayout commentLayout = (LinearLayout) findViewById(R.id.linearlayout_usercomment);
        LinearLayout infoLayout = (LinearLayout) findViewById(R.id.linearlayout_bookinfo);
        commentLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);


        this.readOnlineLayout = (LinearLayout) findViewById(R.id.button_readOnline);
        this.actionText = (TextView) findViewById(R.id.button_text);
        this.addCartLayout = (LinearLayout) findViewById(R.id.button_addCart);
        this.fastBuyLayout = (LinearLayout) findViewById(R.id.button_fastBuy);
        this.tryReadButton = (Button) findViewById(R.id.button_tryRead);
        this.downloadProgressLayout = (LinearLayout) findViewById(R.id.download_progress);
        this.progressText = (TextView) findViewById(R.id.progress_text);
        this.mediaNoticeView = (TextView) findViewById(R.id.mediaBook_notice);

        // Download progress may have changed while the page was paused and unregistered. The
        // button state is therefore rebuilt from the stored bookInfo after a pause. The first
        // resume skips this because needsReload starts as false.
        if (bookInfo != null && needsReload) {
            needsReload = false;
            bindBookState(bookInfo);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        DownloadService.setDownloadListener(null, 0);
        needsReload = true;
    }

    /**
     * Receives the messages that initBook and showBookInfo queue. Each message carries the
     * activity's work to BookInfoHandler, which processes it later rather than inside the sending
     * call.
     */
    public Handler handler = new BookInfoHandler(this);
    private boolean needsReload = false;

    /**
     * Selects the metadata layout (1 for E, 2 for M) and the gallery item layout in newView and
     * bindView. It starts at 1 and is overwritten first from the BookItem, then by showBookInfo
     * when the loaded book reports a different type.
     */
    int bookType = 1;

    /**
     * 对页面UI进行初始化
     */
    private void initBook(int bookID, int type) {
        bookType = type;
        String logMessage = "book inite :" + type;
        // With an id of -1 nothing is inflated and no message is sent, which leaves the page
        // empty.
        if (bookID != -1) {
            jdPriceView = (TextView) findViewById(R.id.textView_JdPrice_e);
            LayoutInflater mInflater = LayoutInflater.from(getBaseContext());
            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.promotion_infor_layout);
            // Clearing first keeps repeated calls from stacking promotion views. The promotion row
            // stays GONE until other code shows it.
            viewGroup.removeAllViews();
            promotionView = mInflater.inflate(R.layout.item_binfor_ebook_book_promotion, null, false);
            promotionInfoView = (TextView) promotionView.findViewById(R.id.book_promotion_infor);
            promotionView.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            viewGroup.addView(promotionView, lp);
            // A type other than 1 or 2 leaves inforContainer as it is, and the author and size
            // fields stay null.
            if (type == 1) {
                inflateBookInfoE();
            } else if (type == 2) {
                inflateBookInfoM();
            }
            galleryView = (HorizontalListView) findViewById(R.id.gallery);
            galleryView.setOnItemClickListener(new GalleryItemClickListener(this));
            // Three messages are queued in this order, with what codes 0, 10 and 2 and the book id
            // in arg1. They are handled after onCreate returns, not during this call.
            Message message = handler.obtainMessage(0, bookID, 0);
            handler.sendMessage(message);
            Message message1 = handler.obtainMessage(10, bookID, 0);
            handler.sendMessage(message1);
            Message message2 = handler.obtainMessage(2, bookID, 0);
            handler.sendMessage(message2);
        }
    }

    /**
     * Replaces whatever inforContainer holds with the M layout and rebinds authorView, versionView
     * and sizeView to the new views.
     */
    final void inflateBookInfoM() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.inforContainer);
        viewGroup.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(getBaseContext());
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.item_binfor_avs_3t_m, null, false);
        authorView = (TextView) view.findViewById(R.id.textViewAuthor_m);
        versionView = (TextView) view.findViewById(R.id.version_m);
        sizeView = (TextView) view.findViewById(R.id.TextViewSize_m);
        viewGroup.addView(view);
    }

    /**
     * Replaces whatever inforContainer holds with the E layout. findEBookInfoId then rebinds the E
     * fields to the new views.
     */
    final void inflateBookInfoE() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.inforContainer);
        viewGroup.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(getBaseContext());
        ViewGroup view = (ViewGroup) mInflater
                .inflate(R.layout.item_binfor_afsp_4t_e, null, false);
        findEBookInfoId(view);
        viewGroup.addView(view);
    }

    /**
     * Fills the page from a loaded BookInfo. Message 12 is queued first, then the header and price
     * are set. If the loaded type differs from the type used in initBook, the metadata container
     * is re-inflated, so the author and size setters below work on views that match the type.
     */
    static void showBookInfo(BookInforActivity activity, BookInfo info) {
        if ("book.bookType :" + info.bookType + "book.pic :" + info.getPic() != "") {
            String logMessage = "not null pic book home :" + info.homePic;
        }
        Message message = activity.handler.obtainMessage(12, 0, 0);
        activity.handler.sendMessage(message);
        activity.bookNameView.setText(info.bookName);
        activity.scoreView.setScore(info.score);
        // The free label replaces the price only when both flags are true. With showFreePrice true
        // and canFreeDownload false, jdPrice is still shown.
        if (info.showFreePrice && info.canFreeDownload) {
            activity.jdPriceView.setText("\u514d\u8d39");
        } else {
            activity.jdPriceView.setText(info.jdPrice);
        }
        if (info.bookType == 1) {
            if (activity.bookType != info.bookType) {
                activity.inflateBookInfoE();
                activity.bookType = info.bookType;
            }
            activity.authorEView.setText(info.author);
            // A size of exactly "M" counts as no size. Both the value and its label become
            // INVISIBLE rather than GONE, so the row keeps its space.
            if (!info.size.equals("M")) {
                activity.sizeEView.setText(info.size);
            } else {
                activity.sizeEView.setVisibility(View.INVISIBLE);
                activity.sizeTextView.setVisibility(View.INVISIBLE);
            }
        } else if (info.bookType == 2) {
            if (activity.bookType != info.bookType) {
                activity.inflateBookInfoM();
                activity.bookType = info.bookType;
            }
            activity.authorView.setText(info.author);
            activity.versionView.setText(info.version);
            activity.sizeView.setText(info.size);
        }
        // Buttons are bound before the introduction is set. bindBookState reads only the BookInfo
        // and the stored BookRecord.
        activity.bindBookState(info);
        // Html.fromHtml turns the HTML introduction into plain text. Then every run of full-width
        // spaces is removed, and every group of exactly four ASCII spaces. For example, eight
        // leading spaces are removed completely, while six spaces leave two behind. Eight
        // non-breaking spaces produced by fromHtml are prefixed. A blank introduction shows an
        // empty string with no indent.
        String introduction = Html.fromHtml(info.introduction).toString();
        // indent the introduction and strip full-width and four-space indents
        String introText = introduction.trim().equals("") ? ""
                : Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
                + introduction.replaceAll("[\u3000]*", "").replaceAll("[ ]{4}", "");
        activity.introView.setText(introText);
        // Each count is boxed and formatted into its own localized string resource, so the
        // resource decides the wording and the position of the number.
        activity.likeCountView.setText(String.format(activity.getString(R.string.comment_like_count),
                Integer.valueOf(info.likeCount)));
        activity.okCountView.setText(String.format(activity.getString(R.string.comment_ok_count),
                Integer.valueOf(info.okCount)));
        activity.noLikeCountView.setText(String.format(activity.getString(R.string.comment_no_like_count),
                Integer.valueOf(info.noLikeCount)));
        String logMessage = "book.bookName :book.size:" + info.size + " ;  " + info.bookName + " ;  book.author :"
                + info.author + " ; " + info.publisher + " ; " + info.version + " ; " + info.publishDate
                + "book.lastComment :" + info.lastComment;
    }

    /**
     * Chooses the action area. A null book, or the "exe" format in any letter case, hides buy,
     * cart and read-online and shows only the media notice. Otherwise the stored BookRecord
     * decides the path, and setButtons covers books with no record or with any other download
     * state.
     */
    private void bindBookState(BookInfo result) {
        if (result == null || result.format.equalsIgnoreCase("exe")) {
            this.fastBuyLayout.setVisibility(View.GONE);
            this.addCartLayout.setVisibility(View.GONE);
            this.readOnlineLayout.setVisibility(View.GONE);

            ((TextView) findViewById(R.id.mediaBook_notice)).setVisibility(0);
            return;
        }

        BookRecord record = BookRecord.findByBookId(result.bookId);

        if (record != null) {
            // In state 2, a record from any source other than "online_book" gets the read button,
            // which opens the record. An online_book record keeps the usual buttons, but its
            // action text becomes "read" even where setButtons has hidden readOnlineLayout.
            int state = DownloadHelper.getDownloadState(record);
            if (state == 2) {
                if(!record.source.equals("online_book")) {
                    setReadingState(record, true);
                    return;
                }else {
                    setButtons(result, true, true);
                    actionText.setText(getString(R.string.read));
                    return;
                }
            } else if (state == 1) {
                if(!record.source.equals("online_book")) {
                    setDownloadingState(record, true);
                    return;
                }else {
                    setDownloadingState(record, false);
                    setButtons(result, false, false);
                    return;
                }

            }
        }
        setButtons(result, true, true);
    }

    /**
     * Sets the buy and cart buttons from canBuy and the try-read button from canTryRead. It sets
     * readOnlineLayout only when withOnlineButton is true and hides the progress bar only when
     * withProgressLayout is true, so callers can keep a download in progress on screen. Listeners
     * are removed whenever a button is hidden here.
     */
    private void setButtons(BookInfo bookInfo, boolean withOnlineButton,
                            boolean withProgressLayout) {
        if (bookInfo.canBuy) {
            this.fastBuyLayout.setVisibility(View.VISIBLE);
            this.addCartLayout.setVisibility(View.VISIBLE);
            this.addCartLayout.setOnClickListener(addCartListener);
            this.fastBuyLayout.setOnClickListener(fastBuyListener);
        } else {
            this.fastBuyLayout.setVisibility(View.GONE);
            this.addCartLayout.setVisibility(View.GONE);
            this.addCartLayout.setOnClickListener(null);
            this.fastBuyLayout.setOnClickListener(null);
        }

        if (bookInfo.canTryRead) {
            tryReadButton.setVisibility(View.VISIBLE);
            tryReadButton.setOnClickListener(this);
        } else {
            tryReadButton.setVisibility(View.GONE);
            tryReadButton.setOnClickListener(null);
        }

        if (withOnlineButton) {
            // Precedence is free get, then free download, then read online. A book with both
            // canFreeDownload and canReadOnline shows the green free-download button, and its
            // click goes to freeDownloadListener.
            if (bookInfo.canFreeGet) {// free to get
                this.readOnlineLayout.setVisibility(View.VISIBLE);
                this.readOnlineLayout.setOnClickListener(freeGetListener);
                this.readOnlineLayout.setBackgroundResource(R.drawable.button_green);
                actionText.setText(getString(R.string.free_get));
            } else if (bookInfo.canFreeDownload) {
                this.readOnlineLayout.setVisibility(View.VISIBLE);
                this.readOnlineLayout.setOnClickListener(freeDownloadListener);
                this.readOnlineLayout.setBackgroundResource(R.drawable.button_green);
                actionText.setText(getString(R.string.free_download));
            } else if (bookInfo.canReadOnline) {// readonline
                this.readOnlineLayout.setVisibility(View.VISIBLE);
                this.readOnlineLayout.setOnClickListener(readOnlineListener);
                this.readOnlineLayout.setBackgroundResource(R.drawable.button_blue);
                actionText.setText(getString(R.string.readOnline));
            } else {
                this.readOnlineLayout.setVisibility(View.GONE);
                this.readOnlineLayout.setOnClickListener(null);
            }
        }

        if (withProgressLayout) {
            this.downloadProgressLayout.setVisibility(View.GONE);
        }
        // A book that is not purchased and has none of the four offers hides every action button
        // and shows the notice. This overrides the visibility set above, but leaves the listeners
        // attached and the try-read button untouched.
        if (!bookInfo.purchased && !bookInfo.canFreeGet && !bookInfo.canFreeDownload
                && !bookInfo.canReadOnline && !bookInfo.canBuy) {

            this.fastBuyLayout.setVisibility(View.GONE);
            this.addCartLayout.setVisibility(View.GONE);
            this.readOnlineLayout.setVisibility(View.GONE);

            this.mediaNoticeView.setVisibility(View.VISIBLE);
        } else {
            this.mediaNoticeView.setVisibility(View.GONE);
        }

    }

    /**
     * Turns readOnlineLayout into a blue "read" button and hides the progress bar. With
     * withFooter, the click opens this record and the buy, cart and notice views are hidden.
     * Without it, the click goes to the read-online flow. Within this class it is called only with
     * true.
     */
    private void setReadingState(BookRecord record, boolean withFooter) {
        this.readOnlineLayout.setVisibility(View.VISIBLE);
        this.downloadProgressLayout.setVisibility(View.GONE);
        this.readOnlineLayout.setBackgroundResource(R.drawable.button_blue);

        if (withFooter) {
            readOnlineLayout
                    .setOnClickListener(new ReadBookListener(this, record));
            fastBuyLayout.setVisibility(View.GONE);
            addCartLayout.setVisibility(View.GONE);
            mediaNoticeView.setVisibility(View.GONE);
        } else {
            readOnlineLayout.setOnClickListener(readOnlineListener);
        }
        actionText.setText(getString(R.string.read));
    }

    /**
     * Shows progress as text plus a clipped background. The background of progressText must be a
     * ClipDrawable or the cast throws. Its level, 0 to 10000 in Android, sets how much of the
     * drawable is drawn. withFooter additionally hides buy, cart and the notice. The read-online
     * button is always hidden and loses its listener.
     */
    final void setDownloadingState(BookRecord record, boolean withFooter) {
        this.downloadProgressLayout.setVisibility(View.VISIBLE);
        this.readOnlineLayout.setVisibility(View.GONE);
        this.readOnlineLayout.setOnClickListener(null);
        this.progressText.setText("下载中..."
                + DownloadHelper.getProgressText(record.downloadedSize, record.totalSize));
        ((ClipDrawable) this.progressText.getBackground()).setLevel(DownloadHelper
                .getProgressLevel(record.downloadedSize, record.totalSize));
        if (withFooter) {
            this.fastBuyLayout.setVisibility(View.GONE);
            this.addCartLayout.setVisibility(View.GONE);
            this.mediaNoticeView.setVisibility(View.GONE);
        }
    }

    /**
     * These fields are set in onResume, initBook and the two inflate methods. Package visibility
     * lets the static helpers in this class reach them through the activity parameter.
     */
    TextView jdPriceView;
    View includeView;
    View progressBarView;
    View galleryNoDataView;
    ImageView coverView;
    TextView sizeView;
    TextView authorView;
    TextView versionView;
    TextView authorEView;
    TextView sizeEView;
    private TextView priceView;
    TextView sizeTextView;
    HorizontalListView galleryView;
    View promotionView;
    TextView promotionInfoView;

    /**
     * Binds the E layout's author, size, size label and price fields from the given inflated view
     * rather than from the activity. The fields then point into that view until the next
     * inflateBookInfoE.
     */
    public void findEBookInfoId(View view) {
        authorEView = (TextView) view.findViewById(R.id.textViewAuthor_e);
        sizeEView = (TextView) view.findViewById(R.id.textViewSize_e);
        sizeTextView = (TextView) view.findViewById(R.id.textViewSize);
        priceView = (TextView) view.findViewById(R.id.textViewPrice);
    }

    /**
     * Copies the download-relevant fields into a new BookDownloadInfo. onlineId is -1 for a free
     * download and the book id for read-online. When both flags are true, free download wins. When
     * neither is true, onlineId keeps whatever BookDownloadInfo sets by default.
     */
    static BookDownloadInfo toDownloadInfo(BookInfo info) {
        BookDownloadInfo downloadInfo = new BookDownloadInfo();
        downloadInfo.bookId = info.bookId;
        downloadInfo.coverUrl = info.coverUrl;
        downloadInfo.fileUrl = info.fileUrl;
        downloadInfo.bookType = info.bookType;
        downloadInfo.format = info.format;
        downloadInfo.author = info.author;
        downloadInfo.bookName = info.bookName;
        if (info.canFreeDownload) {
            downloadInfo.onlineId = -1L;
        } else if (info.canReadOnline) {
            downloadInfo.onlineId = info.bookId;
        }
        return downloadInfo;
    }

    /**
     * Each callback and listener is built with a reference to this activity. onDestroy sets
     * several of these fields to null.
     */
    RequestCallback bookRequestCallback = new BookRequestCallback(this);

    RequestCallback infoCallback = new InfoRequestCallback(this);


    RequestCallback detailCallback = new DetailRequestCallback(this);

    RequestCallback cartCallback = new CartRequestCallback(this);

    View.OnClickListener addCartListener = new AddCartListener(this);

    private final View.OnClickListener fastBuyListener = new FastBuyListener(this);

    private final View.OnClickListener readOnlineListener = new ReadOnlineListener(this);

    View.OnClickListener freeDownloadListener = new FreeDownloadListener(this);

    View.OnClickListener freeGetListener = new FreeGetListener(this);

    /**
     * The menu key opens or closes the popup at the bottom of the page root and always reports the
     * key as handled. Back closes an open popup instead of leaving the page. Only when no popup is
     * showing does back, like every other key, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (sharePopupMenu != null) {
                if (sharePopupMenu.isShowing()) {
                    sharePopupMenu.dismiss();
                } else {
                    sharePopupMenu.showAtLocation(
                            (View) findViewById(R.id.bookinfo_activity),
                            Gravity.BOTTOM, 0, 0);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sharePopupMenu != null && sharePopupMenu.isShowing()) {
                sharePopupMenu.dismiss();
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Each target page gets bookInfo the same way this page received its BookItem: under a fresh
     * ObjectCache key passed as "key". Only the comments page also gets "key1" set to true. Clicks
     * do nothing while bookInfo is null.
     */
    @Override
    public void onClick(View v) {
        if (bookInfo != null) {
            switch (v.getId()) {
                case R.id.linearlayout_usercomment: {
                    Intent intent = new Intent(this,
                            JDUserCommentsActivity.class);

                    final String key = ObjectCache.newKey();
                    ObjectCache.put(key, bookInfo);
                    intent.putExtra("key", key);
                    intent.putExtra("key1", true);
                    startActivity(intent);
                    break;
                }
                case R.id.linearlayout_bookinfo: {
                    Intent intent = new Intent(this,
                            JDBookIntroductionActivity.class);

                    final String key = ObjectCache.newKey();
                    ObjectCache.put(key, bookInfo);
                    intent.putExtra("key", key);
                    startActivity(intent);
                    break;
                }
                case R.id.button_tryRead:

                    Analytics.onEvent(this, "tsxq_sd_pv");

                    Intent intent = new Intent(this,
                            TryReadBookTittleActivity.class);

                    final String key = ObjectCache.newKey();
                    ObjectCache.put(key, bookInfo);
                    intent.putExtra("key", key);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public final View getView(int tempInfoId, View convertView, ViewGroup parent, Context context, ArrayList galleryArray) {
        return null;
    }

    /**
     * Builds one gallery cell for the current bookType. Type 2 uses a picture-only layout, and
     * every other type adds an author view. The GalleryHolder is stored as the view's tag, and
     * bindView reads it back from there.
     */
    @Override
    public final View newView(int tempInfoId, Context context, ArrayList galleryArray) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = null;
        GalleryHolder holder = null;
        if (bookType == 2) {
            view = mInflater.inflate(R.layout.gallery_item_i, null, false);
            holder = new GalleryHolder(this);
            holder.imageView = (ImageView) view.findViewById(R.id.img);
        } else {
            view = mInflater
                    .inflate(R.layout.gallery_item_bookinfor_ist, null, false);
            holder = new GalleryHolder(this);
            holder.imageView = (ImageView) view.findViewById(R.id.img);
            holder.authorView = (TextView) view.findViewById(R.id.textViewAuthor);
        }
        holder.item = galleryArray.get(tempInfoId);
        view.setTag(holder);
        return view;
    }

    /**
     * Needs a view made by newView under the same bookType. Only the layout for types other than 2
     * sets authorView, so a type change between the two calls would leave authorView null here.
     */
    @Override
    public final void bindView(int tempInfoId, View view, ViewGroup viewGroup, Object item) {
        GalleryHolder holder = (GalleryHolder) view.getTag();
        RecommendBook book = (RecommendBook) item;
        if (bookType == 2) {
            CoverLoader.loadScreenshot(book, tempInfoId, 4, holder.imageView, this, viewGroup);
        } else {
            holder.authorView.setText(book.author);
            CoverLoader.loadCover(book, tempInfoId, holder.imageView, this, viewGroup);
        }
        String logMessage = "recommend.id :" + book.id;
    }

    /**
     * Sends a collect request for the given book id and shows a progress indicator while it runs.
     * The response goes to bookRequestCallback.
     */
    public final void collectBook(String key) {
        Request r = RequestFactory.createCollectRequest(key);
        r.setShowProgress(true);
        sendRequest(r, bookRequestCallback);
    }

    /**
     * This helper and the next two each set the same four views, so exactly one of the progress
     * bar, the list with its title, or the no-data view is visible. This one shows the progress
     * bar.
     */
    static void showRecommendLoading(BookInforActivity activity) {
        activity.findViewById(R.id.textView5).setVisibility(View.GONE);
        activity.includeView.setVisibility(View.GONE);
        activity.galleryNoDataView.setVisibility(View.GONE);
        activity.progressBarView.setVisibility(View.VISIBLE);
    }

    static void showRecommendList(BookInforActivity activity) {
        TextView titleView = (TextView) activity.findViewById(R.id.textView5);
        // Type 2 books get their own title for the recommendation row, and every other type gets
        // the default.
        titleView.setText(activity.bookType == 2 ? R.string.like_book_title_m
                : R.string.like_book_title);
        titleView.setVisibility(View.VISIBLE);
        activity.includeView.setVisibility(View.VISIBLE);
        activity.progressBarView.setVisibility(View.GONE);
        activity.galleryNoDataView.setVisibility(View.GONE);
    }

    static void showRecommendEmpty(BookInforActivity activity) {
        activity.progressBarView.setVisibility(View.GONE);
        activity.findViewById(R.id.textView5).setVisibility(View.GONE);
        activity.includeView.setVisibility(View.GONE);
        activity.galleryNoDataView.setVisibility(View.VISIBLE);
        TextView noDataView = (TextView) activity.galleryNoDataView.findViewById(R.id.textview_gallery_nodata);
        String logMessage = "book.bookType==LocalBook.TYPE_M :" + activity.bookType + " ; 2";
        // Only type 2 replaces the empty text. Other types keep the text from the layout.
        if (activity.bookType == 2) {
            noDataView.setText("\u8be5\u672c\u4e66\u6682\u65e0\u622a\u56fe");
        }
    }

    /**
     * Builds the single-item body {"TheSkus":[{"Id":"<bookId>","num":"1"}]}, with the id and count
     * as strings. For example, bookId 123 gives {"TheSkus":[{"Id":"123","num":"1"}]}. Returns null
     * when no book is loaded.
     */
    final JSONObject buildSkuJson() {
        if (bookInfo != null) {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject sku = new JSONObject();
            try {
                sku.put("Id", bookInfo.bookId + "");
                sku.put("num", "1");
            } catch (JSONException e) {
                e.getMessage();
            }
            array.put(sku);
            try {
                object.put("TheSkus", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
        return null;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bookinfo_activity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including unknown ones, is reported as handled by returning true.
        switch (item.getItemId()) {
            case R.id.share:
                // Both items use bookInfo. collect dereferences it, so it does nothing until the
                // book is loaded.
                ShareHelper.share(this, bookInfo);
                break;
            case R.id.collect:
                if (bookInfo != null) {
                    collectBook(String.valueOf(bookInfo.bookId));
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Resets the static instance, sets the inherited destroyed flag and removes the gallery click
     * listener. It also drops the references that hold this activity, so later callbacks cannot
     * reach them through these fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        destroyed = true;

        if (galleryView != null)
            galleryView.setOnItemClickListener(null);

        bookRequestCallback = null;
        infoCallback = null;
        cartCallback = null;
        addCartListener = null;
        freeDownloadListener = null;

        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
    }

    /**
     * Treats every BookResult delivered here as a BookRecord. Only updates for the book on screen
     * pass, and only once bookInfo is set. The matching update is handed to a BookResultListener
     * through post, not applied within this call.
     */
    @Override
    public final void onBookLoad(BookResult book) {
        BookRecord record = (BookRecord) book;
        if (record != null && bookInfo != null && record.bookId == bookInfo.bookId) {
            post(new BookResultListener(this, record));
        }
    }
}
