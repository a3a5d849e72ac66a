/*
 * An Android LocationListener that passes each fix first to a my-location overlay, then to the
 * RouteMap activity's alert check, and tracks whether the GPS provider is enabled.
 * setLocationOverlay must be called before fixes arrive. Until then the overlay call throws, the
 * exception is swallowed and the fix is dropped, alert check included.
 */
package com.calledor.wandelroutes.app.MBTiles;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.calledor.wandelroutes.app.RouteMap;

import java.util.List;

import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class MyLocationListener implements LocationListener {

    /**
     * enabledGPS starts false and changes only through the enable/disable callbacks below, not
     * from the provider's state at registration.
     */
    boolean askedForGPS = false, enabledGPS = false;
    MyLocationNewOverlay overlay;
    List<Location> locationList;
    RouteMap activity;

    public MyLocationListener(Activity activity) {
        // Throws ClassCastException if the activity is not a RouteMap.
        this.activity = (RouteMap) activity;
    }

    public void setLocationOverlay(MyLocationNewOverlay overlay){
        this.overlay = overlay;
    }

    @Override
    public void onLocationChanged(Location location) {
        try{
            // The overlay goes first, so a null overlay also skips checkForAlert for that fix.
            overlay.onLocationChanged(location, activity);
            activity.checkForAlert(location);
        }catch(NullPointerException e){
            // Ignored, e.g. when the overlay has not been set yet
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        //Do nothing
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Calling equals on the constant also copes with a null provider name.
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            enabledGPS = true;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            enabledGPS = false;
        }
    }
}
