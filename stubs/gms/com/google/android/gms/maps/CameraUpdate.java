/* Stand-in for Google Play services, which cannot run here: only the members the app calls. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A new camera target, a new zoom, or both.
 */
public class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
