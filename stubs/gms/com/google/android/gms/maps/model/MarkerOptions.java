/* Stand-in for Google Play services, which cannot run here: only the members the app calls. */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng position;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
