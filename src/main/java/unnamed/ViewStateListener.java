/*
 * One callback carrying the new network state as an int code.
 */
package unnamed;

/**
 * Network state for a view: 1 = WiFi usable, 3 = no usable network.
 */
public interface ViewStateListener {
    void onStateChanged(int newState);
}
