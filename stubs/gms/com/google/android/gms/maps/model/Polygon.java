/* Stand-in for Google Play services, which cannot run here: only the members the app calls. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final List<LatLng> points;
    private Object tag;
    private boolean clickable;

    public Polygon(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
