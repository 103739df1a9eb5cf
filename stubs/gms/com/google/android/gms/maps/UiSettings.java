/* Stand-in for Google Play services, which cannot run here: only the members the app calls. */
package com.google.android.gms.maps;

/**
 * The map's controls; no renderer draws them here, so they are only kept.
 */
public class UiSettings {
    boolean zoomControls, zoomGestures, compass, myLocationButton, rotateGestures;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }
}
