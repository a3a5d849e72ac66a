/*
 * Shows a route instruction as a page in a pager shared with other info windows, not as a popup
 * over the map. open builds a fragment from the instruction id and text and adds it to the shared
 * adapter. It also reveals the wrapper, plus the prev/next buttons once more than one page exists.
 * close removes that fragment, hides the wrapper when no pages remain and hides the buttons when
 * at most one remains. The inherited mIsVisible flag stops a second open from adding a duplicate
 * page.
 */
package com.calledor.wandelroutes.app.MBTiles;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.adapters.InfoWindowAdapter;
import com.calledor.wandelroutes.app.fragments.InstructionInfoWindowFragment;

import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class InstructionInfoWindow extends MarkerInfoWindow {
    private Activity activity;
    private InfoWindowAdapter mAdapter;
    private Fragment fragment;
    private String instructionID, instructionString;
    /**
     * The value mAdapter.add returned for this window's fragment, or -1 before the first open.
     */
    private int location = -1;

    public InstructionInfoWindow(MapView mapView, Activity activity, InfoWindowAdapter mAdapter, String instructionID, String instructionString) {
        super(R.layout.infowindow_marker, mapView);

        this.activity = activity;
        this.mAdapter = mAdapter;
        this.instructionID = instructionID;
        this.instructionString = instructionString;
    }

    @Override
    public void open(Object item, GeoPoint position, int offsetX, int offsetY){
        // The wrapper is looked up in the activity on every open; if the layout lacks it, the
        // setVisibility call below throws a NullPointerException.
        LinearLayout info_wrap = (LinearLayout) activity.findViewById(R.id.infowindow_wrapper);

        if(!mIsVisible) {
            info_wrap.setVisibility(View.VISIBLE);

            // A new fragment is made on each open, so reopening after close adds a fresh page.
            fragment = InstructionInfoWindowFragment.newInstance(instructionID, instructionString);
            location = mAdapter.add(fragment);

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
            if (mAdapter.remove(fragment)) { // Remove instruction fragment from adapter
                // The flag is cleared only when the adapter reports a removal; if remove returns
                // false, the window stays marked visible and later opens do nothing.
                mIsVisible = false;

                // GONE drops the wrapper from layout entirely, while the buttons below use
                // INVISIBLE and keep their space.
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
