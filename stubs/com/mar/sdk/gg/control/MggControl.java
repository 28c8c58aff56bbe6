// Stand-in for the MAR SDK's ad control: ads are not free, and the control request is only logged.
package com.mar.sdk.gg.control;

import android.util.Log;

public class MggControl {
    private static final MggControl instance = new MggControl();

    public static MggControl getInstance() {
        return instance;
    }

    public boolean getFreeFlag() {
        return false;
    }

    public void reqAdControlInfo() {
        Log.d("MggControl-stub", "reqAdControlInfo");
    }
}
