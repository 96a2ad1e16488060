/*
 * Map marker for a car-related position that always carries the "car" snippet and no icon, is put
 * in cluster group -1, and records which of three location kinds it shows.
 */
package com.dravaria.restmycar.map;

import com.google.android.gms.maps.model.LatLng;

public class MarkerCarItem extends MarkerItem {
    public final static String CAR_SNIPPET = "car";

    private CarType type;

    public MarkerCarItem(LatLng latLng, String title) {
        super(title, CAR_SNIPPET, latLng, null);
        clusterGroup(-1);
    }

    public void setType(CarType type) {
        this.type = type;
    }

    public CarType getType() {
        return type;
    }


    public enum CarType {
        CurrentCarLocation,
        CurrentFeetLocation,
        ParkedCarLocation
    }
}
