/*
 * One shared Random serves every call.
 */
package com.garrilix.common.utils;

import java.util.Random;

public final class NumberUtils {

    private static final Random RANDOM = new Random();

    private NumberUtils() {
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        // randomInt(3, 5) adds 3 to nextInt(3), which gives 0 to 2; min above max makes nextInt
        // throw.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
