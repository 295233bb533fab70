/*
 * Builds the personal-center screen that the launcher activity hosts. The constructor inflates the
 * layout, caches its views, and fills them from the locally stored LoginUser when the device is
 * offline. It then binds every clickable view to this object and registers it with EventBus. For a
 * logged-in user, requestPersonCenterInfo fetches the profile into personCenterInfo, copies part
 * of it into LoginUser and sends message 0 to MainHandler so refreshUserInfo paints the views from
 * that shared field, while requestCurrentUserId fills userId for the screens opened from onClick.
 * All taps arrive at onClick, which throttles them, runs network and login guards for most
 * entries, and plays a slide transition when a case ends with break.
 */
package com.weltetia.app.reader.personcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.AddBookActivity;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.personcenter.dongdong.CustomerServiceOrderActivity;
import com.weltetia.app.reader.personcenter.dongdong.IntegrationActivity;
import com.weltetia.app.reader.personcenter.dongdong.OrderActivity;
import com.weltetia.app.reader.personcenter.entry.personcenterentry.PersonCenterEntitry;
import com.weltetia.app.reader.personcenter.home.FansActivity;
import com.weltetia.app.reader.personcenter.home.FocusActivity;
import com.weltetia.app.reader.personcenter.message.MyMessageFirstActivity;
import com.weltetia.app.reader.personcenter.note.BookNoteListActivity;
import com.weltetia.app.reader.personcenter.old.MyScoreIndex;
import com.weltetia.app.reader.personcenter.old.ReadCardInfo;
import com.weltetia.app.reader.personcenter.view.CircleImageView;
import com.weltetia.app.reader.personcenter.view.TeamChangDialog;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.imageloader.LoaderListener;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ShowChangeCompanyIconEntityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpDateUserReadBean;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserAvatarEvent;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.sdk.jdreader.common.jpush.JDPush;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.utils.BadgeViewManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not a View itself but a controller that owns an inflated view tree, exposed through rootView and
 * getRootView, and acts as the single click listener for all of its entries.
 */
public class PersonCenterView implements View.OnClickListener {

    /**
     * Created together with the view, so Handler's no-argument constructor ties it to the Looper
     * of the thread running the constructor. The profile callback sends message 0 here to get
     * refreshUserInfo run on that thread, and the company-switch dialog uses it for a delayed
     * runnable.
     */
    private final MainHandler handler = new MainHandler(this);
    private static LoginUser sharedLoginUser;
    public View rootView;
    private LauncherActivity activity;
    private boolean isToC = true;
    private LinearLayout tabLayout;
    private TextView rechargeText;
    private LinearLayout rechargeLayout;
    private RelativeLayout myBookLayout;
    private RelativeLayout purseLayout;
    private CircleImageView headerPhoto;
    private TextView nickNameText;
    private RelativeLayout happyReadLayout;
    private TextView availTimeText;
    private TextView jifenText;
    private RelativeLayout orderLayout;
    private RelativeLayout jifenLayout;
    private RelativeLayout yueliLayout;
    private RelativeLayout noteLayout;
    private RelativeLayout collectLayout;
    private RelativeLayout dongdongLayout;
    private LinearLayout settingLayout;
    private LinearLayout messageLayout;
    private TextView followCountText;
    private TextView fansCountText;
    private LoginUser currentUser;
    private TextView messageText;
    private TextView settingText;
    /**
     * Starts empty and is only filled by requestCurrentUserId, so entries tapped before that
     * response arrives pass an empty user id to the screens they open.
     */
    private String userId = "";
    /**
     * Set only by refreshUserInfo from readCardDays; it decides whether the read-card entry opens
     * HappyReadActivity or the purchase web page.
     */
    private boolean hasReadCard = false;
    private TextView followText;
    private TextView fansText;
    private String pinId;
    private String jifenUrl;
    private String jdUserName;
    /**
     * Reused by every click case; each case builds a new Intent into it before starting an
     * activity, so it never carries extras from a previous tap.
     */
    private Intent launchIntent;
    /**
     * Latest parsed profile response, written by the network callback and read by refreshUserInfo
     * and saveUserInfoToLoginUser; it stays null until the first successful response with code
     * "0".
     */
    private PersonCenterEntitry personCenterInfo;
    private String bigImageUrl;
    private String flagImageUrl;

    private String nickName;
    private int beansAmount;
    private int scoreAmount;
    private int readCardDays;


    private ArrayList<Date> readDates;
    /**
     * Gatekeeper for onClick: a tap that comes too soon after the previous one, by the checker's
     * own interval, is ignored entirely, transition included.
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
    private ImageView flagImage;
    private MyScoreIndex scoreIndex;
    private List<ReadCardInfo> readCardInfos;
    private int followingCount;
    private int followedCount;

    /**
     * Order matters here: initViews must look the views up before initListeners attaches listeners
     * to them. bindClickListeners, called from initListeners, may already start the network
     * requests whose later refresh touches those views. The cast requires the passed activity to
     * be a LauncherActivity, otherwise a ClassCastException is thrown.
     */
    public PersonCenterView(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_personcenter, null);
        this.activity = (LauncherActivity) activity;
        initViews();
        initListeners();

        // The registration lasts until unregisterEventBus is called; while registered, an
        // UpDateUserReadBean event triggers a fresh profile request.
        EventBus.getDefault().register(this);
    }

    /**
     * A true argument resets the views to the logged-out placeholders; false starts both network
     * requests, the profile load and the user-id lookup. bindClickListeners calls it with false
     * when the application reports a logged-in user.
     */
    public void updateLoginState(boolean isLogin) {
        if (isLogin) {
            showLoggedOutState();
        } else {
            requestPersonCenterInfo();
            requestCurrentUserId();
        }
    }

    /**
     * Resets the avatar, nickname and counters to placeholder values and hides the flag,
     * read-card, points and tab views. hasReadCard and the cached profile fields are left as they
     * were.
     */
    private void showLoggedOutState() {
        headerPhoto.setImageResource(R.mipmap.nav_user);
        flagImage.setVisibility(View.GONE);
        nickNameText.setText("未登录");
        followCountText.setText("0");
        fansCountText.setText("0");
        availTimeText.setVisibility(View.GONE);
        jifenText.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * Paints the header from personCenterInfo, and does nothing unless the user is logged in and a
     * parsed response with user info exists. Besides the views, it updates the cached numeric
     * fields, hasReadCard, and the nickname and avatar URL stored in shared preferences. It also
     * posts UpdateUserAvatarEvent so other subscribers can reload the avatar.
     */
    public void refreshUserInfo() {
        if (JDReadApplicationLike.getInstance().isLogin() && personCenterInfo != null && personCenterInfo.getUserInfo() != null) {
            bigImageUrl = personCenterInfo.getUserInfo().getYunBigImageUrl();
            flagImageUrl = personCenterInfo.getUserInfo().getUserFlagImageUrl();
            nickName = personCenterInfo.getUserInfo().getNickName();
            beansAmount = personCenterInfo.getUserInfo().getBeansAmount();
            scoreAmount = personCenterInfo.getUserInfo().getScoreAmount();
            readCardDays = personCenterInfo.getUserInfo().getReadCardDays();
            followedCount = personCenterInfo.getUserInfo().getFollowedCount();
            followingCount = personCenterInfo.getUserInfo().getFollowingCount();

            // The server may send the literal text "null" as the nickname; in that case the login
            // pin is shown instead and nothing is saved to preferences.
            if ("null".equals(nickName)) {
                nickNameText.setText(JDReadApplicationLike.getInstance().getLoginUserPin());
            } else {
                SharedPreferencesUtils.getInstance().putString(JDReadApplicationLike.getInstance().getApplication(), "user_nick_name", nickName);
                nickNameText.setText(nickName);
            }
            headerPhoto.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            // The URL is stored and the avatar event posted before the image load starts, so both
            // happen even if the load fails. Any exception from these steps is printed, and the
            // rest of the refresh still runs.
            if (bigImageUrl != null) {
                try {
                    SharedPreferencesUtils.getInstance().putString(JDReadApplicationLike.getInstance().getApplication(), "user_header_url", bigImageUrl);
                    EventBus.getDefault().post(new UpdateUserAvatarEvent());
                    ImageLoader.loadImage(headerPhoto, bigImageUrl, ImageConfigUtils.getDefaultAvatarDisplayConfig(activity), new LoaderListener() {
                        @Override
                        public boolean onSuccess() {
                            // Checked when the download finishes because the user may have logged
                            // out in the meantime; in that case the placeholders are restored and
                            // true is returned to the loader.
                            if (!JDReadApplicationLike.getInstance().isLogin()) {
                                showLoggedOutState();
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The flag badge appears only for the consumer version and only with a non-empty URL;
            // in every other case it is hidden.
            if (!TextUtils.isEmpty(flagImageUrl) && JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                flagImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(flagImage, flagImageUrl, ImageConfigUtils.getImageLoadConfigSign(activity), null);
            } else {
                flagImage.setVisibility(View.GONE);
            }
            // 设置积分
            jifenText.setVisibility(View.VISIBLE);
            jifenText.setText(scoreAmount + "积分");
            //设置为关注
            followCountText.setVisibility(View.VISIBLE);
            followCountText.setText(followingCount + "");
            //设置为粉丝
            fansCountText.setVisibility(View.VISIBLE);
            fansCountText.setText(followedCount + "");
            // 设置畅读信息
            if (readCardDays > 0) {
                availTimeText.setVisibility(View.VISIBLE);
                JDThemeStyleUtils.checkTextViewStyle(availTimeText);
                availTimeText.setText("还有" + readCardDays + "天到期");
                hasReadCard = true;
            } else {
                hasReadCard = false;
                availTimeText.setVisibility(View.GONE);
            }
            // Theme styling is applied again after the texts change, matching the first styling
            // done in initViews.
            JDThemeStyleUtils.checkTextViewStyle(jifenText);
            JDThemeStyleUtils.checkViewBGStyle(rechargeText);
            JDThemeStyleUtils.checkTextViewStyle((TextView) rootView.findViewById(R.id.service_time));
        }
    }

    /**
     * Attaches this object as the click listener to every tappable view, including both the label
     * and the count of following and fans, so either one opens the same list. The final check
     * starts the profile and user-id requests right away for a logged-in user.
     */
    private void bindClickListeners() {
        headerPhoto.setOnClickListener(this);
        myBookLayout.setOnClickListener(this);
        purseLayout.setOnClickListener(this);
        happyReadLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        jifenLayout.setOnClickListener(this);
        yueliLayout.setOnClickListener(this);
        noteLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        dongdongLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        tabLayout.setOnClickListener(this);
        followCountText.setOnClickListener(this);
        fansCountText.setOnClickListener(this);
        followText.setOnClickListener(this);
        fansText.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        if (JDReadApplicationLike.getInstance().isLogin()) {
            updateLoginState(false);
        }
    }

    /**
     * Null-guarded so it does nothing if the layout lacks this row.
     */
    public void setDongdongVisible(boolean visible) {
        if (dongdongLayout != null) {
            dongdongLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Guarded with isRegistered so the unregister only runs while this object is registered, which
     * makes a second call harmless.
     */
    public void unregisterEventBus() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only looks up views and sets initial values; no listener is attached here. When the device
     * is offline, it falls back to the profile kept in LoginUser so the header is not left empty
     * while no request can run.
     */
    private void initViews() {
        headerPhoto = (CircleImageView) rootView.findViewById(R.id.user_header_photo);
        flagImage = (ImageView) rootView.findViewById(R.id.person_changdu_label);
        nickNameText = (TextView) rootView.findViewById(R.id.tv_user_nick_name);
        nickNameText.getPaint().setFakeBoldText(true);

        followCountText = (TextView) rootView.findViewById(R.id.user_guanzhu_count);
        fansCountText = (TextView) rootView.findViewById(R.id.user_fans_count);
        rechargeLayout = (LinearLayout) rootView.findViewById(R.id.ll_recharge);
        rechargeText = (TextView) rootView.findViewById(R.id.tv_recharge);
        availTimeText = (TextView) rootView.findViewById(R.id.tv_avail_time);
        jifenText = (TextView) rootView.findViewById(R.id.tv_jifen);
        followText = (TextView) rootView.findViewById(R.id.user_guanzhu);
        fansText = (TextView) rootView.findViewById(R.id.user_fans);
        // True for every version status except the enterprise one.
        isToC = !(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE);
        myBookLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_book);
        purseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_purse);
        happyReadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_happy_read);
        orderLayout = (RelativeLayout) rootView.findViewById(R.id.rl_order);
        jifenLayout = (RelativeLayout) rootView.findViewById(R.id.rl_jifen);
        yueliLayout = (RelativeLayout) rootView.findViewById(R.id.rl_yueli);
        noteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_note);
        collectLayout = (RelativeLayout) rootView.findViewById(R.id.rl_collect);
        dongdongLayout = (RelativeLayout) rootView.findViewById(R.id.rl_dongdong);
        settingLayout = (LinearLayout) rootView.findViewById(R.id.rl_setting);
        messageLayout = (LinearLayout) rootView.findViewById(R.id.rl_message);
        tabLayout = (LinearLayout) rootView.findViewById(R.id.rl_tab);
        messageText = (TextView) rootView.findViewById(R.id.message_text);
        settingText = (TextView) rootView.findViewById(R.id.setting_text);

        JDThemeStyleUtils.checkTextViewStyle(jifenText);
        JDThemeStyleUtils.checkViewBGStyle(rechargeText);
        JDThemeStyleUtils.checkTextViewStyle(availTimeText);
        JDThemeStyleUtils.checkTextViewStyle((TextView) rootView.findViewById(R.id.service_time));

        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            LoginUser loginUser = LoginUser.getInstance();
            // A LoginUser instance must exist and sLoginState must be non-zero; otherwise the
            // header keeps the layout's defaults.
            if (loginUser != null && LoginUser.sLoginState != 0) {
                // usercover is treated as a local file path here. If that file is gone, the
                // default avatar is shown; if the path is empty, the image view is left unchanged.
                if (!UiStaticMethod.isNullString(loginUser.usercover)) {
                    File imgFile = new File(loginUser.usercover);
                    if (imgFile.exists()) {
                        ImageLoader.loadFile(headerPhoto, imgFile, ImageConfigUtils.getDefaultAvatarDisplayConfig(activity), null);
                    } else {
                        headerPhoto.setImageResource(R.mipmap.nav_user);
                    }
                }


                if (!TextUtils.isEmpty(loginUser.nickname) && !loginUser.nickname.equals("")) {
                    nickNameText.setText(loginUser.nickname);
                }

                // Negative cached counts are shown as zero: for example -1 becomes "0", while 7
                // stays "7".
                followCountText.setText((loginUser.followingCount >= 0 ? loginUser.followingCount : 0) + "");
                fansCountText.setText((loginUser.followedCount >= 0 ? loginUser.followedCount : 0) + "");
            }
        }

    }

    /**
     * Every accepted tap ends in one of two ways. A case that returns because a guard refused
     * skips the transition, while a case that reaches break, including unknown ids through
     * default, plays the next_in/next_out transition. In most cases a true result from
     * checkNetwork or checkLogin stops the tap, and the target opens only when both return false.
     */
    @Override
    public void onClick(View view) {
        if (clickChecker.checkPassedClickInterval()) {
            switch (view.getId()) {
                case R.id.ll_recharge:
                case R.id.tv_recharge:
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (!LoginGuard.checkLogin(activity)) {
                            // Opens the recharge page in WebViewActivity with a top bar and the
                            // back key "update_user_bean". With CLEAR_TOP, if a WebViewActivity is
                            // already in the task, the activities above it are closed.
                            launchIntent = new Intent(activity, WebViewActivity.class);
                            launchIntent.putExtra("UrlKey", URLText.url("http://m.bookstore.example/recharge.html"));
                            launchIntent.putExtra("TopbarKey", true);
                            launchIntent.putExtra("BackKey", "update_user_bean");
                            launchIntent.putExtra("TitleKey", activity.getString(R.string.yuedou_recharge));
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(launchIntent);
                        } else
                            return;
                    } else
                        return;

                    break;

                case R.id.user_header_photo:
                    // Only the guards run here; a passed click just plays the transition
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (LoginGuard.checkLogin(activity)) {
                            return;
                        }
                    } else
                        return;
                    break;
                // Needs neither network nor login; only the statistics event differs between the
                // enterprise version and the others.
                case R.id.rl_my_book:
                    if (JDReadApplicationLike
                            .getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(activity,
                                R.string.sta_tob_event_pernsoncenter_mybook);
                    } else {
                        AppStatisticsManager.onEvent(activity,
                                R.string.sta_toc_event_pernsoncenter_mybook);
                    }
                    launchIntent = new Intent(activity, AddBookActivity.class);
                    launchIntent.putExtra("type", 0);
                    activity.startActivity(launchIntent);
                    break;
                // Opens the wallet page in WebViewActivity, only after both guards return false.
                case R.id.rl_purse:
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (!LoginGuard.checkLogin(activity)) {

                            launchIntent = new Intent(activity, WebViewActivity.class);
                            launchIntent.putExtra("UrlKey", URLText.url("http://m.bookstore.example/wallet.html"));
                            launchIntent.putExtra("TopbarKey", true);
                            launchIntent.putExtra("TitleKey", "钱包");
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(launchIntent);
                        } else {
                            return;
                        }
                    } else
                        return;
                    break;
                case R.id.rl_happy_read:
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (!LoginGuard.checkLogin(activity)) {
                            // hasReadCard comes from the last refreshUserInfo. With a positive day
                            // count, the remaining days are passed to HappyReadActivity; otherwise
                            // the card purchase page opens in the web view.
                            if (hasReadCard) {
                                launchIntent = new Intent(activity, HappyReadActivity.class);
                                launchIntent.putExtra("readCardDays", readCardDays);
                            } else {
                                launchIntent = new Intent(activity, WebViewActivity.class);
                                launchIntent.putExtra("UrlKey", URLText.TO_BUY_FLUNTCARD);
                                launchIntent.putExtra("TopbarKey", true);
                                launchIntent.putExtra("TitleKey", "畅读");
                            }
                            activity.startActivity(launchIntent);
                        } else
                            return;
                    } else
                        return;
                    break;
                case R.id.rl_order:
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (!LoginGuard.checkLogin(activity)) {
                            launchIntent = new Intent(activity, OrderActivity.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(launchIntent);
                        } else {
                            return;
                        }
                    } else
                        return;

                    break;
                // jifenUrl is passed as it is, and the nickname is taken from what the header
                // currently shows, which may be the pin when the server sent "null".
                case R.id.rl_jifen:
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (!LoginGuard.checkLogin(activity)) {
                            launchIntent = new Intent(activity, IntegrationActivity.class);
                            launchIntent.putExtra("UrlKey", jifenUrl);
                            launchIntent.putExtra("nickName", nickNameText.getText().toString());
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(launchIntent);
                        } else
                            return;
                    } else
                        return;
                    break;
                // userId may still be empty if requestCurrentUserId has not answered yet; the pin
                // is read from LoginUser at tap time.
                case R.id.rl_yueli:
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (!LoginGuard.checkLogin(activity)) {
                            launchIntent = new Intent(activity, ReadDataActivity.class);
                            launchIntent.putExtra("UserId", userId);
                            launchIntent.putExtra("pin", LoginUser.getpin());
                            activity.startActivity(launchIntent);
                        } else
                            return;
                    } else
                        return;
                    break;
                case R.id.rl_note:
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (!LoginGuard.checkLogin(activity)) {
                            launchIntent = new Intent(activity, BookNoteListActivity.class);
                            launchIntent.putExtra("user_id", userId);
                            activity.startActivity(launchIntent);
                        } else
                            return;
                    } else
                        return;
                    break;
                case R.id.rl_collect:
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (!LoginGuard.checkLogin(activity)) {
                            launchIntent = new Intent(activity, MyCollectActivity.class);
                            launchIntent.putExtra("user_id", userId);
                            launchIntent.putExtra("from", 1);
                            activity.startActivity(launchIntent);
                        } else
                            return;
                    } else
                        return;
                    break;
                // As with my books, the statistics event depends on whether the app runs as the
                // enterprise version.
                case R.id.rl_dongdong:
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (!LoginGuard.checkLogin(activity)) {
                            if (JDReadApplicationLike
                                    .getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                                AppStatisticsManager.onEvent(activity,
                                        R.string.sta_tob_event_pernsoncenter_dongdong);
                            } else {
                                AppStatisticsManager.onEvent(activity,
                                        R.string.sta_toc_event_pernsoncenter_dongdong);
                            }
                            launchIntent = new Intent(activity, CustomerServiceOrderActivity.class);
                            activity.startActivity(launchIntent);
                        } else
                            return;
                    } else
                        return;
                    break;

                // Label and count share one case, so tapping either opens the following list with
                // the user id and pin.
                case R.id.user_guanzhu:
                case R.id.user_guanzhu_count:
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (!LoginGuard.checkLogin(activity)) {
                            launchIntent = new Intent();
                            launchIntent.setClass(activity, FocusActivity.class);
                            launchIntent.putExtra("user_id", userId);
                            launchIntent.putExtra("jd_user_name", LoginUser.getpin());
                            activity.startActivity(launchIntent);
                        } else
                            return;
                    } else
                        return;
                    break;

                // Same pattern as the following list, opening FansActivity instead.
                case R.id.user_fans:
                case R.id.user_fans_count:
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (!LoginGuard.checkLogin(activity)) {
                            launchIntent = new Intent();
                            launchIntent.setClass(activity, FansActivity.class);
                            launchIntent.putExtra("user_id", userId);
                            launchIntent.putExtra("jd_user_name", LoginUser.getpin());
                            activity.startActivity(launchIntent);
                        } else
                            return;
                    } else
                        return;
                    break;

                // Logs a different event name per version, then asks the user to confirm before
                // switching.
                case R.id.rl_tab:
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (!LoginGuard.checkLogin(activity)) {
                            if (JDReadApplicationLike
                                    .getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                                AppStatisticsManager.onEvent(activity,
                                        R.string.sta_tob_event_pernsoncenter_switchperson);
                            } else {
                                AppStatisticsManager.onEvent(activity,
                                        R.string.sta_toc_event_pernsoncenter_switchcompany);
                            }
                            showSwitchCompanyDialog();
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    break;
                // Settings open without any network or login guard.
                case R.id.rl_setting:
                    launchIntent = new Intent(activity, PersonSettingActivity.class);
                    activity.startActivity(launchIntent);
                    break;
                case R.id.rl_message:
                    if (!LoginGuard.checkNetwork(activity)) {
                        if (!LoginGuard.checkLogin(activity)) {
                            launchIntent = new Intent(activity, MyMessageFirstActivity.class);
                            launchIntent.putExtra("user_id", userId);
                            activity.startActivity(launchIntent);
                        } else
                            return;
                    } else
                        return;
                    break;

                default:
                    break;
            }
            activity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
        }
    }


    /**
     * Only the positive button switches; the negative one just dismisses. With exactly one entry
     * in the company list, the switch happens at once, using version code 1 from the consumer
     * version and 2 from any other. With a null list or any other size, TeamChangDialog is shown
     * with the same code, and three seconds later ShowChangeCompanyIconEntityEvent is posted.
     */
    private void showSwitchCompanyDialog() {
        DialogManager.showCommonDialog(activity,
                "提示", "是否切换图书馆", "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialogInterface.dismiss();
                                //退出之前把别名去掉
                                JDPush.setAliasAndTags(activity, "");
                                List<CompanyInfoEntity> list = JDReadApplicationLike.getInstance().getCompanListEntity();
                                if (list != null && list.size() == 1) {
                                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                                        TeamChangDialog.switchToVersion(activity, 1);
                                    } else {
                                        TeamChangDialog.switchToVersion(activity, 2);
                                    }
                                } else {
                                    int toBOrC;

                                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                                        toBOrC = 1;
                                    } else {
                                        toBOrC = 2;

                                    }
                                    TeamChangDialog dialog = new TeamChangDialog(activity, toBOrC);
                                    dialog.show();
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(new ShowChangeCompanyIconEntityEvent());
                                        }
                                    };
                                    // The runnable is queued as a callback on MainHandler, so it
                                    // runs directly and does not go through handleMessage's switch
                                    // on msg.what.
                                    handler.postDelayed(runnable, 3000L);
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialogInterface.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });

    }


    /**
     * 获取用户ID
     */
    private void requestCurrentUserId() {
        // The response of the follows endpoint carries current_user_id, and optString yields an
        // empty string when the key is missing. The value is stored in this view's userId and in
        // LoginUser's static holder, and also in its instance when LoginUser.isEnpty() is false.
        // Failures and login-required answers are ignored, so userId keeps its previous value.
        WebRequestHelper.get(URLText.Follows_URL, RequestParamsPool.getFollowParams(LoginUser.getpin()), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json != null) {
                        userId = json.optString("current_user_id");
                        LoginUser.setUserId(userId);
                        if (!LoginUser.isEnpty())
                            LoginUser.getInstance().userId = userId;
                    } else {
                        NetworkErrorToast.showNetworkErrorToast(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 获取用户信息
     */
    private void requestPersonCenterInfo() {
        // When offline, a toast is shown and no request is made, so the header keeps whatever it
        // shows.
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            ToastUtil.showToast(activity, activity.getString(R.string.network_connect_error));
            return;
        }
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getPersonalCenterParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result == null) {
                        NetworkErrorToast.showNetworkErrorToast(true);
                    } else {
                        JSONObject json = new JSONObject(result);
                        // Only a response whose code is "0" is parsed; any other code shows the
                        // load-fail toast and leaves personCenterInfo unchanged. Malformed JSON is
                        // printed and also leaves it unchanged.
                        if ("0".equals(json.optString("code"))) {
                            personCenterInfo = GsonUtils.fromJson(result, PersonCenterEntitry.class);
                            // Saving to LoginUser happens before the refresh message is sent, so
                            // the cached profile is current by the time the views redraw.
                            saveUserInfoToLoginUser();
                            // Message 0 is the only kind MainHandler acts on; it makes
                            // refreshUserInfo run on the handler's thread.
                            Message message = Message.obtain();
                            message.what = 0;
                            handler.sendMessage(message);
                        } else {
                            LoadFailToast.showLoadFailToast(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(activity, activity.getString(R.string.network_connect_error));
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * Mirrors the fetched profile into LoginUser so initViews can show it next time the device is
     * offline. Nickname and cover are only overwritten with non-empty values, while the follow
     * counts are always copied.
     */
    private void saveUserInfoToLoginUser() {
        if (personCenterInfo != null && personCenterInfo.getUserInfo() != null) {
            PersonCenterEntitry.UserInfoBean userInfoBean = personCenterInfo.getUserInfo();
            if (!TextUtils.isEmpty(userInfoBean.getNickName())) {
                LoginUser.setNickname(userInfoBean.getNickName());
            }
            if (!TextUtils.isEmpty(userInfoBean.getYunBigImageUrl())) {
                String LoginUserUserCover = LoginUser.getUserCover();
                String coverUrl = userInfoBean.getYunBigImageUrl();
                // Reduces the URL to its file name to compare it with the cached cover:
                // ".../a/b/abc.webp" gives "abc", ".../a/abc.jpg" gives "abc.jpg", and a value
                // without "/" is kept whole.
                if (coverUrl.endsWith(".webp") && coverUrl.contains("/")) {
                    coverUrl = coverUrl.substring(coverUrl.lastIndexOf("/") + 1, coverUrl.lastIndexOf("."));
                } else if (coverUrl.contains("/")) {
                    coverUrl = coverUrl.substring(coverUrl.lastIndexOf("/") + 1);
                }
                // If the cached cover does not contain that name, the avatar has changed: the old
                // local file, if any, is deleted and the remote URL is stored as the new cover. A
                // null cached cover skips this step entirely.
                if (LoginUserUserCover != null && !LoginUserUserCover.contains(coverUrl)) {
                    //失效处理
                    if (!LoginUserUserCover.equals("")) {
                        File reFile = new File(LoginUserUserCover);
                        if (reFile.exists()) {
                            reFile.delete();
                        }
                    }
                    LoginUser.setUserCover(userInfoBean.getYunBigImageUrl());

                }
            }
            LoginUser.setFollowedCount(userInfoBean.getFollowedCount());
            LoginUser.setFollowingCount(userInfoBean.getFollowingCount());
        }
    }

    /**
     * bindClickListeners attaches the click listeners and, for a logged-in user, also starts the
     * network requests.
     */
    private void initListeners() {
        bindClickListeners();
        headerPhoto.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        myBookLayout.setOnClickListener(this);
        purseLayout.setOnClickListener(this);
        happyReadLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        jifenLayout.setOnClickListener(this);
        yueliLayout.setOnClickListener(this);
        noteLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        dongdongLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        tabLayout.setOnClickListener(this);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The badge helpers update the message and setting labels through BadgeViewManager; only the
     * message badge has a clear method here.
     */
    public void notifyMessageBadge() {
        BadgeViewManager.notifyMessage(messageText);
    }

    public void notifySettingBadge() {
        BadgeViewManager.notifyMessage(settingText);
    }

    public void clearMessageBadge() {
        BadgeViewManager.clearMsg(messageText);
    }

    /**
     * Holds the view through a WeakReference so queued messages do not keep it reachable; once it
     * has been collected, messages are dropped. Only what == 0 is handled, by calling
     * refreshUserInfo.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<PersonCenterView> viewRef;

        public MainHandler(PersonCenterView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonCenterView view = viewRef.get();
            if (view != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        view.refreshUserInfo();
                        break;
                }
            }
        }
    }

    /**
     * No threadMode is given, so EventBus's default delivers the event on the posting thread. Only
     * UpDateUserReadBean triggers a reaction, which requests the profile again when the user is
     * logged in.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof UpDateUserReadBean) {
            refreshIfLoggedIn();
        }
    }

    /**
     * Does nothing when logged out; when logged in, it reloads the profile but not the user id.
     */
    public void refreshIfLoggedIn() {
        if(JDReadApplicationLike.getInstance().isLogin()){
            requestPersonCenterInfo();
        }
    }

    /**
     * Compares the intent's action with the read-style-change action and calls onReadStyleChanged
     * on a match.
     */
    class ReadStyleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.weltetia.app.reader.readoverlayactivity.readstylechange")) {
                onReadStyleChanged();
            }
        }
    }

    private void onReadStyleChanged() {
    }
}
