package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Window;

import com.mar.sdk.platform.MARPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MarMainActivityTest {

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void startReadsParametersAndInitialisesSdk() {
        MarMainActivity activity = Robolectric.setupActivity(MarMainActivity.class);

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(activity.mUnityPlayer.getParent() != null);
        assertTrue(logs("MARSDK").contains("init result.code:1;msg:init success"));
        // the SDK's listener answers with the game object read from android_Parameter.json
        MARPlatform.getInstance().getListener().onLogout();
        assertTrue(logs("UnityPlayer").contains("UnitySendMessage SDKManager.SwitchAccount(switch count)"));
    }
}
