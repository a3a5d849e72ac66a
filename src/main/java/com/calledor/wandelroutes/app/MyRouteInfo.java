/*
 * Shows one saved route's title, HTML description and image, and offers share, detail,
 * points-of-interest, download and navigate actions. The route comes in as a serializable MyRoute
 * under routeItem, while the detail, POI and map screens are handed only its id under the same
 * key. A route's files live in a folder named by its id under wandelroutes on external storage.
 * That folder's presence reveals the navigate button, and a picture found there is preferred over
 * fetching one from the server. Downloading first asks for confirmation and then hands the work to
 * RequestHandler.
 */
package com.calledor.wandelroutes.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calledor.wandelroutes.app.helper.Helper;
import com.calledor.wandelroutes.app.helper.TypeFaceProvider;
import com.calledor.wandelroutes.app.models.MyRoute;
import com.calledor.wandelroutes.app.requests.RequestHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.List;

public class MyRouteInfo extends BaseActivity
{
	private MyRoute currentRoute;
	private List<String> menuItems;

	/**
	 * Holds this activity so the nested dialog and click listeners, where this means the listener,
	 * can build a dialog and a RequestHandler on it.
	 */
	private Activity activity;
	protected ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route);
		activity = this;

		// get passed route
		Bundle params = getIntent().getExtras();
		currentRoute = (MyRoute) params.getSerializable("routeItem");

		Typeface btn_font = TypeFaceProvider.getTypeFace(this, "UnitedSerifCond-Bold");
		Typeface text_font = TypeFaceProvider.getTypeFace(this, "Bellota-Regular");

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_main_back);
		btnBack.setVisibility(View.VISIBLE);

		ImageButton btnShare = (ImageButton) findViewById(R.id.btn_main_share);
		btnShare.setVisibility(View.VISIBLE);

		TextView routeTitle = (TextView) findViewById(R.id.routeTitle);
		TextView routeDescription = (TextView) findViewById(R.id.routeDescription);

		routeTitle.setText(currentRoute.getTitle());
		routeDescription.setText(Html.fromHtml(currentRoute.getBody()));

		routeTitle.setTypeface(text_font);
		routeDescription.setTypeface(text_font);

		Button btn_detail = (Button) findViewById(R.id.btn_route_detail);
		Button btn_poi = (Button) findViewById(R.id.btn_route_poi);
		Button btn_download = (Button) findViewById(R.id.btn_route_download);
		Button btn_navigate = (Button) findViewById(R.id.btn_route_navigate);

		LinearLayout btn_download_wrapper = (LinearLayout) findViewById(R.id.btn_route_download_wrapper);
		LinearLayout btn_navigate_wrapper = (LinearLayout) findViewById(R.id.btn_route_navigate_wrapper);

		btn_detail.setTypeface(btn_font);
		btn_poi.setTypeface(btn_font);
		btn_download.setTypeface(btn_font);
		btn_navigate.setTypeface(btn_font);

		// disable detail button for route type 3
		if (currentRoute.getType().getId() == 3)
		{
			// For routes whose type id is 3 the detail button stays visible but cannot be tapped.
			btn_detail.setEnabled(false);
		}

		// setup share button
		btnShare.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// String.format fills the placeholder in share_msg with the route title.
				String message = String.format(getString(R.string.share_msg), currentRoute.getTitle());

				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, message);

				// createChooser shows the app picker with this title instead of using a remembered
				// default app.
				startActivity(Intent.createChooser(share, "Maak een keuze"));
			}
		});

		// check if detail item is clicked
		btn_detail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), RouteDetail.class);
				intent.putExtra("routeItem", currentRoute.getId());
				startActivity(intent);
			}
		});
		// check if POI item is clicked
		btn_poi.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), RoutePOI.class);
				intent.putExtra("routeItem", currentRoute.getId());
				startActivity(intent);
			}
		});

		// if route folder exists show navigate button

		File unzipLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wandelroutes/" + currentRoute.getId() + "/");
		// Only the folder's existence is checked, for example /wandelroutes/42/ on external
		// storage for route 42; its contents are not inspected.
		if (unzipLocation.isDirectory())
		{
			btn_navigate_wrapper.setVisibility(View.VISIBLE);
		}

		// Check if download item is clicked
		btn_download.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Uses the stored activity, since a dialog needs an activity context and this
				// inside the listener is not one.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(R.string.dialog_download_route).setTitle(R.string.route_menu_download);

				builder.setPositiveButton(R.string.dialog_btn_yes_download, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						final RequestHandler reqHandler = new RequestHandler(activity);

						// When external storage is not both readable and writable, tapping yes
						// does nothing.
						if (Helper.isExternalStorageReadable() && Helper.isExternalStorageWritable())
						{
							// The route id, both wrapper layouts and a null last argument are
							// passed to the request.
							reqHandler.executeDownloadRoute(currentRoute.getId(), btn_download_wrapper, btn_navigate_wrapper, null);
						}

					}
				});
				builder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						// User cancelled the dialog
					}
				});

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		// check if navigate item is clicked
		btn_navigate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), RouteMap.class);
				intent.putExtra("routeItem", currentRoute.getId());

				startActivity(intent);
			}
		});

		// setup image
		ImageView routeImg = (ImageView) findViewById(R.id.routeImage);
		// An image id of 0 or below means the route has no picture, and the image view is hidden.
		if (currentRoute.getImg() > 0)
		{
			// Looks for a PNG first and falls back to a JPG; for example, route 5 with image 12
			// tries img12.png, then img12.jpg in folder 5.
			File imageLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wandelroutes/" + currentRoute.getId() + "/img" + currentRoute.getImg() + ".png");
			if (!imageLocation.exists()) {
				imageLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wandelroutes/" + currentRoute.getId() + "/img" + currentRoute.getImg() + ".jpg");
			}
			if (imageLocation.exists())
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at half width and half height, a quarter of the pixels; for example, a
				// 2000x1500 file becomes 1000x750 in memory.
				options.inSampleSize = 2;

				Bitmap myBitmap = BitmapFactory.decodeFile(imageLocation.getAbsolutePath(), options);
				routeImg.setImageBitmap(myBitmap);
			}
			else
			{
				// setup imageloader
				imageLoader = ImageLoader.getInstance();
				// When no local file exists, the image is fetched by a URL made of BASE_URL, then
				// IMAGES, then the image id; the loader is first initialised with its default
				// configuration.
				imageLoader.init(ImageLoaderConfiguration.createDefault(this));
				imageLoader.displayImage(getString(R.string.BASE_URL) + getString(R.string.IMAGES) + currentRoute.getImg(), routeImg);
			}
		}
		else
		{
			routeImg.setVisibility(View.GONE);
		}
	}

}
