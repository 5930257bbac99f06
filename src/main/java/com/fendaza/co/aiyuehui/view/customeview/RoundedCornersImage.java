/*
 * Gives ShapedImage a rounded rectangle as the shape to keep, so the picture is clipped to the
 * padded content area with rounded corners.
 */
package com.fendaza.co.aiyuehui.view.customeview;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆角头像：图片四角被裁成圆角。
 */
public class RoundedCornersImage extends ShapedImage {

    /** 圆角半径（dp） */
    private static final float CORNER_RADIUS_DP = 6f;

    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundedCornersImage(Context context) {
        this(context, null);
    }

    public RoundedCornersImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornersImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The radius is set once, in pixels: 6 dp times the screen density, for example 18 px at
        // density 3.
        mRadius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void addShape(Path path, float left, float top, float right, float bottom) {
        // mRect is reused on every draw, so no new rectangle is made inside onDraw.
        mRect.set(left, top, right, bottom);
        path.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }
}
