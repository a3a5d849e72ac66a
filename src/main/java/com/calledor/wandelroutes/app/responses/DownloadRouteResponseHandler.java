/*
 * Supplies a string listener for a route download request. The listener body is empty, so the
 * response text is dropped and the stored activity and dialog are never read.
 */
package com.calledor.wandelroutes.app.responses;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.Response;

public class DownloadRouteResponseHandler {
    private Activity activity;
    private ProgressDialog progressDialog;
    private boolean showDialog;

    public DownloadRouteResponseHandler(Activity ctx, boolean show_dialog, ProgressDialog prog_dialog) {
        this.activity = ctx;
        this.showDialog = show_dialog;
        this.progressDialog = prog_dialog;
    }

    public Response.Listener<String> responseHandler(){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
            }
        };
    }
}
