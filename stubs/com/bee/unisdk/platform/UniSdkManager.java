/*
 * Stand-in for the channel SDK's manager, which is not rebuilt here. showLogo shows nothing: it
 * logs the file name and calls the callback back with that name and 0, posted on the main thread.
 */
package com.bee.unisdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bee.unisdk.base.UniSdkOpenApi;
import com.bee.unisdk.listener.UniShowLogoCallback;

public class UniSdkManager {
    private static final UniSdkManager instance = new UniSdkManager();

    public static UniSdkManager getInstance() {
        return instance;
    }

    public void showLogo(Activity activity, final String fileName, final UniShowLogoCallback callback) {
        Log.i(UniSdkOpenApi.TAG, "showLogo " + fileName);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onShowLogoCallback(fileName, 0);
            }
        });
    }
}
