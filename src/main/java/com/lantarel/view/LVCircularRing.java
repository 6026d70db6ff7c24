/*
 * Draws a grey full ring with an orange 100-degree arc on it. startAnim turns the arc's start
 * angle from 0 to 360 degrees each second, forever, and redraws on each frame until the view is
 * detached.
 */
package com.lantarel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A loading ring whose arc spins once startAnim is called.
 */
public class LVCircularRing extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float startAngle;
    private ValueAnimator animator;

    public LVCircularRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.rgb(255, 149, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke and inset scale with the width: a 200-pixel-wide view gets a 20-pixel stroke and
        // an oval from 20 to 180 horizontally.
        float stroke = getWidth() / 10f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        canvas.drawArc(oval, startAngle, 100, false, arcPaint);
    }

    public void startAnim() {
        // Cancelling the old animator first keeps two animators from writing startAngle at once
        // when startAnim is called again.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            startAngle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animation, which would otherwise keep invalidating a view that is no
        // longer on screen.
        if (animator != null) animator.cancel();
    }
}
