/*
 * Holds weak references to open activities in a single shared instance, so that AppExit can finish
 * every activity still alive. Callers must pass the same WeakReference object to add and remove,
 * because removal matches by identity.
 */
package com.draronex.app.mynotes;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的Activity：BaseActivity在创建时加入、销毁时移除，退出应用时全部关闭
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final List<WeakReference<Activity>> activityStack = new ArrayList<>();

    private ActivityManager() {
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls still share
     * one instance.
     */
    public static synchronized ActivityManager getAppManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(WeakReference<Activity> activity) {
        activityStack.add(activity);
    }

    public void removeActivity(WeakReference<Activity> activity) {
        activityStack.remove(activity);
    }

    /**
     * 退出应用：关闭所有Activity（不结束进程）
     */
    public void AppExit(Context context) {
        // The loop runs over a copy, so changes to activityStack during the loop cannot disturb
        // it. Cleared references and activities already finishing are skipped.
        for (WeakReference<Activity> reference : new ArrayList<>(activityStack)) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
