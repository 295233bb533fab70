/*
 * Shows the logged-in user's 畅读 card summary and lets the user stop or restart the 170
 * monthly-read service. onCreate sets up the views and listeners and fills in the cached nickname
 * and avatar. Each onResume refetches the card data through WebRequestHelper; a valid response is
 * stored in changDuEntry and passed to UiHandler, whose message 0 fills the views in
 * showReadCardInfo. The status170 field comes from that data and decides whether tapping the 170
 * icon offers cancelService or requestContinueOrder. Their results come back as handler messages 1
 * and 2, which gray the icon or open the order page. errorLayout changes its error type only while
 * changDuEntry is still null, and tapping it retries the load.
 */
package com.weltetia.app.reader.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.personcenter.entry.personcenterentry.ChangDuEntry;
import com.weltetia.app.reader.personcenter.oldchangdu.BindReadingCardActivity;
import com.weltetia.app.reader.personcenter.oldchangdu.ChangDuActivity;
import com.weltetia.app.reader.view.dialog.AlertDialogMiddle;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.base.view.RoundNetworkImageView;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBase;
import com.weltetia.sdk.jdreader.common.base.view.dialog.DialogClickListener;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserInfoEvent;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 畅读
 */
public class HappyReadActivity extends BaseHandScrollowActivityWithTopBar implements View.OnClickListener {
    /**
     * Intent extra carrying the caller's count of remaining card days; showReadCardInfo compares
     * it with the server's count.
     */
    public static final String EXTRA_READ_CARD_DAYS = "readCardDays";
    /**
     * Built while the activity is constructed, so the no-argument Handler constructor binds it to
     * that thread's looper. showReadCardInfo, the icon update and the page launch all run from its
     * handleMessage.
     */
    private final UiHandler uiHandler = new UiHandler(this);
    private ScrollView scrollView;
    private View emptyView;
    private LinearLayout contentLayout;
    private String userNickName;
    private String userHeaderUrl;
    private TextView userNameView;
    private ImageView userHeaderPhoto;
    private TextView serverEndDateView;
    private TextView serverEndDaysView;
    private TextView saveIphoneView;
    private TextView usedDaysView;//已享受畅读天数
    private TextView monthView;
    private TextView dayView;
    private TextView settlementCountView;
    private TextView readTimeLengthView;
    private TextView scaleView;
    private TextView saveAmountView;
    /**
     * Last response that had non-null read-card info. It stays null until the first such response,
     * and its null state decides whether later failures change errorLayout, so a page that has
     * already loaded keeps its content when a refresh fails.
     */
    private ChangDuEntry changDuEntry;
    private LinearLayout xufeiLayout;//续费
    private Button buyDetailButton;// 购买记录
    /**
     * Read from EXTRA_READ_CARD_DAYS in initViews and 0 when the extra is absent, which turns off
     * the comparison in showReadCardInfo.
     */
    private int readCardDays;// 畅读卡剩余天数
    private Button myChangduButton;//旧畅读
    private Button nowBuyButton;// 立即续费
    private ImageView status170View;
    /**
     * Copied from the card data in showReadCardInfo and set to 2 by handler message 1 after a
     * successful cancel, so the next icon tap offers the restart dialog.
     */
    private int status170;
    /**
     * Written by requestContinueOrder before it sends message 2, which opens this address.
     */
    private String continueOrderUrl;
    private EmptyLayout errorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_happy_read);
        initViews();
        bindListeners();
        // Registers a one-shot pre-draw listener; the height is measured later, once the layout
        // has been laid out.
        adjustEmptyViewHeight();
        // Runs after initViews so userNameView and userHeaderPhoto are already bound.
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JDThemeStyleUtils.checkButtonBackgroundTextStyle(nowBuyButton);
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            AppStatisticsManager.onPageStart(this, R.string.sta_tob_pernsoncenter_changdu);
        } else {
            AppStatisticsManager.onPageStart(this, R.string.sta_toc_pernsoncenter_changdu);
        }
        // Refetches on every resume, so returning from the renewal, binding or order pages shows
        // current numbers.
        loadReadCardInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same version test as onResume, so each page-start key gets its matching
        // page-end key.
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            AppStatisticsManager.onPageEnd(this, R.string.sta_tob_pernsoncenter_changdu);
        } else {
            AppStatisticsManager.onPageEnd(this, R.string.sta_toc_pernsoncenter_changdu);
        }
    }

    /**
     * Reads the nickname and avatar address cached in SharedPreferences, with "" as the default.
     * An empty value leaves the view's current content untouched instead of clearing it.
     */
    public void loadUserInfo() {
        userHeaderUrl = SharedPreferencesUtils.getInstance().
                getString(JDReadApplicationLike.getInstance().getApplication(), "user_header_url", "");
        userNickName = SharedPreferencesUtils.getInstance().
                getString(JDReadApplicationLike.getInstance().getApplication(), "user_nick_name", "");
        // The null check keeps this public method harmless if it is called before initViews has
        // bound the views.
        if (userNameView != null) {
            if (!TextUtils.isEmpty(userNickName))
                userNameView.setText(userNickName);
            if (!TextUtils.isEmpty(userHeaderUrl)) {
                ImageLoader.loadImage(userHeaderPhoto, userHeaderUrl, null, null);
            }
        }
    }

    /**
     * 加载畅读卡信息
     */
    private void loadReadCardInfo() {
        // Does nothing when the user is not logged in, which leaves errorLayout in its layout
        // state.
        if (JDReadApplicationLike.getInstance().isLogin()) {
            // Only a first load switches errorLayout to type 2. A refresh over existing data
            // changes nothing on screen.
            if (changDuEntry == null) {
                errorLayout.setErrorType(2);
            }

            // Sent to the base address with the parameter map from
            // RequestParamsPool.getLiJiXuFei().
            Map<String, String> params = RequestParamsPool.getLiJiXuFei();
            WebRequestHelper.get(URLText.JD_BASE_URL, params, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    // A null body counts as a failure, like onFailed. It sets type 1 only when
                    // nothing has been shown yet.
                    if (result == null) {
                        try {
                            if (changDuEntry == null) {
                                errorLayout.setErrorType(1);
                            }
                        } catch (Exception e) {
                            if (changDuEntry == null) {
                                errorLayout.setErrorType(1);
                            }
                        }
                    } else {
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code");
                            // Accepts only the string code "0". Gson parses the whole body again
                            // into ChangDuEntry.
                            if ("0".equals(code)) {
                                ChangDuEntry entry = GsonUtils.fromJson(result, ChangDuEntry.class);
                                // The entry is kept only when it has read-card info, because
                                // showReadCardInfo reads that object without null checks.
                                if (null != entry && null != entry.getReadCardInfo()) {
                                    // Assigned before the message is sent, so handleMessage finds
                                    // the new entry when it calls showReadCardInfo.
                                    changDuEntry = entry;
                                    uiHandler.sendMessage(uiHandler.obtainMessage(0));
                                } else {
                                    if (changDuEntry == null) {
                                        errorLayout.setErrorType(1);
                                    }
                                }
                            } else {
                                if (changDuEntry == null) {
                                    errorLayout.setErrorType(1);
                                }
                            }
                        } catch (Exception e) {
                            if (changDuEntry == null) {
                                errorLayout.setErrorType(1);
                            }
                        }
                    }

                }

                @Override
                public void onFailed() {
                    // A transport failure leaves earlier data on screen. Only a page that never
                    // loaded switches to type 1.
                    if (changDuEntry == null) {
                        errorLayout.setErrorType(1);
                    }
                }

                @Override
                public void onNeedLogin() {

                }

            });
        }
    }

    /**
     * 显示畅读卡信息
     */
    private void showReadCardInfo() {
        // Sets errorLayout to type 4 before the views are filled in.
        errorLayout.setErrorType(4);

        serverEndDaysView.setText("还有" + changDuEntry.getReadCardInfo().getServerEndDays() + "天到期");
        // Posts UpdateUserInfoEvent when the caller's day count no longer matches the server's.
        // For example, an extra of 15 against a server value of 14 posts it, while an absent extra
        // (0) never does.
        if (readCardDays > 0 && readCardDays != changDuEntry.getReadCardInfo().getServerEndDays()) {
            EventBus.getDefault().post(new UpdateUserInfoEvent());
        }

        // The renewal row appears only below 30 days left: 29 shows it and 30 hides it. With an
        // empty end date the row shows whatever text it already had.
        if (changDuEntry.getReadCardInfo().getServerEndDays() < 30) {
            xufeiLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(changDuEntry.getReadCardInfo().getServerEndDate())) {
                serverEndDateView.setText("您购买的畅读卡将于" + changDuEntry.getReadCardInfo().getServerEndDate() + "到期,点击立即续费>");
            }
        } else {
            xufeiLayout.setVisibility(View.GONE);
        }

        usedDaysView.setText("截止目前您已尊享畅读" + changDuEntry.getReadCardInfo().getUsedDays() + "天");

        String firstAccessDate = changDuEntry.getReadCardInfo().getFirstAccessDate();
        // Splits on "-" and uses the first three parts. For A-B-C the month view shows "A.B" and
        // the day view shows "C".
        if (!TextUtils.isEmpty(firstAccessDate) && firstAccessDate.contains("-")) {
            String[] dateAry = firstAccessDate.split("-");
            monthView.setText(dateAry[0] + "." + dateAry[1]);
            dayView.setText(dateAry[2]);
        }

        settlementCountView.setText("您已畅读" + changDuEntry.getReadCardInfo().getSettlementCount() + "本");

        // Converts the read time to hours with two decimals, using the default locale. For
        // example, 5400 gives "1.50" and 90 gives "0.03".
        String readTimeLength = String.format("%.2f", changDuEntry.getReadCardInfo().getReadTimeLength() / 3600.0);
        readTimeLengthView.setText("累计畅读时长" + readTimeLength + "小时");

        if (!TextUtils.isEmpty(changDuEntry.getReadCardInfo().getScale())) {
            scaleView.setText("领先" + changDuEntry.getReadCardInfo().getScale() + "%书友");
        }

        saveAmountView.setText(changDuEntry.getReadCardInfo().getSaveAmount() + "元");

        // Divides the saved amount by 5388.0 and formats the result as "0.00". For example, 2694
        // gives "0.50" and 10776 gives "2.00".
        double iPhone = changDuEntry.getReadCardInfo().getSaveAmount() / 5388.0;
        DecimalFormat df = new DecimalFormat("0.00");
        saveIphoneView.setText("纸质书购书款相当于" + df.format(iPhone) + "台iPhone");

        //初始化170包月读按钮状态
        status170 = changDuEntry.getReadCardInfo().getUser170Status();
        // false only updates the icon for the new status; no dialog is shown on load.
        updateStatus170(false);
    }

    /*更新170状态*/
    private void updateStatus170(final boolean needAlert) {
        switch (status170) {
            case 0://不需要显示
                if (!needAlert) {
                    status170View.setVisibility(View.GONE);
                }
                break;
            case 1://需要显示 状态1 (对应的是包月读服务 可用)
                if (!needAlert) {
                    status170View.setVisibility(View.VISIBLE);
                    status170View.setImageResource(R.mipmap.a170);
                } else {
                    // The dialog text takes the first 10 characters of the server end date and
                    // turns each "-" into ".".
                    new AlertDialogMiddle(HappyReadActivity.this, AlertDialogMiddle.MONTH_READ_TRUE, "170包月读", "包月有效期至" + changDuEntry.getReadCardInfo().getServerEndDate().substring(0, 10).replaceAll("-", "."), "", getString(R.string.cancel), "停止包月阅读", new DialogClickListener() {
                        @Override
                        public void onClick(AlertDialogBase alertDialog, int which) {
                            if (which == AlertDialogMiddle.BTN_OK) {
                                // 取消包月服务
                                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                                    AppStatisticsManager.onEvent(HappyReadActivity.this, R.string.sta_tob_event_pernsoncenter_cancel170service);
                                } else {
                                    AppStatisticsManager.onEvent(HappyReadActivity.this, R.string.sta_toc_event_pernsoncenter_cancel170service);
                                }
                                // The server id of the service comes from the same card data that
                                // set status170.
                                int user170ServerId = changDuEntry.getReadCardInfo().getUser170ServerId();
                                cancelService(user170ServerId);
                            }
                            // The dialog is dismissed whichever button was pressed. Only BTN_OK
                            // sends a request.
                            alertDialog.dismiss();
                        }
                    }).show();
                }
                break;
            case 2://需要显示 状态2 (对应的是包月读服务 过期)
                if (!needAlert) {
                    status170View.setVisibility(View.VISIBLE);
                    status170View.setImageResource(R.mipmap.a_170_gray);
                } else {
                    new AlertDialogMiddle(HappyReadActivity.this, AlertDialogMiddle.MONTH_READ_FALSE, "170包月读", "您已停止包月服务", "现在开启,享受畅读乐趣吧", getString(R.string.cancel), "开启包月阅读", new DialogClickListener() {
                        @Override
                        public void onClick(AlertDialogBase alertDialog, int which) {
                            if (which == AlertDialogMiddle.BTN_OK) {
                                // 跳转结算页面 购买
                                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                                    AppStatisticsManager.onEvent(HappyReadActivity.this, R.string.sta_tob_event_pernsoncenter_start170service);
                                } else {
                                    AppStatisticsManager.onEvent(HappyReadActivity.this, R.string.sta_toc_event_pernsoncenter_start170service);
                                }

                                //跳转网页地址
                                requestContinueOrder();
                            }
                            alertDialog.dismiss();
                        }
                    }).show();
                }
                break;
        }
    }

    //请求续订订单-向服务器
    private void requestContinueOrder() {
        // Same order address as cancelService, but with the parameters from
        // getContinueMoneyParams.
        WebRequestHelper.get(URLText.JD_BOOK_ORDER_URL, RequestParamsPool.getContinueMoneyParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object != null) {
                        String code = object.optString("code");
                        // Integer.parseInt needs a numeric code; a non-numeric one is caught
                        // below.
                        if (Integer.parseInt(code) == 0) {
                            String tokeKey = object.optString("tokenKey");
                            String url = object.optString("url");

                            // Appends tokenKey as the only query parameter, for example url "U"
                            // and token "T" give "U?tokenKey=T". optString returns "" for a
                            // missing key, so the address can still be built.
                            continueOrderUrl = url + "?tokenKey=" + tokeKey;
                            uiHandler.sendMessage(uiHandler.obtainMessage(2));
                        } else if (Integer.parseInt(code) == 53) {
                            ToastUtil.showToast(getApplicationContext(), "已购买服务,不需要购买!");
                        } else {
                            LoadFailToast.showLoadFailToast(true);
                        }
                    } else {
                        NetworkErrorToast.showNetworkErrorToast(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadFailToast.showLoadFailToast(true);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LoadFailToast.showLoadFailToast(true);
                }
            }

            @Override
            public void onFailed() {
                // Transport failures show a toast only; continueOrderUrl and status170 stay
                // unchanged.
                ToastUtil.showToast(HappyReadActivity.this, getString(R.string.network_connect_error));
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    //取消包月服务
    private void cancelService(Integer serviceId) {
        // The int service id is boxed to Integer to match this method's parameter.
        WebRequestHelper.get(URLText.JD_BOOK_ORDER_URL, RequestParamsPool.getCancleServiceParams(serviceId), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object != null) {
                        String code = object.optString("code");

                        // Only code 0 counts as success. Any other numeric code shows the
                        // network-error toast, while a non-numeric code or invalid JSON shows the
                        // load-failure toast.
                        if (Integer.parseInt(code) == 0) {
                            ToastUtil.showToast(getApplicationContext(), "成功");
                            // Message 1 grays the icon and sets status170 to 2 without refetching
                            // the card data.
                            uiHandler.sendMessage(uiHandler.obtainMessage(1));
                        } else {
                            NetworkErrorToast.showNetworkErrorToast(true);
                        }
                    } else {
                        LoadFailToast.showLoadFailToast(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadFailToast.showLoadFailToast(true);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LoadFailToast.showLoadFailToast(true);
                }
            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(HappyReadActivity.this, getString(R.string.network_connect_error));
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        myChangduButton = (Button) findViewById(R.id.btn_my_changdu);
        nowBuyButton = (Button) findViewById(R.id.btn_now_buy);
        buyDetailButton = (Button) findViewById(R.id.btn_buy_detail);
        xufeiLayout = (LinearLayout) findViewById(R.id.ll_xufei);
        contentLayout = (LinearLayout) findViewById(R.id.lin_content);
        userNameView = (TextView) findViewById(R.id.user_name);
        serverEndDateView = (TextView) findViewById(R.id.serverEndDate);
        serverEndDaysView = (TextView) findViewById(R.id.serverEndDays);
        saveIphoneView = (TextView) findViewById(R.id.tv_save_iphone);
        usedDaysView = (TextView) findViewById(R.id.usedDays);
        settlementCountView = (TextView) findViewById(R.id.settlementCount);

        readTimeLengthView = (TextView) findViewById(R.id.readTimeLength);
        scaleView = (TextView) findViewById(R.id.scale);
        saveAmountView = (TextView) findViewById(R.id.saveAmount);

        monthView = (TextView) findViewById(R.id.tv_month);
        dayView = (TextView) findViewById(R.id.tv_day);
        status170View = (ImageView) findViewById(R.id.Status170);
        userHeaderPhoto = (RoundNetworkImageView) findViewById(R.id.user_header_photo);// 用户头像
        emptyView = findViewById(R.id.view_empty);
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);

        getTopBarView().setTitle("畅读");
        getTopBarView().setRightMenuOneVisiable(true, "绑定新卡", R.color.red_main, false);

        // Read here so the value is ready before the first onResume load reaches showReadCardInfo.
        readCardDays = getIntent().getIntExtra(EXTRA_READ_CARD_DAYS, 0);
    }

    private void bindListeners() {
        myChangduButton.setOnClickListener(this);
        nowBuyButton.setOnClickListener(this);
        buyDetailButton.setOnClickListener(this);
        xufeiLayout.setOnClickListener(this);
        status170View.setOnClickListener(this);
        // Tapping the error layout runs the same load as onResume, with the same login check.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReadCardInfo();
            }
        });
    }

    private void adjustEmptyViewHeight() {
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Leftover height of the scroll view below the content. For example, a 1000px
                // scroll view with 800px of content gives the empty view 200px. Zero or negative
                // space leaves its height unchanged.
                final int extressSpace = scrollView.getHeight() - contentLayout.getHeight();
                if (extressSpace > 0) {
                    emptyView.getLayoutParams().height = extressSpace;
                }
                // Removes itself on the first pre-draw, so the height is set only once per
                // activity.
                contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    @Override
    public void onLeftMenuClick() {
        pre(null);
    }

    @Override
    public void onRightMenuOneClick() {
        super.onRightMenuOneClick();
        // Opens the binding page only when LoginGuard.checkNetwork returns false. The same guard
        // comes before each navigation in onClick.
        if (!LoginGuard.checkNetwork(this)) {
            Intent i = new Intent(HappyReadActivity.this, BindReadingCardActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_xufei:
                // The renewal row and the buy-now button open the same page. Only the button also
                // records a statistics event.
                if (!LoginGuard.checkNetwork(this)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    String webURL = URLText.url("http://ebook.example/viva_faq.action");
                    intent.putExtra("UrlKey", webURL);
                    intent.putExtra("TopbarKey", true);
                    intent.putExtra("TitleKey", "购买畅读卡");
                    startActivity(intent);
                }
                break;
            case R.id.Status170:
                // A tap shows the dialog for the current status170 instead of changing the icon.
                updateStatus170(true);
                break;
            case R.id.btn_my_changdu://旧畅读逻辑
                if (!LoginGuard.checkNetwork(this)) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(this, R.string.sta_tob_event_pernsoncenter_mychangdu);
                    } else {
                        AppStatisticsManager.onEvent(this, R.string.sta_toc_event_pernsoncenter_mychangdu);
                    }
                    Intent intent1 = new Intent(this, ChangDuActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.btn_now_buy:
                if (!LoginGuard.checkNetwork(this)) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(this, R.string.sta_tob_event_pernsoncenter_continuepay);
                    } else {
                        AppStatisticsManager.onEvent(this, R.string.sta_toc_event_pernsoncenter_continuepay);
                    }
                    Intent intent = new Intent(this, WebViewActivity.class);
                    String webURL = URLText.url("http://ebook.example/viva_faq.action");
                    intent.putExtra("UrlKey", webURL);
                    intent.putExtra("TopbarKey", true);
                    intent.putExtra("TitleKey", "购买畅读卡");
                    startActivity(intent);
                }
                break;
            case R.id.btn_buy_detail://购买记录
                if (!LoginGuard.checkNetwork(this)) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(this, R.string.sta_tob_event_pernsoncenter_payrecord);
                    } else {
                        AppStatisticsManager.onEvent(this, R.string.sta_toc_event_pernsoncenter_payrecord);
                    }
                    Intent i = new Intent(this, XuFeiDataActivity.class);
                    startActivity(i);
                }
                break;
        }
    }

    /**
     * 更新UI
     */
    static private class UiHandler extends Handler {
        private final WeakReference<HappyReadActivity> activityRef;

        public UiHandler(HappyReadActivity activity) {
            this.activityRef = new WeakReference<HappyReadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped and the weak
            // reference keeps the activity from being held alive.
            HappyReadActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        activity.showReadCardInfo();
                        break;
                    case 1://取消包月成功
                        // The same state that showReadCardInfo would set for status 2 from the
                        // server.
                        activity.status170 = 2;
                        activity.status170View.setVisibility(View.VISIBLE);
                        activity.status170View.setImageResource(R.mipmap.a_170_gray);
                        break;
                    case 2://到可以续费的页面(主要是170包月服务过期)
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("UrlKey", activity.continueOrderUrl);
                        intent.putExtra("TopbarKey", true);
                        intent.putExtra("TitleKey", "购买");
                        activity.startActivity(intent);
                        break;
                }
                // Reached only when the activity still exists.
                super.handleMessage(msg);
            }
        }
    }
}
