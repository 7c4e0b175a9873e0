package unnamed;

import android.view.View;

/**
 * Style helper of the hand-written data binding of fragment_switch_power_model.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The binding is never inflated (SwitchPowerModelFragment inflates the layout itself and styles
     * its views), and the meaning of the three values is not known, so nothing is changed here.
     */
    public static void applyStyle(View view, int a, int b, int c) {
    }
}
