/*
 * Lists the points of interest stored for one saved route, received as a serializable MyRoute
 * under routeItem. It queries the POI table for rows whose routemap field equals the route id,
 * adds each to a POIListAdapter and refreshes the list. With no match, the whole screen is
 * replaced by the nonfound layout.
 */
package com.calledor.wandelroutes.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calledor.wandelroutes.app.adapters.POIListAdapter;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.models.MyRoute;
import com.calledor.wandelroutes.app.models.POI;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyRoutePOI extends BaseActivity {
	private POIListAdapter poiAdapter;
	private MyRoute currentRoute;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_list);

		// get passed data
		currentRoute = (MyRoute) getIntent().getExtras().getSerializable("routeItem");

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_main_back);
		btnBack.setVisibility(View.VISIBLE);
		
		ListView poiList = (ListView) findViewById(R.id.poiList);
		
		List<POI> data = new ArrayList<POI>();
		poiAdapter = new POIListAdapter(this, R.layout.poilist_item, data);

		poiList.setAdapter(poiAdapter);
		poiList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			}
		});


		// get poi from db
		poiAdapter.clear();
		HashMap<String, Object> fieldvalues = new HashMap<String, Object>();
		fieldvalues.put("routemap", currentRoute.getId());

		// get results from db
		RuntimeExceptionDao<POI, Integer> poiDao = DatabaseHelper.getHelper(this).getPOIDataDao();
		// queryForFieldValues requires every map entry to match, so with the single routemap key
		// it returns that route's points.
		List<POI> poiObjects = poiDao.queryForFieldValues(fieldvalues);


		if (poiObjects != null && poiObjects.size() > 0)
		{
			// add poi to list
			for (POI poi : poiObjects)
			{
				poiAdapter.add(poi);
			}
			
			poiAdapter.notifyDataSetChanged();
		}
		else
		{
			// This swaps out the whole content view, so the list set up above is no longer shown.
			setContentView(R.layout.nonfound);
		}
	}
}
