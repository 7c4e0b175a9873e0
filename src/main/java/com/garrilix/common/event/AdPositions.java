/*
 * The private constructor keeps this a constant holder; both ids are compile-time constants, so
 * callers inline them.
 */
package com.garrilix.common.event;

/**
 * Ad position ids of the double-gold popup.
 */
public final class AdPositions {

    /** The ad shown on the double-gold button. */
    public static final int DOUBLE_POSITION = 1012;
    /** The ad shown when the user did not double. */
    public static final int NOT_CLICK_DOUBLE_POSITION = 1013;

    private AdPositions() {
    }
}
