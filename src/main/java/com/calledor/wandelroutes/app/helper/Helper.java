/*
 * Static helpers: two checks of the external storage state, and a mapping from a 0/1 flag to a
 * yes/no string resource id.
 */
package com.calledor.wandelroutes.app.helper;

import android.os.Environment;

import com.calledor.wandelroutes.app.R;

/**
 * Small shared checks and formatting.
 */
public class Helper {

    /**
     * True when external storage is mounted for reading and writing.
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when external storage can at least be read.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount counts as readable but not writable, so the two checks differ only in
        // that state.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * The string resource for a 0/1 flag: 0 is NO, anything else YES.
     */
    public static int FormatIntegerToString(int value) {
        // Returns a resource id, not text, so the caller resolves it with getString; negative
        // values also map to YES.
        return value == 0 ? R.string.NO : R.string.YES;
    }
}
