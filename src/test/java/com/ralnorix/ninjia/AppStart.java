/*
 * Starts the app as its host would: launches AppActivity, starts the FGService that it asked for,
 * then pauses, stops and destroys the activity. Run with `mvn -q test -Dtest=AppStart`; its name
 * keeps it out of a plain `mvn test`.
 */
package com.ralnorix.ninjia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Intent service = shadowOf(controller.get()).getNextStartedService();
        Robolectric.buildService(FGService.class, service).create().startCommand(0, 1);
        controller.pause().stop().destroy();
    }
}
