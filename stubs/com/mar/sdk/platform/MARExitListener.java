// Stand-in for the MAR SDK's exit callback.
package com.mar.sdk.platform;

public interface MARExitListener {
    void onGameExit();
}
