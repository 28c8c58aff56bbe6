// Stand-in for the MAR SDK's sign-in token.
package com.mar.sdk.verify;

public class UToken {
    private final String userID;

    public UToken(String userID) {
        this.userID = userID;
    }

    @Override
    public String toString() {
        return "userID:" + userID;
    }
}
