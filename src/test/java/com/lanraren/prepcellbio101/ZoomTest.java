/*
 * Drives ZoomImageView inside MultiTouchActivity with synthetic touch events. A one-finger drag at
 * fitted scale must leave the image matrix unchanged. A widening two-finger pinch must stop at
 * zoom 4. Once zoomed, a drag must move the translation by the finger's offset while the scale
 * stays above the fitted one.
 */
package com.lanraren.prepcellbio101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ZoomTest extends AppTest {

    /**
     * Builds one event from x, y pairs: one finger per pair, with pointer ids 0 upward; an odd
     * last value is ignored.
     */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta and button state 0, precision 1 on both axes, and device, edge flags, source and
        // flags all 0.
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsUpToTheMaximumAndDragPansOnlyWhenZoomed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiTouchActivity.class).putExtra("FileName", "cell.jpg");
        MultiTouchActivity zoom = launch(MultiTouchActivity.class, intent).get();
        ZoomImageView view = (ZoomImageView) ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
        // A layout of 480 × 360 gives the view a size, so the fitted matrix exists; a copy is kept
        // as the reference.
        view.layout(0, 0, 480, 360);
        Matrix fitted = new Matrix(view.getImageMatrix());

        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 150));
        assertEquals(fitted, view.getImageMatrix());

        // Pointer index 1 is packed into the action with the shift; the fingers start 80 pixels
        // apart.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 180, 280, 180));
        // The spread grows from 200 to 4000 pixels around x = 240, far past four times 80, so the
        // cap must hold.
        for (int spread = 100; spread <= 2000; spread += 100) {
            view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 240 - spread, 180, 240 + spread, 180));
        }
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 180, 480, 180));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 180));
        assertEquals(4f, view.zoom, 0.001f);

        float[] before = new float[9];
        view.getImageMatrix().getValues(before);
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 90));
        float[] after = new float[9];
        view.getImageMatrix().getValues(after);
        // A drag of +30 and -10 shifts the translation by the same amounts.
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01f);
        assertEquals(before[Matrix.MTRANS_Y] - 10, after[Matrix.MTRANS_Y], 0.01f);
        // mapRadius(1) gives the fitted scale, which the zoomed scale must still exceed after the
        // drag.
        assertTrue(after[Matrix.MSCALE_X] > fitted.mapRadius(1f));
    }
}
