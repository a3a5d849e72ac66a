/*
 * Shows the properties of one saved route as a sectioned list, with one section per property and a
 * string resource label as its header. The route arrives as a serializable MyRoute under
 * routeItem, so the activity needs that extra to start. Values are first turned into small string
 * arrays, then paired with the labels by index. Each array is wrapped in an adapter that a
 * SeparatedListAdapter stacks under its header: the stars entry uses a RatingAdapter and all
 * others a plain ArrayAdapter.
 */
package com.calledor.wandelroutes.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calledor.wandelroutes.app.adapters.RatingAdapter;
import com.calledor.wandelroutes.app.adapters.SeparatedListAdapter;
import com.calledor.wandelroutes.app.helper.Helper;
import com.calledor.wandelroutes.app.models.MyRoute;

import java.util.ArrayList;
import java.util.Arrays;

public class MyRouteDetail extends BaseActivity
{
	private MyRoute currentRoute;
	private SeparatedListAdapter adapter;
	private ListView detailList;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_details);

		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with routeItem set.
		currentRoute = (MyRoute) getIntent().getExtras().getSerializable("routeItem");
		
        // The order of this array must match the order of the info_all entries below, because the
        // loop pairs them by index.
        String[] lbls = {
        		getString(R.string.detail_lbl_type),
        		getString(R.string.detail_lbl_city),
        		getString(R.string.detail_lbl_surrounding),
        		getString(R.string.detail_lbl_indication),
        		getString(R.string.detail_lbl_distance), 
        		getString(R.string.detail_lbl_time), 
        		getString(R.string.detail_lbl_dog),
        		getString(R.string.detail_lbl_stars),
        		getString(R.string.detail_lbl_boot),
        		getString(R.string.detail_lbl_wheelchair),
        		getString(R.string.detail_lbl_dirt),
        		getString(R.string.detail_lbl_nordic),
        		getString(R.string.detail_lbl_parking),
        		getString(R.string.detail_lbl_bench),
        		getString(R.string.detail_lbl_hut)
        	};

        String[] info_type = {currentRoute.getType().getTitle()};
        String[] info_city = {currentRoute.getCity().getTitle()};
        String[] info_surrounding = {currentRoute.getSurrounding().getTitle()};
        // The only two-element entry, so the indication section lists two rows: the indication
        // title and its type title.
        String[] info_indication = {currentRoute.getIndication().getTitle(), currentRoute.getIndication().getType().getTitle()};
        // Double.toString keeps the decimal part, so a distance of 12 shows as "12.0", followed by
        // a space and the KM string.
        String[] info_distance = {Double.toString(currentRoute.getDistance()) + " " + getString(R.string.KM)};
        String[] info_time = {currentRoute.getTime()};
        String[] info_dog = {currentRoute.getDog().getTitle()};
        
        String[] info_stars = {Integer.toString(currentRoute.getStars())};
        // FormatIntegerToString yields a string resource id, which getString resolves into the
        // shown text.
        String[] info_boot = {getString(Helper.FormatIntegerToString(currentRoute.getBoot()))};
        String[] info_wheelchair = {getString(Helper.FormatIntegerToString(currentRoute.getWheelchair()))};
        String[] info_dirt = {getString(Helper.FormatIntegerToString(currentRoute.getDirt()))};
        String[] info_nordic = {getString(Helper.FormatIntegerToString(currentRoute.getNordic()))};
        String[] info_parking = {getString(Helper.FormatIntegerToString(currentRoute.getParking()))};
        String[] info_bench = {getString(Helper.FormatIntegerToString((currentRoute.getBench())))};
        String[] info_hut = {Integer.toString(currentRoute.getHut())};
       
        
        ArrayList<String[]> info_all = new ArrayList<String[]>();
        info_all.add(info_type);
        info_all.add(info_city);
        info_all.add(info_surrounding);
        info_all.add(info_indication);
        info_all.add(info_distance);
        info_all.add(info_time);
        info_all.add(info_dog);
        info_all.add(info_stars);
        info_all.add(info_boot);
        info_all.add(info_wheelchair);
        info_all.add(info_dirt);
        info_all.add(info_nordic);
        info_all.add(info_parking);
        info_all.add(info_bench);
        info_all.add(info_hut);
        
        ArrayAdapter<String> listadapter;
        
        adapter = new SeparatedListAdapter(this);
        // info_all must hold at least lbls.length entries, or get(i) throws.
        for (int i = 0; i < lbls.length; i++)
		{
        	// the stars section is shown as a rating
        	if (i == 7)
        	{
        		// Arrays.asList wraps the one-element stars array as a List, the form this
        		// RatingAdapter constructor is given.
        		listadapter = new RatingAdapter(this, R.layout.detail_menu_stars, Arrays.asList(info_all.get(i)));
        	}
        	else
        	{
        		 listadapter = new ArrayAdapter<String>(this, R.layout.detail_menu_item, info_all.get(i));
        	}
        	// Sections are added in loop order, so the list shows them in the order of lbls.
        	adapter.addSection(lbls[i], listadapter);
		}
		
		
		// Setup ImageButton
        ImageButton btnBack = (ImageButton)findViewById(R.id.btn_main_back);
        btnBack.setVisibility(View.VISIBLE);
        
        detailList = (ListView) findViewById(R.id.routeDetailList);
        // The adapter is fully built before it is attached, so the list has all sections from its
        // first layout.
        detailList.setAdapter(adapter);
	}
}
