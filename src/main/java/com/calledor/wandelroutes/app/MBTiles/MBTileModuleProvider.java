/*
 * Feeds osmdroid's tile pipeline from an MBTileSource. The base class queues tile requests on its
 * file-system worker threads, and each thread runs a TileLoader that asks the current source for
 * the tile's bytes and decodes them. Zoom limits come from the source, and setTileSource swaps the
 * source only for another MBTileSource.
 */
package com.calledor.wandelroutes.app.MBTiles;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.InputStream;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * Loads the map's tiles from an MBTiles file, off the main thread, with no data connection.
 */
public class MBTileModuleProvider extends MapTileModuleProviderBase {

    private MBTileSource tileSource;

    public MBTileModuleProvider(IRegisterReceiver receiverRegistrar, File file, MBTileSource tileSource) {
        // Uses osmdroid's standard thread count and queue size for file-system providers.
        super(NUMBER_OF_TILE_FILESYSTEM_THREADS, TILE_FILESYSTEM_MAXIMUM_QUEUE_SIZE);
        this.tileSource = tileSource;
    }

    @Override
    protected String getName() {
        return "MBTiles File Archive Provider";
    }

    @Override
    protected String getThreadGroupName() {
        return "mbtilesarchive";
    }

    @Override
    protected Runnable getTileLoader() {
        return new TileLoader();
    }

    @Override
    public boolean getUsesDataConnection() {
        return false;
    }

    @Override
    public int getMinimumZoomLevel() {
        return tileSource.getMinimumZoomLevel();
    }

    @Override
    public int getMaximumZoomLevel() {
        return tileSource.getMaximumZoomLevel();
    }

    @Override
    public void setTileSource(ITileSource tileSource) {
        // Any other kind of source is ignored, so the zoom limits keep coming from the MBTiles
        // file.
        if (tileSource instanceof MBTileSource) {
            this.tileSource = (MBTileSource) tileSource;
        }
    }

    private class TileLoader extends MapTileModuleProviderBase.TileLoader {
        @Override
        protected Drawable loadTile(MapTileRequestState state) {
            // Any failure while reading or decoding gives null, the same as a tile missing from
            // the file, so one bad tile does not stop the loader thread.
            try {
                InputStream in = tileSource.getInputStream(state.getMapTile());
                return in == null ? null : tileSource.getDrawable(in);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
