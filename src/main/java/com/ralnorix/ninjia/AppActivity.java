/*
 * Hosts the Cocos2d-x game and forwards each lifecycle callback to the UniSdkOpenApi singleton. A
 * process-wide counter in FGCodeContent decides whether this instance is the first one. Only the
 * first sets up the JNI channel, starts FGService, keeps the screen on, loads the native library
 * and shows the splash logos. Any later instance skips that setup and finishes itself from
 * onResume through mHandler. Screen size changes are handed to native code on the GL thread.
 */
package com.ralnorix.ninjia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.bee.unisdk.base.UniSdkOpenApi;
import com.bee.unisdk.listener.UniShowLogoCallback;
import com.bee.unisdk.platform.UniSdkManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Holds the most recently created instance; the nested logo callback uses it as the activity
     * for the second showLogo call.
     */
    static private AppActivity me = null;

    /** This instance's copy of FGCodeContent.mainActivityCount, taken in onCreate. */
    private int instanceCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        me = this;
        Log.i("FG", "APPActivity onCreate " + this.toString());
        Log.i("FG", "mainActivityCount = " + FGCodeContent.mainActivityCount);
        // The count is raised before it is copied, so the first instance sees 1 and any instance
        // created later in the same process sees 2 or more, which routes it to the short branch
        // below.
        FGCodeContent.mainActivityCount++;
        instanceCount = FGCodeContent.mainActivityCount;
        Log.i("FG", "instanceCount = " + instanceCount);
        if (instanceCount > 1) {
            Log.i("FG", "11111111111111111111111111111111111111");
            // Later instances call only super.onCreate, because the first instance already did the
            // setup; they close themselves in onResume.
            super.onCreate(savedInstanceState);
        } else {
            //获取渠道参数
            initChannelParams();

            //启动服务
            startService(new Intent(this, FGService.class));

            //屏幕不变暗
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            //加载动态库
            System.loadLibrary("game");
            //展示闪屏
            flashScreenOnStart();
            // super.onCreate runs last, after the channel is set, the native library is loaded and
            // the logo request has been made.
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch(requestCode) {
            case 1:
                // The dialog appears when the two result arrays differ in length or any permission
                // is denied; its positive button sends the user to the home screen and its negative
                // button just closes the dialog.
                boolean allGranted = grantResults.length == permissions.length;
                for (int grantResult : grantResults) {
                    allGranted = allGranted && grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if(!allGranted) {

                    new AlertDialog.Builder(this)
                            .setTitle("权限")
                            .setMessage("请允许所有权限。")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_HOME);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
                break;
        }
    }

    /**
     * Builds a fresh list of the permissions the game asks for at run time, in a fixed order;
     * getRequestAuthorityList filters it.
     */
    public List<String> getDynamicAppAuthorityList() {
        List<String> dynamicAppAuthorityList = new ArrayList<String>();

        //添加动态权限
        dynamicAppAuthorityList.add(Manifest.permission.INTERNET);
        dynamicAppAuthorityList.add(Manifest.permission.ACCESS_NETWORK_STATE);
        dynamicAppAuthorityList.add(Manifest.permission.READ_PHONE_STATE);
        dynamicAppAuthorityList.add(Manifest.permission.ACCESS_WIFI_STATE);
        dynamicAppAuthorityList.add(Manifest.permission.WAKE_LOCK);
        dynamicAppAuthorityList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dynamicAppAuthorityList.add(Manifest.permission.CHANGE_NETWORK_STATE);
        dynamicAppAuthorityList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        dynamicAppAuthorityList.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        dynamicAppAuthorityList.add(Manifest.permission.WRITE_SETTINGS);

        return  dynamicAppAuthorityList;
    }

    public List<String> getRequestAuthorityList(){
        List<String> appAuthorityList =  getDynamicAppAuthorityList();
        List<String> requestAuthorityList = new ArrayList<String>();
        for(int i = 0; i < appAuthorityList.size(); ++i) {
            String authorityName = appAuthorityList.get(i);
            // checkSelfPermission exists on Context from API 23; any permission not reported as
            // PERMISSION_GRANTED is kept, so the result is empty when all are already granted.
            int hasAuthority = this.checkSelfPermission(authorityName);
            if(hasAuthority != PackageManager.PERMISSION_GRANTED) {
                requestAuthorityList.add(authorityName);
            }
        }
        return  requestAuthorityList;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UniSdkOpenApi.GetInstance().onRestartGame(this);
    }

    /**
     * Message 100 finishes this activity; onResume posts it for duplicate instances, so finish
     * runs after the resume callback has returned rather than inside it.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 100) {
                AppActivity.this.finish();
            }
        }
    };

    private void flashScreenOnStart() {

        // The two logos are chained: the second showLogo is issued only from the first one's
        // callback, so they appear one after the other; the callback arguments are ignored and the
        // last callback does nothing.
        UniSdkManager.getInstance().showLogo(this, "healthy_flash.png", new UniShowLogoCallback() {
            @Override
            public void onShowLogoCallback(String s, int i) {
                UniSdkManager.getInstance().showLogo(me, "uni_logo.png", new UniShowLogoCallback() {
                    @Override
                    public void onShowLogoCallback(String s, int i) {

                    }
                });
            }
        });
    }

    /**
     * Sets channel 2 and the activity context on JniInterface before calling init.
     */
    private void initChannelParams() {
        JniInterface.setChannel(2);
        JniInterface.setActivityContext(this);

        JniInterface.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        UniSdkOpenApi.GetInstance().onStartGame(this);
        if (instanceCount > 1) {
            return;
        }
    }

    @Override
    protected void onStop() {
        Log.i("FG", "APPActivity onStop");
        super.onStop();
        UniSdkOpenApi.GetInstance().onStopGame(this);
        if (instanceCount > 1) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("FG", "APPActivity onDestroy");
        super.onDestroy();
        UniSdkOpenApi.GetInstance().onDestroy(this);
        if (instanceCount > 1) {
            return;
        }
    }

    @Override
    protected void onPause() {
        Log.i("FG", "APPActivity onPause");
        Log.i("FG", "instanceCount = " + instanceCount);
        super.onPause();
        UniSdkOpenApi.GetInstance().onPauseGame(this);
    }

    @Override
    protected void onResume() {
        Log.i("FG", "APPActivity onResume " + this.toString());
        Log.i("FG", "instanceCount = " + instanceCount);
        super.onResume();

        UniSdkOpenApi.GetInstance().onResumeGame(this);

        // Duplicate instances (count above 1) still forward the resume to the SDK before they
        // queue their own finish.
        if (instanceCount > 1) {

            mHandler.sendEmptyMessage(100);

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("FG", "AppActivity onSaveInstanceState " + this.toString());
        Log.i("FG", "instanceCount = " + instanceCount);
        super.onSaveInstanceState(outState);
        UniSdkOpenApi.GetInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UniSdkOpenApi.GetInstance().onNewIntent(this,intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UniSdkOpenApi.GetInstance().onConfigurationChanged(newConfig);

        // Width and height are read on the UI thread into final locals so the Runnable can capture
        // them; NewScreenSize then runs on the GL thread, where the engine's native code executes.
        final int w = getResources().getDisplayMetrics().widthPixels;
        final int h = getResources().getDisplayMetrics().heightPixels;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.NewScreenSize(w, h);
            }
        });
    }

    /**
     * Implemented in the native game library loaded in onCreate; it receives the display size in
     * pixels.
     */
    public static native void NewScreenSize(int w, int h);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the SDK together with YZJniInterface.gameData.
        UniSdkOpenApi.GetInstance().onActivityResult(this,requestCode,resultCode,data, YZJniInterface.gameData);
    }
}
