/*
 * Runs the bookshelf home screen. It shows locally stored books in a cover flow, with the selected
 * book's title and author below, and a slide-out panel holding a gallery. CoverFlowController is
 * told whenever the panel opens, closes or the orientation changes. onCreate imports bundled books
 * once per app version, loads the shelf from BookDao, wires the listeners and queues two handler
 * messages. After any pause, onResume reloads the shelf. The static helpers send download and sync
 * requests through an async pool, and the results go to callback fields held on the activity.
 */
package com.weltetia.app.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.MyApplication;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.client.BookApi;
import com.weltetia.app.reader.client.RequestCallback;
import com.weltetia.app.reader.common.helper.SwitchPrefs;
import com.weltetia.app.reader.config.AppPreferences;
import com.weltetia.app.reader.data.db.BookDao;
import com.weltetia.app.reader.entity.LocalBook;
import com.weltetia.app.reader.gallery.widget.CoverFlow;
import com.weltetia.app.reader.gallery.widget.CoverFlowAdapter;
import com.weltetia.app.reader.gallery.widget.CoverFlowController;
import com.weltetia.app.reader.gallery.widget.GalleryAdapter;
import com.weltetia.app.reader.gallery.widget.Panel;
import com.weltetia.app.reader.gallery.widget.PanelListener;
import com.weltetia.app.reader.gallery.widget.PanelState;
import com.weltetia.app.reader.localreading.LocalReadingState;
import com.weltetia.app.reader.plugin.pdf.PdfPlugin;
import com.weltetia.app.reader.util.BookList;
import com.weltetia.app.reader.util.BookListParser;
import com.weltetia.app.reader.util.HttpGroup;
import com.weltetia.app.reader.util.HttpGroupSetting;
import com.weltetia.app.reader.util.HttpGroupaAsynPool;
import com.weltetia.app.reader.util.HttpRequest;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.ParamCipher;
import com.weltetia.app.reader.util.ParamEncoder;
import com.weltetia.app.reader.util.ResultCallback;
import com.weltetia.app.reader.util.StreamReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends MyActivity implements android.content.DialogInterface.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		PanelListener
{
	/**
	 * Gets its list from BookDao in onCreate and again in onResume, and is released in onDestroy.
	 */
	CoverFlowAdapter coverFlowAdapter;
	/**
	 * Static, so the screen size is measured only by the first instance in the process, and later
	 * instances reuse it.
	 */
	private static float screenWidth = 0;
	private static float screenHeight = 0;
	private CoverFlow coverFlow;
	/**
	 * Positions from cover flow selection and clicks index straight into this list, so it must be
	 * the same list given to coverFlowAdapter.
	 */
	private List books;  //当前书架显示的书列表
	private TextView titleText;
	private TextView authorText;

	/**
	 * Set in every onPause and never cleared, so every resume after the first pause reloads the
	 * shelf from BookDao.
	 */
	private boolean pendingReload = false;

	Gallery gallery = null;
	LinearLayout container = null;
	String selectedTitle = "";
	
	private Panel panel;
	
	/**
	 * Pairs open or closed with the current orientation. It starts closed-landscape and is
	 * recomputed in the panel callbacks, onConfigurationChanged and onResume.
	 */
	private PanelState panelState = PanelState.CLOSED_LANDSCAPE;
	/**
	 * A single instance serves both button1 and button2, so it has to tell them apart itself.
	 */
	private final View.OnClickListener buttonClickListener = new ButtonClickListener(this);
	
	private RelativeLayout emptyView;

	// 显示信息
	private void showBookInfo(int i)
	{
		// A null or empty shelf clears both texts. Otherwise i is not range-checked, so callers
		// must pass a valid position; onCreate and onResume pass 0, which is valid whenever the
		// list is non-empty.
		if (books != null && books.size() > 0)
		{
			LocalBook book = (LocalBook) books.get(i);
			titleText.setText(book.title);
			authorText.setText(book.author);
			// Keeps the cover flow in step when the index comes from a reload rather than from a
			// user selection.
			coverFlow.setSelection(i);
		} else
		{
			titleText.setText("");
			authorText.setText("");
		}
	}

	// 使用合作方参数发起下载请求
	static void requestDownload(FirstActivity activity, String requestKey)
	{
		// The subPartnerID preference is encoded, then encrypted. An empty encrypted result
		// cancels the request, while an exception sends it anyway with an empty sub-partner value.
		String encoded = ParamEncoder.encode(String.valueOf(AppPreferences.get("subPartnerID", "")));
		String subPartner;
		try {
			subPartner = ParamCipher.encrypt(encoded);
			if ("".equals(subPartner)) {
				return;
			}
		} catch (Exception e) {
			subPartner = "";
			e.printStackTrace();
		}
		HttpRequest request = BookApi.createRequest(requestKey,
				String.valueOf(AppPreferences.get("partnerID", "10005")), subPartner);
		request.setEffect(0);
		request.setPost();
		request.setNotifyUser();
		HttpGroupSetting setting = new HttpGroupSetting();
		setting.setMyActivity(activity);
		setting.setPriority(1000);
		// Each call builds a new pool at priority 1000, and the outcome is delivered to
		// activity.downloadCallback.
		HttpGroup httpGroup = new HttpGroupaAsynPool(setting);
		request.setListener(activity.downloadCallback);
		httpGroup.add(request);
	}

	// 发起同步请求
	static void requestSync(FirstActivity activity)
	{
		// Unlike requestDownload, this request needs a session and carries no partner parameters,
		// and its result goes to syncCallback.
		HttpRequest request = BookApi.createSyncRequest();
		request.setEffect(0);
		request.setNeedSession();
		request.setPost();
		request.setNotifyUser();
		HttpGroupSetting setting = new HttpGroupSetting();
		setting.setMyActivity(activity);
		setting.setPriority(1000);
		HttpGroup httpGroup = new HttpGroupaAsynPool(setting);
		request.setListener(activity.syncCallback);
		httpGroup.add(request);
	}
	
	// 获取服务器端推荐信息
	@Override
	public final void fetchRecommendations() {
		// The flag is only read here, never set, so calls made before something else sets
		// fetchStarted each send another request.
		if (!this.fetchStarted) {
			HttpRequest request = BookApi.createRequest(BookApi.RECOMMEND_TYPE,
					0, BookApi.DEFAULT_PAGE);
			request.setListener(new RecommendListener(this));
			request.setEffect(0);
			this.getHttpGroupaAsynPool().add(request);
		}
	}
	
	/**
	 * While true, dispatchTouchEvent returns false before any view sees the event, so every touch
	 * is dropped.
	 */
	boolean touchDisabled = false;

	@Override
	public final void onPanelClosed()
	{
		// An orientation that is neither landscape nor portrait leaves panelState as it was, but
		// the controller is still notified with that value.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			panelState = PanelState.CLOSED_LANDSCAPE;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			panelState = PanelState.CLOSED_PORTRAIT;
		}
		coverFlowController.onPanelStateChanged(panelState);
	}

	@Override
	public final void onPanelOpened()
	{
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			panelState = PanelState.OPENED_LANDSCAPE;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			panelState = PanelState.OPENED_PORTRAIT;
		}
		coverFlowController.onPanelStateChanged(panelState);
	}
	
	/**
	 * Returning false without calling super swallows the whole gesture while touchDisabled is set.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (touchDisabled)
			return false;
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Any button of a dialog that uses this activity as its listener finishes the activity.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		finish();
	}

	/*
	 * 当手机屏幕从横屏到竖屏或者从竖屏到横屏时触发
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Keeps open-versus-closed and swaps only the orientation. For example, OPENED_PORTRAIT
		// becomes OPENED_LANDSCAPE on rotation to landscape.
		boolean wasOpen = (panelState == PanelState.OPENED_LANDSCAPE || panelState == PanelState.OPENED_PORTRAIT);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			panelState = wasOpen ? PanelState.OPENED_LANDSCAPE : PanelState.CLOSED_LANDSCAPE;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			panelState = wasOpen ? PanelState.OPENED_PORTRAIT : PanelState.CLOSED_PORTRAIT;
		}
		// Uses onOrientationChanged rather than onPanelStateChanged, so the controller can tell a
		// rotation apart from the user moving the panel.
		coverFlowController.onOrientationChanged(panelState);
	}

	private CoverFlowController coverFlowController;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		MyApplication.getInstance().setFirstActivity(this);
		if (FirstActivity.screenWidth == 0)
		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			FirstActivity.screenWidth = dm.widthPixels;
			FirstActivity.screenHeight = dm.heightPixels;
		}
		// Set before the adapter is constructed below, so it already has the screen size.
		CoverFlowAdapter.setScreenSize(screenWidth, screenHeight);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.first);
		
		// Runs before the shelf is loaded below, so newly imported books show up on first display.
		importBuiltinBooks();/**将预置的图书添加到本地图书*/

		emptyView = (RelativeLayout)findViewById(R.id.emptyview);
		emptyView.setOnClickListener(new EmptyViewClickListener(this));
		
		coverFlowAdapter = new CoverFlowAdapter(this);
		coverFlow = (CoverFlow) this.findViewById(R.id.coverflow);
		coverFlow.setup();
		coverFlow.setItemWidth(CoverFlowAdapter.ITEM_WIDTH);
		coverFlow.setItemHeight(CoverFlowAdapter.ITEM_HEIGHT);
		coverFlow.setAdapter(coverFlowAdapter);
		coverFlow.setOnItemClickListener(this);
		coverFlow.setOnItemSelectedListener(this);
		coverFlow.setSpacing(CoverFlowAdapter.SPACING);
		// The cover flow shows this view when the adapter has no books, and tapping it goes to
		// EmptyViewClickListener.
		coverFlow.setEmptyView(emptyView);
		
		books = BookDao.loadBooks();
		coverFlowAdapter.setBooks(books);
		coverFlowAdapter.notifyDataSetChanged();

		titleText = (TextView) findViewById(R.id.book_title);
		authorText = (TextView) findViewById(R.id.book_author);

		// Must come after titleText and authorText are assigned, because showBookInfo writes into
		// them.
		showBookInfo(0);

		container = (LinearLayout) findViewById(R.id.galleryContainer);
		gallery = (Gallery) findViewById(R.id.gallery);
		// Per the Gallery API, selection callbacks then wait until a fling settles, instead of
		// firing for every item passed.
		gallery.setCallbackDuringFling(false);
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		gallery.setOnItemSelectedListener(new GallerySelectListener(this));
		
		galleryAdapter = new GalleryAdapter(this);
		gallery.setAdapter(galleryAdapter);

		// Replaces the field's default of 500 before it becomes the panel animation duration.
		delayMillis = 666;

		panel = (Panel) findViewById(R.id.panel);
		panel.setPanelListener(this);
		panel.setDuration(delayMillis);

		// The panel callbacks and onConfigurationChanged dereference this controller, so it has to
		// exist before any of them fire.
		coverFlowController = new CoverFlowController(coverFlow, gallery, coverFlowAdapter, galleryAdapter,
				(LinearLayout) findViewById(2131362039));

		findViewById(R.id.button1).setOnClickListener(buttonClickListener);
		findViewById(R.id.button2).setOnClickListener(buttonClickListener);

		// Both messages are queued rather than handled inline, so MainHandler processes what 0 and
		// then what 3 after onCreate returns.
		Message message = handler.obtainMessage(0, 0, 0);
		handler.sendMessage(message);
		Message message1 = handler.obtainMessage(3, 0, 0);
		handler.sendMessage(message1);

		// The free-book dialog needs both switches on, and it is posted so that it shows after the
		// screen is set up.
		if (AppPreferences.isEnabled("doSwitchPresent") && SwitchPrefs.getBoolean("showFreeBookDialog", false))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("  赠书提示 ");
			builder.setPositiveButton("去领取", new GoFreeListener(this));
			builder.setNeutralButton("下次领取", new LaterListener(this));
			builder.setNegativeButton("取消", new CancelDialogListener(this));
			post(new ShowDialogTask(this, builder));
		}
		PdfPlugin.prepare();
	}

	@Override
	protected void onDestroy()
	{
		// The application's reference is cleared first, so nothing reaches this activity through
		// MyApplication while it is being torn down.
		MyApplication.getInstance().setFirstActivity((FirstActivity)null);
		super.onDestroy();
		if (coverFlowAdapter != null)
		{
			coverFlowAdapter.release();
		}
		if (coverFlowController != null)
		{
			coverFlowController = null;

		}
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int index, long id)
	{
		// The index comes from the cover flow and is used unchecked against books, which is why
		// books and the adapter's list must match.
		LocalBook book = (LocalBook) books.get(index);
		book.open(this, false);
	}

	@Override
	public void onItemSelected(AdapterView adapter, View view, int index, long id)
	{
		showBookInfo(index);
	}

	// 按下返回键对话框提示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key never finishes the activity directly; leaving goes only through the confirm
		// dialog's ExitListener.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要退出悦读吗？");
			builder.setTitle("退出悦读");
			builder.setPositiveButton("确认", new ExitListener(this));
			builder.setNegativeButton("取消", new CancelExitListener(this));
			builder.create().show();
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onNothingSelected(AdapterView arg0)
	{

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		pendingReload = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// A reload also resets the visible selection to the first book.
		if (pendingReload)
		{
			books = BookDao.loadBooks();
			coverFlowAdapter.setBooks(books);
			coverFlowAdapter.notifyDataSetChanged();
			showBookInfo(0);
		}
		// Uses the same mapping as onConfigurationChanged, but the controller is not notified
		// here.
		boolean wasOpen = (panelState == PanelState.OPENED_LANDSCAPE || panelState == PanelState.OPENED_PORTRAIT);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			panelState = wasOpen ? PanelState.OPENED_LANDSCAPE : PanelState.CLOSED_LANDSCAPE;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			panelState = wasOpen ? PanelState.OPENED_PORTRAIT : PanelState.CLOSED_PORTRAIT;
		}

	}

	/**
	 * 导入预置的图书到本地图书
	 */
	private boolean importBuiltinBooks(){
		try{
			int versionCode = getPackageManager().getPackageInfo("com.weltetia.app.reader", 0).versionCode;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Imports only when the installed versionCode exceeds the stored one. On a first
			// install the stored value defaults to 0, so any positive version imports.
			if (versionCode > prefs.getInt("preferences_prepare_version_completed", 0)){
				LocalReadingState.needRefresh = true;
				//将版本号记录到SharedPreferences　不再重新导入
				prefs.edit().putInt("preferences_prepare_version_completed", versionCode).commit();
				
				InputStream inputStream = null;
				String jsonString = null;
				BookList bookList = null;
				ArrayList<String> booksName = new ArrayList<String>();
				ArrayList<Long> bookId = new ArrayList<Long>();
		        try {
		        	// The asset JSON lists an id and an asset path for each book. The two lists
		        	// are filled in step, so index i of each describes the same book.
		        	inputStream = getAssets().open("ebook_builtin");
		        	jsonString = StreamReader.readString(inputStream, "UTF-8", null);
					try {
						bookList = new BookListParser(new JSONObject(jsonString)).getList("ebook_builtin");
						if(bookList != null){
							for(int i = 0; i < bookList.length(); i++){
								bookId.add(bookList.getItem(i).getLong("id"));
								booksName.add(bookList.getItem(i).getString("path"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(inputStream != null){
						inputStream.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

		        // Only ids with no existing LocalBook are imported, always as epub. An asset path
		        // that fails to open is skipped without error.
		        for(int i = 0; i < bookId.size(); i++){
		        	LocalBook localBook = LocalBook.find(bookId.get(i));
		        	if(localBook == null) {
		        		InputStream bookInputStream = null;
		        		try {
		        			bookInputStream = getAssets().open(booksName.get(i));
		        		} catch (Exception e){
		        			bookInputStream = null;
		        		}
		        		
		        		if(bookInputStream != null){
		        			LocalBook.importBook(bookInputStream,bookId.get(i),"epub");
		        		}
		        	}
		        }
		        // True means an import pass ran. False means this version was already imported or
		        // the package lookup failed.
		        return true;
			}
		
		}catch(PackageManager.NameNotFoundException e){
			return false;
		}
		return false;
	}

	/**
	 * Receives the messages queued in onCreate.
	 */
	public Handler handler = new MainHandler(this);
	/**
	 * 下载回调函数接口
	 */
	ResultCallback downloadCallback = new DownloadListener(this);
	/**
	 * 同步回调函数接口
	 */
	ResultCallback syncCallback = new SyncListener(this);
	/**
	 * Listener objects created once per activity and handed to requests, so responses can reach
	 * this instance.
	 */
	RequestCallback bookListCallback = new BookListListener(this);
	RequestCallback freeBookCallback = new FreeBookListener(this);
	GalleryAdapter galleryAdapter = null;
	/**
	 * 防止重复获取推荐资源列表
	 */
	boolean fetchStarted = false;
	/**
	 * Default only; onCreate overwrites it before it is used.
	 */
	long delayMillis = 500;
}
