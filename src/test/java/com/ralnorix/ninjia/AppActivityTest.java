/*
 * Robolectric tests that launch AppActivity and check what it hands to JniInterface, FGService,
 * the window and the SDK. Each SDK call is logged under the tag "UniSdk", and sdkCalls reads those
 * messages back in call order. showLogo posts its callback to the main looper, so tests that check
 * logos call idle first. Because FGCodeContent.mainActivityCount is static, it is set to 0 before
 * every test.
 */
package com.ralnorix.ninjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Before
    public void resetCount() {
        // secondInstanceSkipsSetupAndFinishes expects exactly 2 after two launches, which only
        // holds if the count starts at 0.
        FGCodeContent.mainActivityCount = 0;
    }

    /**
     * Returns a new mutable list, so tests can filter it in place with removeIf. Each entry is a
     * method name, plus an argument where one is logged, e.g. "showLogo uni_logo.png" or
     * "onActivityResult level=3".
     */
    private static List<String> sdkCalls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UniSdk")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * Runs the tasks queued on the main looper, such as the showLogo callbacks, along with
     * anything they log.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchSetsUpAndShowsBothLogosInOrder() {
        // setup() runs create, start, postCreate and resume, so lifecycle calls are logged
        // alongside the logos.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        assertEquals(2, JniInterface.channel);
        assertEquals(activity, JniInterface.activityContext);
        assertEquals(FGService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // A non-zero AND means FLAG_KEEP_SCREEN_ON is set among the window flags.
        assertNotEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        List<String> calls = sdkCalls();
        // Drops lifecycle entries, so only the two logos and their order are compared:
        // healthy_flash.png first, then uni_logo.png.
        calls.removeIf(c -> !c.startsWith("showLogo"));
        assertEquals(Arrays.asList("showLogo healthy_flash.png", "showLogo uni_logo.png"), calls);
    }

    @Test
    public void secondInstanceSkipsSetupAndFinishes() {
        AppActivity first = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Started services are recorded for the whole application rather than per activity. Taking
        // the first instance's FGService intent here means a null at 126 shows that the second
        // instance started none.
        shadowOf(first).getNextStartedService();
        AppActivity second = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        assertEquals(2, FGCodeContent.mainActivityCount);
        assertNull(shadowOf(second).getNextStartedService());
        // The second launch must leave the first activity in JniInterface rather than replacing
        // it.
        assertEquals(first, JniInterface.activityContext);
        assertEquals(1, sdkCalls().stream().filter(c -> c.startsWith("showLogo healthy")).count());
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
    }

    @Test
    public void everyLifecycleCallbackReachesTheSdk() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Set before the result arrives, so the expected entry carries it as "onActivityResult
        // level=3".
        YZJniInterface.gameData = "level=3";
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape).newIntent(new Intent());
        shadowOf(controller.get()).callOnActivityResult(5, 0, new Intent());
        // restart() runs onRestart and then onStart, hence "onRestartGame" followed by
        // "onStartGame". No resume follows, so the second stop logs no pause.
        controller.pause().saveInstanceState(new Bundle()).stop().restart().stop().destroy();
        List<String> calls = sdkCalls();
        // Removing the logo entries leaves setup's onStartGame and onResumeGame as the first two
        // calls.
        calls.removeIf(c -> c.startsWith("showLogo"));
        assertEquals(Arrays.asList("onStartGame", "onResumeGame", "onConfigurationChanged",
                "onNewIntent", "onActivityResult level=3", "onPauseGame", "onSaveInstanceState",
                "onStopGame", "onRestartGame", "onStartGame", "onStopGame", "onDestroy"), calls);
    }

    @Test
    public void configurationChangeHandsScreenSizeToNativeCode() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Robolectric recreates an activity on a configuration change unless its manifest entry
        // handles the change. The same instance shows that AppActivity received the change through
        // onConfigurationChanged.
        assertEquals(activity, controller.get());
        assertTrue(sdkCalls().contains("onConfigurationChanged"));
    }

    @Test
    public void launchAsksWithCode1ForPermissionsNotGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The list is changed in place, so getDynamicAppAuthorityList must return a mutable list.
        List<String> expected = activity.getDynamicAppAuthorityList();
        expected.removeAll(Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK));
        assertEquals(1, request.requestCode);
        // Eight names must remain after INTERNET and WAKE_LOCK are removed. The List comparison
        // below also checks that their order matches the request.
        assertEquals(8, expected.size());
        assertEquals(expected, Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void permissionDialogOnlyForCode1WhenNotAllGranted() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Empties the record of started activities, so the null at 187 reflects only the negative
        // button.
        shadowOf(activity).getNextStartedActivity();
        String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK};
        // Code 1 with every result 0 (PERMISSION_GRANTED) shows no dialog. Code 2 shows none
        // either, even with fewer results than permissions.
        activity.onRequestPermissionsResult(1, permissions, new int[] {0, 0});
        activity.onRequestPermissionsResult(2, permissions, new int[] {0});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // One result for two permissions under code 1 counts as not all granted, so the dialog
        // appears.
        activity.onRequestPermissionsResult(1, permissions, new int[] {0});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限", shadowOf(dialog).getTitle());
        // The negative button only closes the dialog; it starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(1, permissions, new int[] {0, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // assertEquals on getFlags requires FLAG_ACTIVITY_CLEAR_TOP alone, with no other flags
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }
}
