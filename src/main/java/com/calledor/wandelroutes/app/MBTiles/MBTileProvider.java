/*
 * Serves map tiles from one MBTiles file. The superclass gets a tile source created from the file
 * and a minimum overlay zoom. A single module provider reading the same file with that source is
 * then added to the provider list that handles tile requests.
 */
package com.calledor.wandelroutes.app.MBTiles;

import java.io.File;
import java.util.Collections;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;

public class MBTileProvider extends MapTileProviderArray {
    public MBTileProvider(IRegisterReceiver pRegisterReceiver, File pFile, double minimumOverlayZoom){
        super(MBTileSource.createFromFile(pFile, minimumOverlayZoom), pRegisterReceiver);

        // The cast holds because getTileSource returns the source created from the file and passed
        // to super.
        MapTileModuleProviderBase[] pTileProviderArray = {
                new MBTileModuleProvider(pRegisterReceiver, pFile, (MBTileSource) this.getTileSource())
        };

        Collections.addAll(mTileProviderList, pTileProviderArray);
    }
}
