// Stand-in for androidx.databinding's DataBinderMapper: makes the binding for a layout root; the app's DataBinderMapperImpl extends it.
package androidx.databinding;

import android.view.View;

/**
 * Only the single-view getDataBinder exists here, unlike the library's mapper.
 */
public abstract class DataBinderMapper {

    /**
     * Returns the binding for view, the root of layoutId, or null when layoutId is not a binding
     * layout. layoutId is 0 when DataBindingUtil could not tell the layout (see DataBindingUtil).
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
