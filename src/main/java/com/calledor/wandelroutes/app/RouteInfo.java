/*
 * Shows one route read from the local database by the integer "routeItem" extra, with its title,
 * HTML body and image. Its buttons open the detail, point-of-interest and map screens for the same
 * route id, or share the route title as plain text. Download asks for confirmation first. It then
 * stores a MyRoute copy of the route under the same id when none exists yet, and hands the
 * download to RequestHandler. The folder wandelroutes/<route id> on external storage ties the
 * parts together: if it exists, the navigate button is shown, and images are read from it before
 * falling back to a network URL.
 */
package com.calledor.wandelroutes.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.helper.Helper;
import com.calledor.wandelroutes.app.helper.TypeFaceProvider;
import com.calledor.wandelroutes.app.models.MyRoute;
import com.calledor.wandelroutes.app.models.Route;
import com.calledor.wandelroutes.app.requests.RequestHandler;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.List;

public class RouteInfo extends BaseActivity {
	/**
	 * Kept so the anonymous dialog listeners can pass this activity as their context, since inside
	 * them this would be the listener itself.
	 */
	private Activity activity;
	/**
	 * Loaded once in onCreate and read by every listener for its id, so it must be set before any
	 * button can be clicked.
	 */
	private Route currentRoute;
	
	protected ImageLoader imageLoader;
	
	private List<String> menuItems;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route);
		
		activity = this;
		
		Bundle params = getIntent().getExtras();
		int selectedRoute = params.getInt("routeItem");
		
		// queryForId returns the Route with that primary key; the lines below read it directly, so
		// the passed id must exist in the table.
		RuntimeExceptionDao<Route, Integer> routeDao = DatabaseHelper.getHelper(activity).getRouteDataDao();
        currentRoute = routeDao.queryForId(selectedRoute);
		
		Typeface btn_font = TypeFaceProvider.getTypeFace(this, "UnitedSerifCond-Bold");
        Typeface text_font = TypeFaceProvider.getTypeFace(this, "Bellota-Regular");
               
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_main_back);
        btnBack.setVisibility(View.VISIBLE);
		ImageButton btnShare = (ImageButton) findViewById(R.id.btn_main_share);
		btnShare.setVisibility(View.VISIBLE);
        
		TextView routeTitle = (TextView) findViewById(R.id.routeTitle);
		TextView routeDescription = (TextView) findViewById(R.id.routeDescription);
		
		routeTitle.setText(currentRoute.getTitle());
		// The body is stored as HTML markup, so Html.fromHtml turns the tags into styled text
		// instead of showing them literally.
		routeDescription.setText(Html.fromHtml(currentRoute.getBody()));
                
        routeTitle.setTypeface(text_font);
        routeDescription.setTypeface(text_font);
        
        Button btn_detail = (Button) findViewById(R.id.btn_route_detail);
        Button btn_poi = (Button) findViewById(R.id.btn_route_poi);
        Button btn_download = (Button) findViewById(R.id.btn_route_download);
        Button btn_navigate = (Button) findViewById(R.id.btn_route_navigate);
        LinearLayout btn_download_wrapper = (LinearLayout) findViewById(R.id.btn_route_download_wrapper);
        LinearLayout btn_navigate_wrapper = (LinearLayout) findViewById(R.id.btn_route_navigate_wrapper);
        
        btn_detail.setTypeface(btn_font);
        btn_poi.setTypeface(btn_font);
        btn_download.setTypeface(btn_font);
        btn_navigate.setTypeface(btn_font);
        
        btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// share_msg is a format string whose placeholder receives the route title.
				String message = String.format(getString(R.string.share_msg), currentRoute.getTitle());
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");

				share.putExtra(android.content.Intent.EXTRA_TEXT, message);
				startActivity(Intent.createChooser(share, "Maak een keuze"));
			}
		});
        
        btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), RouteDetail.class);
				// Every screen opened from here gets the same "routeItem" key, so each of them
				// loads this route by its id.
				intent.putExtra("routeItem", currentRoute.getId());
				startActivity(intent);
			}
		});
        
        btn_poi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), RoutePOI.class);
				intent.putExtra("routeItem", currentRoute.getId());
				startActivity(intent);
			}
		});
        
        // The navigate button is shown only when this route's folder already exists, for example
        // .../wandelroutes/12/ for route 12; otherwise its wrapper keeps the visibility set in the
        // layout.
        File unzipLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wandelroutes/" + currentRoute.getId() + "/");
		if (unzipLocation.isDirectory()) {
			btn_navigate_wrapper.setVisibility(View.VISIBLE);
		}
        
        btn_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				
				builder.setMessage(R.string.dialog_download_route).setTitle(R.string.route_menu_download);
				
				builder.setPositiveButton(R.string.dialog_btn_yes_download, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						RequestHandler reqHandler = new RequestHandler(activity);
						
						// When external storage is not both readable and writable, neither the
						// MyRoute row nor the download is created, and the dialog just closes.
						if(Helper.isExternalStorageReadable() && Helper.isExternalStorageWritable()) {
							RuntimeExceptionDao<MyRoute, Integer> myRouteDao = DatabaseHelper.getHelper(activity).getMyRouteDataDao();
			        		// Looking up MyRoute by the route id keeps a repeated download from
			        		// inserting a second row, because the copy reuses the route id as its
			        		// own key.
			        		if(myRouteDao.queryForId(currentRoute.getId()) == null) {
			        			MyRoute myRoute = new MyRoute();
			        			
			        			myRoute.setBench(currentRoute.getBench());
			        			myRoute.setBody(currentRoute.getBody());
			        			myRoute.setBoot(currentRoute.getBoot());
			        			myRoute.setCity(currentRoute.getCity());
			        			myRoute.setDirt(currentRoute.getDirt());
			        			myRoute.setDistance(currentRoute.getDistance());
			        			myRoute.setDog(currentRoute.getDog());
			        			myRoute.setDownloaded(currentRoute.getDownloaded());
			        			myRoute.setHut(currentRoute.getHut());
			        			myRoute.setImg(currentRoute.getImg());
			        			myRoute.setIndication(currentRoute.getIndication());
			        			// Route holds the nordic flag as a value compared with the
			        			// R.string.YESNORDIC resource id, while MyRoute stores it as 1 for
			        			// a match and 0 otherwise.
			        			myRoute.setNordic(currentRoute.getNordic() == R.string.YESNORDIC ? 1 : 0);
			        			myRoute.setParking(currentRoute.getParking());
			        			myRoute.setStars(currentRoute.getStars());
			        			myRoute.setSurrounding(currentRoute.getSurrounding());
			        			myRoute.setTime(currentRoute.getTime());
			        			myRoute.setTitle(currentRoute.getTitle());
			        			myRoute.setType(currentRoute.getType());
			        			myRoute.setWheelchair(currentRoute.getWheelchair());
			        			myRoute.setId(currentRoute.getId());
			        			
			        			myRouteDao.create(myRoute);
			        		}
							
							// Runs even when the MyRoute row already existed, so confirming again
							// repeats the download; the route id and both button wrappers are
							// passed along.
							reqHandler.executeDownloadRoute(currentRoute.getId(), btn_download_wrapper, btn_navigate_wrapper, null);
						}
					}
				});
				// Declining only closes the dialog.
				builder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {}
				});

				AlertDialog	dialog = builder.create();
				dialog.show();
			}
		});
        
        btn_navigate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), RouteMap.class);
				intent.putExtra("routeItem", currentRoute.getId());
				startActivity(intent);
			}
		});
        
        final ImageView routeImg = (ImageView) findViewById(R.id.routeImage);
        
        // An image number of zero or less means the route has no picture, so the image view is
        // hidden.
        if(currentRoute.getImg() > 0) {
        	// Tries the PNG first, then the JPG with the same number; for route 12 with image 7
        	// that is .../wandelroutes/12/img7.png, then img7.jpg.
        	File imageLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wandelroutes/" + currentRoute.getId() + "/img" + currentRoute.getImg() + ".png");
        	if(!imageLocation.exists()) {
        		imageLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wandelroutes/" + currentRoute.getId() + "/img" + currentRoute.getImg() + ".jpg");
        	}
    		if(imageLocation.exists()) {
    		    BitmapFactory.Options options = new BitmapFactory.Options();
    		    // A sample size of 2 halves the width and height while decoding, so the bitmap
    		    // takes a quarter of the memory of the full image.
    		    options.inSampleSize = 2;
    		    Bitmap myBitmap = BitmapFactory.decodeFile(imageLocation.getAbsolutePath(), options);
    		    routeImg.setImageBitmap(myBitmap);
    		} 
    		else {
    			// With no local file, the picture is loaded into the view by Universal Image
    			// Loader from BASE_URL plus IMAGES plus the image number.
    			imageLoader = ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(this));
                imageLoader.displayImage(getString(R.string.BASE_URL) + getString(R.string.IMAGES) + currentRoute.getImg(), routeImg);
    		}
    	}
    	else {
    		routeImg.setVisibility(View.GONE);
    	}
	}
}
