/*
 * Shows a point of interest as a page in the info-window pager shared through InfoWindowAdapter.
 * open builds a fragment from the route and POI ids, but only when both are positive and the
 * window is not already shown. It then reveals the wrapper, plus the prev/next buttons when more
 * than one page exists. close removes that fragment, hides the wrapper once the adapter is empty
 * and hides the buttons when at most one page remains.
 */
package com.calledor.wandelroutes.app.MBTiles;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.adapters.InfoWindowAdapter;
import com.calledor.wandelroutes.app.fragments.POIInfoWindowFragment;
import com.calledor.wandelroutes.app.models.POI;
import com.calledor.wandelroutes.app.models.Route;

import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class POIInfoWindow extends MarkerInfoWindow {
    private Activity activity;
    private InfoWindowAdapter mAdapter;
    private Fragment fragment;

    private int routeID, poiID;

    /**
     * This field hides the inherited mIsVisible; open and close here read and write this copy,
     * which starts false, while superclass code keeps its own.
     */
    protected boolean mIsVisible = false;
    private Route currentRoute;
    private POI currentPOI;


    public POIInfoWindow(MapView mapView, Activity activity, InfoWindowAdapter mAdapter, int routeID, int poiID) {
        super(R.layout.infowindow_marker, mapView);

        this.activity = activity;
        this.routeID = routeID;
        this.poiID = poiID;
        this.mAdapter = mAdapter;
    }

    @Override
    public void open(Object item, GeoPoint position, int offsetX, int offsetY){
        LinearLayout info_wrap = (LinearLayout) activity.findViewById(R.id.infowindow_wrapper);

        // Ids of zero or below make open do nothing. For example, poiID 0 adds no page and leaves
        // the wrapper's visibility unchanged, though the lookup above still runs.
        if(!mIsVisible && routeID > 0 && poiID > 0) {
            info_wrap.setVisibility(View.VISIBLE);

            // A new fragment is made on each open, so reopening after close adds a fresh page.
            fragment = POIInfoWindowFragment.newInstance(routeID, poiID);

            mAdapter.add(fragment);

            mIsVisible = true;

            // Should the viewpager navigation be visible or not?
            if(mAdapter.getCount() > 1) {
                ImageButton btn_viewpager_prev = (ImageButton) activity.findViewById(R.id.btn_viewpager_prev);
                ImageButton btn_viewpager_next = (ImageButton) activity.findViewById(R.id.btn_viewpager_next);

                btn_viewpager_prev.setVisibility(View.VISIBLE);
                btn_viewpager_next.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void close() {
        if (mIsVisible) {
            if (mAdapter.remove(fragment)) { // Remove POI fragment from adapter
                // Cleared only when the adapter reports a removal; if remove returns false, the
                // window stays marked visible and later opens do nothing.
                mIsVisible = false;

                // GONE removes the wrapper from layout, unlike the INVISIBLE buttons below, which
                // keep their space.
                if (mAdapter.getCount() == 0)
                    ((LinearLayout) activity.findViewById(R.id.infowindow_wrapper)).setVisibility(View.GONE);

                // Should the viewpager navigation be visible or not?
                if (mAdapter.getCount() <= 1) {
                    // Hide viewpager navigation
                    ImageButton btn_viewpager_prev = (ImageButton) activity.findViewById(R.id.btn_viewpager_prev);
                    ImageButton btn_viewpager_next = (ImageButton) activity.findViewById(R.id.btn_viewpager_next);

                    btn_viewpager_prev.setVisibility(View.INVISIBLE);
                    btn_viewpager_next.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

}
