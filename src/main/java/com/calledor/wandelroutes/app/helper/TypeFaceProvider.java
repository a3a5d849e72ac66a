/*
 * Caches typefaces from assets/fonts in a static map keyed by font name, so each font file is read
 * at most once per process.
 */
package com.calledor.wandelroutes.app.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the fonts in assets/fonts by name (without ".ttf") once and shares them.
 */
public class TypeFaceProvider {

    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    /**
     * Synchronized because the shared map is a plain HashMap; if createFromAsset throws, nothing
     * is put, so the next call tries again.
     */
    public static synchronized Typeface getTypeFace(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
