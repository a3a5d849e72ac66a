/*
 * Fills saved-route rows from MyRoute objects. While setDelete is on, each row shows a delete
 * control that calls the EnhancedListView's delete for that row's position.
 */
package com.calledor.wandelroutes.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.models.MyRoute;

import java.util.List;

import de.timroes.android.listview.EnhancedListView;

/**
 * The rows of My routes: title, city and distance, and in edit mode a delete control that has
 * the list view dismiss the row.
 */
public class MyRouteListAdapter extends ArrayAdapter<MyRoute> {

    private EnhancedListView listView;
    private boolean delete = false;

    public MyRouteListAdapter(Context context, int resource, List<MyRoute> items, EnhancedListView listView) {
        super(context, resource, R.id.routelist_title, items);
        this.listView = listView;
    }

    /**
     * Shows or hides each row's delete control.
     */
    public void setDelete(boolean delete) {
        // Does not redraw anything: rows change only when the list next draws them.
        this.delete = delete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row, and the title it sets from toString is then
        // replaced by the real title.
        View view = super.getView(position, convertView, parent);
        MyRoute route = getItem(position);
        ((TextView) view.findViewById(R.id.routelist_title)).setText(route.getTitle());
        ((TextView) view.findViewById(R.id.routelist_subtitle)).setText(
                route.getCity().getTitle() + " - " + route.getDistance() + " " + getContext().getString(R.string.KM));

        View deleteControl = view.findViewById(R.id.routelist_delete);
        deleteControl.setVisibility(delete ? View.VISIBLE : View.GONE);
        // The listener is set on every bind because recycled rows move to other positions.
        deleteControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.delete(position);
            }
        });
        return view;
    }
}
