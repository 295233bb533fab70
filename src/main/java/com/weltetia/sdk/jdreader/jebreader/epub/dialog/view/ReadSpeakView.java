/*
 * Builds the read-aloud settings overlay, which holds a cloud voice radio group, a speed seek bar,
 * a timing row and an exit row. User changes go into one shared TTSParametersEvent, are saved
 * through TTSSharedPreferences, and are posted on the default EventBus with an action that names
 * what changed: voice, speed, timing, engine type or close. A TTSCountDownTimer feeds the
 * remaining time to the timing row and posts a close action when it finishes; checkIsSpeech
 * decides when that timer starts or restarts. The speechInit flag, set true at the end of
 * initTTSWidgetShow, holds back voice events while the widgets are being filled. The host learns
 * of exits, dismissals and settings changes through OnSpeakDialogAction.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.activity.EPubTtsActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSCountDownTimer;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSErrorEventBus;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSManager;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSParametersEvent;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSRadioGroup;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSSharedPreferences;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSTimingLayout;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSTimingLinearLayout;
import com.weltetia.sdk.jdreader.jebreader.epub.tts.TTSVoiceEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 朗读设置界面
 */
public class ReadSpeakView extends ReadOverlyItemView implements View.OnClickListener{

    //云语音引擎
    private TTSRadioGroup cloudSpeechVoiceTTS;

    //语速
    private SeekBar mSpeedSeekBar;

    /**
     * Built by creatCloudVoice from two parallel string arrays and handed to the radio group,
     * which creates one button per entry.
     */
    private List<TTSVoiceEntity> cloudVoiceEntityList;

    private Handler mainHandler;

    /**
     * Set by voice or speed changes; checkIsSpeech requires it or a selected timing option.
     */
    private boolean resetParameters = false;

    private View voiceAllLayout;
    /**
     * Made visible by goToDownloadXunFeiYuJi once the external activity has started, and
     * recoloured by onNightModeChange.
     */
    private TextView txtNoCNVoiceTag;

    /**
     * Host callbacks; every call site checks for null first, so the view works with no listener
     * set.
     */
    private OnSpeakDialogAction onSpeakDialogAction;
    /**
     * Created once in initSpeechSetting and null before that, which is why onDestory and
     * clickExitSpeech check it before use.
     */
    private TTSCountDownTimer mTTSCountDownTimer;
    /**
     * The one parameters object for this view: each post changes its action and fields and sends
     * the same instance again. It also marks initialisation, because initSpeechSetting runs only
     * while it is null and onExit returns early while it is null.
     */
    private TTSParametersEvent mTTSParametersEvent;
    /**
     * False while initSpeechSetting fills the widgets; true once initTTSWidgetShow has run. Voice
     * changes and speed posts are ignored while it is false.
     */
    private boolean speechInit;
    /**
     * Set true only after goToDownloadXunFeiYuJi has started the external activity without an
     * exception.
     */
    private boolean isCallXunFeiYuJi;
    /**
     * The timing option the user has chosen, or null when none is active; checkIsSpeech acts only
     * when it is non-null.
     */
    private TTSTimingLayout mTTSTimingLayout;
    /**
     * Set true when a timing option is turned on, at start-up or by a click, and false when a
     * click turns it off.
     */
    private boolean isSelectedTiming;
    private boolean reloadLocalVoices;

    /**
     * onSettingTTS is called when the panel closes or speech is about to start, onExitSpeechClick
     * when the exit row is pressed, showReadSpeakView when doSpeech finds the parameters not
     * ready, and onDismiss when the host should close.
     */
    public interface OnSpeakDialogAction {
        void onSettingTTS();

        void onExitSpeechClick();

        void showReadSpeakView();


        void onDismiss();
    }

    public void setOnSpeakDialogAction(OnSpeakDialogAction onSpeakDialogAction) {
        this.onSpeakDialogAction = onSpeakDialogAction;
    }

    boolean isSpeech = false;
    public void setSpeech(boolean isSpeech){
        this.isSpeech = isSpeech;
    }
    //语音总时间
    long allTime;
    /**
     * setSpeechTime passes this to the timing row during initView and on each show, so a value set
     * later is used only on the next show. The default 0 passes the >= 0 check.
     */
    public void setAllTime(long allTime){
        this.allTime = allTime;
    }

    //当前剩余时长
    long remainTime;
    /**
     * Goes to the timing row and to the selected option's remaining time in setSpeechTime; a
     * negative value skips that restore for both fields.
     */
    public void setRemainTime(long remainTime){
        this.remainTime = remainTime;
    }

    /**
     * All three constructors pass straight to ReadOverlyItemView and add no state of their own.
     */
    public ReadSpeakView(@NonNull Context context) {
        super(context);
    }

    public ReadSpeakView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadSpeakView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public Handler getMainHandler() {
        return mainHandler;
    }
    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    /**
     * The layout is inflated into this view and the widgets are looked up before
     * initSpeechSetting, which dereferences the radio group, timing row and seek bar at once.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(R.layout.overly_speech_setting,this);
        cloudSpeechVoiceTTS = (TTSRadioGroup) findViewById(R.id.speech_voice_cloud_radiogroup);
        timeTTS = (TTSTimingLinearLayout) findViewById(R.id.speech_setting_timing_ttstiminglinearlayout);
        mSpeedSeekBar = (SeekBar) findViewById(R.id.speedSeekBar);
        txtNoCNVoiceTag = (TextView) findViewById(R.id.speech_local_voice_no_cn_voice_tag);
        voiceAllLayout = findViewById(R.id.speech_voice_all_layout);

        // Only the quit row is wired to onClick; the other widgets use the listeners installed in
        // initSpeechSetting.
        findViewById(R.id.speech_setting_quit_linearlayout).setOnClickListener(this);
        initSpeechSetting();
    }

    /**
     * Runs its body only once per instance, guarded by the null check on the parameters object.
     * Listeners are attached before the widgets receive their saved values.
     */
    private void initSpeechSetting() {
        if(mTTSParametersEvent == null){
            // Kept false until initTTSWidgetShow at the end of this block, so checked-state
            // changes raised while the radio group loads its buttons post nothing.
            speechInit = false;
            mTTSParametersEvent = new TTSParametersEvent(mContext);
            //设置语音合成类型

            cloudSpeechVoiceTTS.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                // The work is posted to this view's message queue, so it runs after the check
                // change has finished. The voice comes from the TTSVoiceEntity stored as the
                // checked button's tag; a missing tag or an empty name leaves everything
                // unchanged.
                @Override
                public void onCheckedChanged(final RadioGroup group, @IdRes final int checkedId) {
                    if(speechInit) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                Object tag = group.findViewById(checkedId).getTag();
                                if (null != tag) {
                                    TTSVoiceEntity entity = (TTSVoiceEntity) tag;
                                    if (!TextUtils.isEmpty(entity.getName())) {
                                        // This flag or a timing selection must be true before
                                        // checkIsSpeech does anything. It is only ever set to true, so it stays set
                                        // after the first voice or speed change.
                                        resetParameters = true;
                                        // The order is: update the event, give it the VOICE_CLOUD
                                        // action, save the name, post, then checkIsSpeech(true),
                                        // which can start a stopped countdown but keeps a running
                                        // one going.
                                        mTTSParametersEvent.setSpeechVoiceCloud(entity.getName());
                                        mTTSParametersEvent.setAction(TTSParametersEvent.SpeechParametersType.VOICE_CLOUD);
                                        TTSSharedPreferences.saveTTSVoiceCloud(mContext, mTTSParametersEvent.getSpeechVoiceCloud());
                                        postEvent(mTTSParametersEvent);
                                        checkIsSpeech(true);
                                    }
                                }
                            }
                        });
                    }
                }
            });
            //初始化默认池化角色
            cloudVoiceEntityList = creatCloudVoice();
            // The saved voice name is given to the group before its buttons are built from the
            // default list.
            String voiceCloud = TTSSharedPreferences.getTTSVoiceCloud(mContext);
            cloudSpeechVoiceTTS.setCurrentSelectedVoice(voiceCloud);
            cloudSpeechVoiceTTS.loadRadioButton(cloudVoiceEntityList);
            //初始化定时
            setSpeechTime();
            // A click switches the timing option through the row. If the clicked option is now
            // timing, it becomes the selection and checkIsSpeech(false) restarts the countdown
            // from that option; otherwise the selection is cleared.
            timeTTS.setInterfTTSTimingOnclick(new TTSTimingLayout.InterfTTSTimingOnclick() {
                @Override
                public void onclick(View view) {
                    timeTTS.processTimingSwitch(view);
                    mTTSTimingLayout = (TTSTimingLayout) view;
                    if (mTTSTimingLayout.isTiming()) {
                        isSelectedTiming = true;
                        checkIsSpeech(false);
                    } else {
                        isSelectedTiming = false;
                        mTTSTimingLayout = null;
                    }
                }
            });

            // An option the row already reports as selected counts as chosen, so a later voice or
            // speed change can start its countdown.
            mTTSTimingLayout = timeTTS.getCurrentSelectedTimingLayout();
            if (null != mTTSTimingLayout) {
                isSelectedTiming = true;
            }
            // 初始化语速
            int ttsSpeed = TTSSharedPreferences.getTTSSpeed(mContext);
            // The saved speed is applied before the seek bar listener is attached, so restoring it
            // saves and posts nothing.
            mSpeedSeekBar.setProgress(ttsSpeed);

            // Tick values are the remaining milliseconds and go straight to the timing row.
            mTTSCountDownTimer = new TTSCountDownTimer(new TTSCountDownTimer.InterfCountDownTimerTODO() {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeTTS.setClickTime(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // When time runs out, speech is closed with a CLOSE post. The row's selection
                    // and display are cleared, and the chosen option's times are set to zero.
                    mTTSParametersEvent.setAction(TTSParametersEvent.SpeechParametersType.CLOSE);
                    // 取消定时选中状态
                    timeTTS.processTimingSwitch(null);
                    // 页面定时重置
                    timeTTS.reset();
                    postEvent(mTTSParametersEvent);
                    cleanSpeechTime();
                }
            });

            // Only onStopTrackingTouch does any work, so a drag produces one save and one event
            // rather than one per step.
            mSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Unlike the voice path, the flag, the event's speed and the saved speed are
                    // all updated even before speechInit is true; only the post and the timer
                    // check wait for it.
                    resetParameters = true;
                    mTTSParametersEvent.setSpeechSpeed(seekBar.getProgress());
                    mTTSParametersEvent.setAction(TTSParametersEvent.SpeechParametersType.SPEED);
                    TTSSharedPreferences.saveTTSSpeed(mContext, seekBar.getProgress());
                    if(speechInit){
                        postEvent(mTTSParametersEvent);
                        checkIsSpeech(true);
                    }
                }
            });

            mSpeedSeekBar.setOnClickListener(this);
            initTTSViewAndData();
        }
    }

    // 新建默认池化音素的列表，用于显示和标示池化音素的名称
    private List<TTSVoiceEntity> creatCloudVoice() {
        // Names and nicknames are paired by index, and the loop is bounded by the nickname array;
        // for example 4 nicknames and 4 names give 4 entities. If either array is empty, an empty
        // list is returned.
        List<TTSVoiceEntity> voiceEntityList = new ArrayList<TTSVoiceEntity>();
        String[] cloudArrayNickName = getResources().getStringArray(R.array.BDTTSCloudVoiceNickName);
        String[] cloudArrayName = getResources().getStringArray(R.array.BDTTSCloudVoiceName);
        if ((null != cloudArrayNickName) && cloudArrayNickName.length != 0 && (null != cloudArrayName) && cloudArrayName.length != 0) {
            for (int i = 0; i < cloudArrayNickName.length; i++) {
                TTSVoiceEntity TTSVoiceEntity = new TTSVoiceEntity();
                TTSVoiceEntity.setName(cloudArrayName[i]);
                TTSVoiceEntity.setNickname(cloudArrayNickName[i]);
                voiceEntityList.add(TTSVoiceEntity);
            }
        }
        return voiceEntityList;
    }

    /**
     * Public entry that re-applies the engine-dependent visibility; it also sets speechInit, which
     * turns on voice events.
     */
    public void initTTSViewAndData() {
        //初始化tts相关呈现
        initTTSWidgetShow();
    }

    private void initTTSWidgetShow() {
        // The engine type "cloud" shows the voice group, while an empty value or "local" hides it.
        // Any other value leaves the visibility as it was.
        String engineType = TTSSharedPreferences.getTTSEngineType(mContext);
        if (TextUtils.isEmpty(engineType)) {
            cloudSpeechVoiceTTS.setVisibility(View.GONE);
        } else if (engineType.equals("cloud")) {
            cloudSpeechVoiceTTS.setVisibility(View.VISIBLE);
        } else if (engineType.equals("local")) {
            cloudSpeechVoiceTTS.setVisibility(View.GONE);
        }
        // Set in every branch, so calling this method always turns on voice-change events and
        // speed posts.
        speechInit = true;
    }

    private TTSTimingLinearLayout timeTTS;

    @Subscribe
    public void onEventMainThread(BaseEvent event){
        if(event instanceof TTSErrorEventBus){
            switch (((TTSErrorEventBus) event).type){
                case NETWORK_ERROR:{
                    // Called with false, so confirming the dialog closes speech but leaves the
                    // host open. Cancelling delivery keeps the network error from reaching later
                    // subscribers; EventBus allows this only inside a posting-thread handler.
                    speechErrorWithNoNetworkForCloud(false);
                    EventBus.getDefault().cancelEventDelivery(event);
                }
                break;
                case SPEECH_DONE:{
                    //朗读完成
                    mTTSCountDownTimer.cancel();
                    timeTTS.processTimingSwitch(null);
                }
                break;
                default:
                    break;
            }
        }
    }

    private void clickSpeakType(View type){

    }

    // cloud网络错误
    protected void speechErrorWithNoNetworkForCloud(final boolean isFinish) {
        // The given listener posts a CLOSE action, zeroes the chosen timing option and, only when
        // isFinish is true, asks the host to dismiss.
        DialogManager.showCommonDialog(mContext, "提示",
                mContext.getString(R.string.speech_cloud_no_network),
                "确认", "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mTTSParametersEvent.setAction(TTSParametersEvent.SpeechParametersType.CLOSE);
                        postEvent(mTTSParametersEvent);
                        cleanSpeechTime();
                        if(isFinish && onSpeakDialogAction!=null) onSpeakDialogAction.onDismiss();
                    }
                }, false, false);
    }

    //没有选语音引擎
    protected void dialogNoSelected() {
        // Shown by onExit when the shared event has no engine type; the button only closes the
        // dialog.
        DialogManager.showCommonDialog(mContext, "提示",
                mContext.getString(R.string.speech_setting_no_engine_type_selected_dialog),
                "确定", "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false, false);
    }

    //没有语音包
    protected void dialogNoLocalVoice() {
        // The download button only closes the dialog here; it starts no download.
        DialogManager.showCommonDialog(mContext, "提示",
                mContext.getString(R.string.speech_setting_no_local_voice_dialog),
                "马上下载", "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false, false);
    }

    /**
     * 定时功能放在正在朗读下有效，设置语速和语音角色时不影响定时，并且延续上一次选定时间。
     * @param resetTimer true代表设置选项修改，false代表点击定时
     */
    private void checkIsSpeech(boolean resetTimer) {
        // The timer is touched only while continuous speech runs, a timing option is selected and
        // some parameter has changed or the timing selection is active. resetTimer true starts a stopped countdown and leaves a
        // running one alone, so the remaining time carries over. resetTimer false always cancels
        // and restarts from the selected layout's time. The tick is 1000 ms, so onTick updates the
        // timing display once a second.
        if (TTSManager.getInstance().isContinuitySpeeking() && null != mTTSTimingLayout && (resetParameters || isSelectedTiming)) {
            if (resetTimer) {
                if (!mTTSCountDownTimer.getIsCounting()) {
                    mTTSCountDownTimer.start(mTTSTimingLayout.getTime(), mTTSTimingLayout.getRemainTime(),
                            1000L);
                }
            } else {
                if (mTTSCountDownTimer.getIsCounting()) {
                    mTTSCountDownTimer.cancel();
                }
                if (mContext instanceof BookPageViewActivity) { //判断当前朗读状态是朗读中，且非暂停
                    if (((BookPageViewActivity) mContext).getTTSSpeaking() && !((BookPageViewActivity) mContext).getTTSPauseSpeaking()) {
                        mTTSCountDownTimer.start(mTTSTimingLayout.getTime(), mTTSTimingLayout.getRemainTime(),
                                1000L);
                    }
                }
            }
        }
    }

    /**
     * The positive button saves "not cancelled" and opens the external activity; the negative
     * button saves "cancelled". Any button closes the dialog.
     */
    private void showDialogForDownloadXunFeiYuJi() {
        DialogManager.showCommonDialog(mContext, "离线朗读需要安装新版语记", "马上下载", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        saveIsCancelDownloadXunFeiYuJi(JDReadApplicationLike.getInstance().getApplication().getApplicationContext(), false);
                        goToDownloadXunFeiYuJi();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        saveIsCancelDownloadXunFeiYuJi(JDReadApplicationLike.getInstance().getApplication().getApplicationContext(), true);
                        break;
                }
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Save and read share one preference key, and the read returns false when nothing has been
     * stored.
     */
    private void saveIsCancelDownloadXunFeiYuJi(Context context, boolean cancel) {
        SharedPreferencesUtils.getInstance().putBoolean(context, "speech_is_cancel_download_xunfeiyuji", cancel);
    }

    private boolean getIsCancelDownloadXunFeiYuJi(Context context) {
        return SharedPreferencesUtils.getInstance().getBoolean(context, "speech_is_cancel_download_xunfeiyuji", false);
    }

    /**
     * The engine type is changed on the shared event without posting it. Any exception, such as a
     * context that is not an Activity, is printed, and the flag and tag stay as they were.
     */
    private void goToDownloadXunFeiYuJi() {
        try { // 跳转语记市场
            mTTSParametersEvent.setSpeechEngineType("local");
            Uri uri = Uri.parse("");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ((Activity)mContext).startActivity(intent);
            isCallXunFeiYuJi = true;
            txtNoCNVoiceTag.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 已允许使用移动网络时直接开始朗读，否则弹出流量提示
    private void toDoForUseMobileNetwork(final boolean finish) {
        // With mobile data allowed, ENGINE_TYPE is posted at once and the host is dismissed if
        // finish is set; otherwise the data prompt decides.
        boolean useMobileNetWork = TTSSharedPreferences.getTTSUseMobileNetwork(mContext);
        if (useMobileNetWork) {
            mTTSParametersEvent.setAction(TTSParametersEvent.SpeechParametersType.ENGINE_TYPE);
            postEvent(mTTSParametersEvent);
            if(finish && onSpeakDialogAction!=null) onSpeakDialogAction.onDismiss();
        } else {
            dialogForMobileNetWork(finish);
        }
    }

    //流量提示
    protected void dialogForMobileNetWork(final boolean finish) {
        DialogManager.showCommonDialog(mContext, "提示",
                mContext.getString(R.string.speech_use_mobile_network_pormpt),
                mContext.getString(R.string.speech_use_mobile_network_pormpt_comfirm),
                mContext.getString(R.string.speech_use_mobile_network_pormpt_cancal), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // -1 is DialogInterface.BUTTON_POSITIVE, so only confirming posts
                        // ENGINE_TYPE; every button closes the dialog.
                        if(which==-1){
                            mTTSParametersEvent.setAction(TTSParametersEvent.SpeechParametersType.ENGINE_TYPE);
                            postEvent(mTTSParametersEvent);
                            if(finish && onSpeakDialogAction!=null){

                            }
                        }
                        dialog.dismiss();
                    }
                },false,true);
    }

    @Override
    public void onResume() {
        // Each resume resets this flag to false.
        reloadLocalVoices = false;
    }

    @Override
    public void show() {
        // Acts only on a change from hidden to visible, so repeated calls do not re-apply the
        // saved times.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            // Passes allTime and remainTime set since the last show to the timing row.
            setSpeechTime();
        }
    }

    @Override
    public void hide() {
        // onExit runs before the view is hidden because each of its branches needs getVisibility()
        // to be VISIBLE; in the other order it would do nothing.
        if (getVisibility() == VISIBLE) {
            onExit();
            setVisibility(GONE);
        }
    }

    private void onExit() {
        // Returns when initialisation never ran, so a view that was never set up posts nothing.
        if (null == mTTSParametersEvent) return;
        // With no engine type, only the prompt is shown; the timer snapshot and onSettingTTS are
        // skipped.
        if(getVisibility()==VISIBLE && TextUtils.isEmpty(mTTSParametersEvent.getSpeechEngineType())){
            dialogNoSelected();
        }else if(getVisibility()==VISIBLE){
            // && binds tighter than ||: the block runs when the timer is counting or the host
            // activity is speaking. The context is cast to BookPageViewActivity whenever it is
            // non-null.
            if (null != mTTSCountDownTimer && mTTSCountDownTimer.getIsCounting() || null != mContext && ((BookPageViewActivity) mContext).getTTSSpeaking()) {
                mTTSCountDownTimer.cancel();
                // The countdown is stopped, and its state goes into a TIMING event. The chosen
                // option's times are used when its time is above 0; otherwise the timer's totals
                // are used. For example, an option with time 0 reports the timer's total and
                // remaining time.
                if (null != mTTSTimingLayout) {
                    if (mTTSTimingLayout.getTime() > 0) {
                        mTTSParametersEvent.setSpeechTimingTime(mTTSTimingLayout.getTime());
                        mTTSParametersEvent.setSpeechTimingRemainTime(mTTSTimingLayout.getRemainTime());
                    } else {
                        mTTSParametersEvent.setSpeechTimingTime(mTTSCountDownTimer.getTotalTime());
                        mTTSParametersEvent.setSpeechTimingRemainTime(mTTSCountDownTimer.getRemainTime());
                    }
                    mTTSParametersEvent.setAction(TTSParametersEvent.SpeechParametersType.TIMING);
                } else {
                    // With no option chosen, the row display is reset and the timer's own totals
                    // are reported.
                    timeTTS.reset();
                    mTTSParametersEvent.setSpeechTimingTime(mTTSCountDownTimer.getTotalTime());
                    mTTSParametersEvent.setSpeechTimingRemainTime(mTTSCountDownTimer.getRemainTime());
                    mTTSParametersEvent.setAction(TTSParametersEvent.SpeechParametersType.TIMING);
                }
                postEvent(mTTSParametersEvent);
            }
            // The host is told that settings closed whether or not a timing event was posted.
            if (null != onSpeakDialogAction) onSpeakDialogAction.onSettingTTS();
        }
    }

    /**
     * A null event is ignored; others go to the default EventBus. Delivery to subscribers depends
     * on their thread mode, and they receive the shared instance.
     */
    private void postEvent(TTSParametersEvent event) {
        if(event != null){
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Speech starts only when the shared parameters are ready; otherwise the host is asked to show
     * the settings view again.
     */
    public void doSpeech() {

        // For network texts, a current chapter whose spine has buy false and vipFlag 1 stops here:
        // the host is dismissed and no speech event is posted.
        if (mContext instanceof BookPageViewActivity) {
            BookPageViewActivity activity = (BookPageViewActivity) mContext;
            // 未购买的vip章节不能朗读
            if (activity.isNetText && activity.pageAdapter != null && activity.pageAdapter.currentPage != null
                    && activity.pageAdapter.currentPage.getChapter() != null && activity.pageAdapter.currentPage.getChapter().getSpine() != null
                    && activity.pageAdapter.currentPage.getChapter().getSpine().buy == false && activity.pageAdapter.currentPage.getChapter().getSpine().vipFlag == 1
                    ) {
                if (null != onSpeakDialogAction) onSpeakDialogAction.onDismiss();
                return;
            }

        }

        // When ready, the host callbacks run first. The ENGINE_TYPE post is queued on this view's
        // message queue, so it is sent after those callbacks return.
        if (mTTSParametersEvent.checkIsReadyToSpeech()) {
            if (null != onSpeakDialogAction) {
                onSpeakDialogAction.onSettingTTS();
                onSpeakDialogAction.onDismiss();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    mTTSParametersEvent.setAction(TTSParametersEvent.SpeechParametersType.ENGINE_TYPE);
                    postEvent(mTTSParametersEvent);
                }
            });
        } else {
            showSpeechHidenRead();
        }
    }

    private void showSpeechHidenRead() {
        if (null != onSpeakDialogAction) onSpeakDialogAction.showReadSpeakView();
    }

    private void setSpeechTime() {
        // Both times must be >= 0 and the timing row must exist. Because the fields default to 0,
        // a row whose times were never set receives 0 and 0.
        if (allTime>=0 && remainTime>=0 && timeTTS!=null) {
            timeTTS.setLastAllTime(allTime);
            timeTTS.setLastRemainTime(remainTime);
            // Keeps the chosen option's remaining time in step with the row, so a later countdown
            // starts from the restored value.
            if (null != mTTSTimingLayout) mTTSTimingLayout.setRemainTime(remainTime);
            // Installs the same click handling as initSpeechSetting; whichever was installed last
            // is the one in use.
            timeTTS.setInterfTTSTimingOnclick(new TTSTimingLayout.InterfTTSTimingOnclick() {
                @Override
                public void onclick(View view) {
                    timeTTS.processTimingSwitch(view);
                    mTTSTimingLayout = (TTSTimingLayout) view;
                    if (mTTSTimingLayout.isTiming()) {
                        isSelectedTiming = true;
                        checkIsSpeech(false);
                    } else {
                        isSelectedTiming = false;
                        mTTSTimingLayout = null;
                    }
                }
            });
        }
    }

    @Override
    public void onScreenOrientationChange(int orentation) {

    }

    @Override
    public void onNightModeChange(boolean isNightModel) {
        // The custom voice and timing widgets recolour themselves, and the seek bar thumb is set
        // up again; the fixed labels, dividers and icon below are looked up by id each time.
        super.onNightModeChange(isNightModel);
        cloudSpeechVoiceTTS.changeTheme();
        timeTTS.changeTheme();
        setUpSeekbarThumb(mSpeedSeekBar);
        // Night mode uses the night palette and quit icon, and day mode uses the day ones. Both
        // branches colour the same views, so no view keeps the other mode's colour.
        if (isNightModel) {
            txtNoCNVoiceTag.setTextColor(getResources().getColor(R.color.n_text_sub));
            findViewById(R.id.speechSetting).setBackgroundResource(R.color.night_bg);
            findViewById(R.id.dividerSpeech4).setBackgroundColor(mContext.getResources().getColor(R.color.night_line));
            findViewById(R.id.dividerSpeech5).setBackgroundColor(mContext.getResources().getColor(R.color.night_line));
            findViewById(R.id.dividerSpeech6).setBackgroundColor(mContext.getResources().getColor(R.color.night_line));

            findViewById(R.id.speech_viewLine1).setBackgroundColor(mContext.getResources().getColor(R.color.night_line));

            ((TextView) findViewById(R.id.speech_setting_speed_tag)).setTextColor(getResources().getColor(R.color.night_black));
            ((TextView) findViewById(R.id.speechSettingSpeedSlow)).setTextColor(getResources().getColor(R.color.night_black));
            ((TextView) findViewById(R.id.speechSettingSpeedFast)).setTextColor(getResources().getColor(R.color.night_black));

            ((TextView) findViewById(R.id.speech_setting_voice_tag)).setTextColor(getResources().getColor(R.color.night_black));
            ((TextView) findViewById(R.id.speech_setting_timing_tag)).setTextColor(getResources().getColor(R.color.night_black));
            ((TextView) findViewById(R.id.speech_setting_quit_tag)).setTextColor(getResources().getColor(R.color.night_black));

            ((TextView) findViewById(R.id.text_bd_support)).setTextColor(getResources().getColor(R.color.gray_speek));

            ((ImageView)findViewById(R.id.exit_image)).setImageResource(R.mipmap.speech_setting_quit_night);

        } else {
            txtNoCNVoiceTag.setTextColor(getResources().getColor(R.color.gray_speek));
            findViewById(R.id.speechSetting).setBackgroundResource(R.color.white);
            findViewById(R.id.dividerSpeech4).setBackgroundColor(mContext.getResources().getColor(R.color.grayline));
            findViewById(R.id.dividerSpeech5).setBackgroundColor(mContext.getResources().getColor(R.color.grayline));
            findViewById(R.id.dividerSpeech6).setBackgroundColor(mContext.getResources().getColor(R.color.grayline));

            findViewById(R.id.speech_viewLine1).setBackgroundColor(mContext.getResources().getColor(R.color.grayline));

            ((TextView) findViewById(R.id.speech_setting_speed_tag)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.speechSettingSpeedSlow)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.speechSettingSpeedFast)).setTextColor(getResources().getColor(R.color.black));

            ((TextView) findViewById(R.id.speech_setting_voice_tag)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.speech_setting_timing_tag)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.speech_setting_quit_tag)).setTextColor(getResources().getColor(R.color.black));

            ((TextView) findViewById(R.id.text_bd_support)).setTextColor(getResources().getColor(R.color.gray));

            ((ImageView)findViewById(R.id.exit_image)).setImageResource(R.mipmap.speech_setting_quit);
        }
    }


    @Override
    public void onDestory() {
        // The timing row's drawing cache is released and the countdown is cancelled.
        if(null != timeTTS) timeTTS.destroyDrawingCache();
        // Cancelling here stops a countdown that would otherwise go on calling onTick and onFinish
        // on this view after it is destroyed.
        if(null != mTTSCountDownTimer) mTTSCountDownTimer.cancel();
    }

    @Override
    public void onClick(View view) {
        // Only the quit row id is acted on; clicks from any other view do nothing.
        final int id = view.getId();
        if (id == R.id.speech_setting_quit_linearlayout) {//退出朗读
            clickExitSpeech();
        }
    }

    private void clickNoVoice() {
    }


    private void clickExitSpeech() {
        // Zeroes the chosen option before CLOSE is posted, so nothing that reads it afterwards
        // sees old times.
        cleanSpeechTime();
        mTTSParametersEvent.setAction(TTSParametersEvent.SpeechParametersType.CLOSE);
        postEvent(mTTSParametersEvent);
        if (null != onSpeakDialogAction) onSpeakDialogAction.onExitSpeechClick();

        // 取消定时选中状态
        if(null != timeTTS) {
            timeTTS.processTimingSwitch(null);
            // 页面定时重置
            timeTTS.reset();
        }
        // The timer's totals are read into a TIMING post before the timer is cancelled. Because
        // the same event object carries both posts, a subscriber that keeps it sees the TIMING
        // values afterwards.
        if(null != mTTSCountDownTimer) {
            mTTSParametersEvent.setSpeechTimingTime(mTTSCountDownTimer.getTotalTime());
            mTTSParametersEvent.setSpeechTimingRemainTime(mTTSCountDownTimer.getRemainTime());
            mTTSParametersEvent.setAction(TTSParametersEvent.SpeechParametersType.TIMING);
            postEvent(mTTSParametersEvent);
            mTTSCountDownTimer.cancel();
        }
        // A static flag on EPubTtsActivity, so it is cleared for the whole process, not only for
        // this view.
        EPubTtsActivity.isTTSReader = false;
        ToastUtil.showToastInThread("朗读已关闭", Toast.LENGTH_SHORT);
        if (null != onSpeakDialogAction) onSpeakDialogAction.onDismiss();
    }


    public void cleanSpeechTime(){
        // Does nothing when no option is chosen; otherwise sets both the option's time and its
        // remaining time to 0. Called after timer finish, network error confirmation, exit and
        // local voice handling.
        if (null != mTTSTimingLayout) {
            mTTSTimingLayout.setRemainTime(0);
            mTTSTimingLayout.setTime(0);
        }
    }

    private void clickLocalVoiceDown() {
        // Speech is closed first, then the countdown is stopped and the chosen option is zeroed.
        // Unlike clickExitSpeech, no TIMING event is posted.
        mTTSParametersEvent.setAction(TTSParametersEvent.SpeechParametersType.CLOSE);
        postEvent(mTTSParametersEvent);
        mTTSCountDownTimer.cancel();
        cleanSpeechTime();
    }


}
