// Stand-in for the MAR SDK's listener of init, sign-in, billing, ad and gift code results.
package com.mar.sdk.platform;

import com.mar.sdk.verify.UToken;

public interface MARInitListener {
    void onInitResult(int code, String msg);

    void onPayResult(int code, String msg);

    void onSwitchAccount(UToken uToken);

    void onLogout();

    void onLoginResult(int code, UToken uToken);

    void onResult(int code, String msg);

    void onRedeemResult(String msg);
}
