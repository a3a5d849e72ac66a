/*
 * Exposes an item view's bound data and ImageView, and rebinds it to new data.
 */
package com.octo.android.robospice.spicelist;

import android.widget.ImageView;

public interface SpiceListItemView<T> {

    T getData();

    ImageView getImageView();

    void update(T data);

}
