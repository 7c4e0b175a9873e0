// Stand-in for Alipay sign-in: refuses every authorization unless a test sets authorizeAllowed.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AlipayHelper {

    /** Only a test sets this; then authorize() succeeds. */
    public static volatile boolean authorizeAllowed;

    private final AlipayCallback callback;

    public AlipayHelper(Activity activity, AlipayCallback callback) {
        this.callback = callback;
    }

    /** Reports the result from the main looper once this call has returned. */
    public void authorize() {
        boolean allowed = authorizeAllowed;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (allowed) {
                callback.onAuthSuccess();
            } else {
                callback.onAuthFail("支付宝登录不可用");
            }
        });
    }
}
