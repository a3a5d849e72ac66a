/*
 * Binds each POIReaction to a row of name, text and stars, inflating the given layout itself and
 * reusing the rows the list hands back.
 */
package com.calledor.wandelroutes.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.models.POIReaction;

import java.util.List;

/**
 * The ratings of a POI: name, stars and text.
 */
public class POIRatingAdapter extends ArrayAdapter<POIReaction> {

    /**
     * Kept here because the superclass's own copy is private.
     */
    private int resource;

    public POIRatingAdapter(Context context, int resource, List<POIReaction> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated here rather than through the superclass, whose default binding needs the whole
        // row to be a TextView.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        POIReaction reaction = getItem(position);
        ((TextView) view.findViewById(R.id.rating_name)).setText(reaction.getName());
        ((TextView) view.findViewById(R.id.rating_body)).setText(reaction.getBody());
        ((RatingBar) view.findViewById(R.id.rating_stars)).setRating(reaction.getStars());
        return view;
    }
}
