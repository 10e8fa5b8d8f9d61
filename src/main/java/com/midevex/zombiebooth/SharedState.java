/*
 * Static fields shared between the activities; they live as long as the process and start as null
 * or zero.
 */
package com.midevex.zombiebooth;

import android.graphics.Bitmap;
import android.net.Uri;

public class SharedState {

    public static Bitmap sourceBitmap, savedBitmap;
    public static Uri selectedImageUri;
    public static String savedImagePath;
    public static int saveState, dialogChoice, dialogShowCount;
    public static long lastDialogTime;
}
