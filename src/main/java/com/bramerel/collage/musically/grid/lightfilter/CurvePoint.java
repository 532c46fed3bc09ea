package com.bramerel.collage.musically.grid.lightfilter;

/**
 * A point a tone curve passes through: input x (0 to 255) gives output y.
 */
public class CurvePoint {
    public int x;
    public float y;

    public CurvePoint(int x, float y) {
        this.x = x;
        this.y = y;
    }
}
