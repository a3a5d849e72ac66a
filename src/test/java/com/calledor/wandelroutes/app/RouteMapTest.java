/*
 * Tests RouteMap, the offline map of a downloaded route, along with MainActivityOld, two
 * BoundedMapView classes and MyCustomLocationOverlay. Route files are placed as a download would
 * unpack them, then the map's overlays are inspected: a PathOverlay for the track, Markers for the
 * POIs and the numbered cues, and in navigate mode a MyLocationNewOverlay. Taps and location fixes
 * are simulated with MotionEvents and ShadowLocationManager, and the main looper is idled after
 * each so posted work runs before anything is asserted. Private state, such as marker icons and
 * the time of the last sound, is reached by reflection.
 */
package com.calledor.wandelroutes.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calledor.wandelroutes.app.MBTiles.MBTileProvider;
import com.calledor.wandelroutes.app.MBTiles.MyCustomLocationOverlay;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline map of a downloaded route (route 181: POIs 301, 302, 303 and 323; a ROUTE and an
 * INSTRUCTION track) and the old single-map screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteMapTest extends AppTest {

    /**
     * Background colours of the selected and unselected map-mode buttons, compared with the
     * buttons' GradientDrawable colour.
     */
    private static final int SELECTED = 0xFF0277BD, UNSELECTED = 0xFFE0E0E0;

    /** Places the route's files where the download unpacks them. */
    private File download(boolean refresh) throws Exception {
        // The stored POI data exists only after the home refresh; the old-map tests pass false
        // because they need only the files.
        if (refresh) {
            refreshedHome();
        }
        return placeRouteFiles(181);
    }

    /** Opens the map as RouteInfo's Navigate button does. */
    private ActivityController<RouteMap> open() {
        // The route id is the only extra; setup runs the full start-up, so the map view exists and
        // its overlays are added.
        return Robolectric.buildActivity(RouteMap.class, new Intent(context, RouteMap.class).putExtra("routeItem", 181)).setup();
    }

    private static List<Overlay> overlays(MapView mv, Class<?> type) {
        // Collects overlays of the given type in the map's overlay order; with Overlay.class it
        // returns every one.
        List<Overlay> list = new ArrayList<Overlay>();
        for (Overlay o : mv.getOverlays()) if (type.isInstance(o)) list.add(o);
        return list;
    }

    private static Marker marker(MapView mv, String title) {
        // POI markers are titled with the POI's name and cues with # and their index. Returns null
        // when none matches.
        for (Overlay o : overlays(mv, Marker.class)) if (title.equals(((Marker) o).getTitle())) return (Marker) o;
        return null;
    }

    private static Bitmap icon(Marker marker) throws Exception {
        // Marker keeps its icon in the private field mIcon; reading it lets the test compare
        // pixels. This assumes the icon is a BitmapDrawable.
        Field icon = Marker.class.getDeclaredField("mIcon");
        icon.setAccessible(true);
        return ((BitmapDrawable) icon.get(marker)).getBitmap();
    }

    /** A finger tap on the marker's icon, just above its point. */
    private static void tap(MapView mv, Marker marker) {
        // Projects the marker's point to screen pixels; touching 8 px higher lands on the icon,
        // which is drawn above the point.
        Point p = mv.getProjection().toPixels(marker.getPosition(), null);
        long t = SystemClock.uptimeMillis();
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 8, 0));
        // The up comes 50 ms after the down, short enough for a tap. Idling 500 ms runs any
        // delayed tap handling posted to the main looper before the test looks.
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 8, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Location fix(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Each fix is stamped with the current wall-clock time rather than left at 0.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** Inside the box, give or take a pixel at zoom 15. */
    private static void assertInside(BoundingBoxE6 box, IGeoPoint p) {
        // Coordinates are E6, millionths of a degree, and 50 units is the slack for about a pixel
        // at zoom 15. For example a latitude of 52095530 passes a north edge of 52.0955, that is
        // 52095500 + 50. The point's text is the failure message.
        assertTrue(p.toString(), p.getLatitudeE6() <= box.getLatNorthE6() + 50 && p.getLatitudeE6() >= box.getLatSouthE6() - 50
                && p.getLongitudeE6() <= box.getLonEastE6() + 50 && p.getLongitudeE6() >= box.getLonWestE6() - 50);
    }

    private static int color(View button) {
        // Fails with a cast error unless the button's background is a GradientDrawable.
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void mapShowsTilesTrackCuesAndPOIs() throws Exception {
        download(true);
        MapView mv = open().get().getMapView();

        // The track's box, given as north, east, south, west in degrees.
        BoundingBoxE6 track = new BoundingBoxE6(52.0955, 5.125, 52.0885, 5.1185);
        // The first PathOverlay carries the track's 16 points.
        assertEquals(16, ((PathOverlay) overlays(mv, PathOverlay.class).get(0)).getNumberOfPoints());
        // Both corners of the track lie in the visible box and the centre is within 500 E6 units
        // of the track's centre, so the map shows the whole track, centred on it.
        assertInside(mv.getBoundingBox(), new org.osmdroid.util.GeoPoint(track.getLatNorthE6(), track.getLonEastE6()));
        assertInside(mv.getBoundingBox(), new org.osmdroid.util.GeoPoint(track.getLatSouthE6(), track.getLonWestE6()));
        assertEquals(track.getCenter().getLatitudeE6(), mv.getMapCenter().getLatitudeE6(), 500);
        assertEquals(track.getCenter().getLongitudeE6(), mv.getMapCenter().getLongitudeE6(), 500);

        String[] cues = {"Loop rechtdoor over de Lijnmarkt", "Sla rechtsaf bij de Pieterskerk",
                "Sla linksaf de Oudegracht op", "Steek de Wittevrouwenbrug over"};
        int[] courses = {171, 231, 13, 237};
        Bitmap arrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow);
        // Cue i is the marker titled #i, with its instruction as the snippet.
        for (int i = 0; i < 4; i++) {
            Marker cue = marker(mv, "#" + i);
            assertEquals(cues[i], cue.getSnippet());
            Matrix turn = new Matrix();
            turn.postRotate(courses[i]);
            // Each cue's icon is the arrow drawable cut to 32x32 and rotated by its course in
            // degrees. The expected bitmap is built the same way, so any change of size or angle
            // breaks sameAs.
            assertTrue(icon(cue).sameAs(Bitmap.createBitmap(arrow, 0, 0, 32, 32, turn, true)));
        }
        String[] pois = {"Domtoren", "Werfkelders Oudegracht", "Wittevrouwenbrug", "Pieterskerk"};
        int[] icons = {R.drawable.marker_embassy, R.drawable.marker_bus, R.drawable.marker_circle, R.drawable.marker_embassy};
        for (int i = 0; i < 4; i++) {
            // The icon depends on the POI: the first and fourth share one drawable, and the third
            // gets the circle.
            assertTrue(pois[i], icon(marker(mv, pois[i])).sameAs(BitmapFactory.decodeResource(context.getResources(), icons[i])));
        }
        // Nine in all: one path, four cues and four POIs, so no extra track or overlay is added.
        assertEquals(9, overlays(mv, Overlay.class).size());

        // Tile column 16849, TMS row 21958 at zoom 15: the file's plain zoom-15 colour.
        final MapTile tile = new MapTile(15, 16849, (1 << 15) - 1 - 21958);
        // The tile is not there at once, so the test waits until the provider has it cached.
        waitFor(() -> mv.getTileProvider().getMapTile(tile) != null);
        assertEquals(0xFFF5EBDC, ((BitmapDrawable) mv.getTileProvider().getMapTile(tile)).getBitmap().getPixel(10, 10));

        // The box the file's tiles cover. Scrolling far past each corner must leave the centre
        // inside it, so the scroll limit clamps in both directions.
        BoundingBoxE6 tiles = new BoundingBoxE6(52.0975, 5.1270, 52.0865, 5.1165);
        mv.scrollTo(-100000, -100000);
        assertInside(tiles, mv.getMapCenter());
        mv.scrollTo(100000, 100000);
        assertInside(tiles, mv.getMapCenter());
    }

    @Test
    public void withoutAGoodGpxFileTheMapShowsThePOIs() throws Exception {
        File gpx = new File(download(true), "route181.gpx");
        assertTrue(gpx.delete());
        // With the file gone the map still opens. The same file is then written as XML that stops
        // inside a tag, and a second map is opened on it.
        MapView missing = open().get().getMapView();
        FileWriter out = new FileWriter(gpx);
        out.write("<gpx><trk><type>ROUTE</type><trkseg><trkpt lat=\"52.09\"");
        out.close();
        MapView broken = open().get().getMapView();

        // Both cases fall back the same way: no path, only the four POI markers, and the centre in
        // the POIs' box.
        for (MapView mv : new MapView[]{missing, broken}) {
            assertTrue(overlays(mv, PathOverlay.class).isEmpty());
            assertEquals(4, overlays(mv, Marker.class).size());
            assertNotNull(marker(mv, "Pieterskerk"));
            // Zoomed to the POIs' box instead.
            assertInside(new BoundingBoxE6(52.0955, 5.125, 52.0888, 5.1214), mv.getMapCenter());
        }
    }

    @Test
    public void tappedMarkersShowTheirPageAndCloseClosesThem() throws Exception {
        download(true);
        RouteMap map = open().get();
        MapView mv = map.getMapView();
        View wrapper = map.findViewById(R.id.infowindow_wrapper), close = map.findViewById(R.id.closeInfoWindow);

        tap(mv, marker(mv, "Domtoren"));
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        // mAdapter and mPager are read directly; a tapped POI fills the pager with one page.
        assertEquals(1, map.mAdapter.getCount());
        assertEquals("Domtoren", text(map.mPager, R.id.poi_title));
        // Read more starts POIInfo with both the POI id and the route id, which POIInfo needs to
        // find the route's files.
        map.mPager.findViewById(R.id.btn_readmore_poi).performClick();
        Intent poi = shadowOf(map).getNextStartedActivity();
        assertEquals(POIInfo.class.getName(), poi.getComponent().getClassName());
        assertEquals(301, poi.getIntExtra("poiItem", 0));
        assertEquals(181, poi.getIntExtra("routeItem", 0));

        // Tapping a cue replaces the POI page rather than adding one: still one page, now with the
        // instruction text. With only one page, next is INVISIBLE.
        tap(mv, marker(mv, "#2"));
        assertEquals(1, map.mAdapter.getCount());
        assertEquals("Sla linksaf de Oudegracht op", text(map.mPager, R.id.instruction_text));
        assertEquals(View.INVISIBLE, map.findViewById(R.id.btn_viewpager_next).getVisibility());

        // Close empties the adapter and hides the window; the close button goes INVISIBLE while
        // the wrapper goes GONE.
        close.performClick();
        assertEquals(0, map.mAdapter.getCount());
        assertEquals(View.GONE, wrapper.getVisibility());
        assertEquals(View.INVISIBLE, close.getVisibility());
    }

    @Test
    public void navigateFollowsFixesAndStandardStops() throws Exception {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every source gets a 1000 ms duration and no preparation delay, so each player can be
        // prepared and started at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each MediaPlayer created is recorded by its shadow, so sounds can be counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowLocationManager lm = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // GPS is on, so navigate registers with GPS without asking first.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        download(true);
        ActivityController<RouteMap> controller = open();
        RouteMap map = controller.get();
        View standard = map.findViewById(R.id.btn_map_standard), navigate = map.findViewById(R.id.btn_map_navigate);

        // Navigate registers one GPS listener and adds a MyLocationNewOverlay.
        navigate.performClick();
        assertEquals(SELECTED, color(navigate));
        assertEquals(UNSELECTED, color(standard));
        assertEquals(1, lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        MyLocationNewOverlay overlay = (MyLocationNewOverlay) overlays(map.getMapView(), MyLocationNewOverlay.class).get(0);

        // At the start, over 20 m from every marker: the overlay moves, no window, no sound.
        lm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.0929, 5.1195));
        shadowOf(getMainLooper()).idle();
        // 52.0929 arrives as 52092900 in E6, so the fix reached the overlay.
        assertEquals(52092900, overlay.getMyLocation().getLatitudeE6());
        assertEquals(0, map.mAdapter.getCount());
        assertTrue(players.isEmpty());

        // At the Pieterskerk: its POI and cue #1 open, the sound plays, prev and next wrap.
        lm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.08931, 5.12251));
        shadowOf(getMainLooper()).idle();
        assertEquals(5122510, overlay.getMyLocation().getLongitudeE6());
        // Two pages: the POI and cue #1, both in range of this fix.
        assertEquals(2, map.mAdapter.getCount());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        View prev = map.findViewById(R.id.btn_viewpager_prev), next = map.findViewById(R.id.btn_viewpager_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        // Pages wrap: prev from page 0 goes to 1, next from 1 goes to 0, and next again returns to
        // 1.
        prev.performClick();
        assertEquals(1, map.mPager.getCurrentItem());
        next.performClick();
        assertEquals(0, map.mPager.getCurrentItem());
        next.performClick();
        assertEquals(1, map.mPager.getCurrentItem());

        // Within 6 s no second sound; after 6 s another.
        lm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.0893, 5.1225));
        shadowOf(getMainLooper()).idle();
        // A second fix within 6 s keeps the open windows and plays nothing new.
        assertEquals(1, players.size());
        Field played = RouteMap.class.getDeclaredField("lastMusicPlayed");
        played.setAccessible(true);
        // Rather than waiting, the private lastMusicPlayed is set 6001 ms in the past, 1 ms beyond
        // the 6 s gap. It is set from System.currentTimeMillis, so the field holds wall-clock
        // time.
        played.setLong(map, System.currentTimeMillis() - 6001);
        lm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.0893, 5.1225));
        shadowOf(getMainLooper()).idle();
        assertEquals(2, players.size());
        // Windows already open are not added a second time.
        assertEquals(2, map.mAdapter.getCount());

        // The mode and its buttons survive a restart of the screen with the windows open.
        controller.recreate();
        // recreate builds a new activity, so every view reference is fetched again.
        map = controller.get();
        standard = map.findViewById(R.id.btn_map_standard);
        navigate = map.findViewById(R.id.btn_map_navigate);
        // The mode string NAVIGATE is restored, and there is still exactly one GPS listener and
        // one location overlay, none doubled by the restart.
        assertEquals("NAVIGATE", map.getNavigation_type());
        assertEquals(SELECTED, color(navigate));
        assertEquals(UNSELECTED, color(standard));
        assertEquals(1, lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, overlays(map.getMapView(), MyLocationNewOverlay.class).size());

        // A window opened after it shows its POI and opens it.
        lm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.0893, 5.1225));
        shadowOf(getMainLooper()).idle();
        assertEquals(2, map.mAdapter.getCount());
        assertEquals("Pieterskerk", text(map.mPager, R.id.poi_title));
        // This page's button is btn_readmore_poi_img rather than btn_readmore_poi; it opens POI
        // 323 on route 181.
        map.mPager.findViewById(R.id.btn_readmore_poi_img).performClick();
        Intent poi = shadowOf(map).getNextStartedActivity();
        assertEquals(323, poi.getIntExtra("poiItem", 0));
        assertEquals(181, poi.getIntExtra("routeItem", 0));

        // Moving on closes them.
        lm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.0929, 5.1195));
        shadowOf(getMainLooper()).idle();
        // Out of range of every marker, the adapter is emptied again.
        assertEquals(0, map.mAdapter.getCount());

        // Switching back removes the GPS listener and the location overlay.
        standard.performClick();
        assertEquals(SELECTED, color(standard));
        assertEquals(UNSELECTED, color(map.findViewById(R.id.btn_map_navigate)));
        assertTrue(lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(overlays(map.getMapView(), MyLocationNewOverlay.class).isEmpty());
    }

    @Test
    public void navigateWithGpsOffAsksAndFallsBackToTheNetwork() throws Exception {
        ShadowLocationManager lm = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // GPS off and network on, so navigate asks before falling back.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        download(true);
        RouteMap map = open().get();
        View standard = map.findViewById(R.id.btn_map_standard), navigate = map.findViewById(R.id.btn_map_navigate);

        navigate.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the system's location settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());

        // Going back to standard first, so the second navigate click asks again.
        standard.performClick();
        navigate.performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button registers on the network provider instead, with no GPS listener.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(1, lm.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        // A network fix near the first POI opens its page, so the fallback listener drives the
        // same windows.
        lm.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 52.0907, 5.1214));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, map.mAdapter.getCount());
        assertEquals("Domtoren", text(map.mPager, R.id.poi_title));
    }

    @Test
    public void oldMainShowsRoute181sTilesAtMaximumZoom() throws Exception {
        download(false);
        // Only the files are placed; the old screen reads route 181's tiles without the refreshed
        // data.
        MainActivityOld old = Robolectric.buildActivity(MainActivityOld.class).setup().get();
        MapView mv = (MapView) ((LinearLayout) old.findViewById(R.id.mapviewContainer)).getChildAt(0);

        assertEquals(15, mv.getZoomLevel());
        // One red path of just two points.
        PathOverlay diagonal = (PathOverlay) overlays(mv, PathOverlay.class).get(0);
        assertEquals(Color.RED, diagonal.getPaint().getColor());
        assertEquals(2, diagonal.getNumberOfPoints());
        BoundingBoxE6 tiles = new BoundingBoxE6(52.0975, 5.1270, 52.0865, 5.1165);
        // Scrolling far right and far up still leaves the centre in the tiles' box.
        mv.scrollTo(100000, -100000);
        assertInside(tiles, mv.getMapCenter());
    }

    @Test
    public void boundedMapViewsAndTheCustomLocationOverlay() throws Exception {
        File file = new File(download(false), "route181.mbtiles");
        MainActivityOld old = Robolectric.buildActivity(MainActivityOld.class).setup().get();
        DefaultResourceProxyImpl proxy = new DefaultResourceProxyImpl(old);
        BoundingBoxE6 box = new BoundingBoxE6(52.0950, 5.1250, 52.0890, 5.1190);
        // Two BoundedMapView classes from different packages, each with its own MBTileProvider
        // over the same file, must clamp the same way.
        MapView[] views = {new com.calledor.wandelroutes.app.MBTiles.BoundedMapView(old, proxy, new MBTileProvider(old, file, 1.0)),
                new com.calledor.wandelroutes.app.helper.BoundedMapView(old, proxy, new MBTileProvider(old, file, 1.0))};
        for (MapView mv : views) {
            // The views are never attached to a window, so layout gives them their 320x400 size by
            // hand.
            mv.layout(0, 0, 320, 400);
            mv.getController().setZoom(15);
            mv.setScrollableAreaLimit(box);
            // Far left and down, then far right and up; both end with the centre clamped in the
            // box.
            mv.scrollTo(-100000, 100000);
            assertInside(box, mv.getMapCenter());
            mv.scrollTo(100000, -100000);
            assertInside(box, mv.getMapCenter());
        }

        MapView mv = views[0];
        // A provider that starts and reports nothing; the fix is pushed into each overlay directly
        // through onLocationChanged.
        IMyLocationProvider provider = new IMyLocationProvider() {
            public boolean startLocationProvider(IMyLocationConsumer consumer) { return true; }
            public void stopLocationProvider() { }
            public Location getLastKnownLocation() { return null; }
        };
        // Overlay.draw(Canvas, MapView, boolean) is not public, so reflection calls it; false asks
        // for the normal pass rather than the shadow pass.
        Method draw = Overlay.class.getDeclaredMethod("draw", Canvas.class, MapView.class, boolean.class);
        draw.setAccessible(true);
        Bitmap[] drawn = new Bitmap[2];
        // The stock overlay and MyCustomLocationOverlay get the same fix and are each drawn on a
        // blank 320x400 bitmap.
        MyLocationNewOverlay[] overlays = {new MyLocationNewOverlay(provider, mv, proxy), new MyCustomLocationOverlay(provider, mv, proxy)};
        for (int i = 0; i < 2; i++) {
            overlays[i].enableMyLocation();
            overlays[i].onLocationChanged(fix(LocationManager.GPS_PROVIDER, 52.092, 5.122), provider);
            shadowOf(getMainLooper()).idle();
            drawn[i] = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
            draw.invoke(overlays[i], new Canvas(drawn[i]), mv, false);
        }
        // The custom overlay drew something, and pixel for pixel the same as the stock overlay.
        assertFalse(drawn[1].sameAs(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
        assertTrue(drawn[1].sameAs(drawn[0]));
    }
}
