/*
 * Drives the bookshelf page: it loads shelf rows off the main thread and shows them in a grid or
 * list panel, chosen by a per-user display-model preference. Edit mode, selection, deletion,
 * moving into folders, sharing, sorting and the sign-in button all work on the one in-memory list
 * bookShelfEntities. Download callbacks, EventBus events and server replies write book rows
 * through the DAO layer, then either patch that list in place or ask for a reload through
 * loadBookShelfData. Reloads are serialized by the bookListLoaded and rowsChangedWhileLoading
 * flags, so a result that may be stale is dropped and loaded again. The view must be created
 * (onCreateView, then initViews) before any refresh, because every handler reaches the views and
 * handlers set up there.
 */
package com.weltetia.app.reader.bookshelf;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.ActivityStackManager;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.bookshelf.view.BookShelfGridPanel;
import com.weltetia.app.reader.bookshelf.view.BookShelfView;
import com.weltetia.app.reader.businessactivities.popup.PopupEventPoster;
import com.weltetia.app.reader.businessactivities.popup.PopupPriority;
import com.weltetia.app.reader.businessactivities.popup.PopupWindowQueue;
import com.weltetia.app.reader.commonbusiness.b.BookCoverLoader;
import com.weltetia.app.reader.commonbusiness.nettext.NetTextBookManager;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfFolderEntity;
import com.weltetia.app.reader.find.NewCommentsOrTweet.TimelineBookListCommentsActivity;
import com.weltetia.app.reader.migrate.MigrateDataActivity;
import com.weltetia.app.reader.migrate.MigrateIntroduceActivity;
import com.weltetia.app.reader.migrate.listener.TextResultListener;
import com.weltetia.app.reader.migrate.state.MigrateState;
import com.weltetia.app.reader.migrate.sync.MigrateDataLoader;
import com.weltetia.app.reader.migrate.sync.MigrateLoader;
import com.weltetia.app.reader.personcenter.LoginGuard;
import com.weltetia.app.reader.personcenter.PersonCenterEvent;
import com.weltetia.app.reader.personcenter.old.MZLog;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.tob.TobBookStoreActivity;
import com.weltetia.app.reader.util.SecretKeyUtil;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.DataInfoCache;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.bookshelf.DataManager;
import com.weltetia.app.reader.utils.open_book_util.EBookAnimationUtils;
import com.weltetia.app.reader.view.bookshelf.FuntionPopupWindow;
import com.weltetia.app.reader.view.dialog.BookShelfBottomDialog;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.BookShelf;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.PluginsConfig;
import com.weltetia.sdk.jdreader.common.base.Integration.IntegrationAPI;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.EbookDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadStatusListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.eventbuspost.IDetectUrlFileFailedPost;
import com.weltetia.sdk.jdreader.common.base.filedownloader.service.EBookDownloadCompleteOperationIntentService;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SettingUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.base.utils.request_util.SwitchUtils;
import com.weltetia.sdk.jdreader.common.base.utils.share.CommonShareResultListener;
import com.weltetia.sdk.jdreader.common.base.utils.share.WBShareHelper;
import com.weltetia.sdk.jdreader.common.base.utils.share.WXShareHelper;
import com.weltetia.sdk.jdreader.common.base.view.RoundNetworkImageView;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBase;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBottom;
import com.weltetia.sdk.jdreader.common.base.view.dialog.DialogClickListener;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitActivitiesEntity;
import com.weltetia.sdk.jdreader.common.entity.SignScore;
import com.weltetia.sdk.jdreader.common.entity.businessactivites.IBusinessActivitiesPopupWindowToDO;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BookShelfUpdateDataEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BusinessActivitiesPopupWindowShowEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.CheckUserAliveEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.DeleteBookShelfBookEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.HideEBookAnimationEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.LoginSuccessEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.PublicBenefitActivitiesEventBusBean;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.RefreshEbookUpdateStateEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.RefreshMigrateDataInfoEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.SweepCodeSendBookToReadEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserAvatarEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserInfoEvent;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.utils.FileManagerUtils;
import com.weltetia.sdk.jdreader.jebreader.plugin.FontItem;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.util.CollectionUtil;

public class BookShelfFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener {
	/** The shelf page while its view exists (set in onCreateView, cleared in onDestroy). */
	private static BookShelfFragment instance;

	/**
	 * Returns whichever fragment last created its view, or null once that fragment has run
	 * onDestroy, so callers must handle null.
	 */
	public static BookShelfFragment getInstance() {
		return instance;
	}

	/**
	 * Set in onAttach and used for dialogs, statistics, preferences and intents; the avatar and
	 * store-button paths cast it to LauncherActivity and initViews casts it to Activity, so the
	 * host must be a LauncherActivity for those paths.
	 */
	private Context context = null;

	private RoundNetworkImageView personCenterBtn = null;
	private RoundNetworkImageView personCenterBtn2 = null;
	private ImageView defaultAvatar = null;
	private ImageView defaultAvatar2 = null;
	private RelativeLayout searchBtn = null;
	private ImageView searchBtnIcon = null;
	private RelativeLayout moreBtn = null;
	private ImageView moreIcon = null;

	/**
	 * Rows shown by the current panel: type 0 holds one book, type 1 a folder of books, and type 2
	 * the placeholder appended after each non-empty load. The list is replaced wholesale on each
	 * delivered load and on state restore, and selection flags live on its book entities.
	 */
	private List<BookShelfEntity> bookShelfEntities = new ArrayList<BookShelfEntity>();

	private RelativeLayout searchLayout = null;
	private LinearLayout searchEditBtn = null;
	private RelativeLayout emptyLayout = null;
	private RelativeLayout titleLayout = null;
	private RelativeLayout bookShelfLayout = null;
	private LinearLayout rootLayout = null;

	/**
	 * Grid panel, created lazily by refreshBookShelf for every display model except 3 and added to
	 * rootLayout once.
	 */
	private BookShelfGridPanel gridView = null;

	/**
	 * List panel, created lazily by refreshBookShelf for display model 3 and added to rootLayout
	 * once.
	 */
	private BookShelfView listView = null;

	/**
	 * Read from preferences by loadDisplayModel: 3 selects the list panel and any other value the
	 * grid panel. With 2 the search bar stays and the header shows the search icon; the default is
	 * 1.
	 */
	private int displayModel = 1;

	private RelativeLayout finishBtn = null;
	private TextView finishBtnText = null;

	// edit mode
	private RelativeLayout selectAllBtn = null;
	private Button selectAllBtnText = null;
	private TextView selectText = null;
	private ImageView deleteBtn = null;
	private ImageView shareBtn = null;
	private ImageView moveFolderBtn = null;
	private TextView timeSortText = null;
	private TextView letterSortText = null;
	private RelativeLayout topEditMenuLayout = null;
	private RelativeLayout bottomEditMenuLayout = null;

	/**
	 * True while the search bar fades out, so a second exit from edit mode does not start another
	 * fade; entering edit mode resets it.
	 */
	private boolean searchBarAnimating = false;

	// empty shelf
	private Button addBookBtn = null;
	private Button gotoBookStoreBtn = null;
	private int animDuration = 300;

	// sign
	private ImageView signButton = null;
	private RelativeLayout signLayout = null;

	/**
	 * One click throttle shared by share, delete, move, the two sort labels and the migrate
	 * banner; when it returns false the click is dropped.
	 */
	private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

	/**
	 * Static so other screens can reach it through getEBookAnimationUtils. It is rebuilt with the
	 * host activity in every initViews and hidden on resume, on reveal and on
	 * HideEBookAnimationEvent.
	 */
	private static EBookAnimationUtils eBookAnimationUtils;
	/**
	 * Maps each download URL to the ebook, document or font plugin it belongs to, so repeated
	 * progress callbacks skip the three DAO lookups. Entries are added on first sight and never
	 * removed while the fragment lives.
	 */
	private Map<String, BookRecord> bookRecordCache = new HashMap<String, BookRecord>();
	/**
	 * Lookup result for one URL: an id of -1 or a null font name means the URL is not of that
	 * kind.
	 */
	class BookRecord {
		long ebookId = -1;
		long documentId = -1;
		String fontName = null;
	}

	/**
	 * Static sign-in result shared across instances; checkSignState and the sign callbacks keep it
	 * in step with the server.
	 */
	public static boolean signedToday = false;

	private RelativeLayout publicBenefitRemainTimeLayout;
	private TextView publicBenefitRemainTime;

	/**
	 * Drives the sign-button wobble loop. MSG_REFRESH_ANIM plays the animation, and each animation
	 * end posts it again after MESSAGE_DELAY ms (3000) while the fragment is not hidden.
	 */
	private Handler refreshHandler;
	private static final int MSG_REFRESH_ANIM = 0;
	private static final int MESSAGE_DELAY = 3000;

	public static EBookAnimationUtils getEBookAnimationUtils() {
		return eBookAnimationUtils;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so no download callback reaches a fragment
		// whose views are gone.
		FileDownloadManagerUtils.unresigerDownloadListerCustom(downloadStatusListener);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bookshelf, null);
		// Published before the rest of setup, so getInstance already returns this fragment while
		// the views are being built.
		instance = this;
		// The same listener object is registered here and unregistered in onDestroyView; its
		// getSingleMark value comes from that object's hash code.
		FileDownloadManagerUtils.resigerDownloadListerCustom(downloadStatusListener);
		// EventBus registration outlives onDestroyView and ends only in onDestroy, so a recreated
		// view would register twice without this check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Order matters: initViews builds the views and the refresh handler the later steps use,
		// and initMigrateHandlers must create syncHandler and migrateManager before
		// sendInitialMessages posts to them.
		initViews(view);
		showGuide(view);
		initMigrateHandlers();
		sendInitialMessages();
		// Posts the show request for the primary popup queue; the guide's close handler posts the
		// same request again after the guide is dismissed.
		PopupEventPoster.postShowEvent(new BusinessActivitiesPopupWindowShowEvent(PopupWindowQueue.TYPE_PRIMARY));
		return view;
	}

	private static final int MSG_SYNC_USER = 1000;
	private static final int MSG_SYNC_BOOKS = 1001;
	/**
	 * Codes handled by ShelfHandler: 1 asks the migrate loader for the user status and 2 calls
	 * queryCopywriting. The loader was built with migrateListener, which receives the banner text
	 * and state code.
	 */
	private static int MSG_MIGRATE_LOAD = 1;
	private static int MSG_MIGRATE_SYNC = 2;
	/**
	 * Runs the migrate queries on the looper of the thread that built it, here the main thread. It
	 * reads migrateManager only when a message is handled, so initMigrateHandlers must have run
	 * first.
	 */
	private class ShelfHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int what = msg.what;
			if (what == MSG_MIGRATE_LOAD) {
				migrateManager.queryUserStatus();
			} else if (what == MSG_MIGRATE_SYNC) {
				migrateManager.queryCopywriting();
			}
		}
	}

	private ShelfHandler syncHandler;

	private void initMigrateHandlers() {
		syncHandler = new ShelfHandler();
		migrateManager = new MigrateDataLoader(migrateListener);
	}

	/**
	 * Only a logged-in user gets the two migrate queries; the sticky login and migrate-refresh
	 * events call this again.
	 */
	private void sendInitialMessages() {
		if (JDReadApplicationLike.getInstance().isLogin()) {
			syncHandler.sendEmptyMessage(MSG_MIGRATE_LOAD);
			syncHandler.sendEmptyMessage(MSG_MIGRATE_SYNC);
		}
	}

	/**
	 * Shows the one-time shelf guide when the popup queue runs its BOOKSHELF_GUIDE entry. The
	 * first tap hides it, stores the 'guide_bookshelf' preference so it never returns, frees both
	 * guide images and lets the next primary popup show.
	 */
	private void showGuide(final View rootView) {
		if (!SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(), "guide_bookshelf",false)) {
			PopupEventPoster.postPopupEvent(PopupPriority.BOOKSHELF_GUIDE, new IBusinessActivitiesPopupWindowToDO() {
				@Override
				public void toDoPopupWindow() {
					final View guideLayout = rootView.findViewById(R.id.user_guide_layout);
					final ImageView closeIcon = (ImageView)rootView.findViewById(R.id.tips_close);
					final ImageView meIcon = (ImageView)rootView.findViewById(R.id.tips_me);
					ImageLoader.loadImage(getActivity(),R.mipmap.guide_close, closeIcon);
					ImageLoader.loadImage(getActivity(),R.mipmap.tips_book_me, meIcon);
					guideLayout.setVisibility(View.VISIBLE);
					guideLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Both guide bitmaps are cleared and recycled before hiding, because
							// the guide layout stays in the view tree afterwards.
							closeIcon.setImageBitmap(null);
							meIcon.setImageBitmap(null);
							ImageLoader.recycle(closeIcon);
							ImageLoader.recycle(meIcon);
							guideLayout.setVisibility(View.GONE);
							SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "guide_bookshelf", true);
							PopupEventPoster.postShowEvent(new BusinessActivitiesPopupWindowShowEvent(PopupWindowQueue.TYPE_PRIMARY));
						}
					});
				}
			});
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Maps each download-manager callback to a numeric state for updateDownloadState: 1 waiting, 2
	 * preparing, 3 prepared, 4 downloading, 5 completed, 6 paused, 7 failed. Callbacks with a null
	 * info are ignored.
	 */
	InterfFileDownloadStatusListener downloadStatusListener = new InterfFileDownloadStatusListener() {

		@Override
		public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
			if (downloadFileInfo != null) {
				updateDownloadState(1, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
			}
		}

		@Override
		public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
			if (downloadFileInfo != null) {
				updateDownloadState(2, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
			}
		}

		@Override
		public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
			if (downloadFileInfo != null) {
				updateDownloadState(3, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
			}
		}

		@Override
		public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
			if (downloadFileInfo != null) {
				updateDownloadState(4, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
			}
		}

		@Override
		public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
			if (downloadFileInfo != null) {
				updateDownloadState(6, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
			}
		}

		@Override
		public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
			if (downloadFileInfo != null) {
				updateDownloadState(5, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
			}
		}

		@Override
		public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
			if (downloadFileInfo != null) {
				updateDownloadState(7, downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong());
			}
		}

		@Override
		public String getSingleMark() {
			// A fixed mark for this listener, built from the listener object's hash code.
			return this.hashCode() + "";
		}
	};

	/**
	 * Routes one download event to whatever the URL belongs to. A font-plugin URL only updates
	 * that plugin's stored status. For an ebook or document URL, the stored row is saved with the
	 * new state and progress, then the matching shelf entry is patched in memory and only that
	 * item is redrawn. A completed format-2 ebook that is not a trial read also starts the
	 * post-download service. Empty URLs are ignored.
	 */
	private void updateDownloadState(int state, String downloadUrl,
									 long downloadProgress) {
		if (TextUtils.isEmpty(downloadUrl)) {
			return;
		}

		long ebookId = -1;
		long documentId = -1;
		String fontName = null;
		// A cached record hands back only one kind, checked in the order ebook, document, font. A
		// fresh lookup keeps all three values, so a URL seen for the first time may carry both
		// ids.
		if (bookRecordCache.get(downloadUrl) != null) {
			BookRecord bookRecord = bookRecordCache.get(downloadUrl);
			if (bookRecord.ebookId != -1) {
				ebookId = bookRecord.ebookId;
			} else if (bookRecord.documentId != -1) {
				documentId = bookRecord.documentId;
			} else if (null != bookRecord.fontName) {
				fontName = bookRecord.fontName;
			}
		} else {
			ebookId = CommonDaoManager.getEbookDaoManager().getEBookId(downloadUrl);
			documentId = CommonDaoManager.getDocumentDaoManager().getDocumentId(downloadUrl, -1);
			fontName = CommonDaoManager.getPluginConfigDaoManager().queryFontItemByUrl(downloadUrl);
			BookRecord bookRecord = new BookRecord();
			bookRecord.ebookId = ebookId;
			bookRecord.documentId = documentId;
			bookRecord.fontName = fontName;
			if (!bookRecordCache.containsKey(downloadUrl)) {
				bookRecordCache.put(downloadUrl, bookRecord);
			}
		}

		// An ebook needs an id above 0, while any document id other than -1 counts. For example,
		// ebook id 0 with document id -1 goes to the font branch.
		if (ebookId > 0 || documentId != -1) {

		} else {
			// neither an ebook nor a document: the url may belong to a font plugin
			if (null != fontName) {
				PluginsConfig fontItem = CommonDaoManager.getPluginConfigDaoManager().queryFontItemByName(fontName);

				// Font status follows the state code: 4 loading, 6 paused, 5 loaded, 7 failed, and
				// 1 to 3 fall back to unloaded. The downloaded size is stored as the plugin's
				// current size, and plugins with an empty name are left alone.
				if (!TextUtils.isEmpty(fontItem.getPluginName())) {
					fontItem.setPluginCurrentSize(downloadProgress);
					if (state == 4) {
						fontItem.setPluginDownloadStatus(FontItem.STATE_LOADING);
					} else if (state == 6) {
						fontItem.setPluginDownloadStatus(FontItem.STATE_LOAD_PAUSED);
					} else if (state == 5) {
						fontItem.setPluginDownloadStatus(FontItem.STATE_LOADED);
					} else if (state == 7) {
						fontItem.setPluginDownloadStatus(FontItem.STATE_LOAD_FAILED);
					} else {
						fontItem.setPluginDownloadStatus(FontItem.STATE_UNLOAD);
					}
					CommonDaoManager.getPluginConfigDaoManager().updateObject(fontItem);
				}
			}
			return;
		}

		if(this.bookShelfEntities.size() < 0){
			return;
		}

		// Index of the changed top-level row, and of the child inside a folder when the book sits
		// in one (-1 for a top-level book). Both go to the panel so it redraws just that cell.
		int updateBookShelfEntityIndex = -1;
		int updateBookShelfEntityfolderIndex = -1;
		// The row is saved at once (below), so a shelf load that reads it later sees this state; a load
		// under way may have read it before, and loads again when it delivers.
		if (state >= 5 && !bookListLoaded) {
			rowsChangedWhileLoading = true;
		}
		// A negative ebook id means a document URL. Its id is looked up again, and a URL with no
		// document row stops here with nothing saved or redrawn.
		if (ebookId < 0) {

			documentId = CommonDaoManager.getDocumentDaoManager().getDocumentId(downloadUrl, -1);
			if (documentId < 0) {
				return;
			}
			Document document = CommonDaoManager.getDocumentDaoManager().getDocumentById(documentId);
			if (document != null) {
				document.setBookState(state);
				document.setProgress(downloadProgress);
				// Only a completed download resets fileState to 0 on the stored row, while the
				// in-memory entry below gets fileState 0 for every state.
				if (5 == state) {
					document.setFileState(0);
				}
				CommonDaoManager.getDocumentDaoManager().insertOrUpdateObject(document);
			}
		} else {
			Ebook eBook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, JDReadApplicationLike.getInstance().getLoginUserPin());
			if (eBook != null) {
				eBook.setBookState(state);
				eBook.setProgress(downloadProgress);
				if (5 == state) {
					eBook.setFileState(0);
				}
				MZLog.eOutConsole(BookShelfFragment.class.getSimpleName(), eBook.toString());
				CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(eBook);

				String source = eBook.getSource();
				// The stored source may be encrypted with the book id and the user pin. It is
				// decrypted only when source, id and pin are all present, and an
				// UnsatisfiedLinkError leaves the encrypted text in place.
				if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(String.valueOf(eBook.getBookId())) && !TextUtils.isEmpty(JDReadApplicationLike.getInstance().getLoginUserPin())
						&& EbookDaoManager.alreadyEncrypt(source)) {
					try {
						source = SecretKeyUtil.decrypt(String.valueOf(eBook.getBookId()), JDReadApplicationLike.getInstance().getLoginUserPin(),source);
					} catch (UnsatisfiedLinkError e) {
						e.printStackTrace();
					}
				}

				// Only a completed download of format 2 with a non-empty source other than
				// 'tryread_book' goes to the post-download service. The format extra is the type
				// id when present, otherwise 1 for formats 1 and 2 and -1 for anything else; for
				// example, a null type id with format 2 sends 1.
				if (5 == state
						&& getActivity() != null
						&& eBook.getFormat() != null
						&& eBook.getFormat() == 2
						&& !TextUtils.isEmpty(source)
						&& !source.equals("tryread_book"))
				{
					Intent intent = new Intent(getActivity(), EBookDownloadCompleteOperationIntentService.class);
					intent.putExtra("key_ebook_format", (eBook.getTypeId() != null ? eBook.getTypeId() : (eBook.getFormat() != null && (eBook.getFormat() == 1 || eBook.getFormat() == 2) ? 1 : -1)));
					intent.putExtra("key_ebook_savepath", eBook.getBookPath());
					intent.putExtra("key_ebook_download_url", eBook.getUrl());
					getActivity().startService(intent);
				}
			}
		}
		// Each row is matched by ebook id first and by document id second, and a top-level match
		// ends the scan at once.
		for (int i = 0; i < bookShelfEntities.size(); i++) {
			if (bookShelfEntities.get(i).getType() == 0) {
				BookShelfBookEntity book = bookShelfEntities.get(i).getBookShelfBookEntity();
				if (book != null) {
					if (ebookId >= 0 && ebookId == book.getEbookId()) {
						bookShelfEntities.get(i).getBookShelfBookEntity().setFileState(0);
						bookShelfEntities.get(i).getBookShelfBookEntity().setDownloadState(state);
						bookShelfEntities.get(i).getBookShelfBookEntity().setDownloadProgress(downloadProgress);
						updateBookShelfEntityIndex = i;
						break;
					} else if (documentId >= 0 && documentId == book.getDocumentId()) {
						bookShelfEntities.get(i).getBookShelfBookEntity().setFileState(0);
						bookShelfEntities.get(i).getBookShelfBookEntity().setDownloadState(state);
						bookShelfEntities.get(i).getBookShelfBookEntity().setDownloadProgress(downloadProgress);
						updateBookShelfEntityIndex = i;
						break;
					}
				}
			} else if (1 == bookShelfEntities.get(i)
					.getType()) {
				BookShelfFolderEntity folder = bookShelfEntities.get(i)
						.getBookShelfFolderEntity();
				if (folder != null) {
					// once a book inside a folder has matched, no further folder is scanned
					for (int fi = 0; fi < folder.getBookShelfListBookEntity()
							.size() && updateBookShelfEntityfolderIndex <= -1; fi++) {
						BookShelfBookEntity book = folder
								.getBookShelfListBookEntity().get(fi);
						if (book != null) {
							if (ebookId >= 0 && ebookId == book.getEbookId()) {
								bookShelfEntities.get(i)
										.getBookShelfFolderEntity()
										.getBookShelfListBookEntity().get(fi)
										.setFileState(0);
								bookShelfEntities.get(i)
										.getBookShelfFolderEntity()
										.getBookShelfListBookEntity().get(fi)
										.setDownloadState(state);
								bookShelfEntities.get(i)
										.getBookShelfFolderEntity()
										.getBookShelfListBookEntity().get(fi)
										.setDownloadProgress(downloadProgress);
								updateBookShelfEntityIndex = i;
								updateBookShelfEntityfolderIndex = fi;
								break;
							} else if (documentId >= 0
									&& documentId == book.getDocumentId()) {
								bookShelfEntities.get(i)
										.getBookShelfFolderEntity()
										.getBookShelfListBookEntity().get(fi)
										.setFileState(0);
								bookShelfEntities.get(i)
										.getBookShelfFolderEntity()
										.getBookShelfListBookEntity().get(fi)
										.setDownloadState(state);
								bookShelfEntities.get(i)
										.getBookShelfFolderEntity()
										.getBookShelfListBookEntity().get(fi)
										.setDownloadProgress(downloadProgress);
								updateBookShelfEntityIndex = i;
								updateBookShelfEntityfolderIndex = fi;
								break;
							}
						}
					}
				}
			}
		}

		// The display model is read again because the user may have switched panels since the last
		// refresh. When a folder panel is open, it gets the single-item redraw instead of the
		// shelf panel.
		if (-1 != updateBookShelfEntityIndex) {
			loadDisplayModel();

			if (3 == displayModel) {
				// 列表
				if (null != listView) {
					if (listView.getFolderPanel().isShowing()) {
						listView.getFolderPanel().refreshItemStates(bookShelfEntities, updateBookShelfEntityIndex, updateBookShelfEntityfolderIndex);
					} else {
						listView.updateDownloadState(bookShelfEntities, updateBookShelfEntityIndex);
					}
				}

			} else {
				// 网格
				if (null != gridView) {
					if (gridView.getFolderPanel().isShowing()) {
						gridView.getFolderPanel().refreshItemStates(bookShelfEntities, updateBookShelfEntityIndex, updateBookShelfEntityfolderIndex);
					} else {
						gridView.updateDownloadState(bookShelfEntities, updateBookShelfEntityIndex);
					}
				}
			}
		}
	}

	/**
	 * Looks up every view once, builds the sign-wobble handler and starts its first delayed run;
	 * click listeners are bound later by refreshBookShelf. Runs inside onCreateView, so onAttach
	 * must already have set context.
	 */
	private void initViews(View view) {
		eBookAnimationUtils = new EBookAnimationUtils((Activity) context);
		loadDisplayModel();

		rootLayout = (LinearLayout) view.findViewById(R.id.mRootLayout);
		titleLayout = (RelativeLayout) view.findViewById(R.id.mTitleLayout);
		bookShelfLayout = (RelativeLayout) view.findViewById(R.id.mBookShelf);
		personCenterBtn = (RoundNetworkImageView) view
				.findViewById(R.id.mPersonCenterBtn);
		personCenterBtn2 = (RoundNetworkImageView) view
				.findViewById(R.id.mPersonCenterBtn2);
		defaultAvatar = (ImageView) view.findViewById(R.id.default_avar);
		defaultAvatar2 = (ImageView) view.findViewById(R.id.default_avar2);
		searchBtn = (RelativeLayout) view.findViewById(R.id.mSearchBtn);
		searchBtnIcon = (ImageView) view.findViewById(R.id.mSearchBtnIcon);
		moreBtn = (RelativeLayout) view.findViewById(R.id.mMoreBtn);
		moreIcon = (ImageView) view.findViewById(R.id.mMoreIcon);

		searchLayout = (RelativeLayout) view.findViewById(R.id.mSearchLayout);
		searchEditBtn = (LinearLayout) view.findViewById(R.id.mSearchEditBtn);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.mEmptyLayout);

		// edit mode
		finishBtn = (RelativeLayout) view.findViewById(R.id.mFinishBtn);
		finishBtnText = (TextView) view.findViewById(R.id.mFinishBtnText);
		selectAllBtn = (RelativeLayout) view.findViewById(R.id.mSelectAllBtn);
		selectAllBtnText = (Button) view.findViewById(R.id.mSelectAllBtnText);
		selectText = (TextView) view.findViewById(R.id.mSelectText);
		deleteBtn = (ImageView) view.findViewById(R.id.mDeleteBtn);
		shareBtn = (ImageView) view.findViewById(R.id.mShareBtn);
		moveFolderBtn = (ImageView) view.findViewById(R.id.mMoveFolderBtn);
		timeSortText = (TextView) view.findViewById(R.id.mTimeSort);
		letterSortText = (TextView) view.findViewById(R.id.mLetterSort);

		topEditMenuLayout = (RelativeLayout) view
				.findViewById(R.id.mTopEditMenuLayout);
		bottomEditMenuLayout = (RelativeLayout) view
				.findViewById(R.id.mBottomEditMenuLayout);

		addBookBtn = (Button) view.findViewById(R.id.mAddBookBtn);
		gotoBookStoreBtn = (Button) view.findViewById(R.id.mGotoBookStoreBtn);

		signButton = (ImageView) view.findViewById(R.id.mSignButton);
		signLayout = (RelativeLayout) view.findViewById(R.id.mSignLayout);

		publicBenefitRemainTimeLayout = (RelativeLayout) view.findViewById(R.id.mPublicBenefitFlatingRemainTimeLayout);
		publicBenefitRemainTime = (TextView) view.findViewById(R.id.mPublicBenefitFlatingRemainTimeText);
		// Floating activity counter: it needs a network connection, then a logged-in user opens
		// the activity detail page in the web view and anyone else goes to login.
		publicBenefitRemainTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != getActivity()) {
					if (!NetWorkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
						ToastUtil.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.network_connect_error));
						return;
					}
					if (JDReadApplicationLike.getInstance().isLogin()) {
						//登录了
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("UrlKey", URLText.publicBenefitActivitiesDetail);
						getActivity().startActivity(intent);
					} else {
						//没登录
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});

		// Created during onCreateView, so it is bound to the main thread's looper and can touch
		// the sign button.
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_REFRESH_ANIM: {
						playSignAnimation();
						break;
					}
				}
			}
		};

		initRotateAnimation();

		refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH_ANIM, MESSAGE_DELAY);

		// Offline only: when a logged-in user's avatar path points to an existing file, that file
		// replaces the default avatar in both header slots.
		if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
			LoginUser user = LoginUser.getInstance();
			if (user != null && LoginUser.sLoginState != 0 && !UiStaticMethod.isNullString(user.usercover)) {
				File file = new File(user.usercover);
				if (file.exists()) {
					ImageLoader.loadFile(personCenterBtn, file, CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
					ImageLoader.loadFile(personCenterBtn2, file, CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
					personCenterBtn.setVisibility(View.VISIBLE);
					personCenterBtn2.setVisibility(View.VISIBLE);
					defaultAvatar.setVisibility(View.GONE);
					defaultAvatar2.setVisibility(View.GONE);
				}
			}
		}
	}

	private RotateAnimation signRotateAnimation;

	/**
	 * Rocks the sign button between -8 and 8 degrees around its centre, 300 ms per swing,
	 * reversing on each of 4 repeats. One run lasts 5 × 300 = 1500 ms, followed by the
	 * MESSAGE_DELAY pause.
	 */
	private void initRotateAnimation() {
		signRotateAnimation = new RotateAnimation(-8, 8, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		signRotateAnimation.setDuration(300);
		signRotateAnimation.setRepeatCount(4);
		signRotateAnimation.setRepeatMode(Animation.REVERSE);
		signRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Stops rescheduling while the fragment is hidden; onHiddenChanged restarts the
				// loop when the fragment is shown again.
				if (!isHidden()) {
					refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH_ANIM, MESSAGE_DELAY);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private void playSignAnimation() {
		signButton.startAnimation(signRotateAnimation);
	}

	/**
	 * Reads the preference per user. The key is 'bookshelfDisplayModel' followed by the pin, or
	 * the bare key when no pin exists, and both default to 1. It needs context, so it only works
	 * after onAttach.
	 */
	private void loadDisplayModel() {
		String userId = JDReadApplicationLike.getInstance().getLoginUserPin();
		if (TextUtils.isEmpty(userId)) {
			displayModel = SharedPreferencesUtils.getInstance().getInt(
					context,
					"bookshelfDisplayModel", 1);
		} else {
			displayModel = SharedPreferencesUtils.getInstance().getInt(
					context,
					"bookshelfDisplayModel"
							+ userId, 1);
		}
	}

	/**
	 * Redraws the whole shelf from bookShelfEntities: the panel for the current display model with
	 * the other panel hidden, or the empty layout when the list is empty. It also restyles the
	 * header for the theme, binds listeners to whichever panels exist now and refreshes the
	 * migrate banner. Does nothing once the activity is finishing or the fragment is no longer
	 * added.
	 */
	private void refreshBookShelf() {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing() || !isAdded()) {
			return;
		}
		timeSortText.setTextColor(getResources().getColor(R.color.bookshelf_gray_text_color));
		letterSortText.setTextColor(getResources().getColor(R.color.bookshelf_gray_text_color));
		updateActionIcons();
		loadDisplayModel();

		if (bookShelfEntities.size() > 0) {
			emptyLayout.setVisibility(View.GONE);

			if (2 != displayModel) {
				searchLayout.setVisibility(View.GONE);
				searchBtnIcon.setImageResource(R.mipmap.nav_index_more);
			} else {
				searchBtnIcon.setImageResource(R.mipmap.nav_search);
			}

			if (3 == displayModel) {
				// Each statistics event has an enterprise variant and a consumer variant, chosen
				// by the version status; the same split recurs throughout this class.
				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
					AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_listmode);
				} else {
					AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_listmode);
				}
				if (null == listView) {
					listView = new BookShelfView(context, signLayout);
					rootLayout.addView(listView.getView());
				}

				listView.showBookShelves(bookShelfEntities);
				if (gridView != null) {
					gridView.hide();
				}

			} else {
				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
					AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_gridmode);
				} else {
					AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_gridmode);
				}
				// The grid panel receives the display model because it serves every model except
				// 3.
				if (null == gridView) {
					gridView = new BookShelfGridPanel(context, displayModel,
							signLayout);
					rootLayout.addView(gridView.getView());
				}
				gridView.show(displayModel, bookShelfEntities);
				if (listView != null) {
					listView.hide();
				}
			}

		} else {
			// An empty load adds no placeholder row, so it lands here: both panels are hidden and
			// the empty layout is brought to the front.
			emptyLayout.bringToFront();
			emptyLayout.setVisibility(View.VISIBLE);
				if (null != gridView) {
					gridView.hide();
				}
				if (null != listView) {
					listView.hide();
				}
		}

		JDThemeStyleUtils.checkImageViewStyle(personCenterBtn);
		JDThemeStyleUtils.checkImageViewStyle(personCenterBtn2);
		JDThemeStyleUtils.checkTextViewStyle(finishBtnText);
		JDThemeStyleUtils.checkImageViewStyle(defaultAvatar);
		JDThemeStyleUtils.checkImageViewStyle(defaultAvatar2);
		JDThemeStyleUtils.checkImageViewStyle(searchBtnIcon);
		JDThemeStyleUtils.checkImageViewStyle(moreIcon,
				R.mipmap.bookshelf_add_book,
				R.mipmap.bookshelf_add_book_blue);

		if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
			gotoBookStoreBtn
					.setBackgroundResource(R.mipmap.btn_goto_bookstore_blue);
		} else {
			gotoBookStoreBtn
					.setBackgroundResource(R.mipmap.btn_goto_bookstore);
		}

		// Runs on every refresh, so panels created above get their callbacks; this fragment's own
		// buttons just receive the same listener again.
		bindListeners();
		// Inserts the banner if needed and shows it with the text and state currently held by the
		// MigrateState singleton.
		initMigrateBanner();
		setMigrateBannerVisible(true);
		updateMigrateBanner(MigrateState.getInstance().getBannerText(), MigrateState.getInstance()
				.getMigrateState());
	}

	/**
	 * Treats hide and show like pause and resume for a fragment swapped by tabs. The wobble loop
	 * is stopped or restarted, and on show the sign state and shelf are reloaded. Page statistics
	 * use the 'space' page for display model 1 and the 'classics' page for every other model.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			refreshHandler.removeMessages(MSG_REFRESH_ANIM);
		} else {
			refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH_ANIM, MESSAGE_DELAY);
		}
		if (!hidden) {
			checkSignState();
			loadBookShelfData();
			eBookAnimationUtils.hideWindow();
			if (context != null) {
				if (displayModel == 1) {
					if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
						AppStatisticsManager.onPageStart(context, R.string.sta_tob_bookshelf_space);
					} else {
						AppStatisticsManager.onPageStart(context, R.string.sta_toc_bookshelf_space);
					}
				} else {
					if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
						AppStatisticsManager.onPageStart(context, R.string.sta_tob_bookshelf_classics);
					} else {
						AppStatisticsManager.onPageStart(context, R.string.sta_toc_bookshelf_classics);
					}
				}
			}
		} else {
			if (displayModel == 1) {
				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
					AppStatisticsManager.onPageEnd(context, R.string.sta_tob_bookshelf_space);
				} else {
					AppStatisticsManager.onPageEnd(context, R.string.sta_toc_bookshelf_space);
				}
			} else {
				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
					AppStatisticsManager.onPageEnd(context, R.string.sta_tob_bookshelf_classics);
				} else {
					AppStatisticsManager.onPageEnd(context, R.string.sta_toc_bookshelf_classics);
				}
			}
		}
	}

	/**
	 * Starts the page statistic for the first showing, using the display model read during
	 * initViews.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (context != null) {
			if (displayModel == 1) {
				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
					AppStatisticsManager.onPageStart(context, R.string.sta_tob_bookshelf_space);
				} else {
					AppStatisticsManager.onPageStart(context, R.string.sta_toc_bookshelf_space);
				}
			} else {
				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
					AppStatisticsManager.onPageStart(context, R.string.sta_tob_bookshelf_classics);
				} else {
					AppStatisticsManager.onPageStart(context, R.string.sta_toc_bookshelf_classics);
				}
			}
		}
	}

	/**
	 * Each resume checks the sign state, syncs today's purchases and update flags when online and
	 * logged in, and requests a shelf load, which needRefresh may defer.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkSignState();
		syncOnline();
		loadBookShelfData();
		eBookAnimationUtils.hideWindow();
	}

	/**
	 * Pin of the user the last load was started for; a different pin starts a new load even while
	 * one is still running.
	 */
	private String lastLoginPin = "";
	/**
	 * False from the moment a load starts until its result is delivered; needRefresh and the
	 * download handler both read it.
	 */
	private boolean bookListLoaded = true;
	/** A download ended (completed, paused or failed), or a load was asked for, while the shelf was loading. */
	private boolean rowsChangedWhileLoading = false;

	/**
	 * Allows a load when the user changed or when no load is running. For example, same pin with a
	 * load pending gives false, so the caller only marks rowsChangedWhileLoading. When the pin is
	 * empty (no user), lastLoginPin stays empty and every call starts a load.
	 */
	private boolean needRefresh() {
		boolean refresh = true;

		if (TextUtils.isEmpty(lastLoginPin) || !lastLoginPin.equals(JDReadApplicationLike.getInstance().getLoginUserPin())) {
			refresh = true;
			lastLoginPin = JDReadApplicationLike.getInstance().getLoginUserPin();
		} else {
			refresh = bookListLoaded;
		}

		return refresh;
	}

	/**
	 * Single entry point for reloading the shelf. When two calls come quickly for the same user,
	 * only the first starts a task and the second just sets rowsChangedWhileLoading. The first
	 * result is then discarded and one more load runs, whose result is shown. Each task runs on
	 * its own new single-thread executor.
	 */
	private void loadBookShelfData() {
		if (needRefresh()) {
			bookListLoaded = false;
			LoadBookShelfTask loadBookTask = new LoadBookShelfTask(new BookShelfDataListener() {
				@Override
				public void setEntities(List<BookShelfEntity> entities) {
					bookListLoaded = true;
					// its rows may be older than a download's end, which the shelf already shows, or than
					// what asked for a load meanwhile (today's purchase added, books sorted or deleted)
					if (rowsChangedWhileLoading) {
						rowsChangedWhileLoading = false;
						loadBookShelfData();
						return;
					}

					if (context != null) {
						// Selections made in edit mode are carried onto the fresh rows before
						// those rows replace the list.
						bookShelfEntities = mergeSelectionState(entities);
						// append a trailing placeholder entry unless one is already there
						int size = bookShelfEntities.size();
						if (size > 0) {
							BookShelfEntity lastEntity = bookShelfEntities.get(size - 1);
							// The callback ends here when the last row is null or already a type 2
							// placeholder; by then the list itself has already been replaced.
							if (lastEntity == null || 2 == lastEntity.getType()) {
								return;
							}
							BookShelfEntity emptyBook = new BookShelfEntity();
							// The placeholder gets a fixed change time and reorder id -1. This
							// class's own loops skip it because they only handle types 0 and 1.
							emptyBook.setChangeTime(1274359650307L);
							emptyBook.setType(2);
							emptyBook.setReorderId(-1L);
							bookShelfEntities.add(emptyBook);
						}
						refreshBookShelf();
					}
				}
			});
			loadBookTask.executeOnExecutor(Executors.newSingleThreadExecutor());
		} else {
			rowsChangedWhileLoading = true;
		}
	}

	/**
	 * Copies selection flags from the list on screen onto a newly loaded list, matching top-level
	 * rows by row id and folder children by ebook or document id. Outside edit mode, or when
	 * either list is empty, the new list comes back unchanged. Only true flags are copied, so a
	 * new row never loses a selection it already carries.
	 */
	private List<BookShelfEntity> mergeSelectionState(List<BookShelfEntity> newList) {
		if (!isEditMode() || CollectionUtil.isEmpty(bookShelfEntities) || CollectionUtil.isEmpty(newList)) {
			return newList;
		}

		for (int i = 0; i < newList.size(); i++) {
			BookShelfEntity newEntity = newList.get(i);
			// findEntityById falls back to the new row itself; that row then merges with its own
			// flags and nothing changes.
			BookShelfEntity entity = findEntityById(bookShelfEntities, newList.get(i));
			if (null == entity || entity.getId() != newEntity.getId()) {
				continue;
			}

			if (entity.getBookShelfBookEntity() != null && newEntity.getType() == 0) {
				if (entity.getBookShelfBookEntity().getIsSelected()) {
					newList.get(i).getBookShelfBookEntity().setIsSelected(true);
				}
			} else if (1 == newEntity.getType()) {
				if (newEntity.getBookShelfFolderEntity() == null || entity.getBookShelfFolderEntity() == null) {
					continue;
				}
				List<BookShelfBookEntity> newbooks = newEntity.getBookShelfFolderEntity().getBookShelfListBookEntity();
				List<BookShelfBookEntity> oldBooks = entity.getBookShelfFolderEntity().getBookShelfListBookEntity();
				if (CollectionUtil.isEmpty(newbooks) ||  CollectionUtil.isEmpty(oldBooks)) {
					continue;
				}
				int n = newbooks.size();
				// For each new child, the old children are scanned until a selected one with the
				// same id is found. 'ebook' children compare ebook ids, 'document' children
				// compare document ids, and any other type never matches.
				for (int j = 0; j < n; j++) {
					for (BookShelfBookEntity entity2 : oldBooks) {
						if ("ebook".equals(entity2.getEbookType())) {
							if (entity2.getEbookId() == newbooks.get(j).getEbookId() && entity2.getIsSelected()) {
								newList.get(i).getBookShelfFolderEntity().getBookShelfListBookEntity().get(j).setIsSelected(true);
							} else {
								continue;
							}
						} else if ("document".equals(entity2.getEbookType())) {
							if (entity2.getDocumentId() == newbooks.get(j).getDocumentId() && entity2.getIsSelected()) {
								newList.get(i).getBookShelfFolderEntity().getBookShelfListBookEntity().get(j).setIsSelected(true);
							} else {
								continue;
							}
						} else {
							continue;
						}
						break;
					}
				}

			}
		}
		return newList;
	}

	/**
	 * Linear search by row id that returns newEntity instead of null when no old row matches.
	 */
	private BookShelfEntity findEntityById(List<BookShelfEntity> oldEntities, BookShelfEntity newEntity) {
		for (BookShelfEntity entity : oldEntities) {
			if (entity.getId() == newEntity.getId()) {
				return entity;
			}
		}
		return newEntity;
	}

	/**
	 * Sets this fragment as click listener for the header, edit-menu and empty-shelf buttons, and
	 * as touch listener for the two sort labels so they can show a pressed look. Panel callbacks
	 * are attached only to panels that exist, which is why refreshBookShelf calls this after
	 * creating them.
	 */
	private void bindListeners() {
		personCenterBtn.setOnClickListener(this);
		personCenterBtn2.setOnClickListener(this);
		defaultAvatar.setOnClickListener(this);
		defaultAvatar2.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);

		finishBtn.setOnClickListener(this);
		selectAllBtn.setOnClickListener(this);
		selectAllBtnText.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		moveFolderBtn.setOnClickListener(this);

		timeSortText.setOnTouchListener(this);
		letterSortText.setOnTouchListener(this);

		addBookBtn.setOnClickListener(this);
		gotoBookStoreBtn.setOnClickListener(this);

		signButton.setOnClickListener(this);

		searchEditBtn.setOnClickListener(this);
		searchLayout.setOnClickListener(this);

		topEditMenuLayout.setOnClickListener(this);

		if (gridView != null) {
			// Grid callbacks: edit start refreshes the counter and slides in the edit menu, a
			// refresh request reloads the shelf, and edit-state changes fade the search bar in or
			// out.
			gridView.setListener(new BookShelfGridPanel.BookShelfGridListener() {
				@Override
				public void onEditModeStarted() {
					updateSelectionUi();
					toggleEditMenu(true);
				}

				@Override
				public void onRefresh() {
					loadBookShelfData();
				}

				@Override
				public void onSelectionChanged(boolean isSelectd) {

					boolean gridViewfolder = gridView.getFolderPanel().isShowing();
					if (!gridViewfolder) {

					}
					updateSelectionUi();
				}

				@Override
				public void onSelectionStateChanged(boolean isEditMode) {
					// Entering edit mode shows the search bar at once and fades it in over 500 ms.
					// Leaving edit mode fades it out and sets it GONE 500 ms later, which matches
					// the animator length.
					if(isEditMode){
						if (View.GONE == searchLayout.getVisibility()) {
							searchBarAnimating = false;
							searchLayout.clearAnimation();
							searchLayout.setVisibility(View.VISIBLE);
							ObjectAnimator.ofFloat(searchLayout, "alpha", 0.0f, 1.0f).setDuration(500).start();
						}
					}else{
						if (searchLayout.getVisibility() == View.VISIBLE && !searchBarAnimating) {
							searchBarAnimating = true;
							ObjectAnimator.ofFloat(searchLayout, "alpha", 1.0f, 0.0f).setDuration(500).start();
							searchLayout.postDelayed(new Runnable() {
								@Override
								public void run() {
									searchLayout.setVisibility(View.GONE);
									searchLayout.clearAnimation();
								}
							}, 500);
						}
					}
				}
			});
		}

		if (listView != null) {
			// The list panel reports the same edit-start, reload and selection events, without the
			// search-bar fade.
			listView.setListener(new BookShelfView.BookShelfViewListener() {
				@Override
				public void onEditStarted() {
					updateSelectionUi();
					toggleEditMenu(true);
				}

				@Override
				public void onDataChanged() {
					loadBookShelfData();
				}

				@Override
				public void onSelectionChanged(boolean hasSelected) {
					updateSelectionUi();
				}
			});
		}
	}

	/**
	 * Single dispatcher for every button bound in bindListeners. The store and add-book buttons
	 * are ignored in edit mode, and share, delete and move pass through the click throttle first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mPersonCenterBtn:
			case R.id.default_avar:
			case R.id.mPersonCenterBtn2:
			case R.id.default_avar2:
				// All four header avatar views open the drawer of the host LauncherActivity, with
				// dragging enabled first.
				LauncherActivity activity = (LauncherActivity) context;
				activity.setDragEnabled(true);
				activity.openDragLayout();

				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
					AppStatisticsManager.onEvent(context,R.string.sta_tob_event_bookshelf_personcenter);
				} else {
					AppStatisticsManager.onEvent(context,R.string.sta_toc_event_bookshelf_personcenter);
				}
				break;
			case R.id.mSearchBtn:
				// The function popup is built in its list form for display model 3 and in its grid
				// form otherwise.
				if (3 == displayModel) {
					showFunctionPopup(searchBtn, true);
				} else {
					showFunctionPopup(searchBtn, false);
				}
				break;
			case R.id.mMoreBtn:
			case R.id.mAddBookBtn:
				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
					AppStatisticsManager.onEvent(context,
							R.string.sta_tob_event_bookshelf_addbook2);
				} else {
					AppStatisticsManager.onEvent(context,
							R.string.sta_toc_event_bookshelf_addbook2);
				}
				openAddBook();
				break;
			case R.id.mSearchLayout:
			case R.id.mSearchEditBtn:
				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
					AppStatisticsManager.onEvent(context,
							R.string.sta_tob_event_bookshelf_search);
				} else {
					AppStatisticsManager.onEvent(context,
							R.string.sta_toc_event_bookshelf_search);
				}
				Intent toBookSearchAct = new Intent(context, SearchActivity.class);
				toBookSearchAct.putExtra("tab",0);
				startActivity(toBookSearchAct);
				break;
			case R.id.mGotoBookStoreBtn:
				// Ignored in edit mode. Enterprise builds open their own store activity; other
				// builds switch the launcher to tab 1.
				if (!isEditMode()) {
					if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
						startActivity(new Intent(context, TobBookStoreActivity.class));
					} else {
						((LauncherActivity) context).selectTab(1);
					}
				}
				break;

			case R.id.mSelectAllBtn:
			case R.id.mSelectAllBtnText:
				selectAll();
				break;
			case R.id.mFinishBtn:
				toggleEditMenu(false);
				break;
			case R.id.mShareBtn:
				if (clickChecker.checkPassedClickInterval()) {
					if (!NetWorkUtils.isNetworkAvailable(context.getApplicationContext())) {
						ToastUtil.showToast(
								context.getApplicationContext(),
								context.getResources().getString(
										R.string.network_connect_error));
						return;
					}

					if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
						AppStatisticsManager.onEvent(context,
								R.string.sta_tob_event_bookshelf_sharebook);
					} else {
						AppStatisticsManager.onEvent(context,
								R.string.sta_toc_event_bookshelf_sharebook);
					}

					// updateActionIcons sets a non-empty tag only when exactly one ebook is
					// selected, so documents and multi-selections cannot reach the share dialog.
					if (!TextUtils.isEmpty((String) shareBtn.getTag())) {
						final BookShelfBookEntity selectedBook = getFirstSelectedBook();
						if (selectedBook != null) {

							new BookShelfBottomDialog(context, true, true,
									new BookShelfBottomDialog.BookShelfDialogShareClickListener() {

										@Override
										public void CLick(BookShelfBottomDialog dialog,
												int which) {
											dialog.dismiss();
											String bookName = selectedBook.getEbookName();
											String author = selectedBook.getEbookAuthor();
											// Empty, null or literal 'null' author strings are
											// replaced by the localized unknown-author text.
											if ("null".equals(author) || "".equals(author)
													|| null == author) {
												author = getString(R.string.author_unknown);
											}
											String cover = selectedBook.getEbookCover();
											// The share link is the base that URLText.url returns,
											// followed by the ebook id and '.html'.
											String url = URLText.url("http://ebook.example/ebook/")
													+ selectedBook.getEbookId()
													+ ".html";

											// Dialog choices: 0 and 1 go to the WX helper with
											// that share type, 2 to the WB helper, 3 to the in-app
											// community after login, and 4 to the system share
											// sheet.
											switch (which) {
												case 0: {
													shareToWeChat(bookName, author, cover, url, 0);
												}
												break;
												case 1: {
													shareToWeChat(bookName, author, cover, url, 1);
												}
												break;
												case 2: {
													shareToWeibo(bookName, author, cover, url, "");
												}
												break;
												case 3: {// community
													if (JDReadApplicationLike.getInstance().isLogin()) {
														shareToCommunity(selectedBook.getEbookId()+"",bookName, author, cover);
													} else {
														Intent intent = new Intent(context, LoginActivity.class);
														startActivity(intent);
													}
												}
												break;
												case 4: {
													shareByIntent(bookName, author, url);
												}
												break;
												default:
													break;
											}
										}

									}).show();
						}
					}

				}
				break;
			case R.id.mDeleteBtn:
				if (clickChecker.checkPassedClickInterval()) {
					if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
						AppStatisticsManager.onEvent(context,
								R.string.sta_tob_event_bookshelf_deletebook);
					} else {
						AppStatisticsManager.onEvent(context,
								R.string.sta_toc_event_bookshelf_deletebook);
					}

					deleteSelectedBooks();
				}
				break;
			case R.id.mMoveFolderBtn:
				if (clickChecker.checkPassedClickInterval()) {
					if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
						AppStatisticsManager.onEvent(context,
								R.string.sta_tob_event_bookshelf_movetofolder);
					} else {
						AppStatisticsManager.onEvent(context,
								R.string.sta_toc_event_bookshelf_movetofolder);
					}
					moveSelectedToFolder();
					updateSelectionUi();
				}
				break;
			case R.id.mSignButton:
				// Logged-out users go to login with a flag asking for the sign callback. Otherwise
				// the button is disabled, and signIn enables it again 3 s later.
				if (!JDReadApplicationLike.getInstance().isLogin()) {
					Intent intentLogin = new Intent(context, LoginActivity.class);
					intentLogin.putExtra("signNeedCallback", true);
					startActivity(intentLogin);
				} else {
					if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
						AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_sign);
					} else {
						AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_sign);
					}
					signButton.setEnabled(false);
					signIn();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The sort labels act on touch, not click. ACTION_DOWN applies the theme text style as a
	 * pressed look; UP, CANCEL or OUTSIDE restore grey and, when the throttle allows, reorder the
	 * stored shelf by time or by letter and then reload. Returning true keeps the whole gesture on
	 * this view, so the UP arrives here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v.getId() == R.id.mTimeSort) {
					JDThemeStyleUtils.checkTextViewStyle(timeSortText);
				} else if (v.getId() == R.id.mLetterSort) {
					JDThemeStyleUtils.checkTextViewStyle(letterSortText);
				}
				break;
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				timeSortText.setTextColor(getResources().getColor(
						R.color.bookshelf_gray_text_color));
				letterSortText.setTextColor(getResources().getColor(
						R.color.bookshelf_gray_text_color));

				if (clickChecker.checkPassedClickInterval()) {
					String userId = JDReadApplicationLike.getInstance().getLoginUserPin();
					if (v.getId() == R.id.mTimeSort) {
						if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
							AppStatisticsManager.onEvent(context,
									R.string.sta_tob_event_bookshelf_timesort);
						} else {
							AppStatisticsManager.onEvent(context,
									R.string.sta_toc_event_bookshelf_timesort);
						}
						timeSortText.setTextColor(getResources().getColor(
								R.color.bookshelf_gray_text_color));
						// The new order is written for this user from the current in-memory rows,
						// and the reload below shows it.
						DataManager.reorder(context, userId, bookShelfEntities, "time");
					} else if (v.getId() == R.id.mLetterSort) {

						if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
							AppStatisticsManager.onEvent(context,
									R.string.sta_tob_event_bookshelf_lettersort);
						} else {
							AppStatisticsManager.onEvent(context,
									R.string.sta_toc_event_bookshelf_lettersort);
						}
						letterSortText.setTextColor(getResources().getColor(
								R.color.bookshelf_gray_text_color));
						DataManager.reorder(context, userId, bookShelfEntities, "letter");
					}
					loadBookShelfData();
				}
				break;
		}
		return true;
	}

	/**
	 * Works as a toggle: if every book, including every folder child, is selected, all are
	 * cleared; otherwise all are selected. With a folder panel open, the toggle goes to that panel
	 * and applies to its folder only. The labels are refreshed and the whole panel redrawn
	 * afterwards.
	 */
	private void selectAll() {
		if (3 == displayModel) {
			boolean selectFolder = listView.getFolderPanel().isShowing();
			if (selectFolder) {
				listView.getFolderPanel().toggleSelectAll();

			} else {
				boolean allSelected = isAllSelected();

				boolean selected = allSelected ? false : true;
				for (int i = 0; i < bookShelfEntities.size(); i++) {
					BookShelfEntity bookShelfEntity = bookShelfEntities.get(i);
					if (bookShelfEntity.getType() == 0) {
						bookShelfEntities.get(i).getBookShelfBookEntity()
								.setIsSelected(selected);
					} else if (1 == bookShelfEntity
							.getType()) {
						int childSize = bookShelfEntity
								.getBookShelfFolderEntity()
								.getBookShelfListBookEntity().size();
						for (int ci = 0; ci < childSize; ci++) {
							bookShelfEntities.get(i)
									.getBookShelfFolderEntity()
									.getBookShelfListBookEntity().get(ci)
									.setIsSelected(selected);
						}
					}
				}
			}
			updateSelectionUi();
			listView.updateBookShelves(bookShelfEntities);
		} else {

			boolean selectFolder = gridView.getFolderPanel().isShowing();
			if (selectFolder) {
				gridView.getFolderPanel().toggleSelectAll();
			} else {
				boolean allSelected = isAllSelected();

				boolean selected = allSelected ? false : true;
				for (int i = 0; i < bookShelfEntities.size(); i++) {
					BookShelfEntity bookShelfEntity = bookShelfEntities.get(i);
					if (bookShelfEntity.getType() == 0) {
						bookShelfEntities.get(i).getBookShelfBookEntity()
								.setIsSelected(selected);
					} else if (1 == bookShelfEntity
							.getType()) {
						int childSize = bookShelfEntity
								.getBookShelfFolderEntity()
								.getBookShelfListBookEntity().size();
						for (int ci = 0; ci < childSize; ci++) {
							bookShelfEntities.get(i)
									.getBookShelfFolderEntity()
									.getBookShelfListBookEntity().get(ci)
									.setIsSelected(selected);
						}
					}
				}
			}
			updateSelectionUi();
			gridView.updateData(bookShelfEntities);
		}
	}

	/**
	 * Asks the user to confirm deleting the selected books. Button index 1 confirms; every
	 * selected top-level book and folder child is then deleted, followed by one reload. Nothing is
	 * shown when no book is selected.
	 */
	private void deleteSelectedBooks() {
		final int count = countSelected();
		if (count > 0) {
			String delString = JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_deletebook_title_befor)
					+ count
					+ JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_deletebook_title_after);
			SpannableStringBuilder delStringSpa = new SpannableStringBuilder(delString);
			if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.argb(255, 0, 153, 255));
				// The colour span starts at character 6 and covers the count's digits plus one
				// more character; for example, count 12 spans characters 6 to 9. Enterprise builds
				// use a different colour from other builds.
				delStringSpa.setSpan(colorSpan, 6, Integer.toString(count).length() + 6 + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.argb(255, 221, 0, 34));
				delStringSpa.setSpan(colorSpan, 6, Integer.toString(count).length() + 6 + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			new AlertDialogBottom(context, AlertDialogBottom.DELET_INFO, delStringSpa, "",
					JDReadApplicationLike.getInstance().getApplication().getString(R.string.cancel),
					JDReadApplicationLike.getInstance().getApplication().getString(R.string.ok),
					new DialogClickListener() {
						@Override
						public void onClick(AlertDialogBase dialog, int which) {
							dialog.dismiss();
							if (1 == which) {
								for (int i = 0; i < bookShelfEntities.size(); i++) {
									BookShelfEntity bookShelfEntity = bookShelfEntities.get(i);
									if (bookShelfEntity.getType() == 0) {
										BookShelfBookEntity bookShelfBookEntity = bookShelfEntity.getBookShelfBookEntity();
										if (bookShelfBookEntity.getIsSelected()) {
											deleteBook(bookShelfBookEntity, bookShelfBookEntity.getId());
										}
									} else if (1 == bookShelfEntity.getType()) {
										List<BookShelfBookEntity> listBook = bookShelfEntity.getBookShelfFolderEntity().getBookShelfListBookEntity();
										for (int j = 0; j < listBook.size(); j++) {
											BookShelfBookEntity childBookShelfBookEntity = listBook.get(j);
											if (childBookShelfBookEntity.getIsSelected()) {
												deleteBook(childBookShelfBookEntity, childBookShelfBookEntity.getId());
											}
										}
									}
								}
								loadBookShelfData();
							}
						}
					}).show();
		}
	}

	/**
	 * Removes one book from the shelf for the current pin. An ebook drops its book, progress,
	 * page-content, page and message-index rows; a document drops the matching document rows; a
	 * net-text book goes through its manager. Unless updateBookCid keeps the book, it then deletes
	 * the download record and its folder, any unzipped package, the shelf row by id and the
	 * detail-image preference, and runs a BookCoverLoader in mode 2. Any exception is printed and
	 * the remaining steps are skipped.
	 */
	private void deleteBook(BookShelfBookEntity entity, long id) {
		try {

			boolean couldDeleteFile = true;
			String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
			if (entity.getEbookType().equals("ebook")) {
				// For an 'online_book' ebook, updateBookCid decides. When other cid entries
				// remain, no rows are deleted and no files are touched.
				if (entity.getEbookDownloadType().equals("online_book")) {
					couldDeleteFile = updateBookCid(entity.getCid(), entity.getEbookId());
				}
				if (couldDeleteFile) {
					CommonDaoManager.getEbookDaoManager().deleteEBook(pin, entity.getEbookId());
					CommonDaoManager.getProgressDaoManager().deleteEBook(pin, entity.getEbookId());
					CommonDaoManager.getPageContentDaoManager().deletePageContent(entity.getEbookId(), 0L, JDReadApplicationLike.getInstance().getCurrentScreenOrientation());
					CommonDaoManager.getBookPageDaoManager().deleteBookPage(entity.getEbookId(), 0L, JDReadApplicationLike.getInstance().getCurrentScreenOrientation());
					CommonDaoManager.getTobMessageIndexManager().deleteTobMessageIndexByBook(pin, entity.getEbookId());
				}
			} else if (entity.getEbookType().equals("document")) {
				CommonDaoManager.getDocumentDaoManager().deleteDocument(pin, entity.getDocumentId());
				CommonDaoManager.getProgressDaoManager().deleteDocument(pin, entity.getDocumentId());
				CommonDaoManager.getPageContentDaoManager().deletePageContent(0L, entity.getDocumentId(), JDReadApplicationLike.getInstance().getCurrentScreenOrientation());
				CommonDaoManager.getBookPageDaoManager().deleteBookPage(0L, entity.getDocumentId(), JDReadApplicationLike.getInstance().getCurrentScreenOrientation());
			} else if (entity.getEbookType().equals("nettext")) {
				NetTextBookManager.removeEbook(entity.getEbookId());
			}
			if (couldDeleteFile) {
				if (!TextUtils.isEmpty(entity.getDownloadUrl())) {
					try {
						FileDownloadManagerUtils.deleteFile(new DownloadFileParametersImpl(entity.getDownloadUrl()));
						String savePath = entity.getBookPath();
						FileManagerUtils.deleteDirectory(savePath.substring(0, savePath.lastIndexOf("/")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (!TextUtils.isEmpty(entity.getBookPath())) {
					String filePath = entity.getBookPath();
					String fileDir = filePath.substring(0,filePath.lastIndexOf(File.separator));
					if (filePath.contains("jingdong") && filePath.contains("reader")) {
						LocalBookUtils.deleteUnzipPackage(fileDir);
					}
				}
				CommonDaoManager.getBookShelfDaoManage().deleteBook(pin, id);
				BookCoverLoader coverLoader = new BookCoverLoader(context,entity.getEbookCover(), entity.getEbookName(),2);
				coverLoader.load2();

				// The detail-image preference key is BOOK_ALL_IMAGE followed by the ebook id or
				// the document id, depending on the book type.
				String bookIsDetailImage = null;
				if (entity.getEbookType().equals("ebook")) {
					bookIsDetailImage = SharedPreferencesConstant.BOOK_ALL_IMAGE + entity.getEbookId();
				} else if (entity.getEbookType().equals("document")) {
					bookIsDetailImage = SharedPreferencesConstant.BOOK_ALL_IMAGE + entity.getDocumentId();
				}
				String bookDeatilImagePath = SharedPreferencesUtils.getInstance().getString(context, bookIsDetailImage);

				if (!TextUtils.isEmpty(bookDeatilImagePath) && !bookDeatilImagePath.equals("")) {
					SharedPreferencesUtils.getInstance().remove(context, bookIsDetailImage);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param cidJson 图书的 cid数据（json结构）
	 * @param ebookId 图书ID
	 * @return false: 不需要物理删除图书(保留图书)
	 */
	private boolean updateBookCid(String cidJson, long ebookId) {
		// Removes this build's own cid (the company id in enterprise builds, a fixed consumer
		// marker otherwise) from the book's cid array and stores the rest. Example: cids [A, B]
		// with own cid A store [B] and return false, so the book is kept; [A] stores [] and
		// returns true. Empty JSON, a missing company entity and any exception all return true.
		try {
			if (!TextUtils.isEmpty(cidJson)) {
				List<String> cidList = new ArrayList<>();
				JSONArray cidArr = new JSONArray(cidJson);
				String cid = "";
				if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
					if (JDReadApplicationLike.getInstance().getCompanInfoEntity() == null) {
						return true;
					}
					cid = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
				} else {
					cid = "tocversion";
				}
				for (int i = 0; i < cidArr.length(); i++) {
					String each = (String) cidArr.get(i);
					if (!each.equals(cid)) {
						cidList.add(each);
					}
				}

				JSONArray outArray = new JSONArray();
				for (int i = 0; i < cidList.size(); i++) {
					outArray.put(cidList.get(i));
				}
				Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(ebookId, JDReadApplicationLike.getInstance().getLoginUserPin());
				ebook.setCid(outArray.toString());
				CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);

				if (cidList.size() > 0) {
					return false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Counts selected books across top-level rows and folder children; folder rows themselves and
	 * the placeholder never count.
	 */
	private int countSelected() {

		int count = 0;
		for (int i = 0; i < bookShelfEntities.size(); i++) {
			BookShelfEntity bookShelfEntity = bookShelfEntities.get(i);

			if (bookShelfEntity.getType() == 0) {
				if (bookShelfEntity.getBookShelfBookEntity().getIsSelected()) {
					count++;
				}
			} else if (1 == bookShelfEntity.getType()) {
				List<BookShelfBookEntity> listBook = bookShelfEntity
						.getBookShelfFolderEntity().getBookShelfListBookEntity();
				for (int j = 0; j < listBook.size(); j++) {
					if (listBook.get(j).getIsSelected()) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * First selected book in shelf order, checking a folder's children when the scan reaches that
	 * folder; null when nothing is selected.
	 */
	private BookShelfBookEntity getFirstSelectedBook() {
		for (int i = 0; i < bookShelfEntities.size(); i++) {
			BookShelfEntity bookShelfEntity = bookShelfEntities.get(i);

			if (bookShelfEntity.getType() == 0) {
				if (bookShelfEntity.getBookShelfBookEntity().getIsSelected()) {
					return bookShelfEntity.getBookShelfBookEntity();
				}
			} else if (1 == bookShelfEntity.getType()) {
				List<BookShelfBookEntity> listBook = bookShelfEntity
						.getBookShelfFolderEntity().getBookShelfListBookEntity();
				for (int j = 0; j < listBook.size(); j++) {
					BookShelfBookEntity bookShelfBook = listBook.get(j);
					if (bookShelfBook.getIsSelected()) {
						return bookShelfBook;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Updates the select-all label, the selected-count text and the action icons. The label offers
	 * to deselect when everything in scope (the open folder, or else the whole shelf) is selected.
	 * Counts above 99 show as 99+, so 150 selected reads 99+. The panel for the current model must
	 * already exist.
	 */
	private void updateSelectionUi() {
		if (3 == this.displayModel) {
			boolean selectFolder = listView.getFolderPanel().isShowing();
			if (selectFolder) {
				boolean IsFolerAllSelectd = listView.getFolderPanel().isAllSelected();
				if (IsFolerAllSelectd) {
					selectAllBtnText
							.setText(JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_not_selectdall));
				} else {
					selectAllBtnText
							.setText(JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_selectdall));
				}
			} else {
				boolean allSelected = isAllSelected();
				if (!allSelected) {
					selectAllBtnText
							.setText(JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_selectdall));
				} else {
					selectAllBtnText
							.setText(JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_not_selectdall));
				}
			}
		} else {

			boolean selectFolder = gridView.getFolderPanel().isShowing();
			if (selectFolder) {
				boolean IsFolerAllSelectd = gridView.getFolderPanel().isAllSelected();
				if (IsFolerAllSelectd) {
					selectAllBtnText
							.setText(JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_not_selectdall));
				} else {
					selectAllBtnText
							.setText(JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_selectdall));
				}
			} else {
				boolean allSelected = isAllSelected();
				if (!allSelected) {
					selectAllBtnText
							.setText(JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_selectdall));
				} else {
					selectAllBtnText
							.setText(JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_not_selectdall));
				}
			}
		}

		int count = countSelected();
		if (count > 0) {
			if (count > 99) {
				String selectTxt = JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_selectd)
						+ "99+" + JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_ben);
				selectText.setText(selectTxt);
			} else {
				String selectTxt = JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_selectd)
						+ count + JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_ben);
				selectText.setText(selectTxt);
			}
		} else {
			selectText.setText(JDReadApplicationLike.getInstance().getApplication().getString(R.string.bookshelf_unselectd));
		}

		updateActionIcons();
	}

	/**
	 * Any model change made in the popup triggers a full refresh, and that refresh reads the new
	 * model from preferences.
	 */
	private void showFunctionPopup(View anchor, boolean isListModel) {
		FuntionPopupWindow popupWindow = new FuntionPopupWindow(context,isListModel);
		popupWindow.setIsListModel(isListModel);
		popupWindow.showAsDropDown(anchor);
		popupWindow.setFunctionListener(new FuntionPopupWindow.FunctionListener() {
			@Override
			public void ChangeModel(boolean isListModel) {
				refreshBookShelf();
			}

			@Override
			public void AddBook() {
				openAddBook();
			}

			@Override
			public void SearchBook() {
				Intent toBookSearchAct = new Intent(context, SearchActivity.class);
				toBookSearchAct.putExtra("tab",0);
				startActivity(toBookSearchAct);
			}
		});
	}

	/**
	 * Slides both edit bars in or out together over 300 ms: the top bar moves between -50 dp and
	 * 0, the bottom bar between 50 dp and 0. Showing is skipped when the top bar is already
	 * visible. Hiding clears every selection and turns edit mode off on the panel and any open
	 * folder panel as the animation starts, then sets both bars GONE when it ends. The launcher
	 * drag stays disabled while the menu is shown.
	 */
	private void toggleEditMenu(final boolean show) {
		ActivityStackManager.getInstance().getLauncherActivity().setDragEnabled(!show);
		float startTopPosY;
		float FromBottom = 0f;
		float topToY;
		float bottomToY;
		if (show) {
			if (topEditMenuLayout.getVisibility() == View.VISIBLE) {
				return;
			} else {
				startTopPosY=-ScreenUtils.dip2px(context,50);
				FromBottom =ScreenUtils.dip2px(context,50);
				topToY=0;
				bottomToY = 0;
			}
		} else {
			// A hide request is ignored while a view animation is attached to the top bar.
			if (topEditMenuLayout.getAnimation() != null) {
				return;
			} else {
				startTopPosY=0;
				topToY=-ScreenUtils.dip2px(context,50);
				bottomToY = ScreenUtils.dip2px(context,50);
			}
		}
		ObjectAnimator animatorTop = ObjectAnimator.ofFloat(topEditMenuLayout, "translationY", startTopPosY, topToY);
		ObjectAnimator animatorBottom = ObjectAnimator.ofFloat(bottomEditMenuLayout,"translationY", FromBottom, bottomToY);
		animatorTop.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				if (show) {
					topEditMenuLayout.bringToFront();
					bottomEditMenuLayout.bringToFront();
					topEditMenuLayout.setVisibility(View.VISIBLE);
					bottomEditMenuLayout.setVisibility(View.VISIBLE);
				} else {
					int totalSize = bookShelfEntities.size();

					for (int i = 0; i < totalSize; i++) {
						BookShelfEntity bookShelfEntity = bookShelfEntities
								.get(i);
						if (bookShelfEntity.getType() == 0) {
							bookShelfEntities.get(i).getBookShelfBookEntity()
									.setIsSelected(false);
						} else if (1 == bookShelfEntity
								.getType()) {
							int childSize = bookShelfEntity
									.getBookShelfFolderEntity()
									.getBookShelfListBookEntity().size();
							for (int ci = 0; ci < childSize; ci++) {
								bookShelfEntities
										.get(i)
										.getBookShelfFolderEntity()
										.getBookShelfListBookEntity().get(ci)
										.setIsSelected(false);
							}
						}
					}

					if (3 == displayModel) {
						if (listView.getFolderPanel().isShowing()) {
							listView.getFolderPanel().setEditMode(false);
						}
						if (listView != null) {
							listView.setEditable(false);
						}
					} else {
						if (gridView.getFolderPanel().isShowing()) {
							gridView.getFolderPanel().setEditMode(false);
						}
						if (gridView != null) {
							gridView.setEditMode(false);
						}
					}
				}
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				topEditMenuLayout.clearAnimation();
				bottomEditMenuLayout.clearAnimation();
				if (!show) {
					topEditMenuLayout.setVisibility(View.GONE);
					bottomEditMenuLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		animatorBottom.setDuration(300).start();
		animatorTop.setDuration(300).start();
	}

	/**
	 * Returns false at the first unselected book or folder child; otherwise true. An empty shelf,
	 * or one holding only the placeholder or empty folders, therefore counts as fully selected.
	 */
	private boolean isAllSelected() {
		boolean allSelected = false;
		for (int i = 0; i < bookShelfEntities.size(); i++) {
			BookShelfEntity bookShelfEntity = bookShelfEntities.get(i);
			if (bookShelfEntity.getType() == 0) {
				if (!bookShelfEntity.getBookShelfBookEntity().getIsSelected()) {
					return allSelected;
				}
			} else if (1 == bookShelfEntity.getType()) {
				List<BookShelfBookEntity> listBook = bookShelfEntities.get(i).getBookShelfFolderEntity().getBookShelfListBookEntity();
				boolean allIsSelected = true;
				for (int j = 0; j < listBook.size(); j++) {
					allIsSelected = allIsSelected & listBook.get(j).getIsSelected();
					if (allIsSelected == false) {
						return allSelected;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Selected books in shelf order, with folder children included; both move paths use this list.
	 */
	private List<BookShelfBookEntity> getSelectedBooks() {
		List<BookShelfBookEntity> books = new ArrayList<BookShelfBookEntity>();

		for (int i = 0; i < bookShelfEntities.size(); i++) {
			BookShelfEntity bookShelfEntity = bookShelfEntities.get(i);

			if (bookShelfEntity.getType() == 0) {
				if (bookShelfEntity.getBookShelfBookEntity().getIsSelected()) {
					books.add(bookShelfEntity.getBookShelfBookEntity());
				}
			} else if (1 == bookShelfEntity.getType()) {
				List<BookShelfBookEntity> listBook = bookShelfEntities.get(i).getBookShelfFolderEntity().getBookShelfListBookEntity();
				for (int j = 0; j < listBook.size(); j++) {
					BookShelfBookEntity bookShelfBookEntity = listBook.get(j);
					if (bookShelfBookEntity.getIsSelected()) {
						books.add(listBook.get(j));
					}
				}
			}
		}
		return books;
	}

	/**
	 * Shows a folder dialog for the selected books. Position 0 moves them out of any folder
	 * (folder id -1), and position n moves them into folders[n-1]. 'Create folder' opens a naming
	 * dialog that makes a folder stamped with the current time and moves the books into it; that
	 * dialog's back button reopens this one. Every path closes any open folder panel and reloads.
	 */
	private void moveSelectedToFolder() {
		int count = countSelected();
		if (count > 0) {
			final List<BookShelfFolderEntity> folders = new ArrayList<BookShelfFolderEntity>();
			final String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
			if (null != bookShelfEntities && bookShelfEntities.size() > 0) {
				for (BookShelfEntity bookShelfEntity : bookShelfEntities) {
					if (bookShelfEntity.getType() == 1) {
						folders.add(bookShelfEntity.getBookShelfFolderEntity());
					}
				}
			} else {
				List<BookShelfFolderEntity> folderList = DataManager.getFolderList(context, pin);
				folders.addAll(folderList);
			}

			new BookShelfBottomDialog(context, folders,
					new BookShelfBottomDialog.BookShelfDialogMoveFolderClickListener() {
						@Override
						public void cLickItem(BookShelfBottomDialog dialog,
											  AdapterView<?> parent, View view, int position, long id) {
							dialog.dismiss();
							if (position < 0 || position > folders.size() + 1) {
								return;
							}
							String pin = JDReadApplicationLike
									.getInstance().getLoginUserPin();
							List<BookShelfBookEntity> books = getSelectedBooks();
							for (BookShelfBookEntity bookShelfBookEntity : books) {
								// Books are moved by the shelf row id found from their ebook row
								// id and document id; a book with no row (id 0 or less) is skipped
								// and stays selected.
								long id2 = CommonDaoManager.getBookShelfDaoManage().getId(pin, bookShelfBookEntity.getEbookRowId(), bookShelfBookEntity.getDocumentId());
								if (id2 > 0) {
									long folderId = -1;
									if (position > 0) {
										folderId = folders.get(position - 1).getFolderId();
									} // 如果为0 移出到没有文件夹的
									bookShelfBookEntity.setIsSelected(false);
									CommonDaoManager.getBookShelfDaoManage().moveBookToFloder(pin, id2, folderId);
								}
							}

							if (gridView != null && gridView.getFolderPanel().isShowing()) {
								gridView.getFolderPanel().hide();
							}

							if (listView != null && listView.getFolderPanel().isShowing()) {
								listView.getFolderPanel().hide();
							}

							loadBookShelfData();
							updateSelectionUi();
						}

						@Override
						public void createFolder(
								BookShelfBottomDialog dialog) {
							dialog.dismiss();

							new BookShelfBottomDialog(context,
									new BookShelfBottomDialog.BookShelfDialogCreateFolderClickListener() {

										@Override
										public void Create(
												BookShelfBottomDialog dialog,
												String folder) {
											dialog.dismiss();
											String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
											List<BookShelfBookEntity> books = getSelectedBooks();
											long folderId = CommonDaoManager.getFolderDaoManage().createFolder(pin, folder, System.currentTimeMillis());

											// Every book moved into the new folder gets the
											// shelf's current largest reorder id.
											long maxReorderId = CommonDaoManager.getBookShelfDaoManage().getLargerReorderId(pin);
											for (BookShelfBookEntity bookShelfBookEntity : books) {
												long bookId = CommonDaoManager.getBookShelfDaoManage().getId(pin, bookShelfBookEntity.getEbookRowId(), bookShelfBookEntity.getDocumentId());
												if (bookId > 0) {
													CommonDaoManager.getBookShelfDaoManage().moveBookToNewFloder(pin, bookId, folderId, maxReorderId);
												}
												bookShelfBookEntity.setIsSelected(false);
											}

											if (gridView != null && gridView.getFolderPanel().isShowing()) {
												gridView.getFolderPanel().hide();
											}

											if (listView != null && listView.getFolderPanel().isShowing()) {
												listView.getFolderPanel().hide();
											}

											loadBookShelfData();
											updateSelectionUi();
										}

										@Override
										public void backClick(
												BookShelfBottomDialog dialog) {
											dialog.dismiss();
											moveSelectedToFolder();
											updateSelectionUi();
										}

									}).show();
						}
					}).show();
		}
	}

	/**
	 * Both server syncs need a connection and a logged-in user; otherwise resume and login events
	 * only reload locally.
	 */
	private void syncOnline() {
		if (NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
			if (JDReadApplicationLike.getInstance().isLogin()) {
				syncPurchasedBooks();
				refreshEbookStates();
			}
		}
	}

	/**
	 * Fetches today's orders and makes sure each bought book is on the shelf. Unknown books are
	 * flagged in settings and inserted; known online or borrowed books are rewritten as bought; a
	 * known trial copy is wiped and inserted again as bought. Any insert, or any known book with a
	 * non-empty source, triggers one reload after the loop. A code other than '0' or bad JSON
	 * changes nothing.
	 */
	private void syncPurchasedBooks() {
		WebRequestHelper.get(URLText.JD_BOOK_STORE_URL,RequestParamsPool.getTodayBuyedEbookOrderListParams(), new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					String code = jo.optString("code");
					if (code.equals("0")) {
						JSONArray array = jo.getJSONArray("resultList");
						if (array != null) {
							boolean isCheck = false;
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = (JSONObject) array.opt(i);
								if (object != null) {
									long ebookId = object.optLong("bookId");
									if (!isBookInShelf(ebookId)) {
										// These settings flags make isBookInShelf answer true next
										// time without a database query.
										SettingUtils.getInstance().putBoolean("AddBookShelf:" + ebookId, true);
										SettingUtils.getInstance().putBoolean("Buyed:" + ebookId, true);
										addPurchasedBook(ebookId, object);
										isCheck = true;
									} else {
										Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBook(JDReadApplicationLike.getInstance().
												getLoginUserPin(),ebookId);
										if (ebook != null) {
											String source = ebook.getSource();
											if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(String.valueOf(ebookId))
													&& !TextUtils.isEmpty(JDReadApplicationLike.getInstance().getLoginUserPin()) && EbookDaoManager.alreadyEncrypt(source)) {
												try {
													source = SecretKeyUtil.decrypt(String.valueOf(ebookId), JDReadApplicationLike.getInstance().getLoginUserPin(),source);
												} catch (UnsatisfiedLinkError e) {
													e.printStackTrace();
												}
											}
											
											if (!TextUtils.isEmpty(source)) {
												// These three sources are upgraded in place to the
												// encrypted bought source, keeping the existing row.
												if (source.equals("online_book") || source.equals("borrowed_book") || source.equals("user_borrowed_book")) {
													ebook.setSource(SecretKeyUtil.encrypt(String.valueOf(ebookId), JDReadApplicationLike.getInstance().getLoginUserPin(), "buyed_book"));
													CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
													isCheck = true;
												} else {
													if (source.equals("tryread_book")) {
														// The trial copy's records are all removed first, so
														// the bought row inserted next takes its place.
														CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(), ebook.getBookId(), ebook.getUrl(), ebook.getId());
														addPurchasedBook(ebookId, object);
													}
													isCheck = true;
												}
											}
										}
									}
								}
							}
							if (isCheck) {
								loadBookShelfData();
							}
						}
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
	 * Builds a bought-book row from one order entry. The size arrives in MB and is stored in
	 * bytes, so 1.5 becomes 1572864. Format 3, or format -1 with no format name, adds nothing; the
	 * name 'pdf' means format 1 and 'epub' format 2. Id 0 or a null entry is ignored, and any
	 * exception is printed.
	 */
	private void addPurchasedBook(long bookId, JSONObject object) {
		if (bookId != 0 && object != null) {
			try {
				Ebook ebook = new Ebook();
				ebook.setBookId(bookId);
				ebook.setBookName(object.optString("name"));
				ebook.setAuthor(object.optString("author"));
				ebook.setBigImageUrl(object.optString("largeSizeImgUrl"));
				ebook.setSmallImageUrl(object.optString("imgUrl"));
				ebook.setOrderCode(object.optLong("orderId"));
				ebook.setUserName(JDReadApplicationLike.getInstance().getLoginUserPin());
				ebook.setAddTime(System.currentTimeMillis());
				ebook.setModTime(System.currentTimeMillis());
				ebook.setSize((long) (object.optDouble("size") * 1024 * 1024));
				ebook.setSource(SecretKeyUtil.encrypt(String.valueOf(bookId), JDReadApplicationLike.getInstance().getLoginUserPin(), "buyed_book"));
				ebook.setFileState(0);
				ebook.setStateLoad(0);
				ebook.setBookState(103);
				int format = object.optInt("format");
				if(3 == format){
					return;
				}
				String formatName = object.optString("formatMeaning");
				if (TextUtils.isEmpty(formatName)) {
					if (format == -1) {
						return;
					} else if (format == 1) {
						ebook.setFormat(1);
						formatName = "pdf";
						ebook.setFormatName(formatName);
					} else if (format == 2) {
						ebook.setFormat(2);
						formatName = "epub";
						ebook.setFormatName(formatName);
					}
				} else {
					if (formatName.equals("pdf")) {
						ebook.setFormat(1);
						formatName = "pdf";
						ebook.setFormatName(formatName);
					}
					if (formatName.equals("epub")) {
						ebook.setFormat(2);
						formatName = "epub";
						ebook.setFormatName(formatName);
					}
				}
				long ebookId = CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);

				// The new shelf row links to the ebook row id the insert returned, sits at top
				// level (folder -1) and takes the current largest reorder id.
				long maxReorder = CommonDaoManager.getBookShelfDaoManage().getLargerReorderId(JDReadApplicationLike.getInstance().getLoginUserPin());
				BookShelf shelf = new BookShelf();
				shelf.setEbookRowId(ebookId);
				shelf.setDocumentId(-1L);
				shelf.setReorderId(maxReorder);
				shelf.setFolderDirId(-1L);
				shelf.setFolderReorderId(-1L);
				shelf.setUserId(JDReadApplicationLike.getInstance().getLoginUserPin());
				shelf.setChangeTime(System.currentTimeMillis());
				CommonDaoManager.getBookShelfDaoManage().insertOrUpdateObject(shelf);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks the settings flag first and falls back to the ebook table for the current pin.
	 */
	private boolean isBookInShelf(long ebookId) {
		boolean isBookInShelf = false;
		if(SettingUtils.getInstance().getBoolean("AddBookShelf:" + ebookId, false)) {
			isBookInShelf = true;
		} else {
			isBookInShelf = CommonDaoManager.getEbookDaoManager().checkEbookExits(JDReadApplicationLike.getInstance().getLoginUserPin(), ebookId);
		}
		return isBookInShelf;
	}

	/**
	 * Asks the server which shelf ebooks have updates, leaving out trial reads and ids of 0 or
	 * less. A true needUpdate sets fileState 2 on the shelf entry and the stored row; a false flag
	 * turns a 2 back into 0 and leaves other states alone. No request is sent when no ebook
	 * qualifies, and the shelf is redrawn only when the reply lists entries.
	 */
	private void refreshEbookStates() {
		List<String> ids = new ArrayList<String>();
		for (BookShelfEntity entity : bookShelfEntities) {
			if (entity.getType() == 0) {
				BookShelfBookEntity book = entity.getBookShelfBookEntity();
				if (book.getEbookId() > 0 && !"tryread_book".equals(book.getEbookDownloadType())) { // 试读书籍不监测更新
					ids.add(Long.toString(book.getEbookId()));
				}
			} else if (1 == entity.getType()) {
				BookShelfFolderEntity folder = entity.getBookShelfFolderEntity();
				List<BookShelfBookEntity> books = folder.getBookShelfListBookEntity();
				for (BookShelfBookEntity book : books) {
					if (book.getEbookId() > 0 && !"tryread_book".equals(book.getEbookDownloadType())) {
						ids.add(Long.toString(book.getEbookId()));
					}
				}
			}
		}
		if (ids.size() > 0) {
			WebRequestHelper.get(URLText.JD_BOOK_STORE_URL,RequestParamsPool.getEBookUpdateParams(ids), new ResponseCallback() {

				@Override
				public void onSuccess(String json) {
					try {
						JSONObject jo = new JSONObject(json);
						String code = jo.optString("code");
						if (code.equals("0")) {
							JSONArray array = jo.getJSONArray("resultList");
							if (array != null && array.length() > 0) {
								String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = (JSONObject) array.get(i);
									if (object != null) {
										String id = object.optString("ebookId");
										boolean needUpdate = object.optBoolean("needUpdate");

										for (int j = 0; j < bookShelfEntities.size(); j++) {
											if (bookShelfEntities.get(j).getType() == 0) {
												BookShelfBookEntity book = bookShelfEntities.get(j).getBookShelfBookEntity();
												if (id.equals("" + book.getEbookId())) {
													if (needUpdate) {
														book.setFileState(2);
														CommonDaoManager.getEbookDaoManager().updateEBookFileState(pin, Long.parseLong(id), 2);
													} else if (book.getFileState() == 2) {
														book.setFileState(0);
														CommonDaoManager.getEbookDaoManager().updateEBookFileState(pin, Long.parseLong(id), 0);
													}
												}
											} else if (bookShelfEntities.get(j).getType() == 1) {
												List<BookShelfBookEntity> books = bookShelfEntities.get(j).getBookShelfFolderEntity().getBookShelfListBookEntity();
												for (BookShelfBookEntity book : books) {
													if (id.equals("" + book.getEbookId())) {
														if (needUpdate) {
															book.setFileState(2);
															CommonDaoManager.getEbookDaoManager().updateEBookFileState(pin, Long.parseLong(id), 2);
														} else if (book.getFileState() == 2) {
															book.setFileState(0);
															CommonDaoManager.getEbookDaoManager().updateEBookFileState(pin, Long.parseLong(id), 0);
														}
													}
												}
											}
										}
									}
								}
								refreshBookShelf();
							}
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
	}

	/**
	 * Enables the sign button again 3 s after any tap, whatever the outcome. With no network only
	 * a toast is shown, and when LoginGuard.checkLogin returns true nothing is sent. A successful
	 * sign hides the sign layout, stops the wobble loop, posts UpdateUserInfoEvent and shows the
	 * score.
	 */
	public void signIn() {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null != signButton) {
					signButton.setEnabled(true);
				}
			}
		},3000);

		if (!NetWorkUtils.isNetworkAvailable(context)) {
			ToastUtil.showToast(context, context.getResources().getString(R.string.network_connect_error));
			return;
		}
		if (LoginGuard.checkLogin(context)) {
			return;
		}
		IntegrationAPI.signGetScore(context, false, new IntegrationAPI.GrandScoreListener() {
			@Override
			public void onGrandSuccess(SignScore score) {
				signedToday = true;
				signLayout.setVisibility(View.GONE);
				EventBus.getDefault().post(new UpdateUserInfoEvent());
				new SignScoreNotifier(context, score);
				refreshHandler.removeMessages(MSG_REFRESH_ANIM);
			}

			@Override
			public void onGrandFail() {
				signedToday = false;
				signButton.setClickable(true);
			}

			@Override
			public void onGrandMultiple() {
			}
		});
	}

	/**
	 * Asks IntegrationAPI.checkSignScore whether today is signed, shows the sign layout only when
	 * it is not, and keeps the static signedToday in step.
	 */
	public void checkSignState() {
		signButton.invalidate();
		IntegrationAPI.checkSignScore(context,
				new IntegrationAPI.CheckSignScoreListener() {

					@Override
					public void onCheck(boolean signed) {
						if (!signed) {
							signedToday = false;
							if (signLayout.getVisibility() != View.VISIBLE) {
								signLayout.setVisibility(View.VISIBLE);
							}
						} else {
							signedToday = true;
							signLayout.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * Clears the static instance only while it still points to this fragment, so a newer
	 * fragment's reference survives. The download listener was already removed in onDestroyView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * One subscriber for every BaseEvent subtype, dispatched by instanceof; most branches end in a
	 * reload, a redraw or a stored-row change.
	 */
	@Subscribe
	public void onEventMainThread(BaseEvent event) {
		if ((event instanceof RefreshEbookUpdateStateEvent)) {
			refreshEbookStates();
			loadBookShelfData();
		} else if ((event instanceof PublicBenefitActivitiesEventBusBean)) {
			// The floating counter is shown only to a logged-in user while status is 1; status 0
			// or 2, or a logged-out user, hides it.
			final PublicBenefitActivitiesEntity.DataBean dataBean = ((PublicBenefitActivitiesEventBusBean) event).getDataBean();
			if (null == dataBean) {
				return;
			}
			if (!JDReadApplicationLike.getInstance().isLogin()) {
				if (View.GONE != publicBenefitRemainTimeLayout.getVisibility()) {
					publicBenefitRemainTimeLayout.setVisibility(View.GONE);
				}
				return;
			}

			if (1 == dataBean.getActivityStatus()) {
				if (View.VISIBLE != publicBenefitRemainTimeLayout.getVisibility()) {
					publicBenefitRemainTimeLayout.setVisibility(View.VISIBLE);
				}

				//计算时间
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (null == publicBenefitRemainTime) {
								return;
							}
							if (null == dataBean) {
								return;
							}
							// A negative remaining time is clamped to 0, and the text is the
							// remaining time divided by 60 and rounded up: 61 gives 2, 120 gives
							// 2, 0 gives 0.
							if (dataBean.getRemainingTime() < 0) {
								dataBean.setRemainingTime(0);
							}
							publicBenefitRemainTime.setText(String.valueOf((int)Math.ceil(dataBean.getRemainingTime() * 1.00 / 60)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 0);
			} else if (2 == dataBean.getActivityStatus()
					|| 0 == dataBean.getActivityStatus()) {
				if (View.GONE != publicBenefitRemainTimeLayout.getVisibility()) {
					publicBenefitRemainTimeLayout.setVisibility(View.GONE);
				}
			}

		} else if ((event instanceof LoginSuccessEvent)) {
			checkSignState();
			syncOnline();
			loadBookShelfData();
		} else if ((event instanceof DeleteBookShelfBookEvent)) {
			DeleteBookShelfBookEvent deleteEvent = (DeleteBookShelfBookEvent) event;
			if (null != deleteEvent) {
				long ebookId = deleteEvent.getEbookId();
				long documentId = deleteEvent.getDocumentId();

				// Finds the first shelf book, at top level or inside a folder, whose ebook id or
				// document id equals a positive id from the event, and deletes its stored rows and
				// files. The list is not reloaded here.
				if (ebookId > 0 || documentId > 0) {

					BookShelfBookEntity book = null;
					for (BookShelfEntity entity : bookShelfEntities) {
						if (book != null) {
							break;
						}
						if (entity.getType() == 0) {
							BookShelfBookEntity shelfBook = entity.getBookShelfBookEntity();
							if (shelfBook != null) {
								if (ebookId > 0 && ebookId == shelfBook.getEbookId()) {
									book = shelfBook;
									break;
								} else if (documentId > 0 && documentId == shelfBook.getDocumentId()) {
									book = shelfBook;
									break;
								}
							}
						} else if (1 == entity.getType()) {
							BookShelfFolderEntity folder = entity.getBookShelfFolderEntity();
							if (null != folder) {
								List<BookShelfBookEntity> books = folder.getBookShelfListBookEntity();
								if (!CollectionUtil.isEmpty(books)) {
									for (BookShelfBookEntity folderBook : books) {
										if (folderBook != null) {
											if (ebookId > 0 && folderBook.getEbookId() == ebookId) {
												book = folderBook;
												break;
											} else if (documentId > 0 && folderBook.getDocumentId() == documentId) {
												book = folderBook;
												break;
											}
										}
									}
								}
							}
						}
					}

					if (book != null) {
						deleteBook(book, book.getId());
					}
				}
			}
		} else if ((event instanceof BookShelfUpdateDataEvent)) {
			loadBookShelfData();
		} else if (event instanceof IDetectUrlFileFailedPost) {
			IDetectUrlFileFailedPost post = (IDetectUrlFileFailedPost) event;
			if (!TextUtils.isEmpty(post.getDownloadUrl())) {
				// A failed URL check is recorded as a failed download (state 7) with progress 0.
				updateDownloadState(7, post.getDownloadUrl(), 0);
			}
		} else if (event instanceof HideEBookAnimationEvent) {
			if (null != eBookAnimationUtils) {
				eBookAnimationUtils.hideWindow();
			}
		} else if (event instanceof UpdateUserAvatarEvent) {
			// The avatar URL comes from the 'user_header_url' preference and replaces the default
			// avatar in both header slots.
			personCenterBtn.setVisibility(View.VISIBLE);
			personCenterBtn2.setVisibility(View.VISIBLE);
			defaultAvatar.setVisibility(View.GONE);
			defaultAvatar2.setVisibility(View.GONE);

			if (personCenterBtn != null && personCenterBtn2 != null) {
				String bookAvatar = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(), "user_header_url");
				ImageLoader.loadImage(personCenterBtn, bookAvatar, CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
				ImageLoader.loadImage(personCenterBtn2, bookAvatar, CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
			}
		} else if (event instanceof PersonCenterEvent) {
			// Person-centre events switch both header slots back to the default avatar.
			personCenterBtn.setVisibility(View.GONE);
			personCenterBtn2.setVisibility(View.GONE);
			defaultAvatar.setVisibility(View.VISIBLE);
			defaultAvatar2.setVisibility(View.VISIBLE);
		} else if (event instanceof SweepCodeSendBookToReadEvent) {
			try {
				// Only top-level rows are searched, with the event's id compared against each
				// ebook id and document id. A book that is still downloading (state 4) is not
				// opened.
				SweepCodeSendBookToReadEvent checkEvent = (SweepCodeSendBookToReadEvent) event;
				BookShelfBookEntity bookEntity = findBookForEvent(checkEvent);
				if (bookEntity.getDownloadState() != 4) {
					BookShelfItemAction.openBook(context, bookEntity, null, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sticky, so an event posted before this fragment registered is still delivered. Unless the
	 * 'haveCheckUserAlive' preference is set, it shows a dialog with the event's text; the
	 * positive button notifies the server, and any button closes the dialog.
	 */
	@Subscribe(sticky = true)
	public void onEventMainThread(CheckUserAliveEvent event) {
		if(!SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(), "haveCheckUserAlive", false)){
			String message = event.getContent();

			DialogManager.getCommonDialog(getActivity(),"",message, "确定", "", false, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							SwitchUtils.noticeServerUserAlive();
							break;
						default:
							break;
					}
					dialog.dismiss();
				}
			},false).show();
		}

	}

	/**
	 * Both sticky events repeat the migrate queries, which sendInitialMessages sends only for a
	 * logged-in user.
	 */
	@Subscribe(sticky = true)
	public void onEventMainThread(LoginSuccessEvent event) {
		sendInitialMessages();
	}

	@Subscribe(sticky = true)
	public void onEventMainThread(RefreshMigrateDataInfoEvent event) {
		sendInitialMessages();
	}

	/**
	 * The delete and move icons become active once at least one book is selected. Share starts
	 * disabled (empty tag, grey icon) and is enabled only when exactly one selected book has type
	 * 'ebook'; two selected books, or one document, keep it grey.
	 */
	private void updateActionIcons() {
		int count = countSelected();
		if (count <= 0) {
			deleteBtn.setImageResource(R.mipmap.action_icon_delete_gray);
			moveFolderBtn.setImageResource(R.mipmap.action_icon_folders_gray);
		} else {
			deleteBtn.setImageResource(R.mipmap.action_icon_delete);
			moveFolderBtn.setImageResource(R.mipmap.action_icon_folders);
		}
		shareBtn.setTag("");
		shareBtn.setImageResource(R.mipmap.action_icon_share_gray);
		if (1 == count) {
			BookShelfBookEntity firstSelectedBook = getFirstSelectedBook();
			if (null == firstSelectedBook) {
				return;
			}
			if ("ebook".equals(firstSelectedBook.getEbookType())) {
				shareBtn.setTag("suport");
				shareBtn.setImageResource(R.mipmap.action_icon_share);
			}
		}
	}

    /**
     * Passes type through to the WX helper; the book share dialog sends 0 or 1.
     */
    public void shareToWeChat(String title,String content,String thumb,String url,int type) {
		WXShareHelper.getInstance().doShare((Activity) context, title, content, thumb, url, type, new CommonShareResultListener(context.getApplicationContext()));
    }

    /**
     * The post text is title, author and link joined with no separators, and the cover URL is the
     * image.
     */
    public void shareToWeibo(String title,String content,String thumb,String url,String extra) {
		WBShareHelper.WBShareEntity entity = new WBShareHelper.WBShareEntity();
		entity.shareContent = title + content + url;
		entity.imageUrl = thumb;
        WBShareHelper.getInstance().doShare((Activity) context,entity, new CommonShareResultListener(context.getApplicationContext()));
    }

	/**
	 * Opens the community timeline in its share mode with the book's id, name, author and cover;
	 * id must parse as a long.
	 */
	private void shareToCommunity(String id, String title, String content, String url) {
		Intent intent = new Intent(context, TimelineBookListCommentsActivity.class);
		intent.putExtra("type", "share_to_comunity");
		intent.putExtra("book_id", Long.valueOf(id));
		intent.putExtra("book_name", title);
		intent.putExtra("book_author", content);
		intent.putExtra("book_cover", url);
		startActivity(intent);
	}

	/**
	 * Sends the same joined text through the system chooser, or shows a toast when no app can
	 * handle it.
	 */
	private void shareByIntent(String title, String content, String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, title + content + url);
		intent.setType("text/plain");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent shareChooser = Intent.createChooser(intent, "分享到");
		if (shareChooser != null) {
			try {
				startActivity(shareChooser);
			} catch (ActivityNotFoundException e) {
				ToastUtil.showToast(context, "Can't find share component to share");
			}
		}
	}

	/**
	 * Opens the add-book screen with type 1, except in edit mode.
	 */
	private void openAddBook() {
		if(!isEditMode()) {
			Intent addbookIntent = new Intent(context, AddBookActivity.class);
			addbookIntent.putExtra("type", 1);
			startActivity(addbookIntent);
		}
	}

	/**
	 * Edit mode belongs to the active panel, the list for model 3 and the grid otherwise; false
	 * while that panel does not exist.
	 */
	public boolean isEditMode(){
		if (3 == displayModel) {
			return listView!=null?listView.isEditable():false;
		} else {
			return gridView!=null?gridView.isEditing():false;
		}
	}

	/**
	 * True while the active panel has its folder panel open.
	 */
	public boolean isSelectionActive() {
		if (3 == displayModel) {
			return listView != null && listView.getFolderPanel() != null && listView.getFolderPanel().isShowing();
		} else {
			return gridView != null && gridView.getFolderPanel() != null && gridView.getFolderPanel().isShowing();
		}
	}

	/**
	 * Closes the active panel's folder panel without touching any selection flag.
	 */
	public void clearSelection() {
		if (3 == displayModel) {
			if (listView != null && listView.getFolderPanel() != null) {
				listView.getFolderPanel().hide();
			}
		} else {
			if (gridView != null && gridView.getFolderPanel() != null) {
				gridView.getFolderPanel().hide();
			}
		}
	}

	/**
	 * Leaves edit mode through toggleEditMenu, which also clears every selection.
	 */
	public void exitEditIfNeeded() {
		boolean editing = 3 == displayModel
				? (listView != null && listView.isEditable())
				: (gridView != null && gridView.isEditing());
		if (editing) {
			toggleEditMenu(false);
		}
	}

	/**
	 * Redraws the active panel from the current list without reloading it.
	 */
	public void refreshItems() {
		if (3 == displayModel) {
			if (listView != null) {
				listView.updateBookShelves(bookShelfEntities);
			}
		} else {
			if (gridView != null) {
				gridView.updateData(bookShelfEntities);
			}
		}
	}

	/**
	 * Saves the shelf list to DataInfoCache under 'BookShelfFragmentCache' and puts a marker in
	 * the bundle; onViewStateRestored reads the list back when a bundle exists.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("BookShelfFragment", "yes");
		DataInfoCache.saveListCache(getActivity(), bookShelfEntities, "BookShelfFragmentCache");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			bookShelfEntities= DataInfoCache.loadListCache(getActivity(), "BookShelfFragmentCache");
		}
		super.onViewStateRestored(savedInstanceState);
	}

	private BookShelfBookEntity findBookForEvent(SweepCodeSendBookToReadEvent checkEvent) throws Exception {
		if (bookShelfEntities == null || bookShelfEntities.size() == 0) {
			return null;
		}

		for (int i = 0; i < bookShelfEntities.size(); i++) {
			BookShelfEntity entity = bookShelfEntities.get(i);
			if (entity.getBookShelfBookEntity() != null && (entity.getBookShelfBookEntity().getEbookId() == checkEvent.getEbookId() || entity.getBookShelfBookEntity().getDocumentId() == checkEvent.getEbookId())) {
				return entity.getBookShelfBookEntity();
			}
		}
		return null;
	}

	private RelativeLayout migrateBannerLayout;
	private MigrateLoader migrateManager;
	private ImageView migrateIcon;
	private TextView migrateText;

	/**
	 * Inflates the migrate banner (50 dp high, 15 dp side margins, 70 dp top margin) and inserts
	 * it as the first child of rootLayout. It does so only while rootLayout has exactly one child;
	 * after insertion the count is at least two, so later calls from refreshBookShelf and
	 * migrateListener add nothing.
	 */
	private void initMigrateBanner() {
		if (rootLayout.getChildCount() == 1) {
			migrateBannerLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_top_migrate_layout, null);
			LinearLayout.LayoutParams migrateLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(getContext(), 50f));
			migrateLinearLayout.setMargins(ScreenUtils.dip2px(getContext(), 15f), ScreenUtils.dip2px(getContext(), 70f), ScreenUtils.dip2px(getContext(), 15f), ScreenUtils.dip2px(getContext(), 0f));
			migrateBannerLayout.setLayoutParams(migrateLinearLayout);
			rootLayout.addView(migrateBannerLayout, 0);
			migrateIcon = (ImageView) migrateBannerLayout.findViewById(R.id.bookshelf_top_migrate_icon_iv);
			migrateText = (TextView) migrateBannerLayout.findViewById(R.id.bookshelf_top_migrate_content_tv);
			migrateBannerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (clickChecker.checkPassedClickInterval()) {
						openMigrate();
					}
				}
			});
		}
	}

	/**
	 * Set when the banner sends a logged-out user to login, so the next migrate result opens the
	 * migration screen.
	 */
	private boolean pendingMigrateLogin;

	/**
	 * Chooses the migration screen by state: 1, 2, 4 and 5 open the introduction, and 3, 6 and 7
	 * open the data screen. A logged-out user is sent to login instead.
	 */
	private void openMigrate() {

		Intent intent = new Intent();
		if (!JDReadApplicationLike.getInstance().isLogin()) {
			intent.setClass(getActivity(), LoginActivity.class);
			pendingMigrateLogin = true;
		} else {

			int migrateState = MigrateState.getInstance().getMigrateState();

			if (migrateState == 2 || migrateState == 1 || migrateState == 4 || migrateState == 5) {
				intent.setClass(getActivity(), MigrateIntroduceActivity.class);
			} else if (migrateState == 3 || migrateState == 7) {
				intent.setClass(getActivity(), MigrateDataActivity.class);
			} else if (migrateState == 6) {
				intent.setClass(getActivity(), MigrateDataActivity.class);
			}
		}
		startActivity(intent);

	}

	private void setMigrateBannerVisible(boolean visible) {
		if (migrateBannerLayout != null)
			migrateBannerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the banner text and the icon for the state, grouped as in openMigrate; other states
	 * keep the previous icon. Returns early while the banner has not been inflated.
	 */
	private void updateMigrateBanner(String text, int state) {
		if (migrateText == null || migrateIcon == null) {
			return;
		}
		migrateText.setText(text);
		if (state == 2 || state == 1 || state == 4 || state == 5) {
			migrateIcon.setBackgroundResource(R.mipmap.icon_migrate_data_unmigrated);
		} else if (state == 3 || state == 7) {
			migrateIcon.setBackgroundResource(R.mipmap.icon_migrate_data_sync_bookshelf);
		} else if (state == 6) {
			migrateIcon.setBackgroundResource(R.mipmap.icon_migrate_data_had_migrated);
		}
	}

	/**
	 * Receives migrate loader results: the banner is inserted if needed, shown and updated with
	 * the text and state code. A login that the banner started now opens the migration screen, and
	 * the pending flag is cleared.
	 */
	private TextResultListener migrateListener = new TextResultListener() {
		@Override
		public void onText(String text) {
		}

		@Override
		public void onTextWithCode(String text, int code) {
			initMigrateBanner();
			setMigrateBannerVisible(true);
			updateMigrateBanner(text, code);
			if (pendingMigrateLogin) {
				openMigrate();
				pendingMigrateLogin = pendingMigrateLogin ? false :true;
			}
		}
	};
}
