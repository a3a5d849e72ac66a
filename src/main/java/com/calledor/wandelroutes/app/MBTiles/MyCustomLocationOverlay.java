/*
 * A MyLocationNewOverlay subclass whose three constructors forward their arguments unchanged to
 * the matching superclass constructors. Its draw override only delegates, so it draws exactly as
 * the parent does.
 */
package com.calledor.wandelroutes.app.MBTiles;

import android.content.Context;
import android.graphics.Canvas;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class MyCustomLocationOverlay extends MyLocationNewOverlay{

    public MyCustomLocationOverlay(Context ctx, MapView pMapView) {
        super(ctx, pMapView);
    }

    public MyCustomLocationOverlay(Context context, IMyLocationProvider myLocationProvider, MapView mapView) {
        super(context, myLocationProvider, mapView);
    }

    public MyCustomLocationOverlay(IMyLocationProvider myLocationProvider, MapView mapView, ResourceProxy resourceProxy) {
        super(myLocationProvider, mapView, resourceProxy);
    }

    @Override
    protected void draw(Canvas canvas, MapView osmv, boolean shadow) {
        // Same arguments go straight to the parent; anything drawn on the canvas before this call
        // would sit under the location marker, and anything after it on top.
        super.draw(canvas, osmv, shadow);
    }
}
