/*
 * The scale detector sees every touch first and sets zoom. onTouchEvent then pans within bounds
 * that grow with zoom and tells the parent whether to keep the gesture. zoom is the only state the
 * two share.
 */
package com.briretor.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The page view of the page-by-page readers (image_slider's full_image): an ImageView that zooms
 * with two fingers (1x to 4x, around its centre) and, while zoomed, pans with one finger. Taps still
 * reach the click listener, which the readers use to show and hide the action bar.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f, lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies by the pinch factor, then clamps: zoom 3 pinched by 2 gives 6, which
                // is held at 4.
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                setScaleX(zoom);
                setScaleY(zoom);
                // Back at 1x the page is re-centred, so no pan offset is left over.
                if (zoom == 1f) {
                    setTranslationX(0);
                    setTranslationY(0);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // One-finger drags move the zoomed page, measured on the screen (raw coordinates), since the
        // view's own coordinates move with it.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && zoom > 1f && event.getPointerCount() == 1) {
            // The pan limit is half the extra size: a width of 400 at zoom 2 gives 200 pixels each
            // way, so the page edge never passes the view edge.
            float maxX = getWidth() * (zoom - 1) / 2, maxY = getHeight() * (zoom - 1) / 2;
            setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + event.getRawX() - lastX)));
            setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + event.getRawY() - lastY)));
        }
        // Updated on every event, so the first move after a touch-down starts from where the
        // finger landed.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // While zoomed, the pager must not take the drag as a page swipe.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        }
        // True while zoomed, so the view keeps receiving the moves it pans with.
        return super.onTouchEvent(event) || zoom > 1f;
    }
}
