/*
 * Replaces the stored reactions with a JSON array from the server and shows those for one point of
 * interest in a rating adapter. The listener posts a runnable to the activity's main looper, so
 * the database work and the adapter updates run on the main thread. The runnable parses the array
 * with Jackson into POIReaction objects, empties the reaction table through resetPOIReactions and
 * saves each reaction. It then queries the rows whose poi_id equals the given id and loads them
 * into the adapter.
 */
package com.calledor.wandelroutes.app.responses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calledor.wandelroutes.app.adapters.POIRatingAdapter;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.models.POIReaction;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class POIReactionsResponseHandler {
    private Activity activity;
    private ProgressDialog progressDialog;
    private boolean showDialog;

    public POIReactionsResponseHandler(Activity ctx, boolean show_dialog) {
        this.activity = ctx;
        this.showDialog = show_dialog;
    }

    public POIReactionsResponseHandler(Activity ctx, boolean show_dialog, ProgressDialog prog_dialog) {
        this.activity = ctx;
        this.showDialog = show_dialog;
        this.progressDialog = prog_dialog;
    }

    /**
     * Removes the reactions of every point, not just the one being shown. A SQLException is
     * rethrown unchecked and caught in the runnable.
     */
    public void resetPOIReactions(){
        try{
            ConnectionSource connectionSource = new AndroidConnectionSource(DatabaseHelper.getHelper(this.activity));
            TableUtils.clearTable(connectionSource, POIReaction.class);
        } catch (SQLException err){
            throw new RuntimeException(err);
        }
    }

    public Response.Listener<JSONArray> responseHandler(final int poi_id, final POIRatingAdapter adapter) {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray bgr_response) {

                Handler mainHandler = new Handler(activity.getMainLooper());

                Runnable runnable = new Runnable() {
                    public void run() {
                        try{
                            ObjectMapper objectMapper = new ObjectMapper();
                            RuntimeExceptionDao<POIReaction, Integer> poi_reaction_dao = DatabaseHelper.getHelper(activity).getPOIReactionDataDao();

                            // A malformed array throws here, before the reset, so the stored
                            // reactions survive.
                            List<POIReaction> reaction_list = objectMapper.readValue(bgr_response.toString(), objectMapper.getTypeFactory().constructCollectionType(List.class, POIReaction.class));

                            resetPOIReactions();

                            for(POIReaction reaction:reaction_list){
                                // After the reset, a row exists only if its id came earlier in
                                // this array. Example: two reactions with id 5 give a create, then
                                // an update carrying the second entry's data.
                                if(poi_reaction_dao.queryForId(reaction.getId())==null){
                                    poi_reaction_dao.create(reaction);
                                }else{
                                    poi_reaction_dao.update(reaction);
                                }
                            }

                            poi_reaction_dao = DatabaseHelper.getHelper(activity).getPOIReactionDataDao();
                            // Only the given point's reactions reach the adapter; reactions for
                            // other points stay in the table. An empty result leaves the adapter
                            // empty.
                            Collection<POIReaction> poi_reactions = poi_reaction_dao.queryForEq("poi_id", poi_id);

                            adapter.clear();

                            for(POIReaction reaction:poi_reactions){
                                adapter.add(reaction);
                            }

                            // Lets views bound to the adapter redraw with the new rows.
                            adapter.notifyDataSetChanged();

                        } catch(Exception err){
                            err.printStackTrace();

                            // On failure the dialog is dismissed here as well as after the try
                            // block.
                            if(showDialog){
                                progressDialog.dismiss();
                            }
                        }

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
