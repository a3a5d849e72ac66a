/*
 * A Volley string request that sends the given map as form fields and takes all its headers from
 * BasicAuthRequest.buildAuthHeaders.
 */
package com.calledor.wandelroutes.app.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A form POST of the given fields with the Basic Authorization header.
 */
public class BasicAuthPostRequest extends StringRequest {

    private Map<String, String> params;

    /**
     * The method is used as given; Volley sends getParams as a body only for methods that have
     * one, such as POST or PUT.
     */
    public BasicAuthPostRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's default headers are replaced entirely, so every header sent must come from
        // buildAuthHeaders.
        return BasicAuthRequest.buildAuthHeaders().toSingleValueMap();
    }
}
