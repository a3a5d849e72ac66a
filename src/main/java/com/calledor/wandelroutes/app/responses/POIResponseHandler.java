/*
 * Replaces the stored points of interest, and their links to routes and sub-points, with a JSON
 * array from the server. The listener hands a runnable to DatabaseHelper.runInBackground. The
 * runnable opens a transaction, parses the array into POI objects, and clears the point,
 * route-link and sub-point-link tables through the three reset methods. It then writes each
 * point's city, type, route links and sub-points, and the point itself last. Cities, point types
 * and sub-points are upserted by id rather than cleared, so they persist across imports. When
 * enabled, the progress dialog is dismissed after the transaction ends.
 */
package com.calledor.wandelroutes.app.responses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.models.City;
import com.calledor.wandelroutes.app.models.POI;
import com.calledor.wandelroutes.app.models.POISubPOI;
import com.calledor.wandelroutes.app.models.POIType;
import com.calledor.wandelroutes.app.models.Route;
import com.calledor.wandelroutes.app.models.RoutePoi;
import com.calledor.wandelroutes.app.models.SubPOI;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;

public class POIResponseHandler {
    private Activity activity;
    private ProgressDialog progressDialog;
    private boolean showDialog;

    public POIResponseHandler(Activity ctx, boolean show_dialog) {
        this.activity = ctx;
        this.showDialog = show_dialog;
    }

    public POIResponseHandler(Activity ctx, boolean show_dialog, ProgressDialog prog_dialog) {
        this.activity = ctx;
        this.showDialog = show_dialog;
        this.progressDialog = prog_dialog;
    }

    /**
     * This method and the two reset methods below each clear one table and rethrow a SQLException
     * unchecked, which the runnable's catch block receives and answers with a rollback.
     */
    public void resetPOI(){
        try{
            ConnectionSource connectionSource = new AndroidConnectionSource(DatabaseHelper.getHelper(this.activity));
            TableUtils.clearTable(connectionSource, POI.class);
        } catch (SQLException err){
            throw new RuntimeException(err);
        }
    }

    public void resetRoutePoi(){
        try{
            ConnectionSource connectionSource = new AndroidConnectionSource(DatabaseHelper.getHelper(this.activity));
            TableUtils.clearTable(connectionSource, RoutePoi.class);
        } catch (SQLException err){
            throw new RuntimeException(err);
        }
    }

    public void resetPoiSubPoi(){
        try{
            ConnectionSource connectionSource = new AndroidConnectionSource(DatabaseHelper.getHelper(this.activity));
            TableUtils.clearTable(connectionSource, POISubPOI.class);
        } catch (SQLException err){
            throw new RuntimeException(err);
        }
    }

    public Response.Listener<JSONArray> responseHandler() {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray bgr_response) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        // The clearing and the writes form one transaction: a failure rolls back
                        // to the points stored before.
                        SQLiteDatabase db = DatabaseHelper.getHelper(activity).getWritableDatabase();
                        db.beginTransaction();
                        try{
                            ObjectMapper objectMapper = new ObjectMapper();

                            RuntimeExceptionDao<POI, Integer> poiDao = DatabaseHelper.getHelper(activity).getPOIDataDao();
                            RuntimeExceptionDao<POIType, Integer> poiTypeDao = DatabaseHelper.getHelper(activity).getPOITypeDataDao();
                            RuntimeExceptionDao<City, Integer> cityDao = DatabaseHelper.getHelper(activity).getCityDataDao();
                            DatabaseHelper.getHelper(activity).getRouteDataDao();
                            DatabaseHelper.getHelper(activity).getRouteTypeDataDao();
                            DatabaseHelper.getHelper(activity).getSurroundingDataDao();
                            DatabaseHelper.getHelper(activity).getDogDataDao();
                            DatabaseHelper.getHelper(activity).getIndicationDataDao();
                            DatabaseHelper.getHelper(activity).getIndicationTypeDataDao();
                            RuntimeExceptionDao<RoutePoi, Integer> routePoiDao = DatabaseHelper.getHelper(activity).getRoutePoiDataDao();
                            RuntimeExceptionDao<POISubPOI, Integer> poiSubPOIDao = DatabaseHelper.getHelper(activity).getPOISubPOIDataDao();
                            RuntimeExceptionDao<SubPOI, Integer> subPoiDao = DatabaseHelper.getHelper(activity).getSubPOIDataDao();

                            // Parsing precedes the resets, so a malformed array throws before any
                            // table is cleared.
                            List<POI> poiList = objectMapper.readValue(bgr_response.toString(), objectMapper.getTypeFactory().constructCollectionType(List.class, POI.class));

                            // All three tables are cleared before any point is written, so the
                            // link tables afterwards hold only the links from this response.
                            resetPOI();
                            resetRoutePoi();
                            resetPoiSubPoi();

                            for(POI my_poi: poiList){
                                // City and type are saved before the point that refers to them. A
                                // point with a null city, type, maps or subpois list throws. That
                                // stops the loop and undoes the import.
                                if(cityDao.queryForId(my_poi.getCity().getId())==null){
                                    cityDao.create(my_poi.getCity());
                                }else{
                                    cityDao.update(my_poi.getCity());
                                }

                                if(poiTypeDao.queryForId(my_poi.getType().getId())==null){
                                    poiTypeDao.create(my_poi.getType());
                                }else{
                                    poiTypeDao.update(my_poi.getType());
                                }

                                // Route links are created without a lookup because their table was
                                // cleared above, so each listed route gives a new row. Example: a
                                // point listing route 4 twice gets two links to it.
                                for(Route my_poi_route: my_poi.getMaps()){

                                    RoutePoi routePoi = new RoutePoi(my_poi, my_poi_route);
                                    routePoiDao.create(routePoi);

                                }

                                for(SubPOI subpoi:my_poi.getSubpois()){
                                    // Sub-points are upserted by id since their table is never
                                    // cleared.
                                    if(subPoiDao.queryForId(subpoi.getId())==null){
                                        subPoiDao.create(subpoi);
                                    }else{
                                        subPoiDao.update(subpoi);
                                    }

                                    POISubPOI poiSubPOI = new POISubPOI(my_poi,subpoi);

                                    // queryForMatching checks for an identical link first, so a
                                    // sub-point repeated in one point's list is linked once.
                                    // Example: sub-point 3 listed twice creates one link, and the
                                    // second pass only updates sub-point 3.
                                    if(poiSubPOIDao.queryForMatching(poiSubPOI).isEmpty()){
                                        poiSubPOIDao.create(poiSubPOI);
                                    }
                                }

                                // The point is written after its links. Since the POI table was
                                // cleared, an update happens here only for an id repeated in the
                                // list, and the later entry wins.
                                if(poiDao.queryForId(my_poi.getId())==null){
                                    poiDao.create(my_poi);
                                }else{
                                    poiDao.update(my_poi);
                                }
                            }
                            // Marks the work for commit; skipped on any exception, so
                            // endTransaction rolls back to the previous data.
                            db.setTransactionSuccessful();
                        } catch(Exception err){
                            // Errors are only printed; the dialog is closed and the finally block
                            // then ends the transaction without commit.
                            err.printStackTrace();

                            if(showDialog){
                                progressDialog.dismiss();
                            }

                        } finally {
                            db.endTransaction();
                        }

                        // Dismissed after the transaction has ended, whether it committed or
                        // rolled back.
                        if(showDialog){
                            progressDialog.dismiss();
                        }

                    }
                };

                // Parsing and the many database writes run on the database's background thread,
                // so the listener returns at once.
                DatabaseHelper.runInBackground(runnable);

            }
        };
    }
}
