/*
 * Passes a Location on as an event. getLat and getLong read from it on every call, so a null
 * location throws only when a getter is called.
 */
package cn.com.dranomex.sva.event;

import android.location.Location;

/**
 * Wraps a location fix from Android's own location service; the getters read through to it.
 */
public class NormalLocationEvent {
    private Location location;

    public NormalLocationEvent(Location location) {
        this.location = location;
    }

    public double getLat() {
        return location.getLatitude();
    }

    public double getLong() {
        return location.getLongitude();
    }
}
