/*
 * Base for the app's activities. onCreate registers a weak reference to the activity with
 * ActivityManager, and onDestroy removes that same reference. onStart and onStop open and close a
 * FlurryUtil session, and onDestroy also calls NoteHepler.cloaseRealm after the framework
 * teardown.
 */
package com.draronex.app.mynotes.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.draronex.app.mynotes.ActivityManager;
import com.draronex.app.mynotes.dao.NoteHepler;
import com.draronex.app.mynotes.util.FlurryUtil;

import java.lang.ref.WeakReference;

/**
 * Activity基类用来管理Activity
 */
public class BaseActivity extends Activity {
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityReference = new WeakReference<Activity>(this);
        ActivityManager.getAppManager().addActivity(activityReference);
    }

    /**
     * Kept in a field so removeActivity gets the very reference object that addActivity received.
     */
    WeakReference<Activity> activityReference;

    protected void onStart() {
        super.onStart();
        FlurryUtil.onStartSession(this);
    }

    protected void onStop() {
        super.onStop();
        FlurryUtil.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NoteHepler.cloaseRealm();
        ActivityManager.getAppManager().removeActivity(activityReference);
    }
}
