package com.weltetia.app.reader.application;

import android.app.Activity;

import com.weltetia.app.reader.LauncherActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the activities that register themselves (the main tab screen does, in onCreate), so
 * that screens opened above it can reach it. Held weakly: a destroyed activity drops out by
 * itself.
 */
public class ActivityStackManager {

    private static ActivityStackManager instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private ActivityStackManager() {
    }

    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivity(activity);
        activities.add(new WeakReference<Activity>(activity));
    }

    public synchronized void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /**
     * The newest registered activity of the given class, or null.
     */
    public synchronized <T extends Activity> T getActivity(Class<T> clazz) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && clazz.isInstance(a)) {
                return clazz.cast(a);
            }
        }
        return null;
    }

    public LauncherActivity getLauncherActivity() {
        return getActivity(LauncherActivity.class);
    }

    /**
     * The main screen of this version is the tab screen.
     */
    public LauncherActivity getMainActivity() {
        return getLauncherActivity();
    }
}
