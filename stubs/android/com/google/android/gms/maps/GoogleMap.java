/*
 * Stand-in for Google Maps (Play services), which is not served and is a renderer backed by a
 * service: not rebuilt. See README.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Keeps the camera and shows each marker as a tappable row with its title, coloured by its hue.
 * A tap stands for a tap on the marker's info window.
 */
public class GoogleMap {
    private final ViewGroup markers;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    GoogleMap(ViewGroup markers) {
        this.markers = markers;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        TextView row = new TextView(markers.getContext());
        row.setText(marker.getTitle());
        row.setPadding(16, 16, 16, 16);
        row.setBackgroundColor(Color.HSVToColor(new float[]{options.getIcon().hue, 1f, 1f}));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        markers.addView(row);
        return marker;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
