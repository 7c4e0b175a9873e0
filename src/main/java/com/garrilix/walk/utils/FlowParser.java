/*
 * Turns a typed data-plan size into megabytes, or into -1 when the text cannot be read as a size.
 */
package com.garrilix.walk.utils;

import java.util.Locale;

/**
 * Parses the data-plan size typed by the user, e.g. "30", "30G", "1.5GB", "500M", "800mb".
 */
public class FlowParser {

    /**
     * @return the size in MB (a number without unit is MB, G/GB is times 1024), or -1 when the
     * text is not a size.
     */
    public static float parseFlow(String input) {
        if (input == null) return -1;
        String text = input.trim().toUpperCase(Locale.ROOT);
        float factor = 1f;
        if (text.endsWith("GB") || text.endsWith("G")) {
            factor = 1024f;
        }
        // Drops one trailing G, GB, M or MB. "1.5GB" becomes "1.5" times 1024, which is 1536,
        // while a lone "G" leaves "" and so returns -1.
        text = text.replaceAll("[GM]B?$", "").trim();
        try {
            return Float.parseFloat(text) * factor;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
