/*
 * Constant holder with a private constructor, so it is never instantiated.
 */
package com.garrilix.common.event;

/**
 * Actions carried by ContinueEvent.
 */
public final class EventType {

    /** Go on to the next step. */
    public static final int CONTINUE = 1;

    private EventType() {
    }
}
