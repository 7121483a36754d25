/*
 * Replacement for the missing com.xtinc.android.util library (see README): an image view whose
 * picture can be moved, zoomed and turned, by calls or, while touchable, by one finger dragging
 * and two fingers pinching and turning.
 */
package com.xtinc.android.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PinchableImageView extends ImageView {
    /** The picture's turn in degrees. */
    protected int mOrientation;
    private boolean mTouchable;
    private float mLastX, mLastY, mLastSpan, mLastAngle;

    public PinchableImageView(Context context) {
        super(context);
    }

    public PinchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinchableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    public void applyZoom(float factor) {
        Matrix m = currentMatrix();
        m.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(m);
    }

    public void applyRotate(float degrees) {
        Matrix m = currentMatrix();
        m.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(m);
        mOrientation += Math.round(degrees);
    }

    public void applyTranslate(float dx, float dy) {
        Matrix m = currentMatrix();
        m.postTranslate(dx, dy);
        setImageMatrix(m);
    }

    /** The matrix the picture is drawn with now, the view switched to MATRIX to keep it. */
    private Matrix currentMatrix() {
        Matrix m = new Matrix(getImageMatrix());
        setScaleType(ScaleType.MATRIX);
        return m;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    applyTranslate(event.getX() - mLastX, event.getY() - mLastY);
                } else {
                    if (mLastSpan > 0) {
                        applyZoom(span(event) / mLastSpan);
                    }
                    applyRotate(angle(event) - mLastAngle);
                }
                remember(event, 0);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                remember(event, event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                remember(event, 0);
                break;
        }
        return true;
    }

    private void remember(MotionEvent event, int index) {
        mLastX = event.getX(index);
        mLastY = event.getY(index);
        if (event.getPointerCount() > 1) {
            mLastSpan = span(event);
            mLastAngle = angle(event);
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }
}
