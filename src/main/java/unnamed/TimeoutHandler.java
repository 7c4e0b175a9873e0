/*
 * Delivers main-looper messages to a ConfigCallback held only weakly, so a pending message cannot
 * keep the callback's owner reachable; once the callback has been collected, messages are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Main-thread handler that hands each message to its callback while the callback lives. */
public class TimeoutHandler extends Handler {
    private final WeakReference<ConfigCallback> callback;

    public interface ConfigCallback {
        void handleMsg(Message msg);
    }

    public TimeoutHandler(ConfigCallback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        ConfigCallback target = callback.get();
        if (target != null) target.handleMsg(msg);
    }
}
