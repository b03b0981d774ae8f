// Replacement for Zomato PhotoFilters' SampleFilters: five presets made of this project's own tone curves.
package com.zomato.photofilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;

public final class SampleFilters {

    private SampleFilters() {
    }

    public static Filter getBlueMessFilter() {
        return toneFilter(null,
                new Point[]{new Point(0, 0), new Point(128, 108), new Point(255, 232)},
                new Point[]{new Point(0, 8), new Point(255, 246)},
                new Point[]{new Point(0, 42), new Point(128, 162), new Point(255, 255)});
    }

    public static Filter getLimeStutterFilter() {
        return toneFilter(new Point[]{new Point(0, 0), new Point(70, 54), new Point(185, 202), new Point(255, 255)},
                null,
                new Point[]{new Point(0, 18), new Point(128, 152), new Point(255, 255)},
                new Point[]{new Point(0, 0), new Point(255, 196)});
    }

    public static Filter getNightWhisperFilter() {
        return toneFilter(new Point[]{new Point(0, 0), new Point(128, 92), new Point(255, 218)},
                new Point[]{new Point(0, 16), new Point(255, 238)},
                new Point[]{new Point(0, 0), new Point(255, 224)},
                new Point[]{new Point(0, 36), new Point(255, 255)});
    }

    public static Filter getStarLitFilter() {
        return toneFilter(new Point[]{new Point(0, 32), new Point(100, 134), new Point(255, 255)},
                new Point[]{new Point(0, 10), new Point(128, 142), new Point(255, 255)},
                null,
                new Point[]{new Point(0, 0), new Point(255, 230)});
    }

    public static Filter getAweStruckVibeFilter() {
        return toneFilter(new Point[]{new Point(0, 0), new Point(60, 34), new Point(128, 128), new Point(196, 222), new Point(255, 255)},
                new Point[]{new Point(0, 0), new Point(128, 146), new Point(255, 255)},
                new Point[]{new Point(0, 0), new Point(128, 110), new Point(255, 238)},
                new Point[]{new Point(0, 0), new Point(128, 142), new Point(255, 255)});
    }

    private static Filter toneFilter(Point[] rgb, Point[] red, Point[] green, Point[] blue) {
        Filter filter = new Filter();
        filter.addSubFilter(new ToneCurveSubFilter(rgb, red, green, blue));
        return filter;
    }
}
