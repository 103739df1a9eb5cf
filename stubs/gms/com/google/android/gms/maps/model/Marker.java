/* Stand-in for Google Play services, which cannot run here: only the members the app calls. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private String title;
    private String snippet;
    private Object tag;

    public Marker(GoogleMap map, LatLng position) {
        this.map = map;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Shows nothing when the map has no adapter, unlike the real marker's default window.
     */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void remove() {
        map.removeMarker(this);
    }
}
