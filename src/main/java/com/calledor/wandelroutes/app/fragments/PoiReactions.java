/*
 * Shows the reactions posted for one POI and offers a button to post a rating. onCreate loads the
 * POI and route from the arguments and creates a Volley request queue. onCreateView sets up an
 * empty list adapter and starts a fetch, and onResume starts another. Each fetch runs only when
 * there is a network connection, shows a non-cancelable progress dialog, and passes the adapter
 * and dialog to POIReactionsResponseHandler, whose listener receives the JSON array. On error only
 * the dialog is closed, and the queue is stopped in onDestroy.
 */
package com.calledor.wandelroutes.app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.calledor.wandelroutes.app.POISendRating;
import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.adapters.POIRatingAdapter;
import com.calledor.wandelroutes.app.adapters.TabsAdapter;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.helper.TypeFaceProvider;
import com.calledor.wandelroutes.app.models.POI;
import com.calledor.wandelroutes.app.models.POIReaction;
import com.calledor.wandelroutes.app.models.Route;
import com.calledor.wandelroutes.app.requests.BasicAuthRequest;
import com.calledor.wandelroutes.app.responses.POIReactionsResponseHandler;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressWarnings({"deprecation", "UnusedDeclaration"})
public class PoiReactions extends Fragment {

    private POI currentPOI;
    private Route currentRoute;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private POIRatingAdapter poiRatingAdapter;
    private TabsAdapter mTabsAdapter;
    private RequestQueue queue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One queue for the fragment's requests, stopped when the fragment is destroyed.
        queue = Volley.newRequestQueue(getActivity());

        Bundle args = getArguments();
        int selectedPoi = args.getInt("poiItem");

        RuntimeExceptionDao<POI, Integer> poiDao = DatabaseHelper.getHelper(getActivity()).getPOIDataDao();
        currentPOI = poiDao.queryForId(selectedPoi);

        int selectedRoute = args.getInt("routeItem");
        RuntimeExceptionDao<Route, Integer> routeDao = DatabaseHelper.getHelper(getActivity()).getRouteDataDao();
        currentRoute = routeDao.queryForId(selectedRoute);
    }

    // Set by each fetch and captured by each ErrorResponseHandler when it is built, so a handler
    // must be made after its dialog is shown, as executePOIReactions does.
    public ProgressDialog progressDialog;

    // When offline nothing happens: no dialog appears, no request is sent, and the list keeps its
    // contents.
    public void executePOIReactions() {
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, so it is checked before use.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {

            progressDialog = ProgressDialog.show(getActivity(),
                    getActivity().getString(R.string.WAIT),
                    getActivity().getString(R.string.DOWNLOADING), true);

            progressDialog.setCancelable(false);

            POIReactionsResponseHandler responseHandler = new POIReactionsResponseHandler(getActivity(), true, progressDialog);
            Response.Listener<JSONArray> responseMethod = responseHandler.responseHandler(currentPOI.getId(), poiRatingAdapter);

            ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler();
            Response.ErrorListener errorResponseMethod = errorResponseHandler.errorResponseHandler();

            // URL_POI_RATINGS is a format string, and the POI ID fills its placeholder.
            String url_poi_reactions = String.format(getActivity().getString(R.string.URL_POI_RATINGS), currentPOI.getId());
            BasicAuthRequest jsArrRequest = new BasicAuthRequest(url_poi_reactions, responseMethod, errorResponseMethod);
            // The first try waits 20000 ms. Volley then adds the timeout times the 1.0 multiplier,
            // so the single retry waits 40 s.
            jsArrRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
            // Caching is off, so every fetch goes to the server.
            jsArrRequest.setShouldCache(false);

            queue.add(jsArrRequest);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.poi_reactions, container, false);

        Typeface btn_font = TypeFaceProvider.getTypeFace(getActivity(), "UnitedSerifCond-Bold");

        ListView ratingList = (ListView)view.findViewById(R.id.ratings);

        List<POIReaction> data = new ArrayList<POIReaction>();
        // The adapter must exist before executePOIReactions runs, because the fetch hands this
        // same instance to the response handler.
        poiRatingAdapter = new POIRatingAdapter(getActivity(), R.layout.poirating_item,  data);
        ratingList.setAdapter(poiRatingAdapter);
        ratingList.setScrollContainer(false);

        // Both this call and the one in onResume fetch, so a first display sends two requests,
        // each with its own dialog.
        executePOIReactions();

        Button btn_rating = (Button)view.findViewById(R.id.btn_rating);
        btn_rating.setTypeface(btn_font);
        btn_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lIntent = new Intent(getActivity(), POISendRating.class);
                // Only the POI ID goes to the rating screen; the route is not passed.
                lIntent.putExtra("poiItem", currentPOI.getId());
                startActivity(lIntent);
            }
        });

        // Restores the tab saved under "tab" only when both a saved state and a tab host are
        // present.
        if (savedInstanceState != null && mTabHost != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
        return view;
    }

    public void update ()
    {
        mTabsAdapter.notifyDataSetChanged();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        executePOIReactions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    // On failure only the dialog is closed, so the list keeps whatever it showed before.
    // Each handler keeps the dialog shown with its own request, the one progressDialog held when
    // the handler was made.
    public class ErrorResponseHandler {
        private final ProgressDialog dialog = progressDialog;

        // Error listener
        public Response.ErrorListener errorResponseHandler() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            };
        }
    }
}
