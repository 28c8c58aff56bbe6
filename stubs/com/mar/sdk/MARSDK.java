// Stand-in for the MAR SDK's core: game type 1, main-thread posting, and lifecycle calls that it logs.
package com.mar.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

/**
 * One instance, created when the class loads, serves every caller; runOnMainThread only queues the
 * runnable, which runs once the main looper processes it.
 */
public class MARSDK {
    private static final String TAG = "MARSDK-stub";
    private static final MARSDK instance = new MARSDK();

    public static MARSDK getInstance() {
        return instance;
    }

    public int getGameType() {
        return 1;
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onNewIntent(Intent intent) { Log.d(TAG, "onNewIntent " + intent); }
    public void onDestroy() { Log.d(TAG, "onDestroy"); }
    public void onPause() { Log.d(TAG, "onPause"); }
    public void onResume() { Log.d(TAG, "onResume"); }
    public void onStart() { Log.d(TAG, "onStart"); }
    public void onRestart() { Log.d(TAG, "onRestart"); }
    public void onStop() { Log.d(TAG, "onStop"); }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
