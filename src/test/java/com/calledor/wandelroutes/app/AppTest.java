/*
 * The shared base of the Robolectric tests. Before each test it binds the application context,
 * starts the local server on the app's base URL and resets it. After each test it waits for queued
 * database work and closes the shared DatabaseHelper by reflection. refreshedHome runs the
 * first-start refresh to completion, waitFor pumps the main looper until a condition holds, and
 * the file helpers set up a route's folder on external storage.
 */
package com.calledor.wandelroutes.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;


import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.server.StandInServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * What the app's tests share: the stand-in server on the app's BASE_URL, fresh for each test, a
 * fresh database, and waiting for answers that arrive through the main looper.
 */
public abstract class AppTest {

    protected Context context;
    protected StandInServer server;

    @Before
    public void startServer() {
        context = RuntimeEnvironment.getApplication();
        server = StandInServer.start(context.getString(R.string.BASE_URL));
        // reset makes each test see only the requests and state it causes itself.
        server.reset();
    }

    /**
     * Lets the feeds' handlers finish storing before the database of this test is closed.
     */
    @After
    public void closeDatabase() throws Exception {
        CountDownLatch written = new CountDownLatch(1);
        // Queues a marker task behind any pending background work and waits up to ten seconds for
        // it; the result of await is not checked, so the close happens even after a timeout.
        DatabaseHelper.runInBackground(written::countDown);
        written.await(10, TimeUnit.SECONDS);
        // The static helper field is reached by reflection and set back to null, so the next
        // getHelper call cannot return this closed instance.
        Field helper = DatabaseHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
            helper.set(null, null);
        }
    }

    /**
     * Starts the home screen as the demo device (whose one route on the server is 185) and waits
     * until its refresh has stored all four feeds, so that no answer is left to arrive in a later
     * test.
     */
    protected MainActivity refreshedHome() throws Exception {
        // The id is stored before the activity starts, so the requests carry demo-device;
        // otherwise DeviceID would create a random id that the server does not know.
        context.getSharedPreferences("prefs", 0).edit().putString("uniqueDeviceID", "demo-device").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The counts are those the server's data produces: six routes, eight POIs, ten route-POI
        // links, page 6 and one saved route, with no dialog still showing.
        waitFor(() -> !dialogShowing() && db().getRouteDataDao().countOf() == 6
                && db().getPOIDataDao().countOf() == 8 && db().getRoutePoiDataDao().countOf() == 10
                && db().getPageDataDao().queryForId(6) != null && db().getMyRouteDataDao().countOf() == 1);
        return home;
    }

    protected static boolean dialogShowing() {
        // ShadowDialog keeps every dialog ever shown, so each one's isShowing is checked instead
        // of testing whether the list is empty.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) return true;
        }
        return false;
    }

    /**
     * The route's folder on external storage, where its download unpacks.
     */
    protected static File routeDir(int id) {
        // The path is relative to the external storage root; for example, route 181 gives
        // <root>/wandelroutes/181.
        return new File(Environment.getExternalStorageDirectory(), "wandelroutes/" + id);
    }

    /**
     * Places the route's files from the stand-in's data in its folder, as its download would.
     */
    protected static File placeRouteFiles(int id) throws IOException {
        File dir = routeDir(id);
        dir.mkdirs();
        // Sources come from stubs/data/routes/<id> relative to the working directory; if that
        // folder is missing, listFiles returns null and the loop throws.
        for (File f : new File("stubs/data/routes/" + id).listFiles()) {
            // REPLACE_EXISTING lets files be placed into a folder that already holds them.
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return dir;
    }

    protected DatabaseHelper db() {
        return DatabaseHelper.getHelper(context);
    }

    /**
     * Runs the main looper until the condition holds, or fails after ten seconds.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for at most 10000 ms: each round idles the main looper so posted callbacks run,
        // checks the condition, then sleeps 10 ms so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                // One more idle runs whatever the final step posted before the caller continues.
                shadowOf(getMainLooper()).idle();
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }
}
