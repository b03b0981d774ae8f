/*
 * Checks the picture rules directly, without screens. adjustColor's filter is measured by drawing
 * one pixel through it, doMirror is checked pixel by pixel on a 3x2 grid, and seven
 * UseEffectFilter presets must each change a gradient picture and differ from one another.
 */
package com.zenravia.fightphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zomato.photofilters.imageprocessors.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectRulesTest {

    // draws a colour through adjustColor's filter
    static int adjusted(int color, int brightness, int contrast, int saturation, int hue) {
        // A 1x1 source in the given colour drawn onto a 1x1 target through the filter, so the
        // result pixel is exactly the filtered colour.
        Bitmap out = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap in = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        in.eraseColor(color);
        Paint paint = new Paint();
        paint.setColorFilter(ColorFilterGenerators.adjustColor(brightness, contrast, saturation, hue));
        new Canvas(out).drawBitmap(in, 0, 0, paint);
        return out.getPixel(0, 0);
    }

    /**
     * Largest channel minus smallest, so 0 means grey. For rgb(200, 60, 40) the spread is 200 - 40
     * = 160.
     */
    static int spread(int c) {
        return Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
    }

    @Test
    public void adjustColorAtZeroKeepsAndEachBarMovesItsOwnQuantity() {
        int red = Color.rgb(200, 60, 40);
        int grey = Color.rgb(100, 100, 100);
        for (int c : new int[]{red, grey, Color.rgb(40, 90, 180), Color.WHITE, Color.BLACK}) {
            // All four values at zero must return every colour unchanged, including pure white and
            // black.
            assertEquals(c, adjusted(c, 0, 0, 0, 0));
        }
        // brightness: lifts every channel alike, grey stays grey
        int brighter = adjusted(grey, 50, 0, 0, 0);
        assertTrue(Color.red(brighter) > 150 && spread(brighter) == 0);
        // contrast: dark gets darker, light gets lighter, grey stays grey
        int darker = adjusted(Color.rgb(60, 60, 60), 0, 50, 0, 0);
        int lighter = adjusted(Color.rgb(200, 200, 200), 0, 50, 0, 0);
        assertTrue(Color.red(darker) < 40 && spread(darker) == 0 && Color.red(lighter) > 230);
        // saturation: -100 takes the colour out, +100 pushes it, greys untouched
        assertTrue(spread(adjusted(red, 0, 0, -100, 0)) <= 1);
        // The red sample starts with a spread of 160; +100 saturation must widen it.
        assertTrue(spread(adjusted(red, 0, 0, 100, 0)) > spread(red));
        assertEquals(grey, adjusted(grey, 0, 0, 100, 0));
        // hue: turns red towards green, greys untouched
        int turned = adjusted(red, 0, 0, 0, 120);
        // A 120 degree turn must make green the strongest channel of the red sample.
        assertTrue(Color.green(turned) > Color.red(turned) && Color.green(turned) > Color.blue(turned));
        assertEquals(grey, adjusted(grey, 0, 0, 0, 120));
    }

    @Test
    public void doMirrorFlipsLeftRight() {
        Bitmap src = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK, Color.YELLOW};
        // Stride 3 fills row 0 with RED, GREEN, BLUE and row 1 with WHITE, BLACK, YELLOW.
        src.setPixels(colors, 0, 3, 0, 0, 3, 2);
        Bitmap mirrored = UseEffectLibrary.doMirror(src, 2);
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 3; x++) {
                // Column x must hold the source's column 2 - x, so 0 and 2 swap while 1 stays, on
                // both rows.
                assertEquals(src.getPixel(2 - x, y), mirrored.getPixel(x, y));
            }
        }
    }

    @Test
    public void eachPresetChangesThePhotoDifferently() {
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                // Red rises with x, green rises with y, and blue falls with x. For example, (15,
                // 0) is rgb(240, 0, 135). This gives every preset varied input to act on.
                photo.setPixel(x, y, Color.rgb(x * 16, y * 16, 255 - x * 8));
            }
        }
        Filter[] presets = {UseEffectFilter.getDessert(), UseEffectFilter.getCherryBlossom(), UseEffectFilter.getBeachChic(),
                UseEffectFilter.getSkyLine(), UseEffectFilter.getVintageVixen(), UseEffectFilter.getVintageScape(), UseEffectFilter.getLove()};
        Bitmap[] outputs = new Bitmap[presets.length];
        for (int i = 0; i < presets.length; i++) {
            // Each preset gets its own mutable copy, so photo stays the untouched baseline
            // whatever a preset does to its input.
            outputs[i] = presets[i].processFilter(photo.copy(Bitmap.Config.ARGB_8888, true));
            assertFalse(outputs[i].sameAs(photo));
            // Every output is compared with all earlier ones: seven presets give 21 pairs, none of
            // which may match.
            for (int j = 0; j < i; j++) {
                assertFalse(outputs[i].sameAs(outputs[j]));
            }
        }
    }
}
