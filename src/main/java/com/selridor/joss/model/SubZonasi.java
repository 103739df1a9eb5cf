package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one point of a zone's polygon path.
 */
public class SubZonasi {

    /**
     * These are primitive doubles, so a missing "lat" or "lng" reads as 0, not null.
     */
    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
