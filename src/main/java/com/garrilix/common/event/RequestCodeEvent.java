/*
 * Immutable event carrying one request code, fixed by the constructor, so subscribers can tell
 * which flow ended.
 */
package com.garrilix.common.event;

/**
 * Posted on EventBus when the ad flow started with this request code has ended.
 */
public class RequestCodeEvent {

    private final int requestCode;

    public RequestCodeEvent(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
