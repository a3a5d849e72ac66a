/*
 * Lists the sub points of interest of the POI chosen by the "poiItem" extra, one row per POISubPOI
 * link entry, in the collection's iteration order. The "routeItem" extra only loads the route so
 * its id can be passed on, because SubPOIInfo needs it to find the sub point's media in that
 * route's folder. Tapping a row opens SubPOIInfo with "subpoiItem" and "routeItem".
 */
package com.calledor.wandelroutes.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calledor.wandelroutes.app.adapters.SubPOIListAdapter;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.models.POI;
import com.calledor.wandelroutes.app.models.POISubPOI;
import com.calledor.wandelroutes.app.models.Route;
import com.calledor.wandelroutes.app.models.SubPOI;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubPOIList extends BaseActivity
{	
	private SubPOIListAdapter subpoiAdapter;
	private POI currentPOI;
	private Route currentRoute;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subpoi_list);
		
		Bundle params = getIntent().getExtras();
		int selectedPOI = params.getInt("poiItem");
		
		RuntimeExceptionDao<POI, Integer> poiDao = DatabaseHelper.getHelper(this).getPOIDataDao();
        currentPOI = poiDao.queryForId(selectedPOI);
		
		int selectedRoute = params.getInt("routeItem");
		
		RuntimeExceptionDao<Route, Integer> routeDao = DatabaseHelper.getHelper(this).getRouteDataDao();
        currentRoute = routeDao.queryForId(selectedRoute);
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_main_back);
        btnBack.setVisibility(View.VISIBLE);

		ListView subpoiList = (ListView) findViewById(R.id.subpoiList);
		 
		List<SubPOI> data = new ArrayList<SubPOI>();
		
		subpoiAdapter = new SubPOIListAdapter(this, R.layout.subpoilist_item, data);
		subpoiList.setAdapter(subpoiAdapter);
		
		// A named reference to this activity, because inside the listener this is the listener
		// itself.
		final SubPOIList subPOIListActivity = this;
		
		subpoiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent lIntent = new Intent(subPOIListActivity, SubPOIInfo.class);
		        lIntent.putExtra("subpoiItem", subpoiAdapter.getItem(position).getId());
				lIntent.putExtra("routeItem", currentRoute.getId());
		        startActivity(lIntent);
			}
		});
		
		subpoiAdapter.clear();
		
		// getKpl_subpoi must return a collection, not null; when it is empty, the list stays empty
		// and no refresh is made.
		if(!currentPOI.getKpl_subpoi().isEmpty()) {
			Iterator<POISubPOI> iterator = currentPOI.getKpl_subpoi().iterator();
			while(iterator.hasNext()) {
				POISubPOI kplSubPoi = iterator.next();
				// Each link entry adds the sub point from getKpl_from_subpoi, so a sub point
				// linked twice shows twice.
				subpoiAdapter.add(kplSubPoi.getKpl_from_subpoi());
			}
        	subpoiAdapter.notifyDataSetChanged();
		}
	}
}
