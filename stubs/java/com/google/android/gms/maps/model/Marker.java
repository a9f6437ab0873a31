// Stand-in for Google Maps (com.google.android.gms.maps), a renderer that can't be had here.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/** A marker on the map; showInfoWindow makes its info window from the map's adapter. */
public class Marker {

    private final GoogleMap mMap;
    private final LatLng mPosition;
    private View mInfoWindow;

    public Marker(GoogleMap map, LatLng position) {
        mMap = map;
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = mMap.getInfoWindowAdapter();
        if (adapter != null) {
            mInfoWindow = adapter.getInfoWindow(this);
            if (mInfoWindow == null) {
                mInfoWindow = adapter.getInfoContents(this);
            }
        }
    }

    /** The info window shown, or null. */
    public View getInfoWindow() {
        return mInfoWindow;
    }
}
