/*
 * Stand-in for OSMBonusPack's org.osmdroid.bonuspack.overlays.MarkerInfoWindow, which no package
 * registry reachable here serves: a bubble view laid on the map at a marker's position, showing
 * the marker's title and snippet in the layout's bubble_title and bubble_description. Only the
 * members the app calls.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MarkerInfoWindow {

    protected MapView mMapView;
    protected View mView;
    protected boolean mIsVisible = false;

    public MarkerInfoWindow(int layoutResId, MapView mapView) {
        mMapView = mapView;
        // Nothing here closes the bubble on a tap, unlike the library's info window, which closes
        // itself on touch-up; here only close(), or the next open, removes it.
        mView = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, mapView, false);
    }

    public void open(Object item, GeoPoint position, int offsetX, int offsetY) {
        close();
        if (item instanceof Marker) {
            setText("bubble_title", ((Marker) item).getTitle());
            setText("bubble_description", ((Marker) item).getSnippet());
        }
        MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position, MapView.LayoutParams.BOTTOM_CENTER, offsetX, offsetY);
        mMapView.addView(mView, params);
        mIsVisible = true;
    }

    public void close() {
        if (mIsVisible) {
            mIsVisible = false;
            mMapView.removeView(mView);
        }
    }

    private void setText(String idName, String text) {
        Context context = mView.getContext();
        View view = mView.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
