/*
 * Lets the user rate a POI, loaded from the local database by the "poiItem" extra. On send, the
 * name, body and star value become POST parameters. A non-cancelable progress dialog is shown
 * while a BasicAuthPostRequest goes through a Volley queue. A response closes the dialog and
 * finishes the screen; an error only closes the dialog, so the form stays filled and can be sent
 * again. The queue is stopped when the activity is destroyed.
 */
package com.calledor.wandelroutes.app;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.helper.TypeFaceProvider;
import com.calledor.wandelroutes.app.models.POI;
import com.calledor.wandelroutes.app.requests.BasicAuthPostRequest;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.HashMap;

public class POISendRating extends BaseActivity {

    private POI currentPOI;
    /**
     * Replaced on each submit and read by both the response and error listeners to close it.
     */
    private ProgressDialog progressDialog;
    private RequestQueue queue;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_send_rating);
		// One queue for every submit, stopped when the screen is destroyed.
		queue = Volley.newRequestQueue(this);
		
		Bundle params = getIntent().getExtras();
		int selectedPoi = params.getInt("poiItem");
		
		// Selected POI
		RuntimeExceptionDao<POI,Integer> poiDao = DatabaseHelper.getHelper(this).getPOIDataDao();
		// Read again at submit time for its id.
		currentPOI = poiDao.queryForId(selectedPoi);
		
		ImageButton btnBack = (ImageButton)findViewById(R.id.btn_main_back);
		btnBack.setVisibility(View.VISIBLE);
		
		Typeface btn_font = TypeFaceProvider.getTypeFace(this, "UnitedSerifCond-Bold");
		Typeface text_font = TypeFaceProvider.getTypeFace(this, "Bellota-Regular");
		
		TextView ratingName = (TextView)findViewById(R.id.lbl_rating_name);
		TextView ratingBody = (TextView)findViewById(R.id.lbl_rating_body);
		
		ratingName.setTypeface(text_font);
		ratingBody.setTypeface(text_font);
		
		final Button btn_send = (Button)findViewById(R.id.send);
		btn_send.setTypeface(btn_font);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				executePostRating();
			}
		});
		
	}
	
	public void executePostRating() {
		final TextView input_name = (TextView) findViewById(R.id.input_rating_name);
		final TextView input_body = (TextView) findViewById(R.id.input_rating_body);
		final RatingBar input_stars = (RatingBar) findViewById(R.id.input_rating_stars);
        // Indeterminate, and setCancelable(false) keeps the back button from closing it, so only a
        // listener below dismisses it.
        progressDialog = ProgressDialog.show(POISendRating.this, getString(R.string.WAIT), getString(R.string.DOWNLOADING), true);
        progressDialog.setCancelable(false);
		progressDialog.show();

        ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler();
        Response.ErrorListener errorResponseMethod = errorResponseHandler.errorResponseHandler();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("poi_id", Integer.toString(currentPOI.getId()));
        params.put("name", input_name.getText().toString());
        params.put("body", input_body.getText().toString());
        // getRating returns a float, so 4 stars is sent as "4.0" and 3.5 stars as "3.5".
        params.put("stars", Float.toString(input_stars.getRating()));

        // The URL, the listeners and the parameter map are all passed to BasicAuthPostRequest; it
        // runs only once added to the queue.
        StringRequest sr  = new BasicAuthPostRequest(Request.Method.POST, getString(R.string.URL_POST_POI_RATING), new Response.Listener<String>() {
        	@Override
        	public void onResponse(String response) {
                // Checked so a dialog that is already gone is not dismissed again.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
        		
        		finish();
        	}
        }, errorResponseMethod, params);
        queue.add(sr);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers, so requests still waiting in this activity's queue are
		// not sent once the screen is gone.
		queue.stop();
	}

    /**
     * An inner (non-static) class so its listener can reach the activity's progressDialog; a new
     * one is built on each submit.
     */
    public class ErrorResponseHandler {
        public Response.ErrorListener errorResponseHandler() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only the dialog is closed; the screen and the entered text remain for
                    // another try.
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            };
        }
    }
}
