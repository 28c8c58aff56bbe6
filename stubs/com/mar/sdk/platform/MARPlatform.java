// Stand-in for the MAR SDK's platform (sign-in, billing, cloud save, gift codes, exit). It answers
// through the listener given to init. Billing answers unpaid unless a test's own call sets paid.
package com.mar.sdk.platform;

import android.app.Activity;
import android.util.Log;

import com.mar.sdk.MARCloudCallBack;
import com.mar.sdk.PayParams;
import com.mar.sdk.UserExtraData;
import com.mar.sdk.verify.UGameArchive;
import com.mar.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MARPlatform {
    private static final String TAG = "MARPlatform-stub";
    private static final MARPlatform instance = new MARPlatform();

    private MARInitListener listener;
    private boolean paid;
    private int orders;
    private int logins;
    private int serialNumber;
    private final Map<Integer, String> archives = new HashMap<>();

    public static MARPlatform getInstance() {
        return instance;
    }

    public MARInitListener getListener() {
        return listener;
    }

    /** For tests only: no start, setting or example sets paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void init(Activity activity, MARInitListener listener) {
        this.listener = listener;
        listener.onInitResult(1, "init success");
    }

    public void login(Activity activity) {
        Log.d(TAG, "login");
        listener.onLoginResult(4, new UToken("user-" + (++logins)));
    }

    public void pay(Activity activity, PayParams params) {
        Log.d(TAG, "pay " + params);
        int payResult = paid ? 0 : 1;
        JSONObject result = new JSONObject();
        try {
            result.put("payResult", payResult);
            if (paid) {
                result.put("orderId", "order-" + (++orders));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onPayResult(payResult, result.toString());
    }

    public void setPropDeliveredComplete(String orderId) {
        Log.d(TAG, "setPropDeliveredComplete " + orderId);
    }

    public void submitExtraData(UserExtraData data) {
        Log.d(TAG, "submitExtraData " + data);
    }

    public void openMoment() {
        Log.d(TAG, "openMoment");
    }

    public void exchangeGift(String code) {
        Log.d(TAG, "exchangeGift " + code);
        listener.onRedeemResult("gift code " + code + " redeemed");
    }

    public void exitSDK(MARExitListener exitListener) {
        Log.d(TAG, "exitSDK");
        exitListener.onGameExit();
    }

    /** Keeps data as the archive of group, in memory; null leaves the group holding none. */
    public void updateGameArchive(String data, int group, MARCloudCallBack callBack) {
        archives.put(group, data);
        Log.d(TAG, "updateGameArchive group " + group + ": " + data);
        callBack.onCloudResult(new UGameArchive(200, data, ++serialNumber));
    }

    /** Answers 200 with the group's archive, or 404 when the group holds none. */
    public void getGameArchive(int group, MARCloudCallBack callBack) {
        String data = archives.get(group);
        Log.d(TAG, "getGameArchive group " + group + ": " + data);
        callBack.onCloudResult(new UGameArchive(data == null ? 404 : 200, data, serialNumber));
    }
}
