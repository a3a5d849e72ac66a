/*
 * Robolectric shadow for ZoomButtonsController that turns these three setters into no-ops; it
 * takes effect only in tests whose Robolectric config lists it among their shadows, and it leaves
 * the class's other methods unreplaced.
 */
package com.calledor.wandelroutes.app;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * osmdroid's MapView sets up zoom buttons whose Robolectric shadow skips their constructor; these
 * setters then do nothing.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {

    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }

    @Implementation
    protected void setVisible(boolean visible) {
    }
}
