/*
 * Immutable event with two ints fixed by the constructor: action, matched against EventType
 * values, and type, read through getType().
 */
package com.garrilix.common.event;

/**
 * Posted on EventBus to let a waiting page go on; action is an EventType value.
 */
public class ContinueEvent {

    private final int action;
    private final int type;

    public ContinueEvent(int action, int type) {
        this.action = action;
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public int getType() {
        return type;
    }
}
