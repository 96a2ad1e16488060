/*
 * Marker options that also act as a handle to the marker they create. The constructor sets title,
 * snippet, icon and position, anchors the icon at its bottom center and stores itself as the
 * marker data. addTo adds the marker to a map and keeps the Marker that comes back. After that,
 * each overridden setter sends the change to that live marker and also records it in the options,
 * so one object both describes and updates the marker.
 */
package com.dravaria.restmycar.map;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public abstract class MarkerItem extends MarkerOptions {
    /**
     * Null until addTo or setMapMarker runs; while it is null, the setters change only the
     * options.
     */
    protected Marker mapMarker;

    public MarkerItem(String title, String snippet, LatLng latLng, BitmapDescriptor icon) {
        title(title);
        snippet(snippet);
        icon(icon);
        position(latLng);
        // Anchor (0.5, 1) places the bottom center of the icon on the position.
        anchor(0.5f, 1);
        // Storing the item as data lets code that holds a map Marker get back to this item.
        data(this);
    }

    public Marker getMapMarker() {
        return mapMarker;
    }

    protected void setMapMarker(Marker mapMarker) {
        this.mapMarker = mapMarker;
    }

    public void addTo(GoogleMap map) {
        mapMarker = map.addMarker(this);
    }

    @Override
    public MarkerOptions position(LatLng latLng) {
        if (mapMarker != null) {
            mapMarker.setPosition(latLng);
        }
        return super.position(latLng);
    }

    @Override
    public MarkerOptions data(Object data) {
        if (mapMarker != null) {
            mapMarker.setData(data);
        }
        return super.data(data);
    }

    @Override
    public MarkerOptions anchor(float u, float v) {
        if (mapMarker != null) {
            mapMarker.setAnchor(u, v);
        }
        return super.anchor(u, v);
    }

    @Override
    public MarkerOptions snippet(String s) {
        if (mapMarker != null) {
            mapMarker.setSnippet(s);
        }
        return super.snippet(s);
    }

    @Override
    public MarkerOptions icon(BitmapDescriptor icon) {
        if (mapMarker != null) {
            mapMarker.setIcon(icon);
        }
        return super.icon(icon);
    }

    @Override
    public MarkerOptions title(String s) {
        if (mapMarker != null) {
            mapMarker.setTitle(s);
        }
        return super.title(s);
    }

    /**
     * Does nothing if the item was never added to a map.
     */
    public void remove() {
        if (mapMarker != null) {
            mapMarker.remove();
        }
    }
}
