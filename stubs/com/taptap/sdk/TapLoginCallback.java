// Stand-in for the TapTap SDK's sign-in callback
package com.taptap.sdk;

public interface TapLoginCallback {

    void onSuccess(TapAccount account);

    void onCancel();

    void onError(String message);
}
