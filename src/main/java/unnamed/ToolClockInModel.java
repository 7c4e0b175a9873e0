/*
 * Thin wrapper over one ChargeDataUtils it creates from the context: clockIn passes each bean to
 * insert, and release closes that ChargeDataUtils, so clock-ins belong before release.
 */
package unnamed;

import android.content.Context;

import com.garrilix.common.bean.walk.ToolClockInBean;

/**
 * Records a clock-in each time the phone starts charging; ToolCalendarChargeFragment shows them.
 */
public class ToolClockInModel {
    private final ChargeDataUtils dataUtils;

    public ToolClockInModel(Context context) {
        dataUtils = new ChargeDataUtils(context);
    }

    public void clockIn(ToolClockInBean bean) {
        dataUtils.insert(bean);
    }

    public void release() {
        dataUtils.close();
    }
}
