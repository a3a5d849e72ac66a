/*
 * Maps an album name to a folder of that name under the public Pictures directory; the folder is
 * only named here, not created.
 */
package com.calledor.wandelroutes.app.picture;

import android.os.Environment;

import java.io.File;

/**
 * Albums as folders of the shared Pictures directory on external storage.
 */
public class RouteAlbumDirFactory extends AlbumStorageDirFactory {

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
    }
}
