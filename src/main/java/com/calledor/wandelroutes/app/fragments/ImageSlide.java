/*
 * Shows one image, named by the "img_url" argument, as a fragment page: onCreate reads the
 * argument, and onCreateView builds an ImageView inside a centering LinearLayout and, when a URL
 * is present, has the Universal Image Loader singleton load it into that view.
 */
package com.calledor.wandelroutes.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

@SuppressWarnings("UnusedDeclaration")
public class ImageSlide extends Fragment {

    String selectedFile;
    protected ImageLoader imageLoader;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced, so an arguments bundle is required; a missing key leaves
        // selectedFile null.
        selectedFile = getArguments().getString("img_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ImageView image = new ImageView(getActivity());
        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are raw pixels, not dp: 50 left and right, 0 top and bottom.
        imageLayout.setMargins(50, 0, 50, 0);
        image.setLayoutParams(imageLayout);

        // scale the image to fit inside the view
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Without a URL the loader is never touched and a blank ImageView is returned.
        if (selectedFile != null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            imageLoader.displayImage(selectedFile, image);
        }

        LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER);
        layout.addView(image);

        return layout;
    }

}
