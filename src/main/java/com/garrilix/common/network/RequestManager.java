/*
 * Never instantiated; RequestCallback fixes the Listener's data type to Object, so receivers cast
 * the result themselves.
 */
package com.garrilix.common.network;

/** Holder of the untyped result callback the presenters report to. */
public final class RequestManager {

    private RequestManager() {
    }

    /** onSuccess(result, code, msg) / onFailed(serverFailed, code, msg), on the main thread. */
    public interface RequestCallback extends ApiClient.Listener<Object> {
    }
}
