/*
 * Keeps one process-wide list of running activities, so that code can finish a single activity,
 * every activity of one class, or all of them at exit. getAppManager creates the single instance
 * on first use. Each activity must be passed to addActivity as it starts, because the finish
 * methods only reach activities registered here.
 */
package com.dralarex.bankexam.utils.stack;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity 栈管理
 */
public class AppManager {

    private static AppManager instance;
    /**
     * Activities in the order they were registered, oldest first, held until they are finished
     * through this class or found destroyed at a later add.
     */
    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Activities can also end without AppManager, so destroyed ones are dropped here.
     */
    public void addActivity(Activity activity) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            if (it.next().isDestroyed()) {
                it.remove();
            }
        }
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定类名的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy because finishActivity(Activity) removes from activityStack while the
        // loop runs. Because the match uses equals, subclasses of cls are not finished.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 退出应用：结束所有Activity
     */
    public void AppExit(Context context) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }
}
