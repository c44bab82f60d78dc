/*
 * Stand-in for Google Maps (Play services), which is not served and is a renderer backed by a
 * service: not rebuilt. See README.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move: here only to a whole position. */
public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
