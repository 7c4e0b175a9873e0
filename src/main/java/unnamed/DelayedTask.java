/*
 * Only re-declares run, so any DelayedTask can be posted as a Runnable.
 */
package unnamed;

/**
 * A piece of work that ThreadHelper runs on the main thread.
 */
public interface DelayedTask extends Runnable {
    @Override
    void run();
}
