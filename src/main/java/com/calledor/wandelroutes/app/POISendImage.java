/*
 * Previews a photo given by a file path in the intent and uploads it for a POI id as a multipart
 * POST to the configured image URL. The request uses HTTP Basic authorization. The send button is
 * disabled while the upload runs and re-enabled on failure; the screen finishes on success.
 */
package com.calledor.wandelroutes.app;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class POISendImage extends BaseActivity {
	
    protected ImageLoader imageLoader;
	/**
	 * Used both as a URI for the preview and as a file path for the upload.
	 */
	String filename;
	int poi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.poi_send_image);
		
		ImageButton btnBack = (ImageButton)findViewById(R.id.btn_main_back);
		btnBack.setVisibility(View.VISIBLE);
		
		filename = getIntent().getStringExtra("filename");
		// Defaults to 0 when the extra is absent, and that value is then sent as the POI id.
		poi = getIntent().getIntExtra("poi", 0);
		
		ImageView pictureTaken = (ImageView)findViewById(R.id.picturetaken);
		pictureTaken.setImageURI(Uri.parse(filename));
		
        final Button sendPicture = (Button) findViewById(R.id.btn_send);
        sendPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Disabled before the request starts so repeated taps do not send duplicate
            	// uploads.
            	sendPicture.setEnabled(false);
                uploadRequest(filename);
            }
        });
  	}
	
	public void uploadRequest(String filename) {
		RequestParams params = new RequestParams();
        params.put("poi", Integer.toString(poi));
        // With a null or empty filename the request is still sent with only the POI id. The file
        // is opened only when the request is sent, so one that cannot be opened fails the upload.
        if (filename != null && !filename.equals("")) {
            File myFile = new File(filename);
            try {
                params.put("file", myFile);
            }
            catch(FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // Basic authorization sends "user:password" Base64-encoded; NO_WRAP keeps the result on
        // one line, as a header value must not contain the line breaks the default flag inserts.
        String encoded = new String(Base64.encode("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP));
        client.addHeader("Authorization", "Basic " + encoded);
        client.post(getString(R.string.URL_POST_POI_IMAGE), params ,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The screen closes only on success; after a failure it stays open and the
                // button can be tapped again.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                error.printStackTrace();
                // The button is looked up again by id because the local from onCreate is not in
                // scope here.
                findViewById(R.id.btn_send).setEnabled(true);
            }
        });
	}
	
}
