/*
 * Renders the header of a book detail screen inside its BookDetailActivity host and wires its
 * controls: cover, price, intro, catalog, publication data, and the read, try-read, borrow, paper
 * book, cart, gift, wish and share actions. The host calls bindBookInfo with a JDBookInfo and
 * optional public-benefit data. That call fills the views in a fixed order and ends in
 * bindActionButtons, which picks each button's label, color and click handler from flags on the
 * detail. Click handlers read the shared bookInfo and detail fields at click time, so changes made
 * by updateDownloadState, updateCid or the wish and cart callbacks steer the next tap. Many
 * actions pass the same gates first: a click-interval check, a network guard and a login guard,
 * and each guard ends the handler when it reports true.
 */
package com.weltetia.app.reader.bookstore.bookdetailview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookcart.BookPayHelper;
import com.weltetia.app.reader.bookcart.cart.BookCartManager;
import com.weltetia.app.reader.download.BookOpener;
import com.weltetia.app.reader.download.DownloadResponseListener;
import com.weltetia.app.reader.download.EbookActions;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookcart.pay.OnlinePayActivity;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.bookstore.BookMenuActivity;
import com.weltetia.app.reader.bookstore.OtherBooksActivity;
import com.weltetia.app.reader.bookstore.SendBookOrderActivity;
import com.weltetia.app.reader.bookstore.UserBuyBorrowActivity;
import com.weltetia.app.reader.bookstore.WriteBookCommentsActivity;
import com.weltetia.app.reader.commonbusiness.nettext.NetTextBookManager;
import com.weltetia.app.reader.entity.bookstore.AmountEntity;
import com.weltetia.app.reader.entity.shopcart.BookCardItemEntity;
import com.weltetia.app.reader.personcenter.LoginGuard;
import com.weltetia.app.reader.personcenter.old.MZLog;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.app.reader.view.bookstore.BigCoverShowForBookDetail;
import com.weltetia.app.reader.view.bookstore.VerticalProgressBar;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service.PublicBenefitSwitchIntentServiceManage;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils.PublicBenefitSwitchCacheManage;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.DateUtil;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.MathUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.TimeFormat;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RequestSecurityKeyTask;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitActivitiesEntity;
import com.weltetia.sdk.jdreader.common.entity.SimplifiedDetail;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BookShelfUpdateDataEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.DeleteBookEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateBookinfoCidEvent;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FrameLayout that inflates its own layout and serves as the click listener for the cover, author,
 * like, share, intro toggle, catalog and publisher views; the switch in onClick tells them apart
 * by view id.
 */
public class BookinfoView extends FrameLayout implements View.OnClickListener
{
	public static final String LOG_TAG = BookinfoView.class.getSimpleName();
	
	/**
	 * Action name that asks the server for the current wish status instead of changing it. It is
	 * also the starting value of wishAction, so a collect click made before any status reply sends
	 * a status query.
	 */
	public final static String WISH_STATUS_ACTION = "getstatus";
	
	/**
	 * Set to true once the buy button has handed the book to BookPayHelper; nothing in this view
	 * sets it back to false.
	 */
	public boolean buyStarted = false;
	/**
	 * Screen position of the cover taken at bind time. The cart animation compares it with the
	 * cover's position at click time to shift the end point by any scroll made since binding.
	 */
	int[] coverLocation = new int[2];
	/**
	 * Screen position of the host's cart icon taken at bind time and used as the flight target of
	 * the cart animation; it stays at 0,0 when the host has no cart icon.
	 */
	int[] cartLocation = new int[2];
	/**
	 * Line count above which the intro is folded and the expand icon is shown.
	 */
	private static final int INTRO_MAX_LINES = 3;
	private static final int DEFAULT_LINES = 2;
	/**
	 * True while the intro shows every line; the more_text click flips it and swaps the icon.
	 */
	private boolean introExpanded = false;
	
	/**
	 * Blocks overlapping wish requests. It is set before a request goes out and cleared in
	 * handleWishResponse or when the server demands a login.
	 */
	private boolean wishRequesting;
	/**
	 * Holds the next wish action to send, and also the action whose reply is being handled. After
	 * a status reply it becomes want_book when the book is wished and unwant_book when it is not.
	 */
	private String wishAction = WISH_STATUS_ACTION;
	/**
	 * When true, the download paths post a DeleteBookEvent for this book before starting a fresh
	 * download, and the flag is passed on to the borrow screen.
	 */
	private boolean fromDeleteList;
	

	/**
	 * Percent or status labels that pair with the read, try-read and online progress bars;
	 * updateDownloadState shows and hides them together with their bars.
	 */
	private TextView buyedDownloadStateText = null;
	private TextView tryReadDownloadStateText = null;
	private TextView changduDownloadStateText = null;

	// 书名
	private TextView bookName;
	// 作者
	private TextView bookAuthor;
	//电子书价格
	private TextView jdPriceText;
	private LinearLayout authorLayout;
	// 专享
	public RelativeLayout changduLayout;
	// buddon布局
	private LinearLayout buttonLayout;
	private ImageView exclusiveIcon;
	private ImageView changduIcon;
	public TextView changduText;
	// 阅读数量
	private TextView readNumText;
	// 喜欢
	private ImageView likeIcon;
	// 分享
	public ImageView shareIcon;
	// 书籍封面
	private ImageView bookCover;
	// 飞入购物车动画用的封面
	private ImageView bookCoverAnimation;
	// 原价
	private TextView orgPriceText;
	private RelativeLayout topLeftButtonLayout;
	private LinearLayout discountLayout;
	private TextView discountText;
	private ProgressBar uploadProgress;
	private VerticalProgressBar tryReadProgress;
	private VerticalProgressBar readProgress;
	private LinearLayout bookButtonLayout;
	private ImageView borrowIcon;
	private TextView borrowText;
	private LinearLayout borrowLayout;
	private LinearLayout paperBookLayout;
	private ImageView paperBookIcon;
	private TextView paperBookText;
	private LinearLayout shopCartLayout;
	private ImageView shopCartIcon;
	private TextView shopCartText;
	private LinearLayout presentLayout;
	private ImageView presentIcon;
	private TextView presentText;
	/* 作者说 */
	private LinearLayout authorSayLayout;
	private LinearLayout authorSayContainer;
	private TextView editSayText;
	private TextView promotionText;
	private RelativeLayout introLayout;
	/*
	 * 图书简介
	 */
	private ImageView bookInfoImage;

	// Text内容
	private TextView bookIntroText;
	// 箭头图标
	private ImageView moreTextIcon;

	// More Menu List
	private LinearLayout lookMoreMenuLayout;
	
	//书籍目录
	private TextView totalMenuText;
	private LinearLayout publisherMenuLayout;
	private LinearLayout exeMenuLayout;
	private TextView exeNewLinkText;
	private TextView exeNewDateText;
	
	//书籍信息
	private RelativeLayout bookInfoLayout;
	private ImageView bookInfoIcon;
	private TextView bookInfoAuthorText;
	private TextView bookInfoPublisherText;
	private TextView bookSizeText,publisherTimeText,bookTimeText,bookWordCountText,bookIsbnText,bookTypeText;
	private ImageView bookInfoAuthorDetailIcon, bookInfoPublisherDetailIcon;
	
	private TextView canReadText;
	
	private TextView soldOutText;
	private TextView soldOutAlertText;
	
	private TextView leftButton;
	private TextView rightButton;
	private LinearLayout netTextPriceLayout;
	private TextView perPriceText;
	private TextView netTextCountText;
	private TextView netTextStatusText;
	private LinearLayout jdPriceLayout;

	/**
	 * A single checker instance is consulted by the handlers in this view to drop taps that arrive
	 * too soon after an earlier one.
	 */
	private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

	/**
	 * Same object as activity, cast to the host type so its public fields such as isTryReadBook,
	 * isInSpecialList, favoriteIcon and shopCartLayout can be used.
	 */
	private BookDetailActivity detailActivity;
	private Activity activity;
	/**
	 * Book being shown. Its detail and its download fields (source, state, row id, url) drive the
	 * choices made in every click handler.
	 */
	private JDBookInfo bookInfo;
	private JDBookInfo.Detail detail;
	/**
	 * Set by the host. It is used in wish requests, cart queries and the catalog and publisher
	 * screens, and it is passed as the row id when a download starts from this view.
	 */
	private long bookId;
	/**
	 * Column the book was opened from; saveTobMessageIndex2 records it only when it is non-empty.
	 */
	private String columnId;
	/**
	 * Large-cover popup, created on the first cover tap and reused for every later tap.
	 */
	private PopupWindow coverPopup;
	/**
	 * Whether the public-benefit activity currently applies; bindActionButtons computes it before
	 * the two main buttons are set up.
	 */
	private boolean bookWelfare;

	/**
	 * Transparent area whose tap closes the host activity.
	 */
	public View emptyTransView;
	
	public BookinfoView(Context context)
	{
		this(context, null);
	}

	public BookinfoView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public BookinfoView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		// Both casts throw ClassCastException unless the view is created with a BookDetailActivity
		// context, so this view cannot be inflated in any other screen.
		activity = (Activity) context;
		detailActivity = (BookDetailActivity) context;
		// Inflating with attachToRoot true adds the layout's views as children of this
		// FrameLayout, which is what lets initViews find them with findViewById.
		LayoutInflater.from(context).inflate(R.layout.book_head_detail, this, true);
		initViews();
	}

	/**
     * 将drawable 转抱成bitmap
     * */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Converts a drawable into a bitmap at its intrinsic size. ARGB_8888 is chosen when the
        // drawable may be translucent and the smaller RGB_565 when it reports opaque. The drawable
        // needs a positive intrinsic width and height, because createBitmap rejects zero or
        // negative sizes.
        Bitmap bitmap = Bitmap .createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the intrinsic size so that draw fills the whole bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    
    /**
     * 将view 转抱成bitmap
     * */
    public static Bitmap viewToBitmap(View view) {
		// Snapshots a view. A view that has not been laid out has zero size, so it is measured
		// with no limits and laid out at its measured size first, giving the drawing cache
		// something to hold.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}

		// The returned bitmap is the view's drawing cache, so it shows the view as it is drawn at
		// this moment.
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	
	/**
	 * Looks up each child view once after inflation. A field stays null if its id is absent from
	 * the layout.
	 */
	private void initViews()
	{
		emptyTransView = findViewById(R.id.empty_trans);
		likeIcon = (ImageView) findViewById(R.id.info_right_icon);
		shareIcon = (ImageView) findViewById(R.id.info_right_icon2);
		readNumText = (TextView) findViewById(R.id.readed_num);
		bookCover = (ImageView) findViewById(R.id.book_cover);
		bookCoverAnimation = (ImageView) findViewById(R.id.book_cover_animation);
		bookName = (TextView) findViewById(R.id.book_name);
		bookAuthor = (TextView) findViewById(R.id.book_author);
		jdPriceText = (TextView) findViewById(R.id.book_jdprice);
		netTextPriceLayout = (LinearLayout) findViewById(R.id.ll_nettext_price);
		perPriceText = (TextView) findViewById(R.id.tv_book_perprice);
	    netTextCountText = (TextView) findViewById(R.id.tv_nettext_count);
	    netTextStatusText = (TextView) findViewById(R.id.tv_nettext_status);
		jdPriceLayout = (LinearLayout) findViewById(R.id.ll_jdbook_price);
		discountLayout = (LinearLayout) findViewById(R.id.zhe_ll);
		discountText = (TextView) findViewById(R.id.book_zhe);
		orgPriceText = (TextView) findViewById(R.id.book_price);
		soldOutText = (TextView) findViewById(R.id.soldOutTv);
		soldOutAlertText = (TextView) findViewById(R.id.soldOutAlertTv);
		leftButton = (TextView) findViewById(R.id.btn_left);
		rightButton = (TextView) findViewById(R.id.btn_right);
		authorLayout = (LinearLayout) findViewById(R.id.author_ll);
		buttonLayout = (LinearLayout) findViewById(R.id.btn_ll);
		topLeftButtonLayout = (RelativeLayout) findViewById(R.id.top_btn_left);
		tryReadProgress = (VerticalProgressBar) findViewById(R.id.tryread_progress);
		readProgress = (VerticalProgressBar) findViewById(R.id.read_progress);
		bookButtonLayout = (LinearLayout) findViewById(R.id.book_btn);
		changduLayout = (RelativeLayout) findViewById(R.id.changdu_rl);
		exclusiveIcon = (ImageView) findViewById(R.id.zhuanxiang);
		changduIcon = (ImageView) findViewById(R.id.changdu_img);
		changduText = (TextView) findViewById(R.id.changdu_txt);

		uploadProgress = (ProgressBar) findViewById(R.id.upload_progress);
		borrowLayout = (LinearLayout) findViewById(R.id.borrow_ll);
		borrowIcon = (ImageView) findViewById(R.id.borrow_img);
		borrowText = (TextView) findViewById(R.id.borrow_txt);
		paperBookLayout = (LinearLayout) findViewById(R.id.pager_ll);
		paperBookIcon = (ImageView) findViewById(R.id.paperbook_img);
		paperBookText = (TextView) findViewById(R.id.paperbook_txt);
		shopCartLayout = (LinearLayout) findViewById(R.id.shopcart_ll);
		shopCartIcon = (ImageView) findViewById(R.id.shopcart_img);
		shopCartText = (TextView) findViewById(R.id.shopcart_txt);
		presentLayout = (LinearLayout) findViewById(R.id.present_ll);
		presentIcon = (ImageView) findViewById(R.id.present_img);
		presentText = (TextView) findViewById(R.id.present_txt);
		authorSayLayout = (LinearLayout) findViewById(R.id.book_author_say_layout);
		authorSayContainer = (LinearLayout) findViewById(R.id.book_author_say);
		editSayText = (TextView) findViewById(R.id.edit_say);
		promotionText = (TextView) findViewById(R.id.promotion_tv);
		introLayout = (RelativeLayout) findViewById(R.id.intro_rl);
		bookInfoImage = (ImageView) findViewById(R.id.book_info_img);
		bookIntroText = (TextView) findViewById(R.id.book_intro);
		moreTextIcon = (ImageView) findViewById(R.id.more_text);
		lookMoreMenuLayout = (LinearLayout) findViewById(R.id.look_more_menu);
		totalMenuText = (TextView) findViewById(R.id.total_menu);
		exeMenuLayout = (LinearLayout) findViewById(R.id.ll_exe_menu);
		exeNewLinkText = (TextView) findViewById(R.id.tv_exe_newlink);
		exeNewDateText = (TextView) findViewById(R.id.tv_exe_newdate);
		publisherMenuLayout = (LinearLayout) findViewById(R.id.ll_publisher_menu);

		// bookInfo start
		bookInfoLayout = (RelativeLayout) findViewById(R.id.book_info);
		bookInfoIcon = (ImageView) findViewById(R.id.book_info_icon);
		bookInfoAuthorText = (TextView)findViewById(R.id.book_info_author);
		bookInfoPublisherText = (TextView)findViewById(R.id.book_info_publisher);
		bookSizeText =		(TextView)findViewById(R.id.book_size);
		publisherTimeText =	(TextView)findViewById(R.id.publisher_time);
		bookTimeText =		(TextView)findViewById(R.id.book_time);
		bookWordCountText =	(TextView)findViewById(R.id.book_word_count);
		bookIsbnText =	(TextView)findViewById(R.id.book_isbn);
		bookTypeText =		(TextView)findViewById(R.id.book_type);
		bookInfoAuthorDetailIcon = (ImageView)findViewById(R.id.book_info_author_detail);
		bookInfoPublisherDetailIcon = (ImageView)findViewById(R.id.book_info_publisher_detail);
		// bookInfo end
		
		canReadText = (TextView) findViewById(R.id.canread);
		
		buyedDownloadStateText = (TextView)findViewById(R.id.mBuyedDownloadState);
		tryReadDownloadStateText = (TextView)findViewById(R.id.mTryReadDownloadState);
		changduDownloadStateText = (TextView)findViewById(R.id.mChangduDownloadState);
		
		// Tapping the transparent area closes the detail screen unless the screen is already
		// finishing.
		emptyTransView.setOnClickListener(new OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	if (!detailActivity.isFinishing())
            	{
            		detailActivity.finish();
            	}
            }  
        });  
		
		//所有主题颜色
		applyThemeStyles();
	}
	
	/**
	 * Tints the icons, badges and labels that follow the app theme. It runs once at construction;
	 * some setup methods tint a view again after changing its image.
	 */
	private void applyThemeStyles(){
		//顶部分享
		JDThemeStyleUtils.checkImageViewStyle(shareIcon);
		//顶部“我喜欢”
		JDThemeStyleUtils.checkImageViewStyle(likeIcon);
		//阅读页一折
		JDThemeStyleUtils.checkViewBGStyle(discountText);
		//右侧按钮
		JDThemeStyleUtils.checkViewBGStyle(rightButton);
		//畅读专享
		JDThemeStyleUtils.checkImageViewStyle(exclusiveIcon);
		//畅读
		JDThemeStyleUtils.checkImageViewStyle(changduIcon);
		//图书简介
		JDThemeStyleUtils.checkImageViewStyle(bookInfoImage);
		//图书信息
		JDThemeStyleUtils.checkImageViewStyle(bookInfoIcon);
		//连载状态
		JDThemeStyleUtils.checkTextViewStyle(netTextStatusText);
	}

	public void setBookId(long bookId)
	{
		this.bookId = bookId;
	}
	
	public void setColumnId(String columnId)
	{
		this.columnId = columnId;
	}

	/**
	 * Starts a wish request for the given action after three checks. With no network a toast
	 * appears; with a request already running, or with no logged-in user, it returns silently. The
	 * action is stored in wishAction before sending, so handleWishResponse knows which reply
	 * format to expect.
	 */
	public void requestWishChange(String action)
	{
		if(!NetWorkUtils.isNetworkConnected(detailActivity))
		{
			ToastUtil.showToastInThread(R.string.network_not_find);
			return ;
		}
		
		if(wishRequesting)
		{
			return ;
		}
		
		if(!JDReadApplicationLike.getInstance().isLogin())
		{
			return ;
		}
		// The flag is raised before sending, so a second tap during the round trip is dropped by
		// the check above.
		wishRequesting = true;
		wishAction = action;
		sendWishRequest(action);
	}
	
	/**
	 * Maps the action to an endpoint: the status action goes to wishStatus, unwant_book to
	 * wishBook and want_book to unwishBook. The reply handler treats a successful unwant_book as
	 * the book becoming wished, and a successful want_book as the wish being removed. Any other
	 * action string sends nothing.
	 */
	private void sendWishRequest(String action)
	{
		String url = null;
		if (WISH_STATUS_ACTION.equals(action)) {
			url = URLText.wishStatus;
		} else if ("unwant_book".equals(action)) {
			url = URLText.wishBook;
		} else if ("want_book".equals(action)) {
			url = URLText.unwishBook;
		}

		if (url != null) {
			// All three actions post the same bookId parameters; only the endpoint differs.
			WebRequestHelper.post(url, RequestParamsPool.wishBookParams(bookId), new ResponseCallback() {
				@Override
				public void onSuccess(String response) {
					handleWishResponse(response);
				}

				@Override
				public void onFailed() {
					handleWishResponse(null);
				}

				@Override
				public void onNeedLogin() {
					wishRequesting = false;
				}
			});
		}
	}
	
	/**
	 * Parses the reply for the action held in wishAction and moves wishAction to the opposite next
	 * step. Example: wishAction is getstatus and the reply has wish_status true, so the icon turns
	 * on and wishAction becomes want_book; a later collect tap sends want_book, and a reply with
	 * code 0 turns the icon off and sets unwant_book. Empty replies, JSON errors and nonzero codes
	 * leave the icons and wishAction unchanged.
	 */
	public void handleWishResponse(String responseString) {
		if (!TextUtils.isEmpty(responseString)) {

			switch (wishAction) {
				case WISH_STATUS_ACTION:
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						// optBoolean yields false when the key is missing, so a reply without
						// wish_status shows the book as not wished and sets unwant_book.
						boolean status = jsonObject.optBoolean("wish_status");
						if (status) {
							wishAction = "want_book";
						} else
							wishAction = "unwant_book";
						updateWishIcon(status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case "unwant_book":
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						// optInt yields 0 when code is missing, and 0 is the success value checked
						// here.
						int code = jsonObject.optInt("code");
						if (code == 0) {
							wishAction = "want_book";
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.mark_as_want));
							updateWishIcon(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case "want_book":
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int code = jsonObject.optInt("code");
						if (code == 0) {
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.mark_cancel_as_want));
							wishAction = "unwant_book";
							updateWishIcon(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
		// 请求结束（包括失败）后允许再次请求
		wishRequesting = false;
	}

	/**
	 * Keeps this view's heart and the host's favoriteIcon in the same state; the host's
	 * favoriteIcon must be set before a reply arrives.
	 */
	private void updateWishIcon(boolean status)
	{
		if(status)
		{
			likeIcon.setImageResource(R.mipmap.nav_detail_like_1);
			detailActivity.favoriteIcon.setImageResource(R.mipmap.nav_detail_like_1);
		}
		else
		{
			likeIcon.setImageResource(R.mipmap.nav_detail_like);
			detailActivity.favoriteIcon.setImageResource(R.mipmap.nav_detail_like);
		}
	}

	/**
	 * 绑定图书信息
	 * 
	 * @param bookInfo
	 */
	public void bindBookInfo(JDBookInfo bookInfo, PublicBenefitActivitiesEntity.DataBean dataBean)
	{
		// Entry point for the host, with fresh book data and public-benefit info that may be null.
		// Order matters here. The local download record is read first, so bookInfo carries its
		// source and state before any button handler is built. The content sections are filled
		// next. The cover and cart positions are taken before setBtnStatus, so the cart animation
		// has its reference points.
		this.bookInfo = bookInfo;
		detail = bookInfo.detail;
		
		// Looks up the local ebook row for the logged-in user. Its download fields are copied only
		// when state, progress and size are all present, but its cid is copied whenever the row
		// exists.
		Ebook localBook = CommonDaoManager.getEbookDaoManager().getEBook(JDReadApplicationLike.getInstance().getLoginUserPin(), detail.ebookId);
		if(localBook != null){
			if(localBook.getBookState()!=null && localBook.getProgress()!=null && localBook.getSize()!=null){
				updateDownloadState(localBook.getSource(),localBook.getBookState(),localBook.getProgress(),localBook.getSize(),localBook.getId(),localBook.getUrl());
			}
			bookInfo.setCid(localBook.getCid());
		}
		
		// Only ebooks can be wished, so the heart is hidden for other products.
		if (!bookInfo.detail.isEBook) 	{
			likeIcon.setVisibility(View.GONE);
		}

		updateButtonsVisibility();
		loadCover();	
		updatePriceVisibility();
		updateIntroAndMenu();
		updateAdWords();
		
		//添加飞入购物车的动画
		bookCover.getLocationOnScreen(coverLocation);
		if (detailActivity!=null && detailActivity.shopCartIcon!=null)
		detailActivity.shopCartIcon.getLocationOnScreen(cartLocation);
		
		// Special-list and try-read books hide the whole publication block instead of filling it.
		if (detailActivity != null && !detailActivity.isInSpecialList && !detailActivity.isTryReadBook)
		{
			updateBookInfoDetails();
		}
		else
		{
			findViewById(R.id.book_info_ll).setVisibility(GONE);
		}
		updatePriceVisibility();
		setBtnStatus(dataBean);
	}

	/**
	 * Shows the editor's words and the promotion line independently, and hides the block only when
	 * both are empty; both strings are rendered as HTML. It runs after updateButtonsVisibility, so
	 * its choice for authorSayLayout is the one that stays.
	 */
	private void updateAdWords()
	{
		if (TextUtils.isEmpty(detail.adWords) && TextUtils.isEmpty(detail.promotion))
		{
			authorSayLayout.setVisibility(View.GONE);
		}
		else
		{
			authorSayLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(detail.adWords))
			{
				authorSayContainer.setVisibility(View.VISIBLE);
				editSayText.setText(Html.fromHtml(detail.adWords));
			}
			else
			{
				authorSayContainer.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(detail.promotion))
	        {
	            promotionText.setVisibility(View.VISIBLE);
	            promotionText.setText(Html.fromHtml(detail.promotion));
	            //活动色
	    		JDThemeStyleUtils.checkTextViewStyle(promotionText);
	        }
	        else
	        {
	            promotionText.setVisibility(View.GONE);
	        }
		}
	}

	/* 加载封面 */
	private void loadCover()
	{
		// A placeholder is shown first, so an earlier cover is not left on screen while the loader
		// fetches the new one. newLogo is preferred, and logo is used when newLogo is empty.
		bookCover.setImageResource(R.mipmap.bookcover_loading_icon);
		if (!TextUtils.isEmpty(detail.newLogo))
		{
			ImageLoader.loadBookCover(detail.bookName, detail.newLogo, bookCover);
		}
		else
		{
			ImageLoader.loadBookCover(detail.bookName, detail.logo, bookCover);
		}

		// An empty name leaves whatever text the layout already holds.
		if (!TextUtils.isEmpty(detail.bookName))
		{
			bookName.setText(detail.bookName);
		}

		// 作者
		if (detailActivity.isInSpecialList)
		{
			authorLayout.setVisibility(View.GONE);
		}
		else
		{
			// A missing author, including the literal text null, shows the unknown-author label
			// and gets no click listener; a real author becomes a link handled in onClick.
			if (TextUtils.isEmpty(detail.author) || "null".equals(detail.author))
			{
				authorLayout.setVisibility(View.VISIBLE);
				bookAuthor.setText(detailActivity.getResources().getString(R.string.author_unknown));

			}
			else
			{
				authorLayout.setVisibility(View.VISIBLE);
				bookAuthor.setText(detail.author);
				bookAuthor.setOnClickListener(this);
			}
		}
	}

	/* 是否显示按钮头部 */
	private void updateButtonsVisibility()
	{
		if (detailActivity.isInSpecialList || detailActivity.isTryReadBook)
		{
			bookButtonLayout.setVisibility(View.GONE);
			authorSayLayout.setVisibility(View.GONE);
		}
		else
		{
			authorSayLayout.setVisibility(View.VISIBLE);
			bookButtonLayout.setVisibility(View.VISIBLE);
		}
		if (!bookInfo.detail.isEBook && !detailActivity.isInSpecialList)
		{
			findViewById(R.id.alert_ll).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.alert_ll).setVisibility(View.VISIBLE);
		}

		buttonLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Chooses one of three price displays: sold out when pass is false, the per-chapter net-text
	 * price for try-read books, or the normal price with an optional discount. The sold-out alert
	 * appears only for a delisted book the user already owns.
	 */
	private void updatePriceVisibility()
	{
		if (!detail.pass)
		{
			// 书籍下架
			soldOutText.setVisibility(View.VISIBLE);
			if(detail.isAlreadyBuy)
			{
				soldOutAlertText.setVisibility(View.VISIBLE);
			} else {
				soldOutAlertText.setVisibility(View.GONE);
			}
			netTextPriceLayout.setVisibility(View.GONE);
			jdPriceLayout.setVisibility(View.GONE);
		}
		else if (detailActivity.isTryReadBook)
		{
		    netTextPriceLayout.setVisibility(View.VISIBLE);
		    jdPriceLayout.setVisibility(View.GONE);
		    soldOutText.setVisibility(View.GONE);
            soldOutAlertText.setVisibility(View.GONE);
            updateNetTextInfo();
		}
		else
		{
			soldOutText.setVisibility(View.GONE);
			soldOutAlertText.setVisibility(View.GONE);
			netTextPriceLayout.setVisibility(View.GONE);
			jdPriceLayout.setVisibility(View.VISIBLE);
			
			// Free takes precedence over any price. A price of zero or less without the free flag
			// shows the no-quote label and no discount.
			if (detail.isFree) 
			{
				jdPriceText.setText("免费");
				jdPriceText.setVisibility(VISIBLE);
				discountLayout.setVisibility(View.GONE);
			} 
			else if (detail.jdPrice <= 0) 
			{
				jdPriceText.setText("暂无报价");
				discountLayout.setVisibility(View.GONE);
			} 
			else 
			{
				if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER){
					//活动色
					JDThemeStyleUtils.checkTextViewStyle(jdPriceText);
				}
				jdPriceText.setText("¥ " + MathUtils.showDecimalNum(detail.jdPrice, 2));
				// The discount block appears only when the current price is below a nonzero
				// original price. Example: jdPrice 7.5 and orgJdPrice 15 give 7.5 / 15 * 10 = 5,
				// formatted to one decimal before the 折 suffix, with the original price formatted
				// to two decimals and struck through.
				if (detail.jdPrice < detail.orgJdPrice && detail.orgJdPrice != 0) 
				{
					discountLayout.setVisibility(View.VISIBLE);
					double temp = (detail.jdPrice / detail.orgJdPrice) * 10;
					discountText.setText(MathUtils.showDecimalNum(temp, 1) + "折");
					orgPriceText.setText("¥" + MathUtils.showDecimalNum(detail.orgJdPrice, 2));
					// The strike-through flag is OR-ed into the existing paint flags, so flags
					// already set, such as anti-aliasing, stay on.
					orgPriceText.getPaint().setFlags(orgPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}
				else
				{
					discountLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * Fills the net-text line. The price is scaled by 100 and truncated to an int before the
	 * per-count suffix, so jdPrice 0.5 shows 50. Word count is set only when positive, and the
	 * serial label only for status 1 or 2; otherwise those texts keep their previous content.
	 */
	private void updateNetTextInfo()
    {
        if(detail.jdPrice > 0){
            perPriceText.setText((int) (detail.jdPrice* 100)
                + detailActivity.getString(R.string.net_text_price_percount));
        }
        if(detail.wordCount > 0){
            netTextCountText.setText(MathUtils.initWordCountShow(detail.wordCount));
        } 
        if(detail.netStatus == 1){
            netTextStatusText.setText(detailActivity.getString(R.string.net_text_serial));
        } else if(detail.netStatus == 2){
            netTextStatusText.setText(detailActivity.getString(R.string.net_text_end));
        } 
    }
	/**
	 * Sets the two main buttons first. The five icon buttons below are configured only outside
	 * try-read and special-list mode, so in those modes they keep their layout defaults.
	 */
	private void setBtnStatus(PublicBenefitActivitiesEntity.DataBean dataBean)
	{
		bindActionButtons(dataBean);
		// 立即阅读 畅读专享/加入书架
		if (!detailActivity.isTryReadBook && !detailActivity.isInSpecialList)
		{
			setupReadButton();

			// 借阅
			setupBorrowButton();

			// 纸书
			setupPaperBookButton();

			// 购物车
			setupCartButton();

			// 礼物中心
			setupPresentButton();

		}
	}

	/**
	 * Configures the changdu slot, which has three roles. It is a fluent-read action when the book
	 * allows fluent read and is not bought; a wish toggle when the wish switch is on for a paid,
	 * unbought book in a consumer build; otherwise a grayed button whose tap explains why it is
	 * unavailable. Sold-out and exe books always get the grayed form.
	 */
	private void setupReadButton()
	{
		boolean showExclusiveIcon = false;
		if (detail.pass && (TextUtils.isEmpty(detail.format) || !detail.format.equals("exe")))
		{
			if (bookInfo.detail.isFluentRead && !bookInfo.detail.isAlreadyBuy)
			{
				showExclusiveIcon = true;
			}
			// Enterprise builds also accept the tob fluent-read flag for an unbought book.
			if ((LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) && (bookInfo.detail.tobFluentRead && !bookInfo.detail.isAlreadyBuy))
			{
				showExclusiveIcon = true;
			}

			if (showExclusiveIcon)
			{
				exclusiveIcon.setVisibility(View.VISIBLE);
				changduLayout.setClickable(true);
				changduIcon.setImageResource(R.mipmap.detail_btn_1);
				// Clears any color filter left on the drawable before the theme tint is applied
				// again, so an earlier gray state does not carry over.
				Drawable drawable =changduIcon.getDrawable();
				if(drawable != null){
					drawable.setColorFilter(null);
					changduIcon.setImageDrawable(drawable);
				}
				//主题色
				JDThemeStyleUtils.checkImageViewStyle(changduIcon);
				changduText.setTextColor(detailActivity.getResources().getColor(R.color.black));
				changduLayout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						if (clickChecker.checkPassedClickInterval())
						{
							if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus())
							{
								AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_changdu);
							}
							else
							{
								AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_changdu);
							}
							
							// Records the enterprise column visit before any branch below can
							// return.
							saveTobMessageIndex2();
							// Users without fluent-read rights, outside the company version, get a
							// confirm dialog that opens the pass purchase page in a web view.
							// Company-version installs skip this and go straight to the source
							// branches.
							if (!bookInfo.detail.isUserCanFluentRead && !JDReadApplicationLike.getInstance().getIsCompanyVersion())
							{
								boolean canUseNetwork = LoginGuard.checkNetwork(activity);
								if (canUseNetwork)
								{
									return;
								}
								if (LoginGuard.checkLoginForResult(activity, 1))
								{
									return;
								}
								DialogManager.showCommonDialog(detailActivity, detailActivity.getString(R.string.no_flunt_to_open), detailActivity.getString(R.string.ok), detailActivity.getString(R.string.cancel), new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE:
											{
												// The network and login guards run again on confirm,
												// checking both at the moment the user agrees.
												if (LoginGuard.checkNetwork(detailActivity))
												{
													return;
												}
												if (LoginGuard.checkLoginForResult(activity, 1))
												{
													return;
												}
												Intent changduIntent = new Intent(detailActivity, WebViewActivity.class);
												changduIntent.putExtra("UrlKey", URLText.TO_BUY_FLUNTCARD);
												changduIntent.putExtra("TopbarKey", true);
												changduIntent.putExtra("TitleKey", "畅读");
												detailActivity.startActivity(changduIntent);
												break;
											}
											case DialogInterface.BUTTON_NEGATIVE:
											default:
											{
												break;
											}
										}
										dialog.dismiss();
									}

								});
							}
							else
							{
								if (detail == null)
								{
									return;
								}
								// The branch taken depends on the book's current shelf source; a
								// source not listed below makes the tap do nothing.
								String source = bookInfo.getSource();
								// With no local copy the book downloads as online_book. When the
								// view came from the delete list, the DeleteBookEvent is posted
								// before the download starts.
								if (TextUtils.isEmpty(source))
								{
									if (LoginGuard.checkNetwork(activity))
									{
										return;
									}
									if (LoginGuard.checkLoginForResult(activity, 1))
									{
										return;
									}
									if (fromDeleteList)
									{
										EventBus.getDefault().post(new DeleteBookEvent(detail.bookId));
									}

									BookOpener.openBookDetail(detailActivity, bookInfo.detail, "online_book", false, new DownloadResponseListener());
									// Shows the waiting state at once, with bookId as the row id,
									// before the download reports real progress.
									updateDownloadState("online_book",1,0,0,bookId,null);

								}
								else if (source.equals("buyed_book") || source.equals("borrowed_book") || source.equals("user_borrowed_book") || source.equals("public_benefit_activities"))
								{
									// A bought, borrowed or public-benefit copy is replaced only
									// after the user confirms, and the confirm path deletes every
									// local record for this ebook before downloading.
									boolean canUseNetwork = LoginGuard.checkNetwork(activity);
									if (canUseNetwork)
									{
										return;
									}
									if (LoginGuard.checkLoginForResult(activity, 1))
									{
										return;
									}
									String book_status = null;
									if (source.equals("buyed_book"))
									{
										book_status = "已购完整本";
									}
									else if (source.equals("borrowed_book") || source.equals("user_borrowed_book"))
									{
										book_status = "借阅本";
									}
									else if (source.equals("public_benefit_activities"))
									{
										book_status = "公益图书完整本";
									}
									// Dialog
									DialogManager.showCommonDialog(activity, "提示", "您的书架上已有" + book_status + "，是否下载畅读本覆盖它？", "确定", "取消", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											switch (which)
											{
												case DialogInterface.BUTTON_POSITIVE:
												{
													if (fromDeleteList)
													{
														EventBus.getDefault().post(new DeleteBookEvent(detail.bookId));
													}
													// 删除其他同源记录
													CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(), bookInfo.detail.ebookId, bookInfo.getDownloadUrl(), bookInfo.getEbookRowId());

													BookOpener.openBookDetail(detailActivity, bookInfo.detail, "online_book", false, new DownloadResponseListener());
													updateDownloadState("online_book",1,0,0,bookId,null);
													break;
												}
												case DialogInterface.BUTTON_NEGATIVE:
												default:
												{
													break;
												}
											}
											dialog.dismiss();
										}
									});
								}
								else if (source.equals("tryread_book"))
								{
									// A try-read copy is deleted and replaced by the online copy
									// without asking.
									boolean canUseNetwork = LoginGuard.checkNetwork(activity);
									if (canUseNetwork)
									{
										return;
									}
									if (LoginGuard.checkLoginForResult(activity, 1))
									{
										return;
									}
									if (fromDeleteList)
									{
										EventBus.getDefault().post(new DeleteBookEvent(detail.bookId));
									}

									CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(), bookInfo.detail.ebookId, bookInfo.getDownloadUrl(), bookInfo.getEbookRowId());
									BookOpener.openBookDetail(detailActivity, bookInfo.detail, "online_book", false, new DownloadResponseListener());
									updateDownloadState("online_book",1,0,0,bookId,null);

								}
								else if (source.equals("online_book"))
								{
									// State 5 is the finished state in these handlers. The book
									// opens instead of downloading, but only while a fluent-read
									// end time is stored for the user's company id, or for
									// tocversion in consumer builds.
									if(5 == bookInfo.getDownloadState()){
										String companyId;
										if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus() && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null)
										{
											companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
										}
										else
										{
											companyId = "tocversion";
										}
										String endTime = CommonDaoManager.getOnlineCardDaoManager().getChangduEndTime(companyId);
										// The end time is posted even when empty, so listeners
										// receive the lookup result whether or not the book then
										// opens.
										EventBus.getDefault().post(new UpdateBookinfoCidEvent(endTime));
										if (!TextUtils.isEmpty(endTime)) 
										{
											OpenBookHelper.openEBook(detailActivity, new OpenBookInfo(detail.ebookId), null);
										}
									}else{
										boolean canUseNetwork = LoginGuard.checkNetwork(activity);
										if (canUseNetwork)
										{
											return;
										}
										if (LoginGuard.checkLoginForResult(activity, 1))
										{
											return;
										}
										if (fromDeleteList)
										{
											EventBus.getDefault().post(new DeleteBookEvent(detail.bookId));
										}

										BookOpener.openBookDetail(detailActivity, bookInfo.detail, "online_book", false, new DownloadResponseListener());
										updateDownloadState("online_book",1,0,0,bookId,null);
									}

								}
							}
						}
					}
				});
			}
			else
			{
				/* 如果不是专享，则在此判断我喜欢和不喜欢 */
				if (JDReadApplicationLike.getInstance().isMyWishSwitchIsOpen() && !bookInfo.detail.isFree && !bookInfo.detail.isAlreadyBuy && JDReadApplicationLike.getInstance().getVersionStatus() != LauncherActivity.VERSION_ENTERPRISE)
				{
					// Wish-toggle mode: the icon and text show the current isMyWish state, and a
					// tap adds or removes the book after the guards.
					exclusiveIcon.setVisibility(View.VISIBLE);
					changduLayout.setClickable(true);
					updateMyWishIcon();
					changduLayout.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (clickChecker.checkPassedClickInterval())
							{
								boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
								if (canUseNetwork)
								{
									return;
								}
								if (LoginGuard.checkLoginForResult(activity, 1))
								{
									return;
								}
								if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE)
								{
									AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_requestchangdu);
								}
								else
								{
									AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_requestchangdu);
								}
								
								// 请求体和结果都用会话密钥加解密，先取得密钥
								new RequestSecurityKeyTask(new RequestSecurityKeyTask.OnGetSessionKeyListener() {
									@Override
									public void onGetSessionKeySucceed() {
								// Add or remove is chosen from isMyWish at the moment the session
								// key arrives; if the key cannot be obtained, the tap ends with no
								// message.
								if (bookInfo.detail.isMyWish){
									removeMyWish();
								}else
									addMyWish();
									}

									@Override
									public void onGetSessionKeyFailed() {
									}
								}).excute();
							}

						}
					});
				}
				else
				{

					exclusiveIcon.setVisibility(View.GONE);
					// Grayed slot: the tap tells bought users to use read now, and tells everyone
					// else the book cannot be read under fluent read.
					setNotClickColor(changduIcon);
					setNotClickColor(changduText);
					changduLayout.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (clickChecker.checkPassedClickInterval())
							{
								// The bought check comes first, so an owned book always gets the
								// read-now hint.
								if (bookInfo.detail.isAlreadyBuy) 
								{
									ToastUtil.showToast(detailActivity, "您已购买此书，请点击立即阅读！");
								} 
								else 
								{
									ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.book_canont_changdu));
								}
							}
						}
					});
				}
			}

		}
		else
		{
			// Sold-out or exe books. The toast names sold-out first, because pass false is tested
			// before the exe case.
			exclusiveIcon.setVisibility(View.GONE);
			setNotClickColor(changduIcon);
			setNotClickColor(changduText);
			changduLayout.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (clickChecker.checkPassedClickInterval())
					{
						if (!detail.pass) 
						{
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.productsoldout));
						} 
						else 
						{
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.book_canont_changdu));
						}
					}
				}
			});
		}

	}

	private void saveTobMessageIndex2() {
		// Stores an enterprise message-index row keyed by pin, company, department, column and
		// book. It writes nothing outside enterprise builds, when columnId is empty, or when no
		// company info is loaded.
		if (LauncherActivity.VERSION_ENTERPRISE != JDReadApplicationLike.getInstance().getVersionStatus() || TextUtils.isEmpty(columnId))
			return;
		
		CompanyInfoEntity companyInfo = JDReadApplicationLike.getInstance().getCompanInfoEntity();
		if (companyInfo != null)
		{
			String companyId = companyInfo.companyId;
			String deptId = companyInfo.deptId;
			String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
			CommonDaoManager.getTobMessageIndexManager().saveTobMessageIndex(pin, companyId, deptId, columnId, bookId);
		}
	}
	
	

	/**
	 * Three cases. Exe books are grayed with a cannot-borrow toast. Paid, unbought books that
	 * allow buy-borrow get an active button. All others are grayed with a toast that points bought
	 * users to read now.
	 */
	private void setupBorrowButton()
	{
		if (!TextUtils.isEmpty(detail.format) && detail.format.equals("exe"))
		{
			// EXE
			setNotClickColor(borrowIcon);
			setNotClickColor(borrowText);
			borrowLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (clickChecker.checkPassedClickInterval())
					{
						ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.book_canont_borrow));
					}
				}
			});
		}
		else if (bookInfo.detail.isBuyBorrow && !bookInfo.detail.isFree && !bookInfo.detail.isAlreadyBuy)
		{
			// 开启借阅
			borrowLayout.setClickable(true);
			borrowIcon.setImageResource(R.mipmap.detail_btn_2);
			Drawable drawable =borrowIcon.getDrawable();
			if(drawable != null){
				drawable.setColorFilter(null);
				borrowIcon.setImageDrawable(drawable);
			}
			borrowText.setTextColor(detailActivity.getResources().getColor(R.color.black));
			borrowLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (clickChecker.checkPassedClickInterval())
					{
						// A live, finished user borrow opens directly. The borrow end must be
						// later than the server's current time, the source must be
						// user_borrowed_book and the state 5. Example: current time at noon and
						// end time at the next noon opens the book; an end time before noon falls
						// through to the borrow screen.
						if (detail != null && bookInfo.detail.isAlreadyUserBuyBorrow)
						{
							long currentTime = TimeFormat.formatStringTime(bookInfo.detail.currentTime);
							long borrowTime = TimeFormat.formatStringTime(bookInfo.detail.userBuyBorrowEndTime);
							if (borrowTime > currentTime)
							{
								String source = bookInfo.getSource();
								if (!TextUtils.isEmpty(source) && source.equals("user_borrowed_book"))
								{
									// 下载完成， 则打开
									if (5 == bookInfo.getDownloadState())
									{
										OpenBookHelper.openEBook(detailActivity, new OpenBookInfo(detail.ebookId), null);
										return;
									}
								}
							}												
						}

						if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus())
						{
							AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_borrowbook);
						}
						else
						{
							AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_borrowbook);
						}
						boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
						if (canUseNetwork)
						{
							return;
						}
						if (LoginGuard.checkLoginForResult(activity, 1))
						{
							return;
						}

						// The borrow screen is started for a result under
						// UserBuyBorrowActivity.REQUEST_CODE, with the whole bookInfo and the
						// delete-list flag as extras.
						Intent intent = new Intent(detailActivity, UserBuyBorrowActivity.class);
						intent.putExtra("bookInfo", bookInfo);
						intent.putExtra("fromDeleteList", fromDeleteList);
						activity.startActivityForResult(intent, UserBuyBorrowActivity.REQUEST_CODE);
					}
				}
			});
		}
		else
		{
			setNotClickColor(borrowIcon);
			setNotClickColor(borrowText);
			borrowLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (clickChecker.checkPassedClickInterval())
					{
						if (bookInfo.detail.isAlreadyBuy) 
						{
							ToastUtil.showToast(detailActivity, "您已购买此书，请点击立即阅读！");
						} 
						else 
						{
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.book_canont_borrow));
						}
					}
				}
			});
		}
	}

	/**
	 * Links to the printed edition when paperBookId is positive; exe books and books without a
	 * paper id are grayed. In the last branch the toast shows on every tap, because that listener
	 * skips the interval check.
	 */
	private void setupPaperBookButton()
	{
		if (!TextUtils.isEmpty(detail.format) && detail.format.equals("exe"))
		{
			// 如果是EXE
			setNotClickColor(paperBookIcon);
			setNotClickColor(paperBookText);
			paperBookLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (clickChecker.checkPassedClickInterval()) 
					{
						ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.book_no_paperbook));
					}
				}
			});
		}
		else if (detail.paperBookId > 0)
		{
			paperBookLayout.setClickable(true);
			paperBookIcon.setImageResource(R.mipmap.detail_btn_3);
			Drawable drawable =paperBookIcon.getDrawable();
			if(drawable != null){
				drawable.setColorFilter(null);
				paperBookIcon.setImageDrawable(drawable);
			}
			paperBookLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (clickChecker.checkPassedClickInterval()) 
					{
						if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus())
						{
							AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_paperbook);
						}
						else
						{
							AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_paperbook);
						}
						boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
						if (canUseNetwork) {
							return;
						}

						try {
							// The paper book id is passed as a string to the KeplerApiManager web
							// view service; a KeplerBufferOverflowException is only logged.
							KeplerApiManager.getWebViewService().openItemDetailsWebViewPage("" + detail.paperBookId,"Demo Books");
						} catch (KeplerBufferOverflowException e) {
							e.printStackTrace();
						}
					}

				}
			});
		}
		else
		{
			setNotClickColor(paperBookIcon);
			setNotClickColor(paperBookText);
			paperBookLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.book_no_paperbook));
				}
			});
		}
	}

	/**
	 * Picks the cart state in priority order: sold out or exe; then not purchasable (cannot buy,
	 * free, no price, or ebookType 1); then already bought; and finally the active state. Only the
	 * active state asks the cart manager whether the book is in the cart, and the answer swaps in
	 * an add or remove listener.
	 */
	private void setupCartButton() {
		if (!detail.pass || (!TextUtils.isEmpty(detail.format) && detail.format.equals("exe"))) {
			// 下架或EXE
			setNotClickColor(shopCartIcon);
			setNotClickColor(shopCartText);
			shopCartLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap is counted in statistics before the interval check, so throttled
					// taps are still recorded.
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0, "加入购物车");
					if (clickChecker.checkPassedClickInterval()) {
						if (!detail.pass) {
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.productsoldout));
						} else {
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.book_goto_pc_buy));
						}
					}
				}
			});
		} else if (!detail.isCanBuy || detail.isFree || (!detail.isFree && detail.jdPrice <= 0) || (detail.ebookType != null && detail.ebookType == 1)) {
			// The toast tells free books apart from every other reason the book cannot be bought.
			setNotClickColor(shopCartIcon);
			setNotClickColor(shopCartText);
			shopCartLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0, "购物车");
					if (detail.isFree) {
						ToastUtil.showToast(detailActivity, detailActivity.getString(R.string.free_cannot_add_shop));
					} else
						ToastUtil.showToast(detailActivity, detailActivity.getString(R.string.cannot_buy));
				}
			});
		} else if (detail.isAlreadyBuy) {// 判断是否已经购买，已经购买则，立即阅读
			// A bought book cannot be added; the toast sends the user to read it instead.
			setNotClickColor(shopCartIcon);
			setNotClickColor(shopCartText);
			shopCartLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0, "购物车");
					ToastUtil.showToast(detailActivity, detailActivity.getString(R.string.alread_buy_book_to_read));
				}
			});
		} else {
			// 购物车检查
			shopCartLayout.setClickable(true);
			shopCartIcon.setImageResource(R.mipmap.detail_btn_4);
			Drawable drawable =shopCartIcon.getDrawable(); 
			if(drawable != null){
				drawable.setColorFilter(null);
				shopCartIcon.setImageDrawable(drawable);
			}
			shopCartText.setTextColor(detailActivity.getResources().getColor(R.color.black));
			shopCartLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0, "购物车");
					if (clickChecker.checkPassedClickInterval()) {
						if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
							AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_addbookcart);
						} else {
							AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_addbookcart);
						}

						checkCartState();
						
					}
				}
			});
			// The query runs right away at setup, so the label and listener match the cart before
			// the first tap. The listener set just above stays in force until the query answers
			// and replaces it.
			checkCartState();
		}
	}

	/**
	 * Gift sending is blocked for sold-out, exe and ebookType 1 books, allowed for purchasable
	 * paid books, and grayed with a reason for everything else.
	 */
	private void setupPresentButton()
	{
		if (!detail.pass 
				|| (!TextUtils.isEmpty(detail.format) && detail.format.equals("exe"))
				|| (detail.ebookType != null && detail.ebookType == 1))
		{
			// 送书
			setNotClickColor(presentText);
			setNotClickColor(presentIcon);
			presentLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (clickChecker.checkPassedClickInterval()) 
					{
						if (!detail.pass) {
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.productsoldout));
						} else
							ToastUtil.showToast(detailActivity, detailActivity.getString(R.string.book_canont_send));
					}
				}
			});
		}
		else if (detail.isCanBuy && !detail.isFree)
		{
			// 送书
			presentLayout.setClickable(true);
			presentIcon.setImageResource(R.mipmap.detail_btn_5);
			Drawable drawable =presentIcon.getDrawable();
			if(drawable != null){
				drawable.setColorFilter(null);
				presentIcon.setImageDrawable(drawable);
			}
			presentLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (clickChecker.checkPassedClickInterval()) 
					{
						boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
						if (canUseNetwork)
						{
							return;
						}
						if (LoginGuard.checkLoginForResult(activity, 1))
						{
							return;
						}
						if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE)
						{
							AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_sendbook);
						}
						else
						{
							AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_sendbook);
						}

						// Before a new gift order is opened, the server is asked for unsent gift
						// orders of this book; when one exists, the user chooses between buying
						// again and sending the pending order.
						WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getSendableOrderListParams(String.valueOf(detail.bookId)), new ResponseCallback()
						{

							@Override
							public void onSuccess(String response)
							{
								try
								{
									JSONObject jsonObject = new JSONObject(response);
									String code = jsonObject.optString("code");
									// Code 0 with an empty or missing orderList, and any nonzero
									// code, go straight to a new gift order; a reply that is not
									// JSON is only logged.
									if (code != null && code.equals("0"))
									{
										final JSONArray orderList = jsonObject.optJSONArray("orderList");
										if (orderList != null && orderList.length() > 0)
										{
											// A finishing host gets no dialog and no new order.
											if (detailActivity.isFinishing())
											{
												return;
											}
											DialogManager.showCommonDialog(detailActivity, detailActivity.getResources().getString(R.string.info), detailActivity.getResources()
													.getString(R.string.have_one_nosend), detailActivity.getResources().getString(R.string.buy_again), detailActivity.getResources().getString(
													R.string.to_send), new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick(DialogInterface dialog, int which)
												{
													switch (which)
													{
														// The positive button is buy again, which opens a
														// fresh gift order form.
														case DialogInterface.BUTTON_POSITIVE:
														{
															// 再次购买
															openSendBookOrder();
															break;
														}
														// The negative button sends the first pending order
														// through the payment web page, using orderList's
														// first element as the order id. With no id the
														// handler returns before the dialog is dismissed.
														case DialogInterface.BUTTON_NEGATIVE:
														{
														    if (LoginGuard.checkNetwork(detailActivity))
                                                            {
                                                                return;
                                                            }
                                                            if (LoginGuard.checkLoginForResult(activity, 1))
                                                            {
                                                                return;
                                                            }
                                                            String send_order_id = null;
                                                            try
                                                            {
                                                                send_order_id = orderList.get(0).toString();
                                                            }
                                                            catch (JSONException e)
                                                            {
                                                                e.printStackTrace();
                                                            }
															if (!TextUtils.isEmpty(send_order_id))
															{
																String url = URLText.url("http://order.shop.example/buySendBook/buySendBook_toPage.action?client=android&send_order_id=") + send_order_id;
																Intent send_order_intent = new Intent(detailActivity, OnlinePayActivity.class);
																send_order_intent.putExtra("url", url);
																send_order_intent.putExtra("title", "送书");
																detailActivity.startActivity(send_order_intent);
																break;
															}
															return;
														}
														default:
														{
															break;
														}
													}
													dialog.dismiss();
												}
											});
										}
										else
										{
											openSendBookOrder();
										}
									}
									else
									{
										openSendBookOrder();
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}

							@Override
							public void onFailed()
							{
								ToastUtil.showToast(detailActivity, detailActivity.getString(R.string.loadFailedPleaseRetry));
							}

							@Override
							public void onNeedLogin()
							{
							}
						});
					}

				}
			});
		}
		else
		{
			// 送书
			setNotClickColor(presentText);
			setNotClickColor(presentIcon);
			presentLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (clickChecker.checkPassedClickInterval()) 
					{
						if (detail.isFree)
						{
							ToastUtil.showToast(detailActivity, "免费书籍暂不支持赠送");
						}
						else
						{
							ToastUtil.showToast(detailActivity, detailActivity.getString(R.string.book_canont_send));
						}
					}
				}
			});
		}
	}

	/**
	 * Asks BookCartManager whether this book is already in the cart and rebinds the cart button to
	 * match: a book in the cart gets a remove action, any other book an add action with the fly-in
	 * animation. The add and remove callbacks both refresh the host's cart count and call
	 * setupCartButton, which queries the cart again.
	 */
	private void checkCartState() {
		BookCartManager.getInstance().queryCartStatus(detailActivity, "" + bookId, new BookCartManager.BookCartQueryCallback() {
			@Override
			public void onQueried(boolean added) {
				JDLog.d("J", "本书是否存在购物车？" + added);
				// 如果在购物车则，不能再添加，现在购物车
				if (added) {
					shopCartText.setText(detailActivity.getResources().getString(R.string.alread_put_car));
					shopCartLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							StatisticsUtils.getInstance().onActionClick(detailActivity, 0, "购物车");
							if (clickChecker.checkPassedClickInterval()) {
								boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
								if (canUseNetwork) {
									return;
								}
								if (LoginGuard.checkLoginForResult(activity, 1)) {
									return;
								}
							} else {
								return;
							}
							// The handler also stops if bookInfo or its detail is null at tap
							// time.
							if (bookInfo == null) {
								return;
							}
							if (bookInfo.detail == null) {
								return;
							}
							BookCartManager.getInstance().removeFromCart(detailActivity,false, new String[] { String.valueOf(detail.bookId) }, new BookCartManager.CartRemoveCallback() {
								@Override
								public void onRemoved(boolean isCompression, BookCardItemEntity rEntity) {
									JDLog.d("J", "从购物车删除成功");
									detailActivity.observeCartCount();
									// On removal the isAddToCart flag is cleared and the button
									// rebuilt; the add label is also set directly.
									detail.isAddToCart = false;
									setupCartButton();
									shopCartText.setText(detailActivity.getResources().getString(R.string.add_buy_car));
								}

								@Override
								public void onRemoveFailed() {
									JDLog.d("J", "从购物车删除失败");
									detailActivity.observeCartCount();
									setupCartButton();
								}
							});
						}
					});
				} else {
					shopCartText.setText(detailActivity.getResources().getString(R.string.add_buy_car));
					shopCartLayout.setOnClickListener(new OnClickListener() {
						@Override
						@SuppressLint("NewApi")
						public void onClick(View v) {
							StatisticsUtils.getInstance().onActionClick(detailActivity, 0, "购物车");
							if (clickChecker.checkPassedClickInterval()) {
								// isBuy false blocks adding with a toast, even though this state
								// drew the button as active.
								if (!detail.isBuy) {
									ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.cannot_add_shopcart));
								} else {
									boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
									if (canUseNetwork) {
										return;
									}
									if (LoginGuard.checkLoginForResult(activity, 1)) {
										return;
									}
									if (bookInfo == null)
										return;
									if (bookInfo.detail == null)
										return;
									// The animation runs only when the host has a cart layout; the
									// cart add below happens either way.
									if(detailActivity != null && detailActivity.shopCartLayout != null){
										int[] bookCoverLocation = new int[2];
										bookCover.getLocationOnScreen(bookCoverLocation);
										//获取封面的Bitmap
										Bitmap bitmap = BookinfoView.viewToBitmap(bookCover);
										// The cover is snapshotted and set as the background of
										// the separate animation view, so the real cover stays in
										// place while the copy flies. setBackground exists from
										// API 16; older versions use setBackgroundDrawable.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
											bookCoverAnimation.setBackground(new BitmapDrawable(bitmap));
								        } else {
								        	bookCoverAnimation.setBackgroundDrawable(new BitmapDrawable(bitmap));
								        }
										
										AnimatorSet set = new AnimatorSet();
										MZLog.eOutConsole(LOG_TAG, "mBookCover width:[" + bookCover.getWidth() + "]" + " mBookCover  height:[" + bookCover.getHeight() + "]" + " mShopCartIcon: width [" + detailActivity.shopCartIcon.getWidth() + "]" + " mShopCartIcon height:[" + detailActivity.shopCartIcon.getHeight() + "]");
										
										// All five animators run together for 1000 ms. The copy
										// moves from the cover's current screen position to half a
										// cover size before the cart icon, spins 720 degrees and
										// shrinks to zero; Y also adds coverLocation minus the
										// current cover y. Example: cover y 400 at bind and 250
										// now, cart y 1800, cover height 200: the flight ends at
										// 1800 - 100 + (400 - 250) = 1850.
										set.playTogether(ObjectAnimator.ofFloat(bookCoverAnimation, "translationX",new float[] {bookCoverLocation[0], cartLocation[0] - bookCover.getWidth() / 2 }),
												ObjectAnimator.ofFloat(bookCoverAnimation, "translationY", new float[] {bookCoverLocation[1], (cartLocation[1] - bookCover.getHeight() / 2) + (coverLocation[1] - bookCoverLocation[1])}), 
												ObjectAnimator.ofFloat(bookCoverAnimation, "rotation",new float[] { 0, 720 }),
												ObjectAnimator.ofFloat(bookCoverAnimation, "scaleX",new float[] { 1.0f, 0.0f }), 
												ObjectAnimator.ofFloat(bookCoverAnimation, "scaleY", new float[] { 1.0f, 0.0f }));
										set.addListener(new Animator.AnimatorListener() {
											
											@Override
											public void onAnimationStart(Animator animator) {
												bookCoverAnimation.setVisibility(VISIBLE);
											}
											
											@Override
											public void onAnimationRepeat(Animator arg0) {
												
											}
											
											@Override
											public void onAnimationEnd(Animator arg0) {
												// When the flight ends the copy is hidden and the
												// host's cart layout shakes vertically between -5
												// and 5 pixels. Each pass lasts 50 ms and plays five
												// times in all (one run plus four repeats),
												// reversing each time.
												bookCoverAnimation.setVisibility(GONE);
												if(detailActivity != null && detailActivity.shopCartLayout != null){
													TranslateAnimation translation = new TranslateAnimation(0f, 0f, -5f, 5f);  
										            translation.setInterpolator(new OvershootInterpolator());  
										            translation.setDuration(50);  
										            translation.setRepeatCount(4);  
										            translation.setRepeatMode(TranslateAnimation.REVERSE);  
										            detailActivity.shopCartLayout.startAnimation(translation);
												}
											}
											
											@Override
											public void onAnimationCancel(Animator arg0) {
												
											}
										});
										set.setDuration(1000);
										set.start();
										
										MZLog.eOutConsole(LOG_TAG, "mBookCover X:[" + coverLocation[0] + "]" + " mBookCover Y:[" + coverLocation[1] + "]" + " mShopCartIcon: X [" + cartLocation[0] + "]" + " mShopCartIcon Y:[" + cartLocation[1] + "]");
									}
									// The cart receives a simplified copy of the detail built by
									// JDBookInfo.simplifyDetail.
									SimplifiedDetail simpleDetail = JDBookInfo.simplifyDetail(bookInfo.detail);
									BookCartManager.getInstance().addToCart(detailActivity, simpleDetail, new BookCartManager.BookCartAddCallback() {
										@Override
										public void onAddSuccess() {
											JDLog.d("J", "添加到购物车成功");
											detailActivity.observeCartCount();
											setupCartButton();
											// On success the label switches to in-cart right away,
											// alongside the new query started by setupCartButton.
											bookInfo.detail.isAddToCart = true;
											shopCartText.setText(detailActivity.getResources().getString(R.string.alread_put_car));
										}
										@Override
										public void onAddFailed() {
											JDLog.e("J", "添加到购物车失败");
											detailActivity.observeCartCount();
											setupCartButton();
										}
									});
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Opens the gift order form after the network and login guards. It passes the book id as a
	 * string, plus the name, the author and newLogo as the cover.
	 */
	private void openSendBookOrder() {
		boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
		if (canUseNetwork) {
			return;
		}
		if (LoginGuard.checkLoginForResult(activity, 1)) {
			return;
		}
		Intent intent = new Intent(detailActivity, SendBookOrderActivity.class);
		intent.putExtra("bookId", String.valueOf(bookInfo.detail.bookId));
		intent.putExtra("bookName", bookInfo.detail.bookName);
		intent.putExtra("author", bookInfo.detail.author);
		intent.putExtra("bookCover", bookInfo.detail.newLogo);
		detailActivity.startActivity(intent);
	}

	/**
	 * Fills the intro and chooses between two catalog forms. Try-read books show a chapter count
	 * and last update time; other books show the catalog entry only when catalog HTML exists and
	 * the book is outside the special list.
	 */
	private void updateIntroAndMenu()
	{
		if (detailActivity.isInSpecialList)
		{
			((TextView)findViewById(R.id.book_intro_title)).setText("简介");
		}
		//简介
		if (!TextUtils.isEmpty(detail.info))
		{
			introLayout.setVisibility(View.VISIBLE);
			if (detailActivity.isInSpecialList)
			{
				// Special-list entries show a fixed description instead of the book's HTML intro.
				bookIntroText.setText(detailActivity.getString(R.string.flunt_card_info));
			}
			else
			{
				bookIntroText.setText(Html.fromHtml(detail.info));
			}
			
			// Folding is posted so it runs after the text is laid out, because getLineCount
			// reports real line counts only once layout has happened.
			bookIntroText.post(new TextEllipsizeTask(bookIntroText,
					INTRO_MAX_LINES, moreTextIcon));

			if (bookIntroText.getLineCount() > INTRO_MAX_LINES)
			{
				introExpanded = false;//保持折叠状态
			}

			moreTextIcon.setOnClickListener(this);
		}
		else
		{
			introLayout.setVisibility(View.GONE);
		}

		if(detailActivity.isTryReadBook)
		{
			publisherMenuLayout.setVisibility(View.GONE);
			exeMenuLayout.setVisibility(View.VISIBLE);
			String updateText = null;
			// Status 1 gives a serialised-up-to-N-chapters line; any other status leaves
			// updateText null, so the total chapter form is used. Example: netStatus 2 and
			// chapterCount 120 show 共120章节.
			if(detail.netStatus == 1){
				updateText = "连载至" + detail.chapterCount + "章节";
			} else if(detail.netStatus == 1){
				updateText = "共" + detail.chapterCount + "章节";
			}
			exeNewLinkText.setText(UiStaticMethod.isNullString(updateText)
				 ? ("共" + detail.chapterCount + "章节") 
				 : updateText);
			// The update time is reformatted without seconds; if parsing fails, the raw text is
			// shown with the same prefix. An empty update time leaves the date text untouched.
			if(!TextUtils.isEmpty(detail.updateTime)){
			    try
                {
                    String datetime = DateUtil.formatDatetimeWithoutS(DateUtil.parseDatetime(detail.updateTime));
                    exeNewDateText.setText("更新于" + datetime);
                }
                catch (Exception e)
                {
                    exeNewDateText.setText("更新于" + detail.updateTime);
                    e.printStackTrace();
                }			    
			}
			lookMoreMenuLayout.setVisibility(View.VISIBLE);
			lookMoreMenuLayout.setOnClickListener(this);
		}
		//目录
		else if (!TextUtils.isEmpty(detail.catalog) && !detailActivity.isInSpecialList)
		{
			exeMenuLayout.setVisibility(View.GONE);
			publisherMenuLayout.setVisibility(View.VISIBLE);
			lookMoreMenuLayout.setVisibility(View.VISIBLE);
			lookMoreMenuLayout.setOnClickListener(this);

		}
		else
		{
			lookMoreMenuLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the publication block. Author and publisher become links when known; size, edition,
	 * publish time, ISBN and format fall back to the unknown label when missing.
	 */
	private void updateBookInfoDetails()
	{
		if (TextUtils.isEmpty(detail.author) || "null".equals(detail.author))
		{
			bookInfoAuthorText.setText(detailActivity.getResources().getString(R.string.author_unknown));
			bookInfoAuthorDetailIcon.setVisibility(View.GONE);
		}
		else
		{
			bookInfoAuthorText.setText(detail.author);
			bookInfoAuthorText.setOnClickListener(this);
			
			bookInfoAuthorDetailIcon.setOnClickListener(this);
		}
		// The author detail arrow is also hidden when the author text equals the unknown-author
		// label.
		if(TextUtils.isEmpty(detail.author) || detail.author.equals(detailActivity.getResources().getString(R.string.author_unknown)))
		{
			bookInfoAuthorDetailIcon.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(detail.isbn))
		    bookIsbnText.setText(detailActivity.getString(R.string.unknow_str));
		else
		    bookIsbnText.setText(detail.isbn);
	    bookInfoLayout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(detail.publisher))
		{
			bookInfoPublisherText.setText(detail.publisher);

			bookInfoPublisherDetailIcon.setOnClickListener(this);
			
			// Publisher taps open the publisher's other books with showtype 1, as the detail icon
			// does through onClick.
			bookInfoPublisherText.setOnClickListener(new OnClickListener() 
			{				
				@Override
				public void onClick(View v) 
				{
					if (clickChecker.checkPassedClickInterval())
					{
						boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
						if (canUseNetwork)
						{
							return;
						}
						if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE)
						{
							AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_publish);
						}
						else
						{
							AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_publish);
						}
						Intent publisherIntent = new Intent(detailActivity, OtherBooksActivity.class);
						publisherIntent.putExtra("showtype", 1);
						publisherIntent.putExtra("title", detail.publisher);
						publisherIntent.putExtra("publisher", detail.publisher);
						publisherIntent.putExtra("bookid", bookId);
						
						detailActivity.startActivity(publisherIntent);
					}

				}
			});

		}
		else
		{
			bookInfoPublisherText.setText(detailActivity.getString(R.string.book_no_publish));
			setNotClickColor(bookInfoPublisherText);
			bookInfoPublisherDetailIcon.setVisibility(View.GONE);
		}
		
		// Size is shown as given with an MB suffix; zero or less shows unknown.
		if(detail.size>0)
			bookSizeText.setText(detail.size + "MB");
		else
			bookSizeText.setText(detailActivity.getString(R.string.unknow_str));
		
		StringBuffer sb = new StringBuffer();
		// Edition 3 shows 第3版, and an empty edition shows the unknown label, so the buffer is
		// never empty and the text is always set.
		if(!TextUtils.isEmpty(detail.edition))
			sb.append("第" + detail.edition + "版");
		else
			sb.append("" + detailActivity.getString(R.string.unknow_str));
		if(!TextUtils.isEmpty(sb.toString()))
			publisherTimeText.setText(sb);
		
		if(!TextUtils.isEmpty(detail.publishTime))
		{
			StringBuilder sb2 = new StringBuilder();
			try {
				// Publish time 2015-06 becomes 2015年06月, and text without a dash is shown as is. A
				// value such as 2015- splits into one part, so reading the second part throws and
				// the catch shows the raw text.
				if(detail.publishTime.contains("-"))
				{
					String str[] = detail.publishTime.split("-");
					if(str[0] != null)
						sb2.append(str[0]+"年");
					if(str[1] != null)
						sb2.append(str[1]+"月");
				}
				else
					sb2.append(detail.publishTime);
				
				bookTimeText.setText(sb2.toString());
			} catch (Exception e) {
				bookTimeText.setText(detail.publishTime);
			}
		}
		else
			bookTimeText.setText(detailActivity.getString(R.string.unknow_str));
		
		bookWordCountText.setText(MathUtils.initWordCountShow(detail.wordCount));
		
		if (!TextUtils.isEmpty(detail.format))
		{
			// The format fills a localized template; a PDF format, compared without case, also
			// shows the canread notice.
			bookTypeText.setText(String.format(detailActivity.getString(R.string.book_detail_format_str), detail.format));
			if("PDF".equalsIgnoreCase(detail.format)){
			    canReadText.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			bookTypeText.setText(detailActivity.getString(R.string.unknow_str));
		}
	}
	

	/**
	 * Grays out a control: ImageViews get a gray color filter, TextViews gray text, and other view
	 * types are left unchanged. Listeners are not removed, so grayed controls still receive taps
	 * and usually explain themselves with a toast.
	 */
	private void setNotClickColor(View setview) {
		if (setview instanceof ImageView) {
			ImageView setimageview = (ImageView) setview;
			setimageview.setColorFilter(detailActivity.getResources().getColor(R.color.text_gray_999));
		} else if (setview instanceof TextView) {
			TextView settextview = (TextView) setview;
			settextview.setTextColor(detailActivity.getResources().getColor(R.color.text_gray_999));
		}

	}

	/**
	 * Right button for normal books. ebookType 1 is always disabled. Bought or free books outside
	 * the special list read now. Purchasable books with a positive price either read now under the
	 * public-benefit activity or start payment. Everything else is disabled.
	 */
	private void setupReadOrBuyButton()
	{
		if (detail.ebookType != null && detail.ebookType == 1)
		{
			setupDisabledBuyButton();
		}
		else if ((detail.isAlreadyBuy || detail.isFree) && !detailActivity.isInSpecialList)
		{
			// 立即阅读
			rightButton.setText(detailActivity.getResources().getString(R.string.read_now));
			rightButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());

					if (clickChecker.checkPassedClickInterval())
					{
						if (!TextUtils.isEmpty(bookInfo.detail.format) && bookInfo.detail.format.equals("exe"))
						{
                            ToastUtil.showToast(activity, detailActivity.getString(R.string.book_goto_pc_read));
						}
						else if (detail != null)
						{
							// Routing by shelf source: try-read, borrowed and online copies are
							// deleted and the bought copy downloaded; a bought copy opens when
							// finished and resumes downloading otherwise; no source means a first
							// download.
							String source = bookInfo.getSource();
							if (!TextUtils.isEmpty(source))
							{
								saveTobMessageIndex2();
								if (source.equals("tryread_book") || source.equals("borrowed_book") || source.equals("user_borrowed_book") || source.equals("online_book"))
								{
									boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
									if (canUseNetwork)
									{
										return;
									}
									if (LoginGuard.checkLoginForResult(activity, 1))
									{
										return;
									}
									if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus())
	                                {
	                                    AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_download);
	                                }
	                                else
	                                {
	                                    AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_download);
	                                }
									if (fromDeleteList)
									{
										EventBus.getDefault().post(new DeleteBookEvent(detail.bookId));
									}
									// 删除其他记录
									CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(), bookInfo.detail.ebookId, bookInfo.getDownloadUrl(), bookInfo.getEbookRowId());
									BookOpener.openBookDetail(detailActivity, bookInfo.detail, "buyed_book", false, new DownloadResponseListener());
									updateDownloadState("buyed_book",1,0,0,bookId,null);
								}
								else if (source.equals("buyed_book"))
								{
									// 下载本
									if (5 == bookInfo.getDownloadState())
									{
										OpenBookHelper.openEBook(detailActivity, new OpenBookInfo(detail.ebookId), null);
									}
									else
									{
										boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
										if (canUseNetwork)
										{
											return;
										}
										if (LoginGuard.checkLoginForResult(activity, 1))
										{
											return;
										}
										if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus())
		                                {
		                                    AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_download);
		                                }
		                                else
		                                {
		                                    AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_download);
		                                }
                                        if (fromDeleteList)
                                        {
                                            EventBus.getDefault().post(new DeleteBookEvent(detail.bookId));
                                        }
										BookOpener.openBookDetail(detailActivity, bookInfo.detail, "buyed_book", false, new DownloadResponseListener());
										updateDownloadState("buyed_book",1,0,0,bookId,null);
									}
								}
							}
							else
							{
								boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
								if (canUseNetwork)
								{
									return;
								}
								if (LoginGuard.checkLoginForResult(activity, 1))
								{
									return;
								}
								if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus())
                                {
                                    AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_download);
                                }
                                else
                                {
                                    AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_download);
                                }
                                if (fromDeleteList)
                                {
                                    EventBus.getDefault().post(new DeleteBookEvent(detail.bookId));
                                }
								BookOpener.openBookDetail(detailActivity, bookInfo.detail, "buyed_book", false, new DownloadResponseListener());
                                updateDownloadState("buyed_book",1,0,0,bookId,null);
							}
						}
					}
				}
			});
		}
		else if (detail.isCanBuy && !(detail.jdPrice <= 0))
		{
			// 购买
			if (isBookWelfare()) 
			{
				//有公益的信息，文案修正
				rightButton.setText(detailActivity.getResources().getString(R.string.read_now));
				// During an active public-benefit activity the button reads as read now and
				// downloads the book as a public_benefit_activities copy, passing the welfare flag
				// to BookOpener.
				rightButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						
						StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());

						if (clickChecker.checkPassedClickInterval())
						{
							if (!TextUtils.isEmpty(bookInfo.detail.format) && bookInfo.detail.format.equals("exe"))
							{
	                            ToastUtil.showToast(activity, "请在PC客户端阅读");
							}
							else if (detail != null)
							{
								String source = bookInfo.getSource();
								if (!TextUtils.isEmpty(source))
								{
									saveTobMessageIndex2();
									// Borrowed and online copies are replaced only after
									// confirmation; the dialog names which kind is on the shelf.
									if (source.equals("borrowed_book") || source.equals("user_borrowed_book") || source.equals("online_book"))
									{
										String book_status = null;
										if (source.equals("online_book"))
										{
											book_status = "畅读本";
										}
										else if (source.equals("borrowed_book") || source.equals("user_borrowed_book"))
										{
											book_status = "借阅本";
										}
										// Dialog
										DialogManager.showCommonDialog(activity, "提示", "您的书架上已有" + book_status + "，是否下载覆盖它？", "确定", "取消", new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												switch (which)
												{
													case DialogInterface.BUTTON_POSITIVE:
													{
														if (fromDeleteList)
														{
															EventBus.getDefault().post(new DeleteBookEvent(detail.bookId));
														}
														// 删除其他记录
														CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(), bookInfo.detail.ebookId, bookInfo.getDownloadUrl(), bookInfo.getEbookRowId());
														BookOpener.openBookDetail(detailActivity, bookInfo.detail, "public_benefit_activities", isBookWelfare(), new DownloadResponseListener());
														updateDownloadState("public_benefit_activities",1,0,0,bookId,null);
														
														break;
													}
													case DialogInterface.BUTTON_NEGATIVE:
													default:
													{
														break;
													}
												}
												dialog.dismiss();
											}
										});
									}
									else if (source.equals("tryread_book"))
									{
										boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
										if (canUseNetwork)
										{
											return;
										}
										if (LoginGuard.checkLoginForResult(activity, 1))
										{
											return;
										}
										if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus())
		                                {
		                                    AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_download);
		                                }
		                                else
		                                {
		                                    AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_download);
		                                }
										if (fromDeleteList)
										{
											EventBus.getDefault().post(new DeleteBookEvent(detail.bookId));
										}
										CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(), bookInfo.detail.ebookId, bookInfo.getDownloadUrl(), bookInfo.getEbookRowId());
										BookOpener.openBookDetail(detailActivity, bookInfo.detail, "public_benefit_activities", isBookWelfare(), new DownloadResponseListener());
										updateDownloadState("public_benefit_activities",1,0,0,bookId,null);
			                                								   
									}
									else if (source.equals("sweep_code_give_book") || source.equals("buyed_book"))
									{
										// A copy gifted by scan or a bought copy opens when
										// finished, and otherwise downloads under its own source
										// name.
										if (5 == bookInfo.getDownloadState())
										{
											OpenBookHelper.openEBook(detailActivity, new OpenBookInfo(detail.ebookId), null);
										}
										else
										{
											BookOpener.openBookDetail(detailActivity, bookInfo.detail, source, false, new DownloadResponseListener());
											updateDownloadState(source,1,0,0,bookId,null);
										}
									}
									else if (source.equals("public_benefit_activities"))
									{
										// A finished public-benefit copy is first checked against
										// the cached activity data: status 2 means the activity
										// has ended; status 1 with no remaining time means the
										// free reading time is used up; anything else opens the
										// book.
										if (5 == bookInfo.getDownloadState())
										{
											PublicBenefitActivitiesEntity.DataBean dataBean = PublicBenefitSwitchCacheManage.getPublicBenefitSwitchCache();
											// Ended activity. Positive deletes every local record
											// for the book and asks the shelf to refresh; negative
											// buys it, putting ebookId into the payment list.
											if (dataBean.getActivityStatus() == 2)
											{
												DialogManager.showCommonDialog(activity, "公益捐赠活动已结束", "您已无法打开阅读此书\n感谢您对活动的支持！", "删除此书", "购买此书", new DialogInterface.OnClickListener()
												{
													@Override
													public void onClick(DialogInterface dialog, int which)
													{
														switch (which)
														{
															case DialogInterface.BUTTON_POSITIVE:
															{
																CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(), bookInfo.detail.ebookId, bookInfo.getDownloadUrl(), bookInfo.getEbookRowId());
																EventBus.getDefault().post(new BookShelfUpdateDataEvent());
																break;
															}
															case DialogInterface.BUTTON_NEGATIVE:
															{
																if (!clickChecker.checkPassedClickInterval())
																{
																	return;
																}

																boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
																if (canUseNetwork)
																{
																	return;
																}
																if (LoginGuard.checkLoginForResult(detailActivity, 1))
																{
																	return;
																}
																if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus())
																{
																	AppStatisticsManager.onEvent(detailActivity, R.string.sta_tob_event_bookdetail_buybook);
																}
																else
																{
																	AppStatisticsManager.onEvent(detailActivity, R.string.sta_toc_event_bookdetail_buybook);
																}
																// payidList is a static list on OnlinePayActivity;
																// it is created or emptied so that it holds only
																// this book when payment starts.
																if (OnlinePayActivity.payidList == null)
																{
																	OnlinePayActivity.payidList = new ArrayList<>();
																}
																else
																{
																	OnlinePayActivity.payidList.clear();
																}
																OnlinePayActivity.payidList.add("" + bookInfo.detail.ebookId);
																BookPayHelper.payFromContext(activity, null);
													        	break;
															}
															default:
															break;
														}
														dialog.dismiss();
													}
												});
											}
											else if(dataBean.getRemainingTime() <= 0 && dataBean.getActivityStatus() ==1)
											{
												//活动还在，时间已用完
												PublicBenefitSwitchIntentServiceManage.sendPublicBenefitSwitchIntentService(1001,JDReadApplicationLike.getInstance().isLogin());
												// The switch service is notified, with the login
												// state, before the dialog shows. Negative buys with
												// bookId; positive only dismisses.
												DialogManager.showCommonDialog(activity, "免费阅读时长不足", "您的免费阅读时长已用完，每天1小时，别忘记领取哦~", "我知道了", "购买此书", new DialogInterface.OnClickListener() 
												{
										        	@Override
										            public void onClick(DialogInterface dialog, int which) 
										        	{
										                switch (which) 
										                {
										                    case DialogInterface.BUTTON_NEGATIVE:
										                    {
										                    	if (!clickChecker.checkPassedClickInterval())
										    					{
										                    		return;
										    					}
									    						boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
									    						if (canUseNetwork)
									    						{
									    							return;
									    						}
									    						if (LoginGuard.checkLoginForResult(detailActivity, 1))
									    						{
									    							return;
									    						}
									    						
									    						if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus())
									    						{
									    							AppStatisticsManager.onEvent(detailActivity, R.string.sta_tob_event_bookdetail_buybook);
									    						}
									    						else
									    						{
									    							AppStatisticsManager.onEvent(detailActivity, R.string.sta_toc_event_bookdetail_buybook);
									    						}
									    						if (OnlinePayActivity.payidList == null)
									    						{
									    							OnlinePayActivity.payidList = new ArrayList<>();
									    						}
									    						else
									    						{
									    							OnlinePayActivity.payidList.clear();
									    						}
									    						OnlinePayActivity.payidList.add("" + bookInfo.detail.bookId);
									    						BookPayHelper.payFromContext(activity, null);
										                    	break;
										                    }
						                                    default:
						                                    break;
										                }
										                dialog.dismiss();
										            }
										        });
												
                                            }
											else
											{
												OpenBookHelper.openEBook(detailActivity, new OpenBookInfo(detail.ebookId), null);
											}
										}
										else
										{
										     boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
				                                if (canUseNetwork) {
				                                    return;
				                                }
                                                if (LoginGuard.checkLoginForResult(activity, 1)) {
                                                    return;
                                                }
							                    if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus())
							                    {
							                        AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_download);
							                    }
							                    else
							                    {
							                        AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_download);
							                    }
                                                if (fromDeleteList)
                                                {
                                                    EventBus.getDefault().post(new DeleteBookEvent(detail.bookId));
                                                }
											    BookOpener.openBookDetail(detailActivity, bookInfo.detail, "public_benefit_activities", isBookWelfare(), new DownloadResponseListener());
                                                updateDownloadState("public_benefit_activities",1,0,0,bookId,null);
		                                    
										}
									}
								}
								else
								{
									boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
									if (canUseNetwork)
									{
										return;
									}
									if (LoginGuard.checkLoginForResult(activity, 1))
									{
										return;
									}
									if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus())
	                                {
	                                    AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_download);
	                                }
	                                else
	                                {
	                                    AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_download);
	                                }
                                    if (fromDeleteList)
                                    {
                                        EventBus.getDefault().post(new DeleteBookEvent(detail.bookId));
                                    }
									BookOpener.openBookDetail(detailActivity, bookInfo.detail, "public_benefit_activities", isBookWelfare(), new DownloadResponseListener());
                                    updateDownloadState("public_benefit_activities",1,0,0,bookId,null);
			                   
								}
							}
						}
					}
				});
			}
			else
			{	
				// Plain purchase: after the guards and the column record, the book id becomes the
				// only entry in the payment list and BookPayHelper takes over.
				rightButton.setText(detailActivity.getResources().getString(R.string.key2buy));
				// 购买权限检查
				rightButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());
						if (clickChecker.checkPassedClickInterval())
						{
							boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
							if (canUseNetwork)
							{
								return;
							}
							if (LoginGuard.checkLoginForResult(activity, 1))
							{
								return;
							}
							if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus())
							{
								AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_buybook);
							}
							else
							{
								AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_buybook);
							}
							
							saveTobMessageIndex2();
							if (OnlinePayActivity.payidList == null)
							{
								OnlinePayActivity.payidList = new ArrayList<String>();
							}
							else
							{
								OnlinePayActivity.payidList.clear();
							}
							OnlinePayActivity.payidList.add("" + bookInfo.detail.bookId);
							BookPayHelper.payFromContext(detailActivity, null);

							// buyStarted is raised after payment is handed off; this view never
							// lowers it.
							buyStarted = true;
						}

					}
				});
			}
		}
		else
		{
			setupDisabledBuyButton();
		}
	}

	/**
	 * Buy label with gray text and a gray border; taps that pass the interval check show a
	 * cannot-buy toast.
	 */
	private void setupDisabledBuyButton() 
	{
		rightButton.setText(detailActivity.getResources().getString(R.string.key2buy));
		setNotClickColor(rightButton);
		rightButton.setBackgroundResource(R.drawable.detail_btn_board_gray);
		rightButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());
				
				if (clickChecker.checkPassedClickInterval()) 
				{
					ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.book_canont_buy));
				}
			}
		});
	}

	/**
	 * Left button. Bought, free and special-list books, and books whose isUserFluentReadAddToCard
	 * is false, get write-comment, with its own label in the special list. Otherwise it is a
	 * try-read action when try-read is allowed and a url exists, or a grayed try-read label.
	 */
	private void setupTryReadButton()
	{
		if (detail.isAlreadyBuy || detail.isFree || !detail.isUserFluentReadAddToCard || detailActivity.isInSpecialList)
		{
			if(detailActivity.isInSpecialList)
			{
				leftButton.setText(detailActivity.getResources().getString(R.string.write_comment_flunt));
			}
			else
			{
				leftButton.setText(detailActivity.getResources().getString(R.string.write_comment_title));
			}

			leftButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());
					openWriteComment();
				}
			});
		}
		else 
		{
			if (detail.isTryRead && !TextUtils.isEmpty(detail.tryDownLoadUrl)) 
			{
				leftButton.setText(detailActivity.getResources().getString(R.string.try_read_free));
				leftButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());
						if (clickChecker.checkPassedClickInterval())
						{
							boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
							if (canUseNetwork)
							{
								return;
							}
							if (LoginGuard.checkLoginForResult(activity, 1))
							{
								return;
							}
							saveTobMessageIndex2();
							if (detail != null)
							{
								String source = bookInfo.getSource();
								if (!TextUtils.isEmpty(source))
								{
									// A full or borrowed copy on the shelf is replaced by the
									// try-read copy only after confirmation, and the confirm path
									// deletes all local records first.
									if (source.equals("buyed_book") || source.equals("borrowed_book") || source.equals("user_borrowed_book") || source.equals("online_book") || source.equals("public_benefit_activities"))
									{
										// Dialog
										DialogManager.showCommonDialog(activity, "提示", "您的书架上已有完整本，是否下载试读本覆盖它？", "确定", "取消", new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												switch (which)
												{
													case DialogInterface.BUTTON_POSITIVE:
													{
														// 删除其他同源记录
														CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(), bookInfo.detail.ebookId, bookInfo.getDownloadUrl(), bookInfo.getEbookRowId());
														EbookActions.tryReadBook(detailActivity, bookInfo.detail);
														break;
													}
													case DialogInterface.BUTTON_NEGATIVE:
													default:
													{
														break;
													}
												}
												dialog.dismiss();
											}
										});
									}
									else if (source.equals("tryread_book"))
									{
										// An existing try-read copy opens when finished; otherwise
										// the waiting state is shown and the download starts
										// again.
										if (5 == bookInfo.getDownloadState())
										{
											OpenBookHelper.openEBook(detailActivity, new OpenBookInfo(detail.ebookId), null);
										}
										else
										{
											updateDownloadState("tryread_book",1,0,0,bookId,null);
											EbookActions.tryReadBook(detailActivity, bookInfo.detail);
										}
									}
								}
								else
								{
									// 没到书架的书
									updateDownloadState("tryread_book",1,0,0,bookId,null);
									EbookActions.tryReadBook(detailActivity, bookInfo.detail);
								}
							}
						}
					}
				});
			}
			else
			{
				leftButton.setText(detailActivity.getResources().getString(R.string.try_read_free));
				// The old listener is cleared and replaced by one that only says try-read is
				// unavailable.
				leftButton.setOnClickListener(null);
				setNotClickColor(leftButton);
				leftButton.setBackgroundResource(R.drawable.detail_btn_board_gray);
				leftButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());
						if (clickChecker.checkPassedClickInterval()) 
						{
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.book_canont_tryread));
						}
					}
				});
			}
		}
	}
	
	
	
	/**
	 * Re-syncs the download state from the local database for try-readable books. When the row is
	 * gone, the source and progress are reset and the host's tryReadOpened flag is cleared, so the
	 * next try-read tap takes the no-source path and downloads again.
	 */
	public void refreshDownloadState(){
		if (detail.isTryRead && !TextUtils.isEmpty(detail.tryDownLoadUrl)) 
		{
			Ebook localBook = CommonDaoManager.getEbookDaoManager().getEBook(JDReadApplicationLike.getInstance().getLoginUserPin(), detail.ebookId);
			if(localBook != null){
				if(localBook.getBookState()!=null && localBook.getProgress()!=null && localBook.getSize()!=null){
					updateDownloadState(localBook.getSource(),localBook.getBookState(),localBook.getProgress(),localBook.getSize(),localBook.getId(),localBook.getUrl());
				}
			}else{
				bookInfo.setSource(null);
				bookInfo.setDownloadProgress(0);
				detailActivity.tryReadOpened = false;
			}
		}
	}

	/**
	 * Right button for try-read net-text books. It is grayed unless the book is bought, or is both
	 * purchasable and listed, but the tap still runs the checks below. A successful
	 * add-from-detail opens the net-text reader, and bought books are also put on the shelf.
	 */
	private void setupReadNowButton()
	{
		rightButton.setText(detailActivity.getResources().getString(R.string.read_now));
		if ((!detail.isAlreadyBuy && (!detail.isCanBuy || !detail.pass))){
			setNotClickColor(rightButton);
			rightButton.setBackgroundResource(R.drawable.detail_btn_board_gray);
		}
		rightButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());
				
				if (clickChecker.checkPassedClickInterval()) 		
				{
					// Cannot-buy is reported before sold-out, so an unbought book that can neither
					// be bought nor is listed shows cannot-buy.
					if (!detail.isAlreadyBuy && !detail.isCanBuy) 
					{
						ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.book_canont_buy));
					} 
					else 
					{
						if (!detail.isAlreadyBuy && !detail.pass) 
						{
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.productsoldout));
						} 
						else 
						{
							boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
							if (canUseNetwork) 
							{
								return;
							}
							// The net-text record is created from the detail first. Only its
							// success callback opens the reader; a failure is silent.
							NetTextBookManager.addEbookFromDetail(detail.ebookId, detail, new NetTextBookManager.BookOperationListener() {
                                
                                @Override
                                public void onSuccess2() {
                                    OpenBookHelper.openNetText(detailActivity, detail.ebookId, null);
                                    if(detail.isAlreadyBuy){
                                        NetTextBookManager.addToBookShelf(detail.ebookId, detail, null);
                                    }
                                }
                                
                                @Override
                                public void onFailure2() {
                                    
                                }
                            });
							
							
						}
					}
				}
			}
		});
	}
	
	/**
	 * Left button for try-read books. Bought books write a comment, delisted books show sold-out,
	 * books already on the shelf show a gray already-added label, and others add to the shelf. A
	 * successful add runs this method again so the button switches to the already-added state.
	 */
	public void setupBookshelfButton(){
		if(detail.isAlreadyBuy){
			leftButton.setText(detailActivity.getResources().getString(R.string.write_comment_flunt));
			leftButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());
					openWriteComment();
				}
			});
		} else if (!detail.pass){
			leftButton.setText(detailActivity.getApplicationContext().getString(R.string.add_bookshelf));
			setNotClickColor(leftButton);
			leftButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());
					ToastUtil.showToast(detailActivity, detailActivity.getString(R.string.productsoldout));
				}
			});
		} else if(NetTextBookManager.isOnBookShelf(detail.ebookId)){
		    leftButton.setText(detailActivity.getApplicationContext().getString(R.string.add_bookshelf_already));
		    leftButton.setTextColor(detailActivity.getResources().getColor(R.color.gray));
		    leftButton.setBackgroundResource(R.drawable.detail_btn_board_gray);
            leftButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());
                    ToastUtil.showToast(detailActivity, detailActivity.getString(R.string.add_bookshelf_already_toast));
                }
            });
		} else{
			leftButton.setText(detailActivity.getApplicationContext().getString(R.string.add_bookshelf));
			leftButton.setBackgroundDrawable(detailActivity.getResources().getDrawable(R.drawable.detail_btn_board));
			leftButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());
					if (clickChecker.checkPassedClickInterval()) {
					    NetTextBookManager.addToBookShelf(detail.ebookId, detail, new NetTextBookManager.BookOperationListener() {
                            
                            @Override
                            public void onSuccess2() {
                                ToastUtil.showToast(detailActivity, detailActivity.getString(R.string.add_bookshelf_success));
                                setupBookshelfButton();
                            }
                            
                            @Override
                            public void onFailure2() {
                                
                            }
                        });
					}
				}
			});
		}
	}

	/**
	 * Runs its own interval and guard checks, so every caller is throttled. It then opens the
	 * comment editor for a result with request code 101, passing the detail as the book extra.
	 */
	private void openWriteComment()
	{
		if (!clickChecker.checkPassedClickInterval())
		{
			return;
		}

		boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
		if (canUseNetwork)
		{
			return;
		}
		if (LoginGuard.checkLoginForResult(activity, 1))
		{
			return;
		}
		if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus())
		{
			AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_writecomment);
		}
		else
		{
			AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_writecomment);
		}
		Intent comtIntent = new Intent(detailActivity, WriteBookCommentsActivity.class);
		comtIntent.putExtra("book", bookInfo.detail);
		detailActivity.startActivityForResult(comtIntent, 101);
	}

	/**
	 * Wires the cover, like and share icons and computes the public-benefit flag, then chooses the
	 * pair of main buttons. Try-read mode uses the shelf and read-now buttons. Delisted unbought
	 * books and exe books get two grayed buttons. All others go through setupTryReadButton and
	 * setupReadOrBuyButton.
	 */
	public void bindActionButtons(PublicBenefitActivitiesEntity.DataBean dataBean)
	{
		shareIcon.setOnClickListener(this);
		if (!detail.pass)
		{
			setNotClickColor(shareIcon);
		}
		
		if (!detailActivity.isTryReadBook)
		{
			bookCover.setOnClickListener(this);
		}
		likeIcon.setOnClickListener(this);

		// The left button's normal black text and border are reset first; the branches below gray
		// it where needed.
		leftButton.setTextColor(detailActivity.getResources().getColor(R.color.black));
		leftButton.setBackgroundResource(R.drawable.detail_btn_board);
		
		boolean isWelfare = false;
		// 活动进行中且仍有免费阅读时长时才算公益书
		if(dataBean != null)
		{
			// Example: status 1 with remaining time 0 gives false, status 1 with remaining 300
			// gives true, and a null dataBean gives false.
			boolean isOpenDurationExits = dataBean.getRemainingTime() > 0 ? true:false;
			boolean isCurrentActivityAvailable = (dataBean.getActivityStatus() == 1 && isOpenDurationExits);
			
			isWelfare = isCurrentActivityAvailable;
		}
		setBookWelfare(isWelfare);
		
		if (detailActivity.isTryReadBook)
		{
			// 加入书架
			setupBookshelfButton();
			
			// 立即阅读
			setupReadNowButton();
		}
		else if ((!detail.pass && !detail.isAlreadyBuy) || (!TextUtils.isEmpty(detail.format) && detail.format.equals("exe")))
		{
			// Delisted and unbought, or exe format. The toasts on both buttons tell sold-out apart
			// from the exe case.
			leftButton.setText(detailActivity.getResources().getString(R.string.try_read_free));
			setNotClickColor(leftButton);
			leftButton.setBackgroundResource(R.drawable.detail_btn_board_gray);
			leftButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());
					if (clickChecker.checkPassedClickInterval())
					{
						if(!detail.pass && !detail.isAlreadyBuy)
						{
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.productsoldout));
						}
						else
						{
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.book_canont_tryread));
						}
					}
				}
			});

			rightButton.setText(detailActivity.getResources().getString(R.string.key2buy));
			setNotClickColor(rightButton);
			rightButton.setBackgroundResource(R.drawable.detail_btn_board_gray);
			rightButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0,((TextView)v).getText().toString());
					if (clickChecker.checkPassedClickInterval()) 
					{
						if(!detail.pass && !detail.isAlreadyBuy)
						{
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.productsoldout));
						}
						else 
						{
							ToastUtil.showToast(detailActivity, detailActivity.getResources().getString(R.string.book_goto_pc_buy));
						}
					}
				}
			});
		}
		else
		{
			// 左侧按钮
			setupTryReadButton();
			// 右侧按钮
			setupReadOrBuyButton();
		}
	}
	
	/**
	 * Parses the read-count reply and formats it by size. Above 10000 it is divided by 10000 for
	 * the _w format, above 1000 divided by 1000 for the _k format, and from 0 to 1000 shown as is
	 * with 人读过. Example: 25000 gives 2.5 and 1500 gives 1.5; exactly 10000 uses the _k format with
	 * 10.0. A code other than 0, a null entity or a negative amount hides the count, and any
	 * exception is only logged.
	 */
	public void setReadNum(String jsonArray) {
		try {
			AmountEntity amountEntity = GsonUtils.fromJson(jsonArray, AmountEntity.class);
			if (amountEntity != null && "0".equals(amountEntity.getCode())) {
				if (amountEntity.getAmount() > 10000) {
					readNumText.setText(String.format(detailActivity.getResources().getString(R.string.book_detail_read_count_format_str_w), amountEntity.getAmount() / 10000f));
				} else if (amountEntity.getAmount() > 1000) {
					readNumText.setText(String.format(detailActivity.getResources().getString(R.string.book_detail_read_count_format_str_k), amountEntity.getAmount() / 1000f));
				} else if(amountEntity.getAmount() >= 0 && amountEntity.getAmount() <= 1000){
				    readNumText.setText(amountEntity.getAmount() + "人读过");
				} else {
					hideReadNum();
				}
			} else {
				hideReadNum();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hides the count only when it is visible; a null field is tolerated.
	 */
	public void hideReadNum(){
		if (readNumText != null && readNumText.getVisibility() == View.VISIBLE) {
			readNumText.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared tap handler for views that registered this object as listener, told apart by id.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			// 封面
			case R.id.book_cover:
			{
				// Cover taps need the network guard and the interval check to pass; no login is
				// required.
				boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
				if (canUseNetwork || !clickChecker.checkPassedClickInterval())
				{
					return;
				}
				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE)
				{
					AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_bookcover);
				}
				else
				{
					AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_bookcover);
				}
				
				// The popup is built once from largeLogo and reused, so later changes to largeLogo
				// do not reach it.
				if(coverPopup == null)
				{
					coverPopup = new BigCoverShowForBookDetail(activity, detail.largeLogo);
				}
				coverPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				
				break;
			}
			case R.id.book_author:
			case R.id.book_info_author_detail:
			case R.id.book_info_author:
			{
				if (v.getId()==R.id.book_info_author_detail)
				{
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0,"展开更多作者作品");
				}
				else if (v.getId()==R.id.book_author)
				{
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0,"作者");
				}
				else
				{
					StatisticsUtils.getInstance().onActionClick(detailActivity, 0,"展开更多作者作品");
				}
				
				boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
				if (!canUseNetwork && clickChecker.checkPassedClickInterval())
				{
					if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE)
					{
						AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_author);
					}
					else
					{
						AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_author);
					}
					
					// The author page opens for a known author other than 佚名 when author info
					// exists or the host's author view has recommended books; otherwise a
					// no-author-info toast appears.
					if(detail.author != null && !detail.author.equals("佚名") && (detail.author == null || !UiStaticMethod.isNullString(detail.authorInfo) 
							||(detailActivity.authorBooksView!=null&&detailActivity.authorBooksView.recommendBooks.size()!=0)))
					{
						Intent authorIntent = new Intent(detailActivity, OtherBooksActivity.class);
						authorIntent.putExtra("showtype", 0);
						authorIntent.putExtra("title", detail.author);
						authorIntent.putExtra("author", detail.author);
						authorIntent.putExtra("authorInfo", detail.authorInfo);
						authorIntent.putExtra("bookid", bookId);

						detailActivity.startActivity(authorIntent);
					}else{
						ToastUtil.showToast(detailActivity, detailActivity.getString(R.string.no_author_info));
					}
										
				}
				break;
			}
			// 心形
			case R.id.info_right_icon:
			{
				// The heart tap is counted before the guards; the checks then run in the order
				// network, login, interval.
				StatisticsUtils.getInstance().onActionClick(detailActivity, 0,"我喜欢");

				boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
				if (canUseNetwork) {
					return;
				}
				if (LoginGuard.checkLoginForResult(activity, 1)) {
					return;
				}

				if (!clickChecker.checkPassedClickInterval()) {
					return;
				}

				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) 
				{
					AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_collect);
				} 
				else 
				{
					AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_collect);
				}
				onCollectClick();

				break;
			}
			case R.id.info_right_icon2:
			{
				StatisticsUtils.getInstance().onActionClick(detailActivity, 0,"分享");
					
				boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
				if (canUseNetwork) 
				{
					return;
				}
				if (LoginGuard.checkLoginForResult(activity, 1))
				{
					return;
				}
				if (!clickChecker.checkPassedClickInterval())
				{
					return;
				}
				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE)
				{
					AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_share);
				}
				else
				{
					AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_share);
				}
				if (!detail.pass) 
				{
					ToastUtil.showToast(detailActivity, detailActivity.getString(R.string.productsoldout));
				} 
				else 
				{
					// For company-recommended books the share icon starts a purchase instead of
					// sharing.
					if (detailActivity.isCompanyRecommend())
					{
						detailActivity.buyBook();
					}
					else
					{
						detailActivity.showShareDialog();
					}
				}
				break;
			}
			// 显示更多
			case R.id.more_text:
			{
				StatisticsUtils.getInstance().onActionClick(detailActivity, 0,"展开更多书籍简介");
					
				boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
				if (!canUseNetwork && clickChecker.checkPassedClickInterval()) 
				{
					// Expanding lifts the line limit to Integer.MAX_VALUE and flips the icon, and
					// collapsing restores three lines; the toggle is also gated by the network
					// guard.
					if (introExpanded) 
					{
						bookIntroText.setMaxLines(INTRO_MAX_LINES);
						bookIntroText.requestLayout();
						introExpanded = false;
						moreTextIcon.setImageResource(R.mipmap.detail_more);
					}
					else 
					{
						bookIntroText.setMaxLines(Integer.MAX_VALUE);
						bookIntroText.requestLayout();
						introExpanded = true;
						moreTextIcon.setImageResource(R.mipmap.detail_up);
					}

				}
				break;
			}
			// 查看目录
			case R.id.look_more_menu:
			{
				StatisticsUtils.getInstance().onActionClick(detailActivity, 0,"查看目录");
					
				boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
				if (!canUseNetwork && clickChecker.checkPassedClickInterval())
				{
					if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE)
					{
						AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_catelog);
					}
					else
					{
						AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_catelog);
					}
					
					// Try-read books load the catalog by bookid, and other books pass the catalog
					// HTML directly; a normal book without a catalog does nothing.
					if(detailActivity.isTryReadBook)
					{
						Intent menuIntent = new Intent(detailActivity, BookMenuActivity.class);
						menuIntent.putExtra("bookid", bookId);
						detailActivity.startActivity(menuIntent);
					}
					else if (!TextUtils.isEmpty(detail.catalog))
					{
						Intent menuIntent = new Intent(detailActivity, BookMenuActivity.class);
						menuIntent.putExtra("htmlcontent", detail.catalog);
						detailActivity.startActivity(menuIntent);
					}
				}
				
				break;
			}
			// 出版信息
			case R.id.book_info_publisher_detail:
			{
				StatisticsUtils.getInstance().onActionClick(detailActivity, 0,"展开更多出版方详情");
					
				boolean canUseNetwork = LoginGuard.checkNetwork(detailActivity);
				if (!canUseNetwork && clickChecker.checkPassedClickInterval())
				{
					if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE)
					{
						AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookdetail_publish);
					}
					else
					{
						AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookdetail_publish);
					}
					Intent publisherIntent = new Intent(detailActivity, OtherBooksActivity.class);
					publisherIntent.putExtra("showtype", 1);
					publisherIntent.putExtra("title", detail.publisher);
					publisherIntent.putExtra("publisher", detail.publisher);
					publisherIntent.putExtra("bookid", bookId);
					detailActivity.startActivity(publisherIntent);
				}
				
				break;
			}
			default:
			{
				break;
			}
		}

	}

	public void resetState() {
	}

	/**
	 * Records download info on bookInfo and shows it on the bar of the matching source: buyed_book
	 * and public_benefit_activities use the read bar, tryread_book the try-read bar, and
	 * online_book the upload bar. State 4 shows a percentage, 6 a paused label, and 1 to 3 a
	 * waiting label; any other state hides all bars. Nothing happens before bookInfo is bound.
	 */
	public void updateDownloadState(String source, int state, long progress, long fileSize, long ebookRowId, String downloadUrl) {
		if (bookInfo != null) {
			bookInfo.setDownloadState(state);
			bookInfo.setDownloadProgress(progress);
			bookInfo.setFileSize(fileSize);
			bookInfo.setSource(source);
			bookInfo.setEbookRowId(ebookRowId);
			bookInfo.setDownloadUrl(downloadUrl);
			
			int index = 0;
			if (fileSize > 0) {
				// The percentage uses long integer division, so the fraction is truncated.
				// Example: progress 512000 of 1024000 gives 51200000 / 1024000 = 50, and 1023999
				// of 1024000 gives 99. A file size of zero keeps 0.
				index = (int) ((progress * 100 / fileSize) * 1.0);
			}
			if (4 == state) {
				if ("buyed_book".equals(source) || "public_benefit_activities".equals(source)) {
					readProgress.setVisibility(View.VISIBLE);
					readProgress.setProgress(index);
					buyedDownloadStateText.setVisibility(View.VISIBLE);
					buyedDownloadStateText.setText(index + "%");
				} else if ("tryread_book".equals(source)) {
					tryReadProgress.setVisibility(View.VISIBLE);
					tryReadProgress.setProgress(index);
					tryReadDownloadStateText.setVisibility(View.VISIBLE);
					tryReadDownloadStateText.setText(index + "%");
				} else if ("online_book".equals(source)) {
					uploadProgress.setVisibility(View.VISIBLE);
					uploadProgress.setProgress(index);
					uploadProgress.setMax(100);
					changduDownloadStateText.setVisibility(View.VISIBLE);
					changduDownloadStateText.setText(index + "%");
				}
				// At 100 percent every bar and label is hidden, not only the ones for this source.
				if (index >= 100) {
					readProgress.setVisibility(View.GONE);
					tryReadProgress.setVisibility(View.GONE);
					uploadProgress.setVisibility(View.GONE);
					buyedDownloadStateText.setVisibility(View.GONE);
					tryReadDownloadStateText.setVisibility(View.GONE);
					changduDownloadStateText.setVisibility(View.GONE);
				}
			} else if (6 == state) {
				if ("buyed_book".equals(source) || "public_benefit_activities".equals(source)) {
					readProgress.setVisibility(View.VISIBLE);
					readProgress.setProgress(index);
					buyedDownloadStateText.setVisibility(View.VISIBLE);
					buyedDownloadStateText.setText(detailActivity.getResources().getString(R.string.status_paused));
				} else if ("tryread_book".equals(source)) {
					tryReadProgress.setVisibility(View.VISIBLE);
					tryReadProgress.setProgress(index);
					tryReadDownloadStateText.setVisibility(View.VISIBLE);
					tryReadDownloadStateText.setText(detailActivity.getResources().getString(R.string.status_paused));
				} else if ("online_book".equals(source)) {
					uploadProgress.setVisibility(View.VISIBLE);
					uploadProgress.setProgress(index);
					uploadProgress.setMax(100);
					changduDownloadStateText.setVisibility(View.VISIBLE);
					changduDownloadStateText.setText(detailActivity.getResources().getString(R.string.status_paused));
				}
			} else if (1 == state || 2 == state || 3 == state) {
				if ("buyed_book".equals(source) || "public_benefit_activities".equals(source)) {
                    readProgress.setVisibility(View.VISIBLE);
                    // The bought-copy bar is reset to 0 while waiting, whereas the other sources
                    // keep the computed percentage.
                    readProgress.setProgress(0);
                    buyedDownloadStateText.setVisibility(View.VISIBLE);
                    buyedDownloadStateText.setText(detailActivity.getResources().getString(R.string.status_wait));
				} else if ("tryread_book".equals(source)) {
					tryReadProgress.setVisibility(View.VISIBLE);
					tryReadProgress.setProgress(index);
					tryReadDownloadStateText.setVisibility(View.VISIBLE);
					tryReadDownloadStateText.setText(detailActivity.getResources().getString(R.string.status_wait));
				} else if ("online_book".equals(source)) {
					uploadProgress.setVisibility(View.VISIBLE);
					uploadProgress.setProgress(index);
					uploadProgress.setMax(100);
					changduDownloadStateText.setVisibility(View.VISIBLE);
					changduDownloadStateText.setText(detailActivity.getResources().getString(R.string.status_wait));
				}
			} else {
				readProgress.setVisibility(View.GONE);
				tryReadProgress.setVisibility(View.GONE);
				uploadProgress.setVisibility(View.GONE);
				buyedDownloadStateText.setVisibility(View.GONE);
				tryReadDownloadStateText.setVisibility(View.GONE);
				changduDownloadStateText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Non-ebooks only get a cannot-collect toast. Ebooks send wishAction, which stays the status
	 * query until the first status reply arrives.
	 */
	public void onCollectClick() 
	{
		if (!detail.isEBook)
		{
			ToastUtil.showToast(detailActivity, detailActivity.getString(R.string.book_canont_collect));
		} 
		else 
		{
			requestWishChange(wishAction);
		}
	}
	
	/**
	 * Shows the wish state in the changdu slot: a wished book gets the normal icon and the is-wish
	 * text, an unwished one the selected icon with the theme tint and the not-wish text.
	 */
	private void updateMyWishIcon() 
	{	
		if (bookInfo.detail.isMyWish) 
		{
			changduIcon.setImageResource(R.mipmap.icon_nor_changdu);
			changduText.setTextColor(detailActivity.getResources().getColor(R.color.black));
			changduText.setText(detailActivity.getResources().getString(R.string.is_my_wish_text));
		} 
		else 
		{
			changduIcon.setImageResource(R.mipmap.icon_sel_changdu);
			//主题色
			JDThemeStyleUtils.checkImageViewStyle(changduIcon);
			changduText.setTextColor(detailActivity.getResources().getColor(R.color.black));
			changduText.setText(detailActivity.getResources().getString(R.string.is_not_my_wish_text));
		}
	}
	
	/**
	 * Posts an add-to-wish-list request for the ebook. The reply's encryptResult is decrypted with
	 * DES using the session key fetched just before by RequestSecurityKeyTask. Code 0 marks the
	 * book wished and refreshes the slot. Code -1 with a non-empty status and message shows that
	 * message. Failures and login demands are ignored.
	 */
	private void addMyWish() 
	{	
		WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getAddMyWishListParams(bookInfo.detail.ebookId), new ResponseCallback()
		{	
			@Override
			public void onSuccess(String response)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(response);
					String encryptResult = DesUtil.decrypt(jsonObject.optString("encryptResult"), RsaEncoder.getEncodeEntity().desSessionKey);
					JSONObject encryptResultObj = new JSONObject(encryptResult);
					// opt returns the raw value, so this check matches a code sent as the string
					// 0, not as the number 0.
					if (jsonObject.has("code") && jsonObject.opt("code").equals("0"))
					{
						bookInfo.detail.isMyWish = true;
						updateMyWishIcon();
					}
					else if (jsonObject.has("code") && jsonObject.opt("code").equals("-1") && encryptResultObj != null && encryptResultObj.has("status") && !TextUtils.isEmpty(encryptResultObj.optString("status")) && encryptResultObj.has("message") && !TextUtils.isEmpty(encryptResultObj.optString("message")))
					{
						ToastUtil.showToast(JDReadApplicationLike.getInstance().getApplication(), encryptResultObj.optString("message"));
					} 
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onNeedLogin()
			{
				
			}
			
			@Override
			public void onFailed()
			{
				
			}
		});
	}
	
	/**
	 * Mirror of addMyWish for removal: code 0 clears isMyWish and refreshes the slot, and code -1
	 * with a status and message shows the message.
	 */
	private void removeMyWish() 
	{	
		WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getdeleteMyWishListParams(bookInfo.detail.ebookId), new ResponseCallback()
		{	
			@Override
			public void onSuccess(String response)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(response);
					String encryptResult = DesUtil.decrypt(jsonObject.optString("encryptResult"), RsaEncoder.getEncodeEntity().desSessionKey);
					JSONObject encryptResultObj = new JSONObject(encryptResult);
					if (jsonObject.has("code") && jsonObject.opt("code").equals("0")) 
					{
						bookInfo.detail.isMyWish = false;
						updateMyWishIcon();
					}
					else if (jsonObject.has("code") && jsonObject.opt("code").equals("-1") && encryptResultObj != null && encryptResultObj.has("status") && !TextUtils.isEmpty(encryptResultObj.optString("status")) && encryptResultObj.has("message") && !TextUtils.isEmpty(encryptResultObj.optString("message")))
					{
						ToastUtil.showToast(JDReadApplicationLike.getInstance().getApplication(), encryptResultObj.optString("message"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onNeedLogin()
			{
				
			}
			
			@Override
			public void onFailed()
			{
				
			}
		});
	}
	
	/**
	 * Read at tap time by the download paths, and passed on to the borrow screen.
	 */
	public void setFromDeleteList(boolean fromDeleteList)
	{
		this.fromDeleteList = fromDeleteList;
	}
	
	/**
	 * Lets the host show or hide the author detail arrow after updateBookInfoDetails has set it.
	 */
	public void setAuthorMoreVisiable(boolean boo) {
        bookInfoAuthorDetailIcon.setVisibility(boo ? View.VISIBLE : View.GONE);
    }
	
	/**
	 * Runnable posted to the intro text so it runs after layout. Text longer than maxLines is cut
	 * with an end ellipsis, and the toggle is shown and wired to this view; shorter text hides the
	 * toggle.
	 */
	class TextEllipsizeTask implements Runnable
	{
		private TextView textView;
		private int maxLines;
		private ImageView toggleView;

		public TextEllipsizeTask(TextView view, int lines, ImageView image)
		{
			textView = view;
			maxLines = lines;
			toggleView = image;
		}

		@Override
		public void run()
		{
			if (textView.getLineCount() > maxLines)
			{
				textView.setMaxLines(maxLines);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				toggleView.setVisibility(View.VISIBLE);
				toggleView.setOnClickListener(BookinfoView.this);
			}
			else
			{
				toggleView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * @return the isBookWelfare
	 */
	public boolean isBookWelfare() {
		return bookWelfare;
	}

	/**
	 * @param isBookWelfare the isBookWelfare to set
	 */
	public void setBookWelfare(boolean isBookWelfare) {
		this.bookWelfare = isBookWelfare;
	}
	
	/**
	 * Stores a new cid on bookInfo; calling it before bindBookInfo fails, since bookInfo is null
	 * until then.
	 */
	public void updateCid(String cid)
	{
		bookInfo.setCid(cid);
	}
}
