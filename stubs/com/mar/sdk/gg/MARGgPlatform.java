// Stand-in for the MAR SDK's ads: every ad is ready, a shown video plays to its end at once,
// and the other placements are only logged.
package com.mar.sdk.gg;

import android.util.Log;

import com.mar.sdk.platform.MARPlatform;

public class MARGgPlatform {
    private static final String TAG = "MARGgPlatform-stub";
    private static final MARGgPlatform instance = new MARGgPlatform();

    public static MARGgPlatform getInstance() {
        return instance;
    }

    public boolean getVideoFlag() { return true; }
    public boolean getIntersFlag() { return true; }
    public boolean getNativeIntersFlag() { return true; }
    public boolean getBigNativeFlag() { return true; }

    /** Reports the finished video as code 100, msg "1", to the listener given to MARPlatform.init. */
    public void showVideo() {
        Log.d(TAG, "showVideo");
        MARPlatform.getInstance().getListener().onResult(100, "1");
    }

    public void showSplash() { Log.d(TAG, "showSplash"); }
    public void showInters() { Log.d(TAG, "showInters"); }
    public void showNativeInters() { Log.d(TAG, "showNativeInters"); }
    public void showBanner(int position) { Log.d(TAG, "showBanner " + position); }
    public void hideBanner() { Log.d(TAG, "hideBanner"); }
    public void showBigNative() { Log.d(TAG, "showBigNative"); }
    public void checkBigNative() { Log.d(TAG, "checkBigNative"); }
    public void hideBigNative() { Log.d(TAG, "hideBigNative"); }
}
