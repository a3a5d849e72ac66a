/*
 * Shows the full page for one POI. onCreate loads the POI and its route by the "poiItem" and
 * "routeItem" arguments; onCreateView then fills in the title, the HTML body and the image. The
 * audio, video and sub-POI buttons are shown only when there is something behind them. Media and
 * images are looked up in a per-route folder on external storage, /wandelroutes/<routeId>/. Audio
 * and video open in CustomVideoPlayer and sub-POIs open in SubPOIList, while an image missing on
 * disk is fetched from the server through the Universal Image Loader.
 */
package com.calledor.wandelroutes.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.SubPOIList;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.helper.TypeFaceProvider;
import com.calledor.wandelroutes.app.mediaplayer.CustomVideoPlayer;
import com.calledor.wandelroutes.app.models.POI;
import com.calledor.wandelroutes.app.models.Route;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings({"deprecation", "UnusedDeclaration"})
public class PoiInfo extends Fragment {

    // Set once in onCreate and read by onCreateView and the click listeners; both must be
    // non-null, because every use dereferences them.
    private Route currentRoute;
    private POI currentPOI;
    private ArrayList<String> itemsArray = new ArrayList<String>();
    protected ImageLoader imageLoader;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Missing keys read as 0.
        int selectedPoi = args.getInt("poiItem");

        RuntimeExceptionDao<POI, Integer> poiDao = DatabaseHelper.getHelper(getActivity()).getPOIDataDao();
        currentPOI = poiDao.queryForId(selectedPoi);

        int selectedRoute = args.getInt("routeItem");
        RuntimeExceptionDao<Route, Integer> routeDao = DatabaseHelper.getHelper(getActivity()).getRouteDataDao();
        currentRoute = routeDao.queryForId(selectedRoute);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.poi_info, container, false);

        Typeface btn_font = TypeFaceProvider.getTypeFace(getActivity(), "UnitedSerifCond-Bold");
        Typeface text_font = TypeFaceProvider.getTypeFace(getActivity(), "Bellota-Regular");

        TextView poiTitle = (TextView)view.findViewById(R.id.poiTitle);
        TextView poiDescription = (TextView)view.findViewById(R.id.poiDescription);

        poiTitle.setText(currentPOI.getTitle());
        // The body is stored as HTML markup; Html.fromHtml turns it into styled text instead of
        // showing the tags.
        poiDescription.setText(Html.fromHtml(currentPOI.getBody()));
        poiTitle.setTypeface(text_font);
        poiDescription.setTypeface(text_font);

        LinearLayout btn_audio_wrapper = (LinearLayout)view.findViewById(R.id.btn_audio_wrapper);
        LinearLayout btn_video_wrapper = (LinearLayout)view.findViewById(R.id.btn_video_wrapper);
        LinearLayout btn_subpoi_wrapper = (LinearLayout)view.findViewById(R.id.btn_subpoi_wrapper);
        Button btn_audio = (Button)view.findViewById(R.id.btn_audio);
        Button btn_video = (Button)view.findViewById(R.id.btn_video);
        Button btn_subpoi = (Button)view.findViewById(R.id.btn_subpoi);

        btn_audio.setTypeface(btn_font);
        btn_video.setTypeface(btn_font);
        btn_subpoi.setTypeface(btn_font);

        // Example: route 3 and POI 12 give <external storage>/wandelroutes/3/poi12.mp3; the video
        // path below differs only in ending with .mp4.
        final File audioFile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/wandelroutes/" + currentRoute.getId()
                + "/poi" + currentPOI.getId() + ".mp3");

        final File movieFile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/wandelroutes/" + currentRoute.getId()
                + "/poi" + currentPOI.getId() + ".mp4");

        // isFile is false both for a missing path and for a directory, and either case hides the
        // whole wrapper, button included.
        if(!audioFile.isFile()) btn_audio_wrapper.setVisibility(View.GONE);
        if(!movieFile.isFile()) btn_video_wrapper.setVisibility(View.GONE);
        // The sub-POI list must be non-null here, since isEmpty is called on it directly.
        if(currentPOI.getKpl_subpoi().isEmpty()) btn_subpoi_wrapper.setVisibility(View.GONE);

        btn_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception while starting the player is caught and dropped, so a failed tap
                // shows nothing to the user.
                try {
                    /**
                     * open files in seperated mediaplayer
                     */
                    Intent lIntent = new Intent(getActivity(), CustomVideoPlayer.class);
                    lIntent.putExtra("fileLocation", audioFile.getAbsolutePath());
                    // fileType tells the player which kind of media it gets: "audio" here, "movie"
                    // from the video button.
                    lIntent.putExtra("fileType", "audio");

                    startActivity(lIntent);
                } catch (Exception e) {
                }
            }
        });

        btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    /**
                     * open files in seperated mediaplayer
                     */
                    Intent lIntent = new Intent(getActivity(), CustomVideoPlayer.class);
                    lIntent.putExtra("fileLocation", movieFile.getAbsolutePath());
                    lIntent.putExtra("fileType", "movie");

                    startActivity(lIntent);
                } catch (Exception e) {
                }
            }
        });

        btn_subpoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubPOIList.class);
                // Same two keys this fragment reads from its own arguments, so SubPOIList gets the
                // current POI and route.
                intent.putExtra("poiItem", currentPOI.getId());
                intent.putExtra("routeItem", currentRoute.getId());
                startActivity(intent);
            }
        });

        ImageView poiImg = (ImageView)view.findViewById(R.id.poiImage);
        /**
         * check if image is downloaded
         */
        if(currentPOI.getImg() > 0) {
            // An image ID of 0 or less means the POI has no image and the view is hidden. PNG is
            // tried first, then JPG: route 3 with image 7 tries .../wandelroutes/3/img7.png, then
            // .../img7.jpg.
            File imageLocation = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/wandelroutes/" + currentRoute.getId()
                    + "/img"+ currentPOI.getImg() +".png");


            if(!imageLocation.exists()) {
                imageLocation = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/wandelroutes/" + currentRoute.getId()
                        + "/img" + currentPOI.getImg() + ".jpg");
            }

            if(imageLocation.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 decodes at half width and half height, a quarter of the pixels,
                // so a 2000x1500 file becomes a 1000x750 bitmap.
                options.inSampleSize = 2;
                Bitmap myBitmap = BitmapFactory.decodeFile(imageLocation.getAbsolutePath(), options);
                poiImg.setImageBitmap(myBitmap);
            } else {
                // else display url image
                imageLoader = ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
                // The URL is BASE_URL, then IMAGES, then the image ID, joined with no separator,
                // so the string resources must carry any slashes.
                imageLoader.displayImage(getString(R.string.BASE_URL) + getString(R.string.IMAGES) + currentPOI.getImg(), poiImg);
            }
        } else {
            // GONE also removes the view from layout, so no empty space is left where the image
            // would be.
            poiImg.setVisibility(View.GONE);
        }

        return view;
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
    }

}
