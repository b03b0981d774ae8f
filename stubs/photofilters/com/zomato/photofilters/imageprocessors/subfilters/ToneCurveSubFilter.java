// Replacement for Zomato PhotoFilters' ToneCurveSubFilter: piecewise-linear curves (rgb, then red/green/blue; null = unchanged) applied in Java.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ToneCurveSubFilter implements SubFilter {
    private final int[] redLut = new int[256];
    private final int[] greenLut = new int[256];
    private final int[] blueLut = new int[256];

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        int[] rgb = curve(rgbKnots);
        int[] red = curve(redKnots);
        int[] green = curve(greenKnots);
        int[] blue = curve(blueKnots);
        for (int i = 0; i < 256; i++) {
            redLut[i] = red[rgb[i]];
            greenLut[i] = green[rgb[i]];
            blueLut[i] = blue[rgb[i]];
        }
    }

    private static int[] curve(Point[] knots) {
        int[] lut = new int[256];
        for (int i = 0; i < 256; i++) {
            lut[i] = i;
            if (knots == null || knots.length == 0) {
                continue;
            }
            float y = knots[knots.length - 1].y;
            if (i <= knots[0].x) {
                y = knots[0].y;
            } else {
                for (int k = 1; k < knots.length; k++) {
                    if (i <= knots[k].x) {
                        Point a = knots[k - 1];
                        Point b = knots[k];
                        // Knots are joined by straight lines in this stub, unlike PhotoFilters,
                        // which fits a smooth Bezier spline through them; for example, with knots
                        // (0,0),(128,200),(255,255), input 64 gives exactly 0 + 200 × 64 / 128 =
                        // 100 here.
                        y = a.y + (b.y - a.y) * (i - a.x) / (b.x - a.x);
                        break;
                    }
                }
            }
            lut[i] = Math.max(0, Math.min(255, Math.round(y)));
        }
        return lut;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        Bitmap image = inputImage.isMutable() ? inputImage : inputImage.copy(Bitmap.Config.ARGB_8888, true);
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | (redLut[(p >> 16) & 0xff] << 16) | (greenLut[(p >> 8) & 0xff] << 8) | blueLut[p & 0xff];
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        return image;
    }
}
