/*
 * Fetches a JSON array over HTTP with a Basic Authorization header on every attempt. getHeaders
 * builds the header through the static buildAuthHeaders. parseNetworkResponse decodes the body and
 * turns decoding or JSON failures into a Volley ParseError, so callers see them only through their
 * error listener.
 */
package com.calledor.wandelroutes.app.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;

/**
 * Get JSONArray with Basic Authentication
 */
// For this api use Basic Authorization for JSONArray responses
public class BasicAuthRequest extends JsonArrayRequest {

    public BasicAuthRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener){
        // The three-argument JsonArrayRequest constructor sends a GET with no body.
        super(url, listener, errorListener);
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
        // Volley asks for headers on each attempt, so a retry rebuilds the same Authorization
        // header; only the first value of each Spring header is kept.
        return buildAuthHeaders().toSingleValueMap();
    }

    /**
     * Override and return JSONArray
     * @param response HTTP response
     * @return JSONArray
     */
    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> res;
        try {
            // The charset comes from the response Content-Type header, with Volley's default when
            // none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // A body that is not a JSON array, such as an object starting with "{", throws
            // JSONException here; the cache entry comes from CustomHttpHeaderParser rather than
            // from Volley's own parser.
            res = Response.success(new JSONArray(jsonString),
                    CustomHttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            res = Response.error(new ParseError(e));
        } catch (JSONException je) {
            res = Response.error(new ParseError(je));
        }
        return res;
    }
}
