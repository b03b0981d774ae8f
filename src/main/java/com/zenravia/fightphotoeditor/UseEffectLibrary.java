/*
 * Returns a flipped copy through createBitmap with a negative-scale matrix and filtering on; the
 * source bitmap is not modified.
 */
package com.zenravia.fightphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class UseEffectLibrary {

    // type 1: top-bottom, otherwise (2): left-right
    public static Bitmap doMirror(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1, -1);
        } else {
            matrix.preScale(-1, 1);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
