/*
 * Welcomes the user to a company's edition and lets them enter the enterprise edition, enter the
 * consumer edition, open an intro page, or toggle a per-user, per-company "no longer show" flag.
 * It needs a `CompanyInfoEntity` from the application object and finishes at once without one.
 * Both edition buttons go to `switchToVersion`, which switches the edition through
 * `EnterpriseManager`. When the application then reports the chosen version, it posts a refresh
 * event and closes. Otherwise it snapshots the launcher screen, plays `TeamChangeAnimation`, and
 * closes when the animation ends. Entering the enterprise edition with no saved company id and
 * several companies hands off to a team chooser instead.
 */
package com.weltetia.app.reader.tob;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.application.ActivityStackManager;
import com.weltetia.app.reader.personcenter.view.TeamChangDialog;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ShowChangeCompanyIconEntityEvent;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.sdk.jdreader.common.jpush.JDPush;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.utils.EnterpriseManager;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.wlf.filedownloader.util.CollectionUtil;

public class EnterpriseAccessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mEnterpriseLogoImageview;
    private TextView mEnterpriseWelcomeTextView;
    private TextView mDetailTextView;
    private Button mEnterEnterpriseBtn;
    private Button mEnterPersonBtn;
    private ImageView mNolongerShowCheckbox;
    private CompanyInfoEntity mCompanInfoEntity;
    private LinearLayout mCheckLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_access);
        if (getIntent() == null) {
            finish();
            return;
        }

        // The company shown comes from the application object, not from the intent.
        mCompanInfoEntity = JDReadApplicationLike.getInstance().getCompanInfoEntity();
        if (mCompanInfoEntity == null) {
            finish();
            return;
        }

        // Touches outside the window do not close this screen.
        setFinishOnTouchOutside(false);

        mEnterpriseLogoImageview = (ImageView) findViewById(R.id.enterprise_logo_imageview);
        mEnterpriseWelcomeTextView = (TextView) findViewById(R.id.enterprise_welcome_textview);
        mDetailTextView = (TextView) findViewById(R.id.detail_textview);
        mEnterEnterpriseBtn = (Button) findViewById(R.id.enter_enterprise_button);
        mEnterPersonBtn = (Button) findViewById(R.id.enter_person_button);
        mNolongerShowCheckbox = (ImageView) findViewById(R.id.nolonger_show_checkbox);
        mCheckLayout = (LinearLayout) findViewById(R.id.check_layout);

        // The first checkbox image follows the entity's `nolongerShowDialog` flag. Taps on
        // `check_layout` instead read and toggle the value kept in `LocalUserSettingUtils` for
        // this user pin and company.
        boolean nolongerShow = mCompanInfoEntity.nolongerShowDialog;
        if (!nolongerShow) {
            mNolongerShowCheckbox.setImageResource(R.mipmap.teamicon_checkbox_nor);
        } else {
            mNolongerShowCheckbox.setImageResource(R.mipmap.teamicon_checkbox_sel);
        }
        mEnterpriseWelcomeTextView.setText(mCompanInfoEntity.title);
        ImageLoader.loadImage(mEnterpriseLogoImageview, mCompanInfoEntity.logoSquare, ImageConfigUtils.getTeamIconImageConfig(),null);

        mDetailTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mDetailTextView.getPaint().setAntiAlias(true);

        mDetailTextView.setOnClickListener(this);
        mEnterEnterpriseBtn.setOnClickListener(this);
        mEnterPersonBtn.setOnClickListener(this);
        mCheckLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_layout:
                // Reads the stored flag, shows the image for the opposite state, and stores the
                // inverse, so each tap flips the setting.
                boolean nolongerShow = LocalUserSettingUtils.getTobVersionWelcomeDialogStatus(this,
                        LoginUser.getpin(), mCompanInfoEntity.companyId);
                if (nolongerShow) {
                    mNolongerShowCheckbox.setImageResource(R.mipmap.teamicon_checkbox_nor);
                } else {
                    mNolongerShowCheckbox.setImageResource(R.mipmap.teamicon_checkbox_sel);
                }
                LocalUserSettingUtils.setTobVersionWelcomeDialogStatus(this,
                        LoginUser.getpin(), mCompanInfoEntity.companyId, !nolongerShow);
                break;
            case R.id.detail_textview:
                Intent intent = new Intent(EnterpriseAccessActivity.this, WebViewActivity.class);
                intent.putExtra("UrlKey", mCompanInfoEntity.detailUrl);
                intent.putExtra("TitleKey", "团队版简介");
                startActivity(intent);
                break;
            case R.id.enter_enterprise_button:
                switchToVersion(1);
                break;
            case R.id.enter_person_button:
                switchToVersion(2);
                break;
        }
    }

    /**
     * `type` 2 selects the consumer edition; any other value selects the enterprise edition.
     */
    private void switchToVersion(final int type){
        String companyId = SharedPreferencesUtils.getInstance().getString(this, "company_id");
        // With no saved company id and more than one company, this screen closes and a
        // `TeamChangDialog` opens on the launcher activity to pick a company. No edition switch
        // happens on this path.
        if (1 == type && TextUtils.isEmpty(companyId)) {
            List<CompanyInfoEntity> list = JDReadApplicationLike.getInstance().getCompanListEntity();
            if (!CollectionUtil.isEmpty(list) && list.size() > 1) {
                finish();
                overridePendingTransition(0, R.anim.fade_out);
                LauncherActivity activity = ActivityStackManager.getInstance().getLauncherActivity();
                TeamChangDialog dialog = new TeamChangDialog(activity, 1);
                dialog.show();
                return;
            }
        }
        JDPush.setAliasAndTags(this, "");
        if(2 == type){
            EnterpriseManager.switchAppEdition(getApplicationContext(), LauncherActivity.VERSION_CONSUMER);
            // If the application already reports the consumer version after the switch, the
            // refresh event is posted and the screen closes without the animation.
            if (LauncherActivity.VERSION_CONSUMER == JDReadApplicationLike.getInstance().getVersionStatus()) {
                sendBroadcastToRefresh();
                finish();
                overridePendingTransition(0, R.anim.fade_out);
                return;
            }
        } else {
            // Choosing enterprise also stores the "no longer show" flag as true for this user and
            // company.
            LocalUserSettingUtils.setTobVersionWelcomeDialogStatus(this,
                    LoginUser.getpin(), mCompanInfoEntity.companyId, true);
            EnterpriseManager.switchAppEdition(getApplicationContext(), LauncherActivity.VERSION_ENTERPRISE);
            // The same short path as above for enterprise, which also reopens the launcher on the
            // enterprise reading room tab.
            if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()){
                sendBroadcastToRefresh();
                Intent intent = new Intent(EnterpriseAccessActivity.this, LauncherActivity.class);
                intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_ENTERPRISE_READING_ROOM);
                startActivity(intent);
                finish();
                overridePendingTransition(0, R.anim.fade_out);
                return;
            }
        }
        //更换logo动画.
        Bitmap bitmap = null;
        // Captures the launcher window without the status bar for the animation. A 1080x1920 decor
        // view with a 60px status bar yields a 1080x1860 bitmap. ARGB_4444 stores 2 bytes per
        // pixel instead of ARGB_8888's 4. With no launcher activity, the animation gets a null
        // bitmap.
        LauncherActivity activity = ActivityStackManager.getInstance().getLauncherActivity();
        if (activity != null) {
            int statusHeight = ScreenUtils.getStatusHeight(activity);
            View decorView = activity.getWindow().getDecorView();
            Bitmap screenBitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_4444);
            decorView.draw(new Canvas(screenBitmap));
            bitmap = Bitmap.createBitmap(screenBitmap, 0, statusHeight, screenBitmap.getWidth(), screenBitmap.getHeight() - statusHeight);
            screenBitmap.recycle();
        }

        // This broadcast goes out before the animation starts. The EventBus refresh is posted
        // separately when the animation ends.
        sendBroadcast(new Intent("com.mzread.action.refresh"));
        new TeamChangeAnimation(EnterpriseAccessActivity.this, bitmap,
                        1, new TeamChangeAnimation.OnAnimationListener() {

                    @Override
                    public void AnimationEnd() {

                        sendBroadcastToRefresh();
                        EventBus.getDefault().post(new ShowChangeCompanyIconEntityEvent());
                        finish();
                        overridePendingTransition(0, R.anim.fade_out);


                        // For enterprise, the edition is switched again after the animation, and
                        // the launcher is reopened on the enterprise reading room tab.
                        if (1 == type) {
                            //更改jdread版本.
                            EnterpriseManager.switchAppEdition(EnterpriseAccessActivity.this.getApplicationContext(), LauncherActivity.VERSION_ENTERPRISE);
                            Intent intent = new Intent(EnterpriseAccessActivity.this, LauncherActivity.class);
                            intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_ENTERPRISE_READING_ROOM);
                            startActivity(intent);
                        }
                    }

                });
    }

    /**
     * Posts a `ToBRefresh` event with the `REFRESH` action on the default EventBus, for
     * subscribers to reload.
     */
    private void sendBroadcastToRefresh() {
        EventBus.getDefault().post(new ToBRefresh(ToBRefresh.ToBFreshAction.REFRESH));
    }




}
