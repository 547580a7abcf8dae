/*
 * A FrameLayout that paints a white rounded rectangle with a drop shadow under each visible child,
 * then draws the children on top. The shape comes from shadowPaint's shadow layer, which is why
 * the constructor sets software rendering.
 */
package com.dralarex.bankexam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 带阴影的容器：在每个可见子View下方画一圈柔和阴影。The shadow spreads into this container's
 * padding, so give it some padding in the layout.
 */
public class ShadowContainer extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * 8 dp, so 24 px at density 3.
     */
    private final float cornerRadius;

    public ShadowContainer(Context context) {
        this(context, null);
    }

    public ShadowContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 8 * density;
        shadowPaint.setColor(Color.WHITE);
        // The shadow blurs over 6 dp and is shifted 2 dp down. The white fill makes a transparent
        // child sit on a white card.
        shadowPaint.setShadowLayer(6 * density, 0, 2 * density, Color.parseColor("#33000000"));
        // Shadow layers on shapes need software drawing before API 28.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                // Child bounds are already in this container's coordinates, so the card lies
                // exactly under the child and the blur spills beyond it.
                rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
            }
        }
        // Painting the cards first keeps them beneath the children.
        super.dispatchDraw(canvas);
    }
}
