// Stand-in for androidx.databinding's DataBindingUtil: finds or makes a layout root's binding through the app's DataBinderMapperImpl.
package androidx.databinding;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DataBindingUtil {

    private static DataBinderMapper sMapper;

    private DataBindingUtil() {
    }

    /** The app sets no default component, so this is null. */
    @Nullable
    public static DataBindingComponent getDefaultComponent() {
        // There is no setDefaultComponent here, so this is always null, unlike the library's
        // default, which can be set.
        return null;
    }

    /**
     * Returns root's binding: the one already made for it, else a new one from the mapper for
     * root's layout id. The layout id is, in this order: the layout named by a root tag
     * "layout/NAME_0" (R.layout.NAME, the tag the real compiler writes), the layout root was
     * inflated from (View.getSourceLayoutResId, API 29+), else 0. With 0 the mapper returns null.
     */
    @Nullable
    public static <T extends ViewDataBinding> T bind(@NonNull View root) {
        return bind(getDefaultComponent(), root, layoutIdOf(root));
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        ViewDataBinding binding = ViewDataBinding.getBinding(root);
        if (binding == null) {
            binding = mapper().getDataBinder(bindingComponent, root, layoutId);
        }
        return (T) binding;
    }

    private static int layoutIdOf(View root) {
        Object tag = root.getTag();
        if (tag instanceof String && ((String) tag).startsWith("layout/")) {
            String name = ((String) tag).substring("layout/".length()).replaceFirst("_\\d+$", "");
            int id = root.getResources().getIdentifier(name, "layout", root.getContext().getPackageName());
            if (id != 0) {
                return id;
            }
        }
        // A root without a layout tag falls back to its source layout or to 0 here, where the
        // library's bind(View) throws IllegalArgumentException.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? root.getSourceLayoutResId() : 0;
    }

    private static DataBinderMapper mapper() {
        if (sMapper == null) {
            try {
                sMapper = (DataBinderMapper) Class.forName("androidx.databinding.DataBinderMapperImpl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("androidx.databinding.DataBinderMapperImpl is missing", e);
            }
        }
        return sMapper;
    }
}
