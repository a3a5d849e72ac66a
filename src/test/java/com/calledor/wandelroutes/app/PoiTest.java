package com.calledor.wandelroutes.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.NetworkDispatcher;
import com.calledor.wandelroutes.app.mediaplayer.CustomMediaController;
import com.calledor.wandelroutes.app.mediaplayer.CustomVideoPlayer;
import com.calledor.wandelroutes.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * POIInfo's tabs, PoiInfo's media and sub-POI buttons, the sub-POI screens, the player, the POI's
 * pictures and ratings, and sending a picture or a rating, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiTest extends AppTest {

    /** Runs the home screen's refresh, which stores the routes and POIs. */
    @Before
    public void refresh() throws Exception {
        // Every test looks up routes 181 and 185 and their POIs by id, so they must be stored
        // before any screen below is built.
        refreshedHome();
    }

    /**
     * Passes the POI and route ids as int extras under the keys the app uses. setup runs create,
     * start, resume and visible, so the views and the first requests exist on return. The
     * controller is returned rather than the activity so a test can drive later lifecycle steps,
     * as the dialog test does.
     */
    private ActivityController<POIInfo> poiInfo(int poi, int route) {
        Intent intent = new Intent(context, POIInfo.class).putExtra("poiItem", poi).putExtra("routeItem", route);
        return Robolectric.buildActivity(POIInfo.class, intent).setup();
    }

    @Test
    public void typeThreeRouteHasImageAndReactionTabsKeptInStepWithThePager() throws Exception {
        POIInfo activity = poiInfo(321, 185).get();
        // Not downloaded: the POI's image comes from the server.
        ImageView image = (ImageView) activity.findViewById(R.id.poiImage);
        // Both conditions are needed: the drawable shows the image was set, and the logged request
        // shows it came from the server, since no route files are placed in this test.
        waitFor(() -> image.getDrawable() != null && server.requests().contains("GET /images/5"));
        TabHost host = (TabHost) activity.findViewById(android.R.id.tabhost);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        // One pager page per tab; the tags two and three name the second and third tabs.
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull(shadowOf(host).getSpecByTag("two"));
        assertNotNull(shadowOf(host).getSpecByTag("three"));
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.tabs).getVisibility());
        // Selecting a tab moves the pager, and paging selects the tab, so the link must work both
        // ways; a one-way listener fails one of the two checks.
        host.setCurrentTabByTag("three");
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals("two", host.getCurrentTabTag());

        // Route 181 is of type 1: only Info, and no tab strip.
        activity = poiInfo(301, 181).get();
        // A second screen for route 181 and POI 301; nothing more is checked on the first one.
        host = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertNull(shadowOf(host).getSpecByTag("two"));
        // GONE rather than INVISIBLE, so the strip takes no space at all.
        assertEquals(View.GONE, activity.findViewById(android.R.id.tabs).getVisibility());
        assertEquals("Domtoren", ((TextView) activity.findViewById(R.id.poiTitle)).getText().toString());
    }

    @Test
    public void poiInfoShowsItsTextImageAndTheButtonsForItsFiles() throws Exception {
        // placeRouteFiles returns the folder the route's files are placed in; the media paths sent
        // to the player are expected inside it.
        File folder = placeRouteFiles(185);
        POIInfo activity = poiInfo(321, 185).get();

        assertEquals("Centraal Museum", ((TextView) activity.findViewById(R.id.poiTitle)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.poiDescription)).getText().toString().startsWith("Het oudste"));
        assertTrue(((ImageView) activity.findViewById(R.id.poiImage)).getDrawable() instanceof BitmapDrawable);
        // Which wrapper shows depends on which files exist: POI 321 has poi321.mp3 in the folder
        // but no video file.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_audio_wrapper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_video_wrapper).getVisibility());
        activity.findViewById(R.id.btn_audio).performClick();
        // getNextStartedActivity takes the intent off the queue, so the next call returns the one
        // started after it.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomVideoPlayer.class.getName(), player.getComponent().getClassName());
        // The player receives an absolute path, so it is compared with the file built from the
        // same folder.
        assertEquals(new File(folder, "poi321.mp3").getAbsolutePath(), player.getStringExtra("fileLocation"));
        assertEquals("audio", player.getStringExtra("fileType"));
        activity.findViewById(R.id.btn_subpoi).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubPOIList.class.getName(), list.getComponent().getClassName());
        assertEquals(321, list.getIntExtra("poiItem", 0));

        // A video file shows the video button; without files or sub-POIs the buttons are hidden.
        new File(folder, "poi323.mp4").createNewFile();
        activity = poiInfo(323, 185).get();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_audio_wrapper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_video_wrapper).getVisibility());
        // POI 323 has no sub-POIs, so the sub-POI button is hidden as well.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_subpoi_wrapper).getVisibility());
        activity.findViewById(R.id.btn_video).performClick();
        // The video button sends movie where the audio button sent audio; the player test shows
        // this choosing the orientation.
        assertEquals("movie", shadowOf(activity).getNextStartedActivity().getStringExtra("fileType"));
    }

    @Test
    public void subPoiListOpensSubPoiInfoWithItsOwnMedia() throws Exception {
        File folder = placeRouteFiles(185);
        Intent intent = new Intent(context, SubPOIList.class).putExtra("poiItem", 321).putExtra("routeItem", 185);
        SubPOIList list = Robolectric.buildActivity(SubPOIList.class, intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.subpoiList);
        // POI 321 has two sub-POIs. Rows are built by calling getView with no recycled view, which
        // checks the adapter's binding directly.
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Nijntje Museum", ((TextView) row.findViewById(R.id.subpoilist_title)).getText().toString());

        // Clicking row 0 starts SubPOIInfo with the sub-POI's own id, 401, under subpoiItem rather
        // than the parent's 321.
        shadowOf(rows).performItemClick(0);
        intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SubPOIInfo.class.getName(), intent.getComponent().getClassName());
        assertEquals(401, intent.getIntExtra("subpoiItem", 0));
        // The started intent is used as is, so the extras SubPOIList sets are all SubPOIInfo gets.
        SubPOIInfo info = Robolectric.buildActivity(SubPOIInfo.class, intent).setup().get();
        assertEquals("Rietveld-collectie", ((TextView) info.findViewById(R.id.subpoiTitle)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.subpoiDescription)).getText().toString().startsWith("Stoelen"));
        assertTrue(((ImageView) info.findViewById(R.id.subpoiImage)).getDrawable() instanceof BitmapDrawable);
        // Sub-POI 401 has subpoi401.mp4 and no audio file, so only the video button leads
        // anywhere, to a path in the same route folder.
        assertEquals(View.GONE, info.findViewById(R.id.btn_audio_wrapper).getVisibility());
        info.findViewById(R.id.btn_video).performClick();
        Intent player = shadowOf(info).getNextStartedActivity();
        assertEquals(new File(folder, "subpoi401.mp4").getAbsolutePath(), player.getStringExtra("fileLocation"));
        assertEquals("movie", player.getStringExtra("fileType"));
    }

    @Test
    public void playerPlaysTheFileWithControlsAndAMovieTurnsToLandscape() throws Exception {
        String movie = new File(placeRouteFiles(185), "subpoi401.mp4").getAbsolutePath();
        // The player is started directly with the two extras POIInfo and SubPOIInfo send.
        Intent intent = new Intent(context, CustomVideoPlayer.class).putExtra("fileLocation", movie).putExtra("fileType", "movie");
        CustomVideoPlayer player = Robolectric.buildActivity(CustomVideoPlayer.class, intent).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        ShadowVideoView shadow = shadowOf(video);
        // The shadow records the URI string given to the view, so the raw path set by the player
        // can be compared.
        assertEquals(movie, shadow.getVideoURIString());
        // START means playback was started during setup with no user action.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // VideoView keeps its controller in a private field, so reflection reads mMediaController
        // to check the player attached its own controller.
        assertTrue(ReflectionHelpers.getField(video, "mMediaController") instanceof CustomMediaController);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // The same intent is changed in place and a new player built from it; a non-movie type
        // leaves the orientation unspecified.
        intent.putExtra("fileType", "audio");
        player = Robolectric.buildActivity(CustomVideoPlayer.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.getRequestedOrientation());
    }

    @Test
    public void picturesTabShowsTheServersPicturesAndTakesOneToSend() throws Exception {
        POIInfo activity = poiInfo(321, 185).get();
        ViewPager pictures = (ViewPager) activity.findViewById(R.id.image_pager);
        // Both the adapter count and the created child pages must reach two before page 0's image
        // view is fetched.
        waitFor(() -> pictures.getAdapter().getCount() == 2 && pictures.getChildCount() == 2);
        assertTrue(server.requests().contains("GET /api/pois/321/pictures"));
        // The page's ImageView sits two layers inside the pager's first child, so this lookup
        // breaks if the page layout's nesting changes.
        ImageView page = (ImageView) ((ViewGroup) ((ViewGroup) pictures.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // The image loads after its page exists, so a second wait is needed for the drawable.
        waitFor(() -> page.getDrawable() != null);

        activity.findViewById(R.id.btn_take_picture).performClick();
        // The camera is started for a result. The test hands back a 40x30 bitmap under the extra
        // data, as a capture intent without an output file returns its small image.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));

        // Receiving the result makes POIInfo save the bitmap to a file and start POISendImage with
        // the file name and the POI id.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(POISendImage.class.getName(), send.getComponent().getClassName());
        assertEquals(321, send.getIntExtra("poi", 0));
        File file = new File(send.getStringExtra("filename"));
        // The picture is stored per route, under wandelroutes/185 in the public Pictures
        // directory, and must not be empty.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "wandelroutes/185"), file.getParentFile());
        assertTrue(file.length() > 0);
    }

    /** POISendImage with a picture for POI 321. */
    private POISendImage sendImage() throws Exception {
        // A 40x30 JPEG in the cache directory; only its existence and upload matter to the tests.
        File file = new File(context.getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Extras as POIInfo sends them: the path under filename and the POI id under poi.
        Intent intent = new Intent(context, POISendImage.class).putExtra("filename", file.getAbsolutePath()).putExtra("poi", 321);
        return Robolectric.buildActivity(POISendImage.class, intent).setup().get();
    }

    @Test
    public void sendImageUploadsThePictureWhichThePoiThenShows() throws Exception {
        POISendImage activity = sendImage();
        assertNotNull(((ImageView) activity.findViewById(R.id.picturetaken)).getDrawable());

        // Finishing is the success signal, so waiting for it also checks the upload succeeded.
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(activity::isFinishing);
        // lastForm gives the fields of the last form posted to that path; the POI id arrives as
        // the string 321.
        assertEquals("321", server.lastForm("/api/pictures").get("poi"));
        // A new POIInfo for the same POI lists three pictures, the two from before plus the
        // upload, so the server keeps what it receives.
        ViewPager pictures = (ViewPager) poiInfo(321, 185).get().findViewById(R.id.image_pager);
        waitFor(() -> pictures.getAdapter().getCount() == 3);
    }

    @Test
    public void sendImageToAServerThatIsDownCanBeTriedAgain() throws Exception {
        POISendImage activity = sendImage();
        // Stopping the server before the click makes the upload fail.
        StandInServer.stop();
        View send = activity.findViewById(R.id.btn_send);
        send.performClick();
        // The button is disabled while the request runs, so a second click cannot send again
        // meanwhile. It is enabled again after the failure so the user can retry, and the screen
        // stays open.
        assertFalse(send.isEnabled());
        waitFor(send::isEnabled);
        assertFalse(activity.isFinishing());
    }

    /** The request threads that Volley's queues have running. */
    private static long volleyThreads() {
        // Counts every live thread that is a NetworkDispatcher, across all request queues in the
        // process. A count taken before a screen opens, compared with one after it closes, shows
        // whether that screen's queue was stopped.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void poiTabsCloseEachDialogWhenTheServerIsDownAndStopTheirRequestsWhenClosed() throws Exception {
        // Taken first, so threads already running elsewhere in the process don't count against
        // this screen.
        long before = volleyThreads();
        StandInServer.stop();
        ActivityController<POIInfo> controller = poiInfo(321, 185);
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> !dialogShowing());
        // A pause and resume may load again; any dialog that opens must close as well.
        controller.pause().resume();
        waitFor(() -> !dialogShowing());

        // Destroying the screen must stop its queue, bringing the dispatcher count back to the
        // baseline.
        controller.pause().stop().destroy();
        waitFor(() -> volleyThreads() == before);
    }

    @Test
    public void reactionsTabListsTheRatingsAndOpensSendRating() throws Exception {
        POIInfo activity = poiInfo(321, 185).get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        ListView ratings = (ListView) activity.findViewById(R.id.ratings);
        waitFor(() -> ratings.getAdapter().getCount() == 2);
        View row = ratings.getAdapter().getView(0, null, ratings);
        assertEquals("Annelies", ((TextView) row.findViewById(R.id.rating_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.rating_body)).getText().toString().startsWith("Prachtige"));
        // Compared with delta 0, so the half star must come through unrounded.
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rating_stars)).getRating(), 0);

        activity.findViewById(R.id.btn_rating).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(POISendRating.class.getName(), intent.getComponent().getClassName());
        // The send-rating screen gets the POI id under poiItem, the same key POIInfo itself reads.
        assertEquals(321, intent.getIntExtra("poiItem", 0));
    }

    @Test
    public void sendRatingClosesOnSuccessAndTheRatingLoadsNextTime() throws Exception {
        // POI 322 starts with one rating, so after this post the list holds two, with the new one
        // at index 1.
        Intent intent = new Intent(context, POISendRating.class).putExtra("poiItem", 322);
        POISendRating activity = Robolectric.buildActivity(POISendRating.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.input_rating_name)).setText("Pieter");
        ((TextView) activity.findViewById(R.id.input_rating_body)).setText("Mooi uitzicht");
        ((RatingBar) activity.findViewById(R.id.input_rating_stars)).setRating(4f);
        activity.findViewById(R.id.send).performClick();
        // The screen finishes only once the post succeeds, so the wait also checks the reply.
        waitFor(activity::isFinishing);

        // A new POIInfo loads the ratings again, which is how the posted rating shows up.
        POIInfo info = poiInfo(322, 185).get();
        ((ViewPager) info.findViewById(R.id.pager)).setCurrentItem(2);
        ListView ratings = (ListView) info.findViewById(R.id.ratings);
        waitFor(() -> ratings.getAdapter().getCount() == 2);
        View row = ratings.getAdapter().getView(1, null, ratings);
        assertEquals("Pieter", ((TextView) row.findViewById(R.id.rating_name)).getText().toString());
        assertEquals("Mooi uitzicht", ((TextView) row.findViewById(R.id.rating_body)).getText().toString());
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.rating_stars)).getRating(), 0);
    }

    @Test
    public void failedRatingPostClosesTheDialogAndKeepsTheInput() throws Exception {
        Intent intent = new Intent(context, POISendRating.class).putExtra("poiItem", 322);
        POISendRating activity = Robolectric.buildActivity(POISendRating.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.input_rating_body)).setText("Zonder naam");
        activity.findViewById(R.id.send).performClick();
        // Taken right after the click, before any reply, so this is the dialog shown while
        // posting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> !dialog.isShowing());

        // The POST was sent, so the failure comes from the server's reply; the client does not
        // refuse the empty name itself.
        assertTrue(server.requests().contains("POST /api/ratings"));
        assertFalse(activity.isFinishing());
        // The typed text is kept, so the user can correct it and send again.
        assertEquals("Zonder naam", ((TextView) activity.findViewById(R.id.input_rating_body)).getText().toString());
    }
}
