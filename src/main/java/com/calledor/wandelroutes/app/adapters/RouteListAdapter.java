/*
 * Lists routes by title, with city and distance below it. The superclass inflates or reuses each
 * row, and this adapter writes both lines.
 */
package com.calledor.wandelroutes.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.models.Route;

import java.util.List;

/**
 * The rows of a route list: title, then city and distance.
 */
public class RouteListAdapter extends ArrayAdapter<Route> {

    public RouteListAdapter(Context context, int resource, List<Route> items) {
        super(context, resource, R.id.routelist_title, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Route route = getItem(position);
        ((TextView) view.findViewById(R.id.routelist_title)).setText(route.getTitle());
        ((TextView) view.findViewById(R.id.routelist_subtitle)).setText(
                route.getCity().getTitle() + " - " + route.getDistance() + " " + getContext().getString(R.string.KM));
        return view;
    }
}
