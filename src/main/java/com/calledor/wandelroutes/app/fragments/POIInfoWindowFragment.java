/*
 * Shows a small info window for one POI of a route. newInstance stores both IDs in the arguments
 * bundle, which is the only state the fragment keeps, and the getters and setters read and write
 * that bundle directly. onCreateView loads the POI through the ORMLite DAO and shows its title,
 * and either of the two read-more buttons starts the POIInfo activity with the same two IDs.
 */
package com.calledor.wandelroutes.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calledor.wandelroutes.app.POIInfo;
import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.helper.TypeFaceProvider;
import com.calledor.wandelroutes.app.models.POI;
import com.calledor.wandelroutes.app.models.Route;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class POIInfoWindowFragment extends Fragment {

    /**
     * The IDs are kept in the arguments bundle, so a fragment the system recreates with its empty
     * constructor still has them.
     */
    public static final POIInfoWindowFragment newInstance(int routeID, int poiID) {
        POIInfoWindowFragment f = new POIInfoWindowFragment();
        // The bundle must exist before the setters below run, since they write into getArguments
        // and would throw a NullPointerException on null.
        f.setArguments(new Bundle());
        f.setPoiID(poiID);
        f.setRouteID(routeID);
        return f;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so an unset ID reads as 0.
     */
    public int getRouteID(){return getArguments().getInt("routeID");}
    public void setRouteID(int p){getArguments().putInt("routeID", p);}

    public int getPoiID(){return getArguments().getInt("poiID");}
    public void setPoiID(int p){getArguments().putInt("poiID", p);}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.infowindow_poi, container, false);

        RuntimeExceptionDao<Route, Integer> routeDao = DatabaseHelper.getHelper(getActivity()).getRouteDataDao();
        Route route = routeDao.queryForId(getRouteID());

        RuntimeExceptionDao<POI, Integer> poiDao = DatabaseHelper.getHelper(getActivity()).getPOIDataDao();
        // queryForId returns null for an ID with no row, and getTitle below would then throw.
        POI currentPOI = poiDao.queryForId(getPoiID());

        Typeface btn_font = TypeFaceProvider.getTypeFace(getActivity(), "UnitedSerifCond-Bold");
        Typeface text_font = TypeFaceProvider.getTypeFace(getActivity(), "Bellota-Regular");
        TextView poiTitle = (TextView)view.findViewById(R.id.poi_title);
        poiTitle.setTypeface(text_font);
        poiTitle.setText(currentPOI.getTitle());

        Button btn_readmore_poi = (Button)view.findViewById(R.id.btn_readmore_poi);
        ImageButton btn_readmore_poi_img = (ImageButton)view.findViewById(R.id.btn_readmore_poi_img);

        // Only the text button gets a typeface; the image button has none.
        btn_readmore_poi.setTypeface(text_font);

        btn_readmore_poi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPOI();
            }
        });

        // The image button and the text button run the same openPOI action.
        btn_readmore_poi_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPOI();
            }
        });

        return view;
    }

    public void openPOI()
    {
        Intent lIntent = new Intent(getActivity(), POIInfo.class);
        // These extra keys, "poiItem" and "routeItem", are the same keys PoiInfo and PoiReactions
        // read from their arguments.
        lIntent.putExtra("poiItem", getPoiID());
        lIntent.putExtra("routeItem", getRouteID());
        startActivity(lIntent);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
