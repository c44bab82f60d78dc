/*
 * Stand-in for Google Maps (Play services), which is not served and is a renderer backed by a
 * service: not rebuilt. See README.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    /** No location button is drawn here. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
