package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (Robolectric) launches MarMainActivity, and this plays the game's scripts,
 * making their calls and printing the log, where each UnitySendMessage shows.
 * Run with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        MarMainActivity activity = Robolectric.setupActivity(MarMainActivity.class);

        activity.login("");
        activity.ShowPay("{\"goodsId\":\"gold_100\",\"price\":6.0}");
        activity.ShowAd("{\"videoType\":\"RewardAd\",\"videoItem\":2,\"itemDesc\":\"double coins\"}");
        activity.GetGift("WELCOME2026");
        activity.updateGameArchive("{\"level\":3,\"coins\":250}");
        activity.GetGameData();
        System.out.println("gameArchive() = " + activity.gameArchive());
        activity.ShowToast("Level complete");
        activity.ShowYouMeng("level_complete");
        activity.ShowGonglue("Level 3 guide");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
