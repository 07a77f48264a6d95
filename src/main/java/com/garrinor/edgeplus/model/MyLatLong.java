package com.garrinor.edgeplus.model;

import java.io.Serializable;

/**
 * One point of a drawn network, passed to MapNetworkFragment in its "locations" list.
 */
public class MyLatLong implements Serializable {
    private double latitude;
    private double longitude;

    public MyLatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
