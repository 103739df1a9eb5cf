/* Stand-in for Google Play services, which cannot run here: only the members the app calls. */
package com.google.android.gms.maps.model;

public class Dash extends PatternItem {
    public final float length;

    public Dash(float length) {
        this.length = length;
    }
}
