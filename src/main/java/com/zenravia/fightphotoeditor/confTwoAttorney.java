/*
 * Package-private static fields holding bitmaps, a crop Uri, a save path, an image id and screen
 * metrics; each starts null or zero until other code assigns it.
 */
package com.zenravia.fightphotoeditor;

import android.graphics.Bitmap;
import android.net.Uri;

class confTwoAttorney {
    public static Bitmap finalBitmap;
    public static Bitmap bl;
    public static Bitmap bl1;
    public static Bitmap cutimg;
    public static Uri cropImageUri;
    public static Bitmap bitmap1;
    public static Bitmap saveBitmap;
    public static String saveBitmapUri;
    public static int fImageId;
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;
}
