/*
 * States of the circle progress animation, from idle through spinning to animating.
 */
package com.ralvetec.client.widget.circleprogress;

public enum AnimationState {
    IDLE, ANIMATING, END_SPINNING_START_ANIMATING, SPINNING, END_SPINNING, START_ANIMATING_AFTER_SPINNING
}
