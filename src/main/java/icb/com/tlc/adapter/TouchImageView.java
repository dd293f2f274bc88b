/*
 * An ImageView that zooms with a pinch and pans with one finger. On the first touch it copies the
 * current image matrix and switches to MATRIX scale type, so the picture does not jump. Every
 * event goes to the scale detector, which keeps scale between 1 and MAX_SCALE.
 */
package icb.com.tlc.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user can zoom with two fingers (from 1x to 4x) and pan with one while
 * zoomed in.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so that scale stays within 1..4. For example, at scale 3 a
                // raw factor of 2 becomes 4/3, which gives exactly 4.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (scale == 1f) {
                    // Back at 1x the matrix becomes the identity, which also drops any pan offset.
                    matrix.reset();
                }
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, so two fingers do not drag the image.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // The last position is updated even when no pan happens, so the next move starts
                // from where the finger is now.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }

    public float getCurrentZoom() {
        return scale;
    }
}
