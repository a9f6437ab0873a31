// Stand-in for Google Maps (com.google.android.gms.maps), a renderer that can't be had here.
package com.google.android.gms.maps.model;

import java.io.Serializable;

public class LatLng implements Serializable {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
