/*
 * Stores the picture list for one point of interest from a JSON response and rebuilds a tab
 * adapter so each image gets its own slide tab. responseHandler takes the point id, the
 * TabsAdapter and the TabHost. Its listener posts a runnable to the activity's main looper, so
 * parsing, the database writes and the tab changes all run on the main thread. The runnable parses
 * a POIFiles object, tags it with the point id and empties the files and image tables. It then
 * saves the object and its images, and reads back the files for that point to build the tabs.
 */
package com.calledor.wandelroutes.app.responses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TabHost;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calledor.wandelroutes.app.adapters.TabsAdapter;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.fragments.ImageSlide;
import com.calledor.wandelroutes.app.models.POIFiles;
import com.calledor.wandelroutes.app.models.POIImage;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collection;

import org.json.JSONObject;

public class POIPicturesResponseHandler {
    private Activity activity;
    private ProgressDialog progressDialog;
    private boolean showDialog;

    public POIPicturesResponseHandler(Activity ctx, boolean show_dialog) {
        this.activity = ctx;
        this.showDialog = show_dialog;
    }

    public POIPicturesResponseHandler(Activity ctx, boolean show_dialog, ProgressDialog prog_dialog) {
        this.activity = ctx;
        this.showDialog = show_dialog;
        this.progressDialog = prog_dialog;
    }

    /**
     * Clears both the files and the image tables in one call, so pictures stored for every other
     * point are removed too. A SQLException is rethrown unchecked and caught in the runnable.
     */
    public void resetPoiFiles(){
        try{
            ConnectionSource connectionSource = new AndroidConnectionSource(DatabaseHelper.getHelper(this.activity));
            TableUtils.clearTable(connectionSource, POIFiles.class);
            TableUtils.clearTable(connectionSource, POIImage.class);
        } catch (SQLException err){
            throw new RuntimeException(err);
        }
    }

    public Response.Listener<JSONObject> responseHandler(final int poi_id, final TabsAdapter adapter, final TabHost tabs) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject bgr_response) {
                Handler mainHandler = new Handler(activity.getMainLooper());

                Runnable runnable = new Runnable() {
                    public void run() {
                        try{
                            ObjectMapper objectMapper = new ObjectMapper();

                            RuntimeExceptionDao<POIFiles, Integer> poiFilesDao = DatabaseHelper.getHelper(activity).getPOIFilesDataDao();
                            RuntimeExceptionDao<POIImage, Integer> poiImageDao = DatabaseHelper.getHelper(activity).getPOIImageDataDao();

                            POIFiles poi_files = objectMapper.readValue(bgr_response.toString(), POIFiles.class);
                            // The id comes from the caller, not from the response, which is what
                            // lets the later lookup by poi_id find this record.
                            poi_files.setPoi_id(poi_id);

                            resetPoiFiles();

                            // The parent is saved before its images so each image can refer to it
                            // through setFile_id.
                            poiFilesDao.create(poi_files);

                            for(POIImage poi_image: poi_files.getImages()){
                                poi_image.setFile_id(poi_files);
                                poiImageDao.create(poi_image);
                            }

                            poiFilesDao = DatabaseHelper.getHelper(activity).getPOIFilesDataDao();
                            poiImageDao = DatabaseHelper.getHelper(activity).getPOIImageDataDao();

                            // Both tables were cleared before the save, so the result holds only
                            // the record saved above.
                            Collection<POIFiles> poi_list = poiFilesDao.queryForEq("poi_id",poi_id);

                            // The adapter is emptied only after the writes succeed; an exception
                            // before this point leaves the old tabs showing.
                            adapter.clear();

                            for(POIFiles my_poi_file: poi_list){
                                for(POIImage my_poi_image: my_poi_file.getImages()){
                                    Bundle args = new Bundle();
                                    // Each image becomes one tab, and the stored image name is
                                    // passed to the slide under the key img_url. All tabs share
                                    // the tag one and the label Image. Example: three images give
                                    // three tabs.
                                    args.putString("img_url", my_poi_image.getName());
                                    adapter.addTab(tabs.newTabSpec("one").setIndicator("Image"),
                                            ImageSlide.class, args);

                                }
                            }
                            
                        } catch (Exception err){
                            err.printStackTrace();
                        }
                        
                        // The dialog closes after the attempt whether or not an exception was
                        // caught.
                        if(showDialog){
                            progressDialog.dismiss();
                        }
                    }
                };

                mainHandler.post(runnable);

            }
        };
    }
}
