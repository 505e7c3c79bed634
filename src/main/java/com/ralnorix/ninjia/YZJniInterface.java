/*
 * Game data that the native game sets; AppActivity hands it to the SDK with each activity result.
 */
package com.ralnorix.ninjia;

public class YZJniInterface {
    public static String gameData = null;
}
