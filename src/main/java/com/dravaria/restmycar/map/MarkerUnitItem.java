/*
 * Map marker for one parking unit, identified by its unit id, that keeps the unit's status,
 * occupancy text, actual and total capacity, and fetch times. The constructor turns these values
 * into the snippet through ParkingUnit.getCapacityDescription; later setters update the fields but
 * not the snippet. Selection swaps the icon between a selected descriptor and an original
 * descriptor, and callers must supply both first. Equality and hash use only the unit id, so two
 * items for the same unit match in sets and maps.
 */
package com.dravaria.restmycar.map;

import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.dravaria.restmycar.data.ParkingUnit;

import java.util.Date;

/**
 * A custom MarkerOptions with an id and information if it is selected
 */
public class MarkerUnitItem extends MarkerItem {
    private long unitId;

    /**
     * Starts false and changes only through setSelected, and only once a selected icon has been
     * set.
     */
    private boolean selected = false;

    private BitmapDescriptor mOrigMarker;
    private BitmapDescriptor mSelectedMarker;

    private long lastOccupancyFetchInS;
    private String status;
    private Date lastUpdateCapacity;
    private int capActual;
    private int capTotal;
    private String occupancy;

    public MarkerUnitItem(LatLng latLng, String title, String status, long unitId, String occupancy, int capActual, int capTotal, Date lastUpdateCapacity, long lastOccupancyFetchInS) {
        super(title, null, latLng, null);
        this.status = status;
        this.unitId = unitId;
        this.capActual = capActual;
        this.lastUpdateCapacity = lastUpdateCapacity;
        this.capTotal = capTotal;
        this.occupancy = occupancy;
        this.lastOccupancyFetchInS = lastOccupancyFetchInS;
        // All fields are assigned before this call, so the snippet reflects the constructor
        // values; a null description becomes an empty snippet.
        if (getDescription() != null) {
            snippet(getDescription().toString());
        } else {
            snippet("");
        }
    }

    @Override
    public Marker getMapMarker() {
        return mapMarker;
    }

    @Override
    public void setMapMarker(Marker mapMarker) {
        this.mapMarker = mapMarker;
    }

    /**
     * Returns the icon currently set, which after selection is the selected descriptor.
     */
    public BitmapDescriptor getMarker() {
        return this.getIcon();
    }

    public BitmapDescriptor getSelectedMarker() {
        return mSelectedMarker;
    }

    public BitmapDescriptor getOriginalMarker() {
        return mOrigMarker;
    }

    /**
     * Goes through icon(), so an added map marker is updated as well, while mOrigMarker stays
     * unchanged.
     */
    public void setMarker(BitmapDescriptor marker) {
        icon(marker);
    }

    public void setOriginalMarker(BitmapDescriptor marker) {
        this.mOrigMarker = marker;
    }

    public long getLastOccupancyFetchInS() {
        return lastOccupancyFetchInS;
    }

    public void setLastOccupancyFetchInS(long lastOccupancyFetchInS) {
        this.lastOccupancyFetchInS = lastOccupancyFetchInS;
    }

    public Date getLastUpdateCapacity() {
        return lastUpdateCapacity;
    }

    public void setLastUpdateCapacity(Date lastUpdateCapacity) {
        this.lastUpdateCapacity = lastUpdateCapacity;
    }

    public void setSelectedMarker(BitmapDescriptor selectedMarker) {
        this.mSelectedMarker = selectedMarker;
    }

    public void setSelected(boolean selected) {
        // Repeating the current state does nothing. Without a selected icon the call also does
        // nothing: setSelected(true) leaves selected false.
        if (selected == this.selected || mSelectedMarker == null) {
            return;
        }
        this.selected = selected;
        if (selected) {
            icon(mSelectedMarker);
        } else {
            // Deselecting restores the descriptor given to setOriginalMarker.
            icon(mOrigMarker);
        }
    }

    public long getUnitId() {
        return unitId;
    }

    public CharSequence getDescription() {
        // Built fresh from the current fields on each call, so it reflects the setters even though
        // the snippet does not.
        return ParkingUnit.getCapacityDescription(this.status, this.occupancy, this.capActual, this.capTotal,
                this.lastUpdateCapacity, this.lastOccupancyFetchInS, false);
    }

    public String getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(String occupancy) {
        this.occupancy = occupancy;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCapActual() {
        return capActual;
    }

    public void setCapActual(int capActual) {
        this.capActual = capActual;
    }

    public int getCapTotal() {
        return capTotal;
    }

    public void setCapTotal(int capTotal) {
        this.capTotal = capTotal;
    }

    /**
     * Reads the same field as getLastOccupancyFetchInS.
     */
    public long getLastFetchOccupancyInS() {
        return lastOccupancyFetchInS;
    }

    /**
     * Writes lastOccupancyFetchInS, the same field that setLastOccupancyFetchInS writes.
     */
    public void setLastFetchCapacityInS(long lastFetchCapacityInS) {
        this.lastOccupancyFetchInS = lastFetchCapacityInS;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (!(o instanceof MarkerUnitItem)) {
            return false;
        }
        return (getUnitId() == ((MarkerUnitItem) o).getUnitId());
    }

    @Override
    public int hashCode() {
        // The cast drops the high 32 bits. For example, ids 1 and 1 + 2^32 share hash 1, but
        // equals still tells them apart.
        return (int) getUnitId();
    }
}
