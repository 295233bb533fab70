/*
 * Shows the data-migration screen in one of three layouts, chosen from the migrate state held by
 * MigrateState, then drives the migration through a MigratePresenter and shows its progress.
 * onCreate binds the views and calls loadData, which checks the cached user type and copywriting,
 * picks the layout and creates the presenter. Taps go through onClick to startMigrate, and the
 * presenter reports back through onProgress. Back, an outside touch and the offline layout's close
 * icon all go through finishWithResult, which returns RESULT_OK only when the state is 6, so the
 * calling introduction screen can close as well.
 */
package com.weltetia.app.reader.migrate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.migrate.listener.ProgressListener;
import com.weltetia.app.reader.migrate.state.MigrateState;
import com.weltetia.app.reader.migrate.sync.MigrateDataWorker;
import com.weltetia.app.reader.migrate.sync.MigratePresenter;
import com.weltetia.app.reader.sync.BookShelfSync;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.StringUtil;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.RefreshMigrateDataInfoEvent;
import com.weltetia.sdk.jdreader.common.entity.migrate.MigrateDataCopywritingEntity;
import com.weltetia.sdk.jdreader.common.entity.migrate.MigrateDataUserStatusEntity;

import org.greenrobot.eventbus.EventBus;

public class MigrateDataActivity extends BaseActivity implements View.OnClickListener, ProgressListener {
    private LinearLayout bookshelfLayout;
    private LinearLayout yueDouLayout;
    private LinearLayout vipDaysLayout;
    private LinearLayout pointsToExperienceLayout;
    private LinearLayout giveOutGiftBagLayout;
    private CheckBox agreeCheckBox;

    private RelativeLayout confirmLayout;
    /**
     * Migrate state copied from MigrateState in loadData. startMigrate and onProgress branch on
     * this copy, so it matches the value the presenter was built with.
     */
    private int migrateType;
    /**
     * Presenter created at the end of loadData from migrateType; it stays null if loadData
     * finishes early because cached data is missing.
     */
    private MigrateDataWorker migrator;

    private ImageView bookshelfIcon;
    private ImageView yueDouIcon;
    private ImageView vipDaysIcon;
    private ImageView pointsToExperienceIcon;
    private ImageView giveOutGiftBagIcon;

    private ImageView confirmIcon;

    private TextView syncBookshelfTitle;
    private TextView syncBookshelfContent;
    private LinearLayout syncBookshelfLayout;
    private TextView syncConfirmText;
    private RelativeLayout syncConfirmLayout;
    private ImageView syncConfirmIcon;

    private LinearLayout hadMigratedLayout;
    private WebView offServiceTitleView;
    private WebView offServiceContentView;
    private TextView gotoNewAppText;
    private RelativeLayout gotoNewAppLayout;
    private ImageView gotoNewAppIcon;
    private TextView protocolText;

    private LinearLayout migrateAllLayout;

    /**
     * Guard asked by startMigrate; a tap does nothing unless checkPassedClickInterval() returns
     * true.
     */
    ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migrate_data);

        initViews();
        loadData();
    }

    private void initViews(){
        bookshelfLayout = findViewById(R.id.migrateDataMigrateBookshelf);
        yueDouLayout = findViewById(R.id.migrateDataMigrateYueDou);
        vipDaysLayout = findViewById(R.id.migrateDataMigrateVipDays);
        pointsToExperienceLayout = findViewById(R.id.migrateDataMigratePointsToExperience);
        giveOutGiftBagLayout = findViewById(R.id.migrateDataMigrateGiveOutGiftBag);

        agreeCheckBox = findViewById(R.id.agreeMigrateData);
        confirmLayout = findViewById(R.id.confirmMigrateDataLayout);

        syncBookshelfTitle = findViewById(R.id.syncBookshelfTitle);
        syncBookshelfContent = findViewById(R.id.syncBookshelfContent);

        syncBookshelfLayout = findViewById(R.id.syncBookShelfLayout);
        hadMigratedLayout = findViewById(R.id.migrateDataHadMigrated);

        migrateAllLayout = findViewById(R.id.migrateDataMigrateAllLayout);

        confirmLayout.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this setClickable(false) must come after
        // it; the confirm button stays inert until the agreement box is checked.
        confirmLayout.setClickable(false);
        // Checking the box enables the confirm button and switches it to the active background;
        // unchecking reverses both.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    confirmLayout.setClickable(true);
                    confirmLayout.setBackgroundResource(R.drawable.shape_migrate_data_bottom_bg);
                }else {
                    confirmLayout.setClickable(false);
                    confirmLayout.setBackgroundResource(R.drawable.shape_migrate_data_bottom_unable_bg);
                }
            }
        });

        bookshelfIcon = findViewById(R.id.migrateDataMigrateBookshelfIv);
        yueDouIcon = findViewById(R.id.migrateDataMigrateYueDouIv);
        vipDaysIcon = findViewById(R.id.migrateDataMigrateVipDaysIv);
        pointsToExperienceIcon = findViewById(R.id.migrateDataMigratePointsToExperienceIv);
        giveOutGiftBagIcon = findViewById(R.id.migrateDataMigrateGiveOutGiftBagIv);

        syncConfirmText = findViewById(R.id.syncBookShelfConfirmTv);
        syncConfirmLayout = findViewById(R.id.syncBookShelfConfirmLayout);
        syncConfirmLayout.setOnClickListener(this);

        offServiceTitleView = findViewById(R.id.offServiceTitle);
        offServiceTitleView.setBackgroundColor(Color.TRANSPARENT);
        // mutate() gives this WebView its own drawable state, so setting alpha to zero does not
        // change drawables shared with other views.
        offServiceTitleView.getBackground().mutate().setAlpha(0);
        offServiceContentView = findViewById(R.id.offServiceContent);
        offServiceContentView.setBackgroundColor(Color.TRANSPARENT);
        offServiceContentView.getBackground().mutate().setAlpha(0);

        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        offServiceTitleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        offServiceContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Matches the gb2312 encoding that loadData passes to loadDataWithBaseURL.
        offServiceTitleView.getSettings().setDefaultTextEncodingName("gb2312");
        offServiceContentView.getSettings().setDefaultTextEncodingName("gb2312");

        gotoNewAppText = findViewById(R.id.migrateDataHadMigratedGotoJDreadTv);
        gotoNewAppLayout = findViewById(R.id.migrateDataHadMigratedGotoJDreadLayout);
        gotoNewAppLayout.setOnClickListener(this);

        confirmIcon = findViewById(R.id.confirmMigrateDataIv);
        confirmIcon.setOnClickListener(this);

        syncConfirmIcon = findViewById(R.id.syncBookShelfConfirmIv);
        syncConfirmIcon.setOnClickListener(this);

        gotoNewAppIcon = findViewById(R.id.migrateDataHadMigratedGotoJDreadIv);
        gotoNewAppIcon.setOnClickListener(this);

        protocolText = findViewById(R.id.migrateDataProtocolTv);
    }

    private void loadData(){
        // Every layout needs both cached objects; if either is missing, a refresh event is posted,
        // the screen closes, and return skips creating the presenter.
        if (MigrateState.getInstance().getUserType() == null || MigrateState.getInstance().getCopywriting() == null){  // 检验数据
            EventBus.getDefault().post(new RefreshMigrateDataInfoEvent());
            finish();
            return;
        }
        migrateType = MigrateState.getInstance().getMigrateState();
        // States 3 and 7 show only the bookshelf-sync prompt, 6 shows the offline notice, and any
        // other value shows the full migration list.
        if (migrateType == 3 || migrateType == 7){  // 同步书架提示
            migrateAllLayout.setVisibility(View.GONE);
            hadMigratedLayout.setVisibility(View.GONE);
            syncBookshelfLayout.setVisibility(View.VISIBLE);
            MigrateDataCopywritingEntity.TextBean copywriting = MigrateState.getInstance().getCopywriting();
            syncBookshelfTitle.setText(copywriting.getSyncBookshelfTitle());
            syncBookshelfContent.setText(copywriting.getSyncBookshelfContent());

        }else if (migrateType == 6){  // 已下线，查看跳转提示
            migrateAllLayout.setVisibility(View.GONE);
            hadMigratedLayout.setVisibility(View.VISIBLE);
            syncBookshelfLayout.setVisibility(View.GONE);
            MigrateDataCopywritingEntity.TextBean copywriting = MigrateState.getInstance().getCopywriting();
            if (copywriting != null){
                // Loads the title as text/html decoded as gb2312, with an empty base URL.
                offServiceTitleView.loadDataWithBaseURL("",copywriting.getOffServiceTitle(),"text/html","gb2312","");
                StringBuilder sb = new StringBuilder();
                // Resets border, margin and padding so the HTML sits flush in the transparent
                // WebView.
                sb.append("<style>*,body,html,div,p,img{border:0;margin:0;padding:0;} </style>");
                // The alternate content is used only for old-app user type 0 when
                // offServiceContent2 is non-empty. For example, user type 1, or type 0 with empty
                // content2, falls back to getOffServiceContent.
                if (MigrateState.getInstance().getUserType() != null && MigrateState.getInstance().getUserType().getOldAppUserType() == 0
                        && !StringUtil.isEmpty(copywriting.getOffServiceContent2())){
                    sb.append(copywriting.getOffServiceContent2());
                }else {
                    sb.append(copywriting.getOffServiceContent());
                }
                offServiceContentView.loadDataWithBaseURL("",sb.toString(),"text/html","gb2312","");
            }

        }else {
            migrateAllLayout.setVisibility(View.VISIBLE);
            hadMigratedLayout.setVisibility(View.GONE);
            syncBookshelfLayout.setVisibility(View.GONE);
            // States 4 and 5 hide the gift bag row; onProgress still updates its icon.
            if (migrateType == 4 || migrateType == 5){
                giveOutGiftBagLayout.setVisibility(View.GONE);
            }

            SpannableStringBuilder sb = new SpannableStringBuilder();
            // Span offsets index this 27-character text: 3 to 14 covers the first bracketed
            // agreement title including its 《》, and 14 to 27 covers the second.
            sb.append("我同意《墨云读书VIP协议》《墨云读书VIP领取协议》");

            // Tapping the first title opens its agreement page in WebViewActivity through openUrl.
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openUrl(URLText.url("http://api.reader.example/h5/protocol_joy_read"));
                }
            }, 3, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ce4242"));
            // This UnderlineSpan subclass only recolors the range to #ce4242, turns the underline
            // off and clears any shadow, so the link shows as plain red text.
            sb.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#ce4242"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, 3, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


            // The second title links to the migration agreement page and gets the same red,
            // non-underlined styling at 246.
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openUrl(URLText.url("https://gw.reader.example/readcard/migrate/protocol.html"));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            }, 14, 27, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            sb.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#ce4242"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, 14, 27, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // A transparent highlight hides the tap highlight on the links; LinkMovementMethod is
            // what lets taps on the ClickableSpans reach their onClick.
            protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));
            protocolText.setText(sb);
            protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        }


        // Runs on every loadData call, including the one onProgress makes after completion, so a
        // new presenter is built from the current state.
        migrator = new MigratePresenter(this, migrateType);
    }

    /**
     * Opens a page in WebViewActivity, passing the URL under the "UrlKey" extra.
     */
    private void openUrl(String url){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("UrlKey", url);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The three action layouts all go to startMigrate, which decides by migrateType. The two
        // close icons just finish, while the offline layout's close icon uses finishWithResult so
        // the state-6 result is set.
        switch (v.getId()){
            case R.id.confirmMigrateDataLayout:   //  迁移数据
            case R.id.syncBookShelfConfirmLayout:  // 同步书架
            case R.id.migrateDataHadMigratedGotoJDreadLayout:
                startMigrate();
                break;
            case R.id.confirmMigrateDataIv:
            case R.id.syncBookShelfConfirmIv:
                finish();
                break;
            case R.id.migrateDataHadMigratedGotoJDreadIv:
                finishWithResult();
                break;
        }
    }

    private void startMigrate(){
        if (clickChecker.checkPassedClickInterval()){
            if (migrateType == 3 || migrateType == 7){
                // Sync states start the presenter at step 1, then show progress text and disable
                // the sync button so it cannot be tapped again.
                migrator.handleStep(1, -1);
                syncConfirmText.setText("正在同步...");
                syncConfirmLayout.setClickable(false);
            }else if (migrateType == 6){
                // In the offline state the action opens the upgrade page instead of migrating.
                openUrl(URLText.url("https://api.reader.example/static/swiper-cover/html/index.html"));
            }else {
                // Full migration locks the confirm button and checkbox, then starts the animated
                // icon on the bookshelf row; onProgress moves the animation down the rows.
                confirmLayout.setClickable(false);
                agreeCheckBox.setEnabled(false);
                migrator.handleStep(1, -1);
                ImageLoader.loadGifResId(bookshelfIcon,R.drawable.icon_migrate_data_migrating, CommonImageConfig.getGifDefaultDisplayOptions(), null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An outside touch closes the screen like Back, through finishWithResult, so the state-6
        // result is still set.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finishWithResult();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult(){
        // Reads the live state from MigrateState, not migrateType. RESULT_OK is what lets
        // MigrateIntroduceActivity finish as well.
        if (MigrateState.getInstance().getMigrateState() == 6){
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears BookShelfSync's cache whenever this screen is destroyed, whatever the outcome.
        BookShelfSync.clearCache();
    }

    @Override
    public void onProgress(int process, int status) {
        // The order of checks matters. Status 1 means failure and wins over any process value;
        // process 6 means done in any state; the per-row updates run only for status 0 in states
        // 2, 4 and 5. For example, process 6 with status 1 shows the failure toast and finishes.
        if (status == 1){
            ToastUtil.showToast( getApplicationContext(), "迁移失败，请稍后重试" );
            finish();
        } else if (process == 6){
            // After completion, a refresh is posted, the cached user type gets both finish flags,
            // and loadData rebuilds the layout from MigrateState.
            EventBus.getDefault().post(new RefreshMigrateDataInfoEvent());
            ToastUtil.showToast(  getApplicationContext(),"迁移完成" );
            if (MigrateState.getInstance().getUserType() != null){
                MigrateDataUserStatusEntity.UserTypeBean userType = MigrateState.getInstance().getUserType();
                userType.setFinishMigrate(1);
                userType.setFinishBookshelfMigrate(1);
                MigrateState.getInstance().setUserType(userType);
            }
            loadData();
        }else if (status == 0 && (migrateType == 2 || migrateType == 4 || migrateType == 5)){
            // Each process value N from 1 to 4 marks row N complete by clearing the animated image
            // and setting the completed background, then starts the animation on row N+1. Value 5
            // only marks the last row.
            if (process == 1){
                bookshelfIcon.setImageBitmap(null);
                bookshelfIcon.setBackgroundResource(R.mipmap.icon_migrate_data_completed);
                ImageLoader.loadGifResId(yueDouIcon,R.drawable.icon_migrate_data_migrating, CommonImageConfig.getGifDefaultDisplayOptions(), null);
            }else if (process == 2){
                yueDouIcon.setImageBitmap(null);
                yueDouIcon.setBackgroundResource(R.mipmap.icon_migrate_data_completed);
                ImageLoader.loadGifResId(vipDaysIcon,R.drawable.icon_migrate_data_migrating, CommonImageConfig.getGifDefaultDisplayOptions(), null);
            }else if (process == 3){
                vipDaysIcon.setImageBitmap(null);
                vipDaysIcon.setBackgroundResource(R.mipmap.icon_migrate_data_completed);
                ImageLoader.loadGifResId(pointsToExperienceIcon,R.drawable.icon_migrate_data_migrating, CommonImageConfig.getGifDefaultDisplayOptions(), null);
            }else if (process == 4){
                pointsToExperienceIcon.setImageBitmap(null);
                pointsToExperienceIcon.setBackgroundResource(R.mipmap.icon_migrate_data_completed);
                ImageLoader.loadGifResId(giveOutGiftBagIcon,R.drawable.icon_migrate_data_migrating, CommonImageConfig.getGifDefaultDisplayOptions(), null);
            }else if (process == 5){
                giveOutGiftBagIcon.setImageBitmap(null);
                giveOutGiftBagIcon.setBackgroundResource(R.mipmap.icon_migrate_data_completed);
            }
        }
    }
}
