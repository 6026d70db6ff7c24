/*
 * Drives a CircleProgressView as a message-driven state machine on the main thread. handleMessage
 * reads an AnimationMsg ordinal from m.what and picks a branch from the view's current
 * animationState and that message. Value messages carry a float[] in m.obj: index 0 is a start or
 * immediate value and index 1 is a target. Branches that keep moving post a new TICK about one
 * frame later, so a chain of TICKs recomputes currentValue, spinBarLength and spinnerDegree until
 * a branch stops reposting. The timing fields are shared, so a transition set up by one message is
 * carried on by later TICKs.
 */
package com.ralvetec.client.widget.circleprogress;

import android.animation.TimeInterpolator;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

public class AnimationHandler extends Handler {
    /**
     * Held weakly so queued messages do not keep the view alive; once it is collected,
     * handleMessage ignores every message.
     */
    private final WeakReference<CircleProgressView> viewRef;
    // Animation references
    private long animationStartTime;
    /**
     * Wall-clock start of the current spin bar length change; the elapsed time since it, divided
     * by duration, gives the 0..1 fraction used by the spinning ticks.
     */
    private long spinStartTime;
    /**
     * Milliseconds a spin bar length change lasts; set by beginSpinning and beginEndSpinning, and
     * left unchanged by beginEndSpinningAnimation.
     */
    private double duration;
    /**
     * Spin bar length at the start of the current change, the fixed point each tick interpolates
     * from.
     */
    private float lastValue;
    /**
     * Eases spin bar length changes, while accelerateInterpolator eases value animation in
     * stepAnimation.
     */
    private TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private TimeInterpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Uptime when the latest message began handling. Each reschedule waits frameDelayMillis minus
     * the time since then, so 16 ms frames with 5 ms of work give an 11 ms delay; a negative
     * result posts at once.
     */
    private long lastTickUptime = 0;

    AnimationHandler(CircleProgressView view) {
        // The main looper makes handleMessage run on the UI thread, where drawing reads these view
        // fields and invalidate may be called.
        super(view.getContext().getMainLooper());
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Takes index 0 of the payload as the new value, keeps the old target as valueFrom and goes
     * IDLE; no TICK is posted, and a pending one is dropped by the IDLE branch, so any running
     * animation stops.
     */
    private static void setValueImmediately(final Message m, final CircleProgressView view) {
        view.valueFrom = view.valueTo;
        view.currentValue = view.valueTo = ((float[]) m.obj)[0];
        view.animationState = AnimationState.IDLE;
        view.invalidate();
    }

    /**
     * Times a shrink of the bar from its present length at twice the frames it needs at spinSpeed
     * per frame: length 90, speed 3 and 10 ms frames give 90 / 3 * 10 * 2 = 600 ms. Callers set
     * the state and post the tick.
     */
    private void beginEndSpinning(final CircleProgressView view) {
        // Set up values for animation duration
        duration = view.spinBarLength / view.spinSpeed * view.frameDelayMillis * 2;
        spinStartTime = System.currentTimeMillis();
        lastValue = view.spinBarLength;
    }

    /**
     * Queues a value animation from 0 to index 1 of the payload behind the end of spinning; index
     * 0 is not read. The spin clock and lastValue restart, while duration keeps its earlier value.
     */
    private void beginEndSpinningAnimation(final CircleProgressView view, final Message m) {
        view.animationState = AnimationState.END_SPINNING_START_ANIMATING;
        view.valueFrom = 0f;
        view.valueTo = ((float[]) m.obj)[1];
        spinStartTime = System.currentTimeMillis();
        lastValue = view.spinBarLength;
        sendEmptyMessageDelayed(AnimationMsg.TICK.ordinal(), view.frameDelayMillis - (SystemClock.uptimeMillis() - lastTickUptime));
    }

    /**
     * Starts the spinner at the arc the current value covers: maxValue 100 and currentValue 25
     * give 360 / 100 * 25 = 90 degrees for both bar length and angle. Duration is sized from
     * spinBarTargetLength, not from the distance to it.
     */
    private void beginSpinning(final CircleProgressView view) {
        view.animationState = AnimationState.SPINNING;
        view.spinBarLength = 360f / view.maxValue * view.currentValue;
        view.spinnerDegree = 360f / view.maxValue * view.currentValue;
        spinStartTime = System.currentTimeMillis();
        lastValue = view.spinBarLength;
        duration = view.spinBarTargetLength / view.spinSpeed * view.frameDelayMillis * 2;
        sendEmptyMessageDelayed(AnimationMsg.TICK.ordinal(), view.frameDelayMillis - (SystemClock.uptimeMillis() - lastTickUptime));
    }

    /**
     * Sets currentValue from the eased fraction of animationDuration elapsed and returns true once
     * that fraction reaches 1. Example: 450 ms into 900 ms gives 0.5, which the
     * accelerate-decelerate curve keeps at 0.5, so 20 to 80 yields 50.
     */
    private boolean stepAnimation(final CircleProgressView view) {
        float progress = (float) ((System.currentTimeMillis() - animationStartTime) / view.animationDuration);
        if (progress > 1f)
            progress = 1f;
        float interpolation = accelerateInterpolator.getInterpolation(progress);
        view.currentValue = view.valueFrom + (view.valueTo - view.valueFrom) * interpolation;
        return progress >= 1f;
    }

    @Override
    public void handleMessage(Message m) {
        CircleProgressView view = viewRef.get();
        if (null == view) {
            return;
        }
        // m.what must be an AnimationMsg ordinal; any other value throws here.
        AnimationMsg msg = AnimationMsg.values()[m.what];
        if (msg == AnimationMsg.TICK) {
            // Dropping queued TICKs before handling one keeps a single tick chain, since each
            // moving branch posts one new TICK.
            removeMessages(AnimationMsg.TICK.ordinal());
        }

        // Stamped before the switch so every reschedule below accounts for the work done in this
        // call.
        lastTickUptime = SystemClock.uptimeMillis();
        switch (view.animationState) {
            case IDLE:
                switch (msg) {
                    case STOP_SPINNING:
                        break;
                    case START_SPINNING:
                        beginSpinning(view);
                        break;
                    case SET_VALUE_ANIMATED:
                        // A fresh animation takes both payload entries as start and end; its clock
                        // starts now and the first TICK follows a frame later.
                        view.valueFrom = ((float[]) m.obj)[0];
                        view.valueTo = ((float[]) m.obj)[1];

                        animationStartTime = System.currentTimeMillis();
                        view.animationState = AnimationState.ANIMATING;
                        sendEmptyMessageDelayed(AnimationMsg.TICK.ordinal(), view.frameDelayMillis - (SystemClock.uptimeMillis() - lastTickUptime));
                        break;
                    case SET_VALUE:
                        setValueImmediately(m, view);
                        break;
                    case TICK:
                        // A TICK that reaches IDLE ends the chain because nothing is reposted.
                        removeMessages(AnimationMsg.TICK.ordinal());
                        break;
                }
                break;

            case ANIMATING:
                switch (msg) {
                    case STOP_SPINNING:
                        break;

                    case START_SPINNING:
                        beginSpinning(view);
                        break;

                    case SET_VALUE_ANIMATED:
                        // Retargets a running animation from the value now shown toward index 1
                        // and restarts its clock; the existing tick chain carries on.
                        animationStartTime = System.currentTimeMillis();
                        view.valueFrom = view.currentValue;
                        view.valueTo = ((float[]) m.obj)[1];
                        break;

                    case SET_VALUE:
                        setValueImmediately(m, view);

                        break;
                    case TICK:
                        // On the last step the value snaps to valueTo and the state goes IDLE; the
                        // TICK still posted below is absorbed by the IDLE branch.
                        if (stepAnimation(view)) {
                            // we're done
                            view.animationState = AnimationState.IDLE;
                            view.currentValue = view.valueTo;
                        }

                        sendEmptyMessageDelayed(AnimationMsg.TICK.ordinal(), view.frameDelayMillis - (SystemClock.uptimeMillis() - lastTickUptime));
                        view.invalidate();
                        break;
                }
                break;

            // Winds spinning down into a value animation in two phases. The angle first advances
            // until it passes 360. It then stays there while the value animates and the bar
            // shrinks; once the bar is gone the state becomes ANIMATING.
            case END_SPINNING_START_ANIMATING:
                switch (msg) {
                    case STOP_SPINNING:
                        // we're ending the spinning
                        break;

                    case START_SPINNING:
                        // we're still spinning
                        view.animatingAfterSpin = false;
                        beginSpinning(view);

                        break;
                    case SET_VALUE_ANIMATED:
                        // We need to beginEndSpinning once we're done
                        view.valueFrom = 0f;
                        // A new target restarts from 0, while animatingAfterSpin and the clocks
                        // stay as they are, so a wind-down already in its second phase continues.
                        view.valueTo = ((float[]) m.obj)[1];
                        sendEmptyMessageDelayed(AnimationMsg.TICK.ordinal(), view.frameDelayMillis - (SystemClock.uptimeMillis() - lastTickUptime));
                        break;
                    case SET_VALUE:
                        view.animatingAfterSpin = false;
                        setValueImmediately(m, view);
                        break;
                    case TICK:
                        float interpolation;
                        // First phase: while the bar is longer than its target it shrinks from
                        // lastValue toward 0 on the decelerate curve over duration.
                        if (view.spinBarLength > view.spinBarTargetLength && !view.animatingAfterSpin) {
                            interpolation = (float) ((System.currentTimeMillis() - spinStartTime) / duration);
                            if (interpolation > 1f) {
                                interpolation = 1f;
                            }
                            view.spinBarLength = lastValue * (1f - decelerateInterpolator.getInterpolation(interpolation));
                        }
                        view.spinnerDegree += view.spinSpeed;

                        // The first pass beyond 360 degrees starts the value clock, re-times the
                        // shrink from the bar's present length and notifies the listener; the flag
                        // limits this to once per wind-down.
                        if (view.spinnerDegree > 360f && !view.animatingAfterSpin) {
                            // Kick off animation
                            animationStartTime = System.currentTimeMillis();
                            view.animatingAfterSpin = true;
                            beginEndSpinning(view);

                            if (view.stateChangedListener != null) {
                                view.stateChangedListener.onAnimationStateChanged(AnimationState.START_ANIMATING_AFTER_SPINNING);
                            }
                        }
                        // Second phase: the angle is held at 360, stepAnimation moves the value,
                        // and the bar length is recomputed from lastValue and the spin fraction.
                        if (view.animatingAfterSpin) {
                            view.spinnerDegree = 360f;
                            view.spinBarLength -= view.spinSpeed;
                            stepAnimation(view);
                            interpolation = (float) ((System.currentTimeMillis() - spinStartTime) / duration);
                            if (interpolation > 1f) {
                                interpolation = 1f;
                            }
                            view.spinBarLength = lastValue * (1f - decelerateInterpolator.getInterpolation(interpolation));
                        }
                        // Below 0.1 the state hands over to ANIMATING, which keeps
                        // animationStartTime so the value carries on without a jump; the bar
                        // returns to its target length for the next spin.
                        if (view.spinBarLength < 0.1) {
                            view.animationState = AnimationState.ANIMATING;
                            view.invalidate();
                            view.animatingAfterSpin = false;
                            view.spinBarLength = view.spinBarTargetLength;
                        } else {
                            view.invalidate();
                        }
                        sendEmptyMessageDelayed(AnimationMsg.TICK.ordinal(), view.frameDelayMillis - (SystemClock.uptimeMillis() - lastTickUptime));

                        break;
                }
                break;

            case SPINNING:
                switch (msg) {

                    case STOP_SPINNING:
                        // Switch over to end spinning
                        view.animationState = AnimationState.END_SPINNING;
                        beginEndSpinning(view);
                        sendEmptyMessageDelayed(AnimationMsg.TICK.ordinal(), view.frameDelayMillis - (SystemClock.uptimeMillis() - lastTickUptime));

                        break;
                    case START_SPINNING:
                        break;

                    case SET_VALUE_ANIMATED:
                        // We need to beginAnimating once we're done
                        beginEndSpinningAnimation(view, m);
                        break;
                    case SET_VALUE:
                        setValueImmediately(m, view);

                        break;
                    case TICK:
                        float interpolation;
                        // Eases the bar from lastValue toward spinBarTargetLength and snaps it
                        // when within 1 degree. Example: lastValue 90, target 270, half the
                        // duration gone; decelerate gives 1 - 0.5 * 0.5 = 0.75, so the length is
                        // 90 + 0.75 * 180 = 225.
                        float spinningTarget = view.spinBarLength - view.spinBarTargetLength;
                        interpolation = (float) ((System.currentTimeMillis() - spinStartTime) / duration);
                        if (interpolation > 1f) {
                            interpolation = 1f;
                        }
                        interpolation = decelerateInterpolator.getInterpolation(interpolation);
                        if (Math.abs(spinningTarget) < 1f) {
                            view.spinBarLength = view.spinBarTargetLength;
                        } else {
                            if (view.spinBarLength < view.spinBarTargetLength) {
                                view.spinBarLength = lastValue + interpolation * (view.spinBarTargetLength - lastValue);
                            } else {
                                view.spinBarLength = lastValue - interpolation * (lastValue - view.spinBarTargetLength);
                            }
                        }

                        view.spinnerDegree += view.spinSpeed;
                        // The angle wraps to 0 after 360.
                        if (view.spinnerDegree > 360) {
                            view.spinnerDegree = 0f;
                        }

                        sendEmptyMessageDelayed(AnimationMsg.TICK.ordinal(), view.frameDelayMillis - (SystemClock.uptimeMillis() - lastTickUptime));
                        view.invalidate();
                        break;
                }
                break;

            case END_SPINNING:
                switch (msg) {

                    case STOP_SPINNING:
                        break;
                    case START_SPINNING:
                        // we're still spinning, so switch back
                        view.animationState = AnimationState.SPINNING;
                        sendEmptyMessageDelayed(AnimationMsg.TICK.ordinal(), view.frameDelayMillis - (SystemClock.uptimeMillis() - lastTickUptime));
                        break;

                    case SET_VALUE_ANIMATED:
                        // We need to beginAnimating once we're done
                        beginEndSpinningAnimation(view, m);

                        break;
                    case SET_VALUE:
                        setValueImmediately(m, view);
                        // Done animating, set to idle
                        break;
                    case TICK:
                        // Shrinks the bar from lastValue to 0 on the decelerate curve while the
                        // angle keeps turning; below 0.01 the state goes IDLE, which absorbs the
                        // TICK posted after it.
                        float interpolation = (float) ((System.currentTimeMillis() - spinStartTime) / duration);
                        if (interpolation > 1) {
                            interpolation = 1f;
                        }
                        interpolation = decelerateInterpolator.getInterpolation(interpolation);
                        view.spinBarLength = (1f - interpolation) * lastValue;
                        view.spinnerDegree += view.spinSpeed;
                        if (view.spinBarLength < 0.01f) {
                            view.animationState = AnimationState.IDLE;
                        }
                        sendEmptyMessageDelayed(AnimationMsg.TICK.ordinal(), view.frameDelayMillis - (SystemClock.uptimeMillis() - lastTickUptime));
                        view.invalidate();
                        break;
                }
                break;
        }
    }
}
