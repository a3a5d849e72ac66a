/*
 * Lists sub-POIs by title. The superclass inflates or reuses each row, and this adapter writes
 * getTitle into subpoilist_title.
 */
package com.calledor.wandelroutes.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.models.SubPOI;

import java.util.List;

/**
 * The rows of a sub-POI list: each sub-POI's title.
 */
public class SubPOIListAdapter extends ArrayAdapter<SubPOI> {

    public SubPOIListAdapter(Context context, int resource, List<SubPOI> items) {
        super(context, resource, R.id.subpoilist_title, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaces the toString text that the superclass put in the same view.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.subpoilist_title)).setText(getItem(position).getTitle());
        return view;
    }
}
