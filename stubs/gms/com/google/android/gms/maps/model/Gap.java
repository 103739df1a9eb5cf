/* Stand-in for Google Play services, which cannot run here: only the members the app calls. */
package com.google.android.gms.maps.model;

public class Gap extends PatternItem {
    public final float length;

    public Gap(float length) {
        this.length = length;
    }
}
