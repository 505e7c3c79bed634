/*
 * Stand-in for the channel SDK's entry point, which is not rebuilt here: each lifecycle call that
 * the game forwards is logged by name under TAG, and does nothing else.
 */
package com.bee.unisdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class UniSdkOpenApi {
    public static final String TAG = "UniSdk";
    private static final UniSdkOpenApi instance = new UniSdkOpenApi();

    public static UniSdkOpenApi GetInstance() {
        return instance;
    }

    public void onStartGame(Activity activity) {
        Log.i(TAG, "onStartGame");
    }

    public void onRestartGame(Activity activity) {
        Log.i(TAG, "onRestartGame");
    }

    public void onResumeGame(Activity activity) {
        Log.i(TAG, "onResumeGame");
    }

    public void onPauseGame(Activity activity) {
        Log.i(TAG, "onPauseGame");
    }

    public void onStopGame(Activity activity) {
        Log.i(TAG, "onStopGame");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, String gameData) {
        Log.i(TAG, "onActivityResult " + gameData);
    }
}
