// Stand-in for MagicIndicator's IPagerIndicator: a view that marks the selected tab under the title views.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    /** The title views, in tab order, in the indicator's own coordinates. */
    void onPositionDataProvide(List<View> titles);

    /** Marks the tab at position, moved positionOffset (0..1) of the way to the next tab. */
    void onPageScrolled(int position, float positionOffset);
}
