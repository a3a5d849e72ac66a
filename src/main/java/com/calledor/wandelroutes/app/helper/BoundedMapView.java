package com.calledor.wandelroutes.app.helper;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.Scroller;

import microsoft.mappoint.TileSystem;

import org.osmdroid.ResourceProxy;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.views.MapView;

// MapView that keeps scrolling inside a bounding box
public class BoundedMapView extends MapView {

	protected BoundingBoxE6 box;
	protected Rect mScrollableAreaLimit;

	public BoundedMapView(Context context, ResourceProxy resourceProxy,
			MapTileProviderBase provider) {
		super(context, provider.getTileSource().getTileSizePixels(),
				resourceProxy, provider); // tilesize

	}

	// Stores the limit in pixel coordinates at zoom level 22
	@Override
	public void setScrollableAreaLimit(final BoundingBoxE6 pBB) {

		// null is allowed for clear
		if (pBB == null)
			this.mScrollableAreaLimit = null;
		else {
			// Converts the corners to pixels at zoom 22 and shifts them so the map centre is the
			// origin, the same frame scrollTo uses.
			int halfWorld = TileSystem.MapSize(22) / 2;
			
			Point UpperLeft = TileSystem.LatLongToPixelXY(
					pBB.getLatNorthE6() / 1E6,
					pBB.getLonWestE6() / 1E6, 22, null);

			// Before this shift, pixel coordinates run from 0 to the map size. After it they run
			// from -halfWorld to +halfWorld.
			UpperLeft.offset(-halfWorld, -halfWorld);

			Point LowerRight = TileSystem.LatLongToPixelXY(pBB
					.getLatSouthE6() / 1E6, pBB.getLonEastE6() / 1E6,
					22, null);

			LowerRight.offset(-halfWorld, -halfWorld);
			
			this.mScrollableAreaLimit = new Rect(UpperLeft.x, UpperLeft.y, LowerRight.x, LowerRight.y);
		}
	}

	@Override
	public void scrollTo(int pX, int pY) {
		// w is half the map width at the current zoom. X wraps around the world horizontally,
		// while Y is clamped at the poles.
		int w = TileSystem.MapSize(getZoomLevel(true))/2;
		// osmdroid 4 scrolls by the view's top-left corner, counted from the world's top-left:
		// taken here as the view's centre in the centred space of the limits, and back below.
		pX += getWidth() / 2 - w;
		pY += getHeight() / 2 - w;
		
		while (pX < -w)
			pX += 2 * w;
		while (pX > w)
			pX -= 2 * w;
		if (pY < -w)
			pY = -w;
		if (pY > w)
			pY = w;
		if (this.mScrollableAreaLimit != null) {
			// do some limiting of the scrolling
			int zoomDiff = 22 - getZoomLevel();
			// Each zoom level halves pixel distances, so shifting right by zoomDiff rescales
			// zoom-22 limits. For example, at zoom 20 a left of 4000 becomes 1000. The arithmetic
			// shift keeps negative values negative.
			int worldLeft = this.mScrollableAreaLimit.left >> zoomDiff;
			int worldTop = this.mScrollableAreaLimit.top >> zoomDiff;
			int worldRight = this.mScrollableAreaLimit.right >> zoomDiff;
			int worldBottom = this.mScrollableAreaLimit.bottom >> zoomDiff;
			if (pX < worldLeft) {
				pX = worldLeft;
			} else if (pX > worldRight) {
				pX = worldRight;
			}
			if (pY < worldTop) {
				pY = worldTop;
			} else if (pY > worldBottom) {
				pY = worldBottom;
			}
		}	
		super.scrollTo(pX - getWidth() / 2 + w, pY - getHeight() / 2 + w);

		// Listeners get the wrapped and clamped position, not the requested one.
		if (mListener != null) {
			final ScrollEvent event = new ScrollEvent(this, pX, pY);
			mListener.onScroll(event);
		}
	}

	@Override
	public void computeScroll() {
		final Scroller mScroller = getScroller();
		final int mZoomLevel = getZoomLevel(false);
        if (mScroller.computeScrollOffset()) {
            // When the fling ends, the zoom is applied again. Otherwise the scroll only continues
            // if the zoom level has not changed mid-animation.
            if (mScroller.isFinished()) {
                getController().setZoom(mZoomLevel);
            } else {
                // Check for alternations
                final int z = getZoomLevel();
                if (z == mZoomLevel) {
                    // There was no intermediate zoom action so continue scrolling
                	scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                }    
            }
            // Each invalidate triggers computeScroll again until the scroller stops.
            this.postInvalidate(); // Keep on drawing until the animation has finished
        }
    }
}
