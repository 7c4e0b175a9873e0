/*
 * Generic two-way result callback, each side also carrying the response code.
 */
package unnamed;

/** Result of a typed request: onSuccess with the bean and its code, onError with the message. */
public interface ViewDataCallback<T> {
    void onSuccess(T bean, int code);

    void onError(String errMsg, int code);
}
