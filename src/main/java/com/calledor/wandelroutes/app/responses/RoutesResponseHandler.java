package com.calledor.wandelroutes.app.responses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.models.City;
import com.calledor.wandelroutes.app.models.Dog;
import com.calledor.wandelroutes.app.models.Indication;
import com.calledor.wandelroutes.app.models.IndicationType;
import com.calledor.wandelroutes.app.models.Route;
import com.calledor.wandelroutes.app.models.RouteType;
import com.calledor.wandelroutes.app.models.Surrounding;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;

/**
 * Turns the routes JSON feed into stored routes, saving each route's city, dog, indication,
 * indication type, route type and surrounding along with it.
 */
public class RoutesResponseHandler {

    private ProgressDialog progressDialog;
    private Activity activity;
    private boolean showDialog = false;

    /**
     * No progress dialog is kept here, so nothing is dismissed after the import.
     */
    public RoutesResponseHandler(Activity activity, boolean showDialog) {
        this.activity = activity;
        this.showDialog = showDialog;
    }

    public RoutesResponseHandler(Activity activity, boolean showDialog, ProgressDialog progressDialog) {
        this.activity = activity;
        this.showDialog = showDialog;
        this.progressDialog = progressDialog;
    }

    /**
     * Deletes every row of the Route table only; cities, dogs and the other related tables keep
     * their rows. SQLException is rethrown unchecked.
     */
    public void resetRoutes() {
        try {
            ConnectionSource connectionSource = new AndroidConnectionSource(DatabaseHelper.getHelper(activity));
            TableUtils.clearTable(connectionSource, Route.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     *
     * Returns a new response listener which handles the response of the JSON feed
     *
     * @return the response listener
     */
    public Response.Listener<JSONArray> responseHandler() {
        // Every response is stored on the database's background thread.
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {

                // Parsing and database writes run on a separate thread, away from the thread that
                // delivers the response.
                Runnable backgroundTask = new Runnable() {
                    @Override
                    public void run() {
                        // The clearing and the writes form one transaction: a failure rolls back
                        // to the routes stored before.
                        SQLiteDatabase db = DatabaseHelper.getHelper(activity).getWritableDatabase();
                        db.beginTransaction();
                        try {
                            ObjectMapper mapper = new ObjectMapper();

                            // Create DAO
                            RuntimeExceptionDao<Route, Integer> routeDao = DatabaseHelper.getHelper(activity).getRouteDataDao();
                            RuntimeExceptionDao<City, Integer> cityDao = DatabaseHelper.getHelper(activity).getCityDataDao();
                            RuntimeExceptionDao<RouteType, Integer> routeTypeDao = DatabaseHelper.getHelper(activity).getRouteTypeDataDao();
                            RuntimeExceptionDao<Surrounding, Integer> surroundingDao = DatabaseHelper.getHelper(activity).getSurroundingDataDao();
                            RuntimeExceptionDao<Dog, Integer> dogDao = DatabaseHelper.getHelper(activity).getDogDataDao();
                            RuntimeExceptionDao<Indication, Integer> indicationDao = DatabaseHelper.getHelper(activity).getIndicationDataDao();
                            RuntimeExceptionDao<IndicationType, Integer> indicationTypeDao = DatabaseHelper.getHelper(activity).getIndicationTypeDataDao();

                            // If parsing fails, this throws before resetRoutes runs, so the stored
                            // routes stay as they were.
                            List<Route> routes = mapper.readValue(response.toString(), mapper
                                    .getTypeFactory()
                                    .constructCollectionType(List.class, Route.class));

                            // Reset the route data
                            resetRoutes();

                            // Persist new route data
                            // Related rows are written before their route. Each is created or
                            // updated by id, so a city or dog shared by several routes is stored
                            // once and overwritten by the last route that carries it. A null
                            // related object throws, which stops the loop and undoes the import.
                            for (Route route : routes) {

                                // Check existence
                                if (cityDao.queryForId(route.getCity().getId()) == null) {
                                    cityDao.create(route.getCity());
                                } else {
                                    cityDao.update(route.getCity());
                                }

                                if (dogDao.queryForId(route.getDog().getId()) == null) {
                                    dogDao.create(route.getDog());
                                } else {
                                    dogDao.update(route.getDog());
                                }

                                // The indication type is saved before the indication that refers
                                // to it.
                                if (indicationTypeDao.queryForId(route.getIndication().getType().getId()) == null) {
                                    indicationTypeDao.create(route.getIndication().getType());
                                } else {
                                    indicationTypeDao.update(route.getIndication().getType());
                                }

                                if (indicationDao.queryForId(route.getIndication().getId()) == null) {
                                    indicationDao.create(route.getIndication());
                                } else {
                                    indicationDao.update(route.getIndication());
                                }

                                if (routeTypeDao.queryForId(route.getType().getId()) == null) {
                                    routeTypeDao.create(route.getType());
                                } else {
                                    routeTypeDao.update(route.getType());
                                }

                                if (surroundingDao.queryForId(route.getSurrounding().getId()) == null) {
                                    surroundingDao.create(route.getSurrounding());
                                } else {
                                    surroundingDao.update(route.getSurrounding());
                                }

                                // Check existence
                                if (routeDao.queryForId(route.getId()) == null) {
                                    // insert data into the table if does not exist
                                    routeDao.create(route);
                                } else {
                                    // update data into the table if does exist
                                    routeDao.update(route);
                                }
                            }
                            db.setTransactionSuccessful();
                        } catch (Exception e) {
                            // The failure is logged, and the routes stored before stay.
                            e.printStackTrace();
                        } finally {
                            db.endTransaction();
                        }
                        // Runs whether the import succeeded or failed, and only when a dialog was
                        // passed in and showDialog is set.
                        if (showDialog && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                };
                // One thread writes for all the feeds, so their shared rows (cities, types) are
                // never inserted twice at once.
                DatabaseHelper.runInBackground(backgroundTask);

            }
        };
    }

}
