/*
 * Lets retry code restart a screen's load without knowing how that screen loads.
 */
package com.garrilix.common.network;

/** A screen that can load its data again (the retry of a failed load). */
public interface Reloadable {
    void reload();
}
