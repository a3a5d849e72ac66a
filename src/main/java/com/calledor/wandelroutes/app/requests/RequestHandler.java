/*
 * Builds authenticated Volley requests for routes, points of interest, the device's own routes and
 * the about text, plus a route download and its registration, and adds them to one queue created
 * per handler. With showDialog true, each fetch method shows a non-cancelable, indeterminate
 * progress dialog and passes it to the matching response handler and to an ErrorResponseHandler
 * that dismisses it on failure. The dialog lives in a shared field, so each call that makes one
 * replaces the one stored before. The execute methods return as soon as the request is queued;
 * results arrive later through the listeners.
 */
package com.calledor.wandelroutes.app.requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.adapters.MyRouteListAdapter;
import com.calledor.wandelroutes.app.helper.DeviceID;
import com.calledor.wandelroutes.app.responses.AppAboutResponseHandler;
import com.calledor.wandelroutes.app.responses.MyRoutesResponseHandler;
import com.calledor.wandelroutes.app.responses.POIResponseHandler;
import com.calledor.wandelroutes.app.responses.RoutesResponseHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestHandler {

    private RequestQueue queue;
    private Activity activity;
    /**
     * Holds the newest dialog made by any execute method; it is never reset to null.
     */
    private ProgressDialog progressDialog;
    private boolean showDialog;

    public RequestHandler(Activity ctx){
        // Every execute method adds to this one queue.
        this.queue = Volley.newRequestQueue(ctx);
        this.activity = ctx;
    }

    /**
     * Execute all routes request
     * @param showDialog
     */
    public void executeRoutes(boolean showDialog){
        this.showDialog = showDialog;
        RoutesResponseHandler responseHandler;
        // Show progress dialog
        if(showDialog){
            // With indeterminate true the dialog spins without a percentage, and
            // setCancelable(false) keeps the back button from closing it, so it stays up until
            // code dismisses it.
            progressDialog = ProgressDialog.show(activity, activity.getString(R.string.WAIT), activity.getString(R.string.DOWNLOADING), true);
            progressDialog.setCancelable(false);
            responseHandler = new RoutesResponseHandler(activity, showDialog, progressDialog);
        } else {
            responseHandler = new RoutesResponseHandler(activity,showDialog);
        }
        Response.Listener<JSONArray> responseMethod = responseHandler.responseHandler();
        // The error handler takes the field's current value: null if no dialog has been made yet,
        // otherwise the newest one, which can belong to an earlier call when showDialog is false.
        ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(progressDialog);
        Response.ErrorListener errorResponseMethod = errorResponseHandler.errorResponseHandler();

        BasicAuthRequest jsArrRequest = new BasicAuthRequest(
                activity.getString(R.string.URL_ALL_ROUTES),
                responseMethod, errorResponseMethod);

        // Volley's DefaultRetryPolicy gives the first attempt 20000 ms and allows one retry; with
        // multiplier 1.0 the timeout grows by 20000 * 1.0, so the retry gets 40000 ms before the
        // error listener is called.
        jsArrRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        20000, // 20sec.
                        1,
                        1.0f
                )
        );
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread.
        queue.add(jsArrRequest);
    }

    /**
     * Execute all POIs request
     * @param showDialog
     */
    public void executePOI(boolean showDialog){
        this.showDialog = showDialog;
        POIResponseHandler responseHandler;
        // Show progress dialog
        if(showDialog){
            progressDialog = ProgressDialog.show(activity, activity.getString(R.string.WAIT), activity.getString(R.string.DOWNLOADING), true);
            progressDialog.setCancelable(false);
            responseHandler = new POIResponseHandler(activity, showDialog, progressDialog);
        } else {
            responseHandler = new POIResponseHandler(activity,showDialog);
        }
        Response.Listener<JSONArray> responseMethod = responseHandler.responseHandler();
        ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(progressDialog);
        Response.ErrorListener errorResponseMethod = errorResponseHandler.errorResponseHandler();

        // Same flow as executeRoutes, differing only in the handler type and the URL resource.
        BasicAuthRequest jsArrRequest = new BasicAuthRequest(activity.getString(R.string.URL_ALL_POI),responseMethod,errorResponseMethod);

        jsArrRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        20000, // 20sec.
                        1,
                        1.0f
                )
        );
        queue.add(jsArrRequest);
    }

    /**
     * Execute all my routes request.
     * Makes a get request with the device id in the url
     * @param showDialog
     */
    public void executeMyRoutes(boolean showDialog){
        this.showDialog = showDialog;

        MyRoutesResponseHandler responseHandler;
        // Show progress dialog
        if(showDialog){
            progressDialog = ProgressDialog.show(activity, activity.getString(R.string.WAIT), activity.getString(R.string.DOWNLOADING), true);
            progressDialog.setCancelable(false);
            responseHandler = new MyRoutesResponseHandler(activity, showDialog, progressDialog);
        } else {
            responseHandler = new MyRoutesResponseHandler(activity,showDialog);
        }
        // This handler expects a JSON object, so the object request class is used instead of the
        // array one.
        Response.Listener<JSONObject> responseMethod = responseHandler.responseHandler();
        ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(progressDialog);
        Response.ErrorListener errorResponseMethod = errorResponseHandler.errorResponseHandler();

        // Same lookup as in PostBasicAuthRequest: the stored id, or one computed by DeviceID when
        // none is stored.
        String uniqueDeviceID = activity.getSharedPreferences("prefs", activity.MODE_MULTI_PROCESS).getString("uniqueDeviceID", null);
        if(uniqueDeviceID == null){
            uniqueDeviceID = new DeviceID(activity).getID();
        }

        // The device id fills the format placeholder of the URL resource, so the server gets it in
        // the URL of a GET rather than in a body.
        String url_myroutes = String.format(activity.getString(R.string.URL_ALL_MYROUTES), uniqueDeviceID);
        DeviceBasicAuthRequest jsArrRequest = new DeviceBasicAuthRequest(url_myroutes,responseMethod,errorResponseMethod);

        jsArrRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        20000, // 20sec.
                        1,
                        1.0f
                )
        );
        queue.add(jsArrRequest);
    }

    /**
     * Execute app about request
     * @param showDialog
     */
    public void executeAppAbout(boolean showDialog){
        this.showDialog = showDialog;
        AppAboutResponseHandler responseHandler;
        // Show progress dialog
        if(showDialog){
            progressDialog = ProgressDialog.show(activity, activity.getString(R.string.WAIT), activity.getString(R.string.DOWNLOADING), true);
            progressDialog.setCancelable(false);
            responseHandler = new AppAboutResponseHandler(activity, showDialog, progressDialog);
        } else {
            responseHandler = new AppAboutResponseHandler(activity,showDialog);
        }
        Response.Listener<JSONObject> responseMethod = responseHandler.responseHandler();
        ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(progressDialog);
        Response.ErrorListener errorResponseMethod = errorResponseHandler.errorResponseHandler();

        // Same request class as executeMyRoutes, but with a fixed URL and no device id.
        DeviceBasicAuthRequest jsArrRequest = new DeviceBasicAuthRequest(activity.getString(R.string.URL_ABOUT),responseMethod,errorResponseMethod);
        jsArrRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        20000, // 20sec.
                        1,
                        1.0f
                )
        );
        queue.add(jsArrRequest);
    }

    /**
     * Show the download dialog and download
     * @param route_id
     */
    public void executeDownloadRoute(int route_id, LinearLayout downloadWrapper, LinearLayout navigateWrapper, MyRouteListAdapter myRouteAdapter){

        // Unlike the fetch methods, this dialog is built by hand in horizontal style so
        // DownloadTask can switch it to a 0 to 100 bar once the file size is known; it starts
        // indeterminate for replies that give no length.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(activity.getString(R.string.WAIT));
        progressDialog.setMessage(activity.getString(R.string.DOWNLOADING));
        progressDialog.show();

        // Start setup of downloading files
        final DownloadTask downloadTask = new DownloadTask(activity, progressDialog, route_id, downloadWrapper, navigateWrapper, myRouteAdapter);

        String url_download = String.format(activity.getString(R.string.URL_DOWNLOAD_ROUTE), route_id);
        // DownloadTask runs in the background and dismisses this dialog itself when it ends;
        // execute returns at once, so the POST below is queued while the download is still
        // running.
        downloadTask.execute(url_download);

        // Also register POST HTTP request
        ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(progressDialog);
        // The POST shares the download dialog, so if the POST fails while the dialog is still
        // showing, this listener dismisses it.
        Response.ErrorListener errorResponseMethod = errorResponseHandler.errorResponseHandler();

        // The reply needs no handling; the device id and route id travel in the form body built by
        // PostBasicAuthRequest.
        StringRequest sr = new PostBasicAuthRequest(Request.Method.POST, activity.getString(R.string.URL_DOWNLOAD_ROUTE_POST), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, errorResponseMethod, route_id, activity);
        queue.add(sr);
    }

    /**
     * Delete a my route from device
     *
     * Add POST parameters:
     * -device_id
     * -routemap
     *
     * @param route_id
     */
    public void executeDestroyMyRoute(int route_id){
        // No dialog is shown for deletion, so the error handler gets null and a failure has no
        // visible effect.
        ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(null);
        Response.ErrorListener errorResponseMethod = errorResponseHandler.errorResponseHandler();

        String uniqueDeviceID = activity.getSharedPreferences("prefs", activity.MODE_MULTI_PROCESS).getString("uniqueDeviceID", null);
        if(uniqueDeviceID == null){
            uniqueDeviceID = new DeviceID(activity).getID();
        }

        // Create POST params map with two entries
        HashMap<String, String> params = new HashMap();
        // The route id goes out as decimal text under the key "routemap", not the "routemap_id"
        // key used by PostBasicAuthRequest.
        params.put("routemap", Integer.toString(route_id));
        params.put("device_id", uniqueDeviceID);

        // The request is just same as normal string request, except it also takes the params
        StringRequest sr = new BasicAuthPostRequest(Request.Method.POST,
                activity.getString(R.string.URL_DESTROY_MYROUTE),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, errorResponseMethod, params);

        // Add POST request to the queue
        queue.add(sr);
    }


    /**
     * The dialog is captured at construction, so later changes to RequestHandler's progressDialog
     * field do not affect a handler already made.
     */
    public class ErrorResponseHandler{
        ProgressDialog errorProgressDialog;

        public ErrorResponseHandler(ProgressDialog progressDialog) {
            this.errorProgressDialog = progressDialog;
        }

        public Response.ErrorListener errorResponseHandler(){
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    // A null dialog is allowed for requests that show none; the isShowing check
                    // keeps an already dismissed dialog from being dismissed again, and the error
                    // itself is not logged or shown.
                    if(errorProgressDialog != null){
                        if(errorProgressDialog.isShowing()){
                            errorProgressDialog.dismiss();
                        }
                    }
                }
            };
        }
    }
}
