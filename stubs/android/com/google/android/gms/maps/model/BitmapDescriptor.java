/*
 * Stand-in for Google Maps (Play services), which is not served and is a renderer backed by a
 * service: not rebuilt. See README.
 */
package com.google.android.gms.maps.model;

/** A default marker of one hue (degrees on the colour wheel). */
public final class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
