/*
 * One method with no arguments; the scan's result is not passed through it.
 */
package unnamed;

/**
 * Told when a scan animation has ended.
 */
public interface ScanListener {
    void onStop();
}
