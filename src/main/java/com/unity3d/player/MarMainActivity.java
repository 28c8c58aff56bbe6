/*
 * Hosts the Unity player and connects it to the MAR SDK for login, payment, ads, gift codes, cloud
 * saves and custom events. Public methods that Unity calls parse JSON requests into message
 * objects and pass them to the platform singletons. The SDK callbacks registered in
 * MARPlatformInit report back to Unity through UnitySendMessage, using object and method names
 * read from an asset config, so onCreate loads that config before init. Fields carry state between
 * requests and callbacks: the login flag that gates payment, the last pay and video requests
 * echoed back on success, and the cached archive string. Lifecycle and input events are forwarded
 * to both the Unity player and the SDK.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mar.sdk.MARCloudCallBack;
import com.mar.sdk.MARSDK;
import com.mar.sdk.PayParams;
import com.mar.sdk.SDKParams;
import com.mar.sdk.UserExtraData;
import com.mar.sdk.gg.MARGgPlatform;
import com.mar.sdk.gg.control.MggControl;
import com.mar.sdk.platform.MARExitListener;
import com.mar.sdk.platform.MARInitListener;
import com.mar.sdk.platform.MARPlatform;
import com.mar.sdk.plugin.MARAction;
import com.mar.sdk.verify.UGameArchive;
import com.mar.sdk.verify.UToken;
import com.unity3d.util.AndroidMessage;
import com.unity3d.util.FileReader;
import com.unity3d.util.PayMessage;
import com.unity3d.util.VideoMessage;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Method;

public class MarMainActivity extends Activity implements IUnityPlayerLifecycleEvents {
    protected UnityPlayer mUnityPlayer;
    /**
     * Set to true by a successful login (code 4) or by an account switch with a non-null token,
     * and never reset here; pay refuses to run while it is false.
     */
    private boolean logined = false;
    /**
     * Parsed from the android_Parameter.json asset in onCreate; it supplies the debug flag and the
     * Unity object and method names that every callback sends to, so it must be loaded before any
     * callback fires.
     */
    private AndroidMessage androidMessage;
    /**
     * The last pay request; onPayResult serializes it back to Unity on success, or serializes a
     * fresh PayMessage if no request was made in this process.
     */
    private PayMessage payMessage;
    /**
     * One Toast instance and its timing and last-text state, shared through static fields by every
     * ShowToast call so that a new message replaces the text instead of stacking toasts.
     */
    private static Toast toast;
    private static long oneTime = 0;
    private static long twoTime = 0;
    private static String oldMsg;
    Logger log = LoggerFactory.getLogger("Metad");
    /**
     * Archive string for group 1, cached by GetGameData and returned by gameArchive; it stays
     * empty until a status 200 response arrives.
     */
    private static String GroupDataStr = "";
    /**
     * The last ad request from ShowAd; onResult sets its result to 1 and sends it to Unity only
     * when this field is non-null.
     */
    private VideoMessage videoMessage;
    private boolean noAd = true;


    public void ShowLogin() {
        Log.e("Metad", "调用marsdk登录方法");
        // The argument passed to login is not used.
        login("");
    }

    public void ShowPay(String payJson) {
        pay(payJson);
    }

    public void ShowAd(String adJson){
        // videoMessage is overwritten before the placement is shown, so a reward callback always
        // refers to the most recent ad request.
        videoMessage = JSON.parseObject(adJson,VideoMessage.class);
        videoMessage.Print();
        try{
            // 按 "show" + videoType 反射调用对应的展示方法
            String methodName = "show"+videoMessage.videoType;
            log.info(methodName);
            Method method;
            try {
                // getMethod sees only public methods, so the first lookup finds
                // showRewardAd(VideoMessage); for example, videoType "RewardAd" resolves to it and
                // receives the message.
                method = getClass().getMethod(methodName,VideoMessage.class);
            } catch (NoSuchMethodException e) {
                // The other placements (showSplash, showInters, ...) are private and take no arguments.
                method = MarMainActivity.class.getDeclaredMethod(methodName);
                method.setAccessible(true);
            }
            // The argument array is chosen to match whichever method was found: empty for the
            // no-argument placements, the message for the rewarded one.
            method.invoke(this, method.getParameterCount() == 0 ? new Object[0] : new Object[]{videoMessage});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void ShowGonglue(String textContent) {
        Log.d("Metad", "ShowGonglue..." + textContent);
        MARPlatform.getInstance().openMoment();
    }
    public void ShowToast(String msg) {
        Log.d("marsdk", msg);

        // The first call creates the toast and shows it; later calls reuse the same instance.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            // A repeated text is shown again with no change; a different text is stored in oldMsg
            // and written into the existing toast before it is shown.
            if (msg.equals(oldMsg)) {
                if (twoTime - oneTime > 0) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        oneTime = twoTime;
    }
    public void ShowYouMeng(String eventName) {
        // The event is posted to the SDK's main thread, so Unity can call this method from any
        // thread; the event name is used both as the event id and as its only parameter key and
        // value.
        MARSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SDKParams sdkParams = new SDKParams();
                sdkParams.put(eventName,eventName);
                MARAction.getInstance().customEvent(eventName, sdkParams);
            }
        });
    }

    public void showRewardAd(VideoMessage videoMessage){
        log.info("showRewardAd...........u8");
        // The video is shown only when the platform reports one ready; otherwise nothing happens
        // and no onResult reward follows.
        if (MARGgPlatform.getInstance().getVideoFlag()) {
            MARGgPlatform.getInstance().showVideo();
        }
    }

    private void showSplash()
    {
        MARGgPlatform.getInstance().showSplash();
    }

    private void showInters()
    {
        // Interstitial, native interstitial and big-native placements check their ready flag
        // first; splash, banner and hide calls go straight to the platform.
        if(MARGgPlatform.getInstance().getIntersFlag())
            MARGgPlatform.getInstance().showInters();
    }

    private void showMoreNative() {
        if (MARGgPlatform.getInstance().getNativeIntersFlag())
            MARGgPlatform.getInstance().showNativeInters();
    }

    private void showBanner() {
        MARGgPlatform.getInstance().showBanner(0);
    }
    private void hideBanner() {
        MARGgPlatform.getInstance().hideBanner();
    }

    private void showBigNative() {
        if (MARGgPlatform.getInstance().getBigNativeFlag()) {
            MARGgPlatform.getInstance().showBigNative();
        }
    }
    private void checkBigNative() {
        MARGgPlatform.getInstance().checkBigNative();
    }

    private void hideBigNative() {
        MARGgPlatform.getInstance().hideBigNative();
    }
    private void SDK_Read_Android_JsonFile(){
        // The file name is fixed, and the parsed result replaces androidMessage wholesale.
        String strJson =  FileReader.getFromAssets(this,"android_Parameter.json");

        androidMessage = JSON.parseObject(strJson,AndroidMessage.class);
        androidMessage.Print();
    }

    private void pay(String payJson){
        // Payment is blocked with a toast until a login callback has set logined.
        if(!logined){
            Toast.makeText(this,"请先完成登录",Toast.LENGTH_SHORT).show();
            return;
        }
        log.info("SDK_CallPayMethodAd:"+ payJson);

        payMessage = JSON.parseObject(payJson,PayMessage.class);

        payMessage.Print();
        // In debug builds the price is forced to 1.0 before it is used below, so any test purchase
        // charges 1.
        if(androidMessage.isDebug) {
            payMessage.price = 1.0;
            log.info("payPrice...:" + payMessage.price);
        }

        PayParams params = new PayParams();
        params.setBuyNum(1); //购买数量
        params.setCoinNum(100);
        // The current time in milliseconds is sent as the extension string, giving each order a
        // distinct value.
        params.setExtension(""+System.currentTimeMillis());
        // The price is cast to int, which drops the fraction: 6.0 becomes 6, and 6.5 also becomes
        // 6.
        params.setPrice((int)payMessage.price);//金额
        params.setProductId(payMessage.goodsId);//商品id
        params.setProductName("充值金额");//商品名
        params.setProductDesc("购买100元宝");//商品描述
        params.setRoleId("100");//角色id
        params.setRoleLevel(10);//角色等级
        params.setRoleName("test_112");//角色名称
        params.setServerId("10");//服务器id
        params.setServerName("测试");//服务器名
        params.setVip("1");//vip等级
        MARPlatform.getInstance().pay(this,params);
    }


    /**
     * Sends a role report of the given type with fixed role, server and money values; the only
     * caller passes type 3 after every login result.
     */
    private void submitExtraData(int type) {
        UserExtraData userExtraData = new UserExtraData();
        userExtraData.setDataType(type);
        userExtraData.setMoneyNum(100);
        userExtraData.setRoleCreateTime(System.currentTimeMillis() / 1000);
        userExtraData.setRoleID("100");
        userExtraData.setRoleName("test_112");
        userExtraData.setRoleLevel("10");
        userExtraData.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
        userExtraData.setServerID(10);
        userExtraData.setServerName("server_10");
        MARPlatform.getInstance().submitExtraData(userExtraData);
    }

    public void MARPlatformInit() {
        MARPlatform.getInstance().init(this, new MARInitListener() {
            @Override
            public void onInitResult(int code, String msg) {
                Log.d("MARSDK", "init result.code:" + code + ";msg:" + msg);
            }

            @Override
            public void onPayResult(int code, String msg) {
                Log.d("MARSDK", "pay result result.code:" + code + ";msg:" + msg);
                try{
                    JSONObject jsonObject = new JSONObject(msg);
                    // msg must be a JSON object; if parsing fails or the payResult or orderId keys
                    // are missing, the exception is printed and Unity hears nothing; only
                    // payResult 0 counts as success.
                    if(jsonObject.getInt("payResult") == 0){
                        if(payMessage == null)
                        {
                            payMessage = new PayMessage();
                        }
                        String payResultStr = JSON.toJSONString(payMessage);
                        log.info(payResultStr);
                        try {
                            Class clz = Class.forName("com.unity3d.player.UnityPlayer");
                            // UnitySendMessage is looked up by reflection and invoked as a static
                            // method, so the receiver argument passed to invoke is not used.
                            Method method = clz.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
                            method.invoke(clz, androidMessage.unityObject, androidMessage.unityPayMethodName, payResultStr);
                        } catch (Exception e) {
                            log.info(e.toString());
                        }
                        Log.d("MARSDK","pay complete orderId:"+jsonObject.getString("orderId"));
                        // Delivery is confirmed to the platform with the order id only after Unity
                        // has been messaged.
                        setPropDeliveredComplete(jsonObject.getString("orderId"));
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onSwitchAccount(UToken uToken) {
                Log.d("MARSDK", "切换账号Android端调用代码22");
                // A non-null token is treated as a successful login, so a switched account can pay
                // without another login callback.
                if (uToken != null) {
                    logined = true;
                }
            }

            @Override
            public void onLogout() {
                Log.d("MARSDK", "切换账号Android端调用代码");
                try {
                    Class clz = Class.forName("com.unity3d.player.UnityPlayer");
                    Method method = clz.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
                    // Unity is told about a logout through a fixed method name, "SwitchAccount",
                    // instead of a configured one.
                    method.invoke(clz, androidMessage.unityObject, "SwitchAccount", "switch count");
                } catch (Exception e) {
                    log.info(e.toString());
                    Log.d("MARSDK", "切换账号Android端调用代码22");
                }
            }

            @Override
            public void onLoginResult(int code, UToken uToken) {
                // Code 4 is success and code 5 is failure; any other code is only logged.
                switch (code) {
                    case 4:
                        logined = true;
                        Log.d("MARSDK", "token_userid:" + uToken.toString());
                        // Ad control info is requested only for game types 1 or 3 when the free
                        // flag is off.
                        if ((MARSDK.getInstance().getGameType() == 1 || MARSDK.getInstance().getGameType() == 3) && !MggControl.getInstance().getFreeFlag()) {
                            //请求广告控制信息
                            MggControl.getInstance().reqAdControlInfo();
                        }
                        Log.d("MARSDK", "调用获取玩家数据的方法");
                        //-------------通过下面方法获取游戏服务器内玩家存储的数据。
                        GetGameData();
                        // The object and method names here are fixed ("Canvas", "LoginSuccess")
                        // instead of coming from the config.
                        UnityPlayer.UnitySendMessage( "Canvas","LoginSuccess","success");
                        break;
                    case 5:
                        Log.d("MARSDK", "login failed from sdk.");
                        break;
                }

                // This runs after the switch, so the role report is sent even when login failed.
                submitExtraData(3);
            }

            @Override
            public void onResult(int code, String msg) {
                Log.d("MARSDK", "onResult result.code:" + code + ";msg:" + msg);
                // Code 100 carries a rewarded-video result; msg "1" means the video played to the
                // end, any other number is a failure, and a non-numeric msg makes parseInt throw
                // out of this callback.
                if(100 == code)
                {
                    if (Integer.parseInt(msg) == 1) {  //1为播放完毕
                        log.info("看视频成功");
                        if(videoMessage != null)
                        {
                            log.info("激励广告奖励达成，发放奖励");
                            videoMessage.result = 1;
                            String videoResultStr = JSON.toJSONString(videoMessage);
                            try {
                                Class clz = Class.forName("com.unity3d.player.UnityPlayer");
                                Method method = clz.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
                                method.invoke(clz, androidMessage.unityObject, androidMessage.unityMethodName, videoResultStr);
                            } catch (Exception e) {

                            }
                        }else
                        {
                            log.info("完整播放，videoMessage为null不给予奖励");
                        }
                    }else{
                        log.info("看视频失败");
                    }
                }

            }

            @Override
            public void onRedeemResult(String msg) {
                Log.d("MARSDK", "redeem result result msg:" + msg);
                try {
                    Class clz = Class.forName("com.unity3d.player.UnityPlayer");
                    Method method = clz.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
                    // Gift redeem results are passed to Unity unchanged as the raw msg string.
                    method.invoke(clz, androidMessage.unityObject, androidMessage.unityGiftMethodName, msg);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * 支付成功后通知平台道具已发放完成
     */

    public void setPropDeliveredComplete(String orderInfo) {
        // Called from onPayResult after a successful payment has been reported to Unity.
        MARPlatform.getInstance().setPropDeliveredComplete(orderInfo);
    }


    public void login(String loginresult) {

        // The result arrives later in onLoginResult, which sets logined and loads the cloud
        // archive.
        MARPlatform.getInstance().login(this);
    }

    public void exit() {
        // The dialog is built only when the SDK calls onGameExit; this method does not finish the
        // activity itself.
        MARPlatform.getInstance().exitSDK(new MARExitListener() {
            @Override
            public void onGameExit() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MarMainActivity.this);
                builder.setTitle("退出确认");
                builder.setMessage("主公，现在还早，要不要再玩一会？");
                builder.setCancelable(true);
                // The positive button has an empty handler, so pressing it just closes the dialog
                // and play continues.
                builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral button finishes the activity and then ends the process with
                        // System.exit(0).
                        MarMainActivity.this.finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        });

    }

    public void GetGift(String gift) {
        Log.d("MARSDK", "GetGift:" + gift);
        MARPlatform.getInstance().exchangeGift(gift);
    }


//---------------游戏数据存储在group为1的存档中。

public void updateGameArchive(String data) {
    Log.d("MARSDK", data);

    // Writes to the same archive group (1) that GetGameData reads; the callback only logs the
    // status.
    MARPlatform.getInstance().updateGameArchive(data, 1, new MARCloudCallBack() {
        @Override
        public void onCloudResult(UGameArchive uGameArchive) {
            Log.d("MARSDK", "demo updateGameArchive:" + uGameArchive.getStatus());
        }
    });
}

    public void GetGameData() {
        // Called after every successful login; the result arrives asynchronously, so gameArchive
        // may still return the old or empty value right after login.
        MARPlatform.getInstance().getGameArchive(1, new MARCloudCallBack() {
            @Override
            public void onCloudResult(UGameArchive uGameArchive) {
                int status = uGameArchive.getStatus();
//200为请求成功，取出group1的存档字符串
                if (status == 200) {
                    GroupDataStr = uGameArchive.getGameArchive();
                    // The serial number is read but not kept.
                    uGameArchive.getSerialNumber();
                    Log.d("MARSDK", GroupDataStr);
                }
                Log.d("MARSDK", "demo getGameArchive:" + status);
            }
        });
    }

    /**
     * Returns the cached string without a new request; the branches only log.
     */
    public String gameArchive() {
        if (GroupDataStr != null && GroupDataStr != "") {
            Log.d("MARSDK", "GroupDataStr is not null");
        } else {
            Log.d("MARSDK", "GroupDataStr is null");
        }
        Log.d("MARSDK", GroupDataStr);
        return GroupDataStr;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events (repeated keys or character strings) go straight to Unity, while
        // all other key events take the normal dispatch path to onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is used by the exit dialog and returns true, so Unity never receives the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            exit();
            return true;
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window feature must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getIntent().putExtra("unity", updateUnityCommandLineArguments(getIntent().getStringExtra("unity")));
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // The config must be loaded before MARPlatformInit, because the callbacks registered there
        // read androidMessage.
        SDK_Read_Android_JsonFile();
        MARPlatformInit();
    }


    // When Unity player unloaded move task to background
    @Override
    public void onUnityPlayerUnloaded() {
        moveTaskToBack(true);
    }

    // Callback before Unity player process is killed
    @Override
    public void onUnityPlayerQuitted() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // To support deep linking, we need to make sure that the client can get access to
        // the last sent intent. The clients access this through a JNI api that allows them
        // to get the intent set on launch. To update that after launch we have to manually
        // replace the intent with the one caught here.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        Log.d("MARSDK", "onNewIntent");
        // The SDK also receives the new intent after the Unity player has been updated.
        MARSDK.getInstance().onNewIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        mUnityPlayer.destroy();
        super.onDestroy();
        Log.d("MARSDK", "onDestroy");
        MARSDK.getInstance().onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        Log.d("MARSDK", "onPause");
        MARSDK.getInstance().onPause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        Log.d("MARSDK", "onResume");
        MARSDK.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        // The SDK is notified before the superclass on start, restart and stop, but after the
        // Unity player on pause and resume.
        MARSDK.getInstance().onStart();
        super.onStart();
    }
    @Override
    public void onRestart(){
        MARSDK.getInstance().onRestart();
        super.onRestart();
    }
    @Override
    public void onStop(){
        MARSDK.getInstance().onStop();
        super.onStop();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Permission results go only to the SDK; the Unity player is not told.
        MARSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Override this to tweak the command line arguments passed to the Unity Android Player
    // The command line arguments are passed as a string, separated by spaces
    // @param cmdLine the current command line arguments, may be null
    // @return the modified command line string or null
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Only the RUNNING_CRITICAL level is passed to Unity as low memory; all other trim levels
        // are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

}
