/*
 * A MediaController subclass with no behaviour of its own; it only passes the context on to the
 * stock controller.
 */
package com.calledor.wandelroutes.app.mediaplayer;

import android.content.Context;
import android.widget.MediaController;

/**
 * The player's controls (play, pause, seek) for CustomVideoPlayer.
 */
public class CustomMediaController extends MediaController {

    public CustomMediaController(Context context) {
        super(context);
    }
}
