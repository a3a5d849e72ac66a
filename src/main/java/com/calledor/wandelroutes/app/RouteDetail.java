/*
 * Builds a read-only detail list for one route, loaded from the local database by the "routeItem"
 * extra. Fifteen section labels are paired by index with value arrays collected into info_all.
 * Each pair becomes a headed section of a SeparatedListAdapter, with one row per array element.
 * The stars section uses RatingAdapter; every other section uses a plain ArrayAdapter. The
 * indication section is the only one with two rows.
 */
package com.calledor.wandelroutes.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calledor.wandelroutes.app.adapters.RatingAdapter;
import com.calledor.wandelroutes.app.adapters.SeparatedListAdapter;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.helper.Helper;
import com.calledor.wandelroutes.app.models.Route;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.Arrays;

public class RouteDetail extends BaseActivity {
	
	private Route currentRoute;
	private SeparatedListAdapter adapter;
	private ListView detailList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_details);
		
		Bundle params = getIntent().getExtras();
		// getInt returns 0 when the extra is absent.
		int selectedRoute = params.getInt("routeItem");
        
        // Selected route
        RuntimeExceptionDao<Route,Integer> routeDao = DatabaseHelper.getHelper(this).getRouteDataDao();
        // Every getter chain below dereferences this route and its related objects.
        currentRoute = routeDao.queryForId(selectedRoute);
        
        // Route headers
        String[] lbls = new String[15];
        // Labels are matched to info_all by index, so both lists must keep the same order. Index 7
        // (stars) is drawn by RatingAdapter, so inserting or moving an entry means updating that
        // index too.
        lbls[0] = getString(R.string.detail_lbl_type);
        lbls[1] = getString(R.string.detail_lbl_city);
        lbls[2] = getString(R.string.detail_lbl_surrounding);
        lbls[3] = getString(R.string.detail_lbl_indication);
        lbls[4] = getString(R.string.detail_lbl_distance);
        lbls[5] = getString(R.string.detail_lbl_time);
        lbls[6] = getString(R.string.detail_lbl_dog);
        lbls[7] = getString(R.string.detail_lbl_stars);
        lbls[8] = getString(R.string.detail_lbl_boot);
        lbls[9] = getString(R.string.detail_lbl_wheelchair);
        lbls[10] = getString(R.string.detail_lbl_dirt);
        lbls[11] = getString(R.string.detail_lbl_nordic);
        lbls[12] = getString(R.string.detail_lbl_parking);
        lbls[13] = getString(R.string.detail_lbl_bench);
        lbls[14] = getString(R.string.detail_lbl_hut);
        
        // Route details
        String[] info_type = new String[1];
        info_type[0] = currentRoute.getType().getTitle();
        
        String[] info_city = new String[1];
        info_city[0] = currentRoute.getCity().getTitle();
        
        String[] info_surrounding = new String[1];
        info_surrounding[0] = currentRoute.getSurrounding().getTitle();
        
        // Two rows: the indication's type title first, then the indication's own title.
        String[] info_indication = new String[2];
        info_indication[0] = currentRoute.getIndication().getType().getTitle();
        info_indication[1] = currentRoute.getIndication().getTitle();
        
        String[] info_distance = new String[1];
        // Double.toString keeps a decimal point, so 5 km shows as "5.0" followed by the KM string.
        info_distance[0] = Double.toString(currentRoute.getDistance()) + " " + getString(R.string.KM);
        
        String[] info_time = new String[1];
        info_time[0] = currentRoute.getTime();
        
        String[] info_dog = new String[1];
        info_dog[0] = currentRoute.getDog().getTitle();
        
        String[] info_stars = new String[1];
        // Passed as text to RatingAdapter, which receives it at section index 7.
        info_stars[0] = Integer.toString(currentRoute.getStars());
        
        String[] info_boot = new String[1];
        // Helper.FormatIntegerToString returns a string resource id, which getString turns into
        // display text; the wheelchair row below uses the same mapping.
        info_boot[0] = getString(Helper.FormatIntegerToString(currentRoute.getBoot()));
        
        String[] info_wheelchair = new String[1];
        info_wheelchair[0] = getString(Helper.FormatIntegerToString(currentRoute.getWheelchair()));
        
        String[] info_dirt = new String[1];
        // Shown as the raw integer; the parking, bench and hut rows are built the same way.
        info_dirt[0] = Integer.toString(currentRoute.getDirt());
        
        String[] info_nordic = new String[1];
        // The stored nordic value is used directly as a string resource id.
        info_nordic[0] = getString(currentRoute.getNordic());
        
        String[] info_parking = new String[1];
        info_parking[0] = Integer.toString(currentRoute.getParking());
        
        String[] info_bench = new String[1];
        info_bench[0] = Integer.toString(currentRoute.getBench());
        
        String[] info_hut = new String[1];
        info_hut[0] = Integer.toString(currentRoute.getHut());
        
        // Collect the details for each section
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
        
        adapter = new SeparatedListAdapter(this);
        
        for(int i = 0;i < lbls.length; i++) {
        	ArrayAdapter<String> listadapter;
			// RatingAdapter takes a List, so the one-element array is wrapped with Arrays.asList;
			// ArrayAdapter accepts the array directly.
			if(i == 7) {
				listadapter = new RatingAdapter(this, R.layout.detail_menu_stars, Arrays.asList(info_all.get(i)));
			} else {
				listadapter = new ArrayAdapter<String>(this, R.layout.detail_menu_item, info_all.get(i));
			}
			// The label becomes the section header, and sections appear in loop order.
			adapter.addSection(lbls[i], listadapter);
		}
        
        ImageButton btnBack = (ImageButton)findViewById(R.id.btn_main_back);
		btnBack.setVisibility(View.VISIBLE);
        
        // Set listview
    	detailList = (ListView)findViewById(R.id.routeDetailList);
        // Attached after every section has been added.
        detailList.setAdapter(adapter);
        
	}
}
