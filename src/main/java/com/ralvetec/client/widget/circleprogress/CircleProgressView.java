/*
 * Public setters only queue messages on the view's AnimationHandler, which changes the
 * package-private fields below and so the state. onDraw reads those fields on each frame: it draws
 * a grey rim, then either a spinner arc or a value arc whose colour moves between the two bar
 * colours as the value grows.
 */
package com.ralvetec.client.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress bar: shows currentValue of maxValue as an arc, moves to a new value at once
 * or animated, and spins while the value is unknown. AnimationHandler drives the animation.
 */
public class CircleProgressView extends View {
    /**
     * Package-private so that AnimationHandler, in the same package, can read and update them
     * between frames.
     */
    float currentValue = 0;
    float valueFrom = 0;
    float valueTo = 0;
    float maxValue = 100;
    // spinner
    float spinBarLength = 42;
    float spinBarTargetLength = 42;
    float spinSpeed = 2.8f;
    float spinnerDegree = 0;
    double animationDuration = 900;
    int frameDelayMillis = 10;
    boolean animatingAfterSpin = false;
    AnimationState animationState = AnimationState.IDLE;
    AnimationStateChangedListener stateChangedListener;

    private final AnimationHandler animationHandler;
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private int barColorStart = Color.rgb(0x4C, 0xAF, 0x50);
    private int barColorEnd = Color.rgb(0xF4, 0x43, 0x36);

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handler is created with the view and holds it, so messages sent before the view is
        // attached are still processed.
        animationHandler = new AnimationHandler(this);
        // The stroke is 10 dp; on a screen with density 2 that is 20 pixels for both rim and bar.
        float width = 10 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnAnimationStateChangedListener(AnimationStateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    /** Jumps to value. */
    public void setValue(float value) {
        // Sends the value as both start and end, so the handler has nothing to animate.
        send(AnimationMsg.SET_VALUE, new float[]{value, value});
    }

    /** Animates from the current value to value (after the spin ends, when spinning). */
    public void setValueAnimated(float value) {
        // The start is currentValue at the time of the call, not the value a running animation is
        // heading for.
        send(AnimationMsg.SET_VALUE_ANIMATED, new float[]{currentValue, value});
    }

    public void spin() {
        send(AnimationMsg.START_SPINNING, null);
    }

    public void stopSpinning() {
        send(AnimationMsg.STOP_SPINNING, null);
    }

    private void send(AnimationMsg what, float[] values) {
        // The what code is the enum's ordinal, so reordering AnimationMsg changes the codes the
        // handler receives.
        Message msg = animationHandler.obtainMessage(what.ordinal(), values);
        animationHandler.sendMessage(msg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke width keeps the whole stroke inside the padded area instead
        // of clipping its outer half.
        float inset = rimPaint.getStrokeWidth() / 2;
        circleBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // A 360-degree sweep draws the full rim as the background track.
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        // For example 30 of 100 gives 0.3; values below 0 or above maxValue are clamped to 0 or 1.
        float fraction = Math.min(1f, Math.max(0f, currentValue / maxValue));
        barPaint.setColor(ColorUtils.blendColors(barColorEnd, barColorStart, fraction));
        // All three spinning states draw the spinner, including the ones where the spin is ending.
        if (animationState == AnimationState.SPINNING || animationState == AnimationState.END_SPINNING
                || animationState == AnimationState.END_SPINNING_START_ANIMATING) {
            // The arc ends at spinnerDegree minus 90: with spinnerDegree 0 and length 42 it spans
            // from -132 to -90 degrees, ending at the top.
            canvas.drawArc(circleBounds, spinnerDegree - 90 - spinBarLength, spinBarLength, false, barPaint);
        } else {
            // Starts at the top (-90 degrees) and runs clockwise; a fraction of 0.25 sweeps 90
            // degrees, to the 3 o'clock position.
            canvas.drawArc(circleBounds, -90, 360 * fraction, false, barPaint);
        }
    }
}
