/*
 * Shows the purchase options for chapters of an online novel, lets the user pick one and submits
 * the purchase together with the auto-buy switch state. onCreate reads the ebook and chapter ids
 * from the launch intent, binds the views and starts a price request whose answer reaches the
 * PurchaseView callbacks. setViewData caches that answer, fills three option rows and selects the
 * first one, which sets selectedCount and chapterTotalPrice. The confirm button either buys
 * selectedCount chapters or, when the cached balance is below chapterTotalPrice, opens a recharge
 * page for result. A successful purchase returns the bought chapter ids to the caller and closes
 * the screen, and the recharge result is handled in onActivityResult.
 */
package com.weltetia.sdk.jdreader.jebreader.reading.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.b.AutoBuySwitchApi;
import com.weltetia.app.reader.commonbusiness.nettext.b.AutoBuySwitchModel;
import com.weltetia.app.reader.commonbusiness.nettext.b.ChapterPurchaseModel;
import com.weltetia.app.reader.commonbusiness.nettext.b.PurchaseApi;
import com.weltetia.app.reader.commonbusiness.nettext.c.PriceParser;
import com.weltetia.app.reader.commonbusiness.nettext.d.AutoBuySwitchView;
import com.weltetia.app.reader.commonbusiness.nettext.d.PurchaseView;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.entity.network_novel.PurchaseResultEntity;
import com.weltetia.sdk.jdreader.common.entity.network_novel.ToBuyNetWorkNovelResultEntity;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.app.reader.webview.WebViewActivity;

/**
 * 购买页面Activity
 */
public class NetworkNovelToBuyActivity extends BaseActivityWithTopBar {

    /**
     * Equals this class's fully qualified name; nothing inside this class reads it.
     */
    public static final String ACTION_URL = "com.weltetia.sdk.jdreader.jebreader.reading.bookmark.NetworkNovelToBuyActivity";

    /**
     * Launch intent extra keys read in initBaseData; the two id extras are read as longs with -1
     * meaning absent.
     */
    public static final String NETWORK_NOVEL_EBOOK_ID = "NetworkNovelEbookId";
    public static final String NETWORK_NOVEL_CHAPTER_ID = "NetworkNovelChapterId";
    public static final String NETWORK_NOVEL_CHAPTER_TITLE = "NetworkNovelChapterTitle";
    /**
     * Key under which a successful purchase returns the bought chapter ids as a long[] in the
     * result intent.
     */
    public static final String NETWORK_NOVEL_BUYED_CHAPTER_IDS = "NetworkNovelBuyedChapterIds";

    /**
     * Key of the string extra in the recharge page's result intent; onActivityResult compares its
     * value with the two action strings below.
     */
    public static final String NETWORK_NOVEL_RECHARGE_TO_DO_KEY = "NetworkNovelRechargeKey";
    public static final String NETWORK_NOVEL_RECHARGED_TO_CONTINUE_BUY = "NetworkNovelRechargedToContinueBuy";
    /**
     * Int extra carrying the new balance after a recharge; onActivityResult treats a missing value
     * (-1) as no update.
     */
    public static final String NETWORK_NOVEL_RECHARGED_TO_CONTINUE_BUY_BALANCE = "NetworkNovelRechargedToContinueBuyBalance";//for continue buy
    public static final String NETWORK_NOVEL_RECHARGED_TO_GO_BACK = "NetworkNovelRechargedToGoBack";
    /**
     * Request code for the recharge page opened from the insufficient-balance dialog.
     */
    public static final int    NETWORK_NOVEL_RECHARGED_NO_BALANCE = 10001;

    private Context mContext;
    private Activity mActivity;
    /**
     * Both ids come from the launch intent and stay -1 when absent, in which case initBaseData
     * finishes the activity; both are sent with every price and purchase request.
     */
    private long ebookId;
    private long chapterId;
    private String chapterTitle;

    private RelativeLayout chapterPurchaseChapterCurrentLayout;
    private TextView chapterPurchaseChapterCurrent;
    private TextView chapterPurchaseChapterCurrentPrice;
    private TextView chapterPurchaseChapterCurrentDiscount;
    private RelativeLayout chapterPurchaseChapterLaterTwentyLayout;
    private TextView chapterPurchaseChapterLaterTwenty;
    private TextView chapterPurchaseChapterLaterTwentyPrice;
    private TextView chapterPurchaseChapterLaterTwentyDiscount;
    private RelativeLayout chapterPurchaseChapterLaterHundredLayout;
    private TextView chapterPurchaseChapterLaterHundred;
    private TextView chapterPurchaseChapterLaterHundredPrice;
    private TextView chapterPurchaseChapterLaterHundredDiscount;
    private TextView chapterPurchaseChapterTitle;
    private TextView chapterPurchaseChapterneedToPayOriginalPrice;
    private TextView chapterPurchaseChapterneedToPayPrice;
    private CheckBox chapterPurchaseChapterautoPayCbx;
    private TextView chapterPurchaseChapterbalanceAmount;
    private Button chapterpurchaseconfirmtopurchasebtn;

    /**
     * Price of the selected option after PriceParser.toCents, compared with the balance on
     * confirm; stays 0 until an option is selected.
     */
    private int chapterTotalPrice;
    /**
     * Chapter count of the selected option, passed to toBuyChapters; stays 0 until an option is
     * selected.
     */
    private int selectedCount;
    private LinearLayout chapterpurchasepriceoption;
    /**
     * Created in initData; their results come back through mIChaptersToBuyView and
     * mINetTextAutoBuySwitchView.
     */
    PurchaseApi mIChaptersToBuyPresenter;
    AutoBuySwitchApi mINetTextAutoBuySwitchPresenter;
    private EmptyLayout mEmptyLayout;

    /**
     * Last successful price response, cached by setViewData; while it is null the balance check on
     * confirm is skipped and option taps are ignored.
     */
    PurchaseResultEntity purchaseResultEntity;

    /**
     * Shared by the three option rows, the confirm button and the auto-pay checkbox, and
     * dispatches on the clicked view's id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.chapter_purchase_confirm_to_purchase_btn) {
                // The comparison is strict: with a balance of 30 and a price of 50 the dialog
                // opens, while a balance of 50 against a price of 50 goes straight to purchase.
                if(null != getPurchaseResultEntity() && null != getPurchaseResultEntity().getYuedouBalance() && getPurchaseResultEntity().getYuedouBalance().getTotalYuedou() < chapterTotalPrice) {
                    DialogManager.showCommonDialog(NetworkNovelToBuyActivity.this, "余额不足",
                            "去充值",
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Only the positive button leads to recharge; any other button
                                    // just dismisses the dialog.
                                    switch (i) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Opened for result so that onActivityResult can pick
                                            // up the recharge outcome; the chapter id is appended
                                            // to the URL returned by URLText.url.
                                            Intent intent = new Intent(mActivity, WebViewActivity.class);
                                            intent.putExtra("UrlKey", URLText.url("https://reader.example/recharge.html?source=4&chapterId=")+chapterId);
                                            intent.putExtra("TopbarKey", true);
                                            intent.putExtra("TitleKey", "阅豆充值");
                                            // FLAG_ACTIVITY_CLEAR_TOP makes an existing instance
                                            // of the page in this task come forward with the
                                            // activities above it cleared, instead of stacking
                                            // another copy.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mActivity.startActivityForResult(intent, NETWORK_NOVEL_RECHARGED_NO_BALANCE);
                                            // The checkbox state is sent as 1 or 0 here as well,
                                            // so it is saved even when the user leaves to recharge
                                            // instead of buying.
                                            mINetTextAutoBuySwitchPresenter.setAutoBuySwitchStatus(chapterPurchaseChapterautoPayCbx.isChecked() ? 1:0);
                                            break;
                                        default:
                                            break;
                                    }

                                    // Runs for every button, so the dialog is closed in all cases.
                                    dialogInterface.dismiss();
                                }
                            });
                }
                else {
                    // Buys selectedCount chapters starting from chapterId; the outcome arrives in
                    // toBuyChaptersSuccess or toBuyChaptersFailed.
                    mIChaptersToBuyPresenter.toBuyChapters(ebookId, chapterId, selectedCount);
                    mINetTextAutoBuySwitchPresenter.setAutoBuySwitchStatus(chapterPurchaseChapterautoPayCbx.isChecked() ? 1:0);
                }
            }
            else if (id == R.id.chapter_purchase_chapter_autoPayCbx) {
                // the auto-pay state is sent together with the purchase
            }
            else {
                // Any other id is treated as an option row; dealPriceOptionSelected ignores ids it
                // does not match, including the checkbox's id.
                dealPriceOptionSelected(v.getId());
            }
        }
    };

    /**
     * Receives the answers to the price request and the purchase request started by
     * mIChaptersToBuyPresenter.
     */
    private PurchaseView mIChaptersToBuyView = new PurchaseView() {

        @Override
        public void getChaptersPricesInfoSuccess(PurchaseResultEntity entity) {
            // Switches the empty layout to state 4 before filling the views with the price data.
            mEmptyLayout.setErrorType(4);
            setViewData(entity);
        }

        @Override
        public void getChaptersPricesInfoFailed() {
            // A failed price load shows the login state when the user is signed out and the
            // network state otherwise, which sets up the retry logic in initView.
            if (!JDReadApplicationLike.getInstance().isLogin()) {
                mEmptyLayout.setErrorType(7);
            }
            else {
                mEmptyLayout.setErrorType(8);
            }
        }

        @Override
        public void toBuyChaptersSuccess(ToBuyNetWorkNovelResultEntity entity) {
            // Shows the balance reported by the purchase response when one is present.
            if(null != entity.getYuedouBalance()) {
                chapterPurchaseChapterbalanceAmount.setText(String.format(getResources().getString(R.string.template_yuedou_amount), entity.getYuedouBalance().getTotalYuedou()));
            }

            Intent intent = new Intent();
            // Copies the id list into a long[] so it travels as a long array extra; if the list is
            // null the result intent carries no ids.
            if(null != entity.getChapterIdList()) {

                long[] arr = new long[entity.getChapterIdList().size()];
                for(int i = 0; i < entity.getChapterIdList().size(); ++i) {
                    arr[i] = entity.getChapterIdList().get(i);
                }

                intent.putExtra(NetworkNovelToBuyActivity.NETWORK_NOVEL_BUYED_CHAPTER_IDS, arr);
            }

            // The caller receives RESULT_OK and reads the ids under
            // NETWORK_NOVEL_BUYED_CHAPTER_IDS.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void toBuyChaptersFailed() {
        }
    };

    /**
     * Receives the answers to the auto-buy switch query and update started in initData and in the
     * confirm click handling.
     */
    private AutoBuySwitchView mINetTextAutoBuySwitchView = new AutoBuySwitchView() {

        @Override
        public void executeSuccess(int status) {
            // Stores the server's status under the same key that initData reads when the screen is
            // next opened.
            SharedPreferencesUtils.getInstance().putInt(NetworkNovelToBuyActivity.this.getContext(), "auto_buy_switch_status", status);
            // Only a status of exactly 1 checks the box; any other value unchecks it.
            if(1 == status) {
                chapterPurchaseChapterautoPayCbx.setChecked(true);
            }
            else {
                chapterPurchaseChapterautoPayCbx.setChecked(false);
            }
        }

        @Override
        public void executeFailed() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the four init calls matters: initBaseData sets the ids that the price
        // request in initData uses, and initView binds the views that initData and changeTheme
        // touch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_purchase);

        initBaseData();
        initView();
        initData();
        changeTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK with a non-null intent and a non-empty action string is acted on; every
        // other result leaves the screen as it is.
        if(resultCode == Activity.RESULT_OK) {
            if(null == data) {
                return;
            }

            String rechargeToDo = data.getStringExtra(NETWORK_NOVEL_RECHARGE_TO_DO_KEY);
            if(TextUtils.isEmpty(rechargeToDo)) {
                return;
            }

            // Go-back forwards the recharge page's intent unchanged as this screen's result and
            // closes it, so the caller receives the same extras.
            if(rechargeToDo.equals(NETWORK_NOVEL_RECHARGED_TO_GO_BACK)) {
                mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
            }
            else if(rechargeToDo.equals(NETWORK_NOVEL_RECHARGED_TO_CONTINUE_BUY)) {
                // Continue-buy updates the balance label and the cached balance so that the next
                // confirm check uses it; for example a balance of 30 raised to 130 lets a 50
                // purchase go through on the next tap.
                int balanceAmount = data.getIntExtra(NETWORK_NOVEL_RECHARGED_TO_CONTINUE_BUY_BALANCE, -1);
                if(balanceAmount != -1) {
                    chapterPurchaseChapterbalanceAmount.setText(String.valueOf(balanceAmount));
                    if(null != getPurchaseResultEntity()) {
                        getPurchaseResultEntity().getYuedouBalance().setTotalYuedou(balanceAmount);
                    }
                }
            }
        }

    }

    /**
     * Reads the title and both ids from the launch intent and ends the activity when the intent or
     * either id is missing.
     */
    private void initBaseData() {
        if(null == getIntent()) {
            finish();
        }
        else {
            getTopBarView().setTitle("章节购买");
            chapterTitle = getIntent().getStringExtra(NETWORK_NOVEL_CHAPTER_TITLE);// 购买的章节标题
            ebookId = getIntent().getLongExtra(NETWORK_NOVEL_EBOOK_ID, -1);// 待购买的ebook id
            chapterId = getIntent().getLongExtra(NETWORK_NOVEL_CHAPTER_ID, -1);// 待购买的章节id

            // Kept as fields so that the anonymous listeners can refer to this activity.
            mContext = this;
            mActivity = this;
            // -1 is the default passed to getLongExtra, so it signals a missing extra.
            if(-1 == ebookId || -1 == chapterId) {
                finish();
            }
        }
    }

    /**
     * Binds every view from chapter_purchase and wires the click handling, including the retry
     * behaviour of the empty layout.
     */
    private void initView() {
        chapterpurchasepriceoption = (LinearLayout) findViewById(R.id.chapter_purchase_price_option);
        chapterpurchaseconfirmtopurchasebtn = (Button) findViewById(R.id.chapter_purchase_confirm_to_purchase_btn);
        chapterPurchaseChapterautoPayCbx = (CheckBox) findViewById(R.id.chapter_purchase_chapter_autoPayCbx);
        chapterPurchaseChapterbalanceAmount = (TextView) findViewById(R.id.chapter_purchase_chapter_balanceAmount);
        chapterPurchaseChapterneedToPayOriginalPrice = (TextView) findViewById(R.id.chapter_purchase_chapter_needToPayOriginalPrice);
        chapterPurchaseChapterneedToPayPrice = (TextView) findViewById(R.id.chapter_purchase_chapter_needToPayPrice);
        chapterPurchaseChapterLaterHundredDiscount = (TextView) findViewById(R.id.chapter_purchase_chapterLaterHundredDiscount);
        chapterPurchaseChapterLaterHundredPrice = (TextView) findViewById(R.id.chapter_purchase_chapterLaterHundredPrice);
        chapterPurchaseChapterLaterHundred = (TextView) findViewById(R.id.chapter_purchase_chapterLaterHundred);
        chapterPurchaseChapterLaterTwentyDiscount = (TextView) findViewById(R.id.chapter_purchase_chapterLaterTwentyDiscount);
        chapterPurchaseChapterLaterTwentyPrice = (TextView) findViewById(R.id.chapter_purchase_chapterLaterTwentyPrice);
        chapterPurchaseChapterLaterTwenty = (TextView) findViewById(R.id.chapter_purchase_chapterLaterTwenty);
        chapterPurchaseChapterCurrentDiscount = (TextView) findViewById(R.id.chapter_purchase_chapterCurrentDiscount);
        chapterPurchaseChapterCurrentPrice = (TextView) findViewById(R.id.chapter_purchase_chapterCurrentPrice);
        chapterPurchaseChapterCurrent = (TextView) findViewById(R.id.chapter_purchase_chapterCurrent);
        chapterPurchaseChapterTitle = (TextView) findViewById(R.id.chapter_purchase_chapterTitle);
        chapterPurchaseChapterCurrentLayout = (RelativeLayout) findViewById(R.id.chapter_purchase_chapterCurrentLayout);
        chapterPurchaseChapterLaterTwentyLayout = (RelativeLayout) findViewById(R.id.chapter_purchase_chapterLaterTwentyLayout);
        chapterPurchaseChapterLaterHundredLayout = (RelativeLayout) findViewById(R.id.chapter_purchase_chapterLaterHundredLayout);

        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);

        // All five views share mOnClickListener, which tells them apart by view id.
        chapterPurchaseChapterCurrentLayout.setOnClickListener(mOnClickListener);
        chapterPurchaseChapterLaterTwentyLayout.setOnClickListener(mOnClickListener);
        chapterPurchaseChapterLaterHundredLayout.setOnClickListener(mOnClickListener);
        chapterpurchaseconfirmtopurchasebtn.setOnClickListener(mOnClickListener);
        chapterPurchaseChapterautoPayCbx.setOnClickListener(mOnClickListener);

        // Tapping the empty layout acts on its current state: it either retries the price request
        // or leads the user to log in.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 7: login needed, 8: network error, 2: loading
                if (7 == mEmptyLayout.mErrorState) {
                    // From the login state without a network connection, the network state is
                    // shown instead of opening the login screen.
                    if (!NetWorkUtils.isNetworkConnected(mContext)) {
                        mEmptyLayout.setErrorType(8);
                    }else {
                        JDReadApplicationLike.getInstance().goToLoginActivity();
                    }
                }
                else if(8 == mEmptyLayout.mErrorState) {
                    // Without a network connection no request is made; the loading state shows for
                    // 500 ms and then the network state returns, so the tap still gives visible
                    // feedback.
                    if (!NetWorkUtils.isNetworkConnected(mContext)) {
                        mEmptyLayout.setErrorType(2);
                        mEmptyLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mEmptyLayout.setErrorType(8);
                            }
                        }, 500);
                    }
                    else {
                        // With a connection the prices are requested again if the user is logged
                        // in, otherwise the login state is shown.
                        if (JDReadApplicationLike.getInstance().isLogin()) {
                            mEmptyLayout.setErrorType(2);
                            mIChaptersToBuyPresenter.getChaptersPricesInfo(ebookId, chapterId);
                        }
                        else {
                            mEmptyLayout.setErrorType(7);
                        }
                    }
                }

            }
        });
    }

    /**
     * Restores the auto-buy checkbox, creates both presenters and starts the price request that
     * fills the screen.
     */
    private void initData() {
        // This flag gates both the local restore and the server query, so without it the checkbox
        // keeps its layout state.
        boolean hasAutoBuyStatus = SharedPreferencesUtils.getInstance().getBoolean(mContext, "isset_auto_buy_switch_status");
        if(hasAutoBuyStatus) {
            // A stored 1 maps to 1 and any other stored value maps to 0.
            int currentStatus = SharedPreferencesUtils.getInstance().getInt(getContext(), "auto_buy_switch_status") == 1 ? 1:0;
            if(0 == currentStatus) {
                chapterPurchaseChapterautoPayCbx.setChecked(false);
            }
            else if(0 != currentStatus){
                chapterPurchaseChapterautoPayCbx.setChecked(true);
            }
        }

        // The server query answers in executeSuccess, which overwrites both the checkbox and the
        // stored status that was just applied.
        mINetTextAutoBuySwitchPresenter = new AutoBuySwitchModel(this, mINetTextAutoBuySwitchView);
        if(hasAutoBuyStatus) {
            mINetTextAutoBuySwitchPresenter.getAutoBuySwitchStatus();
        }

        mIChaptersToBuyPresenter = new ChapterPurchaseModel(getContext(), mIChaptersToBuyView);
        // Shows the loading state until one of the PurchaseView price callbacks replaces it.
        mEmptyLayout.setErrorType(2);
        mIChaptersToBuyPresenter.getChaptersPricesInfo(ebookId, chapterId);
    }

    /**
     * Picks the colours and drawables by version status, using the enterprise colour and the _tob
     * drawables for VERSION_ENTERPRISE and holo_red_light otherwise;
     * resetPriceOptionViewBackground later replaces the row backgrounds once an option is
     * selected.
     */
    private void changeTheme(){
        if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
            chapterPurchaseChapterCurrentPrice.setTextColor(getResources().getColor(com.weltetia.sdk.jdreader.common.R.color.enterprise_color));
            chapterPurchaseChapterLaterTwentyPrice.setTextColor(getResources().getColor(com.weltetia.sdk.jdreader.common.R.color.enterprise_color));
            chapterPurchaseChapterLaterHundredPrice.setTextColor(getResources().getColor(com.weltetia.sdk.jdreader.common.R.color.enterprise_color));
            chapterPurchaseChapterneedToPayPrice.setTextColor(getResources().getColor(com.weltetia.sdk.jdreader.common.R.color.enterprise_color));
            chapterPurchaseChapterautoPayCbx.setBackgroundResource(R.drawable.selector_chapter_purchase_checkbox_tob);
            chapterpurchaseconfirmtopurchasebtn.setBackgroundResource(R.drawable.sharp_chapter_confirm_to_purchase_tob);
            chapterPurchaseChapterCurrentLayout.setBackgroundResource(R.drawable.selector_chapter_purchase_tob);
            chapterPurchaseChapterLaterTwentyLayout.setBackgroundResource(R.drawable.selector_chapter_purchase_tob);
            chapterPurchaseChapterLaterHundredLayout.setBackgroundResource(R.drawable.selector_chapter_purchase_tob);
        }else{
            chapterPurchaseChapterCurrentPrice.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            chapterPurchaseChapterLaterTwentyPrice.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            chapterPurchaseChapterLaterHundredPrice.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            chapterPurchaseChapterneedToPayPrice.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            chapterPurchaseChapterautoPayCbx.setBackgroundResource(R.drawable.selector_chapter_purchase_checkbox);
            chapterpurchaseconfirmtopurchasebtn.setBackgroundResource(R.drawable.sharp_chapter_confirm_to_purchase);
            chapterPurchaseChapterCurrentLayout.setBackgroundResource(R.drawable.selector_chapter_purchase);
            chapterPurchaseChapterLaterTwentyLayout.setBackgroundResource(R.drawable.selector_chapter_purchase);
            chapterPurchaseChapterLaterHundredLayout.setBackgroundResource(R.drawable.selector_chapter_purchase);
        }
    }

    private void setViewData(PurchaseResultEntity entity) {
        if(null != entity) {
            // Cached first because dealPriceOptionSelected below reads this field and returns
            // early while it is null.
            setPurchaseResultEntity(entity);

            chapterPurchaseChapterTitle.setText(chapterTitle);

            // The rows are filled only when there are exactly three results, in the order current
            // chapter, the first later row and the second later row; any other count leaves them
            // untouched.
            if(null != entity.getResultList() && 3 == entity.getResultList().size()) {
                for(int i = 0; i < entity.getResultList().size(); ++i) {
                    PurchaseResultEntity.ResultListBean result = entity.getResultList().get(i);
                    // An empty discount becomes 10.0, the value that hides the discount label;
                    // "8.5" shows the label through template_discount_amount.
                    float discount = Float.parseFloat(TextUtils.isEmpty(result.getDiscount()) ? "10.0" : result.getDiscount());

                    if(0 == i) {
                        chapterPurchaseChapterCurrentPrice.setText(String.format(getResources().getString(R.string.template_yuedou_amount),
                                PriceParser.toCents(result.getJdPrice())));

                        // The exact float comparison also matches "10", because it parses to
                        // exactly 10.0f.
                        if(10.0f == discount) {
                            chapterPurchaseChapterCurrentDiscount.setVisibility(View.GONE);
                        }
                        else {
                            chapterPurchaseChapterCurrentDiscount.setVisibility(View.VISIBLE);
                            chapterPurchaseChapterCurrentDiscount.setText(String.format(getResources().getString(R.string.template_discount_amount),
                                    discount));
                        }
                    }
                    else if(1 == i) {

                        // The first later row is disabled when its id list has fewer than 20
                        // entries, for example 12, so dealPriceOptionSelected ignores taps on it;
                        // a null list leaves it enabled.
                        if(null != result.getChapterIdList() && result.getChapterIdList().size() < 20) {
                            chapterPurchaseChapterLaterTwentyLayout.setEnabled(false);
                        }

                        chapterPurchaseChapterLaterTwenty.setText(String.format(getResources().getString(R.string.template_chapters_amount),
                                result.getChapterCount()));

                        chapterPurchaseChapterLaterTwentyPrice.setText(String.format(getResources().getString(R.string.template_yuedou_amount),
                                PriceParser.toCents(result.getJdPrice())));

                        if(10.0f == discount) {
                            chapterPurchaseChapterLaterTwentyDiscount.setVisibility(View.GONE);
                        }
                        else {
                            chapterPurchaseChapterLaterTwentyDiscount.setVisibility(View.VISIBLE);
                            chapterPurchaseChapterLaterTwentyDiscount.setText(String.format(getResources().getString(R.string.template_discount_amount),
                                    discount));
                        }
                    }
                    else if(2 == i) {

                        // Same rule for the second later row with a limit of 50 ids.
                        if(null != result.getChapterIdList() && result.getChapterIdList().size() < 50) {
                            chapterPurchaseChapterLaterHundredLayout.setEnabled(false);
                        }

                        chapterPurchaseChapterLaterHundred.setText(String.format(getResources().getString(R.string.template_chapters_amount),
                                result.getChapterCount()));
                        chapterPurchaseChapterLaterHundredPrice.setText(String.format(getResources().getString(R.string.template_yuedou_amount),
                                PriceParser.toCents(result.getJdPrice())));

                        if(10.0f == discount) {
                            chapterPurchaseChapterLaterHundredDiscount.setVisibility(View.GONE);
                        }
                        else {
                            chapterPurchaseChapterLaterHundredDiscount.setVisibility(View.VISIBLE);
                            chapterPurchaseChapterLaterHundredDiscount.setText(String.format(getResources().getString(R.string.template_discount_amount),
                                    discount));
                        }
                    }
                }
            }

            // The current-chapter option is selected by default, which sets selectedCount and
            // chapterTotalPrice before the user taps anything.
            dealPriceOptionSelected(R.id.chapter_purchase_chapterCurrentLayout);

            // Shows the balance from the same response that the confirm check reads.
            chapterPurchaseChapterbalanceAmount.setText(String.format(getResources().getString(R.string.template_yuedou_amount),
                    entity.getYuedouBalance().getTotalYuedou()));
        }
    }

    /**
     * Maps a row id to its result index and applies that selection; it needs a cached response
     * with at least three results, and disabled rows are ignored.
     */
    private void dealPriceOptionSelected(final int id) {
        if(id > 0) {
            if(null == purchaseResultEntity ||
                    null == purchaseResultEntity.getResultList() ||
                    purchaseResultEntity.getResultList().size() < 3) {
                return;
            }

            if(id == R.id.chapter_purchase_chapterCurrentLayout) {
                resetPriceOptionViewAndNeedPayView(0, purchaseResultEntity.getResultList().get(0));
            }
            else if(id == R.id.chapter_purchase_chapterLaterTwentyLayout) {
                if(chapterPurchaseChapterLaterTwentyLayout.isEnabled()) {
                    resetPriceOptionViewAndNeedPayView(1, purchaseResultEntity.getResultList().get(1));
                }
            }
            else if(id == R.id.chapter_purchase_chapterLaterHundredLayout) {
                if(chapterPurchaseChapterLaterHundredLayout.isEnabled()) {
                    resetPriceOptionViewAndNeedPayView(2, purchaseResultEntity.getResultList().get(2));
                }
            }
        }
    }

    /**
     * Highlights the row at the given index and resets the other two to the normal drawable; an
     * index outside 0 to 2 changes nothing.
     */
    private void resetPriceOptionViewBackground(int index) {
        // The selected drawable depends on the version status, matching the choice made in
        // changeTheme.
        int status = JDReadApplicationLike.getInstance().getVersionStatus();

        switch (index) {
            case 0:
                chapterPurchaseChapterCurrentLayout.setBackgroundResource(status == LauncherActivity.VERSION_ENTERPRISE ? R.drawable.sharp_chapter_purchase_selector_bg_selected_tob : R.drawable.sharp_chapter_purchase_selector_bg_selected);
                chapterPurchaseChapterLaterTwentyLayout.setBackgroundResource(R.drawable.sharp_chapter_purchase_selector_bg_normal);
                chapterPurchaseChapterLaterHundredLayout.setBackgroundResource(R.drawable.sharp_chapter_purchase_selector_bg_normal);
                break;
            case 1:
                chapterPurchaseChapterCurrentLayout.setBackgroundResource(R.drawable.sharp_chapter_purchase_selector_bg_normal);
                chapterPurchaseChapterLaterTwentyLayout.setBackgroundResource(status == LauncherActivity.VERSION_ENTERPRISE ? R.drawable.sharp_chapter_purchase_selector_bg_selected_tob : R.drawable.sharp_chapter_purchase_selector_bg_selected);
                chapterPurchaseChapterLaterHundredLayout.setBackgroundResource(R.drawable.sharp_chapter_purchase_selector_bg_normal);
                break;
            case 2:
                chapterPurchaseChapterCurrentLayout.setBackgroundResource(R.drawable.sharp_chapter_purchase_selector_bg_normal);
                chapterPurchaseChapterLaterTwentyLayout.setBackgroundResource(R.drawable.sharp_chapter_purchase_selector_bg_normal);
                chapterPurchaseChapterLaterHundredLayout.setBackgroundResource(status == LauncherActivity.VERSION_ENTERPRISE ? R.drawable.sharp_chapter_purchase_selector_bg_selected_tob : R.drawable.sharp_chapter_purchase_selector_bg_selected);
                break;
            default:
                break;
        }
    }

    /**
     * Applies one option: stores its count and converted price for the confirm step, updates the
     * amount due, then restyles the rows; a null result changes nothing.
     */
    private void resetPriceOptionViewAndNeedPayView(int index, PurchaseResultEntity.ResultListBean result) {
        if(null != result) {

            selectedCount = result.getChapterCount();
            float discount;
            // Unlike setViewData, any parse failure, including a null or empty discount, falls
            // back to 10.0f, which means no discount.
            try {
                discount = Float.parseFloat(result.getDiscount());
            } catch (Exception e) {
                e.printStackTrace();
                discount = 10.0f;
            }
            // The converted value is shown and also used for the balance comparison, while the
            // unconverted price is kept as the view's tag.
            chapterTotalPrice = PriceParser.toCents(result.getJdPrice());
            chapterPurchaseChapterneedToPayPrice.setText(String.format(getResources().getString(R.string.template_yuedou_amount),
                    chapterTotalPrice));

            chapterPurchaseChapterneedToPayPrice.setTag(result.getJdPrice());

            if(10.0f == discount) {
                chapterPurchaseChapterneedToPayOriginalPrice.setVisibility(View.GONE);
            }
            else {
                chapterPurchaseChapterneedToPayOriginalPrice.setVisibility(View.VISIBLE);
                // Draws the original-price text struck through whenever a discount applies.
                chapterPurchaseChapterneedToPayOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                chapterPurchaseChapterneedToPayOriginalPrice.setText(String.format(getResources().getString(R.string.template_discount_amount), discount));
            }

            // Restyled after the values are set, so the highlighted row matches the amount shown.
            resetPriceOptionViewBackground(index);
        }
    }

    /**
     * Read by the confirm click handling and by onActivityResult; returns null until the first
     * successful price load.
     */
    public PurchaseResultEntity getPurchaseResultEntity() {
        return purchaseResultEntity;
    }

    public void setPurchaseResultEntity(PurchaseResultEntity purchaseResultEntity) {
        this.purchaseResultEntity = purchaseResultEntity;
    }
}
