/*
 * A MapView that can confine scrolling to a latitude/longitude box. setScrollableAreaLimit stores
 * the box as a pixel rectangle at zoom 22, with the world's centre as origin. scrollTo moves each
 * requested position into that same centred space and wraps x around the world. It then clamps y,
 * clamps both to the limit scaled down to the current zoom, and converts back before calling the
 * superclass. computeScroll sends animated scrolls through scrollTo, so flings obey the same
 * limit.
 */
package com.calledor.wandelroutes.app.MBTiles;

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

public class BoundedMapView extends MapView {
    protected BoundingBoxE6 box;

    /**
     * The tile size for the superclass comes from the provider's tile source, so the provider must
     * already have one.
     */
    public BoundedMapView(final Context context, final ResourceProxy resourceProxy, final MapTileProviderBase tileProvider) {
        super(context,
                tileProvider.getTileSource().getTileSizePixels(),
                resourceProxy,
                tileProvider);
    }

    protected Rect mScrollableAreaLimit;

    /**
     * Limits scrolling to the given box, stored in pixels at zoom level 22.
     * Passing null removes the limit.
     */
    @Override
    public void setScrollableAreaLimit(BoundingBoxE6 box) {
        // Subtracting half the world size moves the origin from the world's top-left corner to its
        // centre; with 256-pixel tiles this half is 2^30 / 2 = 2^29 pixels.
        final int worldSize_2 = TileSystem.MapSize(22) / 2;
        if (box == null) {
            mScrollableAreaLimit = null;
        } else {
            // North and west give the top-left corner, because pixel y grows southward.
            Point topLeft = TileSystem.LatLongToPixelXY(box.getLatNorthE6() / 1E6, box.getLonWestE6() / 1E6, 22, null);
            topLeft.offset(-worldSize_2, -worldSize_2);
            Point bottomRight = TileSystem.LatLongToPixelXY(box.getLatSouthE6() / 1E6, box.getLonEastE6() / 1E6, 22, null);
            bottomRight.offset(-worldSize_2, -worldSize_2);
            mScrollableAreaLimit = new Rect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        final int worldSize_2 = TileSystem.MapSize(getZoomLevel(true)) / 2;
        // osmdroid 4 scrolls by the view's top-left corner, counted from the world's top-left:
        // taken here as the view's centre in the centred space of the limits, and back below.
        x += getWidth() / 2 - worldSize_2;
        y += getHeight() / 2 - worldSize_2;
        // Wraps x by whole world widths into [-half, half], so horizontal scrolling cycles around
        // the globe.
        while (x < -worldSize_2) {
            x += worldSize_2 * 2;
        }
        while (x > worldSize_2) {
            x -= worldSize_2 * 2;
        }
        // Y is clamped rather than wrapped, since the map does not repeat vertically.
        if (y < -worldSize_2) {
            y = -worldSize_2;
        }
        if (y > worldSize_2) {
            y = worldSize_2;
        }
        if (mScrollableAreaLimit != null) {
            // keep the scroll position within the limit, scaled to the current zoom level
            final int zoomDiff = 22 - getZoomLevel();
            final int minX = mScrollableAreaLimit.left >> zoomDiff;
            final int minY = mScrollableAreaLimit.top >> zoomDiff;
            final int maxX = mScrollableAreaLimit.right >> zoomDiff;
            final int maxY = mScrollableAreaLimit.bottom >> zoomDiff;
            if (x < minX) {
                x = minX;
            } else if (x > maxX) {
                x = maxX;
            }
            if (y < minY) {
                y = minY;
            } else if (y > maxY) {
                y = maxY;
            }
        }

        // Undoes the centring offset, so the superclass again gets the top-left corner counted
        // from the world's top-left.
        super.scrollTo(x - getWidth() / 2 + worldSize_2, y - getHeight() / 2 + worldSize_2);
        // Listeners receive the clamped, centred coordinates of the view's centre, not the values
        // passed to the superclass.
        if (mListener != null) {
            final ScrollEvent event = new ScrollEvent(this, x, y);
            mListener.onScroll(event);
        }
    }

    @Override
    public void computeScroll() {
        Scroller mScroller = getScroller();
        final int mZoomLevel = getZoomLevel(false);
        // computeScrollOffset returns true while a step remains, and on the last step the scroller
        // also marks itself finished, which the next check detects.
        if (mScroller.computeScrollOffset()) {
            if (mScroller.isFinished()) {
                // When the animation ends, the zoom is set to the level from getZoomLevel(false).
                getController().setZoom(mZoomLevel);
            } else {
                final int targetZoomLevel = getZoomLevel();
                // Scroller positions are followed only while getZoomLevel() equals the level from
                // getZoomLevel(false).
                if (targetZoomLevel == mZoomLevel) {
                    // Going through scrollTo keeps each animation step inside the wrap, clamp and
                    // limit rules.
                    scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                }
            }
            // Requests another frame, which calls computeScroll again until the scroller reports
            // no step.
            postInvalidate();
        }
    }
}
