/* Stand-in for Google Play services, which cannot run here: only the members the app calls. */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The last fix that the device's own location providers know, or null.
 */
public class FusedLocationProviderApi {

    @SuppressLint("MissingPermission")
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        // First enabled provider's fix, not Play services' fused one.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }
}
