/*
 * Runs the launch screen. onCreate shows a start image, taking it from the soft cache, then the
 * stored file, then the splash_logo drawable. It hides the layout while the "showNotice"
 * preference is true and schedules LaunchCreateTask after 500 ms; onStart schedules
 * LaunchStartTask the same way. showLaunchScreen reveals the layout, starts StartScreenCheckTask
 * with the last download time and posts DelayedLaunchTask. The static helpers request and download
 * a new image into startScreenPath, where the next onCreate loads it. prepareBuiltinBooks imports
 * books bundled in the assets once per app version code.
 */
package com.weltetia.app.reader;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.client.DownloadOptions;
import com.weltetia.app.reader.client.FileDownloader;
import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.common.util.BitmapLoader;
import com.weltetia.app.reader.common.util.PrefsHelper;
import com.weltetia.app.reader.data.db.ReadingRecordDao;
import com.weltetia.app.reader.localreading.ReadingConfig;
import com.weltetia.app.reader.localreading.ReadingRecord;
import com.weltetia.app.reader.model.BookRecord;
import com.weltetia.app.reader.model.ReadProgress;
import com.weltetia.app.reader.util.AsyncRequestGroup;
import com.weltetia.app.reader.util.ContextHolder;
import com.weltetia.app.reader.util.DisplayInfo;
import com.weltetia.app.reader.util.GroupSetting;
import com.weltetia.app.reader.util.JsonArrayWrapper;
import com.weltetia.app.reader.util.JsonObjectWrapper;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.RequestGroup;
import com.weltetia.app.reader.util.RequestListener;
import com.weltetia.app.reader.util.RequestSetting;
import com.weltetia.app.reader.util.StreamUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LunchActivity extends MyActivity {
	/**
	 * Points into the app-private "image" directory; onCreate loads from it and
	 * downloadStartScreen writes to it.
	 */
	String startScreenPath;
	protected Set pendingBooks = new HashSet();
	/**
	 * Holds the decoded start image through a soft reference so memory pressure can reclaim it;
	 * onDestroy clears it.
	 */
	SoftReference cachedBitmap = null;
	/**
	 * Handed to each start screen request by requestStartScreen, so results arrive at this
	 * activity.
	 */
	RequestListener startScreenListener = new StartScreenRequestListener(this);

	Dialog pronouncementDialog;
	RelativeLayout launchLayout;

	/**
	 * Emptied on every handled intent and filled only from an ACTION_VIEW intent that carries
	 * data.
	 */
	String bookPath;

	public final void showPronouncement() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pronouncement, null);

		pronouncementDialog = new PronouncementDialog(this, this);
		pronouncementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so Back and outside touches leave it open; only the agree and refuse
		// listeners act on it.
		pronouncementDialog.setCancelable(false);
		pronouncementDialog.setContentView(view);// 设置弹出框提示风格
		Button agree_button = (Button) view.findViewById(R.id.agree_button);
		agree_button.setOnClickListener(new AgreeClickListener(this));
		
		Button refuse_button = (Button) view.findViewById(R.id.refuse_button);
		refuse_button.setOnClickListener(new RefuseClickListener(this));
		
		pronouncementDialog.show();
	}
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Stored in static DisplayInfo fields for other classes before the rest of startup runs.
		DisplayInfo.density = getResources().getDisplayMetrics().density;
		DisplayInfo.display = getWindowManager().getDefaultDisplay();
		
		super.onCreate(savedInstanceState);
		AppSession.launched = true;
		ContextHolder.setContext(this);

		com.b.a.a_2.a(this);
		com.b.a.a_2.b(this);

		setContentView(R.layout.activity_launch);
		TextView logoText = (TextView) findViewById(R.id.textView_logo_LeBookVersion);
		launchLayout = (RelativeLayout) findViewById(R.id.layout_launch);

		startScreenPath = MyApplication.getInstance().getDir("image", MODE_PRIVATE).getAbsolutePath() + File.separator + "startScreen.jpg";

		logoText.setText("for Android " + getVersionName());

		Bitmap startScreen = null;

		// Tries the soft cache first, then the file at startScreenPath; a loaded bitmap is wrapped
		// in a fresh soft reference.
		if(cachedBitmap != null){
			startScreen  = (Bitmap) cachedBitmap.get();
		}

		if(startScreen == null){
			startScreen = BitmapLoader.load(startScreenPath);
		}
		if(startScreen == null){
			launchLayout.setBackgroundResource(R.drawable.splash_logo);
		}else{
			cachedBitmap = new SoftReference(startScreen);
			BitmapDrawable bd = new BitmapDrawable(getResources(), startScreen);
			launchLayout.setBackgroundDrawable(bd);
		}

		// The preference defaults to true, so with no stored value the layout stays invisible
		// until showLaunchScreen makes it visible.
		if(PrefsHelper.getBoolean("showNotice", true)){
			launchLayout.setVisibility(View.INVISIBLE);

		}else{
			launchLayout.setVisibility(View.VISIBLE);
		}

		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);

		int width = displaysMetrics.widthPixels;
		int height = displaysMetrics.heightPixels;
		float density = displaysMetrics.density;
		int densityDpi = displaysMetrics.densityDpi;
		String info = "width = " + width + ";height=" + height + ";density=" + density + ";densityDpi=" + densityDpi;

		// Runs LaunchCreateTask after showLondDelay, which is 500 ms.
		runTaskDelayed(new LaunchCreateTask(this), showLondDelay);

		// Also handles the launch intent; later intents arrive through onNewIntent.
		handleIntent(getIntent());
	}

	public final void showLaunchScreen(){
		launchLayout.setVisibility(View.VISIBLE);

		long currentTime = System.currentTimeMillis();
		String preTimeString = PrefsHelper.getString("downloadPicPreTime");
		String currentTimeString = "currentTime=" + currentTime;
		String preTime = "preTimeString=" + preTimeString;
	
		// Passes the stored "downloadPicPreTime" string and the current time in milliseconds to
		// the check task.
		runTask(new StartScreenCheckTask(this, preTimeString, currentTime));
	
		(new Handler()).postDelayed(new DelayedLaunchTask(this), HARD_CODE_SHOW_PRONOUNCEMENT_DELAY);
	}

	/**
	 * Both delays are 500 ms: the first for the create and start tasks, the second for
	 * DelayedLaunchTask.
	 */
	private static final int showLondDelay = 500;
	private static final long HARD_CODE_SHOW_PRONOUNCEMENT_DELAY = 500L;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// Resetting first keeps an intent without view data from leaving a path from an earlier
		// intent.
		bookPath = "";
		if (intent != null) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				if (intent.getData() != null) {
					// An ACTION_VIEW intent whose data path is "/sdcard/a.epub" sets bookPath to
					// that and looks it up by book_path.
					bookPath = intent.getData().getPath();
					BookRecord.query("book_path=?", new String[] { bookPath });
				}
			}
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		if(cachedBitmap!=null){
			cachedBitmap.clear();
			cachedBitmap = null;
		}
		if(cachedBitmap != null && cachedBitmap.get() != null &&  !((Bitmap) cachedBitmap.get()).isRecycled()){
			((Bitmap) cachedBitmap.get()).recycle();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Scheduled on every start, so unlike LaunchCreateTask it can run several times in the
		// activity's life.
		runTaskDelayed(new LaunchStartTask(this), showLondDelay);
	}

	final boolean prepareBuiltinBooks() {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			int curVersion = pi.versionCode;

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

			// With version code 15 installed and 14 stored, the import runs and stores 15; the
			// next call sees 15 <= 15 and returns false.
			int completeVersion = sp.getInt("preferences_prepare_version_completed", 0);
			if (curVersion <= completeVersion)
				return false;
			ReadingConfig.builtinBooksUpdated = true;

			SharedPreferences.Editor e = sp.edit();
			// The version is committed before any import, so books that fail to import are not
			// retried on a later start of the same version.
			e.putInt("preferences_prepare_version_completed", curVersion);
			e.commit();

			List<String> filePathList = new ArrayList<String>();
			List<Long> idList = new ArrayList<Long>();

			try {
				// The asset holds a JSON object whose "ebook_builtin" array lists objects with
				// "id" and "path"; ids and paths go into two lists that share an index.
				InputStream is = getAssets().open("ebook_builtin");
				String content = StreamUtil.readString(is, "UTF-8", null);
				try {
					JSONObject json = new JSONObject(content);
					JsonObjectWrapper wrapper = new JsonObjectWrapper(json);
					JsonArrayWrapper ebook_builtin = wrapper.getArray("ebook_builtin");
					if (ebook_builtin != null) {
						int count = ebook_builtin.length();
						JSONObject jsonBook;
						for (int i = 0; i < count; i++) {
							JSONObject jsonObj = ebook_builtin.getObject(i);
							jsonBook = jsonObj;
							long bookid = jsonBook.getLong("id");
							idList.add(bookid);
							String path = jsonBook.getString("path");
							filePathList.add(path);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if(is != null){
					is.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			// A book whose id already has a record, or whose asset cannot be opened, is skipped;
			// each other book is imported as "epub".
			for (int i = 0; i < idList.size(); i++) {
				
				if(BookRecord.findById(idList.get(i)) != null){
					continue;
				}
				InputStream is = null;
				try {
					is = getAssets().open(filePathList.get(i));
				} catch (Exception e2) {
				}
				if (is == null) {
					continue;
				}
				BookRecord.importBook(is, idList.get(i), "epub");
			}
			
			// Returns true once the version check passes, however many books were imported.
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is answered false without reaching super.onKeyDown; other keys get the default
		// handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// Builds the start screen request and hands it to an asynchronous request group.
	static void requestStartScreen(LunchActivity activity) {
		// Configures the request before it is added to the group: mode 0, non-interactive, then
		// defaults followed by options.
		RequestSetting setting = RequestFactory.createStartScreenSetting();
		setting.setMode(0);
		setting.setInteractive(false);
		setting.applyDefaults();
		setting.applyOptions();
		GroupSetting groupSetting = new GroupSetting();
		groupSetting.init();
		RequestGroup group = new AsyncRequestGroup(groupSetting);
		// The listener is set before group.add so the added request already carries it.
		setting.setListener(activity.startScreenListener);
		group.add(setting);
	}

	// Downloads the start screen image from url into startScreenPath.
	static void downloadStartScreen(LunchActivity activity, String url) {
		StartScreenDownloadListener listener = new StartScreenDownloadListener(activity);
		DownloadOptions options = new DownloadOptions();
		// Saves over the file at startScreenPath, which the next onCreate loads.
		FileDownloader.getInstance().download(activity.getApplicationContext(), listener, url, activity.startScreenPath, "-1", options);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled.
		return true;
	}

	// Copies the reading progress of every stored book from its local reading record.
	static void updateReadProgress() {
		// Books without a reading record keep their progress untouched.
		for (BookRecord book : (List<BookRecord>) BookRecord.getAll()) {
			ReadingRecord record = ReadingRecordDao.findByBookId(book.bookId);
			if (record != null) {
				book.readProgress = new ReadProgress();
				// A record with 250 read of 1000 gives 25.0; a total length of 0 gives infinity or
				// NaN in float arithmetic rather than an exception.
				book.readProgress.percent = 100.0F * record.getReadLength() / record.getTotalLength();
				book.readProgress.mark = record.getMark();
				book.save();
			}
		}
	}
}
