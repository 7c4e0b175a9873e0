// Stand-in for androidx.databinding's DataBindingComponent: the component handed to bindings (the app defines no adapters, so it is empty).
package androidx.databinding;

public interface DataBindingComponent {
}
