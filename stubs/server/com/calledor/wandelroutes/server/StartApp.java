/*
 * The start command's launcher (see README): Robolectric is the app's host here. It starts the
 * stand-in server, launches the activity that the manifest names as launcher, lets the start-up
 * refresh finish and prints what the home screen shows and what the refresh stored.
 */
package com.calledor.wandelroutes.server;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start(app.getString(R.string.BASE_URL));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The refresh is done when its progress dialogs are gone.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && refreshing()) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();

        System.out.println("== " + launcher.getSimpleName() + " ==");
        printTexts(activity.getWindow().getDecorView());
        DatabaseHelper db = DatabaseHelper.getHelper(app);
        System.out.println("stored: " + db.getRouteDataDao().countOf() + " routes, "
                + db.getPOIDataDao().countOf() + " POIs, "
                + db.getMyRouteDataDao().countOf() + " my routes, "
                + db.getPageDataDao().countOf() + " pages");
        StandInServer.stop();
    }

    private static boolean refreshing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) return true;
        }
        return false;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
