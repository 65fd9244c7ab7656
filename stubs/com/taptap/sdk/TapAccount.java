// Stand-in for the TapTap SDK's signed-in account: the profile ids and the MAC access token
package com.taptap.sdk;

public class TapAccount {

    public final String openId, unionId, name;
    public final String kid, accessToken, tokenType, macKey, macAlgorithm;

    TapAccount(String openId, String unionId, String name, String kid, String accessToken, String macKey) {
        this.openId = openId;
        this.unionId = unionId;
        this.name = name;
        this.kid = kid;
        this.accessToken = accessToken;
        this.tokenType = "mac";
        this.macKey = macKey;
        this.macAlgorithm = "hmac-sha-1";
    }
}
