/*
 * Stand-in for de.timroes.android.listview.EnhancedListView, which no package registry reachable
 * here serves: a ListView whose rows can be swiped away (or deleted through delete()), with an
 * undo popup. A dismissed row's Undoable is undone from the popup, or discarded once the popup
 * goes: after a time-out, at the next dismiss, when swiping is turned off, or when the list leaves
 * the screen. Only the members the app calls.
 */
package de.timroes.android.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class EnhancedListView extends ListView {

    public enum SwipeDirection { BOTH, START, END }

    public enum UndoStyle { SINGLE_POPUP, MULTILEVEL_POPUP, COLLAPSED_POPUP }

    public interface OnDismissCallback {
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    public static abstract class Undoable {
        public abstract void undo();

        public String getTitle() {
            return null;
        }

        public void discard() {
        }
    }

    /** How long the undo popup stays, in ms. */
    static final int UNDO_HIDE_DELAY = 5000;

    private OnDismissCallback dismissCallback;
    private boolean swipeEnabled;
    private SwipeDirection swipeDirection = SwipeDirection.BOTH;
    private int swipingLayout;

    private final List<Undoable> undoActions = new ArrayList<Undoable>();
    private PopupWindow undoPopup;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideUndo = new Runnable() {
        @Override
        public void run() {
            discardUndo();
        }
    };

    private float downX;
    private int downPosition = INVALID_POSITION;
    private View swipeView;
    private boolean swiping;

    public EnhancedListView(Context context) {
        super(context);
    }

    public EnhancedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * No check that a dismiss callback was set, unlike the library's enableSwipeToDismiss, which
     * throws IllegalStateException without one; here a missing callback only shows up when delete
     * calls it.
     */
    public void enableSwipeToDismiss() {
        swipeEnabled = true;
    }

    public void disableSwipeToDismiss() {
        swipeEnabled = false;
        discardUndo();
    }

    public void setSwipeDirection(SwipeDirection direction) {
        swipeDirection = direction;
    }

    /**
     * Every style here keeps one undo at a time (see delete).
     */
    public void setUndoStyle(UndoStyle undoStyle) {
    }

    /**
     * The id of the view inside each row that moves with the finger.
     */
    public void setSwipingLayout(int swipingLayoutId) {
        swipingLayout = swipingLayoutId;
    }

    /**
     * Dismisses the row at this position, as a swipe does.
     */
    public void delete(int position) {
        // Each style here keeps one undo: the previous one is discarded at the next dismiss.
        discardUndo();
        Undoable undoable = dismissCallback.onDismiss(this, position);
        if (undoable != null) {
            undoActions.add(undoable);
            showUndoPopup();
        }
    }

    private void showUndoPopup() {
        if (undoPopup == null) {
            Button undoButton = new Button(getContext());
            undoButton.setText("Ongedaan maken");
            undoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    undo();
                }
            });
            undoPopup = new PopupWindow(undoButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        undoPopup.showAtLocation(this, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 20);
        handler.removeCallbacks(hideUndo);
        handler.postDelayed(hideUndo, UNDO_HIDE_DELAY);
    }

    private void undo() {
        handler.removeCallbacks(hideUndo);
        for (Undoable undoable : undoActions) {
            undoable.undo();
        }
        undoActions.clear();
        undoPopup.dismiss();
    }

    private void discardUndo() {
        handler.removeCallbacks(hideUndo);
        for (Undoable undoable : undoActions) {
            undoable.discard();
        }
        undoActions.clear();
        if (undoPopup != null) {
            undoPopup.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        discardUndo();
        super.onDetachedFromWindow();
    }

    /**
     * True when a move by dx goes the way rows may be swiped (START is left, right-to-left
     * layouts mirrored).
     */
    private boolean allowed(float dx) {
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            dx = -dx;
        }
        return swipeDirection == SwipeDirection.BOTH
                || (swipeDirection == SwipeDirection.START && dx < 0)
                || (swipeDirection == SwipeDirection.END && dx > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                swipeView = null;
                if (downPosition != INVALID_POSITION) {
                    View row = getChildAt(downPosition - getFirstVisiblePosition());
                    View inner = swipingLayout != 0 ? row.findViewById(swipingLayout) : null;
                    swipeView = inner != null ? inner : row;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (swipeView != null && allowed(dx)
                        && (swiping || Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    if (!swiping) {
                        // The list lets go of the touch (no tap, press or long press on the row).
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    swiping = true;
                    swipeView.setTranslationX(dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    float distance = ev.getX() - downX;
                    swipeView.setTranslationX(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && allowed(distance)
                            && Math.abs(distance) > getWidth() / 2) {
                        delete(downPosition);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
