/*
 * Robolectric tests for FGService and the TimeTickReceiver it registers. Each test clears the
 * three static reward flags, then creates and starts the service. tickAt moves the clock, sends
 * ACTION_TIME_TICK and returns any reward notification. A notification is expected at minute 10 of
 * hours 12, 18 and 21, and each flag silences only its own hour.
 */
package com.ralnorix.ninjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.ralnorix.shld.android.mi.R;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class FGServiceTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private ServiceController<FGService> service;

    @Before
    public void startService() {
        // The flags are static and takenRewardStopsOnlyItsOwnSlotUntilReset sets them to true, so
        // clearing them keeps that state out of later tests.
        TimeTickReceiver.setFirstRewardGet(false);
        TimeTickReceiver.setSecondRewardGet(false);
        TimeTickReceiver.setThirdRewardGet(false);
        service = Robolectric.buildService(FGService.class, new Intent(application, FGService.class))
                .create().startCommand(0, 1);
    }

    /** Ticks at hour:minute, days after today, and returns the reward notification, if any. */
    private Notification tickAt(int days, int hour, int minute) {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears notifications from earlier ticks, so a null result means this tick posted
        // nothing.
        manager.cancelAll();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        // Only the day, hour and minute are set; seconds and milliseconds keep the current clock's
        // values. tickAt(1, 12, 10) gives 12:10 tomorrow.
        calendar.set(Calendar.MINUTE, minute);
        // Moves Robolectric's clock, so the receiver sees the chosen time when the tick arrives.
        SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
        application.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The broadcast reaches the registered receiver only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no notification with this id was posted.
        return shadowOf(manager).getNotification(R.string.app_name);
    }

    @Test
    public void repeatedStartCommandsRegisterOneTickReceiver() {
        // A second start must not register another receiver: exactly one, for ACTION_TIME_TICK, is
        // expected.
        service.startCommand(0, 2);
        List<ShadowApplication.Wrapper> receivers = shadowOf(application).getRegisteredReceivers();
        assertEquals(1, receivers.size());
        for (ShadowApplication.Wrapper wrapper : receivers) {
            assertTrue(wrapper.getBroadcastReceiver() instanceof TimeTickReceiver);
            assertTrue(wrapper.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK));
        }
        assertNull(service.get().onBind(new Intent()));
        service.destroy();
        // Destroying the service is expected to take it out of the foreground.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void tickAtARewardTimePostsTheStaminaNotification() {
        Notification notification = tickAt(1, 12, 10);
        assertEquals("快来领体力吧", notification.tickerText);
        assertEquals("点击品尝", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("美酒佳肴已经准备就绪，快来品尝吧！", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Tapping the notification must open AppActivity through an activity PendingIntent.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
    }

    @Test
    public void onlyMinuteTenOfTheThreeRewardHoursPosts() {
        assertNotNull(tickAt(1, 18, 10));
        assertNotNull(tickAt(1, 21, 10));
        // A minute off (21:11) or an hour outside the three (13:10) posts nothing.
        assertNull(tickAt(1, 21, 11));
        assertNull(tickAt(2, 13, 10));
    }

    @Test
    public void takenRewardStopsOnlyItsOwnSlotUntilReset() {
        // The first flag silences 12:10 and the second silences 18:10, while 21:10 still posts.
        TimeTickReceiver.setFirstRewardGet(true);
        TimeTickReceiver.setSecondRewardGet(true);
        assertNull(tickAt(1, 12, 10));
        assertNull(tickAt(1, 18, 10));
        assertNotNull(tickAt(1, 21, 10));
        TimeTickReceiver.setThirdRewardGet(true);
        // Setting the third flag silences 21:10, and clearing the second lets 18:10 post again.
        TimeTickReceiver.setSecondRewardGet(false);
        assertNull(tickAt(2, 21, 10));
        assertNotNull(tickAt(3, 18, 10));
    }
}
