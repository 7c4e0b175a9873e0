/*
 * Static holder, not instantiable, for a binding adapter whose applyStyle takes a view and three
 * ints and does nothing.
 */
package unnamed;

import android.view.View;

/**
 * Styles the views of fragment_switch_power_model's data binding.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * SwitchPowerModelFragment inflates the layout and styles its views itself, so the binding's
     * call changes nothing.
     */
    public static void applyStyle(View view, int a, int b, int c) {
    }
}
