/*
 * Plays the local file named by the launching intent, with an attached media controller. onCreate
 * reads the "fileLocation" and "fileType" extras, points the VideoView at that path, and sets
 * playback up before starting it. If the intent has no extras, or no "fileType", the lookups or
 * the equals call throw before anything plays.
 */
package com.calledor.wandelroutes.app.mediaplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.calledor.wandelroutes.app.R;

import java.io.File;

public class CustomVideoPlayer extends Activity{

	private VideoView videoView;
	private int currentPosition;
	private String fileType;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
		 	super.onCreate(savedInstanceState);
		 	setContentView(R.layout.videoplayer);
		 	Bundle params = getIntent().getExtras();
	        String fileLocation = params.getString("fileLocation");
	        fileType = params.getString("fileType");
	        File file = new File(fileLocation);
	        CustomMediaController cntrl = new CustomMediaController(this);
	        videoView = (VideoView)findViewById(R.id.videoView);
	        videoView.setVideoURI(Uri.parse(file.getAbsolutePath()));
	        // Only the exact type "movie" switches to landscape and clears the view's background;
	        // any other type keeps the default orientation and background.
	        if(fileType.equals("movie")){
	        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        	videoView.setBackgroundResource(0);
	        }
	        cntrl.setEnabled(true);
	        // 999999 is passed as the show timeout so the controls stay visible for a long time.
	        cntrl.show(999999);
	        cntrl.setAnchorView(videoView);
	        videoView.setMediaController(cntrl);
	        videoView.start();
	        videoView.requestFocus();

		
	 }
}
