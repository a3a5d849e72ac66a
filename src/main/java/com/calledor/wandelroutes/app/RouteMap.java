/*
 * Shows one stored walking route on an offline map and, in navigate mode, follows the user's
 * position and pops up nearby markers. onCreate loads the route by id from the database, builds
 * the map from a local MBTiles file, then reads the route's GPX file to draw the track line and
 * rotated instruction arrows, and adds one marker per route POI. It zooms to a box taken from the
 * track or, failing that, from the POIs. The two mode buttons call setNavigation_type, which
 * starts or stops location updates and a location overlay. checkForAlert shows markers within 20 m
 * and starts a sound; it stays silent while preventAlert is set, which a marker tap sets and the
 * close button clears.
 */
package com.calledor.wandelroutes.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calledor.wandelroutes.app.MBTiles.InstructionInfoWindow;
import com.calledor.wandelroutes.app.MBTiles.MBTileProvider;
import com.calledor.wandelroutes.app.MBTiles.MBTileSource;
import com.calledor.wandelroutes.app.MBTiles.MyLocationListener;
import com.calledor.wandelroutes.app.MBTiles.POIInfoWindow;
import com.calledor.wandelroutes.app.adapters.InfoWindowAdapter;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.helper.XmlParser;
import com.calledor.wandelroutes.app.models.POI;
import com.calledor.wandelroutes.app.models.Route;
import com.calledor.wandelroutes.app.models.RoutePoi;
import com.calledor.wandelroutes.app.xml.Trk;
import com.calledor.wandelroutes.app.xml.Trkpt;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * Also serves as the IMyLocationProvider for its own location overlay, where startLocationProvider
 * registers nothing and getLastKnownLocation reads the last GPS fix from the LocationManager.
 */
public class RouteMap extends FragmentBaseActivity implements IRegisterReceiver, IMyLocationProvider {

    /**
     * One-shot guard for the global layout listener, so the first-layout zoom and the minimum zoom
     * are applied once.
     */
    private boolean zoomed = false;
    private Route currentRoute;
    private MapView mapView;

    /**
     * Holds "STANDARD" or "NAVIGATE". It is set to STANDARD in onCreate, replaced from saved
     * state, changed by the mode buttons and checked again in onResume.
     */
    private String NAVIGATION_TYPE;
    /**
     * The manager and listener are created anew on each switch to NAVIGATE and are reused by
     * onPause and the STANDARD branch to remove updates.
     */
    private LocationManager manager;
    private MyLocationListener listener;
    /**
     * Replaced on each NAVIGATE setup; the old one is removed from the map first so overlays do
     * not stack.
     */
    private MyLocationNewOverlay locationOverlay;

    /**
     * Markers checked by checkForAlert for distance and hidden together by closeAllMarkers; the
     * cue list is cleared before an INSTRUCTION track fills it.
     */
    final ArrayList<Marker> activePOIMarkers = new ArrayList<Marker>();
    final ArrayList<Marker> activeCueInfoMarkers = new ArrayList<Marker>();
    private ArrayList<OverlayItem> currentPositionOverlayArray;

    /**
     * Refers to the player created by the latest alert; each new alert replaces the reference.
     */
    MediaPlayer mp;

    /**
     * One adapter instance is shared by every info window and by the pager set up in onCreate.
     */
    public InfoWindowAdapter mAdapter;
    public ViewPager mPager;

    /**
     * Taken from the GPX route track if it has one, otherwise from the POIs; routeBoundingBoxSet
     * keeps the POI box from overriding a track box.
     */
    private BoundingBoxE6 routeBoundingBox;
    private boolean routeBoundingBoxSet;
    /**
     * The literal 'Z' plus the UTC zone makes GPX timestamps such as 2014-05-01T10:00:00Z read as
     * UTC; callers get clones from getDateFormatter so the shared instance is never parsed with
     * directly.
     */
    private static final SimpleDateFormat gpxDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    static {
        gpxDate.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Length of the window after a sound in which checkForAlert starts no new one.
     */
    private static final long SIX_SECONDS = 6 * 1000;
    /**
     * True from a marker tap until the close button is pressed; while true, checkForAlert neither
     * shows nor hides anything.
     */
    private boolean preventAlert;

    final ArrayList<Marker> handledPOIMarkers = new ArrayList<Marker>();
    final ArrayList<Marker> handledCueInfoMarkers = new ArrayList<Marker>();
    /**
     * Wall-clock millis of the last sound start; 0 means no sound yet, which skips the six-second
     * check.
     */
    private long lastMusicPlayed = 0;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the mode so a recreated activity can restore it in onRestoreInstanceState.
        savedInstanceState.putString("NAVIGATION_TYPE", this.NAVIGATION_TYPE);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The framework calls this after onCreate, so a saved NAVIGATE value replaces the STANDARD
        // default set there, and onResume then re-enters navigation. A tap on the restored mode's
        // button shows it as selected and repeats no setup.
        this.NAVIGATION_TYPE = savedInstanceState.getString("NAVIGATION_TYPE");
        findViewById("NAVIGATE".equals(NAVIGATION_TYPE) ? R.id.btn_map_navigate : R.id.btn_map_standard).performClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while the map is shown, for walking with the map visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts in STANDARD, so no location updates or overlay exist until the user or restored
        // state picks NAVIGATE.
        this.NAVIGATION_TYPE = "STANDARD";
        Bundle params = getIntent().getExtras();
        // The route's database id, passed as the "routeItem" extra by the caller.
        int selectedRoute = params.getInt("routeItem");

        //Get the route
        RuntimeExceptionDao<Route, Integer> routeDao = DatabaseHelper.getHelper(this).getRouteDataDao();
        // currentRoute supplies the id used in both file paths and the POI list used below.
        currentRoute = routeDao.queryForId(selectedRoute);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_main_back);
        btnBack.setVisibility(View.VISIBLE);

        // Root view for the map and the two inflated layers; it becomes the content view only at
        // the end of onCreate, and the marker click listeners look up the close button inside it.
        RelativeLayout rl = new RelativeLayout(this);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));

        mAdapter = new InfoWindowAdapter(getSupportFragmentManager());
        DefaultResourceProxyImpl resProxy = new DefaultResourceProxyImpl(getApplicationContext());

        //Always local tile source
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wandelroutes/" + currentRoute.getId() + "/route" + currentRoute.getId() + ".mbtiles");
        // Screen density is handed to the tile provider together with the MBTiles file.
        double scale = this.getResources().getDisplayMetrics().density;
        MBTileProvider provider = new MBTileProvider(this, file, scale);
        // The map's tile size comes from the MBTiles source, and the map reads only from this
        // provider.
        mapView = new MapView(this, provider.getTileSource().getTileSizePixels(), resProxy, provider);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        mapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Corners of the tile file's coverage in microdegrees (degrees times one million).
        GeoPoint northWest = new GeoPoint(((MBTileSource) provider.getTileSource()).getBoundingBox().getLatNorthE6(), ((MBTileSource) provider.getTileSource()).getBoundingBox().getLonWestE6());
        GeoPoint southEast = new GeoPoint(((MBTileSource) provider.getTileSource()).getBoundingBox().getLatSouthE6(), ((MBTileSource) provider.getTileSource()).getBoundingBox().getLonEastE6());

        final PathOverlay myPath = new PathOverlay(Color.RED, this);
        myPath.addPoint(northWest);
        myPath.addPoint(southEast);

        // Panning is held to the area the tile file covers.
        mapView.setScrollableAreaLimit(((MBTileSource) provider.getTileSource()).getBoundingBox());

        //draw the route from GPX according to trackpoints
        XmlParser parser = new XmlParser();
        // Same folder and naming as the tiles file, with a .gpx extension.
        File gpxfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wandelroutes/" + currentRoute.getId() + "/route" + currentRoute.getId() + ".gpx");

        //In case of presence of the GPX file, just give it a try and use it to parse the route and cue sheet instructions
        routeBoundingBoxSet = false;
        // Any exception while parsing or building overlays stops the remaining tracks, but
        // overlays already added stay and the map still opens.
        try {
            List<Trk> tList = parser.parse(gpxfile);
            for (int i = 0; i < tList.size(); i++) {
                Trk trk = tList.get(i);

                // ROUTE tracks become a brown line and INSTRUCTION tracks become arrow markers;
                // tracks of any other type are ignored.
                if ("ROUTE".equals(trk.getType())) {
                    PathOverlay path = new PathOverlay(Color.rgb(139, 69, 19), this);
                    List<Location> locationList = new ArrayList<Location>();

                    // Zero means unset here: the first point seeds all four extremes, and later
                    // points widen them.
                    double north = 0;
                    double east = 0;
                    double south = 0;
                    double west = 0;

                    for (int x = 0; x < trk.getTrkseg().getTrkpts().size(); x++) {
                        Trkpt thisLocation = trk.getTrkseg().getTrkpts().get(x);
                        Location pt = new Location("test");
                        pt.setLatitude(Double.parseDouble(thisLocation.getLat()));
                        pt.setLongitude(Double.parseDouble(thisLocation.getLon()));
                        if (thisLocation.getTime() != null) {
                            // Parsed with a UTC clone; a malformed time throws, and the outer
                            // catch then skips the rest of the GPX.
                            pt.setTime(getDateFormatter().parse(thisLocation.getTime()).getTime());
                        }
                        if (thisLocation.getAltitude() != null) {
                            pt.setAltitude(Double.parseDouble(thisLocation.getAltitude()));
                        }
                        // Degrees become microdegrees by a truncating cast, e.g. 52.1234567
                        // becomes 52123456.
                        GeoPoint point = new GeoPoint((int) (pt.getLatitude() * 1e6), (int) (pt.getLongitude() * 1e6));
                        path.addPoint(point);

                        if(north == 0) {
                            north = point.getLatitude();
                        }

                        if(south == 0) {
                            south = point.getLatitude();
                        }

                        if(east == 0) {
                            east = point.getLongitude();
                        }

                        if(west == 0) {
                            west = point.getLongitude();
                        }

                        // Running extremes: north is the max latitude, east the max longitude,
                        // south the min latitude, west the min longitude. Points (52.1, 5.2) and
                        // (52.3, 5.0) give north 52.3, east 5.2, south 52.1, west 5.0.
                        if(point.getLatitude() > north) {
                            north = point.getLatitude();
                        }

                        if(point.getLongitude() > east) {
                            east = point.getLongitude();
                        }

                        if(point.getLatitude() < south) {
                            south = point.getLatitude();
                        }

                        if(point.getLongitude() < west) {
                            west = point.getLongitude();
                        }

                        // The first track point centres the map before any bounding-box zoom.
                        if (x == 0) {
                            mapView.getController().setCenter(point);
                        }
                        locationList.add(pt);
                    }
                    Paint paint = path.getPaint();
                    // The paint is taken from the overlay, widened to 5 pixels and set back.
                    paint.setStrokeWidth(5);
                    path.setPaint(paint);
                    mapView.getOverlays().add(path);
                    // A box is made only when all four extremes are positive (north of the equator
                    // and east of Greenwich); otherwise the flag stays false and the POIs may
                    // supply the box.
                    if(north > 0 && east > 0 && south > 0 && west > 0) {
                        this.routeBoundingBoxSet = true;
                        this.routeBoundingBox = new BoundingBoxE6(north, east, south, west);
                        mapView.zoomToBoundingBox(this.routeBoundingBox);
                    }
                } else if ("INSTRUCTION".equals(trk.getType())) {

                    ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
                    // Emptied before filling, so the list holds only the markers of the last
                    // INSTRUCTION track read.
                    activeCueInfoMarkers.clear();
                    for (int x = 0; x < trk.getTrkseg().getTrkpts().size(); x++) {
                        Trkpt thisLocation = trk.getTrkseg().getTrkpts().get(x);
                        Location pt = new Location("test");
                        pt.setLatitude(Double.parseDouble(thisLocation.getLat()));
                        pt.setLongitude(Double.parseDouble(thisLocation.getLon()));
                        GeoPoint point = new GeoPoint((int) (pt.getLatitude() * 1e6), (int) (pt.getLongitude() * 1e6));

                        Matrix matrix = new Matrix();
                        // The arrow bitmap is turned by the trkpt course in degrees, so each arrow
                        // points along the walking direction.
                        matrix.postRotate(Float.parseFloat(thisLocation.getCourse())); //Apply the rotation from GPX trkpt
                        Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
                        // createBitmap with a matrix yields a rotated copy whose size grows to fit
                        // the turned image; filtering smooths it.
                        Bitmap rotated = Bitmap.createBitmap(source, 0, 0,
                                source.getWidth(), source.getHeight(), matrix, true);
                        Drawable markerIcon = new BitmapDrawable(getResources(), rotated);

                        Matrix matrixDouble = new Matrix();
                        matrixDouble.postRotate(Float.parseFloat(thisLocation.getCourse())); //Apply the rotation from GPX trkpt
                        source = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_double);
                        rotated = Bitmap.createBitmap(source, 0, 0,
                                source.getWidth(), source.getHeight(), matrixDouble, true);
                        Drawable markerIconDouble = new BitmapDrawable(getResources(), rotated);

                        Marker marker = new Marker(mapView, resProxy);
                        marker.setSnippet(thisLocation.getInstruction());
                        // Titles are zero-based positions in the track, e.g. the third point
                        // becomes "#2".
                        marker.setTitle("#" + Integer.toString(x));
                        marker.setIcon(markerIcon);
                        marker.setPosition(point);

                        //info window
                        MarkerInfoWindow infoWindow = new InstructionInfoWindow (
                                mapView,
                                this,
                                mAdapter,
                                Integer.toString(x),
                                thisLocation.getInstruction()
                        );

                        marker.setInfoWindow(infoWindow);

                        marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker, MapView mapView) {
                                // A tap hides every other window, shows this one and sets
                                // preventAlert, so proximity alerts pause until the close button
                                // is used.
                                closeAllMarkers();
                                marker.showInfoWindow();
                                preventAlert = true;
                                // The close button is found in rl because the info-window layout
                                // was inflated into it.
                                ImageButton closeBtn = (ImageButton) rl.findViewById(R.id.closeInfoWindow);
                                closeBtn.setVisibility(View.VISIBLE);
                                return false;
                            }
                        });
                        // Kept in the list so checkForAlert and closeAllMarkers can reach it.
                        activeCueInfoMarkers.add(marker);
                        mapView.getOverlays().add(marker);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each POI has its own try, so one with bad coordinates or a missing type is skipped and
        // the rest still appear.
        activePOIMarkers.clear();
        double north = 0;
        double east = 0;
        double south = 0;
        double west = 0;
        for (RoutePoi routePoi : currentRoute.getKpl_poi()) {
            try {
                POI poi = routePoi.getKpl_from_poi();
                Location pt = new Location("test");
                pt.setLatitude(Double.parseDouble(poi.getLat()));
                pt.setLongitude(Double.parseDouble(poi.getLon()));
                GeoPoint point = new GeoPoint((int) (pt.getLatitude() * 1e6), (int) (pt.getLongitude() * 1e6));

                Marker marker = new Marker(mapView, resProxy);
                marker.setPosition(point);

                Bitmap bubbleOrigin;
                // The POI type id picks the icon; ids 1 and 8 share the embassy icon and unknown
                // ids get the plain marker.
                switch(poi.getType().getId()) {
                    case 1:
                        bubbleOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.marker_embassy);
                        break;
                    case 2:
                        bubbleOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.marker_bus);
                        break;
                    case 3:
                        bubbleOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.marker_circle);
                        break;
                    case 4:
                        bubbleOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.marker_triangle);
                        break;
                    case 5:
                        bubbleOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.marker_parking);
                        break;
                    case 6:
                        bubbleOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.marker_restaurant);
                        break;
                    case 7:
                        bubbleOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.marker_camping);
                        break;
                    case 8:
                        bubbleOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.marker_embassy);
                        break;
                    default:
                        bubbleOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.marker);
                }

                Drawable bubbleIcon = new BitmapDrawable(getResources(), bubbleOrigin);
                marker.setIcon(bubbleIcon);
                marker.setTitle(poi.getTitle());
                //info window
                MarkerInfoWindow infoWindow = new POIInfoWindow(
                        mapView,
                        this,
                        mAdapter,
                        currentRoute.getId(),
                        poi.getId()
                );
                marker.setInfoWindow(infoWindow);
                marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker, MapView mapView) {
                        closeAllMarkers();
                        marker.showInfoWindow();
                        preventAlert = true;
                        ImageButton closeBtn = (ImageButton) rl.findViewById(R.id.closeInfoWindow);
                        closeBtn.setVisibility(View.VISIBLE);
                        return false;
                    }
                });

                // Same extreme tracking as for the track, with zero as unset.
                if(north == 0) {
                    north = point.getLatitude();
                }

                if(south == 0) {
                    south = point.getLatitude();
                }

                if(east == 0) {
                    east = point.getLongitude();
                }

                if(west == 0) {
                    west = point.getLongitude();
                }

                if(point.getLatitude() > north) {
                    north = point.getLatitude();
                }

                if(point.getLongitude() > east) {
                    east = point.getLongitude();
                }

                if(point.getLatitude() < south) {
                    south = point.getLatitude();
                }

                if(point.getLongitude() < west) {
                    west = point.getLongitude();
                }

                // Only POIs that got this far without an exception are kept and drawn.
                activePOIMarkers.add(marker);
                mapView.getOverlays().add(marker);
            } catch(Exception e) {
                //Do nothing.
            }

        }
        // The POI box is used only when the GPX gave no route box and all extremes are positive.
        if (this.routeBoundingBoxSet != true && north > 0 && east > 0 && south > 0 && west > 0) {
            this.routeBoundingBoxSet = true;
            this.routeBoundingBox = new BoundingBoxE6(north, east, south, west);
            mapView.zoomToBoundingBox(this.routeBoundingBox);
        }

        // The map is added first, so the inflated button and info-window layers draw above it.
        rl.addView(mapView);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with rl as root attaches the layout and returns rl itself, so both btns and
        // infowindows are the root and findViewById searches the whole tree.
        View btns = inflater.inflate(R.layout.mapview_btns, rl);
        View infowindows = inflater.inflate(R.layout.mapview_infowindow, rl);
        final ImageButton closeBtn = (ImageButton) infowindows.findViewById(R.id.closeInfoWindow);
        // Closing hides every window, hides the button itself and lets proximity alerts run again.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllMarkers();
                closeBtn.setVisibility(View.INVISIBLE);
                preventAlert = false;
            }

        });

        ImageButton btn_viewpager_prev = (ImageButton) infowindows.findViewById(R.id.btn_viewpager_prev);
        ImageButton btn_viewpager_next = (ImageButton) infowindows.findViewById(R.id.btn_viewpager_next);
        final ViewPager viewpag = (ViewPager) infowindows.findViewById(R.id.pager);

        btn_viewpager_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the first page wraps to the last, e.g. with 3 pages item 0 goes
                // to item 2.
                if (viewpag.getCurrentItem() == 0) {
                    //set to the end of viewpager
                    viewpag.setCurrentItem(viewpag.getAdapter().getCount() -1, true);
                } else {
                    viewpag.setCurrentItem(viewpag.getCurrentItem() - 1, true);
                }
            }
        });

        btn_viewpager_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward from the last page wraps to the first, e.g. with 3 pages item 2
                // goes to item 0.
                if ((viewpag.getCurrentItem() + 1) == viewpag.getAdapter().getCount()) {
                    //set to start of viewpager
                    viewpag.setCurrentItem(0, true);
                } else {
                    viewpag.setCurrentItem(viewpag.getCurrentItem() + 1, true);
                }
            }
        });

        // The same pager the arrow buttons use; its adapter is set here, before any click can
        // reach getAdapter.
        mPager = (ViewPager) rl.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        final Button btn_standard = (Button) btns.findViewById(R.id.btn_map_standard);
        final Button btn_navigate = (Button) btns.findViewById(R.id.btn_map_navigate);
        // Each mode button highlights itself and calls setNavigation_type only on a real change,
        // so a repeated tap does not redo the location setup.
        btn_standard.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 btn_standard.setBackgroundResource(R.drawable.abs__tab_selected_holo);
                 btn_navigate.setBackgroundResource(R.drawable.abs__ab_transparent_light_holo);
                 if(!getNavigation_type().equals("STANDARD")) {
                     setNavigation_type("STANDARD");
                 }
             }
        });
        btn_navigate.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 btn_navigate.setBackgroundResource(R.drawable.abs__tab_selected_holo);
                 btn_standard.setBackgroundResource(R.drawable.abs__ab_transparent_light_holo);
                 if(!getNavigation_type().equals("NAVIGATE")) {
                     setNavigation_type("NAVIGATE");
                 }
             }
        });

        setContentView(rl);

        //Introduce a global listener on the mapview that listens for a global change and uses the BoundingBox
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(!zoomed) { //Only do this once
                        zoomed = true;
                        try {
                            getMapView().zoomToBoundingBox(routeBoundingBox);
                            //After first zoom set the minzoom level on this level
                            getMapView().setMinZoomLevel(getMapView().getZoomLevel());
                        } catch (NullPointerException e) {
                            //routeBoundingBox may be missing, ignore.
                        }
                    }
                }
            }
        );
    }

    /**
     * Hides the info windows of every POI and instruction marker.
     */
    private void closeAllMarkers() {
        closePOIMarkers();
        closeCueMarkers();
    }

    private void closePOIMarkers() {
        for(Marker marker : activePOIMarkers) {
            marker.hideInfoWindow();
        }
    }

    private void closeCueMarkers() {
        for(Marker marker : activeCueInfoMarkers) {
            marker.hideInfoWindow();
        }
    }

    /**
     * Shows every marker within 20 m of the location and hides the rest, then starts a sound if
     * any marker was near and none started in the last six seconds. Example: a sound at t=10000 ms
     * and a fix at t=14000 ms gives 4000 < 6000, so no new sound.
     */
    public void checkForAlert(Location location) {
        boolean playedSound = false;
        boolean trySound = false;
        // A window opened by hand blocks the whole check, including hiding markers that are far
        // away.
        if(preventAlert != true) { //Unless an info window was opened by hand
            if(lastMusicPlayed != 0) {
                long currentTime = System.currentTimeMillis();
                if((currentTime - lastMusicPlayed) < SIX_SECONDS) {
                    playedSound = true;
                }
            }
            for(Marker marker : activePOIMarkers) {
                // distanceTo gives metres, so 20 is a radius in metres around each marker.
                if(location.distanceTo(GeoToLocation(marker.getPosition())) < 20) {
                    marker.showInfoWindow();
                    trySound = true;
                } else {
                    marker.hideInfoWindow();
                }
            }

            for(Marker marker : activeCueInfoMarkers) {
                if(location.distanceTo(GeoToLocation(marker.getPosition())) < 20) {
                    marker.showInfoWindow();
                    trySound = true;
                } else {
                    marker.hideInfoWindow();
                }
            }

            if(trySound && !playedSound) {
                try {
                    // A new player for the europa raw resource is made for each alert that passes
                    // the checks.
                    mp = MediaPlayer.create(getApplicationContext(), R.raw.europa);
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Uses the current ring stream level as both channel volumes.
                    int volume_level= audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    mp.setVolume(volume_level, volume_level);
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });

                    // Frees the player once playback ends.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(final MediaPlayer mediaPlayer) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                    });
                    // Set even though the sound is only being set up, which starts the six-second
                    // window right away.
                    lastMusicPlayed = System.currentTimeMillis();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns microdegrees back into degrees for distanceTo, e.g. 52123456 becomes 52.123456.
     */
    public Location GeoToLocation(GeoPoint gp) {
        Location location = new Location("dummyProvider");
        location.setLatitude(gp.getLatitudeE6() / 1e6);
        location.setLongitude(gp.getLongitudeE6() / 1e6);
        return location;
    }

    public String getNavigation_type() {
        return NAVIGATION_TYPE;
    }

    /**
     * STANDARD stops updates and removes the overlay. NAVIGATE builds a new listener, manager and
     * overlay, asks for GPS and falls back to the network provider if the user declines. onResume
     * calls this again for NAVIGATE, so it must tolerate being repeated.
     */
    public void setNavigation_type(String navigation_type) {
        NAVIGATION_TYPE = navigation_type;
        if(NAVIGATION_TYPE.equals("STANDARD")) {
            manager.removeUpdates(listener);
            if(locationOverlay != null) {
                getMapView().getOverlays().remove(locationOverlay);
            }
        } else if(NAVIGATION_TYPE.equals("NAVIGATE")) {
            // The previous overlay is removed before a new one is made, so repeated calls leave
            // one overlay.
            if(locationOverlay != null) {
                getMapView().getOverlays().remove(locationOverlay);
            }

            DefaultResourceProxyImpl resProxy = new DefaultResourceProxyImpl(getApplicationContext());

            listener = new MyLocationListener(this);
            manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // With GPS off, a dialog either opens the location settings or, on No, uses the
            // network provider if it is on; errors from that request are swallowed.
            if(!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                // Setting Dialog Title
                alertDialog.setTitle("Inschakelen GPS");

                // Setting Dialog Message
                alertDialog.setMessage("Met het inschakelen van GPS beschikt u over nauwkeurige locatie updates.");

                // On pressing the YES button open the location settings
                alertDialog.setPositiveButton(R.string.YES,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                    startActivity(myIntent);
                    }
                });

                alertDialog.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        if(manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                           try {
                               manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
                           } catch(Exception ex) {

                           }
                        }
                    }
                });

                // Showing Alert Message
                alertDialog.show();
            } else {
                // Zero minimum time and distance ask for every update GPS delivers.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
            }

            // The overlay is built with this activity as its location provider, follows the
            // position and draws the accuracy circle.
            locationOverlay = new MyLocationNewOverlay(this,mapView, resProxy);
            locationOverlay.enableMyLocation();
            locationOverlay.enableFollowLocation();
            locationOverlay.setDrawAccuracyEnabled(true);

            // The listener is given the new overlay so it works with the current one after each
            // switch.
            listener.setLocationOverlay(locationOverlay);

            getMapView().getOverlays().add(locationOverlay);
        }
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Returns a copy so each caller parses with its own formatter.
     */
    public static SimpleDateFormat getDateFormatter() {
        return (SimpleDateFormat) gpxDate.clone();
    }

    @Override
    public boolean startLocationProvider(IMyLocationConsumer myLocationConsumer) {
        return true;
    }

    @Override
    public Location getLastKnownLocation() {
        // Reads the last GPS fix from the manager that NAVIGATE set up.
        return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void stopLocationProvider() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the NAVIGATE setup to register the updates that onPause removed.
        if(getNavigation_type().equals("NAVIGATE")) {
            setNavigation_type("NAVIGATE");
        }

        // Re-enables the overlay's own location use, which onPause turned off.
        if(locationOverlay != null) {
            locationOverlay.enableMyLocation();
            locationOverlay.enableFollowLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the overlay and the manager's updates while the activity is not in front.
        if(locationOverlay != null) {
            locationOverlay.disableMyLocation();
        }

        if(manager != null) {
            manager.removeUpdates(listener);
        }
    }
}
