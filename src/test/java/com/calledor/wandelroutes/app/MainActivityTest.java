/*
 * Drives MainActivity under Robolectric against StandInServer and checks the home screen's
 * refresh: what it asks the server for, what it stores in the database and preferences, and when
 * it starts on its own. It also checks how the refresh treats stale rows, a server that is down,
 * and answers with fields left out, then checks where the home buttons lead. Each activity is
 * built with setup(), which takes it through its lifecycle to resumed. The refresh then runs off
 * the main thread, so assertions wait on database counts, the server's request log or the dialog
 * closing rather than reading at once. The server, context and helpers such as db(), waitFor and
 * dialogShowing come from AppTest.
 */
package com.calledor.wandelroutes.app;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.calledor.wandelroutes.app.models.Device;
import com.calledor.wandelroutes.app.models.Indication;
import com.calledor.wandelroutes.app.models.MyRoute;
import com.calledor.wandelroutes.app.models.POIFiles;
import com.calledor.wandelroutes.app.models.Route;
import com.calledor.wandelroutes.server.StandInServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheMenuAndStoresWhatTheServerSent() throws Exception {
        // The device id goes into the "prefs" file before the activity is built, so the refresh
        // asks for this device's routes, as the "GET /api/devices/demo-device" request checked
        // below shows.
        context.getSharedPreferences("prefs", 0).edit().putString("uniqueDeviceID", "demo-device").commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.btn_main_back).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_main_refresh).getVisibility());
        // Waiting on all four tables, with page 6, 6 routes, 8 POIs and 1 own route, means every
        // feed's answer has been stored, not just the first one to arrive.
        waitFor(() -> db().getPageDataDao().queryForId(6) != null
                && db().getRouteDataDao().countOf() == 6
                && db().getPOIDataDao().countOf() == 8
                && db().getMyRouteDataDao().countOf() == 1);

        assertTrue(server.requests().containsAll(Arrays.asList("GET /api/routes", "GET /api/pois",
                "GET /api/devices/demo-device", "GET /api/pages/6")));
        Route route = db().getRouteDataDao().queryForId(185);
        assertEquals(3, route.getType().getId());
        assertEquals("Rondwaalroute", route.getType().getTitle());
        assertEquals(185, db().getMyRouteDataDao().queryForAll().get(0).getId());
        assertEquals(2, db().getPOIDataDao().queryForId(321).getKpl_subpoi().size());
        // A non-zero lastRefresh shows the refresh wrote the time stamp that the next test's skip
        // rule reads.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getLong("lastRefresh", 0) > 0);
    }

    @Test
    public void refreshRunsWhenNoneIsStoredOrTheLastIsADayOldOrWhenForced() throws Exception {
        // One hour is 3,600,000 ms, so the stored time is one hour old, which is less than a day,
        // and building the activity must not start a refresh.
        long hour = 60 * 60 * 1000;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("lastRefresh", System.currentTimeMillis() - hour).commit();
        MainActivity recent = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sleep and the looper idle give a refresh that did start time to reach the server, so
        // the empty request log shows none was started rather than one not yet arrived.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertTrue(server.requests().isEmpty());

        // Both the button and its text label force a refresh, whatever the stored time; the log is
        // reset between them so the second wait can only pass on a new request.
        recent.findViewById(R.id.btn_main_refresh_btn).performClick();
        waitFor(() -> server.requests().contains("GET /api/pages/6"));
        server.reset();
        recent.findViewById(R.id.btn_main_refresh_text).performClick();
        waitFor(() -> server.requests().contains("GET /api/pages/6"));

        server.reset();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("lastRefresh", System.currentTimeMillis() - 25 * hour).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> server.requests().contains("GET /api/pages/6") && !dialogShowing());
    }

    @Test
    public void aSecondRefreshReplacesTheStoredRows() throws Exception {
        // Route 999 is not in the server's data, so its absence after the second refresh shows the
        // routes table is replaced rather than merged.
        Route stale = new Route();
        stale.setId(999);
        db().getRouteDataDao().create(stale);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !dialogShowing() && db().getPOIDataDao().countOf() == 8);
        // The link counts after the first refresh; equal counts after the second show the join
        // rows are not stored twice.
        long links = db().getRoutePoiDataDao().countOf();
        long subLinks = db().getPOISubPOIDataDao().countOf();

        activity.findViewById(R.id.btn_main_refresh_btn).performClick();
        waitFor(() -> !dialogShowing());

        assertEquals(null, db().getRouteDataDao().queryForId(999));
        assertEquals(6, db().getRouteDataDao().countOf());
        assertEquals(8, db().getPOIDataDao().countOf());
        assertEquals(links, db().getRoutePoiDataDao().countOf());
        assertEquals(subLinks, db().getPOISubPOIDataDao().countOf());
        assertEquals(1, db().getPageDataDao().countOf());
    }

    @Test
    public void aServerThatIsDownLeavesTheStoredDataAndClosesTheDialogs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !dialogShowing() && db().getPOIDataDao().countOf() == 8);

        // With the server stopped, the refresh must still show its dialog at once on the click and
        // close it when the requests fail, leaving the rows of the first refresh in place.
        StandInServer.stop();
        activity.findViewById(R.id.btn_main_refresh_btn).performClick();
        assertTrue(dialogShowing());
        waitFor(() -> !dialogShowing());

        assertEquals(6, db().getRouteDataDao().countOf());
        assertEquals(8, db().getPOIDataDao().countOf());
        assertEquals(1, db().getPageDataDao().countOf());
    }

    @Test
    public void aRefreshThatFailsPartWayKeepsTheRowsStoredBefore() throws Exception {
        MainActivity activity = refreshedHome();
        // Route 185, the demo device's, and POI 323 come without their city.
        Map<Integer, JsonNode> routes = ReflectionHelpers.getField(server, "routes");
        Map<Integer, JsonNode> pois = ReflectionHelpers.getField(server, "pois");
        ((ObjectNode) routes.get(185)).remove("city");
        ((ObjectNode) pois.get(323)).remove("city");
        // The feeds' answers are cached for three minutes: without the cache they are asked again.
        for (File cached : new File(context.getCacheDir(), "volley").listFiles()) {
            cached.delete();
        }

        activity.findViewById(R.id.btn_main_refresh_btn).performClick();
        waitFor(() -> !dialogShowing());

        // The counts equal those after the first refresh (6 routes, 1 own route, 8 POIs, 10
        // route-POI links), so the refresh that failed part way cleared nothing already stored.
        assertEquals(6, db().getRouteDataDao().countOf());
        assertEquals(1, db().getMyRouteDataDao().countOf());
        assertEquals(8, db().getPOIDataDao().countOf());
        assertEquals(10, db().getRoutePoiDataDao().countOf());
    }

    @Test
    public void modelsWithoutTheirPartsCompareHashAndPrint() {
        // Two POIFiles with no parts set must be equal, hash alike and print their images as null,
        // so equals, hashCode and toString cope with unset fields.
        POIFiles unsaved = new POIFiles(), other = new POIFiles();
        assertEquals(unsaved, other);
        assertEquals(unsaved.hashCode(), other.hashCode());
        assertTrue(unsaved.toString().contains("Images=null"));

        Route route = new Route();
        MyRoute myRoute = new MyRoute();
        assertTrue(route.toString().contains("Indication= null, IndicationType= null"));
        myRoute.setIndication(new Indication());
        assertTrue(myRoute.toString().contains("IndicationType= null"));

        Device device = new Device(), sameDevice = new Device();
        // The two devices differ only in device_id and are still asserted equal with equal hashes,
        // so equality here does not rest on that field.
        device.setDevice_id("demo-device");
        assertEquals(device, sameDevice);
        assertEquals(device.hashCode(), sameDevice.hashCode());
        assertTrue(device.toString().contains("routemaps=null"));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        // A refresh left running would store its answers in the next test: this one starts none.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("lastRefresh", System.currentTimeMillis()).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.btn_myroutes).performClick();
        // getNextStartedActivity takes the intent off the queue, so each later click is checked
        // against its own intent.
        assertEquals(MyRoutes.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Buttons are indexed by type minus one, so type 1 is the standard button, 2 feeling and 3
        // dwaal; each must start RouteList with its number as the routeType extra.
        int[] buttons = {R.id.btn_route_standard, R.id.btn_route_feeling, R.id.btn_route_dwaal};
        for (int type = 1; type <= 3; type++) {
            activity.findViewById(buttons[type - 1]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(RouteList.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("routeType", 0));
        }
        activity.findViewById(R.id.btn_about).performClick();
        assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
