/*
 * Shows one point of interest as tabs whose pages are held in a ViewPager. The POI id and route id
 * come from intent extras, and the route is loaded from the local database to read its type. The
 * Info tab is always added. The Images and Reactions tabs are added only when the route type id is
 * 3; otherwise the tab strip is hidden. The current tab tag is saved on recreation and restored in
 * onCreate.
 */
package com.calledor.wandelroutes.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.calledor.wandelroutes.app.adapters.TabsAdapter;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.fragments.PoiImages;
import com.calledor.wandelroutes.app.fragments.PoiInfo;
import com.calledor.wandelroutes.app.fragments.PoiReactions;
import com.calledor.wandelroutes.app.models.Route;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.nostra13.universalimageloader.core.ImageLoader;

public class POIInfo extends FragmentBaseActivity {
	
	private Activity activity;
    protected ImageLoader imageLoader;
    
    private TabHost mTabHost;
    private ViewPager  mViewPager;
    private TabsAdapter mTabsAdapter;
    private Route currentRoute;
    /**
     * One bundle carrying both ids is handed to every tab fragment.
     */
    private Bundle args;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi);
		activity = this;
		
		Bundle params = getIntent().getExtras();
		int selectedPoi = params.getInt("poiItem");
		int selectedRoute = params.getInt("routeItem");
		
		// Current route model class
		RuntimeExceptionDao<Route, Integer> routeDao = DatabaseHelper.getHelper(this).getRouteDataDao();
		// The route is needed only for its type, which decides the tabs below.
		currentRoute = routeDao.queryForId(selectedRoute);
		
		ImageButton btnBack = (ImageButton)findViewById(R.id.btn_main_back);
		btnBack.setVisibility(View.VISIBLE);
		
		// Set bundle
		args = new Bundle();
        args.putInt("routeItem", selectedRoute);
        args.putInt("poiItem", selectedPoi);

	    // Init tab host
	    TabWidget tabs = (TabWidget)findViewById(android.R.id.tabs);
	    mTabHost = (TabHost) findViewById(android.R.id.tabhost);
	    // A TabHost found by id must have setup() called before any tab is added.
	    mTabHost.setup();
	    
	    mViewPager = (ViewPager)findViewById(R.id.pager);
	
	    mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
	    
	    // Add tabs depending on the selected type
    	// Info
    	mTabsAdapter.addTab(mTabHost.newTabSpec("one").setIndicator("Info"),
    			PoiInfo.class, args);

    	// Add images and reactions if the route type id is 3
    	if(currentRoute.getType().getId() == 3) {
    		// Images
    		mTabsAdapter.addTab(mTabHost.newTabSpec("two").setIndicator("Afbeeldingen"),
					PoiImages.class, args);
    		
    		
    		// Reactions
    		mTabsAdapter.addTab(mTabHost.newTabSpec("three").setIndicator("Reacties"),
					PoiReactions.class, args);
    	}
    	
    	// Hide tabs
    	if(currentRoute.getType().getId() != 3) {
    		// With only the Info tab present, the strip is hidden but its page stays visible in
    		// the pager.
    		tabs.setVisibility(View.GONE);
    	}
	 
	    if (savedInstanceState != null) {
	      // Restores by tag ("one", "two" or "three"); for routes that are not type 3 only "one"
	      // exists.
	      mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
	    }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "tab", the key onCreate reads back.
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

}
