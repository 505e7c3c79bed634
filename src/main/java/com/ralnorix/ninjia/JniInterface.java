/*
 * Keeps the channel and the activity that AppActivity sets before init. init asks that activity,
 * with request code 1, for the permissions it has not been granted yet; AppActivity's
 * onRequestPermissionsResult answers that request.
 */
package com.ralnorix.ninjia;

import java.util.List;

public class JniInterface {
    static int channel = 0;
    static AppActivity activityContext = null;

    public static void setChannel(int channel) {
        JniInterface.channel = channel;
    }

    public static void setActivityContext(AppActivity activity) {
        activityContext = activity;
    }

    public static void init() {
        List<String> requestAuthorityList = activityContext.getRequestAuthorityList();
        if(!requestAuthorityList.isEmpty()) {
            activityContext.requestPermissions(requestAuthorityList.toArray(new String[0]), 1);
        }
    }
}
