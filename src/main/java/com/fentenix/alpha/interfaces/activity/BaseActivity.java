/*
 * SDK screens register with ActivityManager after creation and unregister before destruction, so
 * finishAllActivity reaches exactly the screens still alive.
 */
package com.fentenix.alpha.interfaces.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * SDK 界面的基类：创建时登记到 ActivityManager，销毁时移除
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
