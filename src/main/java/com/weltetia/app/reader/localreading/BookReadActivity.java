/*
 * Runs the reading screen for one local or online book inside a two-screen Workspace: screen 0
 * holds the catalog and bookmark tabs, and screen 1 holds the page view. onCreate finds the
 * BookRecord through an ObjectCache key and copies its details into the static ReadConfig fields.
 * It then builds the bottom toolbar panels and links PageView, MaskView and ReadController so
 * pages are drawn from the controller. Key presses, toolbar clicks and the settings screen's
 * result all change ReadConfig, then either push the change to the controller or save it.
 * onDestroy releases the native, session and book state, and syncs reading progress when the book
 * qualifies.
 */
package com.weltetia.app.reader.localreading;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bob.android.lib.slide.OnSlideListener;
import com.bob.android.lib.slide.Workspace;
import com.elnonex.jebkit.CatalogInfo;
import com.elnonex.jebkit.NativeJeb;
import com.elnonex.jebkit.ReadProgress;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.activity.ActivityHolder;
import com.weltetia.app.reader.activity.JDUserCommentsActivity;
import com.weltetia.app.reader.activity.ReadSetActivity;
import com.weltetia.app.reader.base.util.BitmapUtil;
import com.weltetia.app.reader.base.util.DisplayUtil;
import com.weltetia.app.reader.base.util.Logger;
import com.weltetia.app.reader.base.util.ObjectCache;
import com.weltetia.app.reader.client.syn.ProgressSync;
import com.weltetia.app.reader.data.UserState;
import com.weltetia.app.reader.data.db.BookDbHelper;
import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.entity.BookRecord;
import com.weltetia.app.reader.entity.ReadSettings;
import com.weltetia.app.reader.online.OnlineBook;
import com.weltetia.app.reader.online.OnlineCallback;
import com.weltetia.app.reader.plugin.pdf.outline.OutlineItem;
import com.weltetia.app.reader.plugin.pdf.outline.OutlineTab;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.ScreenUtil;
import com.weltetia.app.reader.util.StorageUtil;
import com.weltetia.app.reader.util.key.KeySettings;
import com.weltetia.app.reader.util.key.KeyUtil;
import com.weltetia.app.reader.util.ui.TabGroupView;
import com.weltetia.app.reader.util.ui.ToastUtil;
import com.weltetia.app.reader.util.ui.view.BatteryAndTimerView;
import com.weltetia.app.reader.util.ui.view.ColorPickerDialog;
import com.weltetia.app.reader.util.ui.view.ColorPickerView;
import com.weltetia.app.reader.util.ui.view.DialogBuilder;
import com.weltetia.app.reader.util.ui.view.HorizontalListView;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Handles clicks on the toolbar and panel buttons through onClick, and taps on pages through the
 * OnPageClickListener callback onToggleToolbar.
 */
public class BookReadActivity extends MyActivity
  implements View.OnClickListener, OnPageClickListener
{

	  /**
	   * Cache folder on external storage for the tiled theme backgrounds that loadThemeBackground
	   * writes when an SD card is present.
	   */
	  public static final String imageDir=Environment.getExternalStorageDirectory().getPath() + "/jdreader/IMG/";
	  /**
	   * Thumbnails for the theme picker, 13 entries. Indices 1 to 11 match themeBgIds shifted down
	   * by one. Index 0 and the last index both use the default background, and the last index is
	   * the one selected when ReadConfig.themeIndex is -1.
	   */
	  public static final int[] smallThemeBgIds=new int[] { 
		  R.drawable.epub_theme_dedault_bg, 
		  		R.drawable.epub_theme_better_smaller_bg, 
		  		R.drawable.epub_theme_normal__smaller_bg, 
		  		R.drawable.epub_theme_blue_smaller_bg, 
		  		R.drawable.epub_theme_green_smaller_bg, 
		  		R.drawable.epub_theme_grid_smaller_bg, 
		  		R.drawable.epub_theme_latticeback_smaller_bg, 
		  		R.drawable.epub_theme_jazzblue_smaller_bg, 
		  		R.drawable.epub_theme_lightgreen_smaller_bg, 
		  		R.drawable.epub_theme_pink_heart_smaller_bg, 
		  		R.drawable.epub_theme_pink_smaller_bg, 
		  		R.drawable.epub_theme_skinyellow_smaller_bg, 
		  		R.drawable.epub_theme_dedault_bg };
	  /**
	   * Full-size backgrounds indexed by theme index minus one, so theme 1 uses entry 0 and theme
	   * 11 uses entry 10.
	   */
	  public static final int[] themeBgIds=new int[] { 
		  R.drawable.epub_theme_better_bg, 
		  		R.drawable.epub_theme_normal_bg, 
		  		R.drawable.epub_theme_blue_bg, 
		  		R.drawable.epub_theme_green_bg, 
		  		R.drawable.epub_theme_grid_bg, 
		  		R.drawable.epub_theme_latticeback_bg, 
		  		R.drawable.epub_theme_jazzblue_bg, 
		  		R.drawable.epub_theme_lightgreen_bg, 
		  		R.drawable.epub_theme_pink_heart_bg, 
		  		R.drawable.epub_theme_pink_bg, 
		  		R.drawable.epub_theme_skinyellow_bg};
	  public static boolean isReading=false;
	  Vector<Object> tabItems;
	  TabGroupView tabGroupView;
	  ImageButton addBookmarkButton;
	  private SeekBar brightnessSeekBar;
	  private Button dayNightButton;
	  private SeekBar pageSeekBar;
	  private MaskView maskView;
	  private TextView pageNumText;
	  ImageButton seekPageBackButton;
	  BatteryAndTimerView batteryView;
	  float nextPageProgress;
	  float lastPageProgress;
	  private Toast toast;
	  CatalogInfo[] catalogs;
	  ReadController readController;
	  OnlineBook onlineBook;
	  private ImageView userStateView;
	  ThemeAdapter themeAdapter;
	  Workspace workspace;
	  OnlineCallback onlineHelper;
	  PageView pageView;
	  View toolbar;
	  private View seekPageView;
	  private View themeView;
	  private HorizontalListView themeListView;
	  private View fontView;
	  private View brightnessView;
	  private ImageView fontSizeSelectedIcon;
	  private ImageView brightnessSelectedIcon;
	  private ImageView themeSelectedIcon;
	  private ImageView commentSelectedIcon;
	  private ImageView moreSettingSelectedIcon;
	  /**
	   * Set in onCreate and cleared in onDestroy, so getInstance returns null when no reader
	   * activity is alive.
	   */
	  private static BookReadActivity instance;
	  boolean seekToNextPage = false;
	  boolean seekPageEnabled = false;
	  private boolean closeWithTransition = false;
	  private int themeIndex = -1;
	  private boolean systemBrightnessAuto = false;
	  private boolean screenLocked = false;
	  /**
	   * Holds the day-mode background image path while night mode clears it, so switching back to
	   * day mode can restore it.
	   */
	  private String previousBgPath = "";
	  /**
	   * Toolbar show and hide requests go through this handler as message codes 1 and 2 instead of
	   * changing views directly.
	   */
	  final Handler uiHandler = new ReadHandler(this);
	  OnSlideListener slideListener = new WorkspaceSlideListener(this);

	  	/**
	  	 * Static entry point that lets outside code arm the seek-back button so its next press
	  	 * jumps to the saved next-page position.
	  	 */
	  	static void markSeekToNextPage(BookReadActivity activity)
	  	{
	  		activity.seekToNextPage = true;
	  	}

	  	public static BookReadActivity getInstance()
	  	{
	    	return instance;
	  	}

	  	/**
	  	 * The order of steps matters here: window features and flags must be set before
	  	 * setContentView, and the ReadConfig book fields must be filled before ReadSession,
	  	 * ReadController and the catalog lookup read them.
	  	 */
	  	@Override
	  	protected void onCreate(Bundle savedInstanceState)
	  	{
	  	    instance = this;
	    
	   	 	// Extra key2 asks for the activity to close with no transition animation. It is
	   	 	// honoured by the back key, the back button and the missing-book paths.
	   	 	if (getIntent() != null) {
	    		this.closeWithTransition = getIntent().getBooleanExtra("key2", false);
	    	}

	    	ActivityHolder.setCurrent(this);
	    	ReadConfig.load(this);
	    	// Feature 1 is Window.FEATURE_NO_TITLE. Flag 1024 is
	    	// WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status bar unless the
	    	// reader is set to show it.
	    	requestWindowFeature(1);
	    	if (!ReadConfig.showStatusBar) {
	    		getWindow().setFlags(1024, 1024);
	    	}
	    	setRequestedOrientation(ReadConfig.orientation);
	    	// brightness is kept within 10..225, otherwise the system value is used
	    	if ((ReadConfig.brightness < 10) || (ReadConfig.brightness > 225)) {
	    		this.themeIndex = ScreenUtil.getBrightness(this);
	    		ReadConfig.brightness = this.themeIndex;
	    	}
	    	this.systemBrightnessAuto = ScreenUtil.isAutoBrightness(this);
	    	// When the system uses automatic brightness it is left alone here, and onDestroy
	    	// restores auto brightness only in that case.
	    	if (!this.systemBrightnessAuto)ScreenUtil.setBrightness(this, ReadConfig.brightness);
	    	super.onCreate(savedInstanceState);
	    	// After a restart, only the book id saved in onSaveInstanceState survives. The record
	    	// is reloaded, put back in ObjectCache and wrapped in a new intent, so the lookup
	    	// below works the same as on a fresh launch.
	    	if (savedInstanceState != null)
	    	{
	      		BookRecord rec = BookRecord.getById(savedInstanceState.getLong("key1"));
	      		Intent it = new Intent();
	      		String key = ObjectCache.newKey();
	      		ObjectCache.put(key, rec);
	      		it.putExtra("key", key);
	      		setIntent(it);
	    	}
	    	setContentView(R.layout.activity_multislide_workspace);
	
	    	// The reading layout and the outline layout are inflated on their own and handed to
	    	// the Workspace, which places the outline on screen 0 and the reader on screen 1.
	    	RelativeLayout readView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.activity_book_read, null);
	    	View outlineView = LayoutInflater.from(this).inflate(R.layout.activity_pdf_outline, null);
	    	workspace = ((Workspace)findViewById(R.id.workspace));
	    	// The reader keeps a strip one fifth of the screen wide visible while the outline is
	    	// open. For example, a 1080-pixel-wide screen gives a 216-pixel peek and an 864-pixel
	    	// outline width.
	    	int screenWidth=DisplayUtil.getScreenWidth(this);
	    	int deltaWidth=screenWidth / 5;
	    	workspace.setPeekWidth(deltaWidth);
	    	workspace.init(outlineView, readView, slideListener, screenWidth - deltaWidth, 0);
	    	userStateView = ((ImageView)findViewById(R.id.userState));

	    	ReadConfig.initScreenSize(this);
	    	
	    	// Only themes 1 to 11 have a generated background image. Index 0 and the last index
	    	// use the default, so no file is prepared for them.
	    	if ((ReadConfig.themeIndex < smallThemeBgIds.length-1) && (ReadConfig.themeIndex > 0))
	    	{
	    		loadThemeBackground(ReadConfig.themeIndex);
	    	}

	    	// If the record is missing or its file does not exist, a short toast is shown and
	    	// finish is requested. The remaining setup in this method still runs.
	    	Intent it= getIntent();
	    	if (it != null) {
	    		BookRecord rec = (BookRecord)ObjectCache.get(it.getStringExtra("key"));
	    		if (rec != null)	{
	    			File file = new File(rec.path);
	    			if (!file.exists()) {
	    				Toast.makeText(this, getString(R.string.fail_open_book), 0)
	    						.show();
	    				if (this.closeWithTransition) {
	    					overridePendingTransition(0, 0);
	    					finish();
	    					overridePendingTransition(0, 0);
	    				}else{
	    					finish();
	    				}
	    			}else{
	    				ReadConfig.bookId = rec.id;
	    				ReadConfig.serverId = rec.serverId;
	    				ReadConfig.bookPath = rec.path;
	    				ReadConfig.userId = UserState.getUserId();
	    				ReadConfig.bookType = rec.bookType;
	    				ReadConfig.bookName = rec.bookName;
	    				ReadConfig.bookAuthor = rec.author;
	    				ReadConfig.coverPath = rec.coverPath;
	    				// Only records whose source is online_book get an OnlineBook. That object
	    				// later decides the load listener, the online callback and whether the
	    				// seek controls are enabled.
	    				if (rec.source.equals("online_book")){
	    					this.onlineBook = new OnlineBook();
	    				}
	    				ReadConfig.orderId = rec.orderId;
	    				ReadConfig.ownerId = rec.ownerId;
	    			}
	    		}else{
    				Toast.makeText(this, getString(R.string.fail_open_book), 0).show();
    				if (this.closeWithTransition){
    					overridePendingTransition(0, 0);
    					finish();
    					overridePendingTransition(0, 0);
    				}else{
    					finish();
    				}
	    		}
	    	}

	    	// Creating a JebEpubBook is assumed to register itself as JebBook.current, because
	    	// getCatalogs is later called on that field without any other assignment.
	    	if (JebBook.current == null) {
	    		new JebEpubBook();
	    	}
	
	    	ReadSession.start(this);
	    	NativeJeb.getInstance();
	    	tabItems = new Vector<>();
	    	ViewGroup contentLayout = (ViewGroup)outlineView.findViewById(R.id.contentLayout);
	    	tabItems.add(new CatalogTab(this, contentLayout));
	    	tabItems.add(new OutlineTab(this, contentLayout, 
	    	          OutlineTab.TYPE_BOOKMARK));
	    	tabGroupView = ((TabGroupView)outlineView.findViewById(R.id.item_tab_2_item));
	    	tabGroupView.setTabs(tabItems);
	    	tabGroupView.selectTab(0);
	    	
	    	fontSizeSelectedIcon = ((ImageView)findViewById(R.id.menu_font_size_selected));
	    	brightnessSelectedIcon = ((ImageView)findViewById(R.id.menu_book_brightness_selected));
	    	themeSelectedIcon = ((ImageView)findViewById(R.id.menu_book_theme_selected));
	    	commentSelectedIcon = ((ImageView)findViewById(R.id.menu_book_comment_selected));
	    	moreSettingSelectedIcon = ((ImageView)findViewById(R.id.menu_more_setting_selected));
	    	addBookmarkButton = ((ImageButton)findViewById(R.id.add_bookmark_bt));
	    	toolbar = findViewById(R.id.toolbar);
	    	toolbar.setVisibility(8);
	    	toolbar.setClickable(true);
	    	
	    	FrameLayout bottomToolbarUpper = (FrameLayout)findViewById(R.id.bottom_toolbar_upper);
	    	seekPageView = LayoutInflater.from(this).inflate(R.layout.epubreader_seekpage_view, null);
	    	bottomToolbarUpper.addView(seekPageView);
	    	seekPageBackButton = ((ImageButton)seekPageView.findViewById(R.id.seek_page_back));
	    	seekPageBackButton.setOnClickListener(this);

	    	this.themeView = LayoutInflater.from(this).inflate(R.layout.epubreader_theme_view2, null);
	    	bottomToolbarUpper.addView(this.themeView);
	    	this.themeView.setVisibility(8);
	    	this.themeListView = ((HorizontalListView)this.themeView.findViewById(R.id.reader_bg_theme_choice));
	    	themeAdapter = new ThemeAdapter(this, smallThemeBgIds);
	    	// The theme picker highlights the stored theme index, or the last thumbnail when the
	    	// index is -1.
	    	int selectedIndex= 0;
	    	if (ReadConfig.themeIndex == -1) {
	    		selectedIndex= smallThemeBgIds.length-1;
	    	}else{
	    		selectedIndex= ReadConfig.themeIndex;
	    	}
	    	themeAdapter.setSelectedIndex(selectedIndex);
	    	this.themeListView.bindAdapter(themeAdapter);
	    	this.themeListView.setSelection(selectedIndex);

	    	fontView = LayoutInflater.from(this).inflate(R.layout.epubreader_font_view2, null);
	    	bottomToolbarUpper.addView(fontView);
	    	fontView.setVisibility(8);
	    	
	    	brightnessView = LayoutInflater.from(this).inflate(R.layout.epubreader_brightness_view2, null);
	    	bottomToolbarUpper.addView(brightnessView);
	    	brightnessView.setVisibility(8);
	    	brightnessSeekBar = ((SeekBar)brightnessView.findViewById(R.id.brightness_seekbar));
	    	// The brightness bar runs from 0 to 100 and maps linearly onto ReadConfig.brightness
	    	// values from 10 to 225. See the formula in setPanelVisibility.
	    	brightnessSeekBar.setMax(100);
	    	dayNightButton = ((Button)brightnessView.findViewById(R.id.change_day_or_night_mode));
	    	dayNightButton.setOnClickListener(this);
	
	    	pageSeekBar = ((SeekBar)seekPageView.findViewById(R.id.page_seekbar));
	    	pageNumText = ((TextView)seekPageView.findViewById(R.id.seekpage_view_page_num));
	
	    	batteryView = ((BatteryAndTimerView)findViewById(R.id.batteryAndTimer));
	    	if (!ReadConfig.showBatteryAndTime) {
	    		batteryView.setVisibility(8);
	    	}
	    	batteryView.setNightMode(ReadConfig.nightMode);
	
	    	toolbar.findViewById(R.id.middle_toolbar).setOnClickListener(new MiddleToolbarClickListener(this));
	    	brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
	    	pageSeekBar.setOnSeekBarChangeListener(new PageSeekListener(this));
	    	this.themeListView.setOnItemClickListener(new ThemeItemClickListener(this));
	    	this.themeListView.setOnItemLongClickListener(new ThemeItemLongClickListener(this));
	
	    	if (getLastNonConfigurationInstance() != null) {
	    		((Integer)getLastNonConfigurationInstance()).intValue();
	    	}

	    	this.maskView = ((MaskView)findViewById(R.id.maskView));
	    	this.maskView.setFocusable(true);
	    	this.maskView.setFocusableInTouchMode(true);
	    	pageView = ((PageView)findViewById(R.id.curl));
	    	// ReadController serves as the page provider for PageView and as the page source for
	    	// MaskView. This means both views read from one controller.
	    	readController = new ReadController(this.pageView, this);
	    	if (this.onlineBook != null) {
	    		OnlineLoadListener listener=new OnlineLoadListener(this);
	    		this.onlineBook.listener = listener;
	    		this.readController.onlineBook = this.onlineBook;
	    	}
	
	    	this.pageView.setMaskView(this.maskView);
	    	this.pageView.setPageProvider(this.readController);
	    	this.maskView.setBookPages(this.readController);
	    	this.pageView.setPageListener(new PageTurnListener(this));
	    	this.pageView.setBackgroundColor(0);
	    	this.pageView.setLocked(ReadConfig.lockPage);

	    	this.pageView.setClickListener(this);
	    	// Passing the page view to the Workspace lets it decide whether a drag turns a page or
	    	// slides the outline screen in.
	    	this.workspace.setTouchView(this.pageView);
	    	if (this.onlineBook != null){
	    		onlineHelper = new OnlineReadCallback(this);
	    	}

	    	// The catalog array is cached once here. showProgressToast uses the current chapter id
	    	// as an index into it.
	    	this.catalogs = JebBook.current.getCatalogs();
	  	}

	  	/**
	  	 * Builds the online-reading prompt. Status 1 and status 2 show the authority text with
	  	 * different cancel handlers, and status -1 offers network settings. The connect button and
	  	 * cancel listener are always added, and dialogShown makes sure the dialog appears at most
	  	 * once per book.
	  	 */
	  	public static void showOnlineReadDialog(OnlineBook book, MyActivity activity)
	  	{
	    	DialogBuilder dialog=new DialogBuilder(activity);
	    	if (book.status == 1){
	    		dialog.message = activity.getString(R.string.online_reading_connect);
	      		dialog.title = activity.getString(R.string.read_authority);
	      		dialog.setNegativeButton(activity.getString(R.string.cancel), new CancelConnectListener(book));
	    	}else if (book.status == -1) {
	      		dialog.title = activity.getString(R.string.net_connect);
	      		dialog.message = activity.getString(R.string.is_connect_net);
	      		dialog.setNegativeButton(activity.getString(R.string.set_net_connect), new NetSettingListener(book, activity));
	    	}else if (book.status == 2) {
	      		dialog.message = activity.getString(R.string.online_reading_connect);
		     	dialog.title = activity.getString(R.string.read_authority);
		      	dialog.setNegativeButton(activity.getString(R.string.cancel), new CancelAuthorityListener(book));
	    	}

	    	dialog.setPositiveButton(activity.getString(R.string.connect), new ConnectListener(book));
	    	dialog.onCancelListener = new DialogCancelListener(book);
	    	if (!book.dialogShown) {
	    		dialog.create().show();
	    		book.dialogShown = true;
	    	}
	  	}

	  	@Override
	  	public void onPause()
	  	{
	    	System.out.println("-------------------->onPause");
	    	// The current page is saved and a render is requested before the view is paused, so
	    	// the position is recorded while the view is still active.
	    	this.pageView.saveCurrentPage();
	    	this.pageView.requestRender();
	    	super.onPause();
	    	ScreenUtil.releaseScreenOn(this);
	    	// The keyguard is re-enabled only if onResume disabled it, which happens when the
	    	// screen was not locked at resume time.
	    	if (!this.screenLocked)ScreenUtil.reenableKeyguard(this);
	    	this.pageView.onPause();
	    	this.readController.pause();
	  	}

	  	@Override
	  	protected void onStop()
	  	{
	    	super.onStop();
	  	}

	  	@Override
	  	public void onResume()
	  	{
	    	super.onResume();
	    	this.pageView.onResume();
	    	if (this.pageView != null) {
	    		this.pageView.refresh();
	    	}
	    	// Keeps the screen on for the configured time and disables the keyguard while reading,
	    	// unless the device was already locked.
	    	ScreenUtil.keepScreenOn(this, ReadConfig.screenOnTime);
	    	this.screenLocked = ScreenUtil.isKeyguardLocked(this);
	    	if (!screenLocked)ScreenUtil.disableKeyguard(this);
	  	}

	  	/**
	  	 * The page view's state is kept across a configuration change. onCreate checks for it but
	  	 * does not use the returned value.
	  	 */
	  	@Override
	  	public Object onRetainNonConfigurationInstance()
	  	{
	    	return this.pageView.getRetainState();
	  	}

	  	/**
	  	 * Only the book id is saved, under key1. onCreate uses it to rebuild the launch intent.
	  	 */
	  	@Override
	  	protected void onSaveInstanceState(Bundle outState)
	  	{
	    	outState.putLong("key1", ReadConfig.bookId);
	    	super.onSaveInstanceState(outState);
	  	}

	  	/**
	  	 * Recomputes the outline width and peek width for the new screen width. This uses the same
	  	 * one-fifth split as onCreate.
	  	 */
	  	@Override
	  	public void onConfigurationChanged(Configuration newConfig)
	  	{
	    	super.onConfigurationChanged(newConfig);
	    	int screenWidth = DisplayUtil.getScreenWidth(this);
	    	int deltaWidth = screenWidth / 5;
	    	this.workspace = ((Workspace)findViewById(R.id.workspace));
	    	this.workspace.setLeftWidth(screenWidth - deltaWidth);
	    	this.workspace.setPeekWidth(deltaWidth);
	    	this.workspace.refreshLayout();
	  	}

	  	@Override
	  	protected void onDestroy()
	  	{
	    	// Clears the static references first, so no outside code can reach an activity that is
	    	// being torn down.
	    	instance = null;
	    	ActivityHolder.setCurrent(null);
	    	super.onDestroy();
	    	this.readController.release();
	    	if (this.systemBrightnessAuto)ScreenUtil.restoreAutoBrightness(this);
	    	if (this.pageView != null) {
	    		PageView.releaseResources();
	    	}
	    	NativeJeb.releaseInstance();
	    	ReadSession.stop();
	    	if (JebBook.current != null)JebBook.current = null;
	    	BookRecord bookRecord = BookRecord.getById(ReadConfig.bookId);
	    	// A negative book id whose path ends in LeBook.txt marks a temporary text file, and
	    	// that file is deleted when reading ends.
	    	if ((ReadConfig.bookId < 0L) && (ReadConfig.bookPath.endsWith("LeBook.txt"))) {
	    		File bookFile = new File(ReadConfig.bookPath);
	      		if ((bookFile.isFile()) && (bookFile.exists()))bookFile.delete();
	    	}

	    	// Progress is uploaded for positive book ids, unless the record exists and its source
	    	// is built_in. A positive id with no record still syncs. The sync-progress button uses
	    	// the same rule.
	    	if ((ReadConfig.bookId > 0L) && ((bookRecord == null) || (!bookRecord.source.equals("built_in")))) {
	    		ProgressSync.sync(this, ReadConfig.bookId, true);
	    	}
	  	}

	  	/**
	  	 * Key codes are the standard Android values: 82 is MENU, 4 is BACK, 24 and 25 are
	  	 * VOLUME_UP and VOLUME_DOWN, 26 is POWER, and 6 is ENDCALL. Any key pressed while the
	  	 * selection mask is visible (visibility 0) only ends the selection.
	  	 */
	  	@Override
	  	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean bool=true;
	    if (this.maskView.getVisibility() == 0) {
	      this.maskView.setSelecting(false);
	    } else {
	      // MENU does nothing while the outline screen is shown or a page animation is running.
	      // Otherwise it sends message 1 when the toolbar is gone (visibility 8) and message 2
	      // when it is visible.
	      if (keyCode == 82) {
	        if ((this.workspace.getCurrentScreen() == 0) || (this.pageView.isAnimating())) {
	          return bool;
	        }
	        if (this.toolbar.getVisibility() == 8) {
	          this.uiHandler.obtainMessage(1).sendToTarget();
	        } else {
	          this.uiHandler.obtainMessage(2).sendToTarget();
	        }
	      } else {
	        if (keyCode == 4) {
	          // BACK steps back one layer at a time: first the visible toolbar, then the outline
	          // screen, and only then it saves progress and closes. If the controller is not ready
	          // or a page is animating, the key is consumed with no action.
	          if ((this.readController.isReady()) && (!this.pageView.isAnimating())) {
	            if (this.toolbar.getVisibility() == 0) {
	              this.uiHandler.obtainMessage(2).sendToTarget();
	              return bool;
	            }
	            if (this.workspace.getCurrentScreen() == 0) {
	              this.workspace.snapToScreen(1, 500);
	              return bool;
	            }
	            this.readController.saveProgress();
	            this.pageView.onClose();
	            if (this.closeWithTransition)
	            {
	              overridePendingTransition(0, 0);
	              finish();
	              overridePendingTransition(0, 0);
	              return bool;
	            }
	            finish();
	          }
	          return bool;
	        }
	        if ((keyCode == 24) || (keyCode == 25) || (KeyUtil.isPageTurnKey(keyCode))) {
	          // When volume-key page turning is off, volume and page keys fall through to the
	          // system. Otherwise the turn direction is chosen and the progress text and bar are
	          // updated.
	          if (!ReadConfig.volumeKeyTurnPage) {
	            return super.onKeyDown(keyCode, event);
	          }
	          // volume up and the "previous page" keys turn back, all other page keys turn forward
	          if ((keyCode != 24) && ((KeySettings.isAlwaysNext()) || ((!KeyUtil.isPrevPageKey(keyCode)) && (!KeyUtil.isPrevPageEvent(keyCode, event)))))
	          {
	            this.pageView.onSlideEnd(true);
	          } else {
	            this.pageView.onSlideEnd(false);
	          }
	          showPageProgress(getReadProgress(true), true);
	          return bool;
	        }
	        // POWER and ENDCALL always go to the default handling. Any other key reaches the
	        // fall-through below.
	        if ((keyCode == 26) || (keyCode == 6)) {
	          return super.onKeyDown(keyCode, event);
	        }
	      }
	      bool = super.onKeyDown(keyCode, event);
	    }
	    return bool;
	  }

	  	/**
	  	 * Returns to the reader screen first, then jumps to the outline item on a separate thread,
	  	 * so the UI thread is not blocked.
	  	 */
	  	public final void openOutlineItem(OutlineItem item)
	  	{
	    	this.workspace.snapToScreen(1, 500);
	    	new OutlineJumpThread(this, item).start();
	  	}

	  	public final void openChapter(Bookmark bookmark)
	  	{
	    	this.workspace.snapToScreen(1, 500);
	    	new BookmarkJumpThread(this, bookmark).start();
	  	}

	  	/**
	  	 * Request code 14 matches the more-settings screen started from onClick. Its ReadSettings
	  	 * result is fetched from ObjectCache by the key returned in the result data.
	  	 */
	  	@Override
	  	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  	{
	    	super.onActivityResult(requestCode, resultCode, data);
	    	if (data != null) {
		      	switch (requestCode) {
		      	case 14:
		        	ReadSettings readSettings = (ReadSettings)ObjectCache.get(data.getStringExtra("key"));
	        	if (readSettings != null){
	          		ReadConfig.volumeKeyTurnPage = readSettings.volumeKeyTurnPage;
	          		ReadConfig.lockPage = readSettings.lockPage;
	          		ReadConfig.showStatusBar = readSettings.showStatusBar;
	          		ReadConfig.showBatteryAndTime = readSettings.showBatteryAndTime;
	          		ReadConfig.clickTurnPage = readSettings.clickTurnPage;
	          		ReadConfig.screenOnTime = readSettings.screenOnTime;
	          		// The font is reloaded only when the settings screen reports a change, because
	          		// a reload re-lays out the book.
	          		if (readSettings.fontChanged) {
	            		ReadConfig.fontPath = readSettings.font.getFontPath();
	            		this.readController.reloadFont();
	            	}
	          		this.pageView.setLocked(ReadConfig.lockPage);
	          		if (ReadConfig.orientation != readSettings.orientation) {
	          			ReadConfig.orientation = readSettings.orientation;
	          			setRequestedOrientation(ReadConfig.orientation);
	          		}
	          		// Flag 2048 is FLAG_FORCE_NOT_FULLSCREEN. With mask 1024, only the fullscreen
	          		// bit is affected, so the first call clears fullscreen and the second sets it.
	          		if (ReadConfig.showStatusBar)
	          			getWindow().setFlags(2048, 1024);
	          		else
	          			getWindow().setFlags(1024, 1024);
	          		if (ReadConfig.showBatteryAndTime)
	          			this.batteryView.setVisibility(0);
	          		else
	          			this.batteryView.setVisibility(8);
	          		// Every changed setting is copied into ReadConfig before this single save, so
	          		// the save captures all of them.
	          		ReadConfig.save(this);
	          	}
		        break;
		      default:
		        break;
		      }
	    	}
	  	}

	  	static void showSeekPagePanel(BookReadActivity activity)
	  	{
	  		activity.setPanelVisibility(true, false, false, false, false, false);
	  	}

	  	/**
	  	 * The six panels share one area, so every panel and every selected marker is hidden first
	  	 * (8 is GONE, 4 is INVISIBLE). Then only the requested ones are shown. Passing all false
	  	 * leaves nothing visible.
	  	 */
	  	final void setPanelVisibility(boolean showSeekPage, boolean showFont, boolean showBrightness, boolean showTheme, boolean showComment, boolean showMoreSettings) {
	    	this.brightnessView.setVisibility(8);
	    	this.fontView.setVisibility(8);
	    	this.themeView.setVisibility(8);
	    	this.seekPageView.setVisibility(8);
	    	this.fontSizeSelectedIcon.setVisibility(4);
	    	this.brightnessSelectedIcon.setVisibility(4);
	    	this.themeSelectedIcon.setVisibility(4);
	    	this.commentSelectedIcon.setVisibility(4);
	    	this.moreSettingSelectedIcon.setVisibility(4);	    	
	    	if (showSeekPage){
	    		this.seekPageView.setVisibility(0);
	    		// A maximum of 10000 gives the bar a resolution of 0.01 percent and matches the
	    		// factor of 10000 used in showPageProgress and in the seek-back handler.
	    		this.pageSeekBar.setMax(10000);
	    		showPageProgress(getReadProgress(true), true);
	    		// Paging buttons and the bar are disabled while an online book is not ready. They
	    		// are turned back on each time the panel opens once it is ready.
	    		if ((this.onlineBook != null) && (!this.onlineBook.isReady())) {
	    			this.seekPageView.findViewById(R.id.book_nav_minus).setEnabled(false);
	    			this.seekPageView.findViewById(R.id.book_nav_plus).setEnabled(false);
	    			this.pageSeekBar.setEnabled(false);
	    		}else{
	    			this.seekPageView.findViewById(R.id.book_nav_minus).setEnabled(true);
	    			this.seekPageView.findViewById(R.id.book_nav_plus).setEnabled(true);
	    			this.pageSeekBar.setEnabled(true);
	    		}
	    	}
		    if (showFont) {
		      this.fontView.setVisibility(0);
		      this.fontSizeSelectedIcon.setVisibility(0);
		    }
		    
		    if (showBrightness) {
		      this.brightnessView.setVisibility(0);
		      if (ReadConfig.nightMode)
		        this.dayNightButton.setBackgroundResource(R.drawable.switch_on);
		      else
		        this.dayNightButton.setBackgroundResource(R.drawable.switch_off);
		      // Maps brightness 10 to 225 onto 0 to 100 using integer division. For example,
		      // brightness 118 gives 100 times 108, divided by 215, which is 50.
		      this.brightnessSeekBar.setProgress(this.brightnessSeekBar.getMax() * (ReadConfig.brightness - 10) / 215);
		      this.brightnessSelectedIcon.setVisibility(0);
		    }

		    if (showComment) {
		      this.commentSelectedIcon.setVisibility(0);
		    }
		    
		    if (showTheme) {
		      this.themeView.setVisibility(0);
		      this.themeSelectedIcon.setVisibility(0);
		    }
		    
		    if (showMoreSettings)this.moreSettingSelectedIcon.setVisibility(0);
		
	}

	  	static float getCurrentProgress(BookReadActivity activity)
	  	{
	    	return activity.getReadProgress(true);
	  	}

	  	/**
	  	 * Reads progress from the frame of the current sheet, or of the previous sheet when
	  	 * currentSheet is false. It returns 0 when there is no frame or no progress data.
	  	 */
	  	private float getReadProgress(boolean currentSheet)
	  	{
	    	float progress=0.0f;
	    	this.pageView.getCurrentSheet().getFrame();
	    	PageFrame frame;
	    	if (currentSheet)
	      		frame = this.pageView.getCurrentSheet().getFrame();
	        else
	      		frame = this.pageView.getPreviousSheet().getFrame();
	    	if (frame != null) {
	      		ReadProgress pro = frame.pageInfo.progress;
	      		if (pro != null) {
	        		// The fraction uses the page's start offset. On the last page, where to
	        		// reaches total, it uses the end instead, so the book can show 100 percent.
	        		// For example, from 450, to 520 and total 1000 give 0.45, while to equal to
	        		// 1000 gives 1.0.
	        		progress = (float)pro.from / pro.total;
	        		if (pro.to >= pro.total)
	        			progress = (float)pro.to / pro.total;
	      		}
	    	}
	    	return progress;
	  	}

	  	static void updateProgressText(BookReadActivity activity, float progress)
	  	{
	    	activity.showPageProgress(progress, false);
	  	}

	  	/**
	  	 * Example: 0.4567 shows "45.7%" and, when updateSeekBar is true, sets the bar to 4567.
	  	 */
	  	final void showPageProgress(float progress, boolean updateSeekBar) {
	    	// Converts the fraction to the bar's 0 to 10000 scale. The cast truncates, so 0.45678
	    	// becomes 4567.
	    	int seekProgress = (int)(progress * 10000.0F);
	    	NumberFormat percentFormat = NumberFormat.getPercentInstance();
	    	// Three integer digits are enough for 100 percent, and one fraction digit gives output
	    	// like 45.7 percent.
	    	percentFormat.setMaximumIntegerDigits(3);
	    	percentFormat.setMaximumFractionDigits(1);
	    	this.pageNumText.setText(percentFormat.format(progress));
	    	if (updateSeekBar)this.pageSeekBar.setProgress(seekProgress);
	  	}

	  	/**
	  	 * Shows a toast with the book-wide percentage and the chapter name. Without pageInfo, it
	  	 * uses the current page and the same from or to rule as getReadProgress.
	  	 */
	  	public final void showProgressToast(PageInfo pageInfo){
	    	NumberFormat percentFormat = NumberFormat.getPercentInstance();
	    	percentFormat.setMaximumIntegerDigits(3);
	    	percentFormat.setMaximumFractionDigits(1);
	   
		    float fProgress;
	    
		    if (pageInfo == null) {	
		    	pageInfo = pageView.getCurrentPageInfo();
		    	fProgress = getReadProgress(true);
		    }else if (pageInfo.progress.to >= pageInfo.progress.total) {
		    	fProgress = (float)pageInfo.progress.to / pageInfo.progress.total;
		    }else{
		    	fProgress = (float)pageInfo.progress.from / pageInfo.progress.total;
		    }
	    
		    int chapterId = -1;

		    if ((pageInfo != null) && (pageInfo.chapter != null))	    {
		    	chapterId=pageInfo.chapter.currentChapterId;
		    }
	    
		    // The toast appears only when the chapter id is a valid index into the cached
		    // catalogs. A page with no chapter gives -1 and shows nothing.
		    if ((chapterId >= 0) && (chapterId < this.catalogs.length))	{
		    	toast = ToastUtil.show(this, toast, 
		           "位于全书" + percentFormat.format(fProgress) + "处", 
		           this.catalogs[chapterId].catalog_name);
		    }
	  	}

	  	/**
	  	 * Each button id maps to one action. Font, line height and brightness changes are checked
	  	 * against their limits before being applied.
	  	 */
	  	@Override
	  	public void onClick(View v) {
	
	    	int newValue;
	    	int newSpacing;
	    	
	    	switch (v.getId())
	    	{
	    	case R.id.change_day_or_night_mode:
	    		// Switching to night mode sets the night text colour and saves the background path
	    		// before clearing it. Switching back restores the saved path and the day colours.
	    		// In both cases the battery view and text style are refreshed afterwards.
	    		if (!ReadConfig.nightMode)
	    		{
	    			ReadConfig.nightMode = true;
	    			// translucent white text for night mode
	    			ReadConfig.textColor = 1728053247;
	    			this.previousBgPath = ReadConfig.bgImagePath;
	    			ReadConfig.bgImagePath = "";
	    			this.dayNightButton.setBackgroundResource(R.drawable.switch_on);
	    		}
	    		else
	    		{	
	    			ReadConfig.nightMode = false;
	    			ReadConfig.bgImagePath = this.previousBgPath;
	    			ReadConfig.restoreDayColors(this);
	    			this.dayNightButton.setBackgroundResource(R.drawable.switch_off);
	    		}
	    		this.batteryView.setTextColor(ReadConfig.textColor);
	    		this.batteryView.setNightMode(ReadConfig.nightMode);
	    		this.readController.applyStyle(ReadConfig.textStyle);
	        break;
		    case R.id.light_minus:
	    		adjustBrightness(false);
	        break;
	    	case R.id.light_plus:
	    		adjustBrightness(true);
	        break;
	    	case R.id.font_minus:
	    		// Sizes at or below the threshold change by the small step, and larger sizes
	    		// change by the large step. The result is applied only if it stays within 10 to
	    		// 40, otherwise the press is ignored.
	    		if (ReadConfig.fontSize <= ReadConfig.fontSizeStepThreshold)
	    			newValue = ReadConfig.fontSize - ReadConfig.fontSizeStepSmall;
	    		else
	    			newValue = ReadConfig.fontSize - ReadConfig.fontSizeStepLarge;
	    			
	    		if (newValue >= 10)
	    		{
	    			ReadConfig.setFontSize(newValue);
	    			this.readController.applyFontSize();
	    		}
	        break;
	    	case R.id.font_plus:
	    		if (ReadConfig.fontSize <= ReadConfig.fontSizeStepThreshold)
	    			newValue = ReadConfig.fontSize + ReadConfig.fontSizeStepSmall;
	    		else
	    			newValue = ReadConfig.fontSize + ReadConfig.fontSizeStepLarge;
	    			
	    		if (newValue <= 40)
	    		{
	    			ReadConfig.setFontSize(newValue);
	    			this.readController.applyFontSize();
	    		}
	        break;
	    	case R.id.line_height_minus:
	    		// The new line spacing is applied only while it stays between the configured
	    		// minimum and maximum. The layout is rebuilt with the current style, size and lock
	    		// setting.
	    		newSpacing = ReadConfig.lineSpacing - ReadConfig.lineSpacingStep;
	    		if (newSpacing >= ReadConfig.minLineSpacing)
	    			setLineHeight(newSpacing);
	        break;
	    	case R.id.line_height_plus:
	    		newValue = ReadConfig.lineSpacing + ReadConfig.lineSpacingStep;
	    		if (newValue <= ReadConfig.maxLineSpacing)
	    			setLineHeight(newValue);
	        break;
	    	case R.id.back_from_reading:
	    		this.readController.saveProgress();
	    		this.pageView.onClose();
	    		if (this.closeWithTransition)
	    		{
	    			overridePendingTransition(0, 0);
	    			finish();
	    			overridePendingTransition(0, 0);
	    		}else{
		    		finish();
	    		}	    		
	        break;
	    	// Opens the catalog screen and sends message 2, the same message used when the toolbar
	    	// is visible.
	    	case R.id.bookcontent:
	    		this.workspace.snapToScreen(0, 500);
	    		this.uiHandler.obtainMessage(2).sendToTarget();
	        break;
	    	case R.id.sync_progress_bt:
	    		BookRecord rec = BookRecord.getById(ReadConfig.bookId);
	    		if ((ReadConfig.bookId > 0L) && ((rec == null) || (!rec.source.equals("built_in"))))	{
	    			ProgressSync.sync(this, ReadConfig.bookId, false);
	    		}else{
	    			Logger.show(getString(R.string.cannot_sync_progress));
	    		}
	        break;
	    	case R.id.add_bookmark_bt:
	    		this.uiHandler.obtainMessage(2).sendToTarget();
	        this.pageView.onAutoFlip(true);
	        break;
	    	case R.id.ic_menu_font_size:
	    		if (this.fontView.getVisibility() == 0)this.setPanelVisibility(true, false, false, false, false, false);
	        else setPanelVisibility(false, true, false, false, false, false);
	        break;
	       	case R.id.ic_menu_book_brightness:
	       		if (this.brightnessView.getVisibility() == 0)setPanelVisibility(true, false, false, false, false, false);
	    	    else setPanelVisibility(false, false, true, false, false, false);
	       		break;
	
	   		case R.id.ic_menu_book_theme:
	    		if (this.themeView.getVisibility() == 0) setPanelVisibility(true, false, false, false, false, false);
	    	    else setPanelVisibility(false, false, false, true, false, false);
	       		break;
	
	    	case R.id.ic_menu_book_comment:
	    	    if (ReadConfig.bookId <= 0L) {
	    	    	Logger.show(getString(R.string.cannot_comment));
	    	    }else {
	    	    	setPanelVisibility(false, false, false, false, true, false);
	    	    	BookInfo info = new BookInfo();
	    	    	info.bookId = ReadConfig.bookId;
	    	    	info.author = JebBook.current.getBookInfo().book_author;
	    	    	info.name = JebBook.current.getBookInfo().book_name;
	    	    	// The book's own metadata is the default. If the id appears in the rows
	    	    	// returned by this query, the author and name from the database are used
	    	    	// instead. The result is passed by ObjectCache key, with key1 set to true.
	    	    	ArrayList<BookRecord> bookRecords = (ArrayList<BookRecord>) BookDbHelper.queryBooks(1, 3, "全部");
	    	    	Iterator<BookRecord> it = bookRecords.iterator();
	    	    	while (it.hasNext()) {
	    	    		BookRecord brn = it.next();
	    	    		if (brn.id != info.bookId){
	    	    			continue;
	    	    		}else{
	    	    			info.author = brn.author;
	    	    			info.name = brn.bookName;
	    	    			break;
	    	    		}
	    	    	}
	    	    	String key=ObjectCache.newKey();
	    	    	ObjectCache.put(key,info);
	    	    	Intent intent = new Intent(this, JDUserCommentsActivity.class);
	    	    	intent.putExtra("key", key);
	    	    	intent.putExtra("key1", true);
	    	    	startActivity(intent);
	    	    	this.uiHandler.obtainMessage(2).sendToTarget();
	    	    }
	    		break;
	    	case R.id.ic_menu_more_setting:
	    		// Current reader settings are copied into a ReadSettings object and passed by key.
	    		// onActivityResult request 14 applies whatever comes back.
	    		setPanelVisibility(false, false, false, false, false, true);
	    		ReadSettings settings= new ReadSettings();
	    		settings.volumeKeyTurnPage = ReadConfig.volumeKeyTurnPage;
	    		settings.lockPage = ReadConfig.lockPage;
	    		settings.orientation = ReadConfig.orientation;
	    		settings.showStatusBar = ReadConfig.showStatusBar;
	    		settings.showBatteryAndTime = ReadConfig.showBatteryAndTime;
	    		settings.clickTurnPage = ReadConfig.clickTurnPage;
	    		settings.screenOnTime = ReadConfig.screenOnTime;
	    		Intent intent = new Intent(this, ReadSetActivity.class);
	    		String key=ObjectCache.newKey();
	    		ObjectCache.put(key, settings);
	    		intent.putExtra("key", key);
	    		startActivityForResult(intent, 14);
	    		this.uiHandler.obtainMessage(2).sendToTarget();
	    		break;
			
	    	// Turns one page back or forward and then redraws the progress. The minus button reads
	    	// the previous sheet, and the plus button reads the current sheet.
	    	case R.id.book_nav_minus:
	    		pageView.onSlideEnd(false);
	    		this.showPageProgress(getReadProgress(false), true);
	      		break;
	    		
	    	case R.id.book_nav_plus:
	    		pageView.onSlideEnd(true);
	    		this.showPageProgress(getReadProgress(true), true);
	      		break;
	    		
	    	case R.id.seek_page_back:
	    		// The button alternates between two saved positions. When the flag is false, it
	    		// jumps to lastPageProgress and sets the flag. The next press jumps to
	    		// nextPageProgress and clears it, and the icon changes to show which jump comes
	    		// next.
	    		if (this.seekPageEnabled) {
	    			float progress;
	    			if (this.seekToNextPage) {
	    				progress = this.nextPageProgress;
	    				this.seekToNextPage = false;
	    				this.seekPageBackButton.setImageResource(R.drawable.seek_page_view__back_nextpage);
	    			} else {
	    				this.seekToNextPage = true;
	    				progress = this.lastPageProgress;
	    				this.seekPageBackButton.setImageResource(R.drawable.seek_page_view__back_lastpage);
	    			}
	    			seekToProgress(progress, true);
	    			this.pageSeekBar.setProgress((int)(progress * 10000.0F));
	    			this.showPageProgress(progress, false);
	    		}
	      		break;
		   	default:
		   		break;
	     }
	  }

	  @Override
	  public final void onToggleToolbar()
	  {
	    uiHandler.obtainMessage(1).sendToTarget();
	  }

	  @Override
	  public boolean onTouchEvent(MotionEvent event)
	  {
	    return super.onTouchEvent(event);
	  }

	  @Override
	  public boolean onTrackballEvent(MotionEvent event)
	  {
	    return super.onTrackballEvent(event);
	  }

	  @Override
	  public void onLowMemory()
	  {
	    super.onLowMemory();
	  }

	  /**
	   * Volume key releases are consumed while volume keys turn pages, so both the press and the
	   * release stay with the reader.
	   */
	  @Override
	  public boolean onKeyUp(int keyCode, KeyEvent event)
	  {
	    return ReadConfig.volumeKeyTurnPage && ((keyCode == 24) || (keyCode == 25)) ? true : super.onKeyUp(keyCode, event);
	  }

	  final void seekToProgress(float progress, boolean toNextPage)
	  {
	    this.readController.seekTo(progress, toNextPage);
	  }

	  private void setLineHeight(int lineSpacing)
	  {
	    this.readController.applyLayout(ReadConfig.textStyle, ReadConfig.fontSize, ReadConfig.lockPage, lineSpacing);
	  }

	  /**
	   * Places the picker below the middle of the screen at full width (-1 is MATCH_PARENT). The
	   * current background and font colours are copied into the saved fields and colorEditing is
	   * set before the picker's listeners are attached.
	   */
	  static void showColorPickerDialog(BookReadActivity bookReadActivity)
	  {
	    ColorPickerDialog ab=new ColorPickerDialog(bookReadActivity);

	    int screenHeight = bookReadActivity.getWindowManager().getDefaultDisplay().getHeight();
	    Window dialogWindow = ab.getWindow();
	    WindowManager.LayoutParams params = dialogWindow.getAttributes();
	    // The y offset is half the screen height minus the dialog's layout height, as stored in
	    // its attributes.
	    params.y = (screenHeight / 2 - params.height);
	    params.width = -1;
	    dialogWindow.setAttributes(params);

	    ColorPickerView cpv = (ColorPickerView)ab.findViewById(R.id.colorPicker);
	    cpv.setColors(ReadConfig.pickerBgColor, ReadConfig.pickerFontColor);
	    ReadConfig.savedBgColor = ReadConfig.bgColor;
	    ReadConfig.savedFontColor = ReadConfig.fontColor;
	    ReadConfig.colorEditing = true;
	    TextView bgTxt = (TextView)ab.findViewById(R.id.epub_setting_bg_color);
	    TextView txtColorTxt = (TextView)ab.findViewById(R.id.epub_setting_txt_color);

	    bgTxt.setOnClickListener(new BgColorTabListener(bookReadActivity, txtColorTxt, bgTxt, cpv));
	    txtColorTxt.setOnClickListener(new TextColorTabListener(bookReadActivity, cpv, bgTxt, txtColorTxt));
	    cpv.setOnColorChangedListener(new ColorChangeListener(bookReadActivity));
	    ab.show();
	  }
	  
	  /**
	   * Prepares a full-screen background file for themeIdx and stores its path in
	   * ReadConfig.bgImagePath. The valid range is 1 to 11, because saveThemeBitmap indexes
	   * themeBgIds at themeIdx minus one.
	   */
	  public final void loadThemeBackground(int themeIdx)
	  {
		  File bgFile;
		  // Without an SD card, one private file is reused, so it is deleted and rewritten for
		  // each theme. With a card, each theme has its own cached file, which is written only
		  // when it is missing.
		  if (!StorageUtil.hasSdCard()) {
			  bgFile = getFileStreamPath(ReadConfig.bgFileName);
			  if (bgFile.exists())
				  bgFile.delete();
			  saveThemeBitmap(bgFile, themeIdx);
		  }else{
			  File imageFolder = new File(imageDir);
			  if (!imageFolder.exists()) 
				  imageFolder.mkdirs();
			  bgFile = new File(imageDir + "theme_bg_" + themeIdx + ".png.image");
			  if (!bgFile.exists())
				  saveThemeBitmap(bgFile, themeIdx);
		  }
		  
		  ReadConfig.bgImagePath=bgFile.getAbsolutePath();
	  }

	  /**
	   * Decodes the theme resource, tiles it over the screen when needed, saves it as a PNG and
	   * recycles the bitmap that was saved. Any exception is printed and swallowed, so on failure
	   * the file may be missing.
	   */
	  private void saveThemeBitmap(File file, int themeIdx)
	  {
	    try
	    {	    
	      Bitmap bmBg = BitmapFactory.decodeResource(getResources(), themeBgIds[(themeIdx - 1)]);
	      Bitmap notScaledBitmap =bmBg;
	      // all themes except the first two are tiled over the whole screen
	      if ((themeIdx != 1) && (themeIdx != 2))	      
	      {
	        int screenWidth = ReadConfig.screenWidth;
	        int screenHeight = ReadConfig.screenHeight;
	        // The tile counts are rounded up, so the tiles fully cover the screen. For example, a
	        // 1080-pixel-wide screen and a 256-pixel tile need (1080 + 255) / 256 = 5 columns.
	        int cols = (screenWidth + notScaledBitmap.getWidth() - 1) / notScaledBitmap.getWidth();
	        int rows = (screenHeight + notScaledBitmap.getHeight() - 1) / notScaledBitmap.getHeight();
	        notScaledBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
	        Canvas cv = new Canvas(notScaledBitmap);
	        for (int row = 0; row < cols; row++) {
	          for (int col = 0; col < rows; col++) {
	            cv.drawBitmap(bmBg, bmBg.getWidth() * row, bmBg.getHeight() * col, null);
	          }
	        }

	      }
	      
	      BitmapUtil.save(notScaledBitmap, file.getAbsolutePath(), Bitmap.CompressFormat.PNG);
	      notScaledBitmap.recycle();
	    }catch (Exception e)	    {
	      e.toString();
	      e.printStackTrace();
	    }
	  }

	  /**
	   * Steps brightness by brightnessStep and then updates the bar, the window brightness and the
	   * saved setting. The 225 and 10 limits are checked before the step is added.
	   */
	  private void adjustBrightness(boolean increase)
	  {
	    if (increase)
	    {
	      if (ReadConfig.brightness < 225)
	      {
	        ReadConfig.brightness += ReadConfig.brightnessStep;
	      }
	    }
	    else if (ReadConfig.brightness > 10)
	    {
	      ReadConfig.brightness -= ReadConfig.brightnessStep;
	    }
	
	    // Uses the same 10 to 225 to 0 to 100 mapping as the brightness panel, so the bar matches
	    // the new value.
	    this.brightnessSeekBar.setProgress(this.brightnessSeekBar.getMax() * (ReadConfig.brightness - 10) / 215);
	
	    ScreenUtil.setBrightness(this, ReadConfig.brightness);
	    
	    // Saved on every press, with the day/night switch of the same panel.
	    ReadConfig.saveItems(BookReadActivity.this, false, false, false, false, true, true);
	  }
}
