/*
 * Gives this install a random UUID on first request and returns that same stored value on every
 * later call, through one preferences file opened for multi-process use.
 */
package com.calledor.wandelroutes.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id the server knows this install by: made once, then kept under "uniqueDeviceID" in the
 * "prefs" preferences, where the requests read it.
 */
public class DeviceID {

    private Context context;

    public DeviceID(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads on one instance cannot both see null and store different ids;
     * commit writes synchronously, so the id is saved before it is returned.
     */
    public synchronized String getID() {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_MULTI_PROCESS);
        String id = prefs.getString("uniqueDeviceID", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uniqueDeviceID", id).commit();
        }
        return id;
    }
}
