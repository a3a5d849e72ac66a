/*
 * Sets up the header that every screen shares. onCreate hands the activity to the static
 * setUpHeader, and FragmentBaseActivity calls the same method, so both kinds of screen get the
 * same action bar and back behavior.
 */
package com.calledor.wandelroutes.app;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the app's screens: puts the shared header (back, share, refresh, edit and cancel) in the
 * action bar, so each screen finds its views by id before or after setContentView. Back closes
 * the screen.
 */
public class BaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHeader(this);
    }

    /**
     * Shows the header layout as the action bar's custom view; the screen makes visible the
     * parts it uses.
     */
    static void setUpHeader(final Activity activity) {
        // Needs a theme with an action bar, because getActionBar() returns null otherwise.
        ActionBar actionBar = activity.getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.header);

        // The button sits in the action bar's custom view, which the activity's findViewById
        // reaches through the window, so it is found even before the screen sets its own content.
        activity.findViewById(R.id.btn_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
