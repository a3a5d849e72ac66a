/*
 * Lists the points of interest linked to the route given by the "routeItem" extra, taking each one
 * from the route's RoutePoi link entries in their iteration order. Tapping a row opens POIInfo
 * with that POI's id and the route id, so the next screen gets both.
 */
package com.calledor.wandelroutes.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calledor.wandelroutes.app.adapters.POIListAdapter;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.models.POI;
import com.calledor.wandelroutes.app.models.Route;
import com.calledor.wandelroutes.app.models.RoutePoi;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoutePOI extends BaseActivity {
	
	private POIListAdapter poiAdapter;
	private Route currentRoute;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_list);
		
		int selectedRoute = getIntent().getExtras().getInt("routeItem");
		final RoutePOI routePOIActivity = this;
		
		RuntimeExceptionDao<Route, Integer> routeDao = DatabaseHelper.getHelper(this).getRouteDataDao();
        currentRoute = routeDao.queryForId(selectedRoute);
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_main_back);
        btnBack.setVisibility(View.VISIBLE);

		ListView poiList = (ListView) findViewById(R.id.poiList);
		 
		List<POI> data = new ArrayList<POI>();
		
		poiAdapter = new POIListAdapter(this, R.layout.poilist_item, data);
		poiList.setAdapter(poiAdapter);
		
		poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent lIntent = new Intent(routePOIActivity, POIInfo.class);
		        lIntent.putExtra("poiItem", poiAdapter.getItem(position).getId());
				// The route id comes from currentRoute, not from the row, so every tap forwards
				// the same route.
				lIntent.putExtra("routeItem", currentRoute.getId());
		        startActivity(lIntent);
			}
		});
		
		poiAdapter.clear();
		
		// A null link collection leaves the list empty. Otherwise each RoutePoi entry adds the POI
		// returned by getKpl_from_poi, one row per entry, so a POI linked twice appears twice.
		if(currentRoute.getKpl_poi() != null) {
			Iterator<RoutePoi> iterator = currentRoute.getKpl_poi().iterator();
			while(iterator.hasNext()) {
				RoutePoi kplPoi = iterator.next();
				poiAdapter.add(kplPoi.getKpl_from_poi());
			}
        	poiAdapter.notifyDataSetChanged();
		}
	}
}
