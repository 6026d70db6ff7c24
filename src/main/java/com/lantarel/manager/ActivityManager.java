package com.lantarel.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities in the order they were added; finished ones leave the list.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    /**
     * Pruning first keeps the list to live activities only.
     */
    public void addActivity(Activity activity) {
        removeFinished();
        activities.add(activity);
    }

    /** Finishes the top activity. */
    public void finishActivity() {
        removeFinished();
        // The top is the last one added. With no live activity this does nothing.
        if (!activities.isEmpty()) activities.remove(activities.size() - 1).finish();
    }

    private void removeFinished() {
        // isDestroyed needs API 17 and removeIf needs API 24.
        activities.removeIf(a -> a.isFinishing() || a.isDestroyed());
    }
}
