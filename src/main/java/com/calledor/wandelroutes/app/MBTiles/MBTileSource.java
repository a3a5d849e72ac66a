/*
 * Wraps an MBTiles SQLite file as an osmdroid bitmap tile source. createFromFile opens the
 * database once, reads minzoom, maxzoom and bounds through metadata, and builds the source. The
 * open database is then kept for every later tile lookup in getInputStream, which
 * MBTileModuleProvider's loader threads call.
 */
package com.calledor.wandelroutes.app.MBTiles;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.util.BoundingBoxE6;

/**
 * A tile source read from an MBTiles file: its bounds and zoom range from the metadata table, its
 * tiles from the tiles table (rows counted from the south, as TMS does).
 */
public class MBTileSource extends BitmapTileSourceBase {

    private final SQLiteDatabase database;
    private final BoundingBoxE6 boundingBox;

    protected MBTileSource(String name, int minZoom, int maxZoom, int tileSizePixels, SQLiteDatabase database, BoundingBoxE6 boundingBox) {
        super(name, ResourceProxy.string.offline_mode, minZoom, maxZoom, tileSizePixels, ".png");
        this.database = database;
        this.boundingBox = boundingBox;
    }

    /**
     * Opens the file read-only; tiles are 256 pixels times the given scale.
     */
    public static MBTileSource createFromFile(File file, double scale) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        // metadata gives null for a missing key, so a file without minzoom, maxzoom or bounds
        // makes this method throw.
        int minZoom = Integer.parseInt(metadata(db, "minzoom"));
        int maxZoom = Integer.parseInt(metadata(db, "maxzoom"));
        // bounds is "west,south,east,north" in degrees.
        String[] bounds = metadata(db, "bounds").split(",");
        // BoundingBoxE6 takes north, east, south, west, hence the reversed indexes: "5,51,6,52"
        // gives north 52, east 6, south 51 and west 5.
        BoundingBoxE6 box = new BoundingBoxE6(
                Double.parseDouble(bounds[3].trim()), Double.parseDouble(bounds[2].trim()),
                Double.parseDouble(bounds[1].trim()), Double.parseDouble(bounds[0].trim()));

        // A scale of 1.5, for example, gives 384-pixel tiles; the file name becomes the source's
        // name.
        return new MBTileSource(file.getName(), minZoom, maxZoom, (int) Math.round(256 * scale), db, box);
    }

    private static String metadata(SQLiteDatabase db, String name) {
        Cursor cursor = db.rawQuery("SELECT value FROM metadata WHERE name = ?", new String[]{name});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public BoundingBoxE6 getBoundingBox() {
        return boundingBox;
    }

    /**
     * The tile's image data, or null when the file has no such tile.
     */
    public InputStream getInputStream(MapTile tile) {
        int z = tile.getZoomLevel();
        // osmdroid counts rows from the north, so the row is flipped: at zoom 3 there are 8 rows,
        // and y 2 becomes row 5.
        int row = (1 << z) - 1 - tile.getY();
        Cursor cursor = database.rawQuery(
                "SELECT tile_data FROM tiles WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?",
                new String[]{Integer.toString(z), Integer.toString(tile.getX()), Integer.toString(row)});
        try {
            // The blob is copied out before the cursor closes, so the stream stays readable
            // afterwards.
            return cursor.moveToFirst() ? new ByteArrayInputStream(cursor.getBlob(0)) : null;
        } finally {
            cursor.close();
        }
    }
}
