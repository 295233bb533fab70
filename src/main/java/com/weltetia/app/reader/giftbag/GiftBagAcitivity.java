/*
 * Shows a gift-pack popup built from a parcelable bean passed in the starting Intent, and lets the
 * user claim the pack. initData picks a text layout or an image layout from the bean's popup
 * style. Tapping the claim control either requests the gift through GiftBagUtil or, when the user
 * is logged out, opens login and retries the request from onActivityResult. The request's result
 * comes back as a GiftBagGetEvent on EventBus, which switches the popup into a success or failure
 * state. Each close handler reports the pack's id to GiftBagUtil with status 3 after a successful
 * claim and status 1 otherwise.
 */
package com.weltetia.app.reader.giftbag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.ImageUtil;
import com.weltetia.sdk.jdreader.common.entity.CheckGiftPacksEntity;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GiftBagGetEvent;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;
import com.weltetia.sdk.jdreader.jebreader.epub.activity.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 礼包页
 */
public class GiftBagAcitivity extends Activity {

    private String tag = getClass().getSimpleName();
    private Dialog mDialog;
    private Context mContext;
    private LinearLayout tvadvtextlayout, tvadvtextbtnlayout;
    private TextView tvadvtextcontent, tvadvtextleft, tvadvtextright, tvadvtextall;
    private LinearLayout giftbagforpiclayout;
    private ImageView ivadvclose, ivadvbg;
    /**
     * Pack being shown, read from the Intent extra in initData; when the extra is absent it stays
     * null and no popup content is filled in.
     */
    private CheckGiftPacksEntity.GiftPacksListBean mGiftPacksListBean;
    /**
     * Set once a claim succeeds; onBackPressed reads it to choose status 3 over status 1.
     */
    private boolean mGiftClaimed = false;
    /**
     * Intent extra key under which the caller must put a CheckGiftPacksEntity.GiftPacksListBean
     * parcelable.
     */
    public static String GIFTPACKSBEAN_KEY = "giftpacksbean_key";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftbag_new);
        // The check prevents a second register call if this instance is already subscribed,
        // because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = this;
        // Views must be bound before initData, because the show methods write to them.
        initView();
        initData();
    }

    private void initView() {
        tvadvtextlayout = (LinearLayout) this.findViewById(R.id.tv_adv_text_layout);
        tvadvtextall = (TextView) this.findViewById(R.id.tv_adv_text_all);
        tvadvtextbtnlayout = (LinearLayout) this.findViewById(R.id.tv_adv_text_btn_layout);
        tvadvtextright = (TextView) this.findViewById(R.id.tv_adv_text_right);
        tvadvtextleft = (TextView) this.findViewById(R.id.tv_adv_text_left);
        tvadvtextcontent = (TextView) this.findViewById(R.id.tv_adv_text_content);
        giftbagforpiclayout = (LinearLayout) this.findViewById(R.id.giftbag_for_pic_layout);
        ivadvclose = (ImageView) this.findViewById(R.id.iv_adv_close);
        ivadvbg = (ImageView) this.findViewById(R.id.iv_adv_bg);

    }

    private void initData() {
        mGiftPacksListBean = getIntent().getParcelableExtra(GIFTPACKSBEAN_KEY);
        if (mGiftPacksListBean != null) {
            // Style 1 uses the text layout and style 2 the full image; any other value leaves the
            // layout as inflated, with no listeners attached.
            if (mGiftPacksListBean.getPopupStyle() == 1) {//文字展示
                showPopForText();
            } else if (mGiftPacksListBean.getPopupStyle() == 2) {//图片展示
                showPopForPic();
            }
        }
    }

    private void showPopForText() {
        giftbagforpiclayout.setVisibility(View.GONE);
        tvadvtextlayout.setVisibility(View.VISIBLE);
        tvadvtextcontent.setText(mGiftPacksListBean.getPopupCopy());
        tvadvtextright.setText(mGiftPacksListBean.getButtonCopy());

        // The left text button dismisses the popup without claiming.
        tvadvtextleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only schedules teardown, so the status update after it still runs.
                finish();
                cancelGetGiftbagToUpdateStatus();
            }
        });
        tvadvtextright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toGetGitfBag();
            }
        });
    }

    private void showPopForPic() {
        tvadvtextlayout.setVisibility(View.GONE);
        giftbagforpiclayout.setVisibility(View.VISIBLE);
        // false selects the image branch, so in night mode the background image is dimmed instead
        // of the gray overlay being shown.
        initNightStyle(false);
        ivadvclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                cancelGetGiftbagToUpdateStatus();
            }
        });

        // Loads the full popup image into ivadvbg, with the bundled default background as the
        // fallback.
        ImageLoader.loadImageForDefaultPic("", mGiftPacksListBean.getImgUrlAll(), ivadvbg, R.mipmap.channel_giftbags_default_bg);

        // Tapping the image is the claim action; a successful result later replaces this listener.
        ivadvbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toGetGitfBag();

            }
        });
    }

    /**
     * Starts a claim. A logged-in user gets an analytics event chosen by edition and a gift
     * request, whose outcome arrives later as a GiftBagGetEvent. A logged-out user is sent to
     * login first.
     */
    private void toGetGitfBag() {
        if (JDReadApplicationLike.getInstance().isLogin()) {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                // TOB
                AppStatisticsManager.onEvent(mContext, R.string.sta_tob_event_bookshelf_getgift);
            } else {
                // TOC
                AppStatisticsManager.onEvent(mContext, R.string.sta_toc_event_bookshelf_getgift);
            }
            // The result is not returned here; onEventMainThread receives it through EventBus.
            GiftBagUtil.getInstance().getGiftBag(mContext);

        } else {
            giftBagLogo();
        }

    }

    /**
     * Reports status 1 for a dismissal that did not follow a successful claim; does nothing when
     * there is no bean.
     */
    private void cancelGetGiftbagToUpdateStatus() {
        if (mGiftPacksListBean != null) {
            GiftBagUtil.getInstance().updateGiftBagStatus(mGiftPacksListBean.getId(), 1);
        }
    }

    /**
     * Status 3 is reported only from paths reached after a result code of 1.
     */
    private void successedGetGiftbagToUpdateStatus() {
        if (mGiftPacksListBean != null) {
            GiftBagUtil.getInstance().updateGiftBagStatus(mGiftPacksListBean.getId(), 3);
        }
    }


    /**
     * Result code 1 means success: the image switches to the success artwork, and the next tap
     * closes the popup instead of claiming again. Any other code falls back to the text layout
     * through getGiftBagFailed.
     */
    private void getGiftBagResultForPic(GiftBagGetEvent getEvent) {
        if (getEvent.getResultCode() == 1) {
            ImageLoader.loadBookCover(mContext, mGiftPacksListBean.getSuccessImgUrlAll(), ivadvbg);
            mGiftClaimed = true;
            ivadvbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    successedGetGiftbagToUpdateStatus();
                }
            });
        } else {
            getGiftBagFailed(getEvent.getMessage(), "下次再试");
        }
    }


    private void getGiftBagResultForText(GiftBagGetEvent getEvent) {
        if (getEvent.getResultCode() == 1) {
            getGiftBagSuccessedForText(getEvent.getMessage(), "我知道了");
        } else {
            getGiftBagFailed(getEvent.getMessage(), "下次再试");
        }
    }


    /**
     * num is the label for the single full-width button that replaces the two-button row, and the
     * whole text area becomes the close target.
     */
    private void getGiftBagSuccessedForText(String message, String num) {
        giftbagforpiclayout.setVisibility(View.GONE);
        tvadvtextlayout.setVisibility(View.VISIBLE);
        // true selects the text branch, which shows the gray night overlay instead of dimming the
        // image.
        initNightStyle(true);
        mGiftClaimed = true;
        tvadvtextbtnlayout.setVisibility(View.GONE);
        tvadvtextall.setVisibility(View.VISIBLE);
        tvadvtextcontent.setText(message);
        tvadvtextall.setText(num);
        tvadvtextlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successedGetGiftbagToUpdateStatus();
                finish();
            }
        });
    }


    /**
     * Both popup styles use this method, so it hides the image layout and shows the text layout
     * even when the popup started as an image. Unlike the success path, it leaves mGiftClaimed
     * false, so a back press also reports status 1.
     */
    private void getGiftBagFailed(String message, String num) {
        giftbagforpiclayout.setVisibility(View.GONE);
        tvadvtextlayout.setVisibility(View.VISIBLE);
        tvadvtextbtnlayout.setVisibility(View.GONE);
        tvadvtextall.setVisibility(View.VISIBLE);
        tvadvtextcontent.setText(message);
        tvadvtextall.setText(num);
        tvadvtextlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelGetGiftbagToUpdateStatus();
                finish();
            }
        });

    }

    /**
     * Receives every BaseEvent posted while registered and acts only on GiftBagGetEvent, routing
     * it by the same popup style that initData used.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof GiftBagGetEvent) {
            if (mGiftPacksListBean.getPopupStyle() == 1) {//文字展示
                getGiftBagResultForText((GiftBagGetEvent) event);
            } else if (mGiftPacksListBean.getPopupStyle() == 2) {//图片展示
                getGiftBagResultForPic((GiftBagGetEvent) event);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press skips the click handlers, so the status is reported here before the
        // activity closes.
        if (mGiftClaimed) {
            successedGetGiftbagToUpdateStatus();
        } else {
            cancelGetGiftbagToUpdateStatus();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate so that events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from giftBagLogo; the claim is retried whatever resultCode the
        // login screen returned.
        if (requestCode == 1) {
            GiftBagUtil.getInstance().getGiftBag(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void giftBagLogo() {
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing LoginActivity in the
        // task before that activity is shown.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }


    /**
     * In day mode the overlay is hidden for both popup styles.
     */
    private void initNightStyle(boolean textPop) {
        boolean isNight = LocalUserSettingUtils.isNight();
        if (isNight) {
            if (textPop) {
                findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
            } else {
                ImageUtil.setImageBright(SettingActivity.PICTURE_BRIGHT, ivadvbg);
            }

        } else {
            findViewById(R.id.gray_night).setVisibility(View.GONE);
        }
    }
}
