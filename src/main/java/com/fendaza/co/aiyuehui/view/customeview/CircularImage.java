/*
 * Gives ShapedImage a circular outline through addShape; the constructors only pass their
 * arguments on.
 */
package com.fendaza.co.aiyuehui.view.customeview;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形头像：图片被裁成圆形。
 */
public class CircularImage extends ShapedImage {

    public CircularImage(Context context) {
        this(context, null);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void addShape(Path path, float left, float top, float right, float bottom) {
        // The circle is centred in the given box, and its radius is half of the shorter side. For
        // example, a 100 x 60 box gives radius 30, centred at (50, 30).
        path.addCircle((left + right) / 2f, (top + bottom) / 2f,
                Math.min(right - left, bottom - top) / 2f, Path.Direction.CW);
    }
}
