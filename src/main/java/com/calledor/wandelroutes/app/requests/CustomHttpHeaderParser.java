/*
 * Builds a Volley cache entry for a response, with fixed lifetimes measured from the moment it is
 * parsed.
 */
package com.calledor.wandelroutes.app.requests;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

/**
 * Cache metadata for the feeds: the server's own cache headers are ignored, and a response is
 * kept for a day, served without a new request for its first three minutes.
 */
public class CustomHttpHeaderParser {

    /**
     * In milliseconds: 3 * 60 * 1000 = 180000 and 24 * 60 * 60 * 1000 = 86400000, which both fit
     * in the int arithmetic used before widening.
     */
    private static final long SOFT_TTL = 3 * 60 * 1000;
    private static final long TTL = 24 * 60 * 60 * 1000;

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        // The ETag is kept so a later revalidation can send it; a response without that header
        // leaves it null.
        entry.etag = response.headers.get("ETag");
        entry.softTtl = now + SOFT_TTL;
        entry.ttl = now + TTL;
        // serverDate is set from the local clock, not from the response's Date header.
        entry.serverDate = now;
        entry.responseHeaders = response.headers;
        return entry;
    }
}
