/*
 * Turns each finger stroke into a Path, and onDraw repaints every kept path. undo and redo move
 * whole strokes between two lists and then invalidate. buildBitmap paints the same paths with the
 * same paint onto a white bitmap the size of the view, so the picture matches the screen.
 */
package com.dralarex.bankexam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿板：手指画线，可撤销、恢复、清空，并生成图片
 */
public class DrawView extends View {

    /**
     * Shared by onDraw and buildBitmap. The stroke is 3 dp wide, so 9 px at density 3.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Strokes drawn, oldest first; undone strokes wait in undonePaths for redo.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Path> undonePaths = new ArrayList<>();
    private Path currentPath;
    private float lastX;
    private float lastY;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // The path joins the list at touch-down, so it is drawn, and can be undone, while
                // the finger is still extending it.
                paths.add(currentPath);
                // A new stroke ends the redo history.
                undonePaths.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A MOVE or UP with no open stroke is refused, for example after clear() runs
                // mid-gesture, so nothing is added to a path that was already dropped.
                if (currentPath == null) {
                    return false;
                }
                // The control point is the path's current end, because the last step ended with
                // lineTo there. The curve runs to the midpoint and lineTo then reaches the touch
                // point. For example, from (0,0) to (10,20) the path goes to (5,10), then to
                // (10,20).
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                currentPath.lineTo(x, y);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    currentPath = null;
                }
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 撤销最后一笔
     */
    public void undo() {
        if (!paths.isEmpty()) {
            // The newest stroke goes to the end of undonePaths, so redo brings strokes back in the
            // reverse order of undoing.
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    /**
     * 恢复最后撤销的一笔
     */
    public void redo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            invalidate();
        }
    }

    /**
     * 清空画板
     */
    public void clear() {
        paths.clear();
        undonePaths.clear();
        currentPath = null;
        invalidate();
    }

    /**
     * 当前画面生成图片，白色底
     */
    public Bitmap buildBitmap() {
        // The view must be laid out first: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
        return bitmap;
    }
}
