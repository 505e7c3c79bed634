/*
 * Runs as a started, unbound service whose job is to register TimeTickReceiver for the
 * once-a-minute ACTION_TIME_TICK broadcast, which Android delivers only to receivers registered at
 * run time.
 */
package com.ralnorix.ninjia;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class FGService extends Service {

    private TimeTickReceiver timeTickReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; AppActivity only starts this service.
        return null;
    }

    @Override
    public void onCreate() {
        Log.i("FG", "FGService onCreate..");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }
        Log.i("FG", "FGService onDestroy.");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("FG", "FGService onStartCommand..");
        registerAction();
        return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
    }

    private void registerAction() {
        if (timeTickReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new TimeTickReceiver();
        // Only the first onStartCommand registers the receiver; onDestroy unregisters it.
        registerReceiver(timeTickReceiver, intentFilter);

    }

}
