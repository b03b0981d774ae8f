// Replacement for Zomato PhotoFilters' Point: a knot of a tone curve (input x, output y, both 0..255).
package com.zomato.photofilters.geometry;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
