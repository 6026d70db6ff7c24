/*
 * Callback that receives the new state of a progress animation.
 */
package com.ralvetec.client.widget.circleprogress;

public interface AnimationStateChangedListener {
    void onAnimationStateChanged(AnimationState state);
}
