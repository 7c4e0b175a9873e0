/*
 * The three states a Resource can take; only SUCCESS carries data.
 */
package com.garrilix.common.network;

/** State of a {@link Resource}. */
public enum Status {
    SUCCESS, EMPTY, ERROR
}
