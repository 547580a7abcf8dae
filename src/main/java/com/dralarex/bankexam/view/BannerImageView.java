/*
 * An image view that clips its drawing to a rectangle whose two top corners are rounded over 30
 * pixels, while the bottom corners stay square. The size is cached in onLayout and read in onDraw.
 * A view narrower than 50 pixels, or no taller than 50, draws unclipped.
 */
package com.dralarex.bankexam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class BannerImageView extends AppCompatImageView {
    public BannerImageView(Context context) {
        // The shorter constructors chain to the three-argument one, which already calls init; init
        // only sets the layer type, so running it again changes nothing.
        this(context, null);
        init(context, null);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Clipping a hardware-accelerated canvas to a path is supported only from API 18, so older
        // devices draw this view in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        /*
         * Unlike with hardware acceleration this does not allow for anti-aliased
         * clipping, but simply disables hardware acceleration for this view.
         */
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    float width;
    float height;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (width < 50 || height <= 50) {
            super.onDraw(canvas);
            return;
        }
        Path path = new Path();
        path.moveTo(30, 0);
        path.lineTo(width - 30, 0);
        // Each top corner is a quadratic curve with its control point at the canvas corner,
        // running 30 pixels along each edge.
        path.quadTo(width, 0, width, 30);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.lineTo(0, 30);
        path.quadTo(0, 0, 30, 0);
        canvas.clipPath(path);//裁剪画布上方两个圆角
        super.onDraw(canvas);
    }
}
