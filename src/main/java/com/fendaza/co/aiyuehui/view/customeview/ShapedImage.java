package com.fendaza.co.aiyuehui.view.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 裁形头像：CircularImage 与 RoundedCornersImage 的共同部分。
 * The clipping is done in onDraw, so it applies however the picture arrives (resource id,
 * file Uri, or a bitmap set later by ImageManager). Subclasses give the shape kept.
 */
public abstract class ShapedImage extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();

    public ShapedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A photo fills the whole shape unless the layout asks for another scale type.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    /**
     * Adds the shape that is kept to the path, inside the content area (the view less its padding).
     */
    protected abstract void addShape(Path path, float left, float top, float right, float bottom);

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // Everything outside the shape is cleared from the layer.
        mMaskPath.reset();
        addShape(mMaskPath, getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        canvas.drawPath(mMaskPath, mMaskPaint);
        canvas.restoreToCount(saveCount);
    }
}
