/*
 * Each FUNCTION pairs a numeric id with a string resource for its title. of maps an id back to its
 * function with a linear scan of values().
 */
package com.garrilix.hicd.constant;

import com.garrilix.hicd.R;

/**
 * The three cleaning functions of PhoneBoostActivity. The enum travels as a Serializable extra; its
 * id is what ResultActivity receives.
 */
public class Config {

    public enum FUNCTION {
        PHONE_BOOST(1, R.string.function_phone_boost),
        CPU_COOLER(2, R.string.function_cpu_cooler),
        POWER_SAVING(3, R.string.function_power_saving);

        public final int id;
        public final int title;

        FUNCTION(int id, int title) {
            this.id = id;
            this.title = title;
        }

        /** The function with this id, or null. */
        public static FUNCTION of(int id) {
            for (FUNCTION function : values()) {
                if (function.id == id) {
                    return function;
                }
            }
            return null;
        }
    }
}
