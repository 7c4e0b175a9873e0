/*
 * AppConfigHolder calls onSuccess for any answer, and onFail when the request fails.
 */
package unnamed;

/** Result of loading the app config: onFail's errMsg "exit" or "reLoad" is the server's command. */
public interface ResultCallback {
    void onSuccess(int code, String sucMsg);

    void onFail(int code, String errMsg);
}
