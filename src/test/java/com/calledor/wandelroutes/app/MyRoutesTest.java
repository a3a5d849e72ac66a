/*
 * Drives the route screens with clicks, synthetic touch events and the main looper, checking what
 * is downloaded, stored, requested and shown. The helpers set up a shared starting state: refresh
 * stores the demo device's route 185, twoMyRoutes adds a downloaded 181, and download answers the
 * confirm dialog. Downloads and server calls finish off the main thread, so checks wait on files,
 * the request log, wake locks or dialogs. The edit-mode tests rest on the order dismiss, undo
 * popup, then timeout, next dismiss or leaving edit mode, which decides when a destroy request,
 * the folder's removal and the row's deletion happen.
 */
package com.calledor.wandelroutes.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calledor.wandelroutes.app.models.MyRoute;
import com.calledor.wandelroutes.app.models.POI;
import com.calledor.wandelroutes.app.requests.RequestHandler;
import com.calledor.wandelroutes.server.StandInServer;

import de.timroes.android.listview.EnhancedListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloading a route, My routes with edit mode (swipe or delete, undo, discard) and the screens of
 * a stored route, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRoutesTest extends AppTest {

    /**
     * The request line as the server logs it, used to find and count destroy requests.
     */
    private static final String DESTROY = "POST /api/devices/destroy";

    /** Runs the home screen's refresh as the demo device, whose one route on the server is 185. */
    private MainActivity refresh() throws Exception {
        // Storage is marked writable before the refresh; a test that needs read-only storage sets
        // it again afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return refreshedHome();
    }

    /** The demo device's routes: 185 from the refresh, and 181 downloaded (its folder) and stored. */
    private void twoMyRoutes() throws Exception {
        // Downloads 181 through a handler on the home activity, with null for its other three
        // arguments.
        RequestHandler handler = new RequestHandler(refresh());
        handler.executeDownloadRoute(181, null, null, null);
        // The wait needs the gpx unpacked, the registration sent and the progress dialog closed,
        // so the download is over before the device's routes are fetched again.
        waitFor(() -> new File(routeDir(181), "route181.gpx").exists()
                && server.requests().contains("POST /api/devices/register") && !ShadowDialog.getLatestDialog().isShowing());
        // The server now lists 181 for this device too, so reloading its routes leaves two rows:
        // 185 and 181.
        handler.executeMyRoutes(false);
        waitFor(() -> db().getMyRouteDataDao().countOf() == 2);
    }

    /** Clicks the download button and answers the dialog; returns the dialog showing then. */
    private Dialog download(Activity screen, boolean yes) {
        screen.findViewById(R.id.btn_route_download).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.dialog_download_route), shadowOf(dialog).getMessage().toString());
        // Yes presses the positive button, no the negative one.
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // The answer and the dialog's dismissal run as two tasks on the main looper; a download
        // finishing after that waits for the test to idle it.
        while (dialog.isShowing()) {
            shadowOf(getMainLooper()).runOneTask();
        }
        // The latest dialog is whatever the answer opened: a ProgressDialog when a download
        // started, otherwise another dialog or the confirm dialog itself.
        return ShadowDialog.getLatestDialog();
    }

    /** Answers yes and waits until the download's progress dialog is gone. */
    private void downloadAndWait(Activity screen) throws Exception {
        Dialog progress = download(screen, true);
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> !progress.isShowing());
    }

    private RouteInfo routeInfo(int id) {
        return Robolectric.buildActivity(RouteInfo.class, new Intent(context, RouteInfo.class).putExtra("routeItem", id))
                .setup().get();
    }

    private int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** Swipes the row at this position across the list towards the start (left). */
    private void swipe(EnhancedListView list, int position) {
        // The list only keeps views for visible rows, so the child index is the position minus the
        // first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // Four events are sent: i=0 DOWN at the right edge less 10, i=1 and i=2 MOVE to width-60
        // and to 10, and i=3 UP, where Math.min(3, 2) reuses x 10; the times are t, t+10, t+20 and
        // t+30 ms.
        float[] xs = {list.getWidth() - 10, list.getWidth() - 60, 10};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[Math.min(i, xs.length - 1)], y, 0));
        }
        // Idling runs the dismiss callbacks and animation steps posted to the main looper, so the
        // adapter has changed when the caller looks.
        shadowOf(getMainLooper()).idle();
    }

    private PopupWindow undoPopup() {
        // The undo control is read as the application's latest popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * A set of ids, so checks don't depend on the adapter's order.
     */
    private HashSet<Integer> ids(ListAdapter adapter) {
        HashSet<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((MyRoute) adapter.getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void downloadFromRouteInfoStoresUnzipsAndRegisters() throws Exception {
        refresh();
        RouteInfo info = routeInfo(181);
        // Before any download the route has no folder, so navigation stays hidden.
        assertEquals(View.GONE, visibility(info, R.id.btn_route_navigate_wrapper));

        // Answering no must send no download request and store no row.
        download(info, false);
        assertNull(db().getMyRouteDataDao().queryForId(181));
        assertFalse(server.requests().contains("GET /api/routes/181/download"));

        downloadAndWait(info);
        assertEquals(View.VISIBLE, visibility(info, R.id.btn_route_navigate_wrapper));
        // The folder holds the unpacked gpx, mbtiles and images, and the zip next to it is removed
        // once unpacked.
        assertEquals(new HashSet<String>(Arrays.asList("route181.gpx", "route181.mbtiles", "img1.png", "img2.png", "img3.png")),
                new HashSet<String>(Arrays.asList(routeDir(181).list())));
        assertFalse(new File(routeDir(181).getParentFile(), "181.zip").exists());
        assertEquals("Rondje Binnenstad", db().getMyRouteDataDao().queryForId(181).getTitle());
        assertEquals(0, db().getMyRouteDataDao().queryForId(181).getNordic());
        // Registration is sent after the download, so the test waits for its form before reading
        // type, device_id and routemap_id.
        waitFor(() -> server.lastForm("/api/devices/register") != null);
        assertEquals("android", server.lastForm("/api/devices/register").get("type"));
        assertEquals("demo-device", server.lastForm("/api/devices/register").get("device_id"));
        assertEquals("181", server.lastForm("/api/devices/register").get("routemap_id"));

        // The server now lists the route among this device's routes, which the refresh stores.
        db().getMyRouteDataDao().deleteById(181);
        new RequestHandler(info).executeMyRoutes(false);
        waitFor(() -> db().getMyRouteDataDao().queryForId(181) != null);

        // A second download keeps the one row.
        downloadAndWait(info);
        // Two rows are 185 from the refresh and 181, so the second download stored no duplicate.
        assertEquals(2, db().getMyRouteDataDao().countOf());
        assertTrue(new File(routeDir(181), "route181.mbtiles").isFile());
    }

    @Test
    public void downloadWithoutWritableStorageOrFromAFailingServerShowsNoNavigate() throws Exception {
        refresh();
        // Read-only storage is set after the refresh, so only the download sees it: no progress
        // dialog, no request, no folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        RouteInfo info = routeInfo(183);
        assertFalse(download(info, true) instanceof ProgressDialog);
        waitFor(() -> true);
        assertNull(db().getMyRouteDataDao().queryForId(183));
        assertFalse(server.requests().contains("GET /api/routes/183/download"));
        assertFalse(routeDir(183).exists());

        // Route 182 has no archive on the server (404): the download fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        info = routeInfo(182);
        downloadAndWait(info);
        assertTrue(server.requests().contains("GET /api/routes/182/download"));
        assertEquals(View.GONE, visibility(info, R.id.btn_route_navigate_wrapper));
        assertFalse(routeDir(182).exists());
        assertFalse(new File(routeDir(182).getParentFile(), "182.zip").exists());
        // The wake lock taken for the download must be released when the download fails as well.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // A download whose connection drops after the archive's first file fails, and nothing of
        // it is unpacked.
        ByteArrayOutputStream part = new ByteArrayOutputStream();
        // The zip is flushed but never closed, so only the first entry is written and the archive
        // lacks its end records.
        ZipOutputStream zip = new ZipOutputStream(part);
        zip.putNextEntry(new ZipEntry("route183.gpx"));
        zip.write(Files.readAllBytes(new File("stubs/data/routes/183/route183.gpx").toPath()));
        zip.closeEntry();
        zip.flush();
        // The server is stopped to free its port, and a raw socket is bound to the host and port
        // of BASE_URL in its place.
        StandInServer.stop();
        URI base = URI.create(context.getString(R.string.BASE_URL));
        try (ServerSocket socket = new ServerSocket(base.getPort(), 50, InetAddress.getByName(base.getHost()))) {
            new Thread(() -> {
                while (true) {
                    try (Socket client = socket.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        String request = in.readLine();
                        // Header lines are read until the blank line that ends them, so the answer
                        // goes out only after the whole request.
                        while (!in.readLine().isEmpty()) {
                            // the request's headers, read before the answer
                        }
                        OutputStream out = client.getOutputStream();
                        if (request.startsWith("GET /api/routes/183/download")) {
                            // The chunked header announces one chunk of part.size() bytes in hex;
                            // no closing zero-length chunk follows, and the socket closes after
                            // the flush, so the client sees the body cut short.
                            out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                                    + Integer.toHexString(part.size()) + "\r\n").getBytes(StandardCharsets.US_ASCII));
                            out.write(part.toByteArray());
                        } else {
                            // Every other request gets a 500 with an empty body.
                            out.write("HTTP/1.1 500 Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        }
                        out.flush();
                    } catch (Exception closed) {
                        return;
                    }
                }
            }).start();
            info = routeInfo(183);
            download(info, true);
            CountDownLatch downloaded = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs tasks one at a time in order, so the latch is counted down only
            // after tasks queued before it have run; the socket stays open until then.
            AsyncTask.SERIAL_EXECUTOR.execute(downloaded::countDown);
            assertTrue(downloaded.await(10, TimeUnit.SECONDS));
        }
        waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld() && !dialogShowing());
        assertEquals(View.GONE, visibility(info, R.id.btn_route_navigate_wrapper));
        assertFalse(routeDir(183).exists());
    }

    @Test
    public void myRoutesListsTheStoredRoutesOrNondownload() throws Exception {
        MyRoutes empty = Robolectric.buildActivity(MyRoutes.class).setup().get();
        // With nothing stored, the edit button is hidden and the content shows the nondownload
        // text instead of a list.
        assertEquals(View.GONE, visibility(empty, R.id.btn_edit_route));
        ViewGroup content = empty.findViewById(android.R.id.content);
        assertEquals(context.getString(R.string.nondownload), ((TextView) content.getChildAt(0)).getText().toString());

        refresh();
        MyRoutes screen = Robolectric.buildActivity(MyRoutes.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(screen, R.id.btn_edit_route));
        ListView list = screen.findViewById(R.id.routeList);
        assertEquals(1, list.getChildCount());
        assertEquals("Rondwalen door het Museumkwartier", ((TextView) list.getChildAt(0).findViewById(R.id.routelist_title)).getText());
        // Outside edit mode the row's delete control is hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.routelist_delete).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyRouteInfo.class.getName(), intent.getComponent().getClassName());
        // The route is handed over whole as a Serializable extra, not as an id.
        assertEquals(185, ((MyRoute) intent.getSerializableExtra("routeItem")).getId());
    }

    @Test
    public void editModeSwipesAwayWithUndoAndDiscardsWhenTheUndoIsGone() throws Exception {
        twoMyRoutes();
        MyRoutes screen = Robolectric.buildActivity(MyRoutes.class).setup().get();
        shadowOf(getMainLooper()).idle();
        EnhancedListView list = screen.findViewById(R.id.routeList);
        assertEquals(2, list.getCount());

        // Outside edit mode a swipe dismisses nothing.
        swipe(list, 0);
        // A swipe outside edit mode must leave both rows.
        assertEquals(2, list.getCount());

        screen.findViewById(R.id.btn_edit_route_text).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(screen, R.id.btn_edit_cancel));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.routelist_delete).getVisibility());
        // In edit mode the delete controls show, and an item click returns false, so rows don't
        // open.
        assertFalse(list.performItemClick(list.getChildAt(0), 0, 0));

        // Swiped away, then put back from the undo popup: nothing is destroyed.
        swipe(list, 0);
        // After swiping position 0 only 185 is left, so 181 was at position 0.
        assertEquals(new HashSet<Integer>(Arrays.asList(185)), ids(list.getAdapter()));
        PopupWindow popup = undoPopup();
        assertTrue(popup.isShowing());
        // Clicking the popup's content undoes the dismissal and closes the popup.
        popup.getContentView().performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(new HashSet<Integer>(Arrays.asList(181, 185)), ids(list.getAdapter()));
        assertEquals(2, db().getMyRouteDataDao().countOf());

        // The delete control dismisses its row; the next dismiss discards it.
        int at185 = ((MyRoute) list.getAdapter().getItem(0)).getId() == 185 ? 0 : 1;
        list.getChildAt(at185).findViewById(R.id.routelist_delete).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getCount());
        // A dismissal alone sends nothing; the destroy for 185 is only sent when the next swipe
        // (181's) dismisses another row.
        assertFalse(server.requests().contains(DESTROY));
        swipe(list, 0);
        assertEquals(0, list.getCount());
        waitFor(() -> server.requests().contains(DESTROY));
        assertEquals("185", server.lastForm("/api/devices/destroy").get("routemap"));
        assertEquals("demo-device", server.lastForm("/api/devices/destroy").get("device_id"));
        assertNull(db().getMyRouteDataDao().queryForId(185));

        // Once the popup times out, 181 is discarded too: server, folder and row.
        assertTrue(routeDir(181).isDirectory());
        // Six seconds of looper time pass the popup's timeout, which discards the still dismissed
        // 181.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(undoPopup().isShowing());
        waitFor(() -> "181".equals(server.lastForm("/api/devices/destroy").get("routemap")));
        assertFalse(routeDir(181).exists());
        assertEquals(0, db().getMyRouteDataDao().countOf());
    }

    @Test
    public void leavingEditModeOrTheScreenDiscardsTheDismissedRoute() throws Exception {
        twoMyRoutes();
        ActivityController<MyRoutes> controller = Robolectric.buildActivity(MyRoutes.class).setup();
        MyRoutes screen = controller.get();
        shadowOf(getMainLooper()).idle();
        EnhancedListView list = screen.findViewById(R.id.routeList);

        screen.findViewById(R.id.btn_edit_route_btn).performClick();
        shadowOf(getMainLooper()).idle();
        int at181 = ((MyRoute) list.getAdapter().getItem(0)).getId() == 181 ? 0 : 1;
        // Dismisses 181 with its delete control, then leaves edit mode, which discards it: destroy
        // request, folder and row.
        list.getChildAt(at181).findViewById(R.id.routelist_delete).performClick();
        screen.findViewById(R.id.btn_edit_cancel_text).performClick();
        shadowOf(getMainLooper()).idle();
        waitFor(() -> server.requests().contains(DESTROY));
        assertEquals("181", server.lastForm("/api/devices/destroy").get("routemap"));
        assertFalse(routeDir(181).exists());
        assertNull(db().getMyRouteDataDao().queryForId(181));
        assertEquals(View.VISIBLE, visibility(screen, R.id.btn_edit_route));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.routelist_delete).getVisibility());
        // Back out of edit mode, the item click is handled and opens MyRouteInfo.
        assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
        assertEquals(MyRouteInfo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Undone, then edit mode left: no destroy request.
        screen.findViewById(R.id.btn_edit_route_text).performClick();
        shadowOf(getMainLooper()).idle();
        swipe(list, 0);
        undoPopup().getContentView().performClick();
        screen.findViewById(R.id.btn_edit_cancel_btn).performClick();
        waitFor(() -> true);
        // Only one destroy, 181's, is in the log, so the undone route sent none when edit mode was
        // left.
        assertEquals(1, server.requests().stream().filter(DESTROY::equals).count());
        assertEquals(1, list.getCount());
        assertEquals(1, db().getMyRouteDataDao().countOf());

        screen.findViewById(R.id.btn_edit_route_btn).performClick();
        shadowOf(getMainLooper()).idle();
        swipe(list, 0);
        // Ending the activity while a route is dismissed discards it as well.
        controller.pause().stop().destroy();
        waitFor(() -> "185".equals(server.lastForm("/api/devices/destroy").get("routemap")));
        assertEquals(0, db().getMyRouteDataDao().countOf());
    }

    @Test
    public void myRouteInfoShowsThePassedRoute() throws Exception {
        refresh();
        MyRoute route = db().getMyRouteDataDao().queryForId(185);
        Intent start = new Intent(context, MyRouteInfo.class).putExtra("routeItem", route);
        MyRouteInfo info = Robolectric.buildActivity(MyRouteInfo.class, start).setup().get();

        assertEquals(route.getTitle(), ((TextView) info.findViewById(R.id.routeTitle)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.routeDescription)).getText().toString().contains("Centraal Museum"));
        // The detail button starts disabled, and navigation is hidden until the route has a
        // folder.
        assertFalse(info.findViewById(R.id.btn_route_detail).isEnabled());
        assertEquals(View.GONE, visibility(info, R.id.btn_route_navigate_wrapper));
        info.findViewById(R.id.btn_main_share).performClick();
        Intent share = shadowOf(info).getNextStartedActivity();
        // Sharing goes through a chooser, whose wrapped intent carries the route's title as its
        // text.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(route.getTitle()));
        info.findViewById(R.id.btn_route_poi).performClick();
        Intent pois = shadowOf(info).getNextStartedActivity();
        assertEquals(RoutePOI.class.getName(), pois.getComponent().getClassName());
        assertEquals(185, pois.getIntExtra("routeItem", 0));

        // The download from MyRouteInfo must leave the mbtiles file in 185's folder and show
        // navigation.
        downloadAndWait(info);
        assertEquals(View.VISIBLE, visibility(info, R.id.btn_route_navigate_wrapper));
        assertTrue(new File(routeDir(185), "route185.mbtiles").isFile());

        // Once downloaded, the screen offers navigation and shows the image from the folder.
        info = Robolectric.buildActivity(MyRouteInfo.class, start).setup().get();
        assertEquals(View.VISIBLE, visibility(info, R.id.btn_route_navigate_wrapper));
        assertTrue(((ImageView) info.findViewById(R.id.routeImage)).getDrawable() != null);
        info.findViewById(R.id.btn_route_navigate).performClick();
        Intent map = shadowOf(info).getNextStartedActivity();
        assertEquals(RouteMap.class.getName(), map.getComponent().getClassName());
        assertEquals(185, map.getIntExtra("routeItem", 0));
    }

    @Test
    public void myRouteDetailAndPOIShowThePassedRoute() throws Exception {
        refresh();
        MyRoute route = db().getMyRouteDataDao().queryForId(185);

        MyRouteDetail detail = Robolectric.buildActivity(MyRouteDetail.class,
                new Intent(context, MyRouteDetail.class).putExtra("routeItem", route)).setup().get();
        ListAdapter sections = ((ListView) detail.findViewById(R.id.routeDetailList)).getAdapter();
        // 15 + 16 entries; item 2 must be the city label and item 3 its value.
        assertEquals(15 + 16, sections.getCount());
        assertEquals(context.getString(R.string.detail_lbl_city), sections.getItem(2));
        assertEquals("Utrecht-Oost", sections.getItem(3));
        assertEquals("Knooppunten", sections.getItem(8));

        MyRoutePOI poiScreen = Robolectric.buildActivity(MyRoutePOI.class,
                new Intent(context, MyRoutePOI.class).putExtra("routeItem", route)).setup().get();
        ListAdapter pois = ((ListView) poiScreen.findViewById(R.id.poiList)).getAdapter();
        HashSet<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < pois.getCount(); i++) {
            ids.add(((POI) pois.getItem(i)).getId());
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(321, 322, 323)), ids);

        // Route 186 has no POIs.
        route.setId(186);
        MyRoutePOI none = Robolectric.buildActivity(MyRoutePOI.class,
                new Intent(context, MyRoutePOI.class).putExtra("routeItem", route)).setup().get();
        // With no POIs the list is absent and the content shows the nonfound text instead.
        assertNull(none.findViewById(R.id.poiList));
        ViewGroup content = none.findViewById(android.R.id.content);
        assertEquals(context.getString(R.string.nonfound), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
