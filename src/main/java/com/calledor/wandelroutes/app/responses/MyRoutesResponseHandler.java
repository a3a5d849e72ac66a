/*
 * Replaces the locally stored routes with the route list of a device object read from a JSON
 * response. responseHandler returns a Volley listener whose runnable is handed to
 * DatabaseHelper.runInBackground. The runnable opens a transaction on the writable database,
 * parses the response with Jackson into a Device, empties the MyRoute table with resetMyRoutes,
 * then saves each route together with its related records. When enabled, the progress dialog is
 * dismissed only after the transaction has ended, whether it committed or rolled back. The
 * activity, given at construction, is the handle used to reach DatabaseHelper.
 */
package com.calledor.wandelroutes.app.responses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.models.City;
import com.calledor.wandelroutes.app.models.Device;
import com.calledor.wandelroutes.app.models.Dog;
import com.calledor.wandelroutes.app.models.Indication;
import com.calledor.wandelroutes.app.models.IndicationType;
import com.calledor.wandelroutes.app.models.MyRoute;
import com.calledor.wandelroutes.app.models.RouteType;
import com.calledor.wandelroutes.app.models.Surrounding;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.json.JSONObject;

public class MyRoutesResponseHandler {
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * When true, progressDialog is dismissed after each response; the dialog field is read only in
     * that case.
     */
    private boolean showDialog;

    public MyRoutesResponseHandler(Activity ctx, boolean show_dialog) {
        this.activity = ctx;
        this.showDialog = show_dialog;
    }

    public MyRoutesResponseHandler(Activity ctx, boolean show_dialog, ProgressDialog prog_dialog) {
        this.activity = ctx;
        this.showDialog = show_dialog;
        this.progressDialog = prog_dialog;
    }

    /**
     * Clears only the MyRoute table. Cities, dogs, indications, their types, route types and
     * surroundings from earlier imports stay, and are updated in place when a later response
     * carries the same id. A SQLException is rethrown unchecked so the listener's catch block
     * receives it.
     */
    public void resetMyRoutes(){
        try{
            ConnectionSource connectionSource = new AndroidConnectionSource(DatabaseHelper.getHelper(this.activity));
            TableUtils.clearTable(connectionSource, MyRoute.class);
        } catch (SQLException err){
            throw new RuntimeException(err);
        }
    }

    public Response.Listener<JSONObject> responseHandler() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject bgr_response) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        // The clearing and the writes form one transaction: a failure rolls back
                        // to the routes stored before.
                        SQLiteDatabase db = DatabaseHelper.getHelper(activity).getWritableDatabase();
                        db.beginTransaction();
                        try{
                            ObjectMapper objectMapper = new ObjectMapper();

                            RuntimeExceptionDao<MyRoute, Integer> myRouteDao = DatabaseHelper.getHelper(activity).getMyRouteDataDao();
                            RuntimeExceptionDao<City, Integer> cityDao = DatabaseHelper.getHelper(activity).getCityDataDao();
                            RuntimeExceptionDao<RouteType, Integer> routeTypeDao = DatabaseHelper.getHelper(activity).getRouteTypeDataDao();
                            RuntimeExceptionDao<Surrounding, Integer> surroundingDao = DatabaseHelper.getHelper(activity).getSurroundingDataDao();
                            RuntimeExceptionDao<Dog, Integer> dogDao = DatabaseHelper.getHelper(activity).getDogDataDao();
                            RuntimeExceptionDao<Indication, Integer> indicationDao = DatabaseHelper.getHelper(activity).getIndicationDataDao();
                            RuntimeExceptionDao<IndicationType, Integer> indicationTypeDao = DatabaseHelper.getHelper(activity).getIndicationTypeDataDao();

                            // Parsing happens before the table is cleared, so a malformed response
                            // throws here before anything has been removed.
                            Device device = objectMapper.readValue(bgr_response.toString(), Device.class);
                            resetMyRoutes();
                            // Each related record is saved before the route that refers to it, and
                            // the indication type before the indication. A route with a null city,
                            // dog, indication, type or surrounding throws here. That stops the
                            // loop and undoes the import.
                            for(MyRoute myRoute : device.getRoutemaps()){
                                // Each block looks the record up by id, then creates it when
                                // absent or overwrites it when present. So a city shared by
                                // several routes is inserted for the first route and updated for
                                // the rest. Example: routes 1 and 2 both in city 7 give one create
                                // and one update of city 7.
                                if(cityDao.queryForId(myRoute.getCity().getId())==null){
                                    cityDao.create(myRoute.getCity());
                                }else{
                                    cityDao.update(myRoute.getCity());
                                }
                                if(dogDao.queryForId(myRoute.getDog().getId())==null){
                                    dogDao.create(myRoute.getDog());
                                }else{
                                    dogDao.update(myRoute.getDog());
                                }
                                if(indicationTypeDao.queryForId(myRoute.getIndication().getType().getId())==null){
                                    indicationTypeDao.create(myRoute.getIndication().getType());
                                }else{
                                    indicationTypeDao.update(myRoute.getIndication().getType());
                                }
                                if(indicationDao.queryForId(myRoute.getIndication().getId())==null){
                                    indicationDao.create(myRoute.getIndication());
                                }else{
                                    indicationDao.update(myRoute.getIndication());
                                }
                                if(routeTypeDao.queryForId(myRoute.getType().getId())==null){
                                    routeTypeDao.create(myRoute.getType());
                                }else{
                                    routeTypeDao.update(myRoute.getType());
                                }
                                if(surroundingDao.queryForId(myRoute.getSurrounding().getId())==null){
                                    surroundingDao.create(myRoute.getSurrounding());
                                }else{
                                    surroundingDao.update(myRoute.getSurrounding());
                                }
                                // The MyRoute table was emptied above, so a route is updated here
                                // only when its id appeared earlier in the same list; the later
                                // entry then overwrites the earlier one.
                                if(myRouteDao.queryForId(myRoute.getId())==null){
                                    myRouteDao.create(myRoute);
                                }else{
                                    myRouteDao.update(myRoute);
                                }
                            }
                            // Reached only when every route was saved; without this call
                            // endTransaction would roll everything back.
                            db.setTransactionSuccessful();
                        } catch(Exception err){
                            // Errors are only printed; apart from the dialog closing, the listener
                            // reports nothing else.
                            err.printStackTrace();
                        } finally {
                            // Runs on both paths so the transaction is always closed; it commits
                            // only if marked successful above.
                            db.endTransaction();
                        }

                        // Dismissed from inside the runnable, after the transaction has ended.
                        if(showDialog){
                            progressDialog.dismiss();
                        }

                    }
                };
                DatabaseHelper.runInBackground(runnable);
            }
        };
    }
}
