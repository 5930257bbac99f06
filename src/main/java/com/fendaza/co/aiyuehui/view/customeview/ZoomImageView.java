/*
 * Shows a picture that can be pinched, dragged and double-tapped, with every transform held in one
 * Matrix that is pushed to the ImageView after each change. Setting a picture, or a change in
 * layout size, calls fitImage, which resets the matrix to the fitted, centred scale and stores it
 * as mFitScale; every later zoom limit is measured against that value. onTouchEvent passes each
 * event to the scale and gesture detectors, then averages the pointers to drag the picture. Each
 * move or zoom ends with checkBounds, so no gap shows on a side that is larger than the view.
 */
package com.fendaza.co.aiyuehui.view.customeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放的大图：双指缩放、拖动、双击放大/还原，都通过 Matrix 完成。
 * The picture first fits the view. The gestures are handled in onTouchEvent, so an
 * OnTouchListener that returns false (as ZoomImageFragment installs) leaves them working.
 */
public class ZoomImageView extends ImageView {

    /** 最大放大倍数（相对于适应屏幕的大小） */
    private static final float MAX_ZOOM = 4f;
    /** 双击放大的倍数 */
    private static final float DOUBLE_TAP_ZOOM = 2f;
    /** 双击缩放动画时间（毫秒） */
    private static final long ZOOM_DURATION = 200;

    /**
     * The one transform for the picture: fitImage resets it, while zooms, drags and checkBounds
     * only post further changes onto it.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array reused by getCurrentScale on every call.
     */
    private final float[] mValues = new float[9];
    /**
     * Reused by getImageRect, so the next call overwrites the rectangle it returned.
     */
    private final RectF mRect = new RectF();

    /** 图片刚好适应控件时的缩放比例 */
    private float mFitScale = 1f;
    /**
     * True only after fitImage found a picture and a non-zero size; until then touches go to
     * ImageView and onLayout tries the fit again.
     */
    private boolean mFitted = false;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private ValueAnimator mZoomAnimator;

    /**
     * Centre of the pointers at the previous event; it is reset whenever the number of pointers
     * changes, so the drag does not jump.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Pointer count at the previous event; it is 0 after a release, so the next touch takes its
     * own position as a fresh start.
     */
    private int mLastPointerCount;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix passed to setImageMatrix only takes effect under ScaleType.MATRIX.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check skips this while ImageView's own constructor runs, before the detectors
        // exist.
        if (drawable != null && mScaleDetector != null) {
            // The loading background is only shown until the picture arrives.
            setBackgroundDrawable(null);
        }
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The fit depends on the view size, so it is redone when the size changes or when an
        // earlier try found no size or no picture.
        if (changed || !mFitted) {
            fitImage();
        }
    }

    /**
     * 把图片缩放到刚好放进控件，并居中。
     */
    private void fitImage() {
        if (mScaleDetector == null) {
            // Called from the ImageView constructor, before this class is set up.
            return;
        }
        // Without this, a running double-tap animation would keep zooming the freshly reset
        // matrix.
        if (mZoomAnimator != null) {
            mZoomAnimator.cancel();
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // A picture needs a positive intrinsic size and the view a positive size to be fitted;
        // mFitted stays false so that the next onLayout retries.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            mFitted = false;
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Example: a 2000x1000 picture in a 1000x1500 view gives min(0.5, 1.5) = 0.5, so it shows
        // at 1000x500; the translate then centres it with offsets 0 and (1500 - 500) / 2 = 500.
        mFitScale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        mMatrix.reset();
        mMatrix.postScale(mFitScale, mFitScale);
        mMatrix.postTranslate((viewWidth - drawableWidth * mFitScale) / 2f,
                (viewHeight - drawableHeight * mFitScale) / 2f);
        setImageMatrix(mMatrix);
        mFitted = true;
    }

    private float getCurrentScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * 图片当前在控件中的位置。
     */
    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        // Maps the drawable's intrinsic bounds through the matrix to get its on-screen edges in
        // view coordinates; a drawable must be set.
        mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(mRect);
        return mRect;
    }

    /**
     * 比控件小的一边居中，比控件大的一边不留空白。
     */
    private void checkBounds() {
        RectF rect = getImageRect();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float dx = 0;
        float dy = 0;
        // Example in a view 1000 wide: a 600-wide picture at left 100 gets dx = 200 - 100 = 100,
        // which centres it; a 1500-wide picture at left 50 gets dx = -50, which closes the gap on
        // the left.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    /**
     * 以 (focusX, focusY) 为中心缩放到 targetScale。
     */
    private void zoomTo(float targetScale, float focusX, float focusY) {
        float current = getCurrentScale();
        // The matrix is only ever post-scaled, so multiplying by target / current brings it to the
        // absolute target scale around the focus point.
        float factor = targetScale / current;
        mMatrix.postScale(factor, factor, focusX, focusY);
        checkBounds();
        setImageMatrix(mMatrix);
    }

    private void animateZoomTo(final float targetScale, final float focusX, final float focusY) {
        if (mZoomAnimator != null) {
            mZoomAnimator.cancel();
        }
        // Animates the scale value itself; each frame calls zoomTo with the same focus, and
        // checkBounds keeps the edges in place.
        mZoomAnimator = ValueAnimator.ofFloat(getCurrentScale(), targetScale);
        mZoomAnimator.setDuration(ZOOM_DURATION);
        mZoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue(), focusX, focusY);
            }
        });
        mZoomAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the fit, mFitScale is not valid, so the gestures are not handled.
        if (!mFitted) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event, and the same events also drive the drag below, so a
        // pinch pans and scales in one move.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        // 多指时以各手指的中心点计算拖动
        int pointerCount = event.getPointerCount();
        int action = event.getActionMasked();
        boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        // On ACTION_POINTER_UP the lifting finger is still in the event, so it is left out and the
        // centre already matches the fingers that remain.
        int skipIndex = pointerUp ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < pointerCount; i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        // Avoids a division by zero when the only pointer is the one being lifted.
        if (count == 0) {
            count = 1;
        }
        float x = sumX / count;
        float y = sumY / count;
        // Example: going from one finger to two moves the centre halfway to the new finger;
        // resetting the last position here keeps that shift from being applied as a drag.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }

        ViewParent parent = getParent();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A zoomed picture keeps the drag; a fitted one lets the pager turn pages.
                if (parent != null && getCurrentScale() > mFitScale * 1.01f) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = x - mLastX;
                float dy = y - mLastY;
                RectF rect = getImageRect();
                // checkBounds keeps centred any side no larger than the view, so that side is not
                // dragged.
                if (rect.width() <= getWidth()) {
                    dx = 0;
                }
                if (rect.height() <= getHeight()) {
                    dy = 0;
                }
                if (count == 1 && parent != null) {
                    // At the left or right edge the pager may take the drag to the next picture.
                    boolean atEdge = (x - mLastX > 0 && rect.left >= -0.5f)
                            || (x - mLastX < 0 && rect.right <= getWidth() + 0.5f);
                    if (atEdge && !mScaleDetector.isInProgress()) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                if (dx != 0 || dy != 0) {
                    mMatrix.postTranslate(dx, dy);
                    checkBounds();
                    setImageMatrix(mMatrix);
                }
                mLastX = x;
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the pointer count so the next gesture starts its drag from its own first
                // point.
                mLastPointerCount = 0;
                // 缩得比适应屏幕还小时恢复
                if (getCurrentScale() < mFitScale) {
                    animateZoomTo(mFitScale, getWidth() / 2f, getHeight() / 2f);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float current = getCurrentScale();
            float target = current * detector.getScaleFactor();
            // Pinching may go a little below the fitted size; it springs back on release.
            target = Math.max(mFitScale / 2f, Math.min(target, mFitScale * MAX_ZOOM));
            float factor = target / current;
            mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            checkBounds();
            setImageMatrix(mMatrix);
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double tap toggles: a zoomed picture animates back to the fit, and any other picture
            // zooms to twice the fit around the tapped point.
            if (getCurrentScale() > mFitScale * 1.01f) {
                animateZoomTo(mFitScale, e.getX(), e.getY());
            } else {
                animateZoomTo(mFitScale * DOUBLE_TAP_ZOOM, e.getX(), e.getY());
            }
            return true;
        }
    }
}
