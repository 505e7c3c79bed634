/*
 * Process-wide state shared by the app's classes. AppActivity raises mainActivityCount in each
 * onCreate to tell the first instance from later ones.
 */
package com.ralnorix.ninjia;

public class FGCodeContent {
    public static int mainActivityCount = 0;
}
