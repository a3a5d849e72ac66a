/*
 * Stand-in for OSMBonusPack's org.osmdroid.bonuspack.overlays.Marker, which no package registry
 * reachable here serves: an osmdroid overlay that draws its icon at its position, is tapped
 * through its listener and opens and closes its info window. Only the members the app calls.
 */
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class Marker extends Overlay {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker, MapView mapView);
    }

    protected MapView mMapView;
    protected GeoPoint mPosition;
    protected Drawable mIcon;
    protected String mTitle;
    protected String mSnippet;
    protected MarkerInfoWindow mInfoWindow;
    protected OnMarkerClickListener mOnMarkerClickListener;

    /**
     * No default icon or info window is set here, unlike OSMBonusPack's Marker, which starts with
     * both; until setIcon is called, this marker draws nothing and ignores taps.
     */
    public Marker(MapView mapView, ResourceProxy resourceProxy) {
        super(resourceProxy);
        mMapView = mapView;
    }

    public void setPosition(GeoPoint position) {
        mPosition = position;
    }

    public GeoPoint getPosition() {
        return mPosition;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setInfoWindow(MarkerInfoWindow infoWindow) {
        mInfoWindow = infoWindow;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /**
     * Opens the info window above the icon.
     */
    public void showInfoWindow() {
        if (mInfoWindow != null) {
            mInfoWindow.open(this, mPosition, 0, mIcon == null ? 0 : -mIcon.getIntrinsicHeight());
        }
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) {
            mInfoWindow.close();
        }
    }

    /**
     * Where the icon is drawn, in the map's pixels: centred above its position.
     */
    protected Rect iconBounds(MapView mapView) {
        Point p = mapView.getProjection().toPixels(mPosition, null);
        int w = mIcon.getIntrinsicWidth(), h = mIcon.getIntrinsicHeight();
        return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || mIcon == null || mPosition == null) {
            return;
        }
        mIcon.setBounds(iconBounds(mapView));
        mIcon.draw(canvas);
    }

    /**
     * A tap on the icon goes to the listener; without one it opens the info window.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        if (mIcon == null || mPosition == null) {
            return false;
        }
        IGeoPoint tapped = mapView.getProjection().fromPixels((int) event.getX(), (int) event.getY());
        Point p = mapView.getProjection().toPixels(tapped, null);
        if (!iconBounds(mapView).contains(p.x, p.y)) {
            return false;
        }
        if (mOnMarkerClickListener != null) {
            return mOnMarkerClickListener.onMarkerClick(this, mapView);
        }
        // Without a listener, the library's default click handling also pans the map to the
        // marker; this stub only opens the info window.
        showInfoWindow();
        return true;
    }
}
