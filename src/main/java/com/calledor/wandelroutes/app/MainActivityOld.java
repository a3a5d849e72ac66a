/*
 * Shows an offline map built from one local MBTiles file on external storage, with the same fixed
 * number in both its folder and file name. An MBTileProvider feeds a MapView created in code and
 * added to the mapviewContainer layout. The tile source's bounding box limits scrolling, frames
 * the initial view and anchors a red line from its north-west to its south-east corner. Network
 * tile fetching is turned off, so only tiles in the file can show.
 */
package com.calledor.wandelroutes.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.widget.LinearLayout;

import com.calledor.wandelroutes.app.MBTiles.MBTileProvider;
import com.calledor.wandelroutes.app.MBTiles.MBTileSource;

import java.io.File;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.PathOverlay;

public class MainActivityOld extends Activity implements IRegisterReceiver {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinearLayout lr = (LinearLayout)findViewById(R.id.mapviewContainer);
		DefaultResourceProxyImpl resProxy = new DefaultResourceProxyImpl(getApplicationContext());
        final File file = new File(Environment.getExternalStorageDirectory()+"/wandelroutes/"+181+"/", "route"+ 181 +".mbtiles");
        MBTileProvider provider = new MBTileProvider(this, file ,1.0);
        // The view's tile size is taken from the tile source, so both use the same tile size.
        MapView mapView = new MapView(this, provider.getTileSource().getTileSizePixels(), resProxy, provider);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,1.0f);
        mapView.setLayoutParams(param);
        mapView.setMultiTouchControls(true);
        mapView.setUseDataConnection(false);

		// The bounding box values are in microdegrees (E6), the unit that GeoPoint's int
		// constructor takes.
		final GeoPoint northWest = new GeoPoint(((MBTileSource)provider.getTileSource()).getBoundingBox().getLatNorthE6(), ((MBTileSource)provider.getTileSource()).getBoundingBox().getLonWestE6());
		final GeoPoint southEast = new GeoPoint(((MBTileSource)provider.getTileSource()).getBoundingBox().getLatSouthE6(), ((MBTileSource)provider.getTileSource()).getBoundingBox().getLonEastE6());
		PathOverlay myPath = new PathOverlay(Color.RED,this);
		myPath.addPoint(northWest);
		myPath.addPoint(southEast);
		mapView.getOverlays().add(myPath);

		mapView.setScrollableAreaLimit(((MBTileSource)provider.getTileSource()).getBoundingBox());
		mapView.zoomToBoundingBox(((MBTileSource)provider.getTileSource()).getBoundingBox());
		mapView.getZoomLevel();
		lr.addView(mapView);
        mapView.setBuiltInZoomControls(true);
        MapController controller = (MapController) mapView.getController();
        // Requested after zoomToBoundingBox, this sets the zoom to the tile source's highest
        // level.
        controller.setZoom(provider.getTileSource().getMaximumZoomLevel());
    }

}
