/*
 * Sends a form POST with a Basic Authorization header and three fields: a fixed type, the device
 * id and the route id. The device id is resolved once, in the constructor, and kept in a field.
 * Volley calls getParams and getHeaders only when it sends the request, so the body carries the
 * values captured at construction.
 */
package com.calledor.wandelroutes.app.requests;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.calledor.wandelroutes.app.helper.DeviceID;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;

/**
 * Execute POST request with Basic Authentication header
 */
public class PostBasicAuthRequest extends StringRequest {

    private int route_id;
    private String uniqueDeviceID;
    private Context context;

    public PostBasicAuthRequest(int type, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, int route_id, Context ctx) {
        super(type, url, listener, errorListener);
        this.route_id = route_id;
        this.context = ctx;

        // Get unique device_id
        SharedPreferences settings = context.getSharedPreferences("prefs", context.MODE_MULTI_PROCESS);
        // Reads the id stored under "uniqueDeviceID" in the "prefs" preferences; when none is
        // stored it is computed by DeviceID, and this class does not write it back.
        String storedUniqueID = settings.getString("uniqueDeviceID", null);
        if(storedUniqueID == null){
            storedUniqueID = new DeviceID(context).getID();
        }
        this.uniqueDeviceID = storedUniqueID;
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

    @Override
    protected Map<String, String> getParams(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "android");
        params.put("device_id", this.uniqueDeviceID);
        // The int goes out as decimal text, so route 42 becomes "42".
        params.put("routemap_id", Integer.toString(this.route_id));
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HttpHeaders headers = buildAuthHeaders();

        Map<String,String> params = headers.toSingleValueMap();

        // Volley encodes the getParams map as a form-urlencoded body, and this header names that
        // format to the server next to the auth header.
        params.put("Content-Type","application/x-www-form-urlencoded");

        return params;
    }
}
