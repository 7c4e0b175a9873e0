/*
 * Posts DelayedTask instances, which post accepts as Runnables, to one Handler on the main looper,
 * either at once or after a delay in milliseconds.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public final class ThreadHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadHelper() {
    }

    public static void runOnMain(DelayedTask task) {
        MAIN.post(task);
    }

    public static void postDelayed(DelayedTask task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }
}
