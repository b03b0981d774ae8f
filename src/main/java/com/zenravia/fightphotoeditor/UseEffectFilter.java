/*
 * Defines seven preset photo filters, each a single tone-curve subfilter. Every curve is given as
 * knots, one master RGB curve followed by separate red, green and blue curves. knots turns flat
 * x,y lists into Points, and curves wraps the four curves into a new Filter. Each getter therefore
 * returns a fresh Filter that shares no state with earlier ones.
 */
package com.zenravia.fightphotoeditor;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;

public class UseEffectFilter {

    private static Point[] knots(float... xy) {
        // Values are read as x0, y0, x1, y1 and so on; an odd trailing value is dropped by the
        // integer division, so 5 values give 2 points.
        Point[] points = new Point[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(xy[i * 2], xy[i * 2 + 1]);
        }
        return points;
    }

    private static Filter curves(Point[] rgb, Point[] red, Point[] green, Point[] blue) {
        Filter filter = new Filter();
        filter.addSubFilter(new ToneCurveSubFilter(rgb, red, green, blue));
        return filter;
    }

    public static Filter getDessert() {
        // Knot (0, 20) lifts black to 20 and (255, 250) pulls white down to 250, flattening both
        // ends of the master curve. The blue curve ending at (255, 230) caps blue highlights.
        return curves(knots(0, 20, 128, 140, 255, 250),
                knots(0, 0, 128, 150, 255, 255),
                knots(0, 0, 128, 130, 255, 255),
                knots(0, 0, 128, 100, 255, 230));
    }

    public static Filter getCherryBlossom() {
        return curves(knots(0, 0, 64, 72, 192, 210, 255, 255),
                knots(0, 30, 128, 160, 255, 255),
                knots(0, 0, 128, 118, 255, 240),
                knots(0, 20, 128, 145, 255, 255));
    }

    public static Filter getBeachChic() {
        return curves(knots(0, 10, 128, 150, 255, 255),
                knots(0, 0, 128, 115, 255, 245),
                knots(0, 10, 128, 138, 255, 255),
                knots(0, 30, 128, 160, 255, 255));
    }

    public static Filter getSkyLine() {
        return curves(knots(0, 0, 64, 48, 192, 214, 255, 255),
                knots(0, 0, 128, 120, 255, 255),
                knots(0, 0, 255, 255),
                knots(0, 25, 128, 150, 255, 255));
    }

    public static Filter getVintageVixen() {
        // The master curve maps 0 to 40 and 255 to 220, lifting shadows and dimming highlights for
        // a faded look.
        return curves(knots(0, 40, 128, 128, 255, 220),
                knots(0, 20, 128, 145, 255, 240),
                knots(0, 10, 128, 130, 255, 235),
                knots(0, 30, 128, 110, 255, 200));
    }

    public static Filter getVintageScape() {
        return curves(knots(0, 30, 96, 100, 255, 235),
                knots(0, 10, 128, 138, 255, 250),
                knots(0, 20, 128, 140, 255, 245),
                knots(0, 40, 128, 100, 255, 190));
    }

    public static Filter getLove() {
        return curves(knots(0, 0, 80, 70, 180, 200, 255, 255),
                knots(0, 40, 128, 175, 255, 255),
                knots(0, 0, 128, 110, 255, 235),
                knots(0, 10, 128, 120, 255, 240));
    }
}
