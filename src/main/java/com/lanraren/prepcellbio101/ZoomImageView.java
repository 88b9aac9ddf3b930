/*
 * Keeps one Matrix as the image transform: fitToView resets it to a centred fit when the view size
 * changes, the scale detector post-multiplies pinch scaling, and drags post-translate it. The zoom
 * field tracks scale relative to that fit and gates panning, so drags do nothing until the image
 * is zoomed in. Each change is pushed with setImageMatrix, which takes effect because the
 * constructor selects the MATRIX scale type.
 */
package com.lanraren.prepcellbio101;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its drawable whole, zooms it by pinch up to a maximum and pans it by
 * drag.
 */
public class ZoomImageView extends ImageView {
    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Scale relative to the fitted image, so 1 means fitted; onScale keeps it within 1..maxZoom.
     */
    float zoom = 1f;
    float maxZoom = 3f;
    private float lastX;
    private float lastY;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newZoom = Math.max(1f, Math.min(maxZoom, zoom * factor));
                // Recomputes the step so the matrix lands exactly on the clamped zoom: at zoom 2.5
                // with factor 1.5 and maxZoom 3, newZoom is 3 and the applied factor is 1.2.
                factor = newZoom / zoom;
                zoom = newZoom;
                // Scaling about the focal point keeps the spot between the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float max) {
        // Only later pinches see the new limit; the current zoom is left as it is.
        maxZoom = max;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refitting here discards any zoom and pan on every size change.
        fitToView();
    }

    /**
     * Scales the drawable to fit the view and centres it, at zoom 1.
     */
    void fitToView() {
        // Nothing is done until there is a drawable and a laid-out size.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = getDrawable().getIntrinsicWidth();
        float dh = getDrawable().getIntrinsicHeight();
        // The smaller ratio makes the whole drawable fit: a 200x200 drawable in a 1000x500 view
        // gets scale 2.5 and is shifted by (250, 0).
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first so it sees the whole gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && zoom > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // Updated on each move, even while pinching, so a pan after a pinch starts from
                // the current finger position without a jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }
}
