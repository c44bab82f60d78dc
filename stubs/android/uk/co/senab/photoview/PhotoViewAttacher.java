/*
 * Stand-in for PhotoView's attacher, which is not served. See README. Pinch zoom only.
 */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/** Pinch zoom of one ImageView, between 1x and the maximum scale. */
public class PhotoViewAttacher extends ScaleGestureDetector.SimpleOnScaleGestureListener
        implements View.OnTouchListener {
    private final ImageView imageView;
    private final ScaleGestureDetector detector;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private float maximumScale = 3f;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        detector = new ScaleGestureDetector(imageView.getContext(), this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
        imageView.setOnTouchListener(this);
    }

    /**
     * No range check here; PhotoView throws IllegalArgumentException when the maximum is not above
     * its medium scale, 1.75 by default.
     */
    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float next = Math.max(1f, Math.min(maximumScale, scale * detector.getScaleFactor()));
        matrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
        scale = next;
        imageView.setImageMatrix(matrix);
        return true;
    }
}
