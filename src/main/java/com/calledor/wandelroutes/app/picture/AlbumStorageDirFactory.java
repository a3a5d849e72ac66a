package com.calledor.wandelroutes.app.picture;

import java.io.File;

/**
 * Class for getting the right directory to store the image of each route.
 */
public abstract class AlbumStorageDirFactory {
    /**
     * Returns the directory for the given album name. Each subclass chooses the location.
     */
    public abstract File getAlbumStorageDir(String albumName);
}
