/*
 * Shows the pictures of one POI and lets the user add one. onCreate loads the POI and the route by
 * the ids in the arguments, and onCreateView joins a TabHost and a ViewPager through TabsAdapter.
 * Every onResume calls executePOIPictures, which shows a blocking progress dialog and queues an
 * authenticated request whose handler receives the adapter and the tab host. The picture button
 * starts the camera app; onActivityResult saves its bitmap as a JPEG in the route's album folder
 * and opens POISendImage with the file's path and the POI's id.
 */
package com.calledor.wandelroutes.app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.calledor.wandelroutes.app.POISendImage;
import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.adapters.TabsAdapter;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.helper.TypeFaceProvider;
import com.calledor.wandelroutes.app.models.POI;
import com.calledor.wandelroutes.app.models.Route;
import com.calledor.wandelroutes.app.picture.AlbumStorageDirFactory;
import com.calledor.wandelroutes.app.picture.RouteAlbumDirFactory;
import com.calledor.wandelroutes.app.requests.DeviceBasicAuthRequest;
import com.calledor.wandelroutes.app.responses.POIPicturesResponseHandler;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * The POI's pictures from the server, one ImageSlide page each, and a button to take a picture
 * for the POI with the camera app and send it (POISendImage).
 */
public class PoiImages extends Fragment {

    /**
     * Request code that ties the camera's result to this fragment's button.
     */
    private static final int TAKE_PICTURE = 1;

    private POI currentPOI;
    private Route currentRoute;
    private TabHost mTabHost;
    private TabsAdapter mTabsAdapter;
    /**
     * Replaced by a new dialog on each call of executePOIPictures.
     */
    public ProgressDialog progressDialog;
    private RequestQueue queue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One queue for the fragment's requests, stopped when the fragment is destroyed.
        queue = Volley.newRequestQueue(getActivity());

        Bundle args = getArguments();
        RuntimeExceptionDao<POI, Integer> poiDao = DatabaseHelper.getHelper(getActivity()).getPOIDataDao();
        // The arguments must hold the ids of stored rows. queryForId gives null for an unknown id,
        // and later uses of currentPOI or currentRoute would then throw.
        currentPOI = poiDao.queryForId(args.getInt("poiItem"));
        RuntimeExceptionDao<Route, Integer> routeDao = DatabaseHelper.getHelper(getActivity()).getRouteDataDao();
        currentRoute = routeDao.queryForId(args.getInt("routeItem"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.poi_images, container, false);

        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // A TabHost found by id must be set up before tabs are added to it.
        mTabHost.setup();
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.image_pager);
        mTabsAdapter = new TabsAdapter(getActivity(), mTabHost, viewPager);

        Button btnPicture = (Button) view.findViewById(R.id.btn_take_picture);
        btnPicture.setTypeface(TypeFaceProvider.getTypeFace(getActivity(), "UnitedSerifCond-Bold"));
        btnPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no output location given, the camera app returns its picture as a bitmap in
                // the result's "data" extra.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
            }
        });
        return view;
    }

    /**
     * Asks the server for the POI's pictures; the response handler stores them and makes the
     * pages. Also after a picture was sent, so that it shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        executePOIPictures();
    }

    public void executePOIPictures() {
        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.WAIT), getString(R.string.DOWNLOADING), true);
        // The user cannot close the dialog; it stays until code dismisses it.
        progressDialog.setCancelable(false);

        POIPicturesResponseHandler responseHandler = new POIPicturesResponseHandler(getActivity(), true, progressDialog);
        Response.Listener<JSONObject> responseMethod = responseHandler.responseHandler(currentPOI.getId(), mTabsAdapter, mTabHost);
        Response.ErrorListener errorResponseMethod = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog is closed; the response handler is not called, so no
                // pages are added and the old ones stay.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        };

        String url = String.format(getString(R.string.URL_POI_PICTURES), currentPOI.getId());
        DeviceBasicAuthRequest request = new DeviceBasicAuthRequest(url, responseMethod, errorResponseMethod);
        // A 20-second timeout and one retry; a backoff multiplier of 1 doubles the timeout for the
        // retry to 40 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        // Not cached, so each resume fetches the current list.
        request.setShouldCache(false);
        queue.add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's worker threads, so the requests it still holds are no longer sent.
        queue.stop();
    }

    /**
     * The camera app's picture is kept in the route's album, then offered for sending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request code ends here without saving anything.
        if (requestCode != TAKE_PICTURE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap picture = (Bitmap) data.getExtras().get("data");
        AlbumStorageDirFactory albumFactory = new RouteAlbumDirFactory();
        // Route 7, for example, gives the album folder "wandelroutes/7".
        File album = albumFactory.getAlbumStorageDir("wandelroutes/" + currentRoute.getId());
        album.mkdirs();
        // POI 12 gives a name of poi12_ followed by the current time in milliseconds and .jpg, so
        // each capture gets its own file.
        File file = new File(album, "poi" + currentPOI.getId() + "_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Written as JPEG at quality 90; the stream is closed even if compressing fails.
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write stops here, so the send screen never gets a file that was not
            // written.
            return;
        }

        Intent intent = new Intent(getActivity(), POISendImage.class);
        intent.putExtra("filename", file.getAbsolutePath());
        intent.putExtra("poi", currentPOI.getId());
        startActivity(intent);
    }
}
