/*
 * Lists the routes whose type matches the integer "routeType" extra, read from the local database,
 * and opens RouteInfo for a tapped route by passing its id as "routeItem". When no route type has
 * that id, the nonfound layout replaces the list layout.
 */
package com.calledor.wandelroutes.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calledor.wandelroutes.app.adapters.RouteListAdapter;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.models.Route;
import com.calledor.wandelroutes.app.models.RouteType;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RouteList extends BaseActivity {
	
	private RouteListAdapter routeAdapter;
	private int routeType = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routes);
		
		routeType = getIntent().getExtras().getInt("routeType", 0);
		final RouteList routeListActivity = this;
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_main_back);
        btnBack.setVisibility(View.VISIBLE);

		ListView routeList = (ListView) findViewById(R.id.routeList);
		 
		List<Route> data = new ArrayList<Route>();
		
		routeAdapter = new RouteListAdapter(this, R.layout.routelist_item, data);
		routeList.setAdapter(routeAdapter);
		
		routeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent lIntent = new Intent(routeListActivity, RouteInfo.class);
		        lIntent.putExtra("routeItem", routeAdapter.getItem(position).getId());
		        startActivity(lIntent);
			}
		});
		
		routeAdapter.clear();
		
		RuntimeExceptionDao<Route, Integer> routeDao = DatabaseHelper.getHelper(this).getRouteDataDao();
		RuntimeExceptionDao<RouteType, Integer> routeTypeDao = DatabaseHelper.getHelper(this).getRouteTypeDataDao();
		// The local RouteType object shadows the int field, so this.routeType is needed to pass
		// the id.
		RouteType routeType = routeTypeDao.queryForId(this.routeType);
		
		if(routeType != null) {
			
			// Matches the "type" column against the RouteType entity, so only routes of that type
			// are returned; an empty result leaves the list empty.
			Collection<Route> list = routeDao.queryForEq("type", routeType);
			
			for(Route route : list) {
				routeAdapter.add(route);
			}
			
        	routeAdapter.notifyDataSetChanged();
		}
		else {
            // Replacing the content view discards the list, so nothing from the adapter is shown.
            setContentView(R.layout.nonfound);
		}
	}
}
