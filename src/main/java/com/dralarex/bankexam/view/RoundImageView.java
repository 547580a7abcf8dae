/*
 * Clips drawing to a rounded rectangle with radius roundPx before the ImageView draws. A roundPx
 * of 0 or less draws the image unclipped.
 */
package com.dralarex.bankexam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片，圆角半径用 setRoundPx 设置(px)。A radius above half the shorter side gives a circle or
 * a pill.
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * Radius in pixels. It starts at 0, so there is no rounding until setRoundPx is called.
     */
    private int roundPx;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRoundPx(int px) {
        roundPx = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundPx > 0) {
            // The radius is capped at half the shorter side. In a 100×60 view, setRoundPx(50)
            // gives r = 30, which makes a pill with fully round ends.
            float r = Math.min(roundPx, Math.min(getWidth(), getHeight()) / 2f);
            rect.set(0, 0, getWidth(), getHeight());
            path.reset();
            path.addRoundRect(rect, r, r, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
