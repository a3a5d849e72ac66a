/*
 * Plain ArrayAdapter of menu labels: each string is shown through the given row layout, with no
 * behavior of its own.
 */
package com.calledor.wandelroutes.app.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The home menu's entries as a list. The home screen keeps a field of this type; its menu itself
 * is laid out in main.xml.
 */
public class MainMenuListAdapter extends ArrayAdapter<String> {

    public MainMenuListAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }
}
