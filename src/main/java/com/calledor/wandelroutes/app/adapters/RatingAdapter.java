/*
 * Turns a list of numeric strings into rows of stars. Each row is inflated from the given layout,
 * which must hold detail_stars.
 */
package com.calledor.wandelroutes.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;

import com.calledor.wandelroutes.app.R;

import java.util.List;

/**
 * Shows each number (such as "4") as a read-only row of stars.
 */
public class RatingAdapter extends ArrayAdapter<String> {

    private int resource;

    public RatingAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ((RatingBar) view.findViewById(R.id.detail_stars)).setRating(Float.parseFloat(getItem(position)));
        return view;
    }
}
