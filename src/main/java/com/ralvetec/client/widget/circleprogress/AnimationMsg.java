package com.ralvetec.client.widget.circleprogress;

/**
 * Messages of AnimationHandler; each is sent with its ordinal as Message.what.
 */
public enum AnimationMsg {
    /**
     * Order matters: ordinals are the Message.what codes, so reordering changes what each code
     * means.
     */
    TICK, STOP_SPINNING, START_SPINNING, SET_VALUE_ANIMATED, SET_VALUE
}
