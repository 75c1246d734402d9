/*
 * Process-wide list of live BaseActivity screens, filled and emptied by BaseActivity's lifecycle,
 * so finishAllActivity can close every SDK screen at once. Add and remove are package-private, so
 * only this package changes the list.
 */
package com.fentenix.alpha.interfaces.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 SDK 界面，以便一次全部关闭
 */
public class ActivityManager {
    private static ActivityManager instance;
    private final List<BaseActivity> activities = new ArrayList<BaseActivity>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates over a copy, so the loop is not disturbed if removeActivity runs during it;
        // screens already finishing are skipped.
        for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
