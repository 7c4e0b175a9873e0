package unnamed;

/** Result of loading the app config: onFail's errMsg "exit" or "reLoad" is the server's command. */
public interface ResultCallback {
    void onSuccess(int requestCode, String sucMsg);

    void onFail(int requestCode, String errMsg);
}
