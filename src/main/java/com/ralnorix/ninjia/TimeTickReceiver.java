/*
 * Posts a stamina reward notification at three fixed times of day. Each minute's ACTION_TIME_TICK
 * triggers onReceive, which reads the local hour and minute. At minute 10 of hour 12, 18 or 21 it
 * calls sendPowerRewardNotify, unless the matching flag says that reward was already taken. The
 * flags are static, so the setters affect every receiver instance in the process.
 */
package com.ralnorix.ninjia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.ralnorix.shld.android.mi.R;

import java.util.Calendar;

public class TimeTickReceiver extends BroadcastReceiver {

    private static final int FIRST_POWER_REWARD_TIME = 12;
    private static final int SECOND_POWER_REWARD_TIME = 18;
    private static final int THIRD_POWER_REWARD_TIME = 21;

    /**
     * The flags start as false, so each slot notifies until its setter is called with true;
     * nothing here resets them.
     */
    private static boolean bFirstRewardGetFlag = false;
    private static boolean bSecondRewardGetFlag = false;
    private static boolean bThirdRewardGetFlag = false;

    public static void setFirstRewardGet(boolean get) {
        bFirstRewardGetFlag = get;
    }

    public static void setSecondRewardGet(boolean get) {
        bSecondRewardGetFlag = get;
    }

    public static void setThirdRewardGet(boolean get) {
        bThirdRewardGetFlag = get;
    }

    private Notification.Builder _notifyBuilder;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Example: a tick at 18:10 local time gives hour 18 and minute 10, which matches the
        // second slot and notifies only while bSecondRewardGetFlag is false; a tick at 18:11
        // matches nothing.
        if(intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            if(hour == FIRST_POWER_REWARD_TIME && minute == 10) {
                Log.i("FG", "first reward");
                if(!bFirstRewardGetFlag) {
                    sendPowerRewardNotify(context, hour);
                }
            } else if(hour == SECOND_POWER_REWARD_TIME && minute == 10) {
                if(!bSecondRewardGetFlag) {
                    sendPowerRewardNotify(context, hour);
                }
            } else if(hour == THIRD_POWER_REWARD_TIME && minute == 10) {
                if(!bThirdRewardGetFlag) {
                    sendPowerRewardNotify(context, hour);
                }
            }

        }
    }

    private void sendPowerRewardNotify(Context context, int hour) {


        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A new builder is made for each notification, so fields set for an earlier one do not
        // carry over.
        _notifyBuilder = new Notification.Builder(context);

        Intent launchIntent = new Intent(context, AppActivity.class);
        launchIntent.setFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        // R.string.app_name serves as both the PendingIntent request code and the notification id,
        // so each new reward notification replaces the previous one instead of stacking;
        // FLAG_UPDATE_CURRENT refreshes the existing PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.app_name, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        _notifyBuilder.setContentIntent(pendingIntent);
        _notifyBuilder.setSmallIcon(R.drawable.icon);
        _notifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon));
        _notifyBuilder.setTicker("快来领体力吧");
        // With auto-cancel off, tapping the notification opens AppActivity but leaves the
        // notification shown.
        _notifyBuilder.setAutoCancel(false);
        _notifyBuilder.setContentTitle("点击品尝");
        _notifyBuilder.setContentText("美酒佳肴已经准备就绪，快来品尝吧！");
        Notification notification;
        // Notification.Builder.build() arrived in API 16 (JELLY_BEAN); older devices use the
        // deprecated getNotification() instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = _notifyBuilder.build();
        } else {
            notification = _notifyBuilder.getNotification();
        }
        notificationManager.notify(R.string.app_name, notification);

    }

}
