package com.weltetia.app.reader.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.login.UserSession;
import com.weltetia.app.reader.util.ui.TabGroupView;

import java.util.Vector;

/**
 * Base screen of the old version: a title bar (titleText), the request groups its screens send
 * through, a handler for posted work and the login check its screens run behind.
 */
public class MyActivity extends Activity {
    /** Set by a screen whose data should be loaded again when it comes back. */
    public boolean needRefresh;
    public boolean destroyed;
    public boolean isDestroyed;
    public boolean isSearchPage;
    public TabGroupView tabGroupView;
    public TabGroupView tabGroup;
    public Vector tabs;

    private final Handler handler = new Handler();
    private HttpGroup httpGroup;
    private HttpGroupaAsynPool asynPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextHolder.setContext(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyTitle();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        isDestroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** Sets the screen's title: called once the content view is in place. */
    public void applyTitle() {
    }

    /** Second title hook of list screens. */
    public void initTitle() {
    }

    public void setTitleText(String title) {
        View view = findViewById(R.id.titleText);
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        } else {
            setTitle(title);
        }
    }

    public void setMainTitle(String title) {
        setTitleText(title);
    }

    /** Shows the title again after the screen's state changed. */
    public void refreshTitleBar() {
        applyTitle();
    }

    public final String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public final Handler getHandler() {
        return handler;
    }

    public final void post(Runnable runnable) {
        handler.post(runnable);
    }

    public final void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    /** Runs the task on a worker thread. */
    public final void runTask(Runnable task) {
        new Thread(task).start();
    }

    /** Runs the task on the main thread after the delay. */
    public final void runTaskDelayed(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    public final HttpGroup getHttpGroup() {
        if (httpGroup == null) {
            HttpGroupSetting setting = new HttpGroupSetting();
            setting.setMyActivity(this);
            httpGroup = new HttpGroup(setting);
        }
        return httpGroup;
    }

    public final HttpGroup getRequestQueue() {
        return getHttpGroup();
    }

    public final HttpGroupaAsynPool getHttpGroupaAsynPool() {
        if (asynPool == null) {
            HttpGroupSetting setting = new HttpGroupSetting();
            setting.setMyActivity(this);
            asynPool = new HttpGroupaAsynPool(setting);
        }
        return asynPool;
    }

    /** Sends the request with the callback through this screen's group. */
    public void sendRequest(Request request, RequestCallback callback) {
        request.setListener(callback);
        getHttpGroup().add(request);
    }

    /**
     * Runs onSuccess when a user is signed in; else onFail, or without one tells the user to sign in
     * (the old sign-in screen is not part of this build).
     */
    public final void checkLogin(Runnable onSuccess, Runnable onFail, Runnable onCancel) {
        boolean loggedIn = UserSession.getInstance().isLoggedIn();
        if (loggedIn) {
            if (onSuccess != null) {
                onSuccess.run();
            }
        } else if (onFail != null) {
            onFail.run();
        } else {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    /** Runs the task once a user is signed in; else runs onFail (when given). */
    public final void loginAndRun(Runnable task, Runnable onFail, Runnable onCancel) {
        checkLogin(task, onFail, onCancel);
    }

    /** Runs the task on a worker thread (see runTask). */
    public final void executeTask(Runnable task) {
        runTask(task);
    }

    /** Runs the task once a user is signed in; else runs onFail (when given). */
    public final void runAfterLogin(Runnable task, Runnable onFail, boolean notifyUser) {
        checkLogin(task, onFail, null);
    }

    /** Loads the screen's data again (screens with data override it). */
    public void onRefresh() {
    }

    /** Hears the end of a login check. */
    public void onLoginOver(boolean isSuccess) {
    }
}
