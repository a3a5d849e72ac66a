/*
 * Tests browsing from the refreshed home screen through the route lists, a route's info, details
 * and POI list, and on to the about page. Each test fills the database with refreshedHome, then
 * opens screens the way the app does. open clicks a view, and start takes the intent the click
 * produced and builds that activity from it, so the extras checked are the ones the app actually
 * sent. rows renders each adapter row and reduces it to a string, so list contents are compared as
 * plain string lists.
 */
package com.calledor.wandelroutes.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseRoutesTest extends AppTest {

    /**
     * The image loader is a singleton that would keep the first test's configuration and context:
     * stop it so the next test's RouteInfo configures it anew.
     */
    @After
    public void stopImageLoader() {
        // The isInited guard skips destroy for tests that never set the loader up.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Clicks a view and starts, as the system would, the screen it asked for. */
    private <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        // In Robolectric, performClick only records the request to start a screen; start then
        // builds the screen that was asked for.
        from.findViewById(viewId).performClick();
        return start(from, screen);
    }

    private <T extends Activity> T start(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the oldest intent not yet consumed, so each click must be
        // followed by its own start before the next click.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs the lifecycle through resume, so the screen's views can be queried.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private RouteInfo routeInfo(int routeId) {
        // Opens RouteInfo directly with routeItem as its extra, without going through the home
        // screen and list.
        return Robolectric.buildActivity(RouteInfo.class,
                new Intent(context, RouteInfo.class).putExtra("routeItem", routeId)).setup().get();
    }

    /** The texts of a list's rows as the adapter draws them (a rating row as "stars:<n>"). */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With no convertView, getView builds a fresh row each time, so rows can be read
            // without the list being laid out.
            View row = list.getAdapter().getView(i, null, list);
            RatingBar stars = row.findViewById(R.id.detail_stars);
            // The title view is the row itself if the row is a TextView, else routelist_title,
            // else poilist_title; a row with none of these makes the cast below throw.
            View title = row instanceof TextView ? row : row.findViewById(R.id.routelist_title) != null
                    ? row.findViewById(R.id.routelist_title) : row.findViewById(R.id.poilist_title);
            // A rating row becomes stars:<rating>, with editable appended when the bar is not
            // indicator-only; for example, a read-only 4.0 gives stars:4.0.
            texts.add(stars != null ? "stars:" + stars.getRating() + (stars.isIndicator() ? "" : " editable")
                    : ((TextView) title).getText().toString());
        }
        return texts;
    }

    private static String content(Activity activity) {
        // Returns text only when the screen's content is a bare TextView, as on the not-found and
        // search screens; otherwise it returns null.
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void homeButtonsListTheRoutesOfTheirTypeAndARowOpensItsRoute() throws Exception {
        MainActivity home = refreshedHome();
        // Buttons and expected titles are paired by index.
        int[] buttons = {R.id.btn_route_standard, R.id.btn_route_feeling, R.id.btn_route_dwaal};
        String[][] titles = {{"Rondje Binnenstad", "Singelwandeling"},
                {"Griftpark met alle zintuigen", "Proeven in Lombok"},
                {"Rondwalen door het Museumkwartier", "Langs de Vecht bij Zuilen"}};
        RouteList list = null;
        // Each pass opens a new list from home; after the loop, list holds the third one.
        for (int type = 0; type < 3; type++) {
            list = open(home, buttons[type], RouteList.class);
            assertEquals(Arrays.asList(titles[type]), rows((ListView) list.findViewById(R.id.routeList)));
        }

        ListView routes = list.findViewById(R.id.routeList);
        View row = routes.getAdapter().getView(0, null, routes);
        // The subtitle joins city and distance as "<city> - <distance> km".
        assertEquals("Utrecht-Oost - 2.1 km", ((TextView) row.findViewById(R.id.routelist_subtitle)).getText().toString());
        // Clicking the row makes the list's listener start RouteInfo for that route.
        routes.performItemClick(row, 0, 0);
        RouteInfo info = start(list, RouteInfo.class);
        assertEquals("Rondwalen door het Museumkwartier", ((TextView) info.findViewById(R.id.routeTitle)).getText().toString());
    }

    @Test
    public void anUnknownTypeShowsNonfound() throws Exception {
        refreshedHome();
        // 4 is a type with no routes in the data, so the screen shows only a text view instead of
        // the list layout.
        RouteList list = Robolectric.buildActivity(RouteList.class,
                new Intent(context, RouteList.class).putExtra("routeType", 4)).setup().get();
        assertNull(list.findViewById(R.id.routeList));
        assertEquals(context.getString(R.string.nonfound), content(list));
    }

    @Test
    public void routeInfoShowsTheRouteSharesItAndOpensDetailsAndPois() throws Exception {
        RouteList list = open(refreshedHome(), R.id.btn_route_standard, RouteList.class);
        ListView routes = list.findViewById(R.id.routeList);
        // Row 0 of the first type's list is route 181, as the routeItem extras checked below
        // confirm.
        routes.performItemClick(routes.getAdapter().getView(0, null, routes), 0, 0);
        RouteInfo info = start(list, RouteInfo.class);

        assertEquals("Rondje Binnenstad", ((TextView) info.findViewById(R.id.routeTitle)).getText().toString());
        // The description is the stored body rendered from HTML, so the expected value goes
        // through the same Html.fromHtml conversion.
        assertEquals(Html.fromHtml(db().getRouteDataDao().queryForId(181).getBody()).toString(),
                ((TextView) info.findViewById(R.id.routeDescription)).getText().toString());
        // Makes sure the equality above did not pass on two empty strings, by requiring a known
        // word in the text.
        assertTrue(((TextView) info.findViewById(R.id.routeDescription)).getText().toString().contains("Domtoren"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_main_back).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_main_share).getVisibility());

        info.findViewById(R.id.btn_main_share).performClick();
        // Sharing goes through a chooser; both its title and the ACTION_SEND intent it wraps are
        // checked.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Maak een keuze", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // share_msg is a format string that takes the route title as its one argument.
        assertEquals(context.getString(R.string.share_msg, "Rondje Binnenstad"), share.getStringExtra(Intent.EXTRA_TEXT));

        info.findViewById(R.id.btn_route_detail).performClick();
        Intent detail = shadowOf(info).getNextStartedActivity();
        assertEquals(RouteDetail.class.getName(), detail.getComponent().getClassName());
        // Both buttons pass the route id on as routeItem, the same extra RouteInfo was started
        // with.
        assertEquals(181, detail.getIntExtra("routeItem", 0));
        info.findViewById(R.id.btn_route_poi).performClick();
        Intent pois = shadowOf(info).getNextStartedActivity();
        assertEquals(RoutePOI.class.getName(), pois.getComponent().getClassName());
        assertEquals(181, pois.getIntExtra("routeItem", 0));

        info.findViewById(R.id.btn_main_back).performClick();
        // Back finishes the screen instead of starting another one.
        assertTrue(info.isFinishing());
    }

    @Test
    public void theImageIsTheLocalFileElseTheServersAndNavigateNeedsTheFolder() throws Exception {
        refreshedHome();
        // No folder: image 2 comes from the server, no navigate button.
        RouteInfo remote = routeInfo(182);
        // The image request is sent asynchronously, so the test waits until the server has logged
        // it.
        waitFor(() -> server.requests().contains("GET /images/2"));
        assertEquals(View.GONE, remote.findViewById(R.id.btn_route_navigate_wrapper).getVisibility());

        // The downloaded folder's img1.png is shown, the server not asked; navigate shows.
        File folder = routeDir(181);
        // The folder and file exist before the screen is built, so RouteInfo finds them during
        // setup.
        folder.mkdirs();
        // Without REPLACE_EXISTING, this copy throws if img1.png is already there.
        Files.copy(Paths.get("stubs/data/routes/181/img1.png"), new File(folder, "img1.png").toPath());
        RouteInfo local = routeInfo(181);
        ImageView image = local.findViewById(R.id.routeImage);
        // A BitmapDrawable right after setup shows the image was decoded from the local file, with
        // no load to wait for.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, local.findViewById(R.id.btn_route_navigate_wrapper).getVisibility());
        local.findViewById(R.id.btn_route_navigate).performClick();
        Intent map = shadowOf(local).getNextStartedActivity();
        assertEquals(RouteMap.class.getName(), map.getComponent().getClassName());
        assertEquals(181, map.getIntExtra("routeItem", 0));

        // Without a png, a jpg of that number is used.
        File jpgFolder = routeDir(183);
        jpgFolder.mkdirs();
        // A png's bytes are copied under the .jpg name, which is enough for the lookup by file
        // name to find it.
        Files.copy(Paths.get("stubs/data/routes/183/img3.png"), new File(jpgFolder, "img3.jpg").toPath());
        RouteInfo jpg = routeInfo(183);
        assertTrue(((ImageView) jpg.findViewById(R.id.routeImage)).getDrawable() instanceof BitmapDrawable);

        // Route 186 has no image: the view is gone.
        assertEquals(View.GONE, routeInfo(186).findViewById(R.id.routeImage).getVisibility());
        // Only the route without a file used the server's image.
        assertNull(local.imageLoader);
        assertNull(jpg.imageLoader);
    }

    @Test
    public void routeDetailShowsTheFifteenSectionsWithStars() throws Exception {
        refreshedHome();
        // The detail screen is reached through the button, so the routeItem extra that RouteInfo
        // passes on is what selects route 181.
        RouteDetail detail = open(routeInfo(181), R.id.btn_route_detail, RouteDetail.class);
        // Headers and values alternate in one list: fifteen headers, each followed by one value,
        // except marking, which has two (name and kind). The rating row reads stars:4.0, and some
        // flags appear as Ja/Nee while others appear as the raw 0 or 1.
        assertEquals(Arrays.asList(
                "Soort route", "Standaard wandelroute",
                "Plaats", "Utrecht",
                "Omgeving", "Stad",
                "Markering", "Paaltjes", "Groene paaltjes",
                "Afstand", "3.2 km",
                "Duur", "1:00 uur",
                "Honden", "Honden aangelijnd toegestaan",
                "Waardering", "stars:4.0",
                "Laarzen nodig", "Nee",
                "Rolstoelvriendelijk", "Ja",
                "Onverhard", "0",
                "Nordic walking", "Niet geschikt voor nordic walking",
                "Parkeren", "1",
                "Bankjes", "1",
                "Horeca", "0"), rows((ListView) detail.findViewById(R.id.routeDetailList)));
    }

    @Test
    public void routePoiListsTheRoutesPoisAndOpensOne() throws Exception {
        refreshedHome();
        RoutePOI poi = open(routeInfo(181), R.id.btn_route_poi, RoutePOI.class);
        ListView list = poi.findViewById(R.id.poiList);
        List<String> titles = rows(list);
        // Only the count and the set of titles are checked, so the four POIs may come in any
        // order.
        assertEquals(4, titles.size());
        assertTrue(titles.containsAll(Arrays.asList("Domtoren", "Werfkelders Oudegracht", "Wittevrouwenbrug", "Pieterskerk")));

        // The row to click is found by title, because its position is not fixed.
        int at = titles.indexOf("Pieterskerk");
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        Intent intent = shadowOf(poi).getNextStartedActivity();
        assertEquals(POIInfo.class.getName(), intent.getComponent().getClassName());
        // The POI screen receives both the POI id and the id of the route it was reached from.
        assertEquals(323, intent.getIntExtra("poiItem", 0));
        assertEquals(181, intent.getIntExtra("routeItem", 0));
    }

    @Test
    public void aboutShowsThePageAndSearchResultItsLayout() throws Exception {
        About about = open(refreshedHome(), R.id.btn_about, About.class);
        // The stored HTML body of page 6 is rendered and compared with the about text.
        assertEquals(Html.fromHtml(db().getPageDataDao().queryForId(6).getBody()).toString(),
                ((TextView) about.findViewById(R.id.about_body)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.about_body)).getText().toString().startsWith("Over Wandelroutes"));

        // SearchResult is built with no intent; its content must be a bare TextView for content to
        // return its text.
        SearchResult search = Robolectric.buildActivity(SearchResult.class).setup().get();
        assertEquals("Zoekresultaten", content(search));
    }
}
