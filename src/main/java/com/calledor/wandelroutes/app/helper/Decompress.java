/*
 * Extracts a zip archive into a target folder. The constructor stores both paths, and unzip
 * streams each entry in turn to a file under the folder, rebuilding the archive's folder layout.
 */
package com.calledor.wandelroutes.app.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a downloaded route archive into its folder.
 */
public class Decompress {

    private String zipFile;
    private String location;

    public Decompress(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
    }

    /**
     * Extracts every entry under the location, making folders as needed. False on any failure,
     * a missing archive included.
     */
    public boolean unzip() {
        if (zipFile == null || !new File(zipFile).isFile()) {
            return false;
        }
        try {
            File target = new File(location);
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            try {
                byte[] buffer = new byte[4096];
                ZipEntry entry;
                // getNextEntry also moves the stream to the start of that entry's data.
                while ((entry = zin.getNextEntry()) != null) {
                    File out = new File(target, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // An entry such as tiles/a.png may come before its folder entry, or have none,
                    // so its parent folders are made first; with location /x it is written to
                    // /x/tiles/a.png.
                    out.getParentFile().mkdirs();
                    OutputStream fout = new FileOutputStream(out);
                    try {
                        int count;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // whole archive.
                        while ((count = zin.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    } finally {
                        fout.close();
                    }
                }
            } finally {
                zin.close();
            }
            return true;
        } catch (IOException e) {
            // Files extracted before the failure stay on disk.
            return false;
        }
    }
}
