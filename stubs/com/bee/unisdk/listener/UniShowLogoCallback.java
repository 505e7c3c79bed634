/*
 * Stand-in for the channel SDK's logo callback: called once a logo has been shown.
 */
package com.bee.unisdk.listener;

public interface UniShowLogoCallback {
    void onShowLogoCallback(String s, int i);
}
