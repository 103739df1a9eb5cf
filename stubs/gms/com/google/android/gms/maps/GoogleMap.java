/* Stand-in for Google Play services, which cannot run here: only the members the app calls. */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, polygons, camera and info-window adapter; a shown info window is laid over
 * the fragment's area.
 */
public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener onMapClickListener;
    private boolean myLocationEnabled;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private View infoWindow;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored here; the real map needs location permission and draws the location layer.
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    /**
     * Jumps at once through moveCamera, where the real map animates the change.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.getPosition());
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options.getPoints());
        polygons.add(polygon);
        return polygon;
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        hideInfoWindow();
    }

    /** Called by Polygon.remove. */
    public void removePolygon(Polygon polygon) {
        polygons.remove(polygon);
    }

    /** Called by Marker.showInfoWindow: asks the adapter for the window and lays it over the map. */
    public void showInfoWindow(Marker marker) {
        // When both adapter methods give null, nothing is shown here, where the real map falls
        // back to its default window.
        hideInfoWindow();
        if (infoWindowAdapter == null || !(fragment.getView() instanceof ViewGroup)) {
            return;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window != null) {
            ((ViewGroup) fragment.getView()).addView(window);
            infoWindow = window;
        }
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            ((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
            infoWindow = null;
        }
    }
}
