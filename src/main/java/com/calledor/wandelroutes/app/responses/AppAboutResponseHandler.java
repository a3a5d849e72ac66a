/*
 * Stores the single page object from a JSON response in the local Page table. responseHandler
 * builds a Volley listener. On each response, the listener starts a new thread that parses the
 * JSON with Jackson, empties the Page table through resetPages, then inserts or updates the parsed
 * page through the page DAO from DatabaseHelper. When enabled, the progress dialog is dismissed on
 * that thread after the attempt, whether it succeeded or not.
 */
package com.calledor.wandelroutes.app.responses;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.models.Page;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.json.JSONObject;

public class AppAboutResponseHandler {
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * When true, the progress dialog is dismissed after each response; progressDialog is only read
     * in that case, so the two-argument constructor suits callers passing false.
     */
    private boolean showDialog;

    public AppAboutResponseHandler(Activity ctx, boolean show_dialog) {
        this.activity = ctx;
        this.showDialog = show_dialog;
    }

    public AppAboutResponseHandler(Activity ctx, boolean show_dialog, ProgressDialog prog_dialog) {
        this.activity = ctx;
        this.showDialog = show_dialog;
        this.progressDialog = prog_dialog;
    }

    /**
     * Deletes every row of the Page table but keeps the table. A SQLException is rethrown
     * unchecked, so inside the listener it lands in the catch block and the parsed page is not
     * saved.
     */
    public void resetPages(){
        try{
            ConnectionSource connectionSource = new AndroidConnectionSource(DatabaseHelper.getHelper(this.activity));
            TableUtils.clearTable(connectionSource, Page.class);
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
                        try {
                            ObjectMapper objectMapper = new ObjectMapper();
                            RuntimeExceptionDao<Page, Integer> pagesDao = DatabaseHelper.getHelper(activity).getPageDataDao();

                            Page about_page = objectMapper.readValue(bgr_response.toString(), Page.class);

                            // Clearing comes after parsing, so a response that fails to parse
                            // leaves the stored page in place.
                            resetPages();

                            if(pagesDao.queryForId(about_page.getId())==null){
                                pagesDao.create(about_page);
                            }else{
                                pagesDao.update(about_page);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (showDialog) {
                            progressDialog.dismiss();
                        }
                    }
                };
                new Thread(runnable).start();

            }
        };
    }
}
