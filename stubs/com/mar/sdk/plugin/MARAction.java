// Stand-in for the MAR SDK's analytics: it logs each event with its params.
package com.mar.sdk.plugin;

import android.util.Log;

import com.mar.sdk.SDKParams;

public class MARAction {
    private static final MARAction instance = new MARAction();

    public static MARAction getInstance() {
        return instance;
    }

    public void customEvent(String eventId, SDKParams params) {
        Log.d("MARAction-stub", "customEvent " + eventId + " " + params);
    }
}
