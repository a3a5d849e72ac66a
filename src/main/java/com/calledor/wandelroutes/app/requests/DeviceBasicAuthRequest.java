/*
 * Fetches a JSON object with the same Basic Authorization header as BasicAuthRequest.
 * buildAuthHeaders here is its own copy, so changing the credentials means changing each request
 * class that builds them.
 */
package com.calledor.wandelroutes.app.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;

/**
 * Get JSONObject with Basic Authentication
 */
public class DeviceBasicAuthRequest extends JsonObjectRequest {

    public DeviceBasicAuthRequest(String url, Response.Listener<JSONObject> jsonObjectListener, Response.ErrorListener errorListener) {
        // A null request body makes JsonObjectRequest send a GET, and the reply is parsed by
        // JsonObjectRequest's own JSON object parsing.
        super(url, null, jsonObjectListener, errorListener);
    }


    /**
     * Get the HTTP BASIC AUTH headers
     * @return HttpHeaders
     */
    public static HttpHeaders buildAuthHeaders() {
        HttpHeaders requestHeaders = new HttpHeaders();
        HttpAuthentication authHeader = new HttpBasicAuthentication("USERNAME", "PASSWORD");
        requestHeaders.setAuthorization(authHeader);
        return requestHeaders;
    }

    /**
     * Override default getHeaders()
     * @return headers
     * @throws AuthFailureError
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return buildAuthHeaders().toSingleValueMap();
    }

}
