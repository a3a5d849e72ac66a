/*
 * Builds the home screen: styles the menu labels with one bold font, wires each menu entry to open
 * another screen, and keeps cached route data fresh. Three route buttons all open RouteList and
 * differ only by the routeType extra 1, 2 or 3, while the other entries open MyRoutes and About.
 * Both refresh controls force a reload, and onCreate ends with a non-forced refresh that reloads
 * only when the stored timestamp is missing or older than a day. The timestamp lives in the
 * default shared preferences under lastRefresh, so it survives restarts.
 */
package com.calledor.wandelroutes.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calledor.wandelroutes.app.adapters.MainMenuListAdapter;
import com.calledor.wandelroutes.app.helper.TypeFaceProvider;
import com.calledor.wandelroutes.app.requests.RequestHandler;

import java.util.Date;

public class MainActivity extends BaseActivity
{
    private MainMenuListAdapter adapter;
    private ListView mainMenu;
    private SharedPreferences prefs;
    private long lastRefresh;
    /**
     * One day in milliseconds, the same unit as the Date.getTime() differences it is compared with.
     */
    private long hours24 = DateUtils.DAY_IN_MILLIS;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
      
        
        ImageButton btnBack = (ImageButton)findViewById(R.id.btn_main_back);
        btnBack.setVisibility(View.GONE);
        
        // The refresh area is shown here; the icon and the text button both call refresh(true),
        // which skips the 24-hour check.
        LinearLayout refreshLayout = (LinearLayout)findViewById(R.id.btn_main_refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        
        ImageButton btnRefresh = (ImageButton) findViewById(R.id.btn_main_refresh_btn);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				refresh(true);
			}
		});
        Button btnRefreshTxt = (Button) findViewById(R.id.btn_main_refresh_text);
        btnRefreshTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				refresh(true);
			}
		});
        
        // One typeface is loaded once and shared by every menu title, subtitle and the refresh
        // text.
        Typeface btn_font = TypeFaceProvider.getTypeFace(this, "UnitedSerifCond-Bold");
        
        // Mijn wandelroutes
        LinearLayout btn_myroutes = (LinearLayout)findViewById(R.id.btn_myroutes);
        TextView btn_myroutes_title = (TextView) findViewById(R.id.btn_myroutes_title);
        TextView btn_myroutes_subtitle = (TextView) findViewById(R.id.btn_myroutes_subtitle);
        btn_myroutes_title.setTypeface(btn_font);
        btn_myroutes_subtitle.setTypeface(btn_font);
        btn_myroutes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// MyRoutes is opened with no extras.
				Intent intent = new Intent(getApplicationContext(), MyRoutes.class);
                startActivity(intent);
			}
		});
        
        // Standaard wandelroute
        LinearLayout btn_route_standard = (LinearLayout)findViewById(R.id.btn_route_standard);
        TextView btn_route_standard_title = (TextView) findViewById(R.id.btn_route_standard_title);
        TextView btn_route_standard_subtitle = (TextView) findViewById(R.id.btn_route_standard_subtitle);
        
        // Gevoelsroute
        LinearLayout btn_route_feeling = (LinearLayout)findViewById(R.id.btn_route_feeling);
        TextView btn_route_feeling_title = (TextView) findViewById(R.id.btn_route_feeling_title);
        TextView btn_route_feeling_subtitle = (TextView) findViewById(R.id.btn_route_feeling_subtitle);
        
        // Rondwaal wandelroute
        LinearLayout btn_route_dwaal = (LinearLayout)findViewById(R.id.btn_route_dwaal);
        TextView btn_route_dwaal_title = (TextView) findViewById(R.id.btn_route_dwaal_title);
        TextView btn_route_dwaal_subtitle = (TextView) findViewById(R.id.btn_route_dwaal_subtitle);
        
        btn_route_standard_title.setTypeface(btn_font);
        btn_route_standard_subtitle.setTypeface(btn_font);
        
        btn_route_feeling_title.setTypeface(btn_font);
        btn_route_feeling_subtitle.setTypeface(btn_font);
        
        btn_route_dwaal_title.setTypeface(btn_font);
        btn_route_dwaal_subtitle.setTypeface(btn_font);
        
        btnRefreshTxt.setTypeface(btn_font);
        
        btn_route_standard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), RouteList.class);
                // The three route entries send 1, 2 or 3 under routeType, and this value is the
                // only difference between them.
                intent.putExtra("routeType", 1);
                startActivity(intent);
			}
		});
        btn_route_feeling.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), RouteList.class);
                intent.putExtra("routeType", 2);
                startActivity(intent);
			}
		});
        btn_route_dwaal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), RouteList.class);
                intent.putExtra("routeType", 3);
                startActivity(intent);
			}
		});
      
        // Over Stichting
        LinearLayout btn_about = (LinearLayout)findViewById(R.id.btn_about);
        TextView btn_about_title = (TextView) findViewById(R.id.btn_about_title);
        TextView btn_about_subtitle = (TextView) findViewById(R.id.btn_about_subtitle);
        btn_about_title.setTypeface(btn_font);
        btn_about_subtitle.setTypeface(btn_font);
        btn_about.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), About.class);
                startActivity(intent);
			}
		});
     
        // refresh
        refresh(false);
    }
    
	/**
	 * Decides whether to reload remote data and records when it did. With ignoreCache false it
	 * reads lastRefresh from the default preferences, where 0 means never stored, and compares its
	 * age with one day. Example: stored 1,000,000 and now 90,000,000 gives an age of 89,000,000
	 * ms, above 86,400,000, so all four requests run; with now at 50,000,000 nothing happens.
	 * onCreate calls it with false, and the refresh buttons call it with true.
	 */
	public void refresh(Boolean ignoreCache)
	{
		final RequestHandler reqHandler = new RequestHandler(this); 
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
        lastRefresh = prefs.getLong("lastRefresh", 0);

        long currentTime = new Date().getTime();
        
        // Refresh elke 24 uur of als de user frissen data wil hebben
        if (ignoreCache || lastRefresh == 0 || (currentTime - lastRefresh) > hours24)
        {        
        	// Each of the four requests is called with true; the timestamp below is taken after
        	// all four calls return, so the next check measures from after these calls.
        	reqHandler.executeRoutes(true);
        	reqHandler.executeMyRoutes(true);
        	reqHandler.executePOI(true);
			reqHandler.executeAppAbout(true);
        	lastRefresh = new Date().getTime();
        	// commit writes synchronously before returning, so the next onCreate sees the new
        	// value even if the process ends soon after.
        	prefs.edit().putLong("lastRefresh", lastRefresh).commit();
        }
	}
}
