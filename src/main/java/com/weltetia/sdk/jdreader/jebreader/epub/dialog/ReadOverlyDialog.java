/*
 * Builds and drives the reader's tap-to-show settings overlay: one inflated view with a top
 * navigation bar, a bottom radio menu and eight sub-panels kept in mDialogViews, of which
 * showContentDialog leaves at most one visible. The host pushes book data through setters such as
 * setLocalProgress, setChapterPageIndexList and setPageCount, and show() hands that data to the
 * progress panel through initData, so those setters must run before show(). Button and menu taps
 * either swap panels or close the overlay and forward the action to the OnReadSettingListener.
 * dismiss() resets the menu, hides and pauses every panel. Night mode is a flag saved in shared
 * preferences, announced by a local broadcast and kept in step with ChangeNightModeEvent from
 * EventBus; the constructor subscribes to EventBus and onDestory unsubscribes.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.entity.TOCItem;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.FileUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.StoragePath;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.systemui.NewSystemUiHelper;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ChangeNightModeEvent;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.entity.WordProgressInfo;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.activity.EPubTtsActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.view.ReadAdjustView;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.view.ReadColorPickerView;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.view.ReadColorSelectView;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.view.ReadLightView;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.view.ReadMoreInfoView;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.view.ReadOverlyItemView;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.view.ReadProgressView;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.view.ReadSpeakView;
import com.weltetia.sdk.jdreader.jebreader.epub.dialog.view.ReadTypefaceView;
import com.weltetia.sdk.jdreader.jebreader.epub.domain.EBookInfo;
import com.weltetia.sdk.jdreader.jebreader.epub.listener.OnReadSettingListener;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.OutlineItem;
import com.weltetia.sdk.jdreader.jebreader.epub.view.RelativeLayoutForSystemUI;
import com.weltetia.sdk.jdreader.jebreader.reading.DictionarySearchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not an Android Dialog but a view controller: the root is inflated without a parent, getmView()
 * exposes it, and "showing" or "hiding" only changes its visibility and the visibility of its
 * panels.
 */
public class ReadOverlyDialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * The book type is fixed at construction and decides which menu items and icons
     * adjustBookTypeView hides, which guide image is used, and whether the progress panel works
     * from TOC items or PDF outline items.
     */
    public static final int BOOK_TYPE_EPUB = 0;
    public static final int BOOK_TYPE_NET_TEXT = 1;
    public static final int BOOK_TYPE_PDF = 2;

    private int bookType;

    private ReadAdjustView readAdjustView;
    private ReadColorPickerView readColorPickerView;
    private ReadColorSelectView readColorSelectView;
    private RadioGroup menuContent;
    private ReadLightView readLightView;
    private ReadMoreInfoView readMoreInfoView;
    private ReadProgressView readProgressView;
    private ReadSpeakView readSpeakView;
    private ReadTypefaceView readTypefaceView;

    /**
     * Holds the eight sub-panels so that show, hide, resume, pause, destroy and night-mode changes
     * can be applied in one loop; setupNightMode and adjustBookTypeView do not check for null, so
     * every slot must be filled.
     */
    private ReadOverlyItemView[] mDialogViews;
    public static final String BookMarkStateKey = "BookMarkStateKey";
    public static final String PageCountKey = "PageCountKey";
    public static final String PageNumberKey = "PageNumberKey";
    public static final String PageFontSizeKey = "PageFontSizeKey";
    public static final String CurrentPageIndexKey = "CurrentPageIndexKey";
    public static final String ChapterPageIndexListKey = "ChapterPageIndexListKey";
    public static final int NIGHT_STYLE_FONT = -14662572;
    public static final int WHITE_STYLE_FONT = -13421773;
    public static final int MINT_STYLE_FONT = -12038847;
    public static final int SOFT_STYLE_FONT = -11712447;
    private NewSystemUiHelper mNewSystemUiHelper;

    boolean isSpeech;
    /**
     * state is SHOW_STATE between show() and dismiss() and HINT_STATE otherwise, starting hidden;
     * shouldGoBack depends on it.
     */
    public static final int SHOW_STATE = 0;
    public static final int HINT_STATE = 1;
    private Handler mainHandler;

    private int state = HINT_STATE;
    private Context mContext;
    private View mView;
    private ImageView navPurchaseTV;
    private ImageView navBackImg;
    private ImageView gotoPlaylistImg;
    private ImageView speechBookImg; // 听书图标
    private ImageView markBookImage;
    private ImageView nightModeImage;
    private ImageView moreInfoImage;
    private LinearLayout topContainer;
    private RelativeLayoutForSystemUI readOverlayBgA;
    private View emptyView;
    private View statusView;
    private boolean isBusinessVersion = false;
    /**
     * Both button flags are read only in initData, so a change takes effect at the next show().
     */
    private boolean showPurchaseButtonKey;
    private boolean showPlaylistButton;
    private DialogInterface.OnDismissListener dismissListener;
    private OnReadSettingListener onReadSettingListener;
    private long readTime = 0;
    private int localProgress;  //本地阅读进度
    private List<TOCItem> chapterPageIndexList;
    private ArrayList<OutlineItem> pdfChapterPageIndexList;
    private String guide;
    private boolean isCanBack;
    private boolean isMarked;
    private boolean isNightMode;
    private int pageCount;
    /**
     * Cached copies of the speech durations; the setters also push them to readSpeakView straight
     * away.
     */
    long allTime;
    long remainTime;

    public ReadOverlyDialog(@NonNull Context context,int bookType) {
        this.mContext = context;
        this.bookType = bookType;
        initView();
    }

    public int getState() {
        return state;
    }

    public View getmView() {
        return mView;
    }

    public void setMarked(boolean marked) {
        isMarked = marked;
    }

    public void setShowPurchaseButtonKey(boolean showPurchaseButtonKey) {
        this.showPurchaseButtonKey = showPurchaseButtonKey;
    }

    public boolean isNightMode() {
        return isNightMode;
    }

    public void setShowPlaylistButton(boolean showPlaylistButton) {
        this.showPlaylistButton = showPlaylistButton;
    }

    public void setOnReadSettingListener(OnReadSettingListener onReadSettingListener) {
        this.onReadSettingListener = onReadSettingListener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    /**
     * Stored for the next initData and also pushed to the progress panel at once, so an overlay
     * that is already open updates without being reopened.
     */
    public void setCanBack(boolean canBack) {
        isCanBack = canBack;
        if(readProgressView != null){
            readProgressView.setCanBack(canBack);
        }
    }

    /**
     * Only stores the value for the next show(); setShowProgress stores it too and also updates
     * the progress panel that is currently shown.
     */
    public void setLocalProgress(int localProgress) {
        this.localProgress = localProgress;
    }

    public void setChapterPageIndexList(List<TOCItem> chapterPageIndexList) {
        this.chapterPageIndexList = chapterPageIndexList;
    }

    public void setPDFChapterPageIndexList(ArrayList<OutlineItem> chapterPageIndexList) {
        this.pdfChapterPageIndexList = chapterPageIndexList;
    }

    public void setScaleData(int scale) {
        if(readTypefaceView != null){
            readTypefaceView.setScaleData( scale );
        }
    }

    public void setSpeech(boolean speech) {
        isSpeech = speech;
    }

    public void setShowProgress(int localProgress) {
        this.localProgress = localProgress;
        if(readProgressView != null){
            readProgressView.setShowProgress(localProgress);
        }
    }

    public void setAllTime(long time) {
        this.allTime = time;
        if(readSpeakView != null){
            readSpeakView.setAllTime(time);
        }

    }

    public void setRemainTime(long time) {
        this.remainTime = time;
        if(readSpeakView != null){
            readSpeakView.setRemainTime(time);
        }
    }

    public void doSpeech(){
        if(readSpeakView != null){
            readSpeakView.doSpeech(  );
        }
    }

    /**
     * Keeps readTime in step so that a later initData also passes the latest time, then refreshes
     * the progress panel directly.
     */
    public void flushReadTime(long currentReadTime) {
        setReadTime(currentReadTime);
        if(readProgressView != null){
            readProgressView.flushReadTime( currentReadTime );
        }
    }

    public void setImportBookViewGone() {
        if(readMoreInfoView != null){
            readMoreInfoView.setImportBookViewGone();
        }
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Stored as well as forwarded, although only readSpeakView receives it here.
     */
    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
        if(readSpeakView!= null){
            readSpeakView.setMainHandler(this.mainHandler);
        }
    }

    /**
     * Runs once from the constructor. It looks up every view, wires the listeners, decides whether
     * the speech icon is visible, applies a saved night mode and finally trims the views for the
     * book type.
     */
    private void initView() {
        mNewSystemUiHelper = new NewSystemUiHelper(mContext);
        // Eight slots, one for each sub-panel looked up below; the index order is also the order
        // in which the loops visit the panels.
        mDialogViews = new ReadOverlyItemView[8];
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_read_overly, null);
        topContainer = (LinearLayout) mView.findViewById(R.id.top_container_c);
        menuContent = (RadioGroup) mView.findViewById(R.id.menu_content);
        readOverlayBgA = (RelativeLayoutForSystemUI) mView.findViewById(R.id.readOverlayBgA);

        navBackImg = (ImageView) mView.findViewById(R.id.navBackImg);
        navPurchaseTV = (ImageView) mView.findViewById(R.id.navPurchaseTV);
        gotoPlaylistImg = (ImageView) mView.findViewById(R.id.gotoPlaylistImg);

        speechBookImg = (ImageView) mView.findViewById(R.id.speechBookImg);
        markBookImage = (ImageView) mView.findViewById(R.id.markBookImage);
        moreInfoImage = (ImageView) mView.findViewById(R.id.moreInfoImage);
        nightModeImage = (ImageView) mView.findViewById(R.id.nightModeImage);
        statusView = mView.findViewById(R.id.statusView);

        //8个子view
        readMoreInfoView = (ReadMoreInfoView) mView.findViewById(R.id.readMoreInfoView);
        readLightView = (ReadLightView) mView.findViewById(R.id.readLightView);
        readProgressView = (ReadProgressView) mView.findViewById(R.id.readProgressView);
        readTypefaceView = (ReadTypefaceView) mView.findViewById(R.id.readTypefaceView);
        readAdjustView = (ReadAdjustView) mView.findViewById(R.id.readAdjustView);
        readColorPickerView = (ReadColorPickerView) mView.findViewById(R.id.readColorPickerView);
        readColorSelectView = (ReadColorSelectView) mView.findViewById(R.id.readColorSelectView);
        readSpeakView = (ReadSpeakView) mView.findViewById(R.id.readSpeakView);

        emptyView = mView.findViewById(R.id.emptyView);

        mDialogViews[0] = readMoreInfoView;
        mDialogViews[1] = readLightView;
        mDialogViews[2] = readProgressView;
        mDialogViews[3] = readTypefaceView;
        mDialogViews[4] = readAdjustView;
        mDialogViews[5] = readColorPickerView;
        mDialogViews[6] = readColorSelectView;
        mDialogViews[7] = readSpeakView;

        topContainer.setOnClickListener(this);
        navBackImg.setOnClickListener(this);

        navPurchaseTV.setOnClickListener(this);
        gotoPlaylistImg.setOnClickListener(this);
        speechBookImg.setOnClickListener(this);
        markBookImage.setOnClickListener(this);
        moreInfoImage.setOnClickListener(this);
        nightModeImage.setOnClickListener(this);
        statusView.setOnClickListener(this);


        // The speech icon check applies only to EPUB books opened in BookPageViewActivity that
        // have a store ebook behind them; for other books the icon keeps its inflated or book-type
        // visibility.
        if (bookType == ReadOverlyDialog.BOOK_TYPE_EPUB
                && mContext instanceof BookPageViewActivity) {
            final BookPageViewActivity activity = (BookPageViewActivity) mContext;

            final EBookInfo eBookInfo = activity.getEBookInfo();
            if (eBookInfo != null && eBookInfo.getJdEBook() != null) {
                long ebookId = eBookInfo.getJdEBookId();
                final File cacheDir = StoragePath.getCachesDir(activity, false);
                // The answer is cached per book in a file named after the ebook id, so an offline
                // launch can reuse the last known answer.
                final String ttsCanReadKey = "ttsCanReadKey" + ebookId;

                // When online, the server is asked whether this ebook may be read aloud, and the
                // icon is updated asynchronously when the response arrives.
                if (NetWorkUtils.isNetworkConnected(this.mContext)) {
                    final long finalEbookId = ebookId;
                    Map<String, String> params = new HashMap<>();
                    params.put("functionId", "bookCanReadExecute");

                    JSONObject object = new JSONObject();
                    try {
                        object.put("ebook_id", ebookId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    params.put("body", object.toString());
                    // The common request parameters are merged after functionId and body, so a key
                    // with the same name from fillRequest would overwrite them.
                    params.putAll(RequestParamsPool.fillRequest());

                    WebRequestHelper.get(URLText.JD_BASE_URL, params, new ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only a response with code "0" is acted on; any other code, a
                                    // failure or a parse error leaves the icon and the cache file
                                    // unchanged.
                                    if ("0".equals(jsonObject.getString("code"))) {
                                        JSONObject dataJSON = jsonObject.getJSONObject("data");
                                        long ebookId = dataJSON.getLong("ebook_id");
                                        boolean speechCanRead = dataJSON.getBoolean("can_read");

                                        // The ebook id is compared with the one captured at
                                        // request time so that a response for a different book
                                        // does not toggle this book's icon.
                                        if (ebookId == finalEbookId) {
                                            speechBookImg.setVisibility(speechCanRead ? View.VISIBLE : View.GONE);
                                        }

                                        // The result is written to the cache even when the ids
                                        // differ, under the key of the book that made the request.
                                        FileUtils.writeToFile(new File(cacheDir, ttsCanReadKey).getAbsolutePath(), Boolean.toString(speechCanRead));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onNeedLogin() {
                        }
                    });
                } else {
                    // When offline, the cached answer decides: only the text "false" (in any case)
                    // hides the icon, so a null or any other text shows it, and an exception
                    // leaves the icon as it was.
                    try {
                        String ttsCanRead = FileUtils.readFile(activity, new File(cacheDir, ttsCanReadKey).getAbsolutePath());

                        boolean speechCanRead = !"false".equalsIgnoreCase(ttsCanRead);

                        speechBookImg.setVisibility(speechCanRead ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        menuContent.setOnCheckedChangeListener(this);
        // Bridges the progress panel to the host listener; without a listener both click hooks
        // report false and chapter titles resolve to null.
        readProgressView.setOnChangeProgressClick(new ReadProgressView.onChangeProgressClick() {
            @Override
            public boolean onClickBefore() {
                return onReadSettingListener != null ? onReadSettingListener.onClickBefore() : false;
            }

            @Override
            public boolean onClickAfter() {
                return onReadSettingListener != null ? onReadSettingListener.onClickAfter() : false;
            }

            @Override
            public void onClickDismiss() {
                dismiss();
            }

            @Override
            public WordProgressInfo getTitleByProgress(int progress) {
                return onReadSettingListener != null ? onReadSettingListener.getChapterNameByProgress(progress) : null;
            }
        });
        // "More theme" opens the colour list on its own without the top bar, and a theme refresh
        // redraws the selection border of that list.
        readLightView.setOnLightDialogAction(new ReadLightView.onLightDialogAction() {
            @Override
            public void onClickNightTheme() {
                changeNightModel();
            }

            @Override
            public void onClickMoreTheme() {
                showOnlyOneDialog(readColorSelectView);
            }

            @Override
            public void onRefreshThemeState() {
                readColorSelectView.refreshViewBorder();
            }
        });
        readColorSelectView.setOnColorSelectAction(new ReadColorSelectView.OnColorSelectAction() {
            @Override
            public void onCLickCustom() {
                showOnlyOneDialog(readColorPickerView);
            }
        });
        // Picking a custom colour only ever leaves night mode: the toggle runs when night mode is
        // on and does nothing in day mode.
        readColorPickerView.setOnColorPickerAction(new ReadColorPickerView.OnColorPickerAction() {
            @Override
            public void onChangeNightMode() {
                if (isNightMode) {
                    changeNightModel();
                }
            }
        });
        // Orientation and scroll-mode changes go to the host while the overlay stays open; the
        // advanced-settings and dictionary entries close the overlay first, and then hand off to
        // the host or start DictionarySearchActivity.
        readTypefaceView.setOnTypefaceDialogAction(new ReadTypefaceView.OnTypefaceDialogAction() {
            @Override
            public void onClickAdjust() {
                showOnlyOneDialog(readAdjustView);
            }

            @Override
            public void onClickOrientation(int value) {
                if (onReadSettingListener != null) {
                    onReadSettingListener.onClickOrientation(value);
                }
            }

            @Override
            public void onClickHightSetting() {
                // 关闭当前`ReadOverlyDialog`弹层
                dismiss();
                if (onReadSettingListener != null) {
                    onReadSettingListener.onHightSettingClick();
                }

            }

            @Override
            public void onClickScrollUpAndDown(int value) {
                if (onReadSettingListener != null) {
                    onReadSettingListener.onClickScrollUpAndDown(value);
                }
            }

            @Override
            public void onClickDictionary() {
                // 关闭当前`ReadOverlyDialog`弹层
                dismiss();
                Intent dictionaryIntent = new Intent(mContext, DictionarySearchActivity.class);
                mContext.startActivity(dictionaryIntent);
            }
        });
        // showReadSpeakView opens the speech panel alone without the top bar, the same way show()
        // does while TTS is speaking.
        readSpeakView.setOnSpeakDialogAction(new ReadSpeakView.OnSpeakDialogAction() {
            @Override
            public void onDismiss() {
                dismiss();
            }

            @Override
            public void showReadSpeakView() {
                showOnlyOneDialog(readSpeakView);
            }

            @Override
            public void onSettingTTS() {
                if (onReadSettingListener != null) {
                    onReadSettingListener.onSettingTTS();
                }
            }

            @Override
            public void onExitSpeechClick() {
                if (onReadSettingListener != null) {
                    onReadSettingListener.onExitSpeechClick();
                }
            }

        });
        // Each more-info entry is forwarded to the host only if a listener is set; onShow and
        // onHide toggle the transparent catcher view behind the panel.
        readMoreInfoView.setOnMoreInfoAction(new ReadMoreInfoView.OnMoreInfoAction() {
            @Override
            public void onOpenSearch() {
                if (null != onReadSettingListener) {
                    onReadSettingListener.onSearchClick();
                }
            }

            @Override
            public void onOpenBookComment() {
                if (null != onReadSettingListener) {
                    onReadSettingListener.onBookComments();
                }
            }

            @Override
            public void onShareBook() {
                if (null != onReadSettingListener) {
                    onReadSettingListener.onShareBook();
                }
            }

            @Override
            public void onOpenBookDetailInfo() {
                if (null != onReadSettingListener) {
                    onReadSettingListener.onToBookDetail();
                }
            }

            @Override
            public void onOpenAboutBook() {
                if (null != onReadSettingListener) {
                    onReadSettingListener.onAboutBook();
                }
            }

            @Override
            public void onShow() {
                setEmptyViewVisible();
            }

            @Override
            public void onHide() {
                setEmptyViewGone();
            }
        });

        // The enterprise flag is read once here and then selects the enterprise tint in
        // changeRadioButtonImg, showBuyBtn and setImageFilter.
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            isBusinessVersion = true;
        }
        // The key "nigth_model" must be spelled exactly as in changeNightModel, or the saved mode
        // would not be read back.
        isNightMode = SharedPreferencesUtils.getInstance().getBoolean(mContext, "nigth_model");
        if (isNightMode) {
            // Only night mode needs work here, because the inflated layout already uses the day
            // resources.
            setupNightMode();
        }
        // The guard avoids a second registration of the same subscriber, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Runs last, after the listeners and night mode are set, so the per-type hiding of menu
        // items and of the PDF speech icon is applied on top of everything above.
        adjustBookTypeView();
    }

    /**
     * Shows the one-time guide overlay for the settings menu, with a separate "seen" flag for PDF
     * and for everything else (EPUB and net text share the "epub" key).
     */
    protected void checkUserGuide(View view) {
        guide = "guide_first_read_setting";

        if(bookType == ReadOverlyDialog.BOOK_TYPE_PDF){
            guide += "pdf";
        }else{
            guide += "epub";
        }

        // A missing flag counts as false, so the guide appears on the first show() and again on
        // every show() until the user taps it.
        boolean guide_first_read_setting = SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(), guide, false);

        if (!guide_first_read_setting) {
            mGuideLayout = view.findViewById(R.id.user_guide_layout);

            final View finalNightGrayView = view.findViewById(R.id.guid_night_mengceng);
            // The dimming layer follows LocalUserSettingUtils.isNight() rather than this overlay's
            // isNightMode field.
            if (LocalUserSettingUtils.isNight()) {
                finalNightGrayView.setVisibility(View.VISIBLE);
            }
            mGuideLayout.setVisibility(View.VISIBLE);
            // Tapping the guide hides it and its dimming layer and saves the flag, so later show()
            // calls skip the guide.
            mGuideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideLayout.setVisibility(View.GONE);
                    finalNightGrayView.setVisibility(View.GONE);
                    SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), guide, true);
                }
            });

            setGuideTypefacePosition();
        }

    }

    /**
     * Places the guide image horizontally under the typeface menu item: the anchor x is the center
     * of the fourth of mTempCount equal slots, and the image is shifted left so that a fixed
     * fraction of its width lands on that anchor.
     */
    private void setGuideTypefacePosition() {
        // Five slots by default and four for PDF and net text, the two types for which
        // adjustBookTypeView hides the note-list item.
        int mTempCount = 5;
        if (bookType == ReadOverlyDialog.BOOK_TYPE_PDF || bookType == ReadOverlyDialog.BOOK_TYPE_NET_TEXT) {
            mTempCount = 4;
        }

        ScreenUtils.onConfigChange();
        // width / (2·n) · 7 is 3.5 slot widths; for example, width 1000 and n = 5 give 700, while
        // n = 4 gives 875.
        int typefaceWith = (int) (ScreenUtils.getWidthJust() / (2 * mTempCount) * 7.0F);

        ImageView guideTypefaceImage = (ImageView) mView.findViewById(R.id.image_guide_typeface);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideTypefaceImage.getLayoutParams();

        int rightMarging = 0;
        int leftMaring = 0;
        int guidePicWidth;

        // For example, with width 1000, n = 5, non-PDF and a 258 px image: 131·258/345 = 97 in
        // integer math, so the left margin is 700 − 97 = 603, and since 603 + 258 ≤ 1000 the image
        // stays left-aligned.
        if(bookType == ReadOverlyDialog.BOOK_TYPE_PDF){
            guidePicWidth = ScreenUtils.dip2px(mContext, 167);
            leftMaring = typefaceWith - 560 * guidePicWidth / 671;

            guideTypefaceImage.setImageResource(R.mipmap.image_guide_typeface_pdf);

            guideTypefaceImage.getLayoutParams().width = guidePicWidth;
            guideTypefaceImage.getLayoutParams().height = ScreenUtils.dip2px(mContext, 208);
        }else{
            guidePicWidth = ScreenUtils.dip2px(mContext, 86);
            leftMaring = typefaceWith - 131 * guidePicWidth / 345;
        }

        // When the image would run past the right edge, it is anchored to the parent's right with
        // a negative right margin equal to the overflow, which keeps the same position in
        // right-aligned terms; for example, left 600 and width 500 on 1000 give rightMargin −100.
        if(leftMaring + guidePicWidth > ScreenUtils.getWidthJust()){
            rightMarging = (int) (ScreenUtils.getWidthJust() - (leftMaring + guidePicWidth));
            leftMaring = 0;
            params.rightMargin = rightMarging;
            params.leftMargin = leftMaring;

            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }else{
            params.leftMargin = leftMaring;
            params.rightMargin = rightMarging;

            // removeRule exists only from API 17, so on older devices a right-alignment rule set
            // earlier stays in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }

        guideTypefaceImage.requestLayout();
    }

    protected View mGuideLayout;

    /**
     * Recomputes the guide position after a configuration change, but only while the guide is on
     * screen; mGuideLayout stays null until checkUserGuide has shown the guide once.
     */
    public void onConfigerChange() {
        if (mGuideLayout != null && mGuideLayout.getVisibility()==View.VISIBLE) {
            setGuideTypefacePosition();
        }

    }

    /**
     * The order matters: state and data are set first, then a single panel is chosen, then the
     * panels are resumed, and the guide comes last so that it draws over the freshly laid-out
     * menu.
     */
    public void show() {
        state = SHOW_STATE;
        mView.setVisibility(View.VISIBLE);
        initData();
        // While TTS is speaking, only the speech panel opens, without the top bar; otherwise
        // showContentDialog(null) hides every panel and leaves only the top bar and the menu.
        if (mContext != null && mContext instanceof BookPageViewActivity && ((BookPageViewActivity) mContext).getTTSSpeaking()) {
            showOnlyOneDialog(readSpeakView);
        } else {
            showContentDialog(null);
        }
        onResume();
        checkUserGuide(mView);
    }

    /**
     * Pulls all the values the setters stored into the progress panel and refreshes the bookmark,
     * buy and playlist icons and the status bar colour for the current night mode.
     */
    private void initData() {
        readProgressView.initData(bookType, localProgress, isCanBack, readTime, pageCount, chapterPageIndexList, pdfChapterPageIndexList);
        setBookMarkImage();
        showBuyBtn();
        showPlayListBtn();
        setStatusBarColor();
    }

    /**
     * Net text loses the note-list menu item; PDF also loses the speech icon. Each panel then
     * hides its own parts for the type.
     */
    private void adjustBookTypeView() {
        if (bookType == ReadOverlyDialog.BOOK_TYPE_NET_TEXT) {
            mView.findViewById(R.id.noteListRadio).setVisibility(View.GONE);
        } else if(bookType == ReadOverlyDialog.BOOK_TYPE_PDF){
            mView.findViewById(R.id.noteListRadio).setVisibility(View.GONE);
            speechBookImg.setVisibility(View.GONE);
        }

        for (ReadOverlyItemView itemView : mDialogViews) {
            itemView.adjustBookTypeView(bookType);
        }
    }

    public void setMoreInfoGone() {
        mView.findViewById(R.id.moreInfoImage).setVisibility(View.GONE);
    }

    /**
     * dismissListener receives null, because no DialogInterface exists here. The menu is reset
     * before the panels are hidden and paused, and the state flips to HINT_STATE first so that
     * shouldGoBack already sees it as closed.
     */
    public void dismiss() {
        state = HINT_STATE;
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        resetMenuBtn();
        mView.setVisibility(View.GONE);
        hintAllDialog();
        onPause();
    }

    public void cleanSpeechTime() {
        if(readSpeakView!=null){
            readSpeakView.cleanSpeechTime();
        }

    }

    /**
     * The dismissal is deferred to the view's message queue so that the onCheckedChanged loop,
     * which recolours the tapped item as selected, finishes first; a direct dismiss would reset
     * the icons and then the loop would tint the chosen one again.
     */
    private void postDismiss() {
        menuContent.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * Hides every panel without touching the top bar or the overlay root.
     */
    private void hintAllDialog() {
        for (ReadOverlyItemView itemView : mDialogViews) {
            if (null != itemView) {
                itemView.hide();
            }
        }
    }

    /**
     * Unchecks every menu item and passes 0 as checkedId, so each icon gets the unselected tint
     * for the current mode.
     */
    private void resetMenuBtn() {
        for (int index = 0; index < menuContent.getChildCount(); index++) {
            RadioButton rb = (RadioButton) menuContent.getChildAt(index);
            rb.setChecked(false);
            changeRadioButtonImg(rb, 0);
        }
    }

    /**
     * Refreshes the system UI state before resuming each panel; show() calls this and a host may
     * call it on its own resume.
     */
    public void onResume() {
        mNewSystemUiHelper.freshState(mContext);
        for (ReadOverlyItemView itemView : mDialogViews) {
            if (null != itemView) {
                itemView.onResume();
            }
        }
    }

    public void onPause() {
        for (ReadOverlyItemView itemView : mDialogViews) {
            if (null != itemView) {
                itemView.onPause();
            }
        }
    }

    /**
     * Besides tearing down the panels, this drops the EventBus registration made in initView,
     * which otherwise keeps this object subscribed.
     */
    public void onDestory() {
        for (ReadOverlyItemView itemView : mDialogViews) {
            if (null != itemView) {
                itemView.onDestory();
            }
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tells the host whether the back key should go on to the screen. When the overlay is hidden
     * it returns true; an open more-info panel is closed with animation and consumes the key; any
     * other open panel closes the whole overlay and consumes it; if no panel is open, back passes
     * through while the overlay stays visible.
     */
    public boolean shouldGoBack() {
        if (state == HINT_STATE) {
            return true;
        } else {
            if (readMoreInfoView.isShowing()) {
                readMoreInfoView.hideWithAnim();
            } else {
                for (ReadOverlyItemView itemView : mDialogViews) {
                    if (itemView.isShowing()) {
                        dismiss();
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * False when the panel was never found.
     */
    public boolean isShowMoreInfoView() {
        return readMoreInfoView != null ? readMoreInfoView.isShowing() : false;
    }

    public void dismissMoreInfoView() {
        if (readMoreInfoView != null) {
            readMoreInfoView.hideWithAnim();
        }
    }

    /**
     * The catalogue and note-list items close the overlay and hand off to the host; the progress,
     * light and typeface items swap to their panel with the top bar kept visible.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.catalogRadio) {
            clickCatlog();
        } else if (checkedId == R.id.progressRadio) {
            showContentDialog(readProgressView);
        } else if (checkedId == R.id.lightRadio) {
            showContentDialog(readLightView);
        } else if (checkedId == R.id.typefaceRadio) {
            showContentDialog(readTypefaceView);
        } else if (checkedId == R.id.noteListRadio) {
            clcilReadNote();
        }
        // After any change, every icon is recoloured, and the new checkedId is passed so that the
        // chosen item is highlighted even if its checked flag has not been set yet.
        for (int index = 0; index < menuContent.getChildCount(); index++) {
            changeRadioButtonImg((RadioButton) menuContent.getChildAt(index), checkedId);
        }
    }

    /**
     * Tints the top compound drawable (index 1) of a menu item and sets it back, because a colour
     * filter set on a retrieved drawable is not redrawn by itself.
     */
    private void changeRadioButtonImg(RadioButton rb, int checkedId) {
        if (rb != null) {
            Drawable img = rb.getCompoundDrawables()[1]; // 1 is top icon
            if (img != null) {
                // An item counts as selected when it is checked or its id equals checkedId. A
                // checkedId of 0 therefore relies on the checked flag alone, since Android view
                // ids are never 0.
                if (!rb.isChecked()&&rb.getId()!=checkedId) {
                    if (isNightMode) {
                        img.setColorFilter(mContext.getResources().getColor(R.color.night_black), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        img.setColorFilter(mContext.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
                    }
                } else {
                    // Selected items use the enterprise colour in both modes for enterprise
                    // builds, and night or day red otherwise; unselected items use night or day
                    // black.
                    if (isNightMode) {
                        if (isBusinessVersion) {
                            img.setColorFilter(mContext.getResources().getColor(R.color.enterprise_color), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            img.setColorFilter(mContext.getResources().getColor(R.color.night_red), PorterDuff.Mode.SRC_ATOP);
                        }
                    } else if (isBusinessVersion) {
                        img.setColorFilter(mContext.getResources().getColor(R.color.enterprise_color), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        img.setColorFilter(mContext.getResources().getColor(R.color.day_red), PorterDuff.Mode.SRC_ATOP);
                    }
                }
                rb.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
            }

        }
    }

    /**
     * Each of the three "done" actions carries the bookmark state of the page now shown; a missing
     * extra reads as unmarked, and the icon is redrawn to match.
     */
    class ReadMarkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_BACK_PROGRESS_DONE)) {
                isMarked = intent.getBooleanExtra(BookMarkStateKey, false);
                setBookMarkImage();
            } else if (intent.getAction().equals(ACTION_CHANGE_PROGRESS_DONE)) {
                isMarked = intent.getBooleanExtra(BookMarkStateKey, false);
                setBookMarkImage();
            } else if (intent.getAction().equals(ACTION_PAGENUMBER_CHANGE_DONE)) {
                isMarked = intent.getBooleanExtra(BookMarkStateKey, false);
                setBookMarkImage();
            }
        }
    }

    /**
     * Night-mode changes made elsewhere arrive here. The state is toggled only when it differs, so
     * an event that matches the current mode does nothing and cannot flip it back.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        if (event == null) {
            return;
        }
        if (event instanceof ChangeNightModeEvent) {
            ChangeNightModeEvent nightModeEvent = (ChangeNightModeEvent) event;
            if (nightModeEvent.isNight() != isNightMode) {
                changeNightModel();
            }
        }
    }

    /**
     * Dismissal is posted, not run at once, because this runs inside onCheckedChanged; the host
     * callback fires before the overlay actually closes.
     */
    private void clickCatlog() {
        postDismiss();
        if (onReadSettingListener != null) {
            onReadSettingListener.onCatlogClick();
        }
    }

    private void clcilReadNote() {
        postDismiss();
        if (onReadSettingListener != null) {
            onReadSettingListener.onReadNoteClick();
        }
    }

    /**
     * Shows the given panel and hides every other one; passing null or a view that is not in
     * mDialogViews hides them all. In every case the top bar ends up visible.
     */
    private void showContentDialog(ReadOverlyItemView readOverlyItemView) {
        for (ReadOverlyItemView itemView : mDialogViews) {
            if (null != itemView) {
                if (itemView != readOverlyItemView) {
                    itemView.hide();
                } else {
                    itemView.show();
                }
            }
        }
        showTopView(true);
    }

    /**
     * Same panel switch, but it hides the top bar so that the panel stands alone.
     */
    private void showOnlyOneDialog(ReadOverlyItemView readOverlyItemView) {
        showContentDialog(readOverlyItemView);
        showTopView(false);
    }

    private void showTopView(boolean isShow) {
        if (isShow) {
            if (topContainer.getVisibility() != View.VISIBLE) {
                topContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (topContainer.getVisibility() == View.VISIBLE) {
                topContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the buy icon for the mode: enterprise builds tint the current drawable with the
     * enterprise colour, and others swap between the day and night resources.
     */
    private void showBuyBtn() {
        if (showPurchaseButtonKey) {
            navPurchaseTV.setVisibility(View.GONE);
            if (isBusinessVersion) {
                Drawable img = navPurchaseTV.getDrawable();
                img.setColorFilter(mContext.getResources().getColor(com.weltetia.sdk.jdreader.common.R.color.enterprise_color), PorterDuff.Mode.SRC_ATOP);
                navPurchaseTV.setImageDrawable(img);
            } else {
                if (isNightMode) {
                    navPurchaseTV.setImageResource(R.mipmap.navbar_btn_buy_night);
                } else {
                    navPurchaseTV.setImageResource(R.mipmap.navbar_btn_buy);
                }
            }
        } else {
            navPurchaseTV.setVisibility(View.GONE);
        }
    }

    private void showPlayListBtn() {
        if (showPlaylistButton) {
            gotoPlaylistImg.setVisibility(View.VISIBLE);
        } else {
            gotoPlaylistImg.setVisibility(View.GONE);
        }
    }

    /**
     * A marked page shows the marked icon tinted by setImageFilter; an unmarked page shows the day
     * or night outline and clears any earlier tint, which would otherwise persist on the
     * ImageView.
     */
    private void setBookMarkImage() {
        if (isMarked) {
            markBookImage.setImageResource(R.mipmap.reader_btn_bookmark_marked_standard);
            setImageFilter(markBookImage);
        } else {
            if (isNightMode) {
                markBookImage.setImageResource(R.mipmap.reader_btn_bookmark_unmark_standard_night);
                markBookImage.setColorFilter(null);
            } else {
                markBookImage.setImageResource(R.mipmap.reader_btn_bookmark_unmark_standard);
                markBookImage.setColorFilter(null);
            }
        }
    }

    /**
     * While the more-info panel is open, a transparent catcher view takes taps outside it and
     * closes the panel with animation.
     */
    private void setEmptyViewVisible() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readMoreInfoView.isShowing()) {
                    readMoreInfoView.hideWithAnim();
                }
            }
        });
    }

    /**
     * The click listener is removed along with hiding, so the catcher holds no callback while it
     * is gone.
     */
    private void setEmptyViewGone() {
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(null);
    }

    /**
     * Enterprise builds always use the enterprise colour; otherwise night mode tints with night
     * red and day mode clears the filter.
     */
    private void setImageFilter(ImageView imageView) {
        if (isBusinessVersion) {
            imageView.setColorFilter(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.enterprise_color));
        } else {
            if (isNightMode) {
                imageView.setColorFilter(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.night_red));
            } else {
                imageView.setColorFilter(null);
            }
        }
    }

    /**
     * topContainer and statusView are registered here too but match no branch, so taps on them are
     * consumed without any action.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.navBackImg) {
            clickBack();
        } else if (id == R.id.navPurchaseTV) {
            clickBuyBtn();
        } else if (id == R.id.gotoPlaylistImg) {
            clickPlayList();
        } else if (id == R.id.speechBookImg) {
            clickSpeech();
        } else if (id == R.id.markBookImage) {
            clickBookMark();
        } else if (id == R.id.moreInfoImage) {
            clickMoreInfo();
        } else if (id == R.id.nightModeImage) {
            cliclNightMode();
        }
    }

    /**
     * Sets the static EPubTtsActivity.isTTSReader flag before asking BookPageViewActivity for
     * permission; the overlay stays open, and nothing further happens for other hosts.
     */
    private void clickSpeech() {
        EPubTtsActivity.isTTSReader = true;
        if (mContext instanceof BookPageViewActivity) {
            ((BookPageViewActivity) mContext).requestPermission();
        }
    }

    /**
     * Opens the more-info panel with the top bar and clears any selected menu item, because that
     * panel is not tied to a menu item.
     */
    private void clickMoreInfo() {
        showContentDialog(readMoreInfoView);
        resetMenuBtn();

    }

    private void clickBack() {
        if (null != onReadSettingListener) {
            onReadSettingListener.onBackClick();
        }
    }

    /**
     * Both the playlist and buy actions close the overlay before calling the host, so the host
     * acts on a closed overlay.
     */
    private void clickPlayList() {
        dismiss();
        if (null != onReadSettingListener) {
            onReadSettingListener.onPlayListClick();
        }
    }

    private void clickBuyBtn() {
        dismiss();
        if (null != onReadSettingListener) {
            onReadSettingListener.onBuyFullBookClick();
        }
    }

    /**
     * Toggles the local flag and redraws the icon before telling the host, passing the new state,
     * then closes the overlay; a host that rejects the change must correct it through setMarked or
     * ReadMarkReceiver.
     */
    private void clickBookMark() {
        isMarked = !isMarked;
        setBookMarkImage();
        if (null != onReadSettingListener) {
            onReadSettingListener.onBookMarkClick(isMarked);
        }
        dismiss();
    }

    /**
     * The toggle always happens; the statistics event fires only on a switch into night mode, with
     * a separate event id for enterprise builds.
     */
    private void cliclNightMode() {
        changeNightModel();
        if (isNightMode) {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onEvent(mContext, R.string.sta_tob_event_bookshelf_read_nightmode);
            } else {
                AppStatisticsManager.onEvent(mContext, R.string.sta_toc_event_bookshelf_read_nightmode);
            }
        }
    }

    /**
     * Requires mContext to be an Activity, because of the cast; it colours statusView for the
     * current mode.
     */
    private void setStatusBarColor() {
        mNewSystemUiHelper.compatStatusBarColor((Activity) mContext, isNightMode, statusView);
    }

    private boolean isHuaWeiMaiMang() {
        return "HUAWEI MLA-AL00".equals(Build.MODEL);
    }

    /**
     * The single toggle point: it flips the flag, saves it under the key read in initView, redraws
     * the overlay and sends ACTION_READSTYLE_CHANGE over LocalBroadcastManager so that the page
     * view restyles.
     */
    private void changeNightModel() {
        isNightMode = !isNightMode;
        SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "nigth_model", isNightMode);
        setupNightMode();
        Intent intent = new Intent(ACTION_READSTYLE_CHANGE);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Applies the current isNightMode to every themed part: the buy, status bar and bookmark
     * icons, each panel, the menu icons (with no forced selection), and then the backgrounds and
     * nav icons below.
     */
    private void setupNightMode() {
        showBuyBtn();
        setStatusBarColor();
        setBookMarkImage();

        for (ReadOverlyItemView itemView : mDialogViews) {
            itemView.onNightModeChange(isNightMode);
        }

        for (int index = 0; index < menuContent.getChildCount(); index++) {
            changeRadioButtonImg((RadioButton) menuContent.getChildAt(index), 0);
        }

        // The nightModeImage icon shows the mode a tap switches to: the daylight icon in night
        // mode and the night icon by day. The playlist icon is the same in both modes.
        if (isNightMode) {
            mView.findViewById(R.id.top_container_c).setBackgroundResource(R.color.night_bg);
            mView.findViewById(R.id.dividerContent).setBackgroundResource(R.color.night_bg);
            mView.findViewById(R.id.viewLine1).setBackgroundResource(R.color.night_line);
            mView.findViewById(R.id.viewLine2).setBackgroundResource(R.color.night_line);
            menuContent.setBackgroundResource(R.color.night_bg);

            navBackImg.setImageResource(R.mipmap.reader_btn_back_standard_night);
            gotoPlaylistImg.setImageResource(R.mipmap.reader_btn_audio_standard);
            speechBookImg.setImageResource(R.mipmap.icon_speech_standard_night);
            moreInfoImage.setImageResource(R.mipmap.icon_navbar_more_night);
            nightModeImage.setImageResource(R.mipmap.reader_btn_theme_daylight_standard);
            ((ImageView) mView.findViewById(R.id.nabarKeyImg)).setImageResource(R.mipmap.icon_navbar_key_night);
            ((ImageView) mView.findViewById(R.id.noteImage)).setImageResource(R.mipmap.btn_write_ideas_light_mode);
        } else {
            mView.findViewById(R.id.top_container_c).setBackgroundResource(R.color.white);
            mView.findViewById(R.id.dividerContent).setBackgroundResource(R.color.white);
            mView.findViewById(R.id.viewLine1).setBackgroundResource(R.color.grayline);
            mView.findViewById(R.id.viewLine2).setBackgroundResource(R.color.grayline);
            menuContent.setBackgroundResource(R.color.white);

            navBackImg.setImageResource(R.mipmap.reader_btn_back_standard);
            gotoPlaylistImg.setImageResource(R.mipmap.reader_btn_audio_standard);
            speechBookImg.setImageResource(R.mipmap.icon_speech_standard);
            moreInfoImage.setImageResource(R.mipmap.icon_navbar_more);
            nightModeImage.setImageResource(R.mipmap.reader_btn_theme_night_standard);
            ((ImageView) mView.findViewById(R.id.nabarKeyImg)).setImageResource(R.mipmap.icon_navbar_key);
            ((ImageView) mView.findViewById(R.id.noteImage)).setImageResource(R.mipmap.btn_write_ideas);
        }
    }

    /**
     * Action strings for local broadcasts between the overlay, its panels and the page view;
     * within this controller, only ACTION_READSTYLE_CHANGE is sent and only the three bookmark
     * "done" actions are handled, by ReadMarkReceiver.
     */
    public static final String ACTION_PAGENUMBER_CHANGE = "com.weltetia.app.reader.readoverlayactivity.pagenumberchange";
    public static final String ACTION_GO_FORWARD_PROGRESS = "com.weltetia.app.reader.readoverlayactivity.goforwardprogress";
    public static final String ACTION_GO_BACK_PROGRESS = "com.weltetia.app.reader.readoverlayactivity.gobackprogress";
    public static final String ACTION_CHANGE_PROGRESS_DONE = "com.weltetia.app.reader.readoverlayactivity.changeprogressdone";
    public static final String ACTION_BACK_PROGRESS_DONE = "com.weltetia.app.reader.readoverlayactivity.backprogressdone";
    public static final String ACTION_PAGENUMBER_CHANGE_DONE = "com.weltetia.app.reader.readoverlayactivity.pagenumberchangedone";
    public static final String ACTION_PAGECOUNT_DONE = "com.weltetia.app.reader.readoverlayactivity.pagecountdone";
    public final static String ACTION_CHANGE_READ_SPACE = "com.weltetia.app.reader.readoverlayactivity.changereadspace";
    public final static String ACTION_CHANGE_READ_SPACE_DONE = "com.weltetia.app.reader.readoverlayactivity.changereadspacedone";
    public final static String ACTION_SETTING_FONT_CHANGE = "com.weltetia.app.reader.readoverlayactivity.settingfontchange";
    public final static String ACTION_SIMPLIFIED_TO_TRADITIONAL = "com.weltetia.app.reader.readoverlayactivity.simplifiedtotraditional";
    public final static String ACTION_FONT_CHANGE_DONE = "com.weltetia.app.reader.readoverlayactivity.fontchangedone";
    public final static String ACTION_READ_SPACE_DONE = "com.weltetia.app.reader.readoverlayactivity.readspacedone";
    public final static String ACTION_READFONT_CHANGE_DONE = "com.weltetia.app.reader.readoverlayactivity.readfontchangedone";
    public final static String ACTION_READSTYLE_CHANGE = "com.weltetia.app.reader.readoverlayactivity.readstylechange";
    public final static String ACTION_PAGE_TURN_BOTH_NEXT = "com.weltetia.app.reader.pdf.pageTurnBothNext";

}
