/*
 * Lists POIs by title. The superclass inflates or reuses each row, and this adapter writes the
 * title into poilist_title, which the layout must contain.
 */
package com.calledor.wandelroutes.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.models.POI;

import java.util.List;

/**
 * The rows of a POI list: each POI's title.
 */
public class POIListAdapter extends ArrayAdapter<POI> {

    public POIListAdapter(Context context, int resource, List<POI> items) {
        super(context, resource, R.id.poilist_title, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Overwrites the text ArrayAdapter put there from toString with getTitle.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.poilist_title)).setText(getItem(position).getTitle());
        return view;
    }
}
