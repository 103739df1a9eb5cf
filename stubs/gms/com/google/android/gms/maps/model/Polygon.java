/* Stand-in for Google Play services, which cannot run here: only the members the app calls. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final GoogleMap map;
    private final List<LatLng> points;
    private Object tag;
    private boolean clickable;

    public Polygon(GoogleMap map, List<LatLng> points) {
        this.map = map;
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

    public void remove() {
        map.removePolygon(this);
    }
}
