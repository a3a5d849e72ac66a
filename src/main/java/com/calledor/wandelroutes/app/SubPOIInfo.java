/*
 * Shows one sub point of interest loaded by the "subpoiItem" extra, with its title, HTML body,
 * optional image, and audio and video buttons. The "routeItem" extra selects the route whose
 * folder wandelroutes/<route id> on external storage holds the media: the subpoi<sub id>.mp3 and
 * .mp4 files, and images named by the sub point's image number. Each media button hands the file
 * path and a type of "audio" or "movie" to CustomVideoPlayer, and a button's wrapper is hidden
 * when its file is missing. Images missing from the folder are fetched over the network instead.
 */
package com.calledor.wandelroutes.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.calledor.wandelroutes.app.adapters.TabsAdapter;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.helper.TypeFaceProvider;
import com.calledor.wandelroutes.app.mediaplayer.CustomVideoPlayer;
import com.calledor.wandelroutes.app.models.Route;
import com.calledor.wandelroutes.app.models.SubPOI;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class SubPOIInfo extends FragmentBaseActivity 
{
	private TabHost mTabHost;
    private ViewPager  mViewPager;
    private TabsAdapter mTabsAdapter;
	
	protected ImageLoader imageLoader;
	/**
	 * Loaded from subpoiItem; its id names the media files and its image number names the picture.
	 */
	private SubPOI currentSubPOI;
	private Bundle args;
	private Activity activity;
	
	/**
	 * Only its id is used here, to build paths into that route's download folder.
	 */
	private Route currentRoute;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subpoi);
		
		activity = this;
		
		Bundle params = getIntent().getExtras();
		int selectedSubPoi = params.getInt("subpoiItem");
		
		RuntimeExceptionDao<SubPOI, Integer> subPOIDao = DatabaseHelper.getHelper(this).getSubPOIDataDao();
		currentSubPOI = subPOIDao.queryForId(selectedSubPoi);
		
		int selectedRoute = params.getInt("routeItem");
		
		RuntimeExceptionDao<Route, Integer> routeDao = DatabaseHelper.getHelper(this).getRouteDataDao();
        currentRoute = routeDao.queryForId(selectedRoute);
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_main_back);
        btnBack.setVisibility(View.VISIBLE);
		
		Typeface btn_font = TypeFaceProvider.getTypeFace(activity, "UnitedSerifCond-Bold");
		Typeface text_font = TypeFaceProvider.getTypeFace(activity, "Bellota-Regular");
		 
		TextView subpoiTitle = (TextView) findViewById(R.id.subpoiTitle);
		TextView subpoiDescription = (TextView) findViewById(R.id.subpoiDescription);
		 
		subpoiTitle.setText(currentSubPOI.getTitle());
		subpoiDescription.setText(Html.fromHtml(currentSubPOI.getBody()));
		           
		subpoiTitle.setTypeface(text_font);
		subpoiDescription.setTypeface(text_font);
		
		LinearLayout btn_audio_wrapper = (LinearLayout) findViewById(R.id.btn_audio_wrapper);
		LinearLayout btn_video_wrapper = (LinearLayout) findViewById(R.id.btn_video_wrapper);
		Button btn_audio = (Button) findViewById(R.id.btn_audio);
		Button btn_video = (Button) findViewById(R.id.btn_video);
		
		btn_audio.setTypeface(btn_font);
		btn_video.setTypeface(btn_font);
		
		// Declared final so the click listeners below can capture it; for route 12 and sub point 5
		// this is .../wandelroutes/12/subpoi5.mp3.
		final File audioFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wandelroutes/" + currentRoute.getId() + "/subpoi" + currentSubPOI.getId() + ".mp3");
		final File movieFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wandelroutes/" + currentRoute.getId() + "/subpoi" + currentSubPOI.getId() + ".mp4");
		
		// isFile is false both for a missing path and for a directory, and either case hides the
		// whole button wrapper.
		if (!audioFile.isFile()) {
			btn_audio_wrapper.setVisibility(View.GONE);
		}
		
		if(!movieFile.isFile()) {
			btn_video_wrapper.setVisibility(View.GONE);
		}
		
		btn_audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent lIntent = new Intent(activity, CustomVideoPlayer.class);
					
					lIntent.putExtra("fileLocation", audioFile.getAbsolutePath());
					// The player learns the media kind from fileType, "audio" here and "movie" for
					// the video button, and reads the path from the same fileLocation key.
					lIntent.putExtra("fileType", "audio");
			        
					startActivity(lIntent);					
				}
				catch(Exception e) {}
			}
		});
		
		btn_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent lIntent = new Intent(activity, CustomVideoPlayer.class);
					
					lIntent.putExtra("fileLocation", movieFile.getAbsolutePath());
					lIntent.putExtra("fileType", "movie");

					startActivity(lIntent);
				}
				catch(Exception e) {	
				}
			}
		});
		 
		 final ImageView subpoiImg = (ImageView) findViewById(R.id.subpoiImage);
		        
        if(currentSubPOI.getImg() > 0) {
        	// The folder comes from the route but the file number from the sub point; for example,
        	// route 12 with image 9 gives img9.png, then img9.jpg.
        	File imageLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wandelroutes/" + currentRoute.getId() + "/img" + currentSubPOI.getImg() + ".png");
        	if(!imageLocation.exists()) {
        		imageLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wandelroutes/" + currentRoute.getId() + "/img" + currentSubPOI.getImg() + ".jpg");
        	}
    		if(imageLocation.exists()) {
    		    BitmapFactory.Options options = new BitmapFactory.Options();
    		    // Halves the width and height during decoding, so the bitmap uses a quarter of the
    		    // memory of the full file.
    		    options.inSampleSize = 2;
    		    Bitmap myBitmap = BitmapFactory.decodeFile(imageLocation.getAbsolutePath(), options);
    		    subpoiImg.setImageBitmap(myBitmap);
    		} 
    		else {
    			// With no local copy, the picture loads from BASE_URL plus IMAGES plus the image
    			// number.
    			imageLoader = ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
                imageLoader.displayImage(getString(R.string.BASE_URL) + getString(R.string.IMAGES) + currentSubPOI.getImg(), subpoiImg);
    		}
    	}
    	else {
    		// An image number of zero or less hides the image view.
    		subpoiImg.setVisibility(View.GONE);
    	}
	}
}
