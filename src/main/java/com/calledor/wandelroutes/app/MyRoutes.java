/*
 * Shows the user's downloaded routes, read from the local database, in a swipeable list. Tapping a
 * row opens the route's info screen. The edit button switches the list into a mode where rows can
 * be swiped away with an undo popup. Once an undo can no longer happen, the route is deleted on
 * the server, its folder is removed from external storage, and it is deleted from the local
 * database. fillList reloads the adapter in both onCreate and onResume; when nothing is stored, it
 * replaces the whole layout with the nondownload screen.
 */
package com.calledor.wandelroutes.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.calledor.wandelroutes.app.adapters.MyRouteListAdapter;
import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.helper.TypeFaceProvider;
import com.calledor.wandelroutes.app.models.MyRoute;
import com.calledor.wandelroutes.app.requests.RequestHandler;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.timroes.android.listview.EnhancedListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyRoutes extends BaseActivity {

    /**
     * Shared by the button listeners, the dismiss callback and fillList; fillList clears and
     * refills it from the database on each call.
     */
    private MyRouteListAdapter myRouteAdapter;
    private MyRoute selectedRoute;
    /**
     * Kept as a field so the anonymous Undoable can pass the activity to RequestHandler and
     * DatabaseHelper, since inside it `this` is the inner object.
     */
    private Activity activity;

    private enum ControlGroup {
        SWIPE_TO_DISMISS
    }

    private static final String PREF_SWIPE_TO_DISMISS = "de.timroes.android.listviewdemo.SWIPE_TO_DISMISS";
    private static final String PREF_SWIPE_DIRECTION = "de.timroes.android.listviewdemo.SWIPE_DIRECTION";
    private static final String PREF_SWIPE_LAYOUT = "de.timroes.android.listviewdemo.SWIPE_LAYOUT";
    private static final String PREF_UNDO_STYLE = "de.timroes.android.listviewdemo.UNDO_STYLE";

    @Override
    public void onResume(){
        super.onResume();
        // onResume runs right after onCreate, so on first display the list is queried twice; later
        // resumes pick up routes changed by other screens.
        fillList();
        activity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myroutes);
        activity = this;

        final EnhancedListView routeList = (EnhancedListView) findViewById(R.id.routeList);

        // Starts empty; fillList at the end of onCreate supplies the rows.
        List<MyRoute> data = new ArrayList<MyRoute>();
        myRouteAdapter = new MyRouteListAdapter(this, R.layout.routelist_item, data, routeList);
        routeList.setAdapter(myRouteAdapter);

        final ImageButton btnBack = (ImageButton)findViewById(R.id.btn_main_back);
        btnBack.setVisibility(View.VISIBLE);

        final LinearLayout btnEdit = (LinearLayout)findViewById(R.id.btn_edit_route);
        btnEdit.setVisibility(View.VISIBLE);
        final LinearLayout cancelEdit = (LinearLayout)findViewById(R.id.btn_edit_cancel);
        final Button btnEditTxt = (Button)findViewById(R.id.btn_edit_route_text);
        final ImageButton btnEditImg = (ImageButton)findViewById(R.id.btn_edit_route_btn);
        final Button btnCancelTxt = (Button)findViewById(R.id.btn_edit_cancel_text);
        final ImageButton btnCancelImg = (ImageButton)findViewById(R.id.btn_edit_cancel_btn);

        final Typeface btn_font = TypeFaceProvider.getTypeFace(this, "UnitedSerifCond-Bold");

        btnCancelTxt.setTypeface(btn_font);
        btnEditTxt.setTypeface(btn_font);

        // Enters edit mode. The adapter gets the delete flag and redraws its rows. The item click
        // listener is removed so a tap does not open a route while deleting. Swipes are allowed
        // only toward the start edge, act on the row's swiping_layout view, and show a collapsed
        // undo popup. The edit button is then hidden and the cancel button shown.
        btnEditTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRouteAdapter.setDelete(true);
                myRouteAdapter.notifyDataSetChanged();
                routeList.setOnItemClickListener(null);
                routeList.enableSwipeToDismiss();
                routeList.setSwipeDirection(EnhancedListView.SwipeDirection.START);
                routeList.setUndoStyle(EnhancedListView.UndoStyle.COLLAPSED_POPUP);
                routeList.setSwipingLayout(R.id.swiping_layout);

                btnEdit.setVisibility(View.GONE);
                cancelEdit.setVisibility(View.VISIBLE);
            }
        });

        // Same steps as the text button, so both must be changed together.
        btnEditImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRouteAdapter.setDelete(true);
                myRouteAdapter.notifyDataSetChanged();
                routeList.setOnItemClickListener(null);
                routeList.enableSwipeToDismiss();
                routeList.setSwipeDirection(EnhancedListView.SwipeDirection.START);
                routeList.setUndoStyle(EnhancedListView.UndoStyle.COLLAPSED_POPUP);
                routeList.setSwipingLayout(R.id.swiping_layout);

                btnEdit.setVisibility(View.GONE);
                cancelEdit.setVisibility(View.VISIBLE);
            }
        });

        // Leaves edit mode by reversing each step of the edit listener; a new item click listener
        // is attached because edit mode set it to null.
        btnCancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRouteAdapter.setDelete(false);
                myRouteAdapter.notifyDataSetChanged();
                routeList.disableSwipeToDismiss();
                btnEdit.setVisibility(View.VISIBLE);
                cancelEdit.setVisibility(View.GONE);
                routeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onClickRouteItem(position);
                    }
                });
            }
        });

        btnCancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRouteAdapter.setDelete(false);
                myRouteAdapter.notifyDataSetChanged();
                routeList.disableSwipeToDismiss();
                btnEdit.setVisibility(View.VISIBLE);
                cancelEdit.setVisibility(View.GONE);
                routeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onClickRouteItem(position);
                    }
                });
            }
        });

        // The row leaves the adapter at once, but the server, file and database deletions wait for
        // discard, so undo only has to put the same object back at its old position.
        routeList.setDismissCallback(new EnhancedListView.OnDismissCallback() {

            public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {

                // Get the item that should be removed
                final MyRoute item = myRouteAdapter.getItem(position);

                // Remove the item within our adapter
                myRouteAdapter.remove(item);
                myRouteAdapter.notifyDataSetChanged();
                // Return an Undoable implementing every method
                return new EnhancedListView.Undoable() {

                    // Method is called when user undoes this deletion
                    public void undo() {
                        // Reinsert the item to the adapter
                        myRouteAdapter.insert(item, position);
                    }

                    // Return an undo message for that item
                    public String getTitle() {
                        return "";
                    }

                    // Called when user cannot undo the action anymore
                    public void discard() {
                        // Remove the route on the server
                        RequestHandler reqHandler = new RequestHandler(activity);
                        // Asks the server to remove the route by its id before any local data is
                        // removed.
                        reqHandler.executeDestroyMyRoute(item.getId());

                        // Builds the route's download folder from the external storage root; for a
                        // route with id 12 this is <root>/wandelroutes/12/.
                        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wandelroutes/" + item.getId() + "/");
                        deleteRecursive(dir);

                        // Delete the route from the local database
                        RuntimeExceptionDao<MyRoute, Integer> myRouteDao = DatabaseHelper.getHelper(activity).getMyRouteDataDao();
                        // Removed from the local table so the next fillList, for example on
                        // resume, no longer lists it.
                        myRouteDao.delete(item);
                    }
                };
            }
        });
        // Default click behaviour in normal mode; the cancel listeners re-attach the same
        // behaviour.
        routeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickRouteItem(position);
            }
        });

        fillList();

    }

    // On click event to redirect to route info page
    public void onClickRouteItem(int position){
        // The whole MyRoute object is placed in the intent under "routeItem", so MyRoute must be a
        // type putExtra accepts (Serializable or Parcelable).
        Intent intent = new Intent(MyRoutes.this, MyRouteInfo.class);
        MyRoute route = myRouteAdapter.getItem(position);
        intent.putExtra("routeItem", route);
        startActivity(intent);
    }

    // Read through my route data table and put it in the listadapter
    public void fillList(){
        // Clearing first keeps repeated calls from each onResume from adding duplicate rows.
        myRouteAdapter.clear();

        RuntimeExceptionDao<MyRoute, Integer> myRouteDao = DatabaseHelper.getHelper(this).getMyRouteDataDao();
        List<MyRoute> myRouteList = myRouteDao.queryForAll();
        // A null or empty result hides the edit button and swaps the content view, after which the
        // list and buttons set up in onCreate are no longer on screen.
        if (myRouteList != null && myRouteList.size() > 0) {
            for (MyRoute myRoute : myRouteList) {
                myRouteAdapter.add(myRoute);
            }
            myRouteAdapter.notifyDataSetChanged();
        } else {
            // Looked up before setContentView replaces the layout, while the button still belongs
            // to the current view tree.
            LinearLayout btnEdit = (LinearLayout)findViewById(R.id.btn_edit_route);
            btnEdit.setVisibility(View.GONE);
            setContentView(R.layout.nondownload);
        }
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete cannot remove a
     * directory that still has entries.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
