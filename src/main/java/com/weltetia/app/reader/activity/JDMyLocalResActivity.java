/*
 * Runs the local bookshelf screen. A sliding side menu of categories wraps a body that holds a
 * list tab and a grid tab, and both tabs share one book list. Title-bar, menu and search controls
 * reach those tabs through onClick and onKeyDown. onCreate builds the views, queues handler
 * messages, may show a present dialog and start a version check, then passes the launching Intent
 * to a task one second later; onNewIntent does the same for later Intents. handleBundle turns a
 * bundle into a purchased-book download (channel 1) or into opening or downloading a cached gift
 * package. The static helpers send partner-login and sync requests whose replies go to this
 * activity's listeners.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.app.reader.AppSession;
import com.weltetia.app.reader.LunchActivity;
import com.weltetia.app.reader.MyApplication;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.localdocument.FileBrowserActivity;
import com.weltetia.app.reader.main_activity.view.MainActivity;
import com.weltetia.app.reader.client.OrderHelper;
import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.common.tools.Notifier;
import com.weltetia.app.reader.common.tools.ObjectCache;
import com.weltetia.app.reader.common.tools.PrefHelper;
import com.weltetia.app.reader.common.tools.ScreenUtil;
import com.weltetia.app.reader.config.AppConfig;
import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.entity.BookRecord;
import com.weltetia.app.reader.entity.CategoryStore;
import com.weltetia.app.reader.entity.GiftPackage;
import com.weltetia.app.reader.entity.OrderInfo;
import com.weltetia.app.reader.login.LoginHelper;
import com.weltetia.app.reader.plugin.pdf.PdfPluginHelper;
import com.weltetia.app.reader.reading.BookOpener;
import com.weltetia.app.reader.reading.ReadingManager;
import com.weltetia.app.reader.util.ActivityHttpGroup;
import com.weltetia.app.reader.util.ByteCodec;
import com.weltetia.app.reader.util.CipherKeys;
import com.weltetia.app.reader.util.Decryptor;
import com.weltetia.app.reader.util.HttpGroup;
import com.weltetia.app.reader.util.HttpGroupConfig;
import com.weltetia.app.reader.util.HttpListener;
import com.weltetia.app.reader.util.HttpRequest;
import com.weltetia.app.reader.util.HttpSetting;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.SharedPrefsUtil;
import com.weltetia.app.reader.util.SignatureUtil;
import com.weltetia.app.reader.util.StringEncoder;
import com.weltetia.app.reader.util.SyncManager;
import com.weltetia.app.reader.util.UpdateChecker;
import com.weltetia.app.reader.util.UpdateResponseListener;
import com.weltetia.app.reader.util.UpdateTask;
import com.weltetia.app.reader.util.ui.TabGroupView;
import com.weltetia.app.reader.util.ui.shelf.BaseBookTab;
import com.weltetia.app.reader.util.ui.shelf.BookListCallback;
import com.weltetia.app.reader.util.ui.shelf.CategoryMenuController;
import com.weltetia.app.reader.util.ui.shelf.LocalBookTab;
import com.weltetia.app.reader.util.ui.shelf.LocalGridTab;
import com.weltetia.app.reader.util.ui.shelf.ShelfCallback;
import com.weltetia.app.reader.util.ui.view.CustomDialog;
import com.weltetia.app.reader.util.ui.view.DialogBuilder;
import com.weltetia.app.reader.util.ui.view.SlidingMenuCallback;
import com.weltetia.app.reader.util.ui.view.SlidingMenuView;

import java.util.ArrayList;
import java.util.Vector;

public class JDMyLocalResActivity extends MyActivity implements View.OnClickListener, BookListCallback, ShelfCallback, SlidingMenuCallback
{
	/**
	 * Set only on the launched branch of onCreate and cleared in onDestroy. getCurrentActivity
	 * therefore returns null before creation, after destruction, or when LunchActivity was started
	 * instead.
	 */
	private static MyActivity currentActivity;

	public static MyActivity getCurrentActivity()
	{ return currentActivity; }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		try
		{
			// Inside try/catch because onCreate registers the receiver only on the launched
			// branch. When the activity finished early to show LunchActivity, unregisterReceiver
			// throws IllegalArgumentException, which is printed and ignored.
			unregisterReceiver(timeChangeReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		currentActivity = null;
		// Resets the double-back exit flag so a pending first press does not carry into a new
		// instance.
		exitPending = false;
	}

	/**
	 * Shelf popup shown and hidden with the MENU key. Back, any click handled by onClick, and
	 * onBookListChanged all hide it while it is visible.
	 */
	private View localShelfMenu;
    SlidingMenuView slidingMenu;
    private LinearLayout searchTextLayout;
    
    ViewGroup slidingTabContainer;
    ViewGroup slidingBodyContainer;

    private TextView firstMenuView;
    private TextView secondMenuView;
    private TextView thirdMenuView;
    private TextView fourthMenuView;
    private TextView fifthMenuView;
    private TextView sixthMenuView;

    AutoCompleteTextView searchTextView;
    LayoutInflater layoutInflater;
    SharedPreferences sharedPrefs;
    /**
     * Read from the autologin preference in onCreate, defaulting to false.
     */
    boolean autoLogin;
	CategoryMenuController menuController;
	LocalBookTab localBookTab;
	/**
	 * Typed as LocalBookTab but holds a LocalGridTab, so every cast of the current tab to
	 * LocalBookTab works for both tabs.
	 */
	LocalBookTab localGridTab;

    TextView titleView;
	private View guideView;

    /**
     * Current category name, used for the title text and for the key chosen in reportTabView. It
     * is replaced from CategoryStore in onCreate and by setCategory.
     */
    String category = "";
    int pendingIndex = 0;
    String subtitle = "";
    /**
     * Stores the last channelIDKey read by handleBundle. The value 1 selects the purchased-book
     * path.
     */
    private int channelId = 0;

    /**
     * exitPending and lastBackPressTime implement press-back-twice-to-exit. The first press sets
     * both, and a second press within 3000 ms finishes.
     */
    private boolean exitPending = false;
    private long lastBackPressTime = 0;

    /**
     * One list shared by both tabs, so list and grid mode show the same books.
     */
    final ArrayList bookList = new ArrayList<>();
    public Handler messageHandler = new LocalResHandler(this);
    HttpListener requestListener = new LoginRequestListener(this);
    HttpListener syncListener = new SyncRequestListener(this);
    com.bob.android.lib.slide.b slideListener = new SlideStateListener(this);

   /**
    * While true, back clears the search text instead of moving to the next back step, and
    * onBookListChanged does not save the book count.
    */
   boolean inSearchMode = false;
   /**
    * Loaded from local_isList_show_mode, defaulting to false, so the grid tab is selected until
    * list mode is saved.
    */
   boolean isListMode = false;

   private final ReadTimeChangeReceiver timeChangeReceiver = new ReadTimeChangeReceiver(this, (byte) 0);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must run before any content is set, so it comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(1);  // 不显示标题栏
		MyApplication.getInstance().setLocalResActivity(this);
		this.autoLogin = SharedPrefsUtil.getPreferences().getBoolean("autologin", false);

		Intent intent = getIntent();
		if(null != intent){
			// A non-empty key1 extra is treated as a file path and opened at once, before the
			// launched check below.
			String bookPath = intent.getStringExtra("key1");
			if(!TextUtils.isEmpty(bookPath))
				openBookByPath(bookPath);
		}
		

		super.onCreate(savedInstanceState);
		// If the launch sequence has not run, this opens LunchActivity and finishes. No views,
		// receiver, messages or tasks below are set up in that case.
		if (!AppSession.launched)
		{
			Intent intent2 = new Intent(this, LunchActivity.class);
			startActivity(intent2);
			finish();
		}
		else
		{
			this.currentActivity = this;
			this.layoutInflater = LayoutInflater.from(this);
			//获取当前的分类
			category = CategoryStore.getCurrentCategory();
		
			//侧滑菜单宽度为屏幕宽度的4/5
			int width = ScreenUtil.getScreenWidth(this) * 4 / 5;

			//设置内容视图
			setContentView(R.layout.activity_localres_sliding);
			// These views are inflated with a null parent. The menu container therefore gets its
			// layout params in code below, sized to the menu width.
			RelativeLayout contentLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.activity_localres, null);//本页主体内容
			LinearLayout localSearchLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.item_search_book_local, null);//本地图书查找布局
			View menuContainer = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.list_catagory_local, null);

			//侧滑菜单视图
			slidingMenu = (SlidingMenuView)findViewById(R.id.sliding_menu_view);
			// The sliding view is given the same 4/5 width so the menu panel and its container
			// match.
			slidingMenu.setup(width, this);

			//侧滑-滑动标签容器
			slidingTabContainer = (ViewGroup)findViewById(R.id.sliding_tab);
			//侧滑-滑动内容容器
			slidingBodyContainer = (ViewGroup)findViewById(R.id.sliding_body);
			//清除所有视图
			slidingBodyContainer.removeAllViews();
			//添加存放主体内容的视图
			slidingBodyContainer.addView(contentLayout);

			//菜单容器
            menuContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 
            		LinearLayout.LayoutParams.FILL_PARENT));
			//将本页菜单内容添加到菜单标签容器
			slidingTabContainer.addView(menuContainer);
			//定位到菜单内容视图
			ViewGroup menuList = (ViewGroup)menuContainer.findViewById(R.id.contentLayout);

			//初始化本页侧边栏分类列表
			this.menuController = new CategoryMenuController(this, menuList);
			// Posted rather than run inline, so the category list is filled on a later pass of the
			// message loop, after this setup code.
			post(new CategoryMenuInitTask(this, menuContainer));

            tabs = new Vector<>();
            ViewGroup child = (ViewGroup)contentLayout.findViewById(R.id.contentLayout);

            // The guide overlay shows while localGuidePage is true, which is its default.
            // GuideTouchListener receives touches on it.
            guideView = contentLayout.findViewById(R.id.local_guide_view);
            //是否显示本地界面指导页
            if (PrefHelper.getBoolean("localGuidePage", true))
            {
            	guideView.setVisibility(View.VISIBLE);
            	guideView.setOnTouchListener(new GuideTouchListener(this));
            }
            else
            	guideView.setVisibility(View.GONE);

            View maskView = findViewById(R.id.maskView);
            // Both tabs get the same container, mask, shared bookList, menu controller and search
            // layout. The indexes 0 and 1 match the selectTab calls and the order of the titles
            // array.
            localBookTab = new LocalBookTab(this, child, maskView, bookList, menuController, localSearchLayout, (byte) 0);
            localGridTab = new LocalGridTab(this, child, maskView, bookList, menuController, localSearchLayout);
            localBookTab.setIndex(0);
            localGridTab.setIndex(1);
            
            tabs.add(localBookTab);
            tabs.add(localGridTab);
            
            this.tabGroup = ((TabGroupView)findViewById(R.id.item_tab_2_item));
            this.tabGroup.setTabs(this.tabs);

            // Preferences file mode 0 is Context.MODE_PRIVATE.
            sharedPrefs = MyApplication.getAppContext().getSharedPreferences("share.lag", 0);
            tabGroup.setTitles(new String[] {"列表格式", "网格格式"});
            
            // The tab strip stays hidden. The mode is switched only through the show-mode button
            // wired below.
            this.tabGroup.setVisibility(View.GONE);
            //本地搜索布局
            searchTextLayout = ((LinearLayout)localSearchLayout.findViewById(R.id.itemlay_search_text));
            searchTextView = ((AutoCompleteTextView)this.searchTextLayout.findViewById(R.id.searchtext_autoComplete));
            //获取取消查询按钮
            ImageView clearResultButton = ((ImageView)searchTextLayout.findViewById(R.id.clear_result_Bt));
            clearResultButton.setOnClickListener(this);

            ImageView showModeButton = (ImageView)localSearchLayout.findViewById(R.id.book_show_mode);
            isListMode = sharedPrefs.getBoolean("local_isList_show_mode", false);
            // List mode selects tab 0 and shows the grid icon; otherwise tab 1 is selected with
            // the list icon. The button always shows the mode it would switch to.
            if (isListMode)
            {
            	tabGroup.selectTab(0);
            	showModeButton.setImageResource(R.drawable.icon_local_grid_mode_default);
            }
            else
            {
            	tabGroup.selectTab(1);
            	showModeButton.setImageResource(R.drawable.icon_local_list_mode_default);
            }
            
            showModeButton.setOnClickListener(new ShowModeClickListener(this, showModeButton));
            
            // The watcher gets the clear button so it can react to search text changes.
            this.searchTextView.addTextChangedListener(new SearchTextWatcher(this, clearResultButton));
            
            firstMenuView = ((TextView)findViewById(R.id.menu_1));
            secondMenuView = ((TextView)findViewById(R.id.menu_2));
            thirdMenuView = ((TextView)findViewById(R.id.menu_3));
            fourthMenuView = ((TextView)findViewById(R.id.menu_4));
            fifthMenuView = ((TextView)findViewById(R.id.menu_5));
            sixthMenuView = ((TextView)findViewById(R.id.menu_6));
            localShelfMenu = findViewById(R.id.menu_local_shelf);

            firstMenuView.setOnClickListener(this);
            secondMenuView.setOnClickListener(this);
            thirdMenuView.setOnClickListener(this);
			fourthMenuView.setOnClickListener(this);
			fifthMenuView.setOnClickListener(this);
            sixthMenuView.setOnClickListener(this);
            
            titleView = (TextView)findViewById(R.id.titleText);
            // The title keeps its layout text when the category is null or empty.
            if ((this.category != null) && (this.titleView != null) && (!TextUtils.isEmpty(this.category)))
            	this.titleView.setText(this.category);
            
            // Messages 0 and then 3 are queued in that order. Their handling is in
            // LocalResHandler.
            Message message0 = this.messageHandler.obtainMessage(0, 0, 0);
            this.messageHandler.sendMessage(message0);
            Message message3 = this.messageHandler.obtainMessage(3, 0, 0);
            this.messageHandler.sendMessage(message3);
            // The present dialog appears only when both the doSwitchPresent config switch and the
            // presentBookDialog preference (default true) are set.
            if ((AppConfig.getBoolean("doSwitchPresent"))
                    && (PrefHelper.getBoolean("presentBookDialog", true)))
            {
            	DialogBuilder builder = new DialogBuilder(this);
                builder.title = "  送您的100本精品书 ";
                builder.setPositiveButton("去看看", new PresentDialogConfirmListener(this));
                builder.setNegativeButton("取消", new PresentDialogCancelListener(this));
                builder.message = "请您到“在线书城--我的云阅--我的数字商品--赠送”中查看";
            	CustomDialog dialog = builder.create();
                // Outside touches do not close the dialog, so one of the two buttons must be used.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            
            PdfPluginHelper.init();

            SyncManager syncManager = SyncManager.getInstance();
            if (AppConfig.getBoolean("upgrade"))
            {
                // Uses the HttpGroup of the activity that MyApplication reports as current, not
                // necessarily this one. The version check is skipped when there is none.
                MyActivity activity = MyApplication.getInstance().getCurrentActivity();
                if (activity != null) 
                {
                	HttpGroup requestQueue = activity.getHttpGroup();
                	UpdateChecker checker = new UpdateChecker(syncManager);
                	UpdateResponseListener responseHandler = new UpdateResponseListener(syncManager, checker);

                	HttpSetting request = new HttpSetting();
                	request.setFunctionId("version");
                	request.setListener(responseHandler);
                	// The version request does not notify the user. The queued request is handed
                	// to UpdateTask on its own thread.
                	request.setNotifyUser(false);
                	request.build();

                	HttpRequest task = requestQueue.add(request);
                	new Thread(new UpdateTask(syncManager, task)).start();
                }
            }

            IntentFilter timeChangeFilter = new IntentFilter("action_readbook_time_change");
            // Registered only on this launched branch, which is why onDestroy guards the
            // unregister call.
            registerReceiver(timeChangeReceiver, timeChangeFilter);

			ReadingManager.init();

			// IntentHandleTask receives the creating Intent after a 1000 ms delay.
			postDelayed(new IntentHandleTask(this, intent), 1000);
			reportTabView();
		}
    }
	
    @Override
	protected void onNewIntent(Intent intent)
	{
	    //将新的Intent保存到Intent
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest Intent rather than the one that
		// created the activity.
		setIntent(intent);

		if(null != intent){
			String bookPath = intent.getStringExtra("key1");
			if(!TextUtils.isEmpty(bookPath))
				openBookByPath(bookPath);
			// Scheduled for every non-null Intent, whether or not key1 held a path.
			postDelayed(new NewIntentHandleTask(this, intent), 1000);
		}
	}

	/**
	 * A null bundle does nothing. Any channel other than 1 takes the gift branch, which reads key1
	 * from the bundle.
	 */
	public final void handleBundle(Bundle bundle)
	{
		String bundleInfo = "bundle==" + bundle;

		if (bundle != null)
		{
			channelId = bundle.getInt("channelIDKey");
			if (channelId == 1)
			{
				Context context = getBaseContext();
				BookInfo bookInfo = new BookInfo();
				bookInfo.bookId = bundle.getLong("bookId");
				bookInfo.author = bundle.getString("author");
				// A missing or whitespace-only author is replaced by the no_author string
				// resource.
				if ((bookInfo.author == null) || (TextUtils.isEmpty(bookInfo.author.trim())))
					bookInfo.author = context.getString(R.string.no_author);

				bookInfo.picUrl = bundle.getString("picUrl");
				bookInfo.bookType = bundle.getInt("bookType");

				String format = bundle.getString("format");
				int channeID = bundle.getInt("channelIDKey");

				// channeID repeats the value read above, which is 1 here. So the check only
				// requires a non-empty format: epub and pdf pass, any other format shows a message
				// and returns before the login is saved. An empty format leaves bookInfo.format
				// unset.
				if ((!TextUtils.isEmpty(format)) && (channeID == 1))
				{
					if (format.equals("epub"))
						bookInfo.format = "epub";
					else if (format.equals("pdf")) 
						bookInfo.format = "pdf";
					else 
					{
						Notifier.showInfo("此格式为：\"" + format + "\"，客户端不支持！");

						return;
					}

				}
				bookInfo.bigPicUrl = bundle.getString("bigPicUrl");
				bookInfo.bookName = bundle.getString("bookName");
				// Overrides the bookType read from the bundle, so channel 1 books always get type
				// 1.
				if (channeID == 1)
					bookInfo.bookType = 1;
				String userName = bundle.getString("userName");
				String cookie = bundle.getString("cookies");
				if (!TextUtils.isEmpty(cookie))
					try
					{
						// The cookie is ByteCodec-decoded and then decrypted with the cookie key.
						// If this throws, the exception is printed and the undecoded string is
						// kept and saved.
						Decryptor decryptor = new Decryptor(CipherKeys.COOKIE_KEY);
						String strResult = new String(decryptor.decrypt(ByteCodec.decode(cookie.getBytes())));
						cookie = strResult;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				// Runs even when the cookie is empty, storing the user name with whatever cookie
				// value remains.
				LoginHelper.saveLogin(userName, cookie);
				bookInfo.isFree = bundle.getBoolean("isFreeBook", false);
				OrderInfo orderInfo;
				// Free books get a free-book order. Otherwise orderId comes from the bundle, and
				// Bundle.getLong returns 0 when it is absent.
				if (bookInfo.isFree)
					orderInfo = OrderHelper.getFreeBookOrder(bookInfo);
				else
					orderInfo = OrderHelper.getOrder(bookInfo, bundle.getLong("orderId"));
				if (orderInfo == null)
				{
					Notifier.showError("参数有误");
					return;
				}else{
					// Only order types 1 and 2 download. An existing record stops the download
					// unless its source is built_in; such a record is put back on the shelf and
					// downloaded again. No record means a direct download.
					if ((orderInfo.type == 2) || (orderInfo.type == 1)) {
						BookRecord br = BookRecord.findByBookId(orderInfo.bookId);
						if (br != null) {
							if ((TextUtils.isEmpty(br.source)) || (!br.source.equals("built_in"))) {
								Notifier.showInfo("本书已添加到书架！");
								return;
							}
							br.setShelved(true);
						}
						OrderHelper.downloadBook(MyApplication.getInstance().getCurrentActivity(),
								orderInfo, false, "buyed_book", 1);
					} else {
						Notifier.showInfo("该图书类型设备不支持！");
					}
				}
			}
			else{
				String key = bundle.getString("key1");
				if (!TextUtils.isEmpty(key))
				{
					// key1 names a GiftPackage held in ObjectCache. A missing entry makes the
					// whole branch do nothing.
					GiftPackage giftPackage = (GiftPackage)ObjectCache.get(key);
					if (giftPackage != null)
					{
						int type = giftPackage.type;
						String giftId = giftPackage.id;
						String userName = giftPackage.userName;
						// Login gifts save the user name with a null cookie and record the gift
						// id.
						if (giftPackage.needLogin)
							LoginHelper.saveLogin(userName, null);
						if (giftPackage.needLogin)
							HttpGroup.recordGift(giftId);
						// Status 100 opens the first book of the package directly, so books must
						// hold at least one BookRecord here.
						if (giftPackage.status == 100)
						{
							HttpGroup.recordSingleGift(giftPackage.id);
							BookRecord record = (BookRecord) giftPackage.books.get(0);
							BookInfo bookInfo = new BookInfo();
							bookInfo.bookId = record.bookId;
							bookInfo.author = record.author;
							bookInfo.bookName = record.bookName;
							BookOpener.openBook(bookInfo, this, null);
						}
						else
						{
							ArrayList books = giftPackage.books;
							int size = books.size();
							GiftBooksDownloadTask downloadTask = new GiftBooksDownloadTask(this, books, giftPackage, type);
							if (giftPackage.needLogin)
							{
								// The remaining count is size minus downloadedCount. For 5 books
								// with 2 downloaded the dialog asks about 3; with none left the
								// current tab gets state 3 and is refreshed instead.
								if (size - giftPackage.downloadedCount > 0) {
									DialogBuilder builder = new DialogBuilder(this);
									builder.title = "下载确认";
									builder.message = ("您已领取" + size + "本书，还有" + (size - giftPackage.downloadedCount) + "本未下载，是否下载？");
									builder.setPositiveButton("确定", new DownloadConfirmListener(this, downloadTask)).setNegativeButton("取消", new DownloadCancelListener(this)).show();
								} else {
									((LocalBookTab)tabGroup.getCurrentTab()).updateState(3, false);
									((LocalBookTab)tabGroup.getCurrentTab()).refresh();
								}
							}
							else
							{
								// Gifts that need no login start downloading at once, with no
								// confirmation.
								executeTask(downloadTask);
							}
						}
					}
				}
			}
		}
	}

	public final String getCategory()
	{ return this.category; }

	public final void setCategory(String category)
	{
		this.category = category;
		// Same guard as in onCreate. The refresh below needs tabGroup, so this must only be called
		// after onCreate has built the tabs.
		if ((category != null) && (this.titleView != null) && (!TextUtils.isEmpty(category)))
			this.titleView.setText(category);

		((LocalBookTab)tabGroup.getCurrentTab()).refresh();
	}

    @Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		tabGroup.getCurrentTab();
		// Returns false, leaving the selected item unconsumed.
		return false;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The title bar is wired again on every resume, including the first after onCreate.
		setupTitleBar();
	}

	@Override
	public final void setupTitleBar() 
	{
		TextView t = (TextView) findViewById(R.id.Button_titleRight);
		LinearLayout l = (LinearLayout) findViewById(R.id.Button_titleLeft);
		l.setOnClickListener(this);
		findViewById(R.id.right_layout).setOnClickListener(this);
		t.setText("书城");
		// refreshTitleBar runs after the listeners and right-hand text are set.
		this.refreshTitleBar();
	}

	@Override
	public void onClick(View v) 
	{
		// Every click, including ids not handled below, ends with the shelf popup hidden.
		switch (v.getId()){
			//打开侧滑菜单
			case R.id.Button_titleLeft:
				slidingMenu.toggle();
				break;
			case R.id.right_layout:
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				break;
			//更新排序
			case R.id.menu_1:
				// Checked with instanceof because the current tab may be null. Sort and search
				// apply only to the visible tab.
				if((tabGroup != null) && (tabGroup.getCurrentTab() != null) && (tabGroup.getCurrentTab() instanceof LocalBookTab))
					((LocalBookTab)tabGroup.getCurrentTab()).sort();
				break;
			//书籍查找
			case R.id.menu_2:
				if((tabGroup != null) && (tabGroup.getCurrentTab() != null) && (tabGroup.getCurrentTab() instanceof LocalBookTab))
					((LocalBookTab)tabGroup.getCurrentTab()).search();
				break;
			//同步本地书籍
			case R.id.menu_3:
				SyncManager.startSync();
				break;
			//本地图书导入
			case R.id.menu_4:
				Intent bookBrowserIntent = new Intent(this, FileBrowserActivity.class);
		        // Started for a result with request code 18.
		        startActivityForResult(bookBrowserIntent, 18);
				break;
			//关于
			case R.id.menu_5:
				//显示"关于"窗口
				Intent iAbout = new Intent(this, AboutActivity.class);
				startActivity(iAbout);
				break;
			//更多
			case R.id.menu_6:
				Intent iMore = new Intent(this, MoreActivity.class);
				startActivity(iMore);
				break;
			case R.id.clear_result_Bt:
				// Clearing the text fires the search watcher; focus returns to the field for new
				// input.
				searchTextView.setText("");
				searchTextView.requestFocus();
				break;
			default:
				break;
		}
		if (localShelfMenu.getVisibility() == View.VISIBLE)
		{
			localShelfMenu.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return super.onTouchEvent(event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
	    //恢复活动状态信息
		super.onRestoreInstanceState(savedInstanceState);
	}

   @Override
   protected void onSaveInstanceState(Bundle outState) 
   {
        //保存活动状态信息
       super.onSaveInstanceState(outState);
   }

  @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    boolean result = false;

		// Back is handled in priority order: open side menu, shelf popup, search mode, tab
		// editing, then the two-press exit. Each step consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
        {  
            //判断侧滑栏打开状态
        	if (slidingMenu.getCurrentScreen() == 0)
            {
	        	//侧滑栏打开时，点击返回键先退出编辑状态，否则关掉侧滑栏
        		if (menuController.isEditing())
                {
                    // While category editing is active in the open menu, back only leaves editing
                    // and the menu stays open.
                    result = menuController.exitEditing();		
                }
        		else
        		{
        			slidingMenu.closeMenu();
        			result = true;
        		}
            }
            else if (localShelfMenu.getVisibility() == View.VISIBLE)
            {
                localShelfMenu.setVisibility(View.GONE);
                result = true;
            }
            
            else if (inSearchMode) 
            {
                inSearchMode = false;
                if (!TextUtils.isEmpty(searchTextView.getText().toString())) 
                	searchTextView.setText("") ;
                ((BaseBookTab)tabGroup.getCurrentTab()).getAdapter().notifyDataSetChanged();
                result = true;
                
            }
            else if (((LocalBookTab)tabGroup.getCurrentTab()).isEditing())
            {
                // The result is whatever exitEditing reports.
                result = ((LocalBookTab)tabGroup.getCurrentTab()).exitEditing();
            }
            else if (exitPending && ((System.currentTimeMillis() - lastBackPressTime) < 3000)) 
            {
                finish();                    
                // Cleanup runs on a background thread after finish has been requested.
                new Thread(new ExitCleanupTask(this)).start();
                result = true;
            }
            else
            {
                exitPending = true;
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                result = true;
            }
        }
        else
        {
            // MENU toggles the shelf popup only when screen 1 is showing and the tab is not
            // editing. The key is passed to super either way.
            if (keyCode == KeyEvent.KEYCODE_MENU && slidingMenu.getCurrentScreen() == 1
                    && !((LocalBookTab)tabGroup.getCurrentTab()).isEditing())
            {
                if (localShelfMenu.getVisibility() == View.VISIBLE)
                    localShelfMenu.setVisibility(View.GONE);
                else
                    localShelfMenu.setVisibility(View.VISIBLE);
            }
            result = super.onKeyDown(keyCode, event);
        }
		
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	static void startPartnerLogin(JDMyLocalResActivity activity, String ticket)
	{
		// subPartnerID is encoded and signed. An empty signature aborts with no request; if
		// signing throws, the request is still sent with an empty signature.
		String subPartnerId = StringEncoder.encode(String.valueOf(AppConfig.get("subPartnerID", "")));
		String signature;
		try
		{
			signature = SignatureUtil.sign(subPartnerId);
			if ("".equals(signature))
				return;
		}
		catch (Exception e)
		{
			signature = "";
			e.printStackTrace();
		}
		HttpSetting setting = RequestFactory.createPartnerRequest(ticket,
				String.valueOf(AppConfig.get("partnerID", "10005")), signature);
		// Cache mode 0 and POST are set before build. A new ActivityHttpGroup bound to the
		// activity runs the request, and the reply goes to requestListener.
		setting.setCacheMode(0);
		setting.setPost();
		setting.build();
		HttpGroupConfig config = new HttpGroupConfig();
		config.activity = activity;
		config.init();
		HttpGroup httpGroup = new ActivityHttpGroup(config);
		setting.setListener(activity.requestListener);
		httpGroup.execute(setting);
	}

	static void requestSync(JDMyLocalResActivity activity)
	{
		HttpSetting setting = RequestFactory.createSyncRequest();
		setting.setCacheMode(0);
		// Marked as needing login. The reply is routed to syncListener on the given activity.
		setting.setNeedLogin(true);
		setting.setPost();
		setting.build();
		HttpGroupConfig config = new HttpGroupConfig();
		config.activity = activity;
		config.init();
		HttpGroup httpGroup = new ActivityHttpGroup(config);
		setting.setListener(activity.syncListener);
		httpGroup.execute(setting);
	}

	static void clearMenuData(JDMyLocalResActivity activity)
	{
		// Passes null to the menu controller's update.
		activity.menuController.update((Object) null);
	}

    final void reportTabView()
    {
       // Only these two categories lead to a call, each with its own key. Any other category makes
       // no call; category must be non-null because equals is called on it.
       if (category.equals("全部"))
         com.b.a.a_2.a(this, "sj_sjsy_pv");
       else if (category.equals("我的畅读"))
         com.b.a.a_2.a(this, "sj_wdcd_pv");
    }

	public final String getSearchText()
	{
		return searchTextView.getText().toString();
	}

	public final TabGroupView getTabGroup()
	{
		return this.tabGroup;
	}

	@Override
	public final void onItemClicked(AdapterView adapterView, final int position)
	{
		// Posted so the click is handled in ItemClickTask after the current touch event finishes.
		post(new ItemClickTask(this, adapterView, position));
	}

	@Override
	public final void onBookListChanged()
	{
    	int storeNum = CategoryStore.getBookCount(); //存放本地分类数目
        int itemNum = ((LocalBookTab)tabGroup.getCurrentTab()).getBooks().size();//书籍数目
        // The count is saved only outside search mode and only when it differs. A stored 12
        // against a current list of 13 saves 13 for the current category.
        if ((!inSearchMode) && (storeNum != itemNum)) //不在查询模式且数目有变化时保存
        	CategoryStore.saveBookCount(itemNum, category);
        // The side menu is refreshed on every list change, whether or not the count was saved.
        menuController.refresh();
        if (localShelfMenu.getVisibility() == View.VISIBLE)
            localShelfMenu.setVisibility(View.GONE);
	}

	@Override
	public final boolean isEditing()
	{
		// Delegates to the current tab, cast to LocalBookTab, which also covers the grid tab.
		return ((LocalBookTab)tabGroup.getCurrentTab()).isEditing();
	}

	@Override
	public final void openPurchasedTab(int tabId)
	{
        if (!LoginHelper.isLoggedIn())
        {
        	// When logged out, PurchasedTabLoginTask is handed to loginAndRun along with the tab
        	// id.
        	loginAndRun(new PurchasedTabLoginTask(this, tabId), null, null);
        }
        else
        {
            Intent intent = new Intent(this, JDMyPurchasedEBookActivity.class);
            // The tab id goes to the purchased-books screen as the tabId extra.
            intent.putExtra("tabId", tabId);
            startActivity(intent);
        }
	}
    
    private void openBookByPath(String bookPath){
		// Looks the book up by path. If it is missing, the file is imported into the 全部 category
		// and queried again; nothing opens when both lookups fail.
		BookRecord br = BookRecord.query("book_path=?", new String[] { bookPath });
		if(null == br){
			BookRecord.importFromPath(bookPath, "全部", this);
			br = BookRecord.query("book_path=?", new String[] { bookPath });
		}
		if (br != null) {
			// lastReadTime is stored as a string of the current epoch milliseconds before the
			// record is opened.
			br.lastReadTime = "" + System.currentTimeMillis();
			BookOpener.openBookRecord(br, this, null);
		}
    }
}
