/*
 * Google Maps calls getInfoWindow first; returning null there makes it call getInfoContents and
 * set the returned view inside the default window frame. A fresh view is inflated and filled from
 * the marker's title, snippet and tag each time a window opens.
 */
package com.selridor.joss.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.selridor.joss.R;

/**
 * The marker's info window: its title (the sub-zone), snippet (the rule's message) and tag (the
 * kode_itbx).
 */
public class InfoWindowCustom implements GoogleMap.InfoWindowAdapter {

    private Context context;

    public InfoWindowCustom(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The context must be an Activity, or this cast throws ClassCastException.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.info_window_custom, null);
        ((TextView) view.findViewById(R.id.txt_title)).setText(marker.getTitle());
        ((TextView) view.findViewById(R.id.txt_snippet)).setText(marker.getSnippet());
        ((TextView) view.findViewById(R.id.txt_tag)).setText(marker.getTag() == null ? "" : marker.getTag().toString());
        return view;
    }
}
