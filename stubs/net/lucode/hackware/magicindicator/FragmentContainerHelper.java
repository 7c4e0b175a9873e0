// Stand-in for MagicIndicator's FragmentContainerHelper: selects a tab on the attached indicators, sliding there or jumping.
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {

    private final List<MagicIndicator> indicators = new ArrayList<>();
    private int selectedIndex = -1;
    private ValueAnimator animator;

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        if (magicIndicator != null) {
            indicators.add(magicIndicator);
        }
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    /**
     * Unlike the library's helper, this stub never reports scroll-state changes such as settling
     * or idle to the indicators. It passes on only the selection and the scroll offsets.
     */
    public void handlePageSelected(int selectedIndex, boolean smooth) {
        if (animator != null) {
            animator.cancel();
        }
        int from = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        for (MagicIndicator indicator : indicators) {
            indicator.onPageSelected(selectedIndex);
        }
        if (!smooth || from < 0 || from == selectedIndex) {
            scrollTo(selectedIndex);
            return;
        }
        animator = ValueAnimator.ofFloat(from, selectedIndex);
        animator.setDuration(150);
        animator.addUpdateListener(animation -> scrollTo((float) animation.getAnimatedValue()));
        animator.start();
    }

    private void scrollTo(float position) {
        int index = (int) Math.floor(position);
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrolled(index, position - index);
        }
    }
}
