/*
 * Runs a subclass's work off the main thread and delivers its result on the main thread. execute
 * stores the context and calls onPreExecute. It then starts a new thread that calls
 * dispatchCallback. Each value the subclass passes to onCallback is posted to the main looper and
 * reaches onPostExecute there, so a subclass that never calls onCallback never gets onPostExecute.
 */
package com.fentenix.alpha.interfaces;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * execute 在调用线程执行 onPreExecute，在工作线程执行 dispatchCallback，
 * 交给 Callback 的结果在主线程传给 onPostExecute。
 */
public abstract class AbstractAsyncTask {
    protected Context context;

    public interface Callback {
        void onCallback(Object result);
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    protected abstract void dispatchCallback(Callback callback);

    public void execute(Context context) {
        this.context = context;
        onPreExecute();
        // Bound to the main looper whatever thread called execute, so the post always lands on the
        // main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                dispatchCallback(new Callback() {
                    @Override
                    public void onCallback(final Object result) {
                        mainHandler.post(new Runnable() {
                            public void run() {
                                onPostExecute(result);
                            }
                        });
                    }
                });
            }
        }.start();
    }
}
