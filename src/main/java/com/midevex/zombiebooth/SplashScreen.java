/*
 * Static flags that MainActivity sets before each start of EditActivity.
 */
package com.midevex.zombiebooth;

public class SplashScreen {

    public static boolean loadNewImage, fromCamera;
}
