/*
 * Shares the current sticker bitmap between screens through one static field.
 */
package com.zenravia.fightphotoeditor;

import android.graphics.Bitmap;

class confHolder {
    public static Bitmap sticker_Image;
}
