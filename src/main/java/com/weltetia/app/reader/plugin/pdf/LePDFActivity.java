/*
 * Shows a PDF book on screen. It opens the document named by the static ReadingConfig fields as a
 * PDFCore and displays its pages in a reader view. Over the pages it lays a menu for page seeking,
 * zoom, brightness, bookmarks, comments, progress sync and settings. The reader is screen 1 of a
 * two-screen Workspace, and screen 0 is a side panel with outline and bookmark tabs. The core and
 * reader view are static, so static helpers act on the latest screen, and a core can be handed
 * across a configuration change. Progress and zoom are written in onPause, and flags, adapter and
 * core are released in onDestroy.
 */
package com.weltetia.app.reader.plugin.pdf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bob.android.lib.slide.SlideListener;
import com.bob.android.lib.slide.Workspace;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.activity.JDUserCommentsActivity;
import com.weltetia.app.reader.activity.ReadSetActivity;
import com.weltetia.app.reader.base.pay.DisplayUtil;
import com.weltetia.app.reader.base.pay.Logger;
import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.client.syn.ProgressSync;
import com.weltetia.app.reader.control.ControllerState;
import com.weltetia.app.reader.control.ReaderController;
import com.weltetia.app.reader.control.SettingsHolder;
import com.weltetia.app.reader.data.db.BookmarkDb;
import com.weltetia.app.reader.data.db.BookshelfDb;
import com.weltetia.app.reader.localreading.Bookmark;
import com.weltetia.app.reader.localreading.ReadingConfig;
import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.model.BookRecord;
import com.weltetia.app.reader.entity.ReadSettings;
import com.weltetia.app.reader.plugin.pdf.outline.BookmarkTab;
import com.weltetia.app.reader.plugin.pdf.outline.OutlineItem;
import com.weltetia.app.reader.plugin.pdf.outline.OutlineTab;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.ScreenUtil;
import com.weltetia.app.reader.util.key.KeyCodeHelper;
import com.weltetia.app.reader.util.key.KeyConfig;
import com.weltetia.app.reader.util.ui.TabGroupView;
import com.weltetia.app.reader.util.ui.view.AppDialog;
import com.weltetia.app.reader.util.ui.view.DialogFactory;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Handles its own button clicks in onClick, which dispatches on the view id of toolbar and panel
 * buttons. Seek bars, dialogs and the slide panel use separate listener classes that each receive
 * this activity.
 */
public class LePDFActivity extends MyActivity implements View.OnClickListener
{

  /**
   * Static, so it outlives a single instance: onCreate reuses it while it is still set,
   * onRetainNonConfigurationInstance clears it before a configuration change, and onDestroy clears
   * it after shutting it down.
   */
  static PDFCore pdfCore = null;
  /**
   * Static target of getCurrentPage, setCurrentPage, addBookmark and setZoomLevel; all except
   * setCurrentPage dereference it, so initViews must have run before they are called.
   */
  static ReaderView readerView = null;
  ReadSettings readingSettings;
  SharedPreferences preferences;
  SettingsHolder settingsHolder;
  ReaderController pdfController;
  /**
   * With savedPage, one of the two positions the seek_page_back case of onClick switches between.
   */
  int lastVisitedPage;
  int savedPage;
  LinearLayout bottomToolbar;
  LinearLayout topToolbar; 
  RelativeLayout menuView;
  private ImageButton bookmarkButton;
  TextView pageNumberView;
  private DialogFactory dialogFactory;
  EditText passwordInput;
  private View seekPageView;
  private View fontSizeView;
  ImageButton seekBackButton;
  private SeekBar brightnessSeekBar;
  private View brightnessView;
  SeekBar pageSeekBar;
  /**
   * Set only once the core has returned a non-null outline; see getOutlineItems.
   */
  private boolean outlineLoaded = false;
  ArrayList outlineItems;
  NumberFormat percentFormat; // format for percentage complete
  Toast toast;
  private final int maxZoom = 3;

  Workspace workspace;
  boolean hasPassword;

  /**
   * Stays -1 unless the stored brightness was outside 10 to 225, in which case onCreate stores the
   * system brightness here.
   */
  private int originalBrightness = -1;
  /**
   * Whether the system flag was already set when the screen opened; onDestroy clears the flag only
   * if this screen set it.
   */
  private boolean hasSystemFlag = false;


  /**
   * Taken from the core in openDocument or from a retained core; it is the seek bar maximum and
   * the denominator of every N/M page label.
   */
  int pageCount = 0; // Page count of the document
  
  /**
   * Zero-based page index from the stored progress bookmark, or 0 when there is none.
   */
  int initialPage = 0;

  final AnnotationMode highlightMode = AnnotationMode.HIGHLIGHT;

  private final Handler mainHandler = new Handler();
  
  /**
   * Only the orientation field is kept current, so onConfigurationChanged can tell orientation
   * changes from other changes.
   */
  final private Configuration configuration = new Configuration();
  
  /**
   * Passed to Workspace.initPanels when initViews builds the two screens.
   */
  int pageOffset = 0;
  /**
   * Whether the screen flag was already set at creation; decides whether onCreate applies the
   * stored brightness and whether onDestroy restores the flag.
   */
  private boolean hasScreenFlag = false;
  
 
  
  /**
   * True when the launching intent carried the boolean extra read in onCreate; leaving then
   * suppresses the transition animation.
   */
  boolean fromReadingList = false;
  
  // Cached outline of the document
  OutlineItem[] outline = null;
  
  
  /**
   * Zero-based index of the page the static reader view shows; requires initViews to have run.
   */
  public static int getCurrentPage()
  {
    return readerView.getCurrentPage();
  }



  public final SettingsHolder getSettingsHolder()
  {
    return settingsHolder;
  }

  /**
   * Builds the core from the book path plus the key, uuid and random strings, each passed as a
   * byte array with its string length, then reads the page count. Any exception is printed and
   * becomes a null result, which onCreate reports with the open-fail dialog. The static pdfCore is
   * assigned as a side effect.
   */
  private PDFCore openDocument() {
    try {
      pdfCore = new PDFCore(ReadingConfig.bookPath, ReadingConfig.bookKey.getBytes(), ReadingConfig.bookKey.length(), ReadingConfig.bookUuid.getBytes(), ReadingConfig.bookUuid.length(), ReadingConfig.bookRandom.getBytes(), ReadingConfig.bookRandom.length(), this);
      pageCount = pdfCore.countPages();
    } catch (Exception e) {
      System.out.println(e);
      return null;
    }
    return pdfCore;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    // The flag decides later whether finishing suppresses the exit animation.
    if(getIntent() != null )
    {
      fromReadingList = getIntent().getBooleanExtra("key2", false);
    }
    
    // Requested before any content view is set, as Android requires for window features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    super.onCreate(savedInstanceState);

    // The static ReadingConfig book fields are refilled from the keys onSaveInstanceState wrote,
    // and the native library loader runs again before any core is opened.
    if (savedInstanceState != null)
    { //Restore all of the current information
      ReadingConfig.bookUuid = savedInstanceState.getString("bi");
      ReadingConfig.bookKey = savedInstanceState.getString("bk");
      ReadingConfig.bookAuthor = savedInstanceState.getString("ba");
      ReadingConfig.bookPath = savedInstanceState.getString("bp");
      ReadingConfig.bookRandom = savedInstanceState.getString("br");
      ReadingConfig.bookName = savedInstanceState.getString("bn");

      ReadingConfig.bookId = savedInstanceState.getLong("bd");
      ReadingConfig.fileId = savedInstanceState.getLong("bf");
      ReadingConfig.onlineReading = savedInstanceState.getBoolean("or");
      
      savedInstanceState.putInt("offset", savedInstanceState.getInt("offset"));

      LePDFLibraryLoader.load();
      
    }

    ReadingConfig.loadSettings(this);
    if (!ReadingConfig.showStatusBar)
      getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // A stored brightness outside 10 to 225 is replaced by the current system brightness; the
    // brightness buttons clamp to the same range.
    if (ReadingConfig.brightness < 10 || ReadingConfig.brightness > 225)
    {
        this.originalBrightness = ScreenUtil.getBrightness(LePDFActivity.this);
        ReadingConfig.brightness = this.originalBrightness;
    }
    // The flag state is recorded before it is changed, so onDestroy can undo only what this screen
    // did.
    this.hasSystemFlag = ScreenUtil.isSystemFlagSet(LePDFActivity.this);
    
    if (!this.hasSystemFlag)
    {
        ScreenUtil.setSystemFlag(LePDFActivity.this);        
    }

    // The stored brightness is applied only when the screen flag is not already set.
    this.hasScreenFlag = ScreenUtil.isScreenFlagSet(LePDFActivity.this);
    if (!this.hasScreenFlag)
    {
        ScreenUtil.setBrightness(LePDFActivity.this, ReadingConfig.brightness);        
    }
    
    // Copies the fields the settings screen edits; onClick hands this object to that screen, and
    // onActivityResult copies its result back into ReadingConfig.
    readingSettings = new ReadSettings();
    readingSettings.showStatusBar = ReadingConfig.showStatusBar;
    readingSettings.volumeKeyPaging = ReadingConfig.volumeKeyPaging;
    readingSettings.screenOrientation = ReadingConfig.screenOrientation;
    readingSettings.screenOnTime = ReadingConfig.screenOnTime;

    setRequestedOrientation(ReadingConfig.screenOrientation);
    
    this.preferences =
        PreferenceManager.getDefaultSharedPreferences(LePDFActivity.this);    
    
    // Only the orientation is copied from the current configuration, and onConfigurationChanged
    // compares against it.
    configuration.setToDefaults();
    Configuration currentConfig = getResources().getConfiguration();    
    configuration.orientation = currentConfig.orientation;  
    
    //init the reader controller
    if(ReadingConfig.onlineReading)
    {
      // Only online reading gets a settings holder and a controller; otherwise pdfController stays
      // null and getPdfController returns null.
      settingsHolder = new SettingsHolder();
      SettingsChangeListener settingsChangeListener = new SettingsChangeListener(this);
      settingsHolder.listener = settingsChangeListener;
      if (settingsHolder != null)
      {
        pdfController = new PdfReaderController(this);        
      }    
    }
    
    // Saved progress supplies the starting page; with no progress bookmark initialPage stays 0.
    Bookmark bookmark = BookmarkDb.getProgress(ReadingConfig.bookId);
    dialogFactory = new DialogFactory(LePDFActivity.this);

    if (bookmark != null)
    {
      initialPage = (int) bookmark.getPage();
    }

    // Now create the core document object
    if (pdfCore == null)
    {
      // After a configuration change the previous instance's core arrives here already open, so
      // its page count is taken from it and the file is not reopened.
      pdfCore = (PDFCore) getLastNonConfigurationInstance();
      if (pdfCore != null)
      {
        pageCount = pdfCore.pageCount;
        // Only a core past its password is handed over.
        hasPassword = true;
      }
    }

    // Still no core, so the file is opened. A core that needs a password ends onCreate here,
    // before any views are built, and the dialog receives the same saved state.
    if (pdfCore == null)
    {
        String filePath = ReadingConfig.bookPath;
        pdfCore = openDocument();

        if (pdfCore != null && pdfCore.needsPassword())
        {
            showPasswordDialog(savedInstanceState);
            return;
        }
    }

    // Opening failed, so no views are built; the dialog's only button gets a listener bound to
    // this activity.
    if (pdfCore == null)
    {
        AppDialog dialog = dialogFactory.create();
        dialog.setTitleText("open fail");
        dialog.setButton("Dismiss", new OpenFailDismissListener(this));
        dialog.show();
    }
    else
    {
        // initViews sets the content view, so the bottom panel below can only be found after this
        // call.
        initViews();

        // --------- bottom toolbar panel with 3 items init --------- //
        FrameLayout bottomPanel = ((FrameLayout) findViewById(R.id.bottom_toolbar_upper));
        // A clickable panel consumes the taps it receives instead of letting them reach views
        // beneath it.
        bottomPanel.setClickable(true);

        // The seek, font-size and brightness views share one panel; showToolbarPanel hides all
        // three and then shows the one requested.
        seekPageView = LayoutInflater.from(this).inflate(R.layout.epubreader_seekpage_view, null);
        bottomPanel.addView(seekPageView);

        seekBackButton =
            (ImageButton) seekPageView.findViewById(R.id.seek_page_back);
        seekBackButton.setOnClickListener(LePDFActivity.this);

        // Init fontSizeView and add to bottom toolbar
        fontSizeView = LayoutInflater.from(this).inflate(R.layout.epubreader_font_view2, null);
        bottomPanel.addView(fontSizeView);
        fontSizeView.setVisibility(View.GONE);

        // Hide the line size options for PDF
        (fontSizeView.findViewById(R.id.font_linesizeView)).setVisibility(View.GONE);

        // brightnessView init and add to bottom toolbar panel
        brightnessView = LayoutInflater.from(this).inflate(R.layout.epubreader_brightness_view2, null);
        
        // Remove night book mode for PDF
        brightnessView.findViewById(R.id.epub_night_modelView).setVisibility(View.GONE);
        

        bottomPanel.addView(brightnessView);
        brightnessView.setVisibility(View.GONE);
        brightnessSeekBar =
            (SeekBar) brightnessView.findViewById(R.id.brightness_seekbar);

        pageSeekBar =
            (SeekBar) seekPageView.findViewById(R.id.page_seekbar);
        // Progress holds a zero-based page index, and the maximum is set to pageCount itself.
        pageSeekBar.setMax(pageCount);
        pageSeekBar.setProgress(initialPage); // Initial progress,
        // show on the
        // screen
        pageNumberView =
            (TextView) seekPageView.findViewById(R.id.seekpage_view_page_num);
 
         brightnessSeekBar.setMax(100);

        // Maps brightness 10..225 onto 0..100 with integer math, e.g. 118 gives 100 * 108 / 215 =
        // 50, 225 gives 100 and 10 gives 0.
        brightnessSeekBar.setProgress(brightnessSeekBar.getMax() * (ReadingConfig.brightness - 10) / 215);

        brightnessSeekBar
            .setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
        pageSeekBar
            .setOnSeekBarChangeListener(new PageSeekBarListener(this));

        percentFormat = NumberFormat.getPercentInstance();

        getWindow().setBackgroundDrawableResource(R.drawable.img_pdf_bg_repeat);

    }
  }
  

  /**
   * Shows a masked text field in a dialog. Confirm and cancel are handled by listener classes that
   * receive this activity, and the confirm listener also gets the saved state that onCreate
   * received.
   */
  public final void showPasswordDialog(Bundle savedInstanceState)
  {
    passwordInput = new EditText(LePDFActivity.this);
    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
    passwordInput.setTransformationMethod(new PasswordTransformationMethod());

    AppDialog dialog = dialogFactory.create();
    dialog.setTitleText("pwd");
    dialog.setCustomView(passwordInput);
    dialog.setConfirmButton(R.string.yes, new PasswordConfirmListener(this, savedInstanceState));
    dialog.setCancelButton(R.string.no, new PasswordCancelListener(this));
    dialog.show();
  }

  /**
   * Builds the reader view on page initialPage and overlays the menu on it. It then installs the
   * reader layout and the outline panel as the two screens of the Workspace. Nothing happens
   * without a core.
   */
  public final void initViews()
  {
    if (pdfCore != null)
    { // init two views -- readerView and topToolbar

        readerView = new PdfReaderView(this, this);        
        readerView.setAdapter(new PdfPageAdapter(this, pdfCore));

        readerView.setCurrentPage(initialPage);
    
        // --------- top toolbar panel init --------- //
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        RelativeLayout pdfViewLayout = new RelativeLayout(this);
        pdfViewLayout.addView(readerView);
        // The menu is added to the same layout after the reader view, so it draws above the pages.
        menuView = (RelativeLayout) inflater.inflate(R.layout.epubreader_menu_view, null);
        
        //PDF doesn't support different theme now.
        menuView.findViewById(R.id.ic_menu_book_theme).setVisibility(View.GONE);
     
        
        //The middle part of the toolbar panel is transparent. If the user 
        //click on it, the system will hide the toolbar panel.

        menuView.findViewById(R.id.middle_toolbar).setOnClickListener(new MiddleToolbarClickListener(this));

        topToolbar = (LinearLayout) menuView.findViewById(R.id.top_toolbar);
        topToolbar.setClickable(false);
        bottomToolbar = (LinearLayout) menuView.findViewById(R.id.bottom_toolbar);
        bookmarkButton =
            (ImageButton) menuView.findViewById(R.id.add_bookmark_bt);

        // Shows or hides the menu according to the top toolbar's visibility as inflated, before
        // the overlay is attached.
        toggleMenu();

        pdfViewLayout.addView(menuView);
    
        // Replaces the window content with the workspace layout; the reader layout built above
        // goes into the workspace rather than being set directly.
        setContentView(R.layout.activity_multislide_workspace);  
    
        
        new TextView(LePDFActivity.this).setText("目录信息");
        
        View contentPanel = LayoutInflater.from(this).inflate(R.layout.activity_pdf_outline, null);
       
        workspace = (Workspace) findViewById(R.id.workspace);

        // The side panel takes four fifths of the screen width and the remaining fifth is the side
        // margin, e.g. a 1080 px width gives an 864 px panel and a 216 px margin;
        // onConfigurationChanged repeats this.
        int width = DisplayUtil.getScreenWidth(this);
        int contentPanelWidth = width - width / 5;

        workspace.setInterceptView(readerView);
        workspace.setSideMargin(width / 5);
        // Screen 0 is the outline panel and screen 1 the reader, which is why the back key, the
        // menu key and jumpToPage test or scroll to those indexes.
        workspace.initPanels(contentPanel, pdfViewLayout, slideListener, contentPanelWidth, pageOffset);
        
        // Tab 0 is the outline and tab 1 the bookmarks; both draw into the same content layout,
        // and the outline is selected first.
        Vector<Object> vector = new Vector<Object>();
        ViewGroup contentLayout = (ViewGroup) contentPanel.findViewById(R.id.contentLayout);
        vector.add(new OutlineTab(this, contentLayout));
        vector.add(new BookmarkTab(this, contentLayout, BookmarkTab.MODE_PDF));
        TabGroupView item_tab_2_item = (TabGroupView) contentPanel.findViewById(R.id.item_tab_2_item);
        item_tab_2_item.setTabs(vector);
        item_tab_2_item.setCurrentTab(0);  
      
        //--------  set the book name shown on the panel ------------------//
        TextView bookNamePanel = (TextView) contentPanel.findViewById(R.id.textViewName);
        bookNamePanel.setText(ReadingConfig.bookName);    
    }
  }
  
  /**
   * Created during construction, so it exists before initViews passes it to the workspace.
   */
  SlideListener slideListener = new OutlineSlideListener(this);

  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 14 is the one the more-settings button uses to start ReadSetActivity.
    switch (requestCode)
    {
      case 14:
        // The settings screen returns its object through ObjectCache under the key in the extra;
        // without a key the previous readingSettings are applied again.
        String ccomeBack = data.getStringExtra("key");
        if(ccomeBack != null)
        {
            readingSettings = (ReadSettings)ObjectCache.get(ccomeBack);
        }
        
        ReadingConfig.screenOnTime = readingSettings.screenOnTime;
        ReadingConfig.volumeKeyPaging = readingSettings.volumeKeyPaging;
        ReadingConfig.pageMode = readingSettings.pageMode;
        ReadingConfig.showStatusBar = readingSettings.showStatusBar;
        ReadingConfig.screenOrientation = readingSettings.screenOrientation;
        ReadingConfig.saveSettings(LePDFActivity.this);
        this.setRequestedOrientation(ReadingConfig.screenOrientation);
        // Fullscreen is switched both ways, since the setting may have been turned on or off.
        if (!ReadingConfig.showStatusBar)
          getWindow().setFlags(
              WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
          getWindow().setFlags(
              WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
        break;
      // Moves to the page index returned in the extra, falling back to initialPage when the extra
      // is absent.
      case 19:
        if(data != null)
        {
          LePDFActivity.setCurrentPage(data.getIntExtra("key", initialPage));
        }
  
        
        break;
  
      default:
        break;
    }
  }

  @Override
  public Object onRetainNonConfigurationInstance()
  {
    // Clears the static core; the return value is what getLastNonConfigurationInstance gives the
    // next instance. A core still waiting for its password is not handed over, so the next
    // instance opens the document and asks again.
    PDFCore mycore = pdfCore;
    pdfCore = null;
    return (mycore != null && mycore.needsPassword() && !hasPassword) ? null : mycore;
  }


  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    // Keys match the restore block in onCreate; the book fields are saved because they live in
    // static ReadingConfig, not in this instance.
    outState.putString("bi", ReadingConfig.bookUuid);
    outState.putString("bk", ReadingConfig.bookKey);
    outState.putString("ba", ReadingConfig.bookAuthor);
    outState.putString("bp", ReadingConfig.bookPath);
    outState.putString("br", ReadingConfig.bookRandom);
    outState.putString("bn", ReadingConfig.bookName);
    outState.putLong("bd", ReadingConfig.bookId);
    outState.putLong("bf", ReadingConfig.fileId);
    outState.putBoolean("or", ReadingConfig.onlineReading);
    
    // Before the views exist, the starting page is saved instead.
    int offset = readerView != null ? readerView.getCurrentPage() : initialPage;
    
    outState.putInt("offset", offset);
    
    super.onSaveInstanceState(outState);
  }

  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // Volume key releases are always consumed here; whether the matching press turns a page is
    // decided in onKeyDown.
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
    || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
    {
        return true; 
    }
    else if (keyCode == KeyEvent.KEYCODE_MENU)
    { // Menu key pressed
      // Ignore it while the outline panel is shown, otherwise toggle the menu bar
      if (workspace.getCurrentScreen() == 0)
      {       
        return true;    
      }          
      toggleMenu();      
    }    
    return super.onKeyUp(keyCode, event);
  }
  
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Applies only when volume-key paging is on. The volume keys and the page-turn keys
    // KeyCodeHelper recognises are all consumed here, so the press never reaches the system.
    if(ReadingConfig.volumeKeyPaging && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || KeyCodeHelper.isPageTurnKey(keyCode)))
    {
      if(ReadingConfig.onlineReading)
      {
        // While the online controller is locked, the keys are swallowed without turning a page.
        if(ControllerState.isLocked(this))
        {
          return true;
        }
      }
      
      // Volume up always goes back. Other keys go back only when the key configuration allows
      // backward keys and this key or event counts as a previous key; otherwise they go forward.
      if(keyCode != KeyEvent.KEYCODE_VOLUME_UP)
      {
        if(!KeyConfig.isAllKeysForward() && (KeyCodeHelper.isPreviousKey(keyCode) || KeyCodeHelper.isPreviousKeyEvent(keyCode, event)))
        {
          // The label uses the index from before the move, which is the one-based number of the
          // new page: from index 4 it moves to index 3 and shows 4/N. At index 0 it shows 1/N.
          int page = readerView.getCurrentPage();
          readerView.moveToPrevious();
          if(page > 0)
          {
            pageNumberView.setText(page + "/" + pageCount);
            pageSeekBar.setProgress(page);
          }
          else
          {
            pageNumberView.setText("1" + "/" + pageCount);
          }
        }
        else
        {
          // page is the one-based number of the current page and nextPage that of the following
          // page: from index 4 the view moves to index 5 and shows 6/N. The test nextPage <
          // pageCount + 1 leaves the label unchanged on the last page.
          int page = readerView.getCurrentPage() + 1;
          readerView.moveToNext();
          int nextPage = page + 1;
          if (nextPage < (pageCount + 1))
          {
            pageSeekBar.setProgress(page);
            pageNumberView.setText(nextPage + "/" + pageCount);
          }
        }
      }
      else
      {
        // The same backward step and labels as the previous-key branch above.
        int page = readerView.getCurrentPage();
        readerView.moveToPrevious();
        if(page > 0)
        {
          pageNumberView.setText(page + "/" + pageCount);
          pageSeekBar.setProgress(page);
        }
        else
        {
          pageNumberView.setText("1" + "/" + pageCount);
        }
      }
      return true;    
    }
    
    
    // Back first closes the side panel if it is open; otherwise the screen finishes and the event
    // still goes on to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      //如果侧滑栏是滑出状态
      if (workspace.getCurrentScreen() == 0) 
      {
        workspace.scrollToScreen(1,500);//关闭侧滑栏
        return true;
      }
      else   
      {
        if (fromReadingList)
        {
          // The calls around finish disable the exit transition for screens opened from the
          // reading list.
          this.overridePendingTransition(0, 0);
          finish();
          this.overridePendingTransition(0, 0);
        }
        else
        {
          finish();
        }
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  
  @Override
  protected void onPause()
  {
    // Saves the zoom scale, then records progress twice: in the book record and as the progress
    // bookmark onCreate reads back. Both use the zero-based page index and the page count.
    super.onPause();
    ScreenUtil.stopScreenTimer(LePDFActivity.this);
    ReadingConfig.saveSettings(LePDFActivity.this);

    if (readerView != null)
    {
      SharedPreferences.Editor edit = preferences.edit();
      edit.putFloat("preferences_pdf_zoom", readerView.getScale());

      // commit writes synchronously, so the zoom is stored before the pause completes.
      edit.commit();
      BookRecord.updateProgress(ReadingConfig.bookId, readerView.getCurrentPage(), pageCount);

      BookmarkDb.saveProgress(ReadingConfig.bookId, ReadingConfig.bookName, readerView.getCurrentPage(), pageCount);
    }
  }
  
  @Override
  protected void onResume() 
  {
    super.onResume();
    // The screen-on timer runs only while the screen is resumed; onPause stops it.
    ScreenUtil.startScreenTimer(LePDFActivity.this, ReadingConfig.screenOnTime);
  }
  
  
  final public ReaderController getPdfController()
  {
    return this.pdfController;
  }
  
  
  @Override
  public void onDestroy()
  {
    // Undoes the window flags according to the states onCreate recorded, releases the adapter,
    // syncs progress and shuts the core down. When onRetainNonConfigurationInstance has already
    // nulled pdfCore, destroying is skipped and the retained core survives.
    super.onDestroy();
    if(this.hasScreenFlag)
    {
      ScreenUtil.restoreScreenFlag(LePDFActivity.this);
    }
    
    if (!this.hasSystemFlag)
    {
        ScreenUtil.clearSystemFlag(LePDFActivity.this);
    }
    
    if(readerView != null)
    {
        if(readerView.getAdapter() != null)
        {
          PdfPageAdapter adapter = (PdfPageAdapter)readerView.getAdapter();
          // The adapter is detached first, so the view no longer refers to it while it releases.
          readerView.setAdapter(null);
          adapter.release();
        }          
    }

    ProgressSync.sync(LePDFActivity.this, ReadingConfig.bookId, true);
    if (pdfCore != null)
    {
      PDFCore.destroying();
    }
    pdfCore = null;
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {    
    // Pages are reloaded only when the orientation really changed; the workspace widths are
    // recomputed on every change.
    if (this.configuration.orientation != newConfig.orientation) 
    {
        this.configuration.orientation = newConfig.orientation;
        if(readerView != null)
        {
            if(readerView.getAdapter() != null)
            {
                PdfPageAdapter adapter = (PdfPageAdapter) readerView.getAdapter();
                if (adapter != null)
                {
                    adapter.reload();            
                }
            }
        }
    }
    
    super.onConfigurationChanged(newConfig);
    // The same four-fifths split as in initViews, using the new screen width.
    int width = DisplayUtil.getScreenWidth(this);
    int contentPanelWidth = width - width / 5;

    workspace = (Workspace) findViewById(R.id.workspace);
    workspace.setPanelWidth(contentPanelWidth);
    workspace.setSideMargin(width / 5);
    workspace.relayout();
  }
  
  /**
   * Does nothing until a reader view exists.
   */
  public static void setCurrentPage(int pageNumber)
  {
    if(readerView != null)
    {
      readerView.setCurrentPage(pageNumber);
    }
  }
  
  /**
   * Shows or hides the whole menu overlay depending on whether the top toolbar is visible. Showing
   * refreshes the navigation controls for online reading and the bookmark icon for the displayed
   * page, and resets the bottom panel to page seeking. The reader view is told the menu state
   * either way.
   */
  final void toggleMenu()
  {
    if (topToolbar.getVisibility() != View.VISIBLE) 
    {  // Display menu bar      
      //Enable or disable page navigation       
      if (ReadingConfig.onlineReading)
      {          
        // A locked controller disables the seek bar and both page-step buttons; an unlocked one
        // enables them again.
        if (ControllerState.isLocked(this))
        {
          this.pageSeekBar.setEnabled(false);
          this.seekPageView.findViewById(R.id.book_nav_minus).setEnabled(false);
          this.seekPageView.findViewById(R.id.book_nav_plus).setEnabled(false);
        }
        else
        {
          this.pageSeekBar.setEnabled(true);
          this.seekPageView.findViewById(R.id.book_nav_minus).setEnabled(true);
          this.seekPageView.findViewById(R.id.book_nav_plus).setEnabled(true);
        }      
      }
      
      

      // The bookmark lookup uses the page number of the view currently on screen.
      LePDFPageView currentPage = (LePDFPageView) readerView.getDisplayedView();
      
      //Check if current page has bookmark info or not
      boolean hasBookmark = BookmarkDb.hasBookmark(ReadingConfig.bookId, currentPage.getPageNumber());
      
      if (hasBookmark)
        bookmarkButton.setImageResource(R.drawable.book_mark_selected_bt);
      else
        bookmarkButton.setImageResource(R.drawable.book_mark_disable_bt);
      
      menuView.setVisibility(View.VISIBLE);            
    
      topToolbar.setVisibility(View.VISIBLE);
      bottomToolbar.setVisibility(View.VISIBLE);
      // set inner toolbar panels as initial status
      showToolbarPanel(true,false,false);            
      readerView.setMenuShown(true);
    }
    else 
    { //Hide menu bar
      topToolbar.setVisibility(View.GONE);
      bottomToolbar.setVisibility(View.GONE);
      menuView.setVisibility(View.GONE);
      readerView.setMenuShown(false);
    }
  }
  
  /**
   * Stores a bookmark for the current page. The title uses the one-based number and the page field
   * the zero-based index, e.g. index 9 is saved as page 9 with 10 in its title. It uses the static
   * core and reader view, so a reading screen must be open.
   */
  public static void addBookmark (ImageView bookmarkButton)
  {
    int pageNumber = readerView.getCurrentPage();
    Bookmark bookmark = new Bookmark();
    bookmark.setTitle("第" + (pageNumber + 1) + "页");
    bookmark.setPage((long) pageNumber);
    bookmark.setBookId(ReadingConfig.bookId);
    bookmark.setPageCount((long) pdfCore.countPages());
    bookmark.setType(1);
    bookmark.setStatus(0);
    BookmarkDb.addBookmark(bookmark, ReadingConfig.bookId);
    bookmarkButton.setImageResource(R.drawable.bookmark);
  }
  
  
  /**
   * Copies the core's outline array into a list once and caches it. If the core returns null, an
   * empty list is cached and outlineLoaded stays false; later calls still return that empty list,
   * because the list is no longer null.
   */
  public final ArrayList getOutlineItems()
  {
    if (this.outlineLoaded)
    {
      return this.outlineItems;
    }    
    
    if (this.outlineItems == null)
    {
      OutlineItem[] outlineItems = pdfCore.getOutline();
      this.outlineItems= new ArrayList();
      
      if (outlineItems != null)
      {
        outlineLoaded = true;
        for (OutlineItem item : outlineItems)
        {
          this.outlineItems.add(item);
        }
      }      
    }
    return this.outlineItems;
  }
  
  // Closes the outline panel and moves to the given page
  final public void jumpToPage(int pageNumber)
  {
    workspace.scrollToScreen(1, 500);
    setCurrentPage(pageNumber);
  }
  
  /**
   * Sets the scale and then zooms the view to it; the font-size buttons use this as PDF zoom.
   */
  private static void setZoomLevel(float level)
  {
    
      readerView.setScale(level);
      readerView.zoomTo(level, null);    
  }
  
  public void onClick(View button)
  {
    switch (button.getId())
    {
    //When the user click on the +/- button of brightness panel
    case R.id.light_minus:       
      // Steps brightness within 10..225, then reuses the onCreate mapping for the seek bar and
      // applies the value to the screen.
      ReadingConfig.brightness = Math.max(10, ReadingConfig.brightness - ReadingConfig.brightnessStep);
      brightnessSeekBar.setProgress(brightnessSeekBar.getMax() * (ReadingConfig.brightness - 10) / 215);
      ScreenUtil.setBrightness(LePDFActivity.this, ReadingConfig.brightness);
      break;
  
    case R.id.light_plus:      
      ReadingConfig.brightness = Math.min(225, ReadingConfig.brightness + ReadingConfig.brightnessStep);
      brightnessSeekBar.setProgress(brightnessSeekBar.getMax() * (ReadingConfig.brightness - 10) / 215);
      ScreenUtil.setBrightness(LePDFActivity.this, ReadingConfig.brightness);
      break;
      
    //Font size view: zoom out the PDF page
    case R.id.font_minus:     
            // Zooms out by 0.2 only if the result stays at least 1.0: from 1.1 the step to 0.9 is
            // refused.
            if ((float) (readerView.getScale() - 0.2) >= 1.0F)
            {
              LePDFActivity.setZoomLevel((float) (readerView.getScale() - 0.2));
            }
      break;
  
    //Font size view: zoom in the PDF page
    case R.id.font_plus:
            // Zooms in while the scale is below 5.0, so a final step can land just above it, e.g.
            // 4.9 becomes 5.1.
            if (readerView.getScale() < 5.0F)
            {
              LePDFActivity.setZoomLevel((float) (readerView.getScale() + 0.2));
            }      
        break;
        
    case R.id.back_from_reading:

      if (fromReadingList)
      {            
            this.overridePendingTransition(0, 0);
            finish();
            this.overridePendingTransition(0, 0);
      }
      else
      {              
              finish();
      }
      break;
    // Hides the menu and slides to screen 0, the outline panel.
    case R.id.bookcontent:           
      topToolbar.setVisibility(View.GONE);
      bottomToolbar.setVisibility(View.GONE);            
      menuView.setVisibility(View.GONE);
      readerView.setMenuShown(false);
      workspace.scrollToScreen(0, 500);      
      break;     
      
      //When reader click the button of sync progress
    case R.id.sync_progress_bt:

        BookRecord book = BookRecord.findByBookId(ReadingConfig.bookId);

        // Books without a positive id and built-in books cannot sync; the user gets a message and
        // nothing is sent.
        if (ReadingConfig.bookId <= 0) {
                Logger.show(getString(R.string.cannot_sync_progress));
                break;
        }

        if (book != null) {
                String source = book.source;
                if (source.equals("built_in")) {
                        Logger.show(getString(R.string.cannot_sync_progress));
                        break;
                }
        }

        // A manual sync passes false, where onDestroy passes true.
        ProgressSync.sync(this, ReadingConfig.bookId, false);
        
      break;
      
    case R.id.add_bookmark_bt: //Add bookmark in current page    
      
        // Marks the displayed page view as bookmarked, then hides the menu, which had to be
        // showing for this button to be tapped.
        LePDFPageView pageView = (LePDFPageView)readerView.getDisplayedView();        
        pageView.setBookmarked(true);
          
        toggleMenu();        
        break;
  
      //Show the font size modification view and hide others
    case R.id.ic_menu_font_size:
      LePDFActivity.this.showToolbarPanel(false, true, false);
      break;
  
      // Show the brightness modification view and hide others
    case R.id.ic_menu_book_brightness:
      showToolbarPanel(false,false,true);
      break;

      //Check or add comment
    case R.id.ic_menu_book_comment:

        // Comments need a positive book id.
        if(ReadingConfig.bookId <= 0)
        {
                Logger.show(getString(R.string.cannot_comment));
        }
        else
        {
                BookInfo bookInfo = new BookInfo();
                bookInfo.bookId = ReadingConfig.bookId;
                bookInfo.author = ReadingConfig.bookAuthor;
                bookInfo.bookName = ReadingConfig.bookName;

                String[] efficientString = {"1"};
                String typeString = "全部";
                // Author and name from a bookshelf record with the same id replace those from
                // ReadingConfig; with no match the ReadingConfig values are sent.
                ArrayList<BookRecord> bookList = (ArrayList<BookRecord>) BookshelfDb.query(efficientString, typeString);

                for(BookRecord record : bookList)
                {
                        if(record.bookId == bookInfo.bookId)
                        {
                                bookInfo.author = record.author;
                                bookInfo.bookName = record.bookName;
                                break;
                        }
                }

                // The book info goes through ObjectCache, and only its key travels in the intent.
                String cacheKey = ObjectCache.newKey();
                ObjectCache.put(cacheKey, bookInfo);

                Intent intent = new Intent(LePDFActivity.this, JDUserCommentsActivity.class);
                intent.putExtra("key", cacheKey);
                intent.putExtra("key1", true);
                startActivity(intent);
        }

        break;
      //More Setting
      case R.id.ic_menu_more_setting:
        Intent settingIntent = new Intent(LePDFActivity.this,ReadSetActivity.class);
              
        // readingSettings is passed by cache key, and the result comes back to onActivityResult
        // under request code 14.
        String key = ObjectCache.newKey();
        ObjectCache.put(key, readingSettings);
        settingIntent.putExtra("key", key);
        settingIntent.putExtra("pdf", true);
        startActivityForResult(settingIntent, 14);
          
        toggleMenu();        
        break;
      //Control the progress bar in seek page view. Move backward
    case R.id.book_nav_minus:
      // Steps back one page unless at index 0, then labels with the one-based number, e.g. from
      // index 3 to index 2 it shows 3/N.
      if (readerView.getCurrentPage() > 0)
      {
        LePDFActivity.setCurrentPage(readerView.getCurrentPage() - 1);
        pageNumberView.setText((readerView.getCurrentPage() + 1) + "/" + pageCount);
        pageSeekBar.setProgress(readerView.getCurrentPage());      
      }
      else
      {
        pageNumberView.setText("1" + "/" + pageCount);
      }
      break;
      //Control the progress bar in seek page view. Move forward
    case R.id.book_nav_plus:
      // Moves forward while the current zero-based index is below the last page index.
      if (readerView.getCurrentPage() < pageCount - 1)
      {
        // Progress and label are read back from the view after the move, e.g. index 5 becomes
        // index 6 and the label shows 7/N.
        LePDFActivity.setCurrentPage(readerView.getCurrentPage() + 1);
        pageSeekBar.setProgress(readerView.getCurrentPage());
        pageNumberView.setText((readerView.getCurrentPage() + 1) + "/" + pageCount);
      }      
      break;
      // seek page back/next page
    case R.id.seek_page_back:
      // When the seek bar already sits on lastVisitedPage, the button goes to savedPage and shows
      // the back-to-last-page icon. Otherwise it returns to lastVisitedPage and shows the
      // next-page icon.
      if (lastVisitedPage == pageSeekBar.getProgress())
      {
        seekBackButton.setImageResource(R.drawable.seek_page_view__back_lastpage);
        pageSeekBar.setProgress(savedPage);
        LePDFActivity.setCurrentPage(savedPage);
      }
      else
      {
        seekBackButton.setImageResource(R.drawable.seek_page_view__back_nextpage);
        pageSeekBar.setProgress(lastVisitedPage);
        LePDFActivity.setCurrentPage(lastVisitedPage);
      }      
      break;
    default:
      break;
    }

  }

  /**
   * methods toogling bottom toolbars panel
   */
  private void showToolbarPanel(boolean showSeekPage, boolean showFontSize, boolean showBrightness)
  {
    // All three panels are hidden first, so the flags decide which ones reappear; with all flags
    // false, none is shown.
    brightnessView.setVisibility(View.GONE);
    fontSizeView.setVisibility(View.GONE);
    seekPageView.setVisibility(View.GONE);

    if (showSeekPage)
    {
      // Refreshes the label and the seek bar from the current index, e.g. index 0 of a 120-page
      // book shows 1/120.
      int currentPage = readerView.getCurrentPage();
      int pageCount = this.pageCount;
      String page = String.format("%d/%d", (currentPage + 1),pageCount);
      pageNumberView.setText(page);
      pageSeekBar.setProgress(currentPage);
      
      seekPageView.setVisibility(View.VISIBLE);
      seekBackButton.setImageResource(R.drawable.seek_page_view__back_default1);
      // The back button returns to its default, non-clickable state each time the seek panel
      // opens.
      seekBackButton.setClickable(false);
      
      bottomToolbar.findViewById(R.id.menu_font_size_selected).setVisibility(View.INVISIBLE);
      bottomToolbar.findViewById(R.id.menu_book_brightness_selected).setVisibility(View.INVISIBLE);
    }

    if (showFontSize)
    {
      fontSizeView.setVisibility(View.VISIBLE);
      bottomToolbar.findViewById(R.id.menu_font_size_selected).setVisibility(View.VISIBLE);
      bottomToolbar.findViewById(R.id.menu_book_brightness_selected).setVisibility(View.INVISIBLE);
    }

    if (showBrightness)
    {
      bottomToolbar.findViewById(R.id.menu_font_size_selected).setVisibility(View.INVISIBLE);
      bottomToolbar.findViewById(R.id.menu_book_brightness_selected).setVisibility(View.VISIBLE);
      brightnessView.setVisibility(View.VISIBLE);
    }
  }

  // Returns the title of the outline entry that contains the given page
  static String getOutlineTitle(LePDFActivity activity, int page)
  {
    // Loads the outline once into the activity's own array, which is kept apart from the list
    // getOutlineItems caches.
    if (activity.outline == null)
    {
      activity.outline = pdfCore.getOutline();
    }
    if (activity.outline != null)
    {
      int length = activity.outline.length;
      // Each entry covers pages from its own page up to the next entry's page, and a page equal to
      // the next entry's page takes that next title. With entries at pages 0, 5 and 9: page 5 and
      // page 7 give the second title, and page 12 gives the third. Pages no earlier pair matches
      // fall through to the last entry; an empty outline gives an empty string.
      for (int index = 0; index < length; index++)
      {
        OutlineItem item = activity.outline[index];
        if (index + 1 == length)
        {
          return item.title;
        }
        if (page <= activity.outline[index + 1].page && page >= item.page)
        {
          if (page == activity.outline[index + 1].page)
          {
            return activity.outline[index + 1].title;
          }
          return item.title;
        }
      }
      return "";
    }
    return "";
  }
}
