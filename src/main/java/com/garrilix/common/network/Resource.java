/*
 * Immutable value built only through its three factories: success keeps the given data, while
 * empty and error always carry null, so getData is meaningful only when getStatus is SUCCESS.
 */
package com.garrilix.common.network;

/** The result of a request as the UI shows it: its status and, on success, its data. */
public class Resource<T> {
    private final Status status;
    private final T data;

    private Resource(Status status, T data) {
        this.status = status;
        this.data = data;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data);
    }

    public static <T> Resource<T> empty() {
        return new Resource<>(Status.EMPTY, null);
    }

    public static <T> Resource<T> error() {
        return new Resource<>(Status.ERROR, null);
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
