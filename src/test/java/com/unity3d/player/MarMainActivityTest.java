/*
 * Drives MarMainActivity under Robolectric against the SDK and Unity stubs, and judges its
 * behaviour only from the log lines those stubs write under their tags, read back through
 * ShadowLog. Before each test, launch clears the paid flag on the shared MARPlatform singleton,
 * builds and sets up a fresh activity, and keeps the listener that MARPlatform.init received.
 * Tests then call that listener directly to fake SDK callbacks such as sign-in, billing and ad
 * results. Private members of the activity (the androidMessage field and the ad methods) are
 * reached by reflection.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.mar.sdk.gg.MARGgPlatform;
import com.mar.sdk.platform.MARInitListener;
import com.mar.sdk.platform.MARPlatform;
import com.mar.sdk.verify.UToken;
import com.unity3d.util.AndroidMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MarMainActivityTest {
    /**
     * Kept so tests can drive later lifecycle steps (pause, stop, destroy) on the same activity.
     */
    private ActivityController<MarMainActivity> controller;
    private MarMainActivity activity;
    /**
     * Calling this listener stands in for the SDK answering the activity.
     */
    private MARInitListener sdk;

    @Before
    public void launch() {
        // MARPlatform is a static singleton, so this is reset before the activity starts;
        // otherwise an earlier test's setPaid(true) could carry over and make this test's
        // purchases paid.
        MARPlatform.getInstance().setPaid(false);
        // setup() runs create, start, resume and makes the activity visible, so everything the
        // activity does on start has run before any test body.
        controller = Robolectric.buildActivity(MarMainActivity.class).setup();
        activity = controller.get();
        // Read after setup because init, which stores the listener, has already run by then;
        // startReadsParametersAndInitialisesSdk checks its logged result.
        sdk = MARPlatform.getInstance().getListener();
    }

    /**
     * Gives only the message texts logged under the tag since the last ShadowLog.reset, in the
     * order they were logged.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Returns the activity's own object rather than a copy, so setting a field on it, as
     * debugPriceIsOne does with isDebug, changes what the activity uses afterwards.
     */
    private AndroidMessage parameters() throws Exception {
        Field field = MarMainActivity.class.getDeclaredField("androidMessage");
        field.setAccessible(true);
        return (AndroidMessage) field.get(activity);
    }

    /**
     * Exact match on the UnityPlayer stub's line: sent("Canvas.LoginSuccess(success)") matches
     * "UnitySendMessage Canvas.LoginSuccess(success)".
     */
    private static boolean sent(String gameObjectMethodAndMessage) {
        return logs("UnityPlayer").contains("UnitySendMessage " + gameObjectMethodAndMessage);
    }

    /**
     * Prefix match on any message to a method of SDKManager; tests use it with assertFalse to show
     * that the method was never called.
     */
    private static boolean sentTo(String method) {
        return logs("UnityPlayer").stream().anyMatch(m -> m.startsWith("UnitySendMessage SDKManager." + method));
    }

    /**
     * Prefix match on MARPlatform stub lines: "pay " matches a pay call whatever its params.
     */
    private static boolean platformGot(String prefix) {
        return logs("MARPlatform-stub").stream().anyMatch(m -> m.startsWith(prefix));
    }

    @Test
    public void startReadsParametersAndInitialisesSdk() throws Exception {
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // assertSame checks identity, so the UnityPlayer field must be the very view placed first
        // in the content frame.
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(logs("MARSDK").contains("init result.code:1;msg:init success"));
        assertEquals("SDKManager", parameters().unityObject);
        assertEquals("PayResult", parameters().unityPayMethodName);
    }

    /**
     * Checks that one login signs in, tells Canvas, requests ad control, reads cloud save group 1
     * and submits extra data of type 3.
     */
    @Test
    public void loginAndShowLoginSignIn() {
        activity.login("");
        assertTrue(sent("Canvas.LoginSuccess(success)"));
        assertTrue(logs("MggControl-stub").contains("reqAdControlInfo"));
        assertTrue(platformGot("getGameArchive group 1"));
        assertTrue(platformGot("submitExtraData dataType:3 "));

        // Clearing the log means the next check sees only the second activity's messages.
        ShadowLog.reset();
        Robolectric.buildActivity(MarMainActivity.class).setup().get().ShowLogin();
        assertTrue(sent("Canvas.LoginSuccess(success)"));
    }

    /**
     * ShowPay reaches pay without any login call, so an account switch with a token counts as a
     * sign-in; onLogout is then reported to the game as SwitchAccount.
     */
    @Test
    public void switchAccountSignsInAndLogoutTellsTheGame() {
        sdk.onSwitchAccount(new UToken("other"));
        activity.ShowPay("{\"goodsId\":\"g1\",\"price\":3}");
        assertTrue(platformGot("pay "));
        sdk.onLogout();
        assertTrue(sent("SDKManager.SwitchAccount(switch count)"));
    }

    @Test
    public void paidPurchaseGoesBackToTheGameAndIsDelivered() {
        // With paid set, the stub answers payResult 0 together with an orderId such as "order-1".
        MARPlatform.getInstance().setPaid(true);
        activity.login("");
        activity.ShowPay("{\"goodsId\":\"gold_100\",\"price\":6.9}");
        // Price 6.9 appears as 6 in the int price of PayParams, while the game gets back its
        // original JSON with 6.9.
        assertTrue(platformGot("pay price:6 productId:gold_100 "));
        assertTrue(sent("SDKManager.PayResult({\"goodsId\":\"gold_100\",\"price\":6.9})"));
        // The orderId from the stub's answer is the one confirmed as delivered.
        assertTrue(platformGot("setPropDeliveredComplete order-"));
    }

    @Test
    public void payNeedsLoginAndOnlyPayResultZeroIsDelivered() {
        // Before any sign-in, the purchase stops at a toast and never reaches pay.
        activity.ShowPay("{\"goodsId\":\"gold_100\",\"price\":6}");
        assertEquals("请先完成登录", ShadowToast.getTextOfLatestToast());
        assertFalse(platformGot("pay "));

        // Code 5 does not count as a sign-in (the stub's own login answers 4), yet extra data is
        // still submitted.
        sdk.onLoginResult(5, null);
        activity.ShowPay("{\"goodsId\":\"gold_100\",\"price\":6}");
        assertFalse(platformGot("pay "));
        assertTrue(platformGot("submitExtraData dataType:3 "));
        sdk.onSwitchAccount(null);
        activity.ShowPay("{\"goodsId\":\"gold_100\",\"price\":6}");
        assertFalse(platformGot("pay "));

        // Once signed in, pay runs; paid is false, so the stub answers payResult 1.
        activity.login("");
        activity.ShowPay("{\"goodsId\":\"gold_100\",\"price\":6}");
        assertTrue(platformGot("pay price:6 "));
        sdk.onPayResult(0, "not json");
        // Neither the unpaid answer nor the bogus code 0 with non-JSON text reaches PayResult, and
        // nothing is marked delivered.
        assertFalse(sentTo("PayResult"));
        assertFalse(platformGot("setPropDeliveredComplete"));
    }

    @Test
    public void debugPriceIsOne() throws Exception {
        // With isDebug set, the price asked for becomes 1 and the game is told 1.0, whatever the
        // requested 6.9.
        parameters().isDebug = true;
        MARPlatform.getInstance().setPaid(true);
        activity.login("");
        activity.ShowPay("{\"goodsId\":\"gold_100\",\"price\":6.9}");
        assertTrue(platformGot("pay price:1 productId:gold_100 "));
        assertTrue(sent("SDKManager.PayResult({\"goodsId\":\"gold_100\",\"price\":1.0})"));
    }

    @Test
    public void finishedRewardVideoRewardsTheGame() {
        // The stub's showVideo reports code 100 with msg "1" at once; the game gets result 1 with
        // the request's videoItem and videoType.
        activity.ShowAd("{\"videoType\":\"RewardAd\",\"videoItem\":2}");
        assertTrue(sent("SDKManager.VideoResult({\"result\":1,\"videoItem\":2,\"videoType\":\"RewardAd\"})"));
    }

    @Test
    public void onlyAFinishedVideoShownThroughShowAdIsRewarded() {
        // A video shown without a ShowAd request earns no reward.
        MARGgPlatform.getInstance().showVideo();
        assertFalse(sentTo("VideoResult"));

        ShadowLog.reset();
        // An unknown videoType shows no video, and raw results after it (100 with "0", 101 with
        // "1") still reward nothing.
        activity.ShowAd("{\"videoType\":\"Bogus\"}");
        assertFalse(logs("MARGgPlatform-stub").contains("showVideo"));
        sdk.onResult(100, "0");
        sdk.onResult(101, "1");
        assertFalse(sentTo("VideoResult"));
    }

    @Test
    public void otherAdPlacementsReachTheAdPlatform() throws Exception {
        for (String method : new String[] {"showSplash", "showInters", "showMoreNative", "showBanner",
                "hideBanner", "showBigNative", "checkBigNative", "hideBigNative"}) {
            Method call = MarMainActivity.class.getDeclaredMethod(method);
            call.setAccessible(true);
            call.invoke(activity);
        }
        // Comparing the whole list also requires that launch logged nothing under this tag;
        // showMoreNative maps to showNativeInters, and showBanner uses position 0.
        assertEquals(List.of("showSplash", "showInters", "showNativeInters", "showBanner 0", "hideBanner",
                "showBigNative", "checkBigNative", "hideBigNative"), logs("MARGgPlatform-stub"));

        ShadowLog.reset();
        activity.ShowAd("{\"videoType\":\"Inters\"}");
        assertEquals(List.of("showInters"), logs("MARGgPlatform-stub"));
    }

    @Test
    public void strategyGuideOpensTheMomentPage() {
        activity.ShowGonglue("guide");
        assertTrue(platformGot("openMoment"));
    }

    /**
     * Three calls, the last two with the same text: the latest toast reads "second", and every
     * toast shown is one shared Toast object whose text is replaced.
     */
    @Test
    public void toastIsSharedAndTakesTheNewText() {
        activity.ShowToast("first");
        activity.ShowToast("second");
        activity.ShowToast("second");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.getApplication()).getShownToasts().stream().allMatch(t -> t == toast));
    }

    @Test
    public void analyticsEventIsPostedToTheMainThread() {
        // The event is posted rather than sent, so nothing is logged until the main looper runs;
        // the event id also serves as the only key and value of its params.
        activity.ShowYouMeng("level_done");
        assertTrue(logs("MARAction-stub").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("customEvent level_done {level_done=level_done}"), logs("MARAction-stub"));
    }

    @Test
    public void giftCodeResultGoesToTheGame() {
        // The redeem message from the stub is passed to GiftResult unchanged.
        activity.GetGift("WELCOME");
        assertTrue(sent("SDKManager.GiftResult(gift code WELCOME redeemed)"));
    }

    @Test
    public void cloudSaveWritesAndReadsGroupOne() {
        activity.updateGameArchive("save-1");
        activity.GetGameData();
        assertEquals("save-1", activity.gameArchive());

        // a read that is not 200 keeps the earlier string
        activity.updateGameArchive(null);
        activity.GetGameData();
        assertTrue(logs("MARSDK").contains("demo getGameArchive:404"));
        assertEquals("save-1", activity.gameArchive());
    }

    @Test
    public void backKeyOpensTheExitDialog() {
        // Only ACTION_DOWN is dispatched; the back key must open the dialog and must not be
        // injected into Unity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        assertEquals("一会再玩", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // Clicking the positive button closes the dialog without finishing the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(logs("UnityPlayer").stream().anyMatch(m -> m.startsWith("injectEvent")));
    }

    @Test
    public void lifecycleReachesTheSdkAndInputReachesUnity() {
        // Each controller step calls the matching activity callback, which these assertions expect
        // to be forwarded to MARSDK and to UnityPlayer.
        controller.pause().stop().restart().start().resume().newIntent(new Intent("deep-link"));
        activity.onRequestPermissionsResult(7, new String[] {"p"}, new int[] {0});
        activity.onWindowFocusChanged(true);
        activity.onConfigurationChanged(new Configuration());
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        controller.destroy();
        activity.onUnityPlayerUnloaded();
        activity.onUnityPlayerQuitted();

        List<String> sdkGot = logs("MARSDK-stub");
        for (String call : new String[] {"onPause", "onStop", "onRestart", "onStart", "onResume", "onDestroy"}) {
            assertTrue(call, sdkGot.contains(call));
        }
        assertTrue(sdkGot.stream().anyMatch(m -> m.startsWith("onNewIntent Intent { act=deep-link")));
        assertTrue(sdkGot.contains("onRequestPermissionResult 7 [p] [0]"));
        List<String> unityGot = logs("UnityPlayer");
        // Two lowMemory calls: one from onLowMemory and one from TRIM_MEMORY_RUNNING_CRITICAL,
        // none from TRIM_MEMORY_RUNNING_LOW.
        assertEquals(2, unityGot.stream().filter("lowMemory"::equals).count());
        // Four injected events: key down, key up, the touch, and the hover move.
        assertEquals(4, unityGot.stream().filter(m -> m.startsWith("injectEvent")).count());
        assertTrue(unityGot.containsAll(List.of("windowFocusChanged true", "pause", "resume", "destroy")));
        assertTrue(unityGot.stream().anyMatch(m -> m.startsWith("configurationChanged")));
        assertTrue(unityGot.stream().anyMatch(m -> m.startsWith("newIntent")));
        // By the end of the sequence the task has been moved to the back and the process kill
        // recorded; ShadowProcess only records the kill, so the test keeps running.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
