/*
 * Keeps app-wide state for the reader. onCreate fills the static instance and application context,
 * loads AppConfig, records the display density and sets ReadingConfig.isLegacySdk. Other classes
 * set and read the activity slots (main, local resources, first, login, current). exitApp ends the
 * session, drops stored cookies unless "remember" is set, and ends the process. postTask wraps
 * each runnable in a TaskWrapper and posts it on handler.
 */
package com.weltetia.app.reader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Process;

import com.weltetia.app.reader.config.AppConfig;
import com.weltetia.app.reader.localreading.ReadingConfig;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.AppPrefs;
import com.weltetia.app.reader.util.DisplayInfo;
import com.weltetia.app.reader.util.ResourceManager;

public class MyApplication extends Application {
	/**
	 * Null until onCreate runs; the platform creates the Application before any activity, so
	 * activities such as LunchActivity can call getInstance.
	 */
	private static MyApplication instance;
	private static Context appContext;

	private MyActivity currentActivity;

	public static Context getAppContext() {
		return appContext;
	}

	private Activity mainActivity;
	private Activity localResActivity;
	private Activity firstActivity;

	public final Activity getFirstActivity() {
		return firstActivity;
	}

	public final void setFirstActivity(Activity firstActivity) {
		this.firstActivity = firstActivity;
	}
	private Activity loginActivity;

	public final Activity getLoginActivity() {
		return loginActivity;
	}

	public final void setLoginActivity(Activity loginActivity) {
		this.loginActivity = loginActivity;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		String str = "MyApplication onCreate() -->> Process.myPid() "
				+ Process.myPid();

		super.onCreate();

		DisplayInfo.density = getResources().getDisplayMetrics().density;

		instance = this;
		MyApplication.appContext = getApplicationContext();

		AppConfig.init();
		// Falls back to "10005" when the config lacks "partnerID".
		String bid = String.valueOf(AppConfig.get("partnerID", "10005"));
		String bkey = String.valueOf(AppConfig.get("partnerID", "10005"));

		com.b.a.a_2.a(bid + " " + bkey);
		
		com.b.a.a_2.a();
		
		String cpuName = Build.CPU_ABI;

		// Build.VERSION.SDK is a string; for example "7" parses below 8 and marks the device as
		// legacy.
		if (Integer.parseInt(Build.VERSION.SDK) < 8) {// 2.1 及以下的机型
			ReadingConfig.isLegacySdk = true;
		} else {
			ReadingConfig.isLegacySdk = false;
		}
	}

	public final Activity getMainActivity() {
		return mainActivity;
	}

	public final void setMainActivity(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public final MyActivity getCurrentActivity() {
		return currentActivity;
	}

	public final void setCurrentActivity(MyActivity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public static void exitApp() {
		AppSession.finishSession();

		SharedPreferences sp = AppPrefs.getPreferences();
		// "remember" defaults to false, so cookies are removed unless the user chose to be
		// remembered; commit writes this synchronously before the process ends.
		boolean remember = sp.getBoolean("remember", false);
		if (!remember) {
			sp.edit().putString("cookies", null).commit();
		}

		// Exits with status 1.
		System.exit(1);
		instance.mainActivity = null;
		ResourceManager.getInstance().release();
		Process.killProcess(Process.myPid());

	}

	public final Activity getLocalResActivity() {
		return localResActivity;
	}

	public final void setLocalResActivity(Activity localResActivity) {
		this.localResActivity = localResActivity;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	public Handler handler = new MainHandler(this);
	
	public final void postTask(Runnable runnable) {
		// Each runnable is wrapped in a TaskWrapper bound to this application before it is posted.
		handler.post(new TaskWrapper(this, runnable));
	}
}
