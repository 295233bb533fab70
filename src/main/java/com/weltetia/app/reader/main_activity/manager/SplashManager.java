/*
 * Provides the launch splash in two phases. Each load first reports to the listener the splash
 * whose id a previous run stored in preferences, looked up in the database. It then asks the
 * server for the current splash. When that splash's id has no database row, the image is
 * downloaded, saved as a PNG, inserted as a Splash row, and its id stored for the next launch.
 * Preference keys, file names and the splash type all differ between enterprise and personal
 * version status, so the two kinds are kept apart.
 */
package com.weltetia.app.reader.main_activity.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.SplashImage;
import com.weltetia.app.reader.entity.SplashImage.ScreenPicsBean;
import com.weltetia.app.reader.main_activity.splash.SplashLoadListener;
import com.weltetia.sdk.jdreader.common.Splash;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.SplashDaoManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.FileResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ImageUtil;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.StoragePath;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.io.File;
import java.io.InputStream;

public class SplashManager {

	/**
	 * Used only to reach the application context for preference reads and writes.
	 */
	private Activity activity;

	SplashDaoManager daoManager;

	public SplashManager(Activity activity) {
		this.activity = activity;
		daoManager = CommonDaoManager.getSplashDaoManager();
	}

	public void loadSplash(final SplashLoadListener listener) {
		// Falls back to "-1" when no company id has been stored.
		String companyId = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(), "company_id", "-1");
		// Called on every load, before the request starts; the splash stored on a previous run, if
		// any, is passed to the listener.
		long cachedSplashId = SharedPreferencesUtils.getInstance().getLong(activity.getApplicationContext(),
				JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE?
						"splash_picid_enterprise":"splash_picid_person");
		// -1 is treated as "no splash saved yet", and the listener hears about it before any
		// network work.
		if(cachedSplashId == -1){
			listener.onNoSplash();
		}else{
			// A stored id whose database row is missing also ends in onNoSplash.
			queryCachedSplash(cachedSplashId, listener);
		}

		// The listener has already been answered, so this response only changes what later
		// launches show.
		WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getSplashParams(companyId), new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				SplashImage splashImage = GsonUtils.fromJson(result,SplashImage.class);
				if(splashImage == null){
					return;
				}else {
					if(splashImage.getScreenPics()==null || splashImage.getScreenPics().size() == 0 ) {
						return;
					}else{
						// Only the first picture in the list is used.
						SplashImage.ScreenPicsBean screenPic = splashImage.getScreenPics().get(0);
						final long splashId = screenPic.getId();
						final String url = screenPic.getUrl();
						// An existing row means this image was already downloaded and stored, so
						// no download is needed.
						Splash splash = daoManager.queryById(splashId,Splash.class);
						if(splash == null){
							WebRequestHelper.init(null);
							String splashPath;
							if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
								splashPath = "splash_company_" + splashId;
							}else{
								splashPath = "splash_" + splashId;
							}
							// For id 42 this yields "<imageDir>/splash_42.png" on a personal build
							// and "<imageDir>/splash_company_42.png" on an enterprise build.
							final String imagePath = StoragePath.getImageDir(JDReadApplicationLike.getInstance().getApplication()).getAbsolutePath()+ File.separator + splashPath + ".png";
							final ScreenPicsBean screenPic1 = screenPic;
							WebRequestHelper.downloadFile(url,new FileResponseCallback(){

								@Override
								public void onSuccess(final InputStream stream) {
									// Records whether this download happened over Wi-Fi.
									if (NetWorkUtils.isWifiConnected(JDReadApplicationLike.getInstance().getApplication().getApplicationContext())) {
										SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "is_wifi_down_splash", true);
									} else {
										SharedPreferencesUtils.getInstance().putBoolean(JDReadApplicationLike.getInstance().getApplication(), "is_wifi_down_splash", false);
									}
									try {
										// Reading, decoding and writing the image run on a new
										// thread rather than the callback's thread.
										new Thread(new Runnable() {
											@Override
											public void run() {
												try{
													byte[] buffer = ImageUtil.readStream(stream);
													Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
													ImageUtil.saveFileFromBitmap(bitmap, imagePath);
													Splash splash = new Splash();
													splash.setId(splashId);
													splash.setJsonString(GsonUtils.toJson(screenPic1));
													if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
														splash.setSplashType(1);
													} else {
														splash.setSplashType(0);
													}
													// The id reaches preferences only after the row is
													// inserted, so queryCachedSplash can find the row
													// for any id saved here.
													boolean inserted = daoManager.insertObject(splash);
													if(inserted)
														saveSplashPicId(splashId);
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										}).start();
									} catch (Exception e) {
									}

								}

								@Override
								public void onFailed() {
								}

								@Override
								public void onNeedLogin() {
								}
							});
						}else{
							// The id is saved only when none is stored yet. With 7 stored and 9
							// already in the database, 7 is kept.
							if(SharedPreferencesUtils.getInstance().getLong(activity.getApplicationContext(),
									JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE?
											"splash_picid_enterprise":"splash_picid_person") == -1){
								saveSplashPicId(splashId);
							}
						}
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
	}

	/**
	 * Performs the same read, decode, save, insert and id-storing steps on an AsyncTask background
	 * thread, and returns the image path.
	 */
	private class SaveSplashTask extends AsyncTask<String,String,String>{

		private InputStream stream;
		private String imagePath;
		private long splashId;
		private ScreenPicsBean screenPic;
		public SaveSplashTask(InputStream inputStream,String path,long splashId,ScreenPicsBean screenPic1) {
			stream = inputStream;
			imagePath = path;
			this.splashId = splashId;
			screenPic = screenPic1;

		}

		@Override
		protected String doInBackground(String... params) {
			// Starts as an empty array so a failed read still hands decodeByteArray a zero-length
			// buffer rather than null.
			byte[] buffer = new byte[0];
			try {
				buffer = ImageUtil.readStream(stream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(buffer,0,buffer.length);
			ImageUtil.saveFileFromBitmap(bitmap, imagePath);
			Splash splash = new Splash();
			splash.setId(splashId);
			splash.setJsonString(GsonUtils.toJson(screenPic));
			if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE){
				splash.setSplashType(1);
			}else{
				splash.setSplashType(0);
			}
			boolean inserted = daoManager.insertObject(splash);
			if(inserted)
				saveSplashPicId(splashId);
			return imagePath;
		}

		@Override
		protected void onPostExecute(String imagePath) {
			super.onPostExecute(imagePath);
		}
	}

	/**
	 * save splash pic id
	 */
	private void saveSplashPicId(long splashPicId){
		// Separate keys let enterprise and personal splash ids coexist without overwriting each
		// other.
		if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
			SharedPreferencesUtils.getInstance().putLong(activity.getApplicationContext(), "splash_picid_enterprise", splashPicId);
		}else{
			SharedPreferencesUtils.getInstance().putLong(activity.getApplicationContext(), "splash_picid_person", splashPicId);
		}
	}

	/**
	 * Turns a stored id into a listener call: onSplashLoaded with the row when it exists,
	 * onNoSplash otherwise.
	 */
	private void queryCachedSplash(long splashId,SplashLoadListener listener){
		Splash splash = daoManager.queryById(splashId,Splash.class);
		if(splash == null){
			listener.onNoSplash();
		}else{
			listener.onSplashLoaded(splash);
		}
	}
}
