/*
 * Builds one ColorMatrixColorFilter from four slider values. It chains brightness, contrast,
 * saturation and hue matrices with postConcat, so they apply to each pixel in that order.
 */
package com.zenravia.fightphotoeditor;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterGenerators {

    // brightness, contrast, saturation: -100..100; hue: -180..180 degrees; all 0 = no change
    public static ColorFilter adjustColor(int brightness, int contrast, int saturation, int hue) {
        ColorMatrix cm = new ColorMatrix();

        // Brightness 100 adds 127.5 to every channel, half of the 0..255 range; -100 subtracts it.
        float offset = brightness * 1.275f;
        cm.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0}));

        float scale = 1 + contrast / 100f;
        // The shift keeps mid-grey 127.5 fixed: contrast 50 gives scale 1.5 and shift -63.75, so
        // 127.5 stays 127.5 and 200 becomes 236.25.
        float shift = 127.5f * (1 - scale);
        cm.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0}));

        ColorMatrix sat = new ColorMatrix();
        // Saturation -100 gives factor 0, which is full greyscale; 100 gives factor 2.
        sat.setSaturation(1 + saturation / 100f);
        cm.postConcat(sat);

        double angle = Math.toRadians(hue);
        // At angle 0, cos is 1 and sin is 0, so the hue matrix below reduces to identity.
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        cm.postConcat(new ColorMatrix(new float[]{
                0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
                0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
                0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
                0, 0, 0, 1, 0}));

        return new ColorMatrixColorFilter(cm);
    }
}
