/*
 * Lists the Activity lifecycle events, plus activity results, back presses and new intents, that
 * an implementer can receive.
 */
package com.bradara.sdk.interfaces;

import android.content.Intent;

/**
 * Activity 生命周期回调
 */
public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();
}
